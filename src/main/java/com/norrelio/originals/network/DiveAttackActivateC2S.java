/*
 * Empty client-to-server message that makes DiveAttackServer try to activate for the sending
 * player, with no payload written or read.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.DiveAttackServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class DiveAttackActivateC2S {
    public static void encode(DiveAttackActivateC2S msg, FriendlyByteBuf buf) {}
    public static DiveAttackActivateC2S decode(FriendlyByteBuf buf) { return new DiveAttackActivateC2S(); }

    public static void handle(DiveAttackActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Queued onto the server thread; the sender is fetched when the task runs and is passed on
        // as it is.
        context.enqueueWork(() -> DiveAttackServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
