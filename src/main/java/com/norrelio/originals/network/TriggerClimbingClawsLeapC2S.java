/*
 * An empty client-to-server request that triggers a climbing claws leap for the sending player
 * through ClimbingClawsServer.triggerLeap.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ClimbingClawsServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class TriggerClimbingClawsLeapC2S {
    public static void encode(TriggerClimbingClawsLeapC2S msg, FriendlyByteBuf buf) {}
    public static TriggerClimbingClawsLeapC2S decode(FriendlyByteBuf buf) { return new TriggerClimbingClawsLeapC2S(); }

    /**
     * The leap runs in a queued task on the main thread. getSender's result goes straight to
     * triggerLeap, and the packet is marked handled at once.
     */
    public static void handle(TriggerClimbingClawsLeapC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> ClimbingClawsServer.triggerLeap(context.getSender()));
        context.setPacketHandled(true);
    }
}
