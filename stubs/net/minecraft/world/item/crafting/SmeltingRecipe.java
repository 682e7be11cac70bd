// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** One input item smelted into a result (the real one takes an Ingredient, group, category, experience and time). */
public class SmeltingRecipe implements Recipe<SimpleContainer> {
    private final Item input;
    private final ItemStack result;

    public SmeltingRecipe(Item input, ItemStack result) { this.input = input; this.result = result; }

    @Override public boolean m_5818_(SimpleContainer container, Level level) { return container.m_8020_(0).m_150930_(input); }
    @Override public ItemStack m_8043_(RegistryAccess access) { return result; }
    @Override public RecipeType<?> m_6671_() { return RecipeType.f_44108_; }
}
