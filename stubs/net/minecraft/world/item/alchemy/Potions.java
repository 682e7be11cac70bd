// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.item.alchemy;

public class Potions {
    public static final Potion f_43610_ = new Potion("fire_resistance");
}
