/*
 * Empty client-to-server message that asks ArcaneTurretServer to cycle the sender's selected
 * construct type; encode and decode carry no fields.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ArcaneTurretServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class CycleArcaneConstructC2S {
    public static void encode(CycleArcaneConstructC2S msg, FriendlyByteBuf buf) {}
    public static CycleArcaneConstructC2S decode(FriendlyByteBuf buf) { return new CycleArcaneConstructC2S(); }

    public static void handle(CycleArcaneConstructC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The cycle runs in the queued server-thread task, and the packet is marked handled at
        // once, before that task has run.
        context.enqueueWork(() -> ArcaneTurretServer.tryCycleSelectedType(context.getSender()));
        context.setPacketHandled(true);
    }
}
