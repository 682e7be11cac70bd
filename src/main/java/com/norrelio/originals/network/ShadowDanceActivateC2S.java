/*
 * Client-to-server request with no payload: the packet's arrival alone asks the server to try
 * activating Shadow Dance for the sending player, with the call run on the server's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ShadowDanceServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ShadowDanceActivateC2S {
    /**
     * Nothing is written, so decode reads nothing back and just returns a fresh instance.
     */
    public static void encode(ShadowDanceActivateC2S msg, FriendlyByteBuf buf) {}
    public static ShadowDanceActivateC2S decode(FriendlyByteBuf buf) { return new ShadowDanceActivateC2S(); }

    public static void handle(ShadowDanceActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> ShadowDanceServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
