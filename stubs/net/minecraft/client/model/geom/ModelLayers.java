// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation f_171162_ = player("player", "main"); // PLAYER
    public static final ModelLayerLocation f_171164_ = player("player", "inner_armor"); // PLAYER_INNER_ARMOR
    public static final ModelLayerLocation f_171165_ = player("player", "outer_armor"); // PLAYER_OUTER_ARMOR
    public static final ModelLayerLocation f_171166_ = player("player_slim", "main"); // PLAYER_SLIM

    private static ModelLayerLocation player(String model, String layer) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", model), layer);
    }
}
