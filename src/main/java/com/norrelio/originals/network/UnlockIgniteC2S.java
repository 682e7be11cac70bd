/*
 * Empty client-to-server request for the Ignite unlock. The handler attempts it for the sending
 * player on the server thread and reports the resulting flag back to that player.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.IgniteServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockIgniteC2S {

    public UnlockIgniteC2S() {}

    // ── codec -------------------------------------------------------
    public static void encode(UnlockIgniteC2S msg, FriendlyByteBuf buf) {
        /* nothing to write → empty packet */
    }

    public static UnlockIgniteC2S decode(FriendlyByteBuf buf) {
        return new UnlockIgniteC2S();
    }

    // ── handler -----------------------------------------------------
    public static void handle(UnlockIgniteC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // Read before enqueueWork, on the thread that received the packet. When the context has no
        // server player it is null, and the queued task then does nothing.
        ServerPlayer sp = c.getSender();

        c.enqueueWork(() -> {
            if (sp != null){
                // 1) Try to unlock on the server
                IgniteServer.tryUnlock(sp);

                // 2) Read authoritative answer and notify client UI
                boolean unlocked = IgniteServer.isUnlocked(sp);
                OriginalsNetwork.CHANNEL.sendTo(
                        new SyncIgniteUnlockS2C(unlocked),
                        sp.f_8906_.f_9742_,                // player's network connection
                        NetworkDirection.PLAY_TO_CLIENT
                );
            }
        });
        // Set regardless of the sender check, so a packet with no sender is still consumed, just
        // without a reply.
        c.setPacketHandled(true);
    }
}
