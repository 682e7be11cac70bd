/*
 * Asks for the current Ignite on/off state rather than whether Ignite is unlocked. The server
 * answers with a SyncIgniteStateS2C holding IgniteServer.isOn for the sender. The request's encode
 * and decode carry no bytes, and the reply goes only to the requesting player.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.IgniteServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestIgniteStateC2S {

    public static void encode(RequestIgniteStateC2S msg, FriendlyByteBuf buf) {}

    public static RequestIgniteStateC2S decode(FriendlyByteBuf buf) {
        return new RequestIgniteStateC2S();
    }

    public static void handle(RequestIgniteStateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();

        // Queued onto the server thread. The null check covers packets with no sending player,
        // which get no reply.
        c.enqueueWork(() -> {
            if (sp != null) {
                boolean enabled = IgniteServer.isOn(sp);
                OriginalsNetwork.CHANNEL.sendTo(
                        new SyncIgniteStateS2C(enabled),
                        sp.f_8906_.f_9742_,
                        NetworkDirection.PLAY_TO_CLIENT
                );
            }
        });

        c.setPacketHandled(true);
    }
}
