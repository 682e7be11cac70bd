/*
 * Client-to-server request with no payload. Its handler queues a task that calls
 * TrespassServer.tryUnlock for the sender, then sends back a SyncTrespassUnlockS2C holding
 * TrespassServer.isUnlocked. The client gets the state after the attempt either way.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.TrespassServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockTrespassC2S {

    public UnlockTrespassC2S() {}

    /**
     * The message has no fields, so encode writes nothing and decode consumes no bytes from the
     * buffer.
     */
    public static void encode(UnlockTrespassC2S msg, FriendlyByteBuf buf) {}

    public static UnlockTrespassC2S decode(FriendlyByteBuf buf) {
        return new UnlockTrespassC2S();
    }

    public static void handle(UnlockTrespassC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            TrespassServer.tryUnlock(sp);
            boolean unlocked = TrespassServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncTrespassUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
