/*
 * Payload-free request that queues ResentmentServer.tryActivate for the sending player onto the
 * main server thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ResentmentServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ResentmentActivateC2S {
    /**
     * The empty codec means the packet's arrival is the only information it carries.
     */
    public static void encode(ResentmentActivateC2S msg, FriendlyByteBuf buf) {}
    public static ResentmentActivateC2S decode(FriendlyByteBuf buf) { return new ResentmentActivateC2S(); }

    public static void handle(ResentmentActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> ResentmentServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
