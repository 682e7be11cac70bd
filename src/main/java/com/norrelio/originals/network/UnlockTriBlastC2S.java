/*
 * Client request without a payload that makes the server try the Tri Blast unlock for its sender
 * and return the resulting flag in a SyncTriBlastUnlockS2C.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.TriBlastServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockTriBlastC2S {

    public UnlockTriBlastC2S() {}

    public static void encode(UnlockTriBlastC2S msg, FriendlyByteBuf buf) {}

    public static UnlockTriBlastC2S decode(FriendlyByteBuf buf) {
        return new UnlockTriBlastC2S();
    }

    public static void handle(UnlockTriBlastC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        // Executed later on the server thread; a null sender skips both the unlock and the reply.
        c.enqueueWork(() -> {
            if (sp != null) {
                TriBlastServer.tryUnlock(sp);
                // Taken after the attempt, so the reply reports the server's state, not an assumed
                // success.
                boolean unlocked = TriBlastServer.isUnlocked(sp);
                OriginalsNetwork.CHANNEL.sendTo(
                        new SyncTriBlastUnlockS2C(unlocked), sp.f_8906_.f_9742_,
                        NetworkDirection.PLAY_TO_CLIENT);
            }
        });
        c.setPacketHandled(true);
    }
}
