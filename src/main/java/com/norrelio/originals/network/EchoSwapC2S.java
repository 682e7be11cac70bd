/*
 * Empty client-to-server message that asks EchoServer to swap the sending player with their active
 * echo; no fields are encoded.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.EchoServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class EchoSwapC2S {
    public static void encode(EchoSwapC2S msg, FriendlyByteBuf buf) {}
    public static EchoSwapC2S decode(FriendlyByteBuf buf) { return new EchoSwapC2S(); }

    public static void handle(EchoSwapC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Runs on the server thread through enqueueWork, with the sender looked up inside the
        // task.
        context.enqueueWork(() -> EchoServer.trySwapWithActiveEcho(context.getSender()));
        context.setPacketHandled(true);
    }
}
