/*
 * Empty client request; handling defers LaunchServer.tryActivate for the sender to the server
 * thread and flags the packet handled.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.LaunchServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class LaunchActivateC2S {
    /**
     * The message has no fields, so encoding writes zero bytes.
     */
    public static void encode(LaunchActivateC2S msg, FriendlyByteBuf buf) {}
    public static LaunchActivateC2S decode(FriendlyByteBuf buf) { return new LaunchActivateC2S(); }

    public static void handle(LaunchActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> LaunchServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
