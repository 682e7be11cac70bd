/*
 * Syncs a single launch cooldown tick count from server to client. The count is written with
 * m_130130_, read with m_130242_ and passed to OriginalsLaunchClient.acceptServerState on the
 * client's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsLaunchClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncLaunchStateS2C {
    public final int cooldownTicks;

    public SyncLaunchStateS2C(int cooldownTicks) {
        this.cooldownTicks = cooldownTicks;
    }

    public static void encode(SyncLaunchStateS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.cooldownTicks);
    }

    public static SyncLaunchStateS2C decode(FriendlyByteBuf buf) {
        return new SyncLaunchStateS2C(buf.m_130242_());
    }

    public static void handle(SyncLaunchStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The update is queued rather than run inline, so it happens on the main thread, and
        // unsafeRunWhenOn lets it run only on the client distribution.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                OriginalsLaunchClient.acceptServerState(msg.cooldownTicks)
        ));
        context.setPacketHandled(true);
    }
}
