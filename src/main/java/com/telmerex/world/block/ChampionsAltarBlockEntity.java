/*
 * Block entity that ChampionsAltarBlock creates for each altar; it holds no state or behavior of
 * its own.
 */
package com.telmerex.world.block;

import com.telmerex.registry.CCBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ChampionsAltarBlockEntity extends BlockEntity {
    public ChampionsAltarBlockEntity(BlockPos pos, BlockState state) {
        // Its type comes from the CHAMPIONS_ALTAR_BE entry in CCBlocks.
        super(CCBlocks.CHAMPIONS_ALTAR_BE.get(), pos, state);
    }
}
