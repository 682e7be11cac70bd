/*
 * Pushes the echo slash cooldown, in ticks, from server to client. It is one value, written with
 * m_130130_ and read back with m_130242_.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsEchoSlashClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncEchoSlashStateS2C {
    public final int cooldownTicks;

    public SyncEchoSlashStateS2C(int cooldownTicks) {
        this.cooldownTicks = cooldownTicks;
    }

    public static void encode(SyncEchoSlashStateS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.cooldownTicks);
    }

    public static SyncEchoSlashStateS2C decode(FriendlyByteBuf buf) {
        return new SyncEchoSlashStateS2C(buf.m_130242_());
    }

    /**
     * The update is queued to the main thread and runs only on the physical client, where
     * OriginalsEchoSlashClient.acceptServerState receives the tick count.
     */
    public static void handle(SyncEchoSlashStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsEchoSlashClient.acceptServerState(msg.cooldownTicks)));
        context.setPacketHandled(true);
    }
}
