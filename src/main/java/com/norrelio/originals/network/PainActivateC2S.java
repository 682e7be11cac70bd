/*
 * Empty message whose handler queues PainServer.tryActivate for the sender on the server thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.PainServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class PainActivateC2S {
    public static void encode(PainActivateC2S msg, FriendlyByteBuf buf) {}
    public static PainActivateC2S decode(FriendlyByteBuf buf) { return new PainActivateC2S(); }

    public static void handle(PainActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Running the call through enqueueWork keeps game state changes on the main thread.
        context.enqueueWork(() -> PainServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
