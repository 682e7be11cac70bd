/*
 * Client-to-server request with no payload. The handler queues work that calls
 * SmoothLandingServer.tryUnlock for the sender, then sends a SyncSmoothLandingUnlockS2C with
 * SmoothLandingServer.isUnlocked as read after the attempt. The reply goes out whether or not
 * anything changed.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.SmoothLandingServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockSmoothLandingC2S {

    public UnlockSmoothLandingC2S() {}

    /**
     * No data is written, so decode reads nothing and each message only signals that a request was
     * made.
     */
    public static void encode(UnlockSmoothLandingC2S msg, FriendlyByteBuf buf) {}

    public static UnlockSmoothLandingC2S decode(FriendlyByteBuf buf) {
        return new UnlockSmoothLandingC2S();
    }

    public static void handle(UnlockSmoothLandingC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            SmoothLandingServer.tryUnlock(sp);
            boolean unlocked = SmoothLandingServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncSmoothLandingUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
