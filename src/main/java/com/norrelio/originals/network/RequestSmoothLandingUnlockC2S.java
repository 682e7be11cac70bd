/*
 * Query for the smooth landing unlock: the client sends no data, and the server replies with
 * SyncSmoothLandingUnlockS2C holding SmoothLandingServer.isUnlocked for the sender.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.SmoothLandingServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestSmoothLandingUnlockC2S {

    public static void encode(RequestSmoothLandingUnlockC2S msg, FriendlyByteBuf buf) {
        // no payload
    }

    public static RequestSmoothLandingUnlockC2S decode(FriendlyByteBuf buf) {
        return new RequestSmoothLandingUnlockC2S();
    }

    public static void handle(RequestSmoothLandingUnlockC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The sender is obtained on the receiving thread and closed over by the task; a null value
        // means no reply.
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            boolean unlocked = SmoothLandingServer.isUnlocked(sp);
            // The reply is built and sent within the same queued task, so the check and the send
            // happen together on the server thread.
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncSmoothLandingUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
