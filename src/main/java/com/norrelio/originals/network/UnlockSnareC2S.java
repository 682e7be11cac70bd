/*
 * Requests the Snare unlock for the sending player with a packet that has no fields. The server
 * attempts the unlock on its main thread and replies with the current flag from SnareServer.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.SnareServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockSnareC2S {

    public UnlockSnareC2S() {}

    // ── codec -------------------------------------------------------
    public static void encode(UnlockSnareC2S msg, FriendlyByteBuf buf) {
        /* nothing to write → empty packet */
    }

    public static UnlockSnareC2S decode(FriendlyByteBuf buf) {
        return new UnlockSnareC2S();
    }

    // ── handler -----------------------------------------------------
    public static void handle(UnlockSnareC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // Captured outside the queued lambda and reused inside it; it may be null, which the task
        // checks first.
        ServerPlayer sp = c.getSender();

        c.enqueueWork(() -> {
            if(sp == null) return;

            // 1) Try to unlock on the server
            SnareServer.tryUnlock(sp);

            // 2) Read authoritative answer and notify client UI
            boolean unlocked = SnareServer.isUnlocked(sp);
            // Because the flag is read after tryUnlock, a refused request still gets an answer,
            // carrying false if the unlock did not take.
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncSnareUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,                // player's network connection
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
