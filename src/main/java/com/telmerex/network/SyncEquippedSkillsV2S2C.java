/*
 * Does the same job as SyncEquippedSkillsS2C with the same three-string wire layout, but logs at
 * info level on encode, on a successful decode and when a valid message is handled. Slot names map
 * back to Skill constants, with empty or unknown names becoming null. ClientSkills slots 1 to 3
 * are overwritten, and an open ClassGuiScreen refreshes its icons. Decode failures produce an
 * invalid message that handle drops without touching client state.
 */
package com.telmerex.network;

import com.telmerex.client.ClassGuiScreen;
import com.telmerex.client.ClientSkills;
import com.telmerex.common.Skill;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.LoggerFactory;

public class SyncEquippedSkillsV2S2C {
    private final String slot1;
    private final String slot2;
    private final String slot3;
    private final boolean valid;

    public SyncEquippedSkillsV2S2C(String s1, String s2, String s3) {
        this(s1, s2, s3, true);
    }

    private SyncEquippedSkillsV2S2C(String s1, String s2, String s3, boolean valid) {
        this.slot1 = s1;
        this.slot2 = s2;
        this.slot3 = s3;
        this.valid = valid;
    }

    public static void encode(SyncEquippedSkillsV2S2C msg, FriendlyByteBuf buf) {
        // Logs the raw slot values, which may be null; nulls are written as empty strings just
        // below.
        LoggerFactory.getLogger(SyncEquippedSkillsV2S2C.class).info(
            "Champions Compendium: encoding SyncEquippedSkillsV2S2C slot1={} slot2={} slot3={}",
            msg.slot1, msg.slot2, msg.slot3
        );
        buf.m_130070_(msg.slot1 == null ? "" : msg.slot1);
        buf.m_130070_(msg.slot2 == null ? "" : msg.slot2);
        buf.m_130070_(msg.slot3 == null ? "" : msg.slot3);
    }

    public static SyncEquippedSkillsV2S2C decode(FriendlyByteBuf buf) {
        int readable = buf.readableBytes();
        try {
            String s1 = buf.m_130277_();
            String s2 = buf.m_130277_();
            String s3 = buf.m_130277_();
            // readableBytes here is what remains after the three reads, so a nonzero count means
            // the payload carried bytes beyond the three strings.
            LoggerFactory.getLogger(SyncEquippedSkillsV2S2C.class).info(
                "Champions Compendium: decoded SyncEquippedSkillsV2S2C slot1={} slot2={} slot3={} readableBytes={}",
                s1, s2, s3, buf.readableBytes()
            );
            return new SyncEquippedSkillsV2S2C(s1, s2, s3);
        } catch (RuntimeException ex) {
            LoggerFactory.getLogger(SyncEquippedSkillsV2S2C.class).warn(
                "Champions Compendium: dropping malformed SyncEquippedSkillsV2S2C payload ({} readable bytes)", readable, ex);
            // The invalid placeholder carries empty strings only so that its fields are non-null;
            // handle returns before reading them.
            return new SyncEquippedSkillsV2S2C("", "", "", false);
        }
    }

    public static void handle(SyncEquippedSkillsV2S2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // Invalid messages return before the handling log, so a decode warning with no
            // matching handling line marks a dropped payload.
            if (!msg.valid) return;
            LoggerFactory.getLogger(SyncEquippedSkillsV2S2C.class).info(
                "Champions Compendium: handling SyncEquippedSkillsV2S2C slot1={} slot2={} slot3={}",
                msg.slot1, msg.slot2, msg.slot3
            );
            ClientSkills.setActive1(parse(msg.slot1));
            ClientSkills.setActive2(parse(msg.slot2));
            ClientSkills.setActive3(parse(msg.slot3));

            // Icons are refreshed only when the current screen is a ClassGuiScreen; with no screen
            // open, the instanceof test is false and nothing happens.
            Screen currentScreen = Minecraft.m_91087_().f_91080_;
            if (currentScreen instanceof ClassGuiScreen screen) {
                screen.applyActiveIconsFromClient();
            }
        }));
        c.setPacketHandled(true);
    }

    /**
     * Same mapping as in the other equipped-skills packet: null, empty or unknown names give null
     * instead of throwing.
     */
    private static Skill parse(String s) {
        if (s == null || s.isEmpty()) return null;
        try { return Skill.valueOf(s); }
        catch (IllegalArgumentException ex) { return null; }
    }
}
