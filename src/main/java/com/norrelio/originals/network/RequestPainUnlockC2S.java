/*
 * Empty request answered with SyncPainUnlockS2C: the server reads PainServer.isUnlocked for the
 * sender on the main thread and sends the boolean back to that client only.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.PainServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestPainUnlockC2S {

    public static void encode(RequestPainUnlockC2S msg, FriendlyByteBuf buf) {
        // no payload
    }

    public static RequestPainUnlockC2S decode(FriendlyByteBuf buf) {
        return new RequestPainUnlockC2S();
    }

    public static void handle(RequestPainUnlockC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The sender is taken from the context on the network thread; if it is null, the queued
        // task returns without replying.
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            boolean unlocked = PainServer.isUnlocked(sp);
            // PLAY_TO_CLIENT sets the direction of the reply over the requester's connection.
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncPainUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
