/*
 * Client-to-server request with no payload: the packet's arrival asks the server to try activating
 * Smokescreen for the sender, with the call run on the server's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.SmokescreenServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SmokescreenActivateC2S {
    public static void encode(SmokescreenActivateC2S msg, FriendlyByteBuf buf) {}
    public static SmokescreenActivateC2S decode(FriendlyByteBuf buf) { return new SmokescreenActivateC2S(); }

    public static void handle(SmokescreenActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The sender is read once, before the work is queued, and the lambda reuses that captured
        // reference.
        ServerPlayer sender = context.getSender();
        context.enqueueWork(() -> {
            // A null sender ends the task without calling tryActivate.
            if (sender == null) return;
            SmokescreenServer.tryActivate(sender);
        });
        context.setPacketHandled(true);
    }
}
