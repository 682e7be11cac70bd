/*
 * Signals, with an empty payload, that the sender's Wolf's Fury missed; on the server thread,
 * handle calls SkillHandler.clearWolfsFuryOnMiss for that player and skips contexts with no
 * sender.
 */
package com.telmerex.network;

import com.telmerex.server.SkillHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: the player's Wolf's Fury missed; the server clears the Wolf's Fury state.
 * See SkillHandler.clearWolfsFuryOnMiss.
 */
public class WolfsFuryMissC2S {

    public WolfsFuryMissC2S() {}

    /**
     * Nothing is written, so decode reads nothing and just builds a new instance.
     */
    public static void encode(WolfsFuryMissC2S msg, FriendlyByteBuf buf) {}

    public static WolfsFuryMissC2S decode(FriendlyByteBuf buf) {
        return new WolfsFuryMissC2S();
    }

    public static void handle(WolfsFuryMissC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer player = c.getSender();
        c.enqueueWork(() -> {
            if (player == null) return;
            SkillHandler.clearWolfsFuryOnMiss(player);
        });
        c.setPacketHandled(true);
    }
}
