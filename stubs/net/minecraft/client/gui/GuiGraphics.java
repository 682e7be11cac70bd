// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Draws nothing: it records the text, items, tooltips and texture blits drawn into {@link #drawn} (in order), so a run
 * can print what a screen or the HUD shows. Fills are not recorded.
 */
public class GuiGraphics {
    /** One thing drawn: kind is "text", "item", "tooltip" (one entry per tooltip line) or "blit" (text: the texture). */
    public record Drawn(String kind, String text, ItemStack item, int x, int y, int color) {}

    public final List<Drawn> drawn = new ArrayList<>();

    /** drawString: returns the x after the text. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(new Drawn("text", text, null, x, y, color));
        return x + font.m_92895_(text);
    }

    /** drawCenteredString: centred on x. */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        drawn.add(new Drawn("text", s, null, x - font.m_92895_(s) / 2, y, color));
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
        drawn.add(new Drawn("item", null, stack, x, y, 0));
    }

    /** renderTooltip */
    public void m_280557_(Font font, Component text, int x, int y) {
        drawn.add(new Drawn("tooltip", text.getString(), null, x, y, 0));
    }

    /** renderComponentTooltip */
    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        for (Component line : lines) {
            drawn.add(new Drawn("tooltip", line.getString(), null, x, y, 0));
        }
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {} // fill

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) { // blit
        drawn.add(new Drawn("blit", texture.toString(), null, x, y, 0));
    }

    public void m_280398_(ResourceLocation texture, int x, int y, int blitOffset, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) { // blit
        drawn.add(new Drawn("blit", texture.toString(), null, x, y, 0));
    }
}
