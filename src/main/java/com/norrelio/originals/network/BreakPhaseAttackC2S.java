/*
 * Tells the server that the sending player tried to attack the entity with the given id, and
 * passes both to PhaseServer.onAttackAttempt on the server work queue. The id is the whole
 * payload: encode writes it and decode reads it back, and it is passed on as read. A null sender
 * ends the queued task without a call.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.PhaseServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class BreakPhaseAttackC2S {
    private final int targetEntityId;

    public BreakPhaseAttackC2S(int targetEntityId) {
        this.targetEntityId = targetEntityId;
    }

    public static void encode(BreakPhaseAttackC2S msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.targetEntityId);
    }

    public static BreakPhaseAttackC2S decode(FriendlyByteBuf buf) {
        return new BreakPhaseAttackC2S(buf.m_130242_());
    }

    public static void handle(BreakPhaseAttackC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer sender = context.getSender();
        context.enqueueWork(() -> {
            if (sender == null) return;
            PhaseServer.onAttackAttempt(sender, msg.targetEntityId);
        });
        context.setPacketHandled(true);
    }
}
