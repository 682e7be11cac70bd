/*
 * Sends a combo level and a tick count from server to client, where both are stored together
 * through ComboAttackClientState.set.
 */
package com.telmerex.network;

import com.telmerex.client.ComboAttackClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncComboAttackS2C {

    public final int level;
    public final int ticks;

    public SyncComboAttackS2C(int level, int ticks) {
        this.level = level;
        this.ticks = ticks;
    }

    public static void encode(SyncComboAttackS2C msg, FriendlyByteBuf buf) {
        // Level is written before ticks, and decode relies on that order.
        buf.m_130130_(msg.level);
        buf.m_130130_(msg.ticks);
    }

    public static SyncComboAttackS2C decode(FriendlyByteBuf buf) {
        // Both reads happen in argument order, so the first integer is the level and the second is
        // the ticks, as encode wrote them.
        return new SyncComboAttackS2C(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SyncComboAttackS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // Passing both values in one call updates level and ticks together on the client's main
        // thread.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ComboAttackClientState.set(msg.level, msg.ticks)));
        c.setPacketHandled(true);
    }
}
