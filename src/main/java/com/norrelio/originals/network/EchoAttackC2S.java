/*
 * Empty client-to-server message that asks EchoServer to attempt an echo attack for the sending
 * player; no fields are encoded.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.EchoServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class EchoAttackC2S {
    public static void encode(EchoAttackC2S msg, FriendlyByteBuf buf) {}
    public static EchoAttackC2S decode(FriendlyByteBuf buf) { return new EchoAttackC2S(); }

    public static void handle(EchoAttackC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Runs on the server thread through enqueueWork, with the sender looked up inside the
        // task.
        context.enqueueWork(() -> EchoServer.tryEchoAttack(context.getSender()));
        context.setPacketHandled(true);
    }
}
