package com.telmerex.network;

import com.telmerex.common.Skill;
import com.telmerex.server.EquippedSkills;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Champions Compendium — Network: RequestEquippedSkillsC2S (C2S, no payload)
 *
 * Sent by the client when it needs the equipped-skill list. The server replies
 * with SyncEquippedSkillsV2S2C.
 */
public class RequestEquippedSkillsC2S {

    public static void encode(RequestEquippedSkillsC2S msg, FriendlyByteBuf buf) {
        // No payload — request only
    }

    public static RequestEquippedSkillsC2S decode(FriendlyByteBuf buf) {
        return new RequestEquippedSkillsC2S();
    }

    /**
     * Pushes the equipped skills to the client via SyncEquippedSkillsV2S2C:
     * a single packet carrying all 3 slot names. Empty string = empty slot.
     */
    public static void syncToClient(ServerPlayer player) {
        // The null guard lets callers pass a context's getSender() result directly.
        if (player == null) return;
        // Requires getSlots to return at least 3 entries; indices 0 to 2 are slots 1 to 3, and a
        // shorter array throws here.
        Skill[] slots = EquippedSkills.getSlots(player);
        // Slots are sent as Skill enum names, which the client has to map back to Skill values.
        String s1 = slots[0] == null ? "" : slots[0].name();
        String s2 = slots[1] == null ? "" : slots[1].name();
        String s3 = slots[2] == null ? "" : slots[2].name();
        CCNetwork.CHANNEL.sendTo(
            new SyncEquippedSkillsV2S2C(s1, s2, s3),
            player.f_8906_.f_9742_,
            NetworkDirection.PLAY_TO_CLIENT
        );
    }

    /**
     * No payload to validate; the reply goes only to the sender, built on the server thread inside
     * the queued task.
     */
    public static void handle(RequestEquippedSkillsC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer player = context.getSender();
        context.enqueueWork(() -> {
            if (player == null) return;
            syncToClient(player);
        });
        context.setPacketHandled(true);
    }
}
