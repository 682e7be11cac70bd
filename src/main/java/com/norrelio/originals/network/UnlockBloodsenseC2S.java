/*
 * Client request to unlock Bloodsense, with no payload. On the server thread, handle calls
 * BloodsenseServer.tryUnlock, then replies with SyncBloodsenseUnlockS2C carrying whatever
 * BloodsenseServer.isUnlocked now reports.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.BloodsenseServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockBloodsenseC2S {
    public UnlockBloodsenseC2S() {}

    /**
     * Nothing is written, and decode reads nothing, so the packet's arrival alone is the request.
     */
    public static void encode(UnlockBloodsenseC2S msg, FriendlyByteBuf buf) {}

    public static UnlockBloodsenseC2S decode(FriendlyByteBuf buf) {
        return new UnlockBloodsenseC2S();
    }

    public static void handle(UnlockBloodsenseC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            BloodsenseServer.tryUnlock(sp);
            // Reading the state after tryUnlock means the reply reflects the outcome, including a
            // refused unlock.
            boolean unlocked = BloodsenseServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(new SyncBloodsenseUnlockS2C(unlocked),
                sp.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT);
        });
        c.setPacketHandled(true);
    }
}
