/*
 * Carries three substitute tick counters to the client: cooldown, primed and stealth. encode
 * writes them with m_130130_ in that order, decode reads them back with m_130242_ in the same
 * order, and handle forwards all three to OriginalsSubstituteClient.acceptServerState on the
 * client's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsSubstituteClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Every field is an int tick count, and all three travel on every send.
 */
public class SyncSubstituteStateS2C {
    public final int cooldownTicks;
    public final int primedTicks;
    public final int stealthTicks;
    public SyncSubstituteStateS2C(int cooldownTicks, int primedTicks, int stealthTicks) {
        this.cooldownTicks = cooldownTicks; this.primedTicks = primedTicks; this.stealthTicks = stealthTicks;
    }
    public static void encode(SyncSubstituteStateS2C msg, FriendlyByteBuf buf) { buf.m_130130_(msg.cooldownTicks); buf.m_130130_(msg.primedTicks); buf.m_130130_(msg.stealthTicks); }
    /**
     * Left-to-right argument evaluation makes the three reads land in cooldown, primed, stealth
     * order, mirroring encode.
     */
    public static SyncSubstituteStateS2C decode(FriendlyByteBuf buf) { return new SyncSubstituteStateS2C(buf.m_130242_(), buf.m_130242_(), buf.m_130242_()); }
    public static void handle(SyncSubstituteStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> OriginalsSubstituteClient.acceptServerState(msg.cooldownTicks, msg.primedTicks, msg.stealthTicks)));
        context.setPacketHandled(true);
    }
}
