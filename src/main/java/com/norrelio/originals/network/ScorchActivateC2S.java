/*
 * Empty activation message; on receipt the server queues ScorchServer.tryActivate for the sender
 * and marks the packet handled.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ScorchServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ScorchActivateC2S {
    public static void encode(ScorchActivateC2S msg, FriendlyByteBuf buf) {}
    public static ScorchActivateC2S decode(FriendlyByteBuf buf) { return new ScorchActivateC2S(); }

    public static void handle(ScorchActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The call is deferred through enqueueWork so ScorchServer runs on the server thread, not
        // the network thread.
        context.enqueueWork(() -> ScorchServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
