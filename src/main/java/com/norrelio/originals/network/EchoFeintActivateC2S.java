/*
 * Empty client-to-server message that makes EchoFeintServer try to activate for the sending
 * player, with no payload written or read.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.EchoFeintServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class EchoFeintActivateC2S {
    public static void encode(EchoFeintActivateC2S msg, FriendlyByteBuf buf) {}
    public static EchoFeintActivateC2S decode(FriendlyByteBuf buf) { return new EchoFeintActivateC2S(); }

    public static void handle(EchoFeintActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Queued onto the server thread; the sender is fetched when the task runs and is passed on
        // as it is.
        context.enqueueWork(() -> EchoFeintServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
