/*
 * Empty request that makes the server run SyncArtificerUnlockStateV2S2C.syncTo for the sending
 * player on the main thread.
 */
package com.norrelio.originals.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class RequestArtificerGuiStateC2S {
    public static void encode(RequestArtificerGuiStateC2S msg, FriendlyByteBuf buf) {}
    public static RequestArtificerGuiStateC2S decode(FriendlyByteBuf buf) { return new RequestArtificerGuiStateC2S(); }

    public static void handle(RequestArtificerGuiStateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The reply is built by syncTo; this handler only picks the target player and defers the
        // call.
        context.enqueueWork(() -> SyncArtificerUnlockStateV2S2C.syncTo(context.getSender()));
        context.setPacketHandled(true);
    }
}
