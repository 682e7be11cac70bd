/*
 * No-payload message; its handler schedules RecursiveRewindServer.tryActivate for the sender on
 * the main server thread and marks the packet handled.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.RecursiveRewindServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class RecursiveRewindActivateC2S {
    public static void encode(RecursiveRewindActivateC2S msg, FriendlyByteBuf buf) {}
    public static RecursiveRewindActivateC2S decode(FriendlyByteBuf buf) { return new RecursiveRewindActivateC2S(); }

    public static void handle(RecursiveRewindActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The queued lambda reads getSender when it executes and hands the result on unchanged.
        context.enqueueWork(() -> RecursiveRewindServer.tryActivate(context.getSender()));
        context.setPacketHandled(true);
    }
}
