/*
 * Client-to-server request with no payload. Its handler queues a task that calls
 * EchoSlashServer.tryUnlock for the sender and then sends a SyncEchoSlashUnlockS2C with
 * EchoSlashServer.isUnlocked. The client is told the resulting state even on failure.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.EchoSlashServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockEchoSlashC2S {

    public UnlockEchoSlashC2S() {}

    /**
     * The message has no fields, so encode writes nothing and decode consumes nothing from the
     * buffer.
     */
    public static void encode(UnlockEchoSlashC2S msg, FriendlyByteBuf buf) {}

    public static UnlockEchoSlashC2S decode(FriendlyByteBuf buf) {
        return new UnlockEchoSlashC2S();
    }

    public static void handle(UnlockEchoSlashC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            EchoSlashServer.tryUnlock(sp);
            boolean unlocked = EchoSlashServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncEchoSlashUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
