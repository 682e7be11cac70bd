/*
 * Registers a single harmful mob effect, vulnerable, through a deferred registry that must be
 * attached to the mod bus before the RegistryObject resolves.
 */
package com.telmerex.registry;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class CCMobEffects {

    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "champions_compendium");

    // Does NOT increase damage by itself.
    public static final RegistryObject<MobEffect> VULNERABLE = MOB_EFFECTS.register("vulnerable",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0xC86B6B) {}
    );

    private CCMobEffects() {}
}
