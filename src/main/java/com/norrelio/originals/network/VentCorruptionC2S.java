/*
 * Client-to-server request with no payload whose handler queues CursedServer.tryVent with the
 * packet's sender and marks the packet handled. The sender is read inside the queued task, and
 * nothing is sent back from here.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.CursedServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class VentCorruptionC2S {
    public static void encode(VentCorruptionC2S msg, FriendlyByteBuf buf) {}
    public static VentCorruptionC2S decode(FriendlyByteBuf buf) { return new VentCorruptionC2S(); }

    public static void handle(VentCorruptionC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> CursedServer.tryVent(context.getSender()));
        context.setPacketHandled(true);
    }
}
