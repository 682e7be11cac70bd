/*
 * Sends one skill's cooldown as its enum constant name plus a tick count. decode turns a read
 * failure into a message flagged invalid instead of letting the exception escape. On the client,
 * handle drops invalid messages and names that Skill.valueOf rejects, then calls
 * SkillCooldownClient.setCooldown.
 */
package com.telmerex.network;

import com.telmerex.client.SkillCooldownClient;
import com.telmerex.common.Skill;
import com.mojang.logging.LogUtils;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

public class SyncSkillCooldownS2C {
    private final String skillName;
    private final int ticks;
    /** False for a malformed payload: handle() drops it instead of throwing. */
    private final boolean valid;
    private static final Logger LOGGER = LogUtils.getLogger();

    public SyncSkillCooldownS2C(String skillName, int ticks) {
        this(skillName, ticks, true);
    }

    private SyncSkillCooldownS2C(String skillName, int ticks, boolean valid) {
        this.skillName = skillName;
        this.ticks = ticks;
        this.valid = valid;
    }

    public static void encode(SyncSkillCooldownS2C msg, FriendlyByteBuf buf) {
        // The name is sent as text, so it must match a Skill constant's name exactly, case
        // included, for valueOf on the client to accept it.
        buf.m_130070_(msg.skillName);
        buf.m_130130_(msg.ticks);
    }

    public static SyncSkillCooldownS2C decode(FriendlyByteBuf buf) {
        // The size is taken before any read, so the warning reports what the payload held on
        // arrival rather than what a partial read left.
        int readable = buf.readableBytes();
        try {
            return new SyncSkillCooldownS2C(buf.m_130277_(), buf.m_130242_());
        } catch (RuntimeException ex) {
            // Log only the payload size, not its contents.
            LOGGER.warn("Champions Compendium: dropping malformed SyncSkillCooldownS2C payload"
                    + " ({} readable bytes)", readable, ex);
            // The empty name and zero ticks are never used, because handle returns on the invalid
            // flag before looking at them.
            return new SyncSkillCooldownS2C("", 0, false);
        }
    }

    public static void handle(SyncSkillCooldownS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            if (!msg.valid) return;
            Skill skill;
            try {
                skill = Skill.valueOf(msg.skillName);
            } catch (IllegalArgumentException ex) {
                return; // unknown skill name: ignore
            }
            SkillCooldownClient.setCooldown(skill, msg.ticks);
        }));
        c.setPacketHandled(true);
    }
}
