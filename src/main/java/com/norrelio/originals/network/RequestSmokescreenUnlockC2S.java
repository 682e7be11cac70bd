/*
 * Lets a client poll the Smokescreen unlock. The empty request triggers a
 * SmokescreenServer.isUnlocked check for the sender on the server thread. The boolean comes back
 * in a SyncSmokescreenUnlockS2C sent only to that player.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.SmokescreenServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestSmokescreenUnlockC2S {

    public static void encode(RequestSmokescreenUnlockC2S msg, FriendlyByteBuf buf) {}

    public static RequestSmokescreenUnlockC2S decode(FriendlyByteBuf buf) {
        return new RequestSmokescreenUnlockC2S();
    }

    public static void handle(RequestSmokescreenUnlockC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        // enqueueWork moves the lookup off the network thread. Without a sending player the task
        // returns without replying, while the packet is still marked handled.
        c.enqueueWork(() -> {
            if (sp == null) return;
            boolean unlocked = SmokescreenServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncSmokescreenUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
