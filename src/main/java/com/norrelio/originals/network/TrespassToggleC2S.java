/*
 * An empty client-to-server request that asks TrespassServer.tryToggle to toggle trespass for the
 * sending player.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.TrespassServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class TrespassToggleC2S {
    public static void encode(TrespassToggleC2S msg, FriendlyByteBuf buf) {}
    public static TrespassToggleC2S decode(FriendlyByteBuf buf) { return new TrespassToggleC2S(); }

    /**
     * Each packet maps to one tryToggle call on the main thread. Any condition that refuses the
     * toggle lives in tryToggle, not in this handler.
     */
    public static void handle(TrespassToggleC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> TrespassServer.tryToggle(context.getSender()));
        context.setPacketHandled(true);
    }
}
