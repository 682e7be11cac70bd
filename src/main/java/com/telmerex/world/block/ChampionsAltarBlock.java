/*
 * Block that gates class reselection behind a cooldown. When a ServerPlayer uses it, it compares
 * the level time from m_46467_ with ClassData.getNextSwitchTicks. If the cooldown is still
 * running, it messages the player the remaining wait. Otherwise it marks the player as allowed to
 * reselect and sends OpenClassScreenS2C over CCNetwork. Each placed altar also gets a
 * ChampionsAltarBlockEntity.
 */
package com.telmerex.world.block;

import com.telmerex.common.ClassData;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.ChooseClassC2S;
import com.telmerex.network.OpenClassScreenS2C;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkDirection;

import org.jetbrains.annotations.Nullable;

public class ChampionsAltarBlock extends BaseEntityBlock {
    public ChampionsAltarBlock(BlockBehaviour.Properties props) { super(props); }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Runs only when f_46443_ is false and the player is a ServerPlayer; in every other case
        // only the final result is returned.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            long now = level.m_46467_();
            long next = ClassData.getNextSwitchTicks(sp);
            if (now < next) {
                long remain = next - now;
                // Example: 21 ticks left gives (21 + 19) / 20 = 2 seconds, so a wait shorter than
                // one second still shows as 1s, never 0s.
                long secs = (remain + 19) / 20; // rotunjește în sus la secunde
                sp.m_5661_(Component.m_237113_("You must wait " + secs + "s before switching class again."), false);
                // While the cooldown runs, this returns early without granting reselection or
                // opening the screen.
                return InteractionResult.CONSUME;
            }
            // permite realegerea clasei și deschide UI-ul
            ChooseClassC2S.allowReselect(sp);
            // Reselection is granted before the screen packet is sent, and the packet goes only to
            // this player's connection.
            CCNetwork.CHANNEL.sendTo(new OpenClassScreenS2C(),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT);
        }
        // Reached for both values of f_46443_; m_19078_ picks the result from that same flag.
        return InteractionResult.m_19078_(level.f_46443_);
    }


    @Nullable @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new ChampionsAltarBlockEntity(pos, state); }
    /**
     * Returns false for every state.
     */
    @Override public boolean m_7278_(BlockState state) { return false; }
    /**
     * Returns 1.0F for any state and position.
     */
    @Override public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) { return 1.0F; }
}
