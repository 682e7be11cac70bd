/*
 * Client-to-server request with no payload. Its queued server task calls
 * SilentTakedownServer.tryUnlock for the sending player, then reads
 * SilentTakedownServer.isUnlocked and sends that value back in a SyncSilentTakedownUnlockS2C. The
 * client learns the outcome even if the unlock failed.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.SilentTakedownServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockSilentTakedownC2S {

    public UnlockSilentTakedownC2S() {}

    public static void encode(UnlockSilentTakedownC2S msg, FriendlyByteBuf buf) {}

    public static UnlockSilentTakedownC2S decode(FriendlyByteBuf buf) {
        return new UnlockSilentTakedownC2S();
    }

    public static void handle(UnlockSilentTakedownC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            // If the sender is null, the queued task returns immediately, skipping the unlock call
            // and the reply to the client.
            if (sp == null) return;
            SilentTakedownServer.tryUnlock(sp);
            boolean unlocked = SilentTakedownServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncSilentTakedownUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
