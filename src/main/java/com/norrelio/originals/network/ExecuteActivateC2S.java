/*
 * Carries no data; its arrival asks the server to run WitheringServer.tryActivate for the sending
 * player, with the call made on the main server thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.WitheringServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ExecuteActivateC2S {
    public static void encode(ExecuteActivateC2S msg, FriendlyByteBuf buf) {}
    public static ExecuteActivateC2S decode(FriendlyByteBuf buf) { return new ExecuteActivateC2S(); }

    public static void handle(ExecuteActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer sender = context.getSender();
        context.enqueueWork(() -> {
            // A null sender means no player is attached to the context, so the task ends without
            // activating anything.
            if (sender == null) return;
            WitheringServer.tryActivate(sender);
        });
        context.setPacketHandled(true);
    }
}
