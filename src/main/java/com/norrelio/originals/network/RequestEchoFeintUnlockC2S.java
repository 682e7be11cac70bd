/*
 * Unlock query: the client sends this with no payload, and the server replies to that same player
 * with SyncEchoFeintUnlockS2C carrying the boolean from EchoFeintServer.isUnlocked.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.EchoFeintServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestEchoFeintUnlockC2S {

    public static void encode(RequestEchoFeintUnlockC2S msg, FriendlyByteBuf buf) {
        // no payload
    }

    public static RequestEchoFeintUnlockC2S decode(FriendlyByteBuf buf) {
        return new RequestEchoFeintUnlockC2S();
    }

    public static void handle(RequestEchoFeintUnlockC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            // Without a sending player there is nobody to answer, so the task stops.
            if (sp == null) return;
            boolean unlocked = EchoFeintServer.isUnlocked(sp);
            // The reply goes only to the requester, addressed through sp.f_8906_.f_9742_ in the
            // play-to-client direction.
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncEchoFeintUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
