/*
 * Names the mod's chaos damage type and builds damage sources of that type from a level's
 * registry.
 */
package com.norrelio.originals.server;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;

public final class OriginalsDamageTypes {
    public static final ResourceKey<DamageType> CHAOS = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("champions_expansion_originals", "chaos")
    );

    private OriginalsDamageTypes() {
    }

    /**
     * Looks up the registered holder for CHAOS in the level's damage-type registry on each call.
     */
    public static DamageSource chaos(Level level) {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(CHAOS));
    }
}
