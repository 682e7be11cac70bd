// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements ItemLike {
    /** The state ids (BLOCK_STATE_REGISTRY): a state gets the next id when first asked for. */
    private static final List<BlockState> STATE_IDS = new ArrayList<>();

    private final BlockState defaultState;
    /** A readable name (the real game names blocks through its registry). */
    String name = "block";

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        defaultState = new BlockState(this);
    }

    /** defaultBlockState */
    public final BlockState m_49966_() { return defaultState; }

    /** asItem */
    @Override public Item m_5456_() { return Item.f_41373_.getOrDefault(this, Items.f_41852_); }

    /** getId / stateById */
    public static synchronized int m_49956_(BlockState state) {
        if (state == null) return 0;
        int i = STATE_IDS.indexOf(state);
        if (i < 0) { STATE_IDS.add(state); i = STATE_IDS.size() - 1; }
        return i + 1;
    }
    public static synchronized BlockState m_49803_(int id) {
        return id >= 1 && id <= STATE_IDS.size() ? STATE_IDS.get(id - 1) : Blocks.f_50016_.m_49966_();
    }

    /** dropResources: no loot tables here, so nothing drops. */
    public static void m_49950_(BlockState state, Level level, BlockPos pos) { }

    @Override public String toString() { return name; }
}
