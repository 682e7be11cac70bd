/*
 * Carries the server's Backsway state, a cooldown in ticks and a waiting flag, to the client,
 * where OriginalsBackswayClient takes both values together on the client thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsBackswayClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncBackswayStateS2C {
    public final int cooldownTicks;
    public final boolean waiting;

    public SyncBackswayStateS2C(int cooldownTicks, boolean waiting) {
        this.cooldownTicks = cooldownTicks;
        this.waiting = waiting;
    }

    public static void encode(SyncBackswayStateS2C msg, FriendlyByteBuf buf) {
        // The cooldown is written first and the flag second, and decode reads them back in that
        // same order.
        buf.m_130130_(msg.cooldownTicks);
        buf.writeBoolean(msg.waiting);
    }

    public static SyncBackswayStateS2C decode(FriendlyByteBuf buf) {
        int cooldownTicks = buf.m_130242_();
        boolean waiting = buf.readBoolean();
        return new SyncBackswayStateS2C(cooldownTicks, waiting);
    }

    public static void handle(SyncBackswayStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The handler runs only on the client, so the client class is never loaded on a dedicated
        // server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsBackswayClient.acceptServerState(msg.cooldownTicks, msg.waiting)));
        context.setPacketHandled(true);
    }
}
