/*
 * Signal packet with no fields; the server answers it by queueing HellfireServer.tryActivate for
 * the sending player on the main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.HellfireServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class HellfireActivateC2S {
    public static void encode(HellfireActivateC2S msg, FriendlyByteBuf buf) {}
    public static HellfireActivateC2S decode(FriendlyByteBuf buf) { return new HellfireActivateC2S(); }

    public static void handle(HellfireActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The call is queued rather than made directly because packet handlers run on the network
        // thread.
        context.enqueueWork(() -> HellfireServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
