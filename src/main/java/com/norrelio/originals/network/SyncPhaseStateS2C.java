/*
 * Syncs the phase active ticks and cooldown ticks to the client, handing both to
 * OriginalsPhaseClient.acceptServerState.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsPhaseClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncPhaseStateS2C {
    public final int activeTicks;
    public final int cooldownTicks;

    public SyncPhaseStateS2C(int activeTicks, int cooldownTicks) {
        this.activeTicks = activeTicks;
        this.cooldownTicks = cooldownTicks;
    }

    /**
     * Here active ticks come first and cooldown second, the reverse of the echo feint message.
     * decode, the constructor and acceptServerState all share this order, so keep them aligned
     * when editing.
     */
    public static void encode(SyncPhaseStateS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.activeTicks);
        buf.m_130130_(msg.cooldownTicks);
    }

    public static SyncPhaseStateS2C decode(FriendlyByteBuf buf) {
        int activeTicks = buf.m_130242_();
        int cooldownTicks = buf.m_130242_();
        return new SyncPhaseStateS2C(activeTicks, cooldownTicks);
    }

    /**
     * Queued to the main thread and run only on the physical client.
     */
    public static void handle(SyncPhaseStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsPhaseClient.acceptServerState(msg.activeTicks, msg.cooldownTicks)));
        context.setPacketHandled(true);
    }
}
