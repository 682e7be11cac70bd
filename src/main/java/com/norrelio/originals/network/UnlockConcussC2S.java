/*
 * Client request to unlock the Concuss trap, with an empty payload. On the server thread, handle
 * calls ConcussTrapServer.tryUnlock and then sends the sender SyncConcussUnlockS2C with the state
 * isUnlocked reports afterwards.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ConcussTrapServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockConcussC2S {
    public UnlockConcussC2S() {}
    public static void encode(UnlockConcussC2S msg, FriendlyByteBuf buf) {}
    public static UnlockConcussC2S decode(FriendlyByteBuf buf) { return new UnlockConcussC2S(); }
    public static void handle(UnlockConcussC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        // The null-sender check comes first, so nothing is unlocked or sent for a packet without a
        // server player.
        c.enqueueWork(() -> { if (sp == null) return;
                            ConcussTrapServer.tryUnlock(sp);
                            boolean unlocked = ConcussTrapServer.isUnlocked(sp);
            // The reply goes to this sender only, through sp.f_8906_.f_9742_ in the PLAY_TO_CLIENT
            // direction.
            OriginalsNetwork.CHANNEL.sendTo(new SyncConcussUnlockS2C(unlocked),
                sp.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT);
        });
        c.setPacketHandled(true);
    }
}
