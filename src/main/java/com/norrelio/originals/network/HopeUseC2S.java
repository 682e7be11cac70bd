/*
 * Empty client-to-server message that, once handled, hands the sender to HopeServer.tryUse on the
 * server thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.HopeServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class HopeUseC2S {
    public static void encode(HopeUseC2S msg, FriendlyByteBuf buf) {}
    public static HopeUseC2S decode(FriendlyByteBuf buf) { return new HopeUseC2S(); }

    public static void handle(HopeUseC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> HopeServer.tryUse(context.getSender()));
        // The packet is marked handled at once, and the queued use runs afterwards.
        context.setPacketHandled(true);
    }
}
