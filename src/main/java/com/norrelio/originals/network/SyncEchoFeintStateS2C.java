/*
 * Sends the server's cooldown and active tick counts for echo feint to the client. There, handle
 * passes both values to OriginalsEchoFeintClient.acceptServerState on the main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsEchoFeintClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncEchoFeintStateS2C {
    public final int cooldownTicks;
    public final int activeTicks;

    public SyncEchoFeintStateS2C(int cooldownTicks, int activeTicks) {
        this.cooldownTicks = cooldownTicks;
        this.activeTicks = activeTicks;
    }

    /**
     * Cooldown is written before active ticks. decode, the constructor and acceptServerState also
     * take cooldown first, so changing the order in only one place would silently swap the two
     * values.
     */
    public static void encode(SyncEchoFeintStateS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.cooldownTicks);
        buf.m_130130_(msg.activeTicks);
    }

    public static SyncEchoFeintStateS2C decode(FriendlyByteBuf buf) {
        int cooldownTicks = buf.m_130242_();
        int activeTicks = buf.m_130242_();
        return new SyncEchoFeintStateS2C(cooldownTicks, activeTicks);
    }

    public static void handle(SyncEchoFeintStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsEchoFeintClient.acceptServerState(msg.cooldownTicks, msg.activeTicks)));
        context.setPacketHandled(true);
    }
}
