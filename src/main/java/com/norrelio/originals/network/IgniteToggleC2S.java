/*
 * Empty toggle request; the handler runs IgniteServer.tryToggle for the sender on the server
 * thread, so each received packet asks for one toggle.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.IgniteServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class IgniteToggleC2S {
    public static void encode(IgniteToggleC2S msg, FriendlyByteBuf buf) {}
    /**
     * Nothing is read, so decode always yields a new empty instance.
     */
    public static IgniteToggleC2S decode(FriendlyByteBuf buf) { return new IgniteToggleC2S(); }

    public static void handle(IgniteToggleC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> IgniteServer.tryToggle(context.getSender()));
        context.setPacketHandled(true);
    }
}
