// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.client.model.geom;

/** A baked model part: nothing is drawn, so it holds nothing. */
public class ModelPart {
}
