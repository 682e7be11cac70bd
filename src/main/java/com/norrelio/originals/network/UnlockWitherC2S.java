/*
 * Empty client message that triggers the unlock attempt through WitheringServer for the sending
 * player and sends that player the unlock flag left afterwards.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.WitheringServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockWitherC2S {

    public UnlockWitherC2S() {}

    public static void encode(UnlockWitherC2S msg, FriendlyByteBuf buf) {}

    public static UnlockWitherC2S decode(FriendlyByteBuf buf) {
        return new UnlockWitherC2S();
    }

    public static void handle(UnlockWitherC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();

        c.enqueueWork(() -> {
            // Returns early on the server thread when the packet has no sending player, so no
            // reply goes out.
            if (sp == null) return;

            WitheringServer.tryUnlock(sp);

            boolean unlocked = WitheringServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncWitherUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        // Acknowledged right away, independent of the queued work's outcome.
        c.setPacketHandled(true);
    }
}
