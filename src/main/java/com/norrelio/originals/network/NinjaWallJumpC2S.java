/*
 * Payload-free signal from the client that asks OriginalsServerEvents.tryNinjaWallJump to act for
 * the sending player, run as queued work on the main server thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.OriginalsServerEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class NinjaWallJumpC2S {
    /**
     * Both codec methods are empty because the request carries no data.
     */
    public static void encode(NinjaWallJumpC2S msg, FriendlyByteBuf buf) {}
    public static NinjaWallJumpC2S decode(FriendlyByteBuf buf) { return new NinjaWallJumpC2S(); }

    public static void handle(NinjaWallJumpC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> OriginalsServerEvents.tryNinjaWallJump(context.getSender()));
        context.setPacketHandled(true);
    }
}
