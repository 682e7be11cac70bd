/*
 * An empty client-to-server request that toggles switcheroo mode for the sending player through
 * EchoServer.toggleSwitcherooMode.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.EchoServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ToggleEchoSwitcherooC2S {
    public static void encode(ToggleEchoSwitcherooC2S msg, FriendlyByteBuf buf) {}
    public static ToggleEchoSwitcherooC2S decode(FriendlyByteBuf buf) { return new ToggleEchoSwitcherooC2S(); }

    /**
     * Nothing is decoded, so every packet triggers one toggle. The sender is read on the main
     * thread and passed on without a null check here.
     */
    public static void handle(ToggleEchoSwitcherooC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> EchoServer.toggleSwitcherooMode(context.getSender()));
        context.setPacketHandled(true);
    }
}
