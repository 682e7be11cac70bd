/*
 * Syncs the three equipped active skill slots to the client as enum constant names. Null slots are
 * sent as empty strings. On receipt, each name is mapped back to a Skill, with empty or unknown
 * names becoming null, and the results are stored in ClientSkills slots 1 to 3. A payload that
 * fails to decode becomes an invalid message that handle ignores, and after a valid update an open
 * ClassGuiScreen refreshes its icons.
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

public class SyncEquippedSkillsS2C {
    private final String slot1;
    private final String slot2;
    private final String slot3;
    /**
     * False only for the placeholder that decode builds from a malformed payload; the public
     * constructor always sets it to true.
     */
    private final boolean valid;

    public SyncEquippedSkillsS2C(String s1, String s2, String s3) {
        this(s1, s2, s3, true);
    }

    private SyncEquippedSkillsS2C(String s1, String s2, String s3, boolean valid) {
        this.slot1 = s1;
        this.slot2 = s2;
        this.slot3 = s3;
        this.valid = valid;
    }

    public static void encode(SyncEquippedSkillsS2C msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.slot1 == null ? "" : msg.slot1);
        buf.m_130070_(msg.slot2 == null ? "" : msg.slot2);
        buf.m_130070_(msg.slot3 == null ? "" : msg.slot3);
    }

    public static SyncEquippedSkillsS2C decode(FriendlyByteBuf buf) {
        // Captured before reading so that the warning reports the original payload size, not what
        // is left after a partial read.
        int readable = buf.readableBytes();
        try {
            String s1 = buf.m_130277_();
            String s2 = buf.m_130277_();
            String s3 = buf.m_130277_();
            return new SyncEquippedSkillsS2C(s1, s2, s3);
        } catch (RuntimeException ex) {
            LoggerFactory.getLogger(SyncEquippedSkillsS2C.class).warn(
                "Champions Compendium: dropping malformed SyncEquippedSkillsS2C payload ({} readable bytes)", readable, ex);
            return new SyncEquippedSkillsS2C("", "", "", false);
        }
    }

    public static void handle(SyncEquippedSkillsS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // Skips malformed payloads, so the existing client slots stay unchanged rather than
            // being cleared.
            if (!msg.valid) return;
            ClientSkills.setActive1(parse(msg.slot1));
            ClientSkills.setActive2(parse(msg.slot2));
            ClientSkills.setActive3(parse(msg.slot3));

            Screen currentScreen = Minecraft.m_91087_().f_91080_;
            if (currentScreen instanceof ClassGuiScreen screen) {
                screen.applyActiveIconsFromClient();
            }
        }));
        c.setPacketHandled(true);
    }

    /**
     * Returns null for null, for an empty string, or for any name that is not a Skill constant;
     * for example, the empty string sent for a null slot comes back as null.
     */
    private static Skill parse(String s) {
        if (s == null || s.isEmpty()) return null;
        try { return Skill.valueOf(s); }
        catch (IllegalArgumentException ex) { return null; }
    }
}
