/*
 * Sends the server's remaining Displace cooldown in ticks to the client, where
 * OriginalsDisplaceClient.acceptServerState receives it on the main client thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsDisplaceClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncDisplaceStateS2C {
    public final int cooldownTicks;

    public SyncDisplaceStateS2C(int cooldownTicks) {
        this.cooldownTicks = cooldownTicks;
    }

    public static void encode(SyncDisplaceStateS2C msg, FriendlyByteBuf buf) {
        // The one integer is written with m_130130_, and decode reads it back with m_130242_.
        buf.m_130130_(msg.cooldownTicks);
    }

    public static SyncDisplaceStateS2C decode(FriendlyByteBuf buf) {
        return new SyncDisplaceStateS2C(buf.m_130242_());
    }

    public static void handle(SyncDisplaceStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // unsafeRunWhenOn runs this only on the client, so OriginalsDisplaceClient is not loaded
        // on a server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsDisplaceClient.acceptServerState(msg.cooldownTicks)));
        context.setPacketHandled(true);
    }
}
