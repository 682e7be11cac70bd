/*
 * The same request-and-reply pattern for Hellfire. An empty client packet makes the server look up
 * HellfireServer.isUnlocked for its sender and reply to that one player with a
 * SyncHellfireUnlockS2C. encode writes nothing and decode reads nothing, so both sides agree on a
 * zero-length body.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.HellfireServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestHellfireUnlockC2S {

    public static void encode(RequestHellfireUnlockC2S msg, FriendlyByteBuf buf) {}

    public static RequestHellfireUnlockC2S decode(FriendlyByteBuf buf) {
        return new RequestHellfireUnlockC2S();
    }

    public static void handle(RequestHellfireUnlockC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();

        // The lookup and send run inside enqueueWork, so they happen on the main server thread
        // rather than the network thread. A null sender skips the reply.
        c.enqueueWork(() -> {
            if (sp != null) {
                boolean unlocked = HellfireServer.isUnlocked(sp);
                OriginalsNetwork.CHANNEL.sendTo(
                        new SyncHellfireUnlockS2C(unlocked),
                        sp.f_8906_.f_9742_,
                        NetworkDirection.PLAY_TO_CLIENT
                );
            }
        });

        c.setPacketHandled(true);
    }
}
