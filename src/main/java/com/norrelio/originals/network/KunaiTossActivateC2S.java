/*
 * No-payload packet whose handler queues KunaiTossServer.tryActivate, with the sending player,
 * onto the main server thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.KunaiTossServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class KunaiTossActivateC2S {
    public static void encode(KunaiTossActivateC2S msg, FriendlyByteBuf buf) {}
    public static KunaiTossActivateC2S decode(FriendlyByteBuf buf) { return new KunaiTossActivateC2S(); }

    public static void handle(KunaiTossActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // getSender is called inside the task, when the queued work runs, not when the packet
        // arrives.
        context.enqueueWork(() -> KunaiTossServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
