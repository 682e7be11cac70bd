/*
 * Empty message asking the server to begin a retarget through HunterPassiveServer.tryStartRetarget
 * for the sending player, run on the main server thread after a null check.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.HunterPassiveServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class HunterRetargetC2S {
    public static void encode(HunterRetargetC2S msg, FriendlyByteBuf buf) {}
    public static HunterRetargetC2S decode(FriendlyByteBuf buf) { return new HunterRetargetC2S(); }

    public static void handle(HunterRetargetC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The sender is captured here, on the thread that received the packet, and used later by
        // the queued task.
        ServerPlayer sender = context.getSender();
        context.enqueueWork(() -> {
            if (sender == null) return;
            HunterPassiveServer.tryStartRetarget(sender);
        });
        context.setPacketHandled(true);
    }
}
