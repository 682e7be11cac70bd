/*
 * Empty client signal that makes the server run ProjectionalLeapServer.tryActivate for the sending
 * player, queued onto the main thread instead of run where the packet was received.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ProjectionalLeapServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ProjectionalLeapActivateC2S {
    public static void encode(ProjectionalLeapActivateC2S msg, FriendlyByteBuf buf) {}
    public static ProjectionalLeapActivateC2S decode(FriendlyByteBuf buf) { return new ProjectionalLeapActivateC2S(); }

    public static void handle(ProjectionalLeapActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> ProjectionalLeapServer.tryActivate(context.getSender()));
        // The packet is marked handled immediately, and the leap call happens when the queued task
        // runs.
        context.setPacketHandled(true);
    }
}
