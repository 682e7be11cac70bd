/*
 * Payload-free message; handling queues MagitechSupplierServer.tryActivate for the sender on the
 * server thread and marks the packet handled.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.MagitechSupplierServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class PlaceMagitechSupplierC2S {
    /**
     * Nothing is written or read, so any instance is equivalent to any other.
     */
    public static void encode(PlaceMagitechSupplierC2S msg, FriendlyByteBuf buf) {}
    public static PlaceMagitechSupplierC2S decode(FriendlyByteBuf buf) { return new PlaceMagitechSupplierC2S(); }

    public static void handle(PlaceMagitechSupplierC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> MagitechSupplierServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
