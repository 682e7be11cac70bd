/*
 * Registers the shadow clone entity type in a deferred register under the
 * champions_expansion_originals namespace. A mod-bus subscriber then supplies the type's attribute
 * map when Forge fires its attribute creation event. The type is built in the MONSTER category
 * from ShadowCloneEntity::new with the id shadow_clone.
 */
package com.norrelio.originals.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class OriginalsEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "champions_expansion_originals");

    public static final RegistryObject<EntityType<ShadowCloneEntity>> SHADOW_CLONE =
            ENTITY_TYPES.register("shadow_clone", () -> EntityType.Builder
                    .<ShadowCloneEntity>m_20704_(ShadowCloneEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20712_("shadow_clone"));

    private OriginalsEntities() {
    }

    @Mod.EventBusSubscriber(modid = "champions_compendium", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModEvents {
        private ModEvents() {
        }

        @SubscribeEvent
        public static void onEntityAttributes(EntityAttributeCreationEvent event) {
            // SHADOW_CLONE.get() is usable here because attribute creation fires once registry
            // entries exist. The map comes from ShadowCloneEntity.createAttributes, so base
            // attribute values are changed there, not here.
            event.put(SHADOW_CLONE.get(), ShadowCloneEntity.createAttributes().m_22265_());
        }
    }
}
