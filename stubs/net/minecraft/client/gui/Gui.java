// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

/** The in-game HUD: only its tick counter. */
public class Gui {
    private int tickCount;

    public Gui(Minecraft minecraft) {
    }

    /** tick: counts HUD ticks while not paused. */
    public void m_193832_(boolean paused) {
        if (!paused) tickCount++;
    }

    public int m_93079_() { return tickCount; } // getGuiTicks
}
