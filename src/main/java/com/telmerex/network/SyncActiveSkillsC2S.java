/*
 * Carries the skill ids a client has equipped in three slots to the server, which passes them to
 * EquippedSkills.update on the main thread. A null slot travels as an empty string and decodes
 * back to null. A payload that fails to decode is logged and turned into an invalid message that
 * handle skips.
 */
package com.telmerex.network;

import com.telmerex.server.EquippedSkills;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SyncActiveSkillsC2S {

    private static final Logger LOGGER = LogManager.getLogger();

    private final String slot1;
    private final String slot2;
    private final String slot3;

    // false when the payload could not be decoded; such messages are ignored
    private final boolean valid;

    public SyncActiveSkillsC2S(String slot1, String slot2, String slot3) {
        this(slot1, slot2, slot3, true);
    }

    private SyncActiveSkillsC2S(String slot1, String slot2, String slot3, boolean valid) {
        this.slot1 = slot1;
        this.slot2 = slot2;
        this.slot3 = slot3;
        this.valid = valid;
    }

    public static void encode(SyncActiveSkillsC2S msg, FriendlyByteBuf buf) {
        // Null is written as an empty string, because the decoder always reads exactly three
        // strings and each slot must supply one.
        buf.m_130070_(msg.slot1 == null ? "" : msg.slot1);
        buf.m_130070_(msg.slot2 == null ? "" : msg.slot2);
        buf.m_130070_(msg.slot3 == null ? "" : msg.slot3);
    }

    public static SyncActiveSkillsC2S decode(FriendlyByteBuf buf) {
        int readable = buf.readableBytes();
        try {
            String s1 = buf.m_130277_();
            String s2 = buf.m_130277_();
            String s3 = buf.m_130277_();
            // Each empty string turns back into null, so a slot sent as null or as an empty string
            // reaches EquippedSkills.update as null.
            return new SyncActiveSkillsC2S(s1.isEmpty() ? null : s1, s2.isEmpty() ? null : s2, s3.isEmpty() ? null : s3);
        } catch (RuntimeException ex) {
            // The byte count was taken before any read, so the log shows the payload's full size
            // even if it failed partway.
            LOGGER.warn("Champions Compendium: dropping malformed SyncActiveSkillsC2S payload ({} readable bytes)", readable, ex);
            return new SyncActiveSkillsC2S(null, null, null, false);
        }
    }

    public static void handle(SyncActiveSkillsC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer player = c.getSender();
        c.enqueueWork(() -> {

            if (!msg.valid) return;
            if (player == null) return;
            // No id is checked here; the slots go to EquippedSkills.update exactly as decoded.
            EquippedSkills.update(player, msg.slot1, msg.slot2, msg.slot3);
        });
        c.setPacketHandled(true);
    }
}
