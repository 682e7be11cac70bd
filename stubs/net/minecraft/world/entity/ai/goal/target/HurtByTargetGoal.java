// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/** Targets whoever last hurt the mob. */
public class HurtByTargetGoal extends TargetGoal {
    private int timestamp;

    /**
     * The ignored classes are dropped here; Minecraft skips attackers of those classes.
     */
    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) { super(mob); }

    @Override
    public boolean m_8036_() {
        LivingEntity attacker = f_26135_.m_21188_();
        return attacker != null && f_26135_.m_21213_() != timestamp && attacker.m_6084_() && f_26135_.m_6779_(attacker);
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26135_.m_21188_());
        timestamp = f_26135_.m_21213_();
    }
}
