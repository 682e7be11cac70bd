/*
 * Client request to unlock Chosen Prey, carrying no data. The server-side handle calls
 * ChosenPreyServer.tryUnlock on the main thread and answers with SyncChosenUnlockS2C holding the
 * resulting isUnlocked value.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ChosenPreyServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockChosenC2S {
    public UnlockChosenC2S() {}

    public static void encode(UnlockChosenC2S msg, FriendlyByteBuf buf) {}

    public static UnlockChosenC2S decode(FriendlyByteBuf buf) {
        return new UnlockChosenC2S();
    }

    public static void handle(UnlockChosenC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // A null sender makes the queued task return before any unlock or reply.
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            ChosenPreyServer.tryUnlock(sp);
            // The reply is sent whether or not tryUnlock succeeded, with the current state re-read
            // after the attempt.
            boolean unlocked = ChosenPreyServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(new SyncChosenUnlockS2C(unlocked),
                sp.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT);
        });
        c.setPacketHandled(true);
    }
}
