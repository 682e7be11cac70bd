/*
 * Empty message asking whether relay is unlocked; the server reads RelayServer.isUnlocked for the
 * sender and answers with SyncRelayUnlockS2C, sent to that player in the play-to-client direction.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.RelayServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestRelayUnlockC2S {

    public static void encode(RequestRelayUnlockC2S msg, FriendlyByteBuf buf) {
        // no payload
    }

    public static RequestRelayUnlockC2S decode(FriendlyByteBuf buf) {
        return new RequestRelayUnlockC2S();
    }

    public static void handle(RequestRelayUnlockC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            // Returning here on a null sender means no answer is sent.
            if (sp == null) return;
            // The flag is read inside the queued task, so it runs on the server thread.
            boolean unlocked = RelayServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncRelayUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
