// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.entity;

import java.util.UUID;

public interface NeutralMob {
    int m_6784_();
    void m_7870_(int ticks);
    UUID m_6120_();
    void m_6925_(UUID target);
    boolean m_6779_(LivingEntity target);

    /** isAngryAt: the persistent anger target, if it can be attacked */
    default boolean m_21674_(LivingEntity target) {
        return m_6779_(target) && target.m_20148_().equals(m_6120_());
    }
}
