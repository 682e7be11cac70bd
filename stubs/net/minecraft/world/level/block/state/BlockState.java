// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** One state per block here (the real game has one per combination of block properties). */
public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    /** getBlock */
    public Block m_60734_() { return block; }
    /** isAir */
    public boolean m_60795_() { return block == Blocks.f_50016_; }
    /** isSolid: here every block with collision */
    public boolean m_280555_() { return !m_60795_() && block.hasCollision(); }
    /** is(Block) */
    public boolean m_60713_(Block b) { return block == b; }

    @Override public String toString() { return "Block{" + block + "}"; }
}
