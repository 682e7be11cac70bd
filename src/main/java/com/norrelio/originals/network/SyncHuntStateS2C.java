/*
 * Carries two tick counters from server to client and applies them to OriginalsHuntClient. encode
 * writes cooldownTicks and then activeTicks with m_130130_, decode reads both back with m_130242_
 * in the same order, and handle passes them to acceptServerState on the client's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsHuntClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncHuntStateS2C {
    public final int cooldownTicks;
    public final int activeTicks;

    public SyncHuntStateS2C(int cooldownTicks, int activeTicks) {
        this.cooldownTicks = cooldownTicks;
        this.activeTicks = activeTicks;
    }

    public static void encode(SyncHuntStateS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.cooldownTicks);
        buf.m_130130_(msg.activeTicks);
    }

    public static SyncHuntStateS2C decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the first read fills
        // cooldownTicks and the second fills activeTicks, matching the write order in encode.
        return new SyncHuntStateS2C(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SyncHuntStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                OriginalsHuntClient.acceptServerState(msg.cooldownTicks, msg.activeTicks)
        ));
        context.setPacketHandled(true);
    }
}
