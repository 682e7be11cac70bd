/*
 * Client-to-server request with no payload. The handler queues a server task that calls
 * RepositionServer.tryUnlock for the sender, then sends RepositionServer.isUnlocked back in a
 * SyncRepositionUnlockS2C. The client gets the current state even when the unlock did not happen.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.RepositionServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockRepositionC2S {

    public UnlockRepositionC2S() {}

    /**
     * No fields are written or read, so every encoded message of this type is empty and identical.
     */
    public static void encode(UnlockRepositionC2S msg, FriendlyByteBuf buf) {}

    public static UnlockRepositionC2S decode(FriendlyByteBuf buf) {
        return new UnlockRepositionC2S();
    }

    public static void handle(UnlockRepositionC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            RepositionServer.tryUnlock(sp);
            boolean unlocked = RepositionServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncRepositionUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
