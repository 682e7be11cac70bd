/*
 * Client-to-server request with no payload. The handler queues a task that runs
 * PhaseServer.tryUnlock for the sender and then sends a SyncPhaseUnlockS2C with
 * PhaseServer.isUnlocked. The client therefore sees the state after the attempt, successful or
 * not.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.PhaseServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockPhaseC2S {

    public UnlockPhaseC2S() {}

    public static void encode(UnlockPhaseC2S msg, FriendlyByteBuf buf) {}

    public static UnlockPhaseC2S decode(FriendlyByteBuf buf) {
        return new UnlockPhaseC2S();
    }

    public static void handle(UnlockPhaseC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            // A null sender makes the queued task return early, so neither PhaseServer nor the
            // client is contacted.
            if (sp == null) return;
            PhaseServer.tryUnlock(sp);
            boolean unlocked = PhaseServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncPhaseUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
