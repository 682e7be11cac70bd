// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** Minecraft's own HUD overlays (only those the mods name). */
public enum VanillaGuiOverlay {
    PLAYER_HEALTH("player_health");

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id) {
        this.type = new NamedGuiOverlay(new ResourceLocation("minecraft", id));
    }

    public ResourceLocation id() { return type.id(); }

    public NamedGuiOverlay type() { return type; }
}
