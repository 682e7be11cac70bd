/*
 * Replies to an empty client request with whether Chosen is unlocked for the sender, sent as a
 * SyncChosenUnlockS2C on OriginalsNetwork.CHANNEL to that player only. The lookup and send run on
 * the server work queue, and are skipped when there is no sender.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ChosenPreyServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server: request Chosen unlock sync.
 */
public class RequestChosenUnlockC2S {
    public static void encode(RequestChosenUnlockC2S msg, FriendlyByteBuf buf) {
    }

    public static RequestChosenUnlockC2S decode(FriendlyByteBuf buf) {
        return new RequestChosenUnlockC2S();
    }

    public static void handle(RequestChosenUnlockC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            // Read when the queued work runs, so the reply reflects the state at that moment.
            boolean unlocked = ChosenPreyServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(new SyncChosenUnlockS2C(unlocked), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        });
        c.setPacketHandled(true);
    }
}
