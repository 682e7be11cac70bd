/*
 * Lets the client ask for the sender's Ember Shield unlock state. The empty request is answered on
 * the server work queue with a SyncEmberShieldUnlockS2C holding EmberShieldServer.isUnlocked, sent
 * on OriginalsNetwork.CHANNEL back to the sender. No reply is sent without a sender.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.EmberShieldServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestEmberShieldUnlockC2S {
    public static void encode(RequestEmberShieldUnlockC2S msg, FriendlyByteBuf buf) {
    }

    public static RequestEmberShieldUnlockC2S decode(FriendlyByteBuf buf) {
        return new RequestEmberShieldUnlockC2S();
    }

    public static void handle(RequestEmberShieldUnlockC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            // The value is taken at the moment the queued task runs, not at packet arrival.
            boolean unlocked = EmberShieldServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(new SyncEmberShieldUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        });
        c.setPacketHandled(true);
    }
}
