/*
 * Syncs a blaster count to the client as one int, written with m_130130_ and read back with
 * m_130242_. handle passes it to OriginalsMagitechBlasterClient.acceptServerState in a task queued
 * to the client's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsMagitechBlasterClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncMagitechBlasterStateS2C {
    public final int blasterCount;

    public SyncMagitechBlasterStateS2C(int blasterCount) {
        this.blasterCount = blasterCount;
    }

    public static void encode(SyncMagitechBlasterStateS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.blasterCount);
    }

    public static SyncMagitechBlasterStateS2C decode(FriendlyByteBuf buf) {
        return new SyncMagitechBlasterStateS2C(buf.m_130242_());
    }

    public static void handle(SyncMagitechBlasterStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Queuing defers the call until the main thread runs it, and unsafeRunWhenOn skips it
        // outside the client distribution.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                OriginalsMagitechBlasterClient.acceptServerState(msg.blasterCount)
        ));
        context.setPacketHandled(true);
    }
}
