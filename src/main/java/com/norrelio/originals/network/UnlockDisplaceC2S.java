/*
 * Client-to-server request with no payload, handled on the server's work queue. It calls
 * DisplaceServer.tryUnlock for the sending player, then reads DisplaceServer.isUnlocked and sends
 * that flag back in a SyncDisplaceUnlockS2C. The client therefore gets the current state even when
 * the attempt changes nothing.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.DisplaceServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockDisplaceC2S {

    public UnlockDisplaceC2S() {}

    /**
     * No fields are written, so decode reads nothing back; the arrival of the message is the whole
     * request.
     */
    public static void encode(UnlockDisplaceC2S msg, FriendlyByteBuf buf) {}

    public static UnlockDisplaceC2S decode(FriendlyByteBuf buf) {
        return new UnlockDisplaceC2S();
    }

    public static void handle(UnlockDisplaceC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            DisplaceServer.tryUnlock(sp);
            boolean unlocked = DisplaceServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncDisplaceUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
