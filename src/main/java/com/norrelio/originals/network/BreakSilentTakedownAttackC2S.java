/*
 * Empty message that, on the server thread, registers an attack attempt with SilentTakedownServer
 * and then breaks Climbing Claws stealth for the same sender.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ClimbingClawsServer;
import com.norrelio.originals.server.SilentTakedownServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class BreakSilentTakedownAttackC2S {
    public static void encode(BreakSilentTakedownAttackC2S msg, FriendlyByteBuf buf) {}
    public static BreakSilentTakedownAttackC2S decode(FriendlyByteBuf buf) { return new BreakSilentTakedownAttackC2S(); }

    public static void handle(BreakSilentTakedownAttackC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer sender = context.getSender();
        // Both calls run in one queued task in this order, and neither runs when the sender is
        // null.
        context.enqueueWork(() -> {
            if (sender == null) return;
            // Sent on an attack input while Silent Takedown or Shadow Leap (Climbing Claws) stealth is on.
            SilentTakedownServer.registerAttackAttempt(sender);
            ClimbingClawsServer.breakStealthOnSkillUse(sender);
        });
        context.setPacketHandled(true);
    }
}
