/*
 * Handles a client request to unlock climbing claws. The server attempts the unlock, reads back
 * whether the player now has it, and answers that player with a SyncClimbingClawsUnlockS2C.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ClimbingClawsServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockClimbingClawsC2S {

    public UnlockClimbingClawsC2S() {}

    public static void encode(UnlockClimbingClawsC2S msg, FriendlyByteBuf buf) {}

    public static UnlockClimbingClawsC2S decode(FriendlyByteBuf buf) {
        return new UnlockClimbingClawsC2S();
    }

    /**
     * getSender is read before the task is queued. Inside the task, a null sender returns without
     * sending anything. Otherwise isUnlocked is checked after tryUnlock, so a refused attempt
     * still produces a reply carrying false.
     */
    public static void handle(UnlockClimbingClawsC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            ClimbingClawsServer.tryUnlock(sp);
            boolean unlocked = ClimbingClawsServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncClimbingClawsUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
