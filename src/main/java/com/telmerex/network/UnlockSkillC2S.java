/*
 * Handles a client request to unlock a skill by name, with every check done on the server. If the
 * payload fails to read, decode returns an instance flagged invalid instead of throwing, and
 * handle drops it. The queued work checks, in order, the sender, their class, the skill name,
 * class membership, any earlier unlock and the level cost, and returns silently at the first
 * failure. On success it records the unlock through AbilityData and sends the client a packet
 * holding all eight unlock flags for the player's class.
 */
package com.telmerex.network;

import com.telmerex.common.AbilityData;
import com.telmerex.common.ClassData;
import com.telmerex.common.PlayerClass;
import com.telmerex.common.Skill;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Client -> Server packet: the player asks to unlock a skill.
 *
 * <p>The server is authoritative: it decides class restrictions and the level cost.
 */
public class UnlockSkillC2S {

    /**
     * Shared logger, used only to report payloads that fail to decode.
     */
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Enum constant name as sent by the client; it is resolved to a Skill only inside the queued
     * work in handle.
     */
    private final String skillName;
    /**
     * False only for the placeholder that decode builds after a read failure; handle returns early
     * for it without touching player data.
     */
    private final boolean valid;

    /**
     * Every instance built on the sending side is marked valid.
     */
    public UnlockSkillC2S(String skillName) { this(skillName, true); }

    /**
     * Private, so the invalid form can only come from decode.
     */
    private UnlockSkillC2S(String skillName, boolean valid) {
        this.skillName = skillName;
        this.valid = valid;
    }

    /**
     * Writes only the name, so decode reads back exactly one value with the matching read call.
     */
    public static void encode(UnlockSkillC2S msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.skillName);
    }

    public static UnlockSkillC2S decode(FriendlyByteBuf buf) {
        // Taken before the read so that the warning reports the payload size as received, not what
        // is left after a partial read.
        int readable = buf.readableBytes();
        try {
            return new UnlockSkillC2S(buf.m_130277_());
        } catch (RuntimeException ex) {
            LOGGER.warn("Champions Compendium: dropping malformed UnlockSkillC2S payload ({} readable bytes)",
                    readable, ex);
            // Returning a flagged placeholder instead of rethrowing lets the handler drop the
            // request; the empty name is never looked up because valid is false.
            return new UnlockSkillC2S("", false);
        }
    }

    public static void handle(UnlockSkillC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The sender is taken from the context on the network thread, while the checks and data
        // changes are queued with enqueueWork to run on the server's main thread.
        ServerPlayer player = c.getSender();
        c.enqueueWork(() -> {
            // Drops malformed payloads and contexts that have no sender player.
            if (!msg.valid || player == null) return;
            PlayerClass pc = ClassData.get(player);
            // Only these five classes have skills to unlock; any other value from ClassData.get
            // ends the request.
            if (pc != PlayerClass.KNIGHT && pc != PlayerClass.BRUTE && pc != PlayerClass.RANGER
                    && pc != PlayerClass.MAGE && pc != PlayerClass.ASSASSIN)
                return;
            Skill skill;
            // Skill.valueOf throws IllegalArgumentException for a name that matches no constant,
            // so an unknown name is ignored rather than failing the queued task.
            try { skill = Skill.valueOf(msg.skillName); } catch (IllegalArgumentException ex) { return; }

            // Most skills cost 20 levels; the skills listed here cost 25.
            int costLevels = 20;
            // These sixteen skills span all five classes and are not spread evenly: the Brute has
            // five of them and the Knight only CLEAVE and DEFENSIVE_STANCE, so CLEAVE costs 25
            // while BULLS_CHARGE stays at 20.
            if (skill == Skill.CLEAVE || skill == Skill.DEFENSIVE_STANCE || skill == Skill.BLOODLUST
                    || skill == Skill.WHIRLWIND || skill == Skill.CRIPPLING_BLOW || skill == Skill.FLESH_HOOK
                    || skill == Skill.NAPALM_SHOT || skill == Skill.EXPLOSIVE_ARROW || skill == Skill.AGILITY
                    || skill == Skill.FISSURE || skill == Skill.LIGHTNING_ORB || skill == Skill.STATIC_LAZER
                    || skill == Skill.SMOKE_BOMB || skill == Skill.SLASH || skill == Skill.ILLUSION
                    || skill == Skill.OVERWHELM) {
                costLevels = 25;
            }
            // Each flag covers the eight skills of one class, the same eight that the class's sync
            // packet below reports.
            boolean isKnightSkill = (skill == Skill.BULLS_CHARGE || skill == Skill.LEVEL_FIELD
                    || skill == Skill.SWORDSMANSHIP || skill == Skill.DEFLECTION || skill == Skill.SHIELD_SMASH
                    || skill == Skill.HOLD_POSITION
                    || skill == Skill.CLEAVE || skill == Skill.DEFENSIVE_STANCE);
            boolean isBruteSkill  = (skill == Skill.SEISMIC_SLAM || skill == Skill.STAMPEDE
                    || skill == Skill.BLOODLUST || skill == Skill.TAKEDOWN
                    || skill == Skill.WHIRLWIND || skill == Skill.CRIPPLING_BLOW
                    || skill == Skill.OVERWHELM || skill == Skill.FLESH_HOOK);
            boolean isRangerSkill = (skill == Skill.EXPLOSIVE_ARROW || skill == Skill.SHARPSHOOTER
                    || skill == Skill.NAPALM_SHOT || skill == Skill.PIN_DOWN || skill == Skill.ROPED_ARROW
                    || skill == Skill.HEAVY_ARROWS || skill == Skill.WOLFS_FURY || skill == Skill.AGILITY);
            boolean isMageSkill   = (skill == Skill.IMMOLATE || skill == Skill.MAGMA_BLADE || skill == Skill.GLACIAL_BLADE
                    || skill == Skill.FISSURE || skill == Skill.LIGHTNING_ORB || skill == Skill.VOID
                    || skill == Skill.ICE_PRISON || skill == Skill.STATIC_LAZER);
            boolean isAssassinSkill = (skill == Skill.EVADE || skill == Skill.COMBO_ATTACK
                    || skill == Skill.SHOCKING_STRIKES || skill == Skill.BACKSTAB
                    || skill == Skill.BLINK || skill == Skill.SMOKE_BOMB
                    || skill == Skill.SLASH || skill == Skill.ILLUSION);
            // The skill must belong to the player's current class; a Mage sending CLEAVE passes
            // the name lookup but is rejected here, before any cost is taken.
            if (!((pc == PlayerClass.KNIGHT && isKnightSkill)
                    || (pc == PlayerClass.BRUTE && isBruteSkill)
                    || (pc == PlayerClass.RANGER && isRangerSkill)
                    || (pc == PlayerClass.MAGE && isMageSkill)
                    || (pc == PlayerClass.ASSASSIN && isAssassinSkill)))
                return;

            // Checked before the cost, so a repeated request for a skill the player already owns
            // charges nothing.
            if (AbilityData.isUnlocked(player, pc, skill)) return;
            // Requires f_36078_ to be at least costLevels; with 24 against a cost of 25 the
            // request is dropped and nothing changes.
            if (player.f_36078_ < costLevels) return;
            // m_6749_ gets the negated cost only after every check has passed, and right before
            // the unlock is stored, both on the server thread.
            player.m_6749_(-costLevels);
            AbilityData.setUnlocked(player, pc, skill, true);
            // The reply re-reads all eight of the class's flags from AbilityData, not just the new
            // one, so the client gets the full unlock state after each successful unlock.
            if (pc == PlayerClass.KNIGHT) {
                boolean bulls    = AbilityData.isUnlocked(player, pc, Skill.BULLS_CHARGE);
                boolean levelField = AbilityData.isUnlocked(player, pc, Skill.LEVEL_FIELD);
                boolean sword    = AbilityData.isUnlocked(player, pc, Skill.SWORDSMANSHIP);
                boolean deflect  = AbilityData.isUnlocked(player, pc, Skill.DEFLECTION);
                boolean smash    = AbilityData.isUnlocked(player, pc, Skill.SHIELD_SMASH);
                boolean hold     = AbilityData.isUnlocked(player, pc, Skill.HOLD_POSITION);
                boolean cleave   = AbilityData.isUnlocked(player, pc, Skill.CLEAVE);
                boolean defst    = AbilityData.isUnlocked(player, pc, Skill.DEFENSIVE_STANCE);
                // Sent PLAY_TO_CLIENT through the requesting player's f_8906_.f_9742_; the Brute,
                // Ranger, Mage and Assassin branches follow the same pattern with their own packet
                // types.
                CCNetwork.CHANNEL.sendTo(
                    new SyncUnlockedSkillsS2C(bulls, levelField, sword, deflect, smash, hold, cleave, defst),
                    player.f_8906_.f_9742_,
                    net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
            } else if (pc == PlayerClass.BRUTE) {
                boolean seismic    = AbilityData.isUnlocked(player, pc, Skill.SEISMIC_SLAM);
                boolean stampede   = AbilityData.isUnlocked(player, pc, Skill.STAMPEDE);
                boolean bloodlust  = AbilityData.isUnlocked(player, pc, Skill.BLOODLUST);
                boolean takedown   = AbilityData.isUnlocked(player, pc, Skill.TAKEDOWN);
                boolean whirlwind  = AbilityData.isUnlocked(player, pc, Skill.WHIRLWIND);
                boolean crippling  = AbilityData.isUnlocked(player, pc, Skill.CRIPPLING_BLOW);
                boolean overwhelm = AbilityData.isUnlocked(player, pc, Skill.OVERWHELM);
                boolean fleshHook    = AbilityData.isUnlocked(player, pc, Skill.FLESH_HOOK);
                CCNetwork.CHANNEL.sendTo(
                    new SyncBruteUnlocksS2C(seismic, stampede, bloodlust, takedown, whirlwind, crippling, overwhelm, fleshHook),
                    player.f_8906_.f_9742_,
                    net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
            } else if (pc == PlayerClass.RANGER) {
                boolean explosiveArrow   = AbilityData.isUnlocked(player, pc, Skill.EXPLOSIVE_ARROW);
                boolean sharpshooter = AbilityData.isUnlocked(player, pc, Skill.SHARPSHOOTER);
                boolean napalm     = AbilityData.isUnlocked(player, pc, Skill.NAPALM_SHOT);
                boolean pin        = AbilityData.isUnlocked(player, pc, Skill.PIN_DOWN);
                boolean roped      = AbilityData.isUnlocked(player, pc, Skill.ROPED_ARROW);
                boolean heavy      = AbilityData.isUnlocked(player, pc, Skill.HEAVY_ARROWS);
                boolean wolfs      = AbilityData.isUnlocked(player, pc, Skill.WOLFS_FURY);
                boolean agility    = AbilityData.isUnlocked(player, pc, Skill.AGILITY);
                CCNetwork.CHANNEL.sendTo(
                    new SyncRangerUnlocksS2C(explosiveArrow, sharpshooter, napalm, pin, roped, heavy, wolfs, agility),
                    player.f_8906_.f_9742_,
                    net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
            } else if (pc == PlayerClass.MAGE) {
                boolean immolate     = AbilityData.isUnlocked(player, pc, Skill.IMMOLATE);
                boolean magma        = AbilityData.isUnlocked(player, pc, Skill.MAGMA_BLADE);
                boolean glacial      = AbilityData.isUnlocked(player, pc, Skill.GLACIAL_BLADE);
                boolean fissure      = AbilityData.isUnlocked(player, pc, Skill.FISSURE);
                boolean lightning    = AbilityData.isUnlocked(player, pc, Skill.LIGHTNING_ORB);
                boolean voidSkill    = AbilityData.isUnlocked(player, pc, Skill.VOID);
                boolean icePrison    = AbilityData.isUnlocked(player, pc, Skill.ICE_PRISON);
                boolean staticLazer  = AbilityData.isUnlocked(player, pc, Skill.STATIC_LAZER);
                CCNetwork.CHANNEL.sendTo(
                    new SyncMageUnlocksS2C(immolate, magma, glacial, fissure, lightning, voidSkill, icePrison, staticLazer),
                    player.f_8906_.f_9742_,
                    net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
            } else if (pc == PlayerClass.ASSASSIN) {
                boolean evade      = AbilityData.isUnlocked(player, pc, Skill.EVADE);
                boolean combo      = AbilityData.isUnlocked(player, pc, Skill.COMBO_ATTACK);
                boolean shocking   = AbilityData.isUnlocked(player, pc, Skill.SHOCKING_STRIKES);
                boolean backstab   = AbilityData.isUnlocked(player, pc, Skill.BACKSTAB);
                boolean blink      = AbilityData.isUnlocked(player, pc, Skill.BLINK);
                boolean smoke      = AbilityData.isUnlocked(player, pc, Skill.SMOKE_BOMB);
                boolean slash      = AbilityData.isUnlocked(player, pc, Skill.SLASH);
                boolean illusion   = AbilityData.isUnlocked(player, pc, Skill.ILLUSION);
                CCNetwork.CHANNEL.sendTo(
                    new SyncAssassinUnlocksS2C(evade, combo, shocking, backstab, blink, smoke, slash, illusion),
                    player.f_8906_.f_9742_,
                    net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
            }
        });
        // Marked handled straight away; the queued work may run later and sends nothing back if it
        // rejects the request.
        c.setPacketHandled(true);
    }
}
