/*
 * A harmful mob effect that deals 1.0 chaos-typed damage on each tick where m_6584_ returns true,
 * which is when the duration is a multiple of an interval that shrinks as the amplifier rises.
 */
package com.norrelio.originals.effect;

import com.norrelio.originals.server.OriginalsDamageTypes;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public final class ChaosEffect extends MobEffect {
    private static final int[] DAMAGE_INTERVALS = {50, 35, 25, 18};
    private static final float DAMAGE = 1.0F;

    public ChaosEffect() {
        super(MobEffectCategory.HARMFUL, 0x5c1020);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        entity.m_6469_(OriginalsDamageTypes.chaos(entity.m_9236_()), DAMAGE);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // The amplifier is clamped into the table's index range. Amplifier 1 gives 35, amplifier 7
        // falls back to index 3 (18), and -1 falls back to index 0 (50).
        int clampedAmplifier = Math.max(0, Math.min(DAMAGE_INTERVALS.length - 1, amplifier));
        int interval = DAMAGE_INTERVALS[clampedAmplifier];
        return duration % interval == 0;
    }
}
