/*
 * Client-to-server request with no payload. In queued server work it calls FearServer.tryUnlock
 * for the sender, then returns FearServer.isUnlocked to that player in a SyncFearUnlockS2C. The
 * reply also goes out when nothing was unlocked.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.FearServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockFearC2S {

    public UnlockFearC2S() {}

    public static void encode(UnlockFearC2S msg, FriendlyByteBuf buf) {}

    public static UnlockFearC2S decode(FriendlyByteBuf buf) {
        return new UnlockFearC2S();
    }

    public static void handle(UnlockFearC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            // The sender was captured before queuing; a null sender ends the task with neither an
            // unlock nor a reply.
            if (sp == null) return;
            FearServer.tryUnlock(sp);
            boolean unlocked = FearServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncFearUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
