package com.telmerex.network;

import com.telmerex.common.ClassData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Champions Compendium — Network: Client → Server (RequestClassC2S)
 *
 * Sent by the client when it needs to refresh its cached class.
 * No payload — the server responds by sending a SyncClassS2C.
 */
public class RequestClassC2S {

    /**
     * No payload in either direction; encode and decode must stay empty on both sides.
     */
    public static void encode(RequestClassC2S msg, FriendlyByteBuf buf) {}

    public static RequestClassC2S decode(FriendlyByteBuf buf) { return new RequestClassC2S(); }

    /**
     * Pushes the player's current raw class data to their client via
     * SyncClassS2C.
     */
    public static void syncToClient(ServerPlayer player) {
        // The null guard lets callers pass a context's getSender() result directly.
        if (player == null) return;
        CCNetwork.CHANNEL.sendTo(
            new SyncClassS2C(ClassData.getRaw(player)),
            player.f_8906_.f_9742_,
            NetworkDirection.PLAY_TO_CLIENT
        );
    }

    /**
     * The reply goes only to the sender; with no payload there is nothing to validate.
     */
    public static void handle(RequestClassC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer sender = context.getSender();

        context.enqueueWork(() -> {
            if (sender == null) return;
            syncToClient(sender);
        });

        context.setPacketHandled(true);
    }
}
