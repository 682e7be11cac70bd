/*
 * Forwards the Shadow Dance cooldown, in remaining ticks, to
 * OriginalsShadowDanceClient.acceptServerState on the client. The single int is written with
 * m_130130_ and read back with m_130242_, which must be changed together. The handler queues the
 * call for the main thread and runs it only on the client.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsShadowDanceClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: Shadow Dance cooldown remaining ticks. */
public class SyncShadowDanceStateS2C {

    public final int cooldownTicks;

    public SyncShadowDanceStateS2C(int cooldownTicks) {
        this.cooldownTicks = cooldownTicks;
    }

    public static void encode(SyncShadowDanceStateS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.cooldownTicks);
    }

    public static SyncShadowDanceStateS2C decode(FriendlyByteBuf buf) {
        return new SyncShadowDanceStateS2C(buf.m_130242_());
    }

    public static void handle(SyncShadowDanceStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // setPacketHandled(true) comes right after the work is queued, not after the work has run.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                OriginalsShadowDanceClient.acceptServerState(msg.cooldownTicks)));
        c.setPacketHandled(true);
    }
}
