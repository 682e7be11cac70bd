/*
 * Assigns a skill id to an extra skill slot on the client. The id string and the slot int are
 * written in that order, decoded in the same order and passed to ExtraSkillSlotsClient.set on the
 * client thread. A decode failure yields a placeholder whose valid flag is false, so handle
 * returns without calling set.
 */
package com.telmerex.network;

import com.telmerex.client.ExtraSkillSlotsClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Server-to-client sync of the slot assigned to an extra skill; malformed
 * payloads are dropped instead of applied.
 */
public class SyncExtraSkillSlotS2C {
    private static final Logger LOGGER = LogManager.getLogger();

    private final String skillId;
    private final int slot;
    /**
     * Set to false only through the private constructor path used for malformed payloads.
     */
    private final boolean valid;

    public SyncExtraSkillSlotS2C(String skillId, int slot) {
        this(skillId, slot, true);
    }

    private SyncExtraSkillSlotS2C(String skillId, int slot, boolean valid) {
        this.skillId = skillId;
        this.slot = slot;
        this.valid = valid;
    }

    public static void encode(SyncExtraSkillSlotS2C msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.skillId);
        buf.m_130130_(msg.slot);
    }

    public static SyncExtraSkillSlotS2C decode(FriendlyByteBuf buf) {
        // Recorded before reading so that the log reports the full payload size even if the read
        // fails partway.
        int readable = buf.readableBytes();
        try {
            String id = buf.m_130277_();
            int s = buf.m_130242_();
            return new SyncExtraSkillSlotS2C(id, s);
        } catch (RuntimeException ex) {
            LOGGER.warn("Champions Compendium: dropping malformed SyncExtraSkillSlotS2C payload ({} readable bytes)",
                    readable, ex);
            // The empty id and slot 0 are never applied, because handle checks valid first.
            return new SyncExtraSkillSlotS2C("", 0, false);
        }
    }

    public static void handle(SyncExtraSkillSlotS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> {
                    // Guards the client store from the placeholder, so a bad packet leaves the
                    // current slot assignment as it was.
                    if (!msg.valid) return;
                    ExtraSkillSlotsClient.set(msg.skillId, msg.slot);
                }));
        c.setPacketHandled(true);
    }
}
