/*
 * Reports whether Ignite is unlocked, as the counterpart to the Ignite state request. The server
 * reads IgniteServer.isUnlocked for the sender and sends back a SyncIgniteUnlockS2C. Nothing is
 * written or read for this request, so decode just builds a new instance.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.IgniteServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestIgniteUnlockC2S {

    public static void encode(RequestIgniteUnlockC2S msg, FriendlyByteBuf buf) {
        // empty
    }

    public static RequestIgniteUnlockC2S decode(FriendlyByteBuf buf) {
        return new RequestIgniteUnlockC2S();
    }

    public static void handle(RequestIgniteUnlockC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();

        // Work is queued to the server thread. With a null sender, no SyncIgniteUnlockS2C is sent,
        // though the packet is still marked handled below.
        c.enqueueWork(() -> {
            if (sp != null) {
                boolean unlocked = IgniteServer.isUnlocked(sp);
                OriginalsNetwork.CHANNEL.sendTo(
                        new SyncIgniteUnlockS2C(unlocked),
                        sp.f_8906_.f_9742_,
                        NetworkDirection.PLAY_TO_CLIENT
                );
            }
        });

        c.setPacketHandled(true);
    }
}
