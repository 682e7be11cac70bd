/*
 * Survivor request whose answer carries two values plus a follow-up call. The server sends a
 * SyncSurvivorUnlockS2C with the sender's unlock flag and the result of
 * SurvivorServer.allOtherHunterSkillsUnlocked. It then calls SurvivorServer.syncState for the same
 * player. The request itself has no payload.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.SurvivorServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestSurvivorUnlockC2S {
    public static void encode(RequestSurvivorUnlockC2S msg, FriendlyByteBuf buf) {
        // no payload
    }

    public static RequestSurvivorUnlockC2S decode(FriendlyByteBuf buf) {
        return new RequestSurvivorUnlockC2S();
    }

    public static void handle(RequestSurvivorUnlockC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();

        c.enqueueWork(() -> {
            if (sp == null) return;

            boolean unlocked = SurvivorServer.isUnlocked(sp);

            // Both booleans are read from SurvivorServer at send time for the same player.
            // syncState is called only after this packet has been handed to sendTo, and only when
            // the sender is non-null because of the early return above.
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncSurvivorUnlockS2C(unlocked, SurvivorServer.allOtherHunterSkillsUnlocked(sp)),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );

            SurvivorServer.syncState(sp);
        });

        c.setPacketHandled(true);
    }

}
