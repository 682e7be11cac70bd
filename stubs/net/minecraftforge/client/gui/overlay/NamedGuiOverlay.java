// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** A HUD overlay by name (the drawing callback is left out of the stand-in). */
public record NamedGuiOverlay(ResourceLocation id) {
}
