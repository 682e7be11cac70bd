/*
 * Empty request from the client asking the server to unlock Smokescreen for its sender. The
 * handler makes the attempt, then reads SmokescreenServer's answer and sends it to that player.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.SmokescreenServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockSmokescreenC2S {

    public UnlockSmokescreenC2S() {}

    // ── codec -------------------------------------------------------
    public static void encode(UnlockSmokescreenC2S msg, FriendlyByteBuf buf) {
        /* nothing to write → empty packet */
    }

    /**
     * The decoded instance holds no state, so every request is identical and the handler depends
     * only on who sent it.
     */
    public static UnlockSmokescreenC2S decode(FriendlyByteBuf buf) {
        return new UnlockSmokescreenC2S();
    }

    // ── handler -----------------------------------------------------
    public static void handle(UnlockSmokescreenC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();

        c.enqueueWork(() -> {
            // With no sending player nothing is unlocked and no sync packet is sent.
            if(sp == null) return;

            // 1) Try to unlock on the server
            SmokescreenServer.tryUnlock(sp);

            // 2) Read authoritative answer and notify client UI
            boolean unlocked = SmokescreenServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncSmokescreenUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,                // player's network connection
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        // Runs before the queued task, so handling is acknowledged even if the task later returns
        // early.
        c.setPacketHandled(true);
    }
}
