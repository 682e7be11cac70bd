/*
 * A client request with no body for the Tri-Blast unlock. handle reads TriBlastServer.isUnlocked
 * for the sending player and replies to that player with a SyncTriBlastUnlockS2C.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.TriBlastServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestTriBlastUnlockC2S {
    public static void encode(RequestTriBlastUnlockC2S msg, FriendlyByteBuf buf) {
        // nothing
    }

    public static RequestTriBlastUnlockC2S decode(FriendlyByteBuf buf) {
        return new RequestTriBlastUnlockC2S();
    }

    public static void handle(RequestTriBlastUnlockC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();

        // The lookup runs on the server thread via enqueueWork. A null sender means nothing is
        // sent, while setPacketHandled below still marks the packet handled.
        c.enqueueWork(() -> {
            if (sp == null) return;
            boolean unlocked = TriBlastServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncTriBlastUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });

        c.setPacketHandled(true);
    }
}
