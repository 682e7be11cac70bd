/*
 * Empty client-to-server signal whose handler hands the sending player to
 * ExtinguishServer.tryActivate on the main server thread and marks the packet handled.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ExtinguishServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ExtinguishActivateC2S {
    public static void encode(ExtinguishActivateC2S msg, FriendlyByteBuf buf) {}
    public static ExtinguishActivateC2S decode(FriendlyByteBuf buf) { return new ExtinguishActivateC2S(); }

    public static void handle(ExtinguishActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork moves the call off the network thread, so game state is changed only on the
        // server thread.
        context.enqueueWork(() -> ExtinguishServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
