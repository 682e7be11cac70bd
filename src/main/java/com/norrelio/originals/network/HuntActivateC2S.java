/*
 * Payload-free request to run HuntServer.tryActivate for the sender; the player is read from the
 * context before queueing and checked on the server thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.HuntServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class HuntActivateC2S {
    public static void encode(HuntActivateC2S msg, FriendlyByteBuf buf) {}
    public static HuntActivateC2S decode(FriendlyByteBuf buf) { return new HuntActivateC2S(); }

    public static void handle(HuntActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer sender = context.getSender();
        context.enqueueWork(() -> {
            // With no sending player in the context, the queued task returns and nothing is
            // activated.
            if (sender == null) return;
            HuntServer.tryActivate(sender);
        });
        context.setPacketHandled(true);
    }
}
