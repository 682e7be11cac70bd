// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public class Blocks {
    public static final Block f_50016_ = named("air", new Block(Properties.m_284310_().m_60910_()));
    public static final Block f_50069_ = named("stone", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block f_49999_ = named("oak_log", new Block(Properties.m_284310_().m_60978_(2.0F)));
    public static final Block f_50126_ = named("ice", new Block(Properties.m_284310_().m_60978_(0.5F)));

    /** Names the block and registers it as minecraft:NAME. */
    private static Block named(String name, Block block) {
        block.name = name;
        net.minecraftforge.registries.ForgeRegistries.BLOCKS.register(new net.minecraft.resources.ResourceLocation(name), block);
        return block;
    }
}
