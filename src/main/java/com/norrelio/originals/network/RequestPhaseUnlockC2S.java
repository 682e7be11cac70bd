/*
 * Unlock query for phase: with no payload, the message prompts the server to send
 * SyncPhaseUnlockS2C back to the sender, carrying PhaseServer.isUnlocked as read on the main
 * thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.PhaseServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestPhaseUnlockC2S {

    public static void encode(RequestPhaseUnlockC2S msg, FriendlyByteBuf buf) {
        // no payload
    }

    public static RequestPhaseUnlockC2S decode(FriendlyByteBuf buf) {
        return new RequestPhaseUnlockC2S();
    }

    public static void handle(RequestPhaseUnlockC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            // A null sender leaves nothing to look up or reply to, so the task ends.
            if (sp == null) return;
            boolean unlocked = PhaseServer.isUnlocked(sp);
            // The answer is addressed to the requester alone.
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncPhaseUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
