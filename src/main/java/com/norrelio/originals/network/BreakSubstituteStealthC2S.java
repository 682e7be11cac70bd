/*
 * Empty client-to-server message that asks SubstituteServer to break the sending player's stealth
 * on the server thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.SubstituteServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class BreakSubstituteStealthC2S {
    public static void encode(BreakSubstituteStealthC2S msg, FriendlyByteBuf buf) {}
    public static BreakSubstituteStealthC2S decode(FriendlyByteBuf buf) { return new BreakSubstituteStealthC2S(); }

    public static void handle(BreakSubstituteStealthC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // getSender is called inside the queued task, and its result goes straight to
        // breakStealthOnAction.
        context.enqueueWork(() -> SubstituteServer.breakStealthOnAction(context.getSender()));
        context.setPacketHandled(true);
    }
}
