/*
 * Syncs the magitech blaster count from server to client as a single int. encode writes it with
 * m_130130_, decode reads it with m_130242_ into a local variable, and handle gives it to
 * OriginalsMagitechBlasterClient.acceptServerState on the client's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsMagitechBlasterClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncMagitechBlasterStateV2S2C {

    public final int blasterCount;

    public SyncMagitechBlasterStateV2S2C(int blasterCount) {
        this.blasterCount = blasterCount;
    }

    public static void encode(SyncMagitechBlasterStateV2S2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.blasterCount);
    }

    public static SyncMagitechBlasterStateV2S2C decode(FriendlyByteBuf buf) {
        int blasterCount = buf.m_130242_();
        return new SyncMagitechBlasterStateV2S2C(blasterCount);
    }

    public static void handle(SyncMagitechBlasterStateV2S2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // DistExecutor makes the call into the client class run only on the client distribution.
        // enqueueWork makes it run on the main thread rather than the network thread.
        context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () -> OriginalsMagitechBlasterClient.acceptServerState(msg.blasterCount)
                )
        );
        context.setPacketHandled(true);
    }
}
