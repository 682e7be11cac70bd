/*
 * Carries a float bonus and an int remainingTicks from server to client. handle passes both to
 * OriginalsFuryClient.acceptServerState on the main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsFuryClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncFuryStateS2C {
    public final float bonus;
    public final int remainingTicks;

    public SyncFuryStateS2C(float bonus, int remainingTicks) {
        this.bonus = bonus;
        this.remainingTicks = remainingTicks;
    }

    /**
     * The float is written first and then the int via m_130130_. decode must read in this same
     * order, or the bytes land in the wrong fields.
     */
    public static void encode(SyncFuryStateS2C msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.bonus);
        buf.m_130130_(msg.remainingTicks);
    }

    public static SyncFuryStateS2C decode(FriendlyByteBuf buf) {
        float bonus = buf.readFloat();
        int remaining = buf.m_130242_();
        return new SyncFuryStateS2C(bonus, remaining);
    }

    public static void handle(SyncFuryStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The call is queued for the main thread and runs only on Dist.CLIENT. The packet is
        // marked handled before that.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsFuryClient.acceptServerState(msg.bonus, msg.remainingTicks)));
        context.setPacketHandled(true);
    }
}
