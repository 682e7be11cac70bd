/*
 * Client-to-server request with no payload. On the server's work queue it calls
 * RecursiveRewindServer.tryUnlock for the sending player, then reads
 * RecursiveRewindServer.isUnlocked and sends that flag in a SyncRecursiveRewindUnlockS2C. The
 * client is told the resulting state even when nothing changed.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.RecursiveRewindServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockRecursiveRewindC2S {

    public UnlockRecursiveRewindC2S() {}

    public static void encode(UnlockRecursiveRewindC2S msg, FriendlyByteBuf buf) {}

    public static UnlockRecursiveRewindC2S decode(FriendlyByteBuf buf) {
        return new UnlockRecursiveRewindC2S();
    }

    public static void handle(UnlockRecursiveRewindC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            // The sender is read before the task is queued; if it is null, the task returns with
            // no unlock attempt and no reply.
            if (sp == null) return;
            RecursiveRewindServer.tryUnlock(sp);
            boolean unlocked = RecursiveRewindServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncRecursiveRewindUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
