/*
 * Payload-free request from the client; the server responds by queueing
 * ClimbingClawsServer.syncState for the sender, run on the main server thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ClimbingClawsServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class RequestClimbingClawsStateC2S {
    public static void encode(RequestClimbingClawsStateC2S msg, FriendlyByteBuf buf) {}
    public static RequestClimbingClawsStateC2S decode(FriendlyByteBuf buf) { return new RequestClimbingClawsStateC2S(); }

    public static void handle(RequestClimbingClawsStateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The call is queued so syncState runs on the server thread rather than the network
        // thread.
        context.enqueueWork(() -> ClimbingClawsServer.syncState(context.getSender()));
        context.setPacketHandled(true);
    }
}
