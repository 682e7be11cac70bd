/*
 * An empty client-to-server request that asks the server to toggle the sending player's artificer
 * PvP mode through ArtificerServer.togglePvpMode.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ArtificerServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ToggleArtificerPvpModeV2C2S {
    public static void encode(ToggleArtificerPvpModeV2C2S msg, FriendlyByteBuf buf) {}
    public static ToggleArtificerPvpModeV2C2S decode(FriendlyByteBuf buf) { return new ToggleArtificerPvpModeV2C2S(); }

    /**
     * getSender is called inside the queued task on the main thread. Its result goes to
     * togglePvpMode with no null check here.
     */
    public static void handle(ToggleArtificerPvpModeV2C2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> ArtificerServer.togglePvpMode(context.getSender()));
        context.setPacketHandled(true);
    }
}
