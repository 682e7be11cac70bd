/*
 * Client-to-server request with no payload, processed in queued server work. It runs
 * DiveAttackServer.tryUnlock for the sender, then reports DiveAttackServer.isUnlocked back in a
 * SyncDiveAttackUnlockS2C. The reply is sent whether or not the unlock took place.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.DiveAttackServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockDiveAttackC2S {

    public UnlockDiveAttackC2S() {}

    /**
     * Nothing is encoded and decode builds a fresh empty instance, so every message of this type
     * is identical on the wire.
     */
    public static void encode(UnlockDiveAttackC2S msg, FriendlyByteBuf buf) {}

    public static UnlockDiveAttackC2S decode(FriendlyByteBuf buf) {
        return new UnlockDiveAttackC2S();
    }

    public static void handle(UnlockDiveAttackC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            DiveAttackServer.tryUnlock(sp);
            boolean unlocked = DiveAttackServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncDiveAttackUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
