/*
 * Client-to-server request with no payload. Handled in queued server work, it calls
 * PanicServer.tryUnlock for the sending player and then sends PanicServer.isUnlocked back in a
 * SyncPanicUnlockS2C. The reply goes out even if nothing changed.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.PanicServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockPanicC2S {

    public UnlockPanicC2S() {}

    /**
     * Encode writes nothing and decode returns a new empty instance, so all instances of this
     * message are interchangeable.
     */
    public static void encode(UnlockPanicC2S msg, FriendlyByteBuf buf) {}

    public static UnlockPanicC2S decode(FriendlyByteBuf buf) {
        return new UnlockPanicC2S();
    }

    public static void handle(UnlockPanicC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            PanicServer.tryUnlock(sp);
            boolean unlocked = PanicServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncPanicUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
