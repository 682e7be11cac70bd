/*
 * Empty toggle request; each packet received queues one RelayServer.tryToggle call for the sending
 * player on the server thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.RelayServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class RelayToggleC2S {
    public static void encode(RelayToggleC2S msg, FriendlyByteBuf buf) {}
    /**
     * Decode builds a new empty message because there is no state to restore.
     */
    public static RelayToggleC2S decode(FriendlyByteBuf buf) { return new RelayToggleC2S(); }

    public static void handle(RelayToggleC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> RelayServer.tryToggle(context.getSender()));
        context.setPacketHandled(true);
    }
}
