/*
 * Sends the requesting player the result of ConcussTrapServer.isUnlocked, wrapped in a
 * SyncConcussUnlockS2C and addressed through the sender's f_8906_.f_9742_. The request has an
 * empty payload, and the work is queued for the server thread. A missing sender means no lookup
 * and no reply.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ConcussTrapServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server: request Concuss unlock sync.
 */
public class RequestConcussUnlockC2S {
    public static void encode(RequestConcussUnlockC2S msg, FriendlyByteBuf buf) {
    }

    public static RequestConcussUnlockC2S decode(FriendlyByteBuf buf) {
        return new RequestConcussUnlockC2S();
    }

    public static void handle(RequestConcussUnlockC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            boolean unlocked = ConcussTrapServer.isUnlocked(sp);
            // The reply goes only to the requester, not to other players.
            OriginalsNetwork.CHANNEL.sendTo(new SyncConcussUnlockS2C(unlocked), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        });
        c.setPacketHandled(true);
    }
}
