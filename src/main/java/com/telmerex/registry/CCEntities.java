/*
 * Declares the deferred registry for the mod's three entity types: a block projectile and a
 * glacial shard in the MISC category, and an illusion clone in the MONSTER category. Each builder
 * ends with m_20712_, given the full namespaced id that matches the name passed to register.
 * CCEntityAttributes reads ILLUSION_CLONE from here to attach its attributes. ENTITY_TYPES has to
 * be registered on the mod bus before any get() here returns a value.
 */
package com.telmerex.registry;

import com.telmerex.entity.BlockProjectileEntity;
import com.telmerex.entity.GlacialShardEntity;
import com.telmerex.entity.IllusionCloneEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class CCEntities {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "champions_compendium");

    public static final RegistryObject<EntityType<BlockProjectileEntity>> BLOCK_PROJECTILE =
            ENTITY_TYPES.register("block_projectile", () -> EntityType.Builder
                    .<BlockProjectileEntity>m_20704_(BlockProjectileEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 0.6f)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_("champions_compendium:block_projectile")
            );

    public static final RegistryObject<EntityType<GlacialShardEntity>> GLACIAL_SHARD =
            ENTITY_TYPES.register("glacial_shard", () -> EntityType.Builder
                    .<GlacialShardEntity>m_20704_(GlacialShardEntity::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_("champions_compendium:glacial_shard")
            );

    /**
     * This is the only MONSTER type, unlike the two MISC types above, and it is also the only one
     * given attributes in CCEntityAttributes.
     */
    public static final RegistryObject<EntityType<IllusionCloneEntity>> ILLUSION_CLONE =
            ENTITY_TYPES.register("illusion_clone", () -> EntityType.Builder
                    .<IllusionCloneEntity>m_20704_(IllusionCloneEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.8f)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_("champions_compendium:illusion_clone")
            );

    private CCEntities() {}
}
