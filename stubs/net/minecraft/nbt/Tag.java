// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.nbt;

public interface Tag {
    /** copy */
    Tag m_6426_();
}
