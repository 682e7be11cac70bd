/*
 * Empty activation request routed to SnareServer.tryActivate; the sender is taken from the
 * context, checked for null on the server thread, and the packet is marked handled either way.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.SnareServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class MarkingSnareActivateC2S {
    public static void encode(MarkingSnareActivateC2S msg, FriendlyByteBuf buf) {}
    public static MarkingSnareActivateC2S decode(FriendlyByteBuf buf) { return new MarkingSnareActivateC2S(); }

    public static void handle(MarkingSnareActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer sender = context.getSender();
        context.enqueueWork(() -> {
            // No player on the context means no activation, but the packet still counts as
            // handled.
            if (sender == null) return;
            SnareServer.tryActivate(sender);
        });
        context.setPacketHandled(true);
    }
}
