/*
 * Sends three ints from server to client in a fixed order: cooldownTicks, windowTicks and
 * bonusPercent. encode writes each with m_130130_ and decode reads them with m_130242_. handle
 * passes all three to OriginalsWitherClient.acceptServerState on the client's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsWitherClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncWitherStateS2C {
    public final int cooldownTicks;
    public final int windowTicks;
    public final int bonusPercent;

    public SyncWitherStateS2C(int cooldownTicks, int windowTicks, int bonusPercent) {
        this.cooldownTicks = cooldownTicks;
        this.windowTicks = windowTicks;
        this.bonusPercent = bonusPercent;
    }

    public static void encode(SyncWitherStateS2C msg, FriendlyByteBuf buf) {
        // decode must read these three values in exactly this order, so adding or moving a field
        // means changing both methods together.
        buf.m_130130_(msg.cooldownTicks);
        buf.m_130130_(msg.windowTicks);
        buf.m_130130_(msg.bonusPercent);
    }

    public static SyncWitherStateS2C decode(FriendlyByteBuf buf) {
        // The arguments are evaluated left to right, so the three reads fill cooldownTicks,
        // windowTicks and bonusPercent in the order they were written.
        return new SyncWitherStateS2C(buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SyncWitherStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> OriginalsWitherClient.acceptServerState(msg.cooldownTicks, msg.windowTicks, msg.bonusPercent)));
        c.setPacketHandled(true);
    }
}
