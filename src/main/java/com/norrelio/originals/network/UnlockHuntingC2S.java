/*
 * Client message with no payload that has the server try the Hunting Ground unlock for its sender
 * and reply with the unlock flag HuntingGroundServer now reports.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.HuntingGroundServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockHuntingC2S {
    public UnlockHuntingC2S() {}

    public static void encode(UnlockHuntingC2S msg, FriendlyByteBuf buf) {}
    public static UnlockHuntingC2S decode(FriendlyByteBuf buf) { return new UnlockHuntingC2S(); }

    public static void handle(UnlockHuntingC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        // Server-thread task; it returns without effect when the packet had no sending player.
        c.enqueueWork(() -> {
            if (sp == null) return;

            HuntingGroundServer.tryUnlock(sp);

            // Queried after the attempt so the client receives the post-attempt value.
            boolean unlocked = HuntingGroundServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(new SyncHuntingUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT);
        });
        c.setPacketHandled(true);
    }
}
