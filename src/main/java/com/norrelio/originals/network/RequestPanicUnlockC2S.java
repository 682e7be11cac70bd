/*
 * Client asks, server answers: this payload-free message leads the server to send
 * SyncPanicUnlockS2C with PanicServer.isUnlocked for the sender, computed on the server thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.PanicServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestPanicUnlockC2S {

    public static void encode(RequestPanicUnlockC2S msg, FriendlyByteBuf buf) {
        // no payload
    }

    public static RequestPanicUnlockC2S decode(FriendlyByteBuf buf) {
        return new RequestPanicUnlockC2S();
    }

    public static void handle(RequestPanicUnlockC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            // No reply is sent when the context has no sending player.
            if (sp == null) return;
            boolean unlocked = PanicServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncPanicUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        // The packet is flagged handled immediately, before the queued reply has been sent.
        c.setPacketHandled(true);
    }
}
