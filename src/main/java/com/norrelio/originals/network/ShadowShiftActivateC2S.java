/*
 * Client-to-server request with no payload: the packet's arrival alone asks the server to try
 * activating Shadow Shift for the sending player, with the call run on the server's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ShadowShiftServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ShadowShiftActivateC2S {
    /**
     * Nothing is written, so decode reads nothing back and just returns a fresh instance.
     */
    public static void encode(ShadowShiftActivateC2S msg, FriendlyByteBuf buf) {}
    public static ShadowShiftActivateC2S decode(FriendlyByteBuf buf) { return new ShadowShiftActivateC2S(); }

    public static void handle(ShadowShiftActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> ShadowShiftServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
