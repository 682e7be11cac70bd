/*
 * Request-reply for the recursive rewind unlock: the empty message arrives,
 * RecursiveRewindServer.isUnlocked is checked for the sender on the server thread, and
 * SyncRecursiveRewindUnlockS2C returns the result to that client.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.RecursiveRewindServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestRecursiveRewindUnlockC2S {

    public static void encode(RequestRecursiveRewindUnlockC2S msg, FriendlyByteBuf buf) {
        // no payload
    }

    public static RequestRecursiveRewindUnlockC2S decode(FriendlyByteBuf buf) {
        return new RequestRecursiveRewindUnlockC2S();
    }

    public static void handle(RequestRecursiveRewindUnlockC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The sender is fetched before enqueueWork; if it is absent, the queued task skips both
        // the check and the reply.
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            boolean unlocked = RecursiveRewindServer.isUnlocked(sp);
            // The reply is sent straight back over sp.f_8906_.f_9742_, so only the asking client
            // learns the flag.
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncRecursiveRewindUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
