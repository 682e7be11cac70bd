/*
 * Client-to-server request with no payload. Its queued handler calls ReliefServer.tryUnlock for
 * the sending player and answers with a SyncReliefUnlockS2C containing ReliefServer.isUnlocked as
 * read after the attempt. The client hears back on failure too.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ReliefServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockReliefC2S {

    public UnlockReliefC2S() {}

    public static void encode(UnlockReliefC2S msg, FriendlyByteBuf buf) {}

    public static UnlockReliefC2S decode(FriendlyByteBuf buf) {
        return new UnlockReliefC2S();
    }

    public static void handle(UnlockReliefC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            // A null sender leaves the queued task with nothing to do, so no unlock and no reply
            // are sent.
            if (sp == null) return;
            ReliefServer.tryUnlock(sp);
            boolean unlocked = ReliefServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncReliefUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
