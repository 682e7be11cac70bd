// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283808_ = new MapColor(0, 0);
    public static final MapColor f_283947_ = new MapColor(11, 7368816);

    public final int f_283805_;
    public final int f_283871_;

    public MapColor(int id, int col) { f_283805_ = id; f_283871_ = col; }
}
