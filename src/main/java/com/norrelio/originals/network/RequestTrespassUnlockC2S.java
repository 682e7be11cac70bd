/*
 * Empty request for the trespass unlock flag; on the server thread, TrespassServer.isUnlocked is
 * read for the sender and returned in a SyncTrespassUnlockS2C to that client alone.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.TrespassServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestTrespassUnlockC2S {

    public static void encode(RequestTrespassUnlockC2S msg, FriendlyByteBuf buf) {
        // no payload
    }

    public static RequestTrespassUnlockC2S decode(FriendlyByteBuf buf) {
        return new RequestTrespassUnlockC2S();
    }

    public static void handle(RequestTrespassUnlockC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            // With no sending player, no reply is sent.
            if (sp == null) return;
            boolean unlocked = TrespassServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncTrespassUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        // The packet is set handled right away, and the reply is sent only once the queued task
        // executes.
        c.setPacketHandled(true);
    }
}
