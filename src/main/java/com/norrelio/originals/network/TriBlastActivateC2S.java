/*
 * An empty client-to-server request that asks TriBlastServer.tryActivate to fire the tri-blast for
 * the sending player.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.TriBlastServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class TriBlastActivateC2S {
    public static void encode(TriBlastActivateC2S msg, FriendlyByteBuf buf) {}
    public static TriBlastActivateC2S decode(FriendlyByteBuf buf) { return new TriBlastActivateC2S(); }

    /**
     * Activation is queued onto the main thread, and any check on whether the player may fire is
     * left to tryActivate. No reply is sent from here.
     */
    public static void handle(TriBlastActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> TriBlastServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
