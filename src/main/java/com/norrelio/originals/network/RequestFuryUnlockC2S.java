/*
 * Round trip for the fury unlock flag: an empty request comes in, FuryServer.isUnlocked is read
 * for the sender on the server thread, and SyncFuryUnlockS2C carries the answer back.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.FuryServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestFuryUnlockC2S {

    public static void encode(RequestFuryUnlockC2S msg, FriendlyByteBuf buf) {
        // no payload
    }

    public static RequestFuryUnlockC2S decode(FriendlyByteBuf buf) {
        return new RequestFuryUnlockC2S();
    }

    public static void handle(RequestFuryUnlockC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The sender is read before queueing, and a null sender ends the task with no reply sent.
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            boolean unlocked = FuryServer.isUnlocked(sp);
            // The reply is sent point-to-point, not broadcast, so other players get no update.
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncFuryUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
