/*
 * Carries a Fire Blast unlock request from client to server; the server tries the unlock and
 * echoes the current unlock flag to the requesting player.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.FireBlastServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockFireBlastC2S {

    public UnlockFireBlastC2S() {}

    /**
     * Nothing is written, and decode reads nothing, so both sides agree on an empty body.
     */
    public static void encode(UnlockFireBlastC2S msg, FriendlyByteBuf buf) {}

    public static UnlockFireBlastC2S decode(FriendlyByteBuf buf) {
        return new UnlockFireBlastC2S();
    }

    public static void handle(UnlockFireBlastC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp != null) {
                FireBlastServer.tryUnlock(sp);
                // Read after tryUnlock, so a refused or repeated request still yields the current
                // state rather than an assumed success.
                boolean unlocked = FireBlastServer.isUnlocked(sp);
                OriginalsNetwork.CHANNEL.sendTo(
                        new SyncFireBlastUnlockS2C(unlocked), sp.f_8906_.f_9742_,
                        NetworkDirection.PLAY_TO_CLIENT);
            }
        });
        c.setPacketHandled(true);
    }
}
