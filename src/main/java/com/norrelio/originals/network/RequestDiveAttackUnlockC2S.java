/*
 * Query-and-reply pair: the client sends this empty message, and the server answers with a
 * SyncDiveAttackUnlockS2C holding DiveAttackServer.isUnlocked for the sender, sent back over that
 * player's own connection.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.DiveAttackServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestDiveAttackUnlockC2S {

    public static void encode(RequestDiveAttackUnlockC2S msg, FriendlyByteBuf buf) {
        // no payload
    }

    public static RequestDiveAttackUnlockC2S decode(FriendlyByteBuf buf) {
        return new RequestDiveAttackUnlockC2S();
    }

    public static void handle(RequestDiveAttackUnlockC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The sender is captured on the receiving thread, and a null sender skips the reply.
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            boolean unlocked = DiveAttackServer.isUnlocked(sp);
            // sendTo with PLAY_TO_CLIENT delivers the reply to this one player only, through
            // sp.f_8906_.f_9742_.
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncDiveAttackUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
