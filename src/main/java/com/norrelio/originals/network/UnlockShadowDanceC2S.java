/*
 * Client-to-server request with no payload. On the server's work queue it runs
 * ShadowDanceServer.tryUnlock for the sending player, then replies with a SyncShadowDanceUnlockS2C
 * carrying ShadowDanceServer.isUnlocked. The reply is sent regardless of whether the attempt
 * succeeded.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ShadowDanceServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockShadowDanceC2S {

    public UnlockShadowDanceC2S() {}

    public static void encode(UnlockShadowDanceC2S msg, FriendlyByteBuf buf) {}

    public static UnlockShadowDanceC2S decode(FriendlyByteBuf buf) {
        return new UnlockShadowDanceC2S();
    }

    public static void handle(UnlockShadowDanceC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            // The sender was captured outside the task; a null value ends the task before
            // ShadowDanceServer is called or a reply is built.
            if (sp == null) return;
            ShadowDanceServer.tryUnlock(sp);
            boolean unlocked = ShadowDanceServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncShadowDanceUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
