// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.client.multiplayer;

/** The client's game mode: the stand-in plays survival. */
public class MultiPlayerGameMode {
    public float m_105286_() { return 4.5F; } // getPickRange (survival reach)

    public boolean m_105205_() { return true; } // canHurtPlayer (survival)
}
