/*
 * An empty client-to-server packet whose handler clears Agility for the sending player on the
 * server thread. Encoding writes nothing and decoding reads nothing, so only the packet's
 * registered id matters.
 */
package com.telmerex.network;

import com.telmerex.server.SkillHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S packet to cancel Agility (manual deactivation).
 */
public class AgilityCancelC2S {
    public static void encode(AgilityCancelC2S msg, FriendlyByteBuf buf) {}
    public static AgilityCancelC2S decode(FriendlyByteBuf buf) { return new AgilityCancelC2S(); }

    public static void handle(AgilityCancelC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer player = c.getSender();
        c.enqueueWork(() -> {
            if (player == null) return;
            SkillHandler.clearAgility(player);
        });
        // The packet is marked handled at once; the queued work runs later.
        c.setPacketHandled(true);
    }
}
