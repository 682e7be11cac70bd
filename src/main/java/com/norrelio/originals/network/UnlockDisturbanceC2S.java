/*
 * Client-to-server request with no payload. On the server's work queue it calls
 * DisturbanceServer.tryUnlock for the sender, then replies with a SyncDisturbanceUnlockS2C holding
 * DisturbanceServer.isUnlocked. A failed attempt still gets a reply.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.DisturbanceServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockDisturbanceC2S {

    public UnlockDisturbanceC2S() {}

    public static void encode(UnlockDisturbanceC2S msg, FriendlyByteBuf buf) {}

    public static UnlockDisturbanceC2S decode(FriendlyByteBuf buf) {
        return new UnlockDisturbanceC2S();
    }

    public static void handle(UnlockDisturbanceC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            // The sender is read before queuing; if it is null, the queued task returns without
            // trying the unlock or sending any reply.
            if (sp == null) return;
            DisturbanceServer.tryUnlock(sp);
            boolean unlocked = DisturbanceServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncDisturbanceUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
