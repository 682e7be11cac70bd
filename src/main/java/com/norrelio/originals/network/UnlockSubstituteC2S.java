/*
 * Client-to-server request with no payload. In queued server work it runs
 * SubstituteServer.tryUnlock for the sending player, then answers with a SyncSubstituteUnlockS2C
 * carrying SubstituteServer.isUnlocked. A failed attempt still produces that answer.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.SubstituteServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockSubstituteC2S {

    public UnlockSubstituteC2S() {}

    public static void encode(UnlockSubstituteC2S msg, FriendlyByteBuf buf) {}

    public static UnlockSubstituteC2S decode(FriendlyByteBuf buf) {
        return new UnlockSubstituteC2S();
    }

    public static void handle(UnlockSubstituteC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            // A null sender, read before queuing, makes the task return without contacting
            // SubstituteServer or sending any reply.
            if (sp == null) return;
            SubstituteServer.tryUnlock(sp);
            boolean unlocked = SubstituteServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncSubstituteUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
