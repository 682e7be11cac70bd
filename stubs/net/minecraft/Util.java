// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft;

public class Util {
    /** getMillis */
    public static long m_137550_() { return System.nanoTime() / 1_000_000L; }
}
