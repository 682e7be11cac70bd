/*
 * Empty client-to-server message that makes DisturbanceServer try to activate for the sending
 * player, with no payload written or read.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.DisturbanceServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class DisturbanceActivateC2S {
    public static void encode(DisturbanceActivateC2S msg, FriendlyByteBuf buf) {}
    public static DisturbanceActivateC2S decode(FriendlyByteBuf buf) { return new DisturbanceActivateC2S(); }

    public static void handle(DisturbanceActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Queued onto the server thread; the sender is fetched when the task runs and is passed on
        // as it is.
        context.enqueueWork(() -> DisturbanceServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
