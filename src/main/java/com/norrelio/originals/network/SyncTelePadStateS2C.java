/*
 * Sends padCount and remainingTicks from server to client. encode writes both with m_130130_, and
 * decode reads them back with m_130242_. handle then queues
 * OriginalsTelePadClient.acceptServerState with both values, to run only on the client.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsTelePadClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncTelePadStateS2C {
    public final int padCount;
    public final int remainingTicks;

    public SyncTelePadStateS2C(int padCount, int remainingTicks) {
        this.padCount = padCount;
        this.remainingTicks = remainingTicks;
    }

    public static void encode(SyncTelePadStateS2C msg, FriendlyByteBuf buf) {
        // The wire order is padCount then remainingTicks, and decode relies on that exact order.
        buf.m_130130_(msg.padCount);
        buf.m_130130_(msg.remainingTicks);
    }

    public static SyncTelePadStateS2C decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the first m_130242_ read becomes
        // padCount and the second becomes remainingTicks.
        return new SyncTelePadStateS2C(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SyncTelePadStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsTelePadClient.acceptServerState(msg.padCount, msg.remainingTicks)));
        context.setPacketHandled(true);
    }
}
