/*
 * Client-to-server request with no payload: the packet's arrival alone asks the server to try
 * activating Substitute for the sending player, with the call run on the server's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.SubstituteServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SubstituteActivateC2S {
    /**
     * Nothing is written, so decode reads nothing back and just returns a fresh instance.
     */
    public static void encode(SubstituteActivateC2S msg, FriendlyByteBuf buf) {}
    public static SubstituteActivateC2S decode(FriendlyByteBuf buf) { return new SubstituteActivateC2S(); }

    public static void handle(SubstituteActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> SubstituteServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
