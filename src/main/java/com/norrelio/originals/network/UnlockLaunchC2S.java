/*
 * Carries a Launch unlock request from client to server with an empty body. The server calls
 * LaunchServer.tryUnlock for the sender and sends the post-attempt unlock flag back in a
 * SyncLaunchUnlockS2C.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.LaunchServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockLaunchC2S {

    public UnlockLaunchC2S() {}

    // ── codec -------------------------------------------------------
    public static void encode(UnlockLaunchC2S msg, FriendlyByteBuf buf) {
        /* nothing to write → empty packet */
    }

    public static UnlockLaunchC2S decode(FriendlyByteBuf buf) {
        return new UnlockLaunchC2S();
    }

    // ── handler -----------------------------------------------------
    public static void handle(UnlockLaunchC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();

        // The work is queued so that LaunchServer is called on the main server thread rather than
        // the network thread that delivered the packet.
        c.enqueueWork(() -> {
            if (sp != null){
                // 1) Try to unlock on the server
                LaunchServer.tryUnlock(sp);

                // 2) Read authoritative answer and notify client UI
                boolean unlocked = LaunchServer.isUnlocked(sp);
                OriginalsNetwork.CHANNEL.sendTo(
                        new SyncLaunchUnlockS2C(unlocked),
                        sp.f_8906_.f_9742_,                // player's network connection
                        NetworkDirection.PLAY_TO_CLIENT
                );
            }
        });
        // Marks the packet handled immediately; the reply, if any, goes out later from the queued
        // task.
        c.setPacketHandled(true);
    }
}
