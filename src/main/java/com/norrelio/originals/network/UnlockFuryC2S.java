/*
 * Client-to-server request with no payload. The queued handler runs FuryServer.tryUnlock for the
 * sending player and sends back a SyncFuryUnlockS2C holding FuryServer.isUnlocked as read after
 * the attempt. A failed attempt still produces that reply.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.FuryServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockFuryC2S {

    public UnlockFuryC2S() {}

    /**
     * No data is written or read, so the message's only meaning is that it arrived.
     */
    public static void encode(UnlockFuryC2S msg, FriendlyByteBuf buf) {}

    public static UnlockFuryC2S decode(FriendlyByteBuf buf) {
        return new UnlockFuryC2S();
    }

    public static void handle(UnlockFuryC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            FuryServer.tryUnlock(sp);
            boolean unlocked = FuryServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncFuryUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
