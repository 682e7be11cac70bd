/*
 * Client-to-server request with no payload. Queued server work calls ShadowShiftServer.tryUnlock
 * for the sender and then sends a SyncShadowShiftUnlockS2C holding ShadowShiftServer.isUnlocked.
 * The client is informed of the resulting state whether or not it changed.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ShadowShiftServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockShadowShiftC2S {

    public UnlockShadowShiftC2S() {}

    /**
     * Encode writes nothing and decode creates a fresh empty instance, so the packet's arrival is
     * the entire request.
     */
    public static void encode(UnlockShadowShiftC2S msg, FriendlyByteBuf buf) {}

    public static UnlockShadowShiftC2S decode(FriendlyByteBuf buf) {
        return new UnlockShadowShiftC2S();
    }

    public static void handle(UnlockShadowShiftC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            ShadowShiftServer.tryUnlock(sp);
            boolean unlocked = ShadowShiftServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncShadowShiftUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
