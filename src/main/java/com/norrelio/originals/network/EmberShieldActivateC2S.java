/*
 * Empty client-to-server message that makes EmberShieldServer try to activate for the sending
 * player, with no payload written or read.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.EmberShieldServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class EmberShieldActivateC2S {
    public static void encode(EmberShieldActivateC2S msg, FriendlyByteBuf buf) {}
    public static EmberShieldActivateC2S decode(FriendlyByteBuf buf) { return new EmberShieldActivateC2S(); }

    public static void handle(EmberShieldActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Queued onto the server thread; the sender is fetched when the task runs and is passed on
        // as it is.
        context.enqueueWork(() -> EmberShieldServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
