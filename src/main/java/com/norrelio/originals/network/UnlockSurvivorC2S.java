/*
 * Asks the server to unlock Survivor for the sending player. After the attempt it replies with two
 * flags, the Survivor unlock state and the result of allOtherHunterSkillsUnlocked, then calls
 * SurvivorServer.syncState. The packet itself carries no data.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.SurvivorServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockSurvivorC2S {

    public UnlockSurvivorC2S() {}

    // ── codec -------------------------------------------------------
    public static void encode(UnlockSurvivorC2S msg, FriendlyByteBuf buf) {
        /* nothing to write → empty packet */
    }

    public static UnlockSurvivorC2S decode(FriendlyByteBuf buf) {
        return new UnlockSurvivorC2S();
    }

    // ── handler -----------------------------------------------------
    public static void handle(UnlockSurvivorC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();

        c.enqueueWork(() -> {
            if (sp == null) {
                return;
            }

            SurvivorServer.tryUnlock(sp);
            // Both flags are evaluated after tryUnlock, left to right, so they reflect the
            // attempt; syncState runs only after sendTo returns.
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncSurvivorUnlockS2C(
                            SurvivorServer.isUnlocked(sp),
                            SurvivorServer.allOtherHunterSkillsUnlocked(sp)
                    ),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
            SurvivorServer.syncState(sp);
        });
        // Set before the queued task runs, whether or not a sender exists.
        c.setPacketHandled(true);
    }
}
