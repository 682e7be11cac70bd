/*
 * Empty client-to-server message that makes EchoSlashServer try to activate for the sending
 * player, with no payload written or read.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.EchoSlashServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class EchoSlashActivateC2S {
    public static void encode(EchoSlashActivateC2S msg, FriendlyByteBuf buf) {}
    public static EchoSlashActivateC2S decode(FriendlyByteBuf buf) { return new EchoSlashActivateC2S(); }

    public static void handle(EchoSlashActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Queued onto the server thread; the sender is fetched when the task runs and is passed on
        // as it is.
        context.enqueueWork(() -> EchoSlashServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
