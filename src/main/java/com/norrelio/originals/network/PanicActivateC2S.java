/*
 * Carries no data: receiving the message is itself the request to run PanicServer.tryActivate for
 * the sender. The sender is read from the context inside the queued task and passed straight
 * through.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.PanicServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class PanicActivateC2S {
    public static void encode(PanicActivateC2S msg, FriendlyByteBuf buf) {}
    public static PanicActivateC2S decode(FriendlyByteBuf buf) { return new PanicActivateC2S(); }

    public static void handle(PanicActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> PanicServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
