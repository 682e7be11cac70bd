/*
 * Empty client-to-server message that makes DisplaceServer try to activate for the sending player,
 * with no payload written or read.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.DisplaceServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class DisplaceActivateC2S {
    public static void encode(DisplaceActivateC2S msg, FriendlyByteBuf buf) {}
    public static DisplaceActivateC2S decode(FriendlyByteBuf buf) { return new DisplaceActivateC2S(); }

    public static void handle(DisplaceActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Queued onto the server thread; the sender is looked up when the task runs and is passed
        // on as it is.
        context.enqueueWork(() -> DisplaceServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
