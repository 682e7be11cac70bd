// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.client.gui;

/** The text renderer: only text widths (6 pixels a character, like most of the vanilla glyphs). */
public class Font {
    public int m_92895_(String text) { // width
        return text == null ? 0 : text.length() * 6;
    }
}
