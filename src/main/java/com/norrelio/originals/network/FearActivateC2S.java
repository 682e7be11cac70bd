/*
 * Payload-free message from client to server; handling it queues FearServer.tryActivate for the
 * sender on the main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.FearServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class FearActivateC2S {
    public static void encode(FearActivateC2S msg, FriendlyByteBuf buf) {}
    public static FearActivateC2S decode(FriendlyByteBuf buf) { return new FearActivateC2S(); }

    public static void handle(FearActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> FearServer.tryActivate(context.getSender()));
        // setPacketHandled(true) tells the network layer the message was consumed, even though the
        // queued work runs later.
        context.setPacketHandled(true);
    }
}
