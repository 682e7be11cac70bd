/*
 * Client-to-server request with no payload. Queued server work runs RelayServer.tryUnlock for the
 * sender, then sends back a SyncRelayUnlockS2C holding RelayServer.isUnlocked. The reply is sent
 * whether or not the attempt unlocked anything.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.RelayServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockRelayC2S {

    public UnlockRelayC2S() {}

    /**
     * The message carries no data, so encode writes nothing and decode reads nothing.
     */
    public static void encode(UnlockRelayC2S msg, FriendlyByteBuf buf) {}

    public static UnlockRelayC2S decode(FriendlyByteBuf buf) {
        return new UnlockRelayC2S();
    }

    public static void handle(UnlockRelayC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            RelayServer.tryUnlock(sp);
            boolean unlocked = RelayServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncRelayUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
