/*
 * Client-to-server request with no payload. Its queued server task calls PainServer.tryUnlock for
 * the sender, then replies with a SyncPainUnlockS2C carrying PainServer.isUnlocked. The client
 * learns the outcome whether or not the unlock succeeded.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.PainServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockPainC2S {

    public UnlockPainC2S() {}

    public static void encode(UnlockPainC2S msg, FriendlyByteBuf buf) {}

    public static UnlockPainC2S decode(FriendlyByteBuf buf) {
        return new UnlockPainC2S();
    }

    public static void handle(UnlockPainC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            // If getSender returned null, the queued task stops here and no unlock or reply
            // happens for this packet.
            if (sp == null) return;
            PainServer.tryUnlock(sp);
            boolean unlocked = PainServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncPainUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
