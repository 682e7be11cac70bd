/*
 * Empty client request that triggers an Extinguish unlock attempt for the sender, after which the
 * server reports the resulting unlock flag back to that player.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ExtinguishServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockExtinguishC2S {

    public UnlockExtinguishC2S() {}

    public static void encode(UnlockExtinguishC2S msg, FriendlyByteBuf buf) {}

    public static UnlockExtinguishC2S decode(FriendlyByteBuf buf) {
        return new UnlockExtinguishC2S();
    }

    public static void handle(UnlockExtinguishC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        // The sender is captured on the network thread but used only inside the queued task, which
        // calls ExtinguishServer on the main server thread.
        c.enqueueWork(() -> {
            if (sp != null) {
                ExtinguishServer.tryUnlock(sp);
                boolean unlocked = ExtinguishServer.isUnlocked(sp);
                OriginalsNetwork.CHANNEL.sendTo(
                        new SyncExtinguishUnlockS2C(unlocked), sp.f_8906_.f_9742_,
                        NetworkDirection.PLAY_TO_CLIENT);
            }
        });
        // Marked handled straight away, whether or not the queued task later finds a sender.
        c.setPacketHandled(true);
    }
}
