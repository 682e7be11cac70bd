/*
 * Answers a client's request by reading the sender's class and the unlock state of each skill on
 * the server, then sending the results back as sync packets. The request carries no data, so
 * encode writes nothing and decode only builds a new instance. handle runs syncToClient on the
 * main game thread, and because syncToClient is public and static it can be reused wherever a
 * player's unlocks need resending. Each class maps to one packet of eight booleans, and their
 * argument order must match the receiving packet's constructor.
 */
package com.telmerex.network;

import com.telmerex.common.AbilityData;
import com.telmerex.common.ClassData;
import com.telmerex.common.PlayerClass;
import com.telmerex.common.Skill;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestUnlockedSkillsC2S {

    /**
     * Nothing is written, because the message means something only by arriving.
     */
    public static void encode(RequestUnlockedSkillsC2S msg, FriendlyByteBuf buf) {
    }

    /**
     * This matches encode's empty payload, so a fresh instance is all that decoding needs.
     */
    public static RequestUnlockedSkillsC2S decode(FriendlyByteBuf buf) {
        return new RequestUnlockedSkillsC2S();
    }

    /**
     * The class is looked up once and reused for every unlock check. At most two packets go out:
     * the knight packet always, plus one class packet for a brute, ranger, mage or assassin. A
     * knight, or any other class, gets only the knight packet. A null player returns before
     * anything is read or sent.
     */
    public static void syncToClient(ServerPlayer player) {
        if (player == null) return;
        PlayerClass pc = ClassData.get(player);
        // Each knight flag depends on pc being KNIGHT, and && short-circuits, so for any other
        // class isUnlocked is never called and the flag stays false.
        boolean knightBulls = pc == PlayerClass.KNIGHT && AbilityData.isUnlocked(player, pc, Skill.BULLS_CHARGE);
        boolean knightLevelField = pc == PlayerClass.KNIGHT && AbilityData.isUnlocked(player, pc, Skill.LEVEL_FIELD);
        boolean knightSword = pc == PlayerClass.KNIGHT && AbilityData.isUnlocked(player, pc, Skill.SWORDSMANSHIP);
        boolean knightDeflect = pc == PlayerClass.KNIGHT && AbilityData.isUnlocked(player, pc, Skill.DEFLECTION);
        boolean knightShieldSmash = pc == PlayerClass.KNIGHT && AbilityData.isUnlocked(player, pc, Skill.SHIELD_SMASH);
        boolean knightHoldPosition = pc == PlayerClass.KNIGHT && AbilityData.isUnlocked(player, pc, Skill.HOLD_POSITION);
        boolean knightCleave = pc == PlayerClass.KNIGHT && AbilityData.isUnlocked(player, pc, Skill.CLEAVE);
        boolean knightDefStance = pc == PlayerClass.KNIGHT && AbilityData.isUnlocked(player, pc, Skill.DEFENSIVE_STANCE);
        // This is sent for every class, not only knights: a brute, for example, first gets the
        // knight packet with all eight flags false and then its own brute packet.
        CCNetwork.CHANNEL.sendTo(new SyncUnlockedSkillsS2C(knightBulls, knightLevelField, knightSword, knightDeflect, knightShieldSmash, knightHoldPosition, knightCleave, knightDefStance), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);

        // Exactly one of these branches runs for the four listed classes; for any other value of
        // pc no second packet is sent.
        if (pc == PlayerClass.BRUTE) {
            boolean seismic = AbilityData.isUnlocked(player, pc, Skill.SEISMIC_SLAM);
            boolean stampede = AbilityData.isUnlocked(player, pc, Skill.STAMPEDE);
            boolean bloodlust = AbilityData.isUnlocked(player, pc, Skill.BLOODLUST);
            boolean takedown = AbilityData.isUnlocked(player, pc, Skill.TAKEDOWN);
            boolean whirlwind = AbilityData.isUnlocked(player, pc, Skill.WHIRLWIND);
            boolean crippling = AbilityData.isUnlocked(player, pc, Skill.CRIPPLING_BLOW);
            boolean overwhelm = AbilityData.isUnlocked(player, pc, Skill.OVERWHELM);
            boolean fleshHook = AbilityData.isUnlocked(player, pc, Skill.FLESH_HOOK);
            // Arguments follow the constructor's parameter order. Swapping two booleans would mark
            // the wrong skill as unlocked on the client and raise no error.
            CCNetwork.CHANNEL.sendTo(new SyncBruteUnlocksS2C(seismic, stampede, bloodlust, takedown, whirlwind, crippling, overwhelm, fleshHook), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        } else if (pc == PlayerClass.RANGER) {
            boolean explosiveArrow = AbilityData.isUnlocked(player, pc, Skill.EXPLOSIVE_ARROW);
            boolean sharpshooter = AbilityData.isUnlocked(player, pc, Skill.SHARPSHOOTER);
            boolean napalm = AbilityData.isUnlocked(player, pc, Skill.NAPALM_SHOT);
            boolean pin = AbilityData.isUnlocked(player, pc, Skill.PIN_DOWN);
            boolean roped = AbilityData.isUnlocked(player, pc, Skill.ROPED_ARROW);
            boolean heavy = AbilityData.isUnlocked(player, pc, Skill.HEAVY_ARROWS);
            boolean wolfs = AbilityData.isUnlocked(player, pc, Skill.WOLFS_FURY);
            boolean agility = AbilityData.isUnlocked(player, pc, Skill.AGILITY);
            CCNetwork.CHANNEL.sendTo(new SyncRangerUnlocksS2C(explosiveArrow, sharpshooter, napalm, pin, roped, heavy, wolfs, agility), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        } else if (pc == PlayerClass.MAGE) {
            boolean immolate = AbilityData.isUnlocked(player, pc, Skill.IMMOLATE);
            boolean magma = AbilityData.isUnlocked(player, pc, Skill.MAGMA_BLADE);
            boolean glacial = AbilityData.isUnlocked(player, pc, Skill.GLACIAL_BLADE);
            boolean fissure = AbilityData.isUnlocked(player, pc, Skill.FISSURE);
            boolean lightning = AbilityData.isUnlocked(player, pc, Skill.LIGHTNING_ORB);
            boolean voidSkill = AbilityData.isUnlocked(player, pc, Skill.VOID);
            boolean icePrison = AbilityData.isUnlocked(player, pc, Skill.ICE_PRISON);
            boolean staticLazer = AbilityData.isUnlocked(player, pc, Skill.STATIC_LAZER);
            CCNetwork.CHANNEL.sendTo(new SyncMageUnlocksS2C(immolate, magma, glacial, fissure, lightning, voidSkill, icePrison, staticLazer), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        } else if (pc == PlayerClass.ASSASSIN) {
            boolean evade = AbilityData.isUnlocked(player, pc, Skill.EVADE);
            boolean combo = AbilityData.isUnlocked(player, pc, Skill.COMBO_ATTACK);
            boolean shocking = AbilityData.isUnlocked(player, pc, Skill.SHOCKING_STRIKES);
            boolean backstab = AbilityData.isUnlocked(player, pc, Skill.BACKSTAB);
            boolean blink = AbilityData.isUnlocked(player, pc, Skill.BLINK);
            boolean smoke = AbilityData.isUnlocked(player, pc, Skill.SMOKE_BOMB);
            boolean slash = AbilityData.isUnlocked(player, pc, Skill.SLASH);
            boolean illusion = AbilityData.isUnlocked(player, pc, Skill.ILLUSION);
            CCNetwork.CHANNEL.sendTo(new SyncAssassinUnlocksS2C(evade, combo, shocking, backstab, blink, smoke, slash, illusion), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
    }

    /**
     * The sender is read before the work is queued, so the lambda holds the player. enqueueWork
     * moves the unlock reads and sends off the network thread onto the main server thread, and a
     * message with no sender is dropped inside the queued task.
     */
    public static void handle(RequestUnlockedSkillsC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer player = c.getSender();
        c.enqueueWork(() -> {
            if (player == null) return;
            syncToClient(player);
        });
        // The packet is marked handled at once, before the queued work has run.
        c.setPacketHandled(true);
    }
}
