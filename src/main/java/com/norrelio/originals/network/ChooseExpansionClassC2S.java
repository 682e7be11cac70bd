/*
 * Handles a client's request to switch to a named class on the server. decode reads the class
 * name, and a malformed payload becomes a message flagged invalid, which handle then ignores.
 * handle queues the switch onto the server's work queue and goes through these steps in order:
 * consume the switch access, check the cooldown, clear the old class's state, store the new name,
 * apply per-class attribute values, sync the client and restart the cooldown.
 * clearExpansionExtraSlots and EXPANSION_EXTRA_IDS zero the stored slot flags that go with the
 * expansion classes.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.ArtificerServer;
import com.norrelio.originals.server.CursedServer;
import com.norrelio.originals.server.EchoServer;
import com.norrelio.originals.server.FearServer;
import com.norrelio.originals.server.OriginalsServerEvents;
import com.norrelio.originals.server.ResentmentServer;
import com.telmerex.common.AbilityData;
import com.telmerex.common.ClassData;
import com.telmerex.common.PlayerClass;
import com.telmerex.network.RequestEquippedSkillsC2S;
import com.telmerex.server.ClassSwitchAccess;
import com.telmerex.server.EquippedSkills;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ChooseExpansionClassC2S {
    private static final Logger LOGGER = LogManager.getLogger();
    private final String className;
    /**
     * False only on messages built by the decode failure path; handle drops those messages without
     * doing anything.
     */
    private final boolean valid;

    public ChooseExpansionClassC2S(String className) {
        this(className, true);
    }

    private ChooseExpansionClassC2S(String className, boolean valid) {
        this.className = className;
        this.valid = valid;
    }

    public static void encode(ChooseExpansionClassC2S msg, FriendlyByteBuf buf) {
        // Writes only className; valid is never sent and is rebuilt as true by decode on the
        // receiving side.
        buf.m_130070_(msg.className);
    }

    public static ChooseExpansionClassC2S decode(FriendlyByteBuf buf) {
        // Defensive decode to avoid crashing on malformed payloads.
        int readable = buf.readableBytes();
        try {
            return new ChooseExpansionClassC2S(buf.m_130277_());
        } catch (RuntimeException ex) {
            LOGGER.warn("Champions Originals: dropping malformed ChooseExpansionClassC2S payload ({} readable bytes)", readable, ex);
            // An invalid placeholder is returned instead of rethrowing, so the message still
            // reaches handle, which returns at the valid check.
            return new ChooseExpansionClassC2S("", false);
        }
    }

    public static void handle(ChooseExpansionClassC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer sender = context.getSender();
        // Everything below runs later on the queued task, while setPacketHandled at the end runs
        // right away, before the switch has happened.
        context.enqueueWork(() -> {
            if (!msg.valid) {
                return;
            }
            if (sender == null) {
                return;
            }

            // A null name becomes empty; for example " ninja " trims to "ninja", which is stored
            // as is, while norm becomes "NINJA" for the class comparisons.
            String name = msg.className == null ? "" : msg.className.trim();
            String norm = name.toUpperCase().replace(' ', '_');

            // The access is consumed before any early return, so it is used up even if the
            // cooldown or an empty name stops the switch.
            ClassSwitchAccess.Access access = ClassSwitchAccess.consume(sender);
            boolean allow = access.allowsReselect();
            boolean bypassCooldown = access.bypassesCooldown();

            long now = sender.m_9236_().m_46467_();
            long next = ClassData.getNextSwitchTicks(sender);
            if (!bypassCooldown && now < next) {
                long remain = next - now;
                // Adding 19 before dividing rounds up to whole seconds: 21 ticks left gives 40 /
                // 20 = 2, so the player never sees "0s" while still blocked.
                long secs = (remain + 19L) / 20L;
                sender.m_5661_(Component.m_237113_("You must wait " + secs + "s before switching class again."), false);
                return;
            }

            // Checked after the cooldown, so an empty name during a cooldown still gets the wait
            // message.
            if (name.isEmpty()) {
                return;
            }

            PlayerClass old = ClassData.get(sender);
            // Unlocks earned for the old class are wiped unless the consumed access allows
            // reselecting.
            if (old != null && !allow) {
                AbilityData.clearClassUnlocks(sender, old);
            }

            // Class switch always wipes any previously-granted expansion Class slots.
            clearExpansionExtraSlots(sender);
            EquippedSkills.clear(sender);

            // Stores the trimmed, case-preserved name; unrecognised names are stored too, but they
            // get no attribute changes and no extra sync below.
            ClassData.setRaw(sender, name);

            // Reset shared Cursed corruption stack.
            CursedServer.resetCorruption(sender);

            if ("HUNTER".equals(norm)) {
                // Each class branch sets this attribute to a fixed value (20 here, 18 for
                // ARTIFICER and CURSED, 14 for NINJA) and caps the player's current value at the
                // limit it is compared against.
                AttributeInstance inst = sender.m_21051_(Attributes.f_22276_);
                if (inst != null) {
                    inst.m_22100_(20.0D);
                    if (sender.m_21223_() > sender.m_21233_()) {
                        sender.m_21153_(sender.m_21233_());
                    }
                }
                // A second, identical pass is submitted through execute, so the value is set again
                // outside this task.
                sender.f_8924_.execute(() -> {
                    AttributeInstance inst2 = sender.m_21051_(Attributes.f_22276_);
                    if (inst2 != null) {
                        inst2.m_22100_(20.0D);
                        if (sender.m_21223_() > sender.m_21233_()) {
                            sender.m_21153_(sender.m_21233_());
                        }
                    }
                });
            } else if ("ARTIFICER".equals(norm)) {
                AttributeInstance inst = sender.m_21051_(Attributes.f_22276_);
                if (inst != null) {
                    inst.m_22100_(18.0D);
                    if (sender.m_21223_() > sender.m_21233_()) {
                        sender.m_21153_(sender.m_21233_());
                    }
                }
                sender.f_8924_.execute(() -> OriginalsServerEvents.forceArtificerHealthExact(sender));
                // Initialize Artificer data when switching to Artificer
                ArtificerServer.initialize(sender);
            } else if ("NINJA".equals(norm)) {
                AttributeInstance inst = sender.m_21051_(Attributes.f_22276_);
                if (inst != null) {
                    inst.m_22100_(14.0D);
                    if (sender.m_21223_() > sender.m_21233_()) {
                        sender.m_21153_(sender.m_21233_());
                    }
                }
                sender.f_8924_.execute(() -> {
                    OriginalsServerEvents.forceNinjaStatsExact(sender);
                });
            } else if ("CURSED".equals(norm)) {
                AttributeInstance inst = sender.m_21051_(Attributes.f_22276_);
                if (inst != null) {
                    inst.m_22100_(18.0D);
                    if (sender.m_21223_() > sender.m_21233_()) {
                        sender.m_21153_(sender.m_21233_());
                    }
                }
                sender.f_8924_.execute(() -> OriginalsServerEvents.forceCursedHealthExact(sender));
            } else if ("ECHO".equals(norm)) {
                AttributeInstance inst = sender.m_21051_(Attributes.f_22276_);
                if (inst != null) {
                    inst.m_22100_(20.0D);
                    if (sender.m_21223_() > sender.m_21233_()) {
                        sender.m_21153_(sender.m_21233_());
                    }
                }
                sender.f_8924_.execute(() -> OriginalsServerEvents.forceEchoHealthExact(sender));
            }

            RequestEquippedSkillsC2S.syncToClient(sender);
            // Sends the raw name, not norm, so the client receives exactly what was stored.
            OriginalsNetwork.CHANNEL.sendTo(new SyncRawClassV2S2C(name), sender.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);

            // CURSED syncs three kinds of server state and ECHO syncs one; the corruption reset
            // above runs for every class, but only CURSED re-syncs after it.
            if ("CURSED".equals(norm)) {
                CursedServer.sync(sender);
                ResentmentServer.sync(sender);
                FearServer.sync(sender);
            } else if ("ECHO".equals(norm)) {
                EchoServer.sync(sender);
            }

            if (!bypassCooldown) {
                // Starts a 3600-tick cooldown, which the message above would report as 180s; a
                // bypassing switch leaves any existing cooldown untouched.
                ClassData.setNextSwitchTicks(sender, now + 3600L);
            }
            OriginalsServerEvents.queueHealthReapply(sender, 10);
        });
        context.setPacketHandled(true);
    }

    private static void clearExpansionExtraSlots(ServerPlayer player) {
        // Sets each listed slot flag to 0 under the key "CCX_SLOT_" plus its id, for example
        // CCX_SLOT_ORIG_WITHERING, and then stores the compound back under "PlayerPersisted".
        CompoundTag tag = player.getPersistentData().m_128469_("PlayerPersisted");
        for (String extraId : EXPANSION_EXTRA_IDS) {
            tag.m_128405_("CCX_SLOT_" + extraId, 0);
        }
        player.getPersistentData().m_128365_("PlayerPersisted", tag);
    }

    /**
     * Ids whose slot flags clearExpansionExtraSlots zeroes on every class switch; an id that is
     * left out here keeps its slot across switches.
     */
    static final String[] EXPANSION_EXTRA_IDS = {
            "ORIG_WITHERING",
            "ORIG_BLOODSENSE",
            "ORIG_SURVIVOR",
            "ORIG_SMOKESCREEN",
            "ORIG_HUNTING_GROUND",
            "ORIG_CHOSEN_PREY",
            "ORIG_CONCUSS",
            "ORIG_ARCANE_TURRET",
            "ORIG_MAGITECH_SUPPLIER",
            "ORIG_SNIPER_TURRET",
            "ORIG_POWER_UP",
            "ORIG_FORCEFIELD",
            "ORIG_SHOCK_GRENADE",
            "ORIG_TELE_PAD",
            "ORIG_ANTI_GRAVITY_GRENADE",
            "ORIG_TECHNOBEAM",
            "ORIG_PROPULSION_BOOTS",
            "ORIG_MAGIMECH_SUIT",
            "ORIG_MAGITECH_BLASTER",
            "ORIG_KUNAI_TOSS",
            "ORIG_DIVE_ATTACK",
            "ORIG_SMOOTH_LANDING",
            "ORIG_BACKSWAY",
            "ORIG_SUBSTITUTE",
            "ORIG_SILENT_TAKEDOWN",
            "ORIG_CLIMBING_CLAWS",
            "ORIG_SHADOW_DANCE",
            "ORIG_PROJECTIONAL_LEAP",
            "ORIG_ECHO_SLASH",
            "ORIG_RECURSIVE_REWIND",
            "ORIG_ECHO_FEINT",
            "ORIG_REPOSITION",
            "ORIG_DISPLACE",
            "ORIG_PHASE",
            "ORIG_RELAY",
            "ORIG_PROLIFERATE",
            "ORIG_SHADOW_SHIFT",
            "ORIG_RESENTMENT",
            "ORIG_FURY",
            "ORIG_PAIN",
            "ORIG_RELIEF",
            "ORIG_PANIC",
            "ORIG_TRESPASS",
            "ORIG_HOPE",
            "ORIG_FEAR",
            "ORIG_DISTURBANCE",
            "ORIG_IGNITE",
            "ORIG_LAUNCH",
            "ORIG_FUEL"
    };
}
