/*
 * Declares the chaos mob effect in a Forge deferred register under the
 * champions_expansion_originals namespace. CHAOS only resolves after MOB_EFFECTS has been attached
 * to the mod event bus and registration has run.
 */
package com.norrelio.originals.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class OriginalsEffects {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
        DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "champions_expansion_originals");

    public static final RegistryObject<MobEffect> CHAOS =
        MOB_EFFECTS.register("chaos", ChaosEffect::new);

    private OriginalsEffects() {
    }
}
