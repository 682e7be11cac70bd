/*
 * Empty request that the server handles by queueing ArcaneTurretServer.tryActivate for the sending
 * player on the main server thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ArcaneTurretServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class PlaceArcaneConstructC2S {
    public static void encode(PlaceArcaneConstructC2S msg, FriendlyByteBuf buf) {}
    public static PlaceArcaneConstructC2S decode(FriendlyByteBuf buf) { return new PlaceArcaneConstructC2S(); }

    public static void handle(PlaceArcaneConstructC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The sender is fetched when the task runs and passed straight to tryActivate.
        context.enqueueWork(() -> ArcaneTurretServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
