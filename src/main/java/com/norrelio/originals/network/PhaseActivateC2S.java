/*
 * No-data client-to-server message; each one received schedules PhaseServer.tryActivate for the
 * player who sent it.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.PhaseServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class PhaseActivateC2S {
    public static void encode(PhaseActivateC2S msg, FriendlyByteBuf buf) {}
    public static PhaseActivateC2S decode(FriendlyByteBuf buf) { return new PhaseActivateC2S(); }

    public static void handle(PhaseActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> PhaseServer.tryActivate(context.getSender()));
        // This is set before the queued work runs, so the network layer treats the message as
        // consumed.
        context.setPacketHandled(true);
    }
}
