/*
 * Empty client-to-server message that asks the server to try activating Bloodsense for the sending
 * player; encode writes nothing and decode returns a new instance.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.BloodsenseServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class BloodsenseActivateC2S {
    public static void encode(BloodsenseActivateC2S msg, FriendlyByteBuf buf) {}
    public static BloodsenseActivateC2S decode(FriendlyByteBuf buf) { return new BloodsenseActivateC2S(); }

    public static void handle(BloodsenseActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The sender is read before the work is queued and checked inside the task, which runs on
        // the server thread; a null sender drops the request.
        ServerPlayer sender = context.getSender();
        context.enqueueWork(() -> {
            if (sender == null) return;
            BloodsenseServer.tryActivate(sender);
        });
        context.setPacketHandled(true);
    }
}
