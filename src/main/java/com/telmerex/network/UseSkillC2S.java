/*
 * Asks the server to use a skill, given its enum constant name. If the payload fails to read,
 * decode returns an instance flagged invalid instead of throwing. On the server thread, handle
 * drops invalid instances, missing senders and unknown names, then passes the resolved Skill to
 * SkillHandler.onUseSkill. This class makes no class, unlock or cost check.
 */
package com.telmerex.network;

import com.telmerex.common.Skill;
import com.telmerex.server.SkillHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Client -> Server packet: the player uses a skill.
 *
 * <p>The server resolves the skill by name and hands it to SkillHandler.
 */
public class UseSkillC2S {

    private static final Logger LOGGER = LogManager.getLogger();

    private final String skillName;
    private final boolean valid;

    public UseSkillC2S(String skillName) { this(skillName, true); }

    private UseSkillC2S(String skillName, boolean valid) {
        this.skillName = skillName;
        this.valid = valid;
    }

    public static void encode(UseSkillC2S msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.skillName);
    }

    public static UseSkillC2S decode(FriendlyByteBuf buf) {
        // Taken before the read so that the warning shows the payload size as received.
        int readable = buf.readableBytes();
        try {
            return new UseSkillC2S(buf.m_130277_());
        } catch (RuntimeException ex) {
            LOGGER.warn("Champions Compendium: dropping malformed UseSkillC2S payload ({} readable bytes)",
                    readable, ex);
            // The flagged placeholder keeps a bad payload from throwing out of decode; handle
            // returns before looking up its empty name.
            return new UseSkillC2S("", false);
        }
    }

    public static void handle(UseSkillC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer player = c.getSender();
        c.enqueueWork(() -> {
            if (!msg.valid || player == null) return;
            Skill skill;
            // An unknown name is ignored instead of failing the queued task.
            try { skill = Skill.valueOf(msg.skillName); } catch (IllegalArgumentException ex) { return; }
            SkillHandler.onUseSkill(player, skill);
        });
        c.setPacketHandled(true);
    }
}
