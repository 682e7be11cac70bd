/*
 * Handles a client request to unlock backsway. On the server it tries the unlock, then reads the
 * resulting state and sends it back to the same player in a SyncBackswayUnlockS2C.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.BackswayServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockBackswayC2S {

    public UnlockBackswayC2S() {}

    public static void encode(UnlockBackswayC2S msg, FriendlyByteBuf buf) {}

    public static UnlockBackswayC2S decode(FriendlyByteBuf buf) {
        return new UnlockBackswayC2S();
    }

    /**
     * The sender is captured before queuing, and a null sender ends the task without a reply. The
     * reply reports isUnlocked after tryUnlock, so the client learns the real outcome whether or
     * not the attempt succeeded.
     */
    public static void handle(UnlockBackswayC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            BackswayServer.tryUnlock(sp);
            boolean unlocked = BackswayServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncBackswayUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
