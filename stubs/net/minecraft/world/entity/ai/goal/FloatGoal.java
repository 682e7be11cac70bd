// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

/** Swims up in water; there is no water here. */
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) { this.mob = mob; }

    /**
     * No tick here, so unlike Minecraft the mob never jumps up.
     */
    @Override
    public boolean m_8036_() { return mob.m_20069_(); }
}
