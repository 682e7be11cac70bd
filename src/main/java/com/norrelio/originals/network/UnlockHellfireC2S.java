/*
 * Empty client request to unlock Hellfire for its sender; the server attempts it on the main
 * thread and returns the resulting flag in a SyncHellfireUnlockS2C.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.HellfireServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockHellfireC2S {

    public UnlockHellfireC2S() {}

    public static void encode(UnlockHellfireC2S msg, FriendlyByteBuf buf) {}

    public static UnlockHellfireC2S decode(FriendlyByteBuf buf) {
        // Returns a fresh instance without reading, matching encode, which writes no bytes.
        return new UnlockHellfireC2S();
    }

    public static void handle(UnlockHellfireC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp != null) {
                HellfireServer.tryUnlock(sp);
                boolean unlocked = HellfireServer.isUnlocked(sp);
                OriginalsNetwork.CHANNEL.sendTo(
                        new SyncHellfireUnlockS2C(unlocked), sp.f_8906_.f_9742_,
                        NetworkDirection.PLAY_TO_CLIENT);
            }
        });
        // Called outside the lambda so the packet is marked handled at once, before the queued
        // work runs.
        c.setPacketHandled(true);
    }
}
