// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package com.mojang.blaze3d.platform;

/** The game window: only its GUI-scaled size. */
public class Window {
    private final int guiScaledWidth;
    private final int guiScaledHeight;

    /**
     * Size stays fixed here; Minecraft's window recomputes it on resize or GUI-scale change.
     */
    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public int m_85445_() { return guiScaledWidth; } // getGuiScaledWidth

    public int m_85446_() { return guiScaledHeight; } // getGuiScaledHeight
}
