/*
 * Syncs kunai toss charges and recharge ticks to OriginalsKunaiClient. encode writes charges and
 * then rechargeTicks with m_130130_, decode reads them with m_130242_ in that order, and handle
 * forwards both to acceptServerState on the client's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsKunaiClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncKunaiTossStateS2C {
    public final int charges;
    public final int rechargeTicks;

    public SyncKunaiTossStateS2C(int charges, int rechargeTicks) {
        this.charges = charges;
        this.rechargeTicks = rechargeTicks;
    }

    public static void encode(SyncKunaiTossStateS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.charges);
        buf.m_130130_(msg.rechargeTicks);
    }

    public static SyncKunaiTossStateS2C decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so the first read becomes charges. Reordering the
        // reads would swap the two counters without raising any decode error.
        return new SyncKunaiTossStateS2C(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SyncKunaiTossStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                OriginalsKunaiClient.acceptServerState(msg.charges, msg.rechargeTicks)
        ));
        context.setPacketHandled(true);
    }
}
