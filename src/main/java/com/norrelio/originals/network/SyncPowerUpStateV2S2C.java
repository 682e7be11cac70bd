/*
 * Carries the power-up stack count and the remaining active ticks to the client, and stores both
 * in OriginalsClientState.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncPowerUpStateV2S2C {
    public final int activeCount;
    public final int remainingTicks;

    public SyncPowerUpStateV2S2C(int activeCount, int remainingTicks) {
        this.activeCount = activeCount;
        this.remainingTicks = remainingTicks;
    }

    /**
     * Both values are written with m_130130_, count first, and decode reads them in the same
     * order.
     */
    public static void encode(SyncPowerUpStateV2S2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.activeCount);
        buf.m_130130_(msg.remainingTicks);
    }

    public static SyncPowerUpStateV2S2C decode(FriendlyByteBuf buf) {
        int activeCount = buf.m_130242_();
        int remainingTicks = buf.m_130242_();
        return new SyncPowerUpStateV2S2C(activeCount, remainingTicks);
    }

    public static void handle(SyncPowerUpStateV2S2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The two setters run back to back inside one queued task on the main thread. Other code
        // on that thread therefore never sees a new stack count paired with the previous tick
        // value.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setPowerUpStacks(msg.activeCount);
            OriginalsClientState.setPowerUpActiveTicks(msg.remainingTicks);
        }));
        context.setPacketHandled(true);
    }
}
