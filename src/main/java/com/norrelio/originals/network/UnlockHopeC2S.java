/*
 * Requests the Hope unlock for the sending player. After the attempt the server replies with two
 * flags, the Hope unlock state and the result of allOtherCursedSkillsUnlocked, then calls
 * HopeServer.syncState.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.HopeServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockHopeC2S {

    public UnlockHopeC2S() {}

    public static void encode(UnlockHopeC2S msg, FriendlyByteBuf buf) {}

    public static UnlockHopeC2S decode(FriendlyByteBuf buf) {
        return new UnlockHopeC2S();
    }

    public static void handle(UnlockHopeC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer sender = context.getSender();

        // A null sender ends the task early, skipping the unlock, the reply and the sync.
        context.enqueueWork(() -> {
            if (sender == null) {
                return;
            }

            HopeServer.tryUnlock(sender);
            // Both flags are read after tryUnlock, so they describe the state the attempt left
            // behind. syncState runs only after this reply is sent.
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncHopeUnlockS2C(
                            HopeServer.isUnlocked(sender),
                            HopeServer.allOtherCursedSkillsUnlocked(sender)
                    ),
                    sender.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
            HopeServer.syncState(sender);
        });
        context.setPacketHandled(true);
    }
}
