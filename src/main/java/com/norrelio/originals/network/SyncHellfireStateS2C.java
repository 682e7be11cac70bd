/*
 * Carries the hellfire cooldownTicks to the client as one int. It is written with m_130130_, read
 * with m_130242_, and passed to OriginalsHellfireClient.acceptServerState.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsHellfireClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncHellfireStateS2C {
    public final int cooldownTicks;

    public SyncHellfireStateS2C(int cooldownTicks) {
        this.cooldownTicks = cooldownTicks;
    }

    public static void encode(SyncHellfireStateS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.cooldownTicks);
    }

    public static SyncHellfireStateS2C decode(FriendlyByteBuf buf) {
        return new SyncHellfireStateS2C(buf.m_130242_());
    }

    public static void handle(SyncHellfireStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The hand-off is queued for the main thread and limited to Dist.CLIENT. setPacketHandled
        // runs first, without waiting for it.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsHellfireClient.acceptServerState(msg.cooldownTicks)));
        context.setPacketHandled(true);
    }
}
