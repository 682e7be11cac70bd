/*
 * Empty request that triggers FireBlastServer.tryActivate for the player who sent it, run as
 * queued work on the server thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.FireBlastServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class FireBlastActivateC2S {
    /**
     * encode writes nothing and decode returns a fresh instance, so the packet's arrival is the
     * whole message.
     */
    public static void encode(FireBlastActivateC2S msg, FriendlyByteBuf buf) {}
    public static FireBlastActivateC2S decode(FriendlyByteBuf buf) { return new FireBlastActivateC2S(); }

    public static void handle(FireBlastActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> FireBlastServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
