/*
 * Hope unlock query: the server replies to the sending player with SyncHopeUnlockS2C holding
 * HopeServer.isUnlocked and HopeServer.allOtherCursedSkillsUnlocked, then calls
 * HopeServer.syncState for that player.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.HopeServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestHopeUnlockC2S {

    public static void encode(RequestHopeUnlockC2S msg, FriendlyByteBuf buf) {
        // no payload
    }

    public static RequestHopeUnlockC2S decode(FriendlyByteBuf buf) {
        return new RequestHopeUnlockC2S();
    }

    public static void handle(RequestHopeUnlockC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            // Both flags are computed in the same task on the server thread, so the reply reflects
            // a single point in the game state.
            boolean unlocked = HopeServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncHopeUnlockS2C(unlocked, HopeServer.allOtherCursedSkillsUnlocked(sp)),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
            // This is called after the unlock reply in the same task, so both happen for each
            // request with a non-null sender.
            HopeServer.syncState(sp);
        });
        c.setPacketHandled(true);
    }
}
