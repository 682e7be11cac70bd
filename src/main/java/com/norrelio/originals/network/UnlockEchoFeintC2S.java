/*
 * Client-to-server request with no payload. Queued on the server, its handler calls
 * EchoFeintServer.tryUnlock for the sending player and then answers with a SyncEchoFeintUnlockS2C
 * carrying EchoFeintServer.isUnlocked. The answer reflects the state after the attempt.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.EchoFeintServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockEchoFeintC2S {

    public UnlockEchoFeintC2S() {}

    public static void encode(UnlockEchoFeintC2S msg, FriendlyByteBuf buf) {}

    public static UnlockEchoFeintC2S decode(FriendlyByteBuf buf) {
        return new UnlockEchoFeintC2S();
    }

    public static void handle(UnlockEchoFeintC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            // A null sender makes the queued task return before any unlock call or reply;
            // setPacketHandled still runs outside the task.
            if (sp == null) return;
            EchoFeintServer.tryUnlock(sp);
            boolean unlocked = EchoFeintServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncEchoFeintUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
