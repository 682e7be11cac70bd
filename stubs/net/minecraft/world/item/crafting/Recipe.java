// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** C: the container the recipe reads (the real bound is net.minecraft.world.Container). */
public interface Recipe<C> {
    /** matches */
    boolean m_5818_(C container, Level level);
    /** getResultItem */
    ItemStack m_8043_(RegistryAccess access);
    /** getType */
    RecipeType<?> m_6671_();
}
