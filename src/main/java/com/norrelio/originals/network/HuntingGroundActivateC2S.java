/*
 * Carries no data; on receipt the server queues HuntingGroundServer.tryActivate for the sending
 * player and marks the packet handled straight away.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.HuntingGroundServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class HuntingGroundActivateC2S {
    public static void encode(HuntingGroundActivateC2S msg, FriendlyByteBuf buf) {}
    public static HuntingGroundActivateC2S decode(FriendlyByteBuf buf) { return new HuntingGroundActivateC2S(); }

    public static void handle(HuntingGroundActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // It is read before enqueueWork so the lambda closes over a fixed player; if that player
        // is null, the task does nothing.
        ServerPlayer sender = context.getSender();
        context.enqueueWork(() -> {
            if (sender == null) return;
            HuntingGroundServer.tryActivate(sender);
        });
        context.setPacketHandled(true);
    }
}
