/*
 * Carries a client's choice of slot for an add-on extra skill to the server, which stores it on
 * the player and sends it back. The client builds the message with the public constructor and
 * encode writes its id and slot. On the server, decode rebuilds it and turns any decoding failure
 * into an invalid message. handle then checks it on the main thread against the shared set that
 * registerSkillIds fills.
 */
package com.telmerex.network;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SetExtraSkillSlotC2S {

    private static final Logger LOGGER = LogManager.getLogger();

    // ids of the extra skills that add-ons offer; a slot for any other id is not stored
    private static final Set<String> KNOWN_SKILL_IDS = ConcurrentHashMap.newKeySet();

    private final String skillId;
    private final int slot;

    // false when the payload could not be decoded; such messages are ignored
    private final boolean valid;

    public SetExtraSkillSlotC2S(String skillId, int slot) {
        this(skillId, slot, true);
    }

    private SetExtraSkillSlotC2S(String skillId, int slot, boolean valid) {
        this.skillId = skillId;
        this.slot = slot;
        this.valid = valid;
    }

    /**
     * Ids are stored upper-cased with the root locale so that handle's lookup ignores case, and
     * duplicates collapse in the set.
     */
    public static void registerSkillIds(String... skillIds) {
        for (String id : skillIds) KNOWN_SKILL_IDS.add(id.toUpperCase(Locale.ROOT));
    }

    public static void encode(SetExtraSkillSlotC2S msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.skillId);
        buf.m_130130_(msg.slot);
    }

    public static SetExtraSkillSlotC2S decode(FriendlyByteBuf buf) {
        // Captured before reading so the warning can still report the payload size after a partial
        // read.
        int readable = buf.readableBytes();
        try {
            String id = buf.m_130277_();
            int s = buf.m_130242_();
            return new SetExtraSkillSlotC2S(id, s);
        } catch (RuntimeException ex) {
            LOGGER.warn("Champions Compendium: dropping malformed SetExtraSkillSlotC2S payload ({} readable bytes)", readable, ex);
            return new SetExtraSkillSlotC2S("", 0, false);
        }
    }

    public static void handle(SetExtraSkillSlotC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // Read outside the queued task; if it is null, the queued work stores nothing.
        ServerPlayer sender = c.getSender();
        c.enqueueWork(() -> {

            if (!msg.valid) return;
            if (sender == null) return;
            String skillId = msg.skillId.toUpperCase(Locale.ROOT);
            if (!KNOWN_SKILL_IDS.contains(skillId)) return;
            String key = "CCX_SLOT_" + skillId;
            // Values outside 0 to 3 are pinned to the nearest end, so 7 becomes 3 and -2 becomes
            // 0.
            int clamped = Math.max(0, Math.min(3, msg.slot));
            CompoundTag persistent = sender.getPersistentData().m_128469_("PlayerPersisted");
            persistent.m_128405_(key, clamped);
            sender.getPersistentData().m_128365_("PlayerPersisted", persistent);
            // Sends back the id as received, not upper-cased, together with the clamped slot.
            CCNetwork.CHANNEL.sendTo(new SyncExtraSkillSlotS2C(msg.skillId, clamped), sender.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        });
        // Marked handled at once, while the queued work runs later.
        c.setPacketHandled(true);
    }
}
