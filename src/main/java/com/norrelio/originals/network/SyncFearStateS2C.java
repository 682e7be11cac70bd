/*
 * Carries the fear cooldownTicks from server to client. The value goes out through m_130130_, is
 * read back by m_130242_, and is handed to OriginalsFearClient.acceptServerState on the client.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsFearClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncFearStateS2C {
    public final int cooldownTicks;

    public SyncFearStateS2C(int cooldownTicks) {
        this.cooldownTicks = cooldownTicks;
    }

    public static void encode(SyncFearStateS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.cooldownTicks);
    }

    public static SyncFearStateS2C decode(FriendlyByteBuf buf) {
        return new SyncFearStateS2C(buf.m_130242_());
    }

    public static void handle(SyncFearStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Queued work runs later on the main thread, and only on Dist.CLIENT. The packet is marked
        // handled straight away.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsFearClient.acceptServerState(msg.cooldownTicks)));
        context.setPacketHandled(true);
    }
}
