/*
 * Tracks each player's three equipped skill slots on the server and keeps the client in step.
 * update turns skill names into Skill values, drops any the player's class has not unlocked,
 * clears conflicting pairs, stores the result and sends it back. It then pushes per-skill HUD
 * state from SkillHandler. validateAndSync reruns the same filtering on the stored slots, while
 * getSlots and has are the read side. The map is a HashMap keyed by player UUID; entries are
 * replaced but never removed.
 */
package com.telmerex.server;

import com.telmerex.common.AbilityData;
import com.telmerex.common.ClassData;
import com.telmerex.common.PlayerClass;
import com.telmerex.common.Skill;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.SyncAgilityS2C;
import com.telmerex.network.SyncBloodlustS2C;
import com.telmerex.network.SyncEquippedSkillsS2C;
import com.telmerex.network.SyncVoidS2C;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;

public final class EquippedSkills {

    /**
     * Mutable holder for the three slots, where a null slot means empty.
     */
    private static final class Slots {
        Skill s1, s2, s3;
    }

    private static final Map<UUID, Slots> equipped = new HashMap<>();

    private EquippedSkills() {}

    /**
     * The stored and echoed slots can differ from the request. For example, a knight with both
     * skills unlocked sending "SWORDSMANSHIP", "DEFLECTION", "bogus" ends up with SWORDSMANSHIP,
     * null, null.
     */
    public static void update(ServerPlayer player, String s1, String s2, String s3) {
        Slots slots = new Slots();
        slots.s1 = parse(s1);
        slots.s2 = parse(s2);
        slots.s3 = parse(s3);

        // Rule 1: only allow what the player has unlocked (baseline counts as unlocked).
        // Rule 2: block illegal mutual-exclusion combos outright.
        slots = sanitizeAgainstUnlocks(player, slots);

        // Replaces the whole previous entry, so the sync that follows reflects the filtered slots,
        // not the request.
        equipped.put(player.m_20148_(), slots);

        CCNetwork.CHANNEL.sendTo(
                new SyncEquippedSkillsS2C(nameOf(slots.s1), nameOf(slots.s2), nameOf(slots.s3)),
                player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT
        );

        // For each skill with client-side state, an unequipped skill gets a zero or false value so
        // its HUD clears, and an equipped one resends its current value. Sword charges are reset
        // on the server, not just zeroed on the client.
        if (!contains(slots, Skill.SWORDSMANSHIP)) {
            SkillHandler.resetSwordCharges(player);
        } else {
            SkillHandler.syncSwordChargesNow(player);
            player.m_9236_().m_46467_();
        }

        if (!contains(slots, Skill.DEFLECTION)) SkillHandler.syncDeflectionCharges(player, 0);
        else SkillHandler.syncDeflectionChargesNow(player);

        if (!contains(slots, Skill.STAMPEDE)) SkillHandler.syncStampedeLevel(player, 0);
        else SkillHandler.syncStampedeLevelNow(player);

        if (!contains(slots, Skill.SHARPSHOOTER)) SkillHandler.syncSharpshooter(player, 0, 0);
        else SkillHandler.syncSharpshooterNow(player);

        if (!contains(slots, Skill.NAPALM_SHOT)) SkillHandler.syncNapalmPrimed(player, false);
        else SkillHandler.syncNapalmPrimedNow(player);

        if (!contains(slots, Skill.EXPLOSIVE_ARROW)) SkillHandler.syncExplosivePrimed(player, false);
        else SkillHandler.syncExplosivePrimedNow(player);

        if (!contains(slots, Skill.BLOODLUST)) {
            CCNetwork.CHANNEL.sendTo(new SyncBloodlustS2C(0), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        } else {
            SkillHandler.syncBloodlustNow(player);
        }

        if (!contains(slots, Skill.AGILITY)) {
            CCNetwork.CHANNEL.sendTo(new SyncAgilityS2C(0), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        } else {
            SkillHandler.syncAgilityNow(player);
        }

        // VOID HUD
        if (!contains(slots, Skill.VOID)) {
            CCNetwork.CHANNEL.sendTo(new SyncVoidS2C(false), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        } else {
            CCNetwork.CHANNEL.sendTo(new SyncVoidS2C(SkillHandler.isVoidActive(player)), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
    }


    /**
     * Returns a new Slots and leaves the input unchanged. Locks are filtered before conflicts are
     * checked, so a locked skill cannot knock out an unlocked partner.
     */
    private static Slots sanitizeAgainstUnlocks(ServerPlayer player, Slots in) {
        Slots out = new Slots();
        out.s1 = isUnlockedFor(player, in.s1) ? in.s1 : null;
        out.s2 = isUnlockedFor(player, in.s2) ? in.s2 : null;
        out.s3 = isUnlockedFor(player, in.s3) ? in.s3 : null;

        enforceMutualExclusions(out);
        return out;
    }

    /** Clear disallowed skills based on pairs (highest slot gets cleared). */
    private static void enforceMutualExclusions(Slots s) {
        // Checks run in slot order, so the lower slot wins: DEFLECTION, SWORDSMANSHIP, AGILITY
        // clears slot 2. Once a slot is nulled, later checks against it return false, so SLASH,
        // IMMOLATE, VOID keeps IMMOLATE and clears VOID at the third check.
        if (conflicts(s.s1, s.s2)) s.s2 = null;
        if (conflicts(s.s1, s.s3)) s.s3 = null;
        if (conflicts(s.s2, s.s3)) s.s3 = null;
    }

    /** Illegal pairs only. */
    private static boolean conflicts(Skill a, Skill b) {
        // The same skill in two slots is not a conflict, so duplicates pass through.
        if (a == null || b == null) return false;

        // Illegal pairs:
        // • Heavy Arrows ↔ Agility
        // • Swordsmanship ↔ Deflection
        // • Combo Attack ↔ Slash
        // • Immolate ↔ Void
        return
                (a == Skill.HEAVY_ARROWS && b == Skill.AGILITY) ||
                        (a == Skill.AGILITY && b == Skill.HEAVY_ARROWS) ||
                        (a == Skill.SWORDSMANSHIP && b == Skill.DEFLECTION) ||
                        (a == Skill.DEFLECTION && b == Skill.SWORDSMANSHIP) ||
                        (a == Skill.COMBO_ATTACK && b == Skill.SLASH) ||
                        (a == Skill.SLASH && b == Skill.COMBO_ATTACK) ||
                        (a == Skill.IMMOLATE && b == Skill.VOID) ||
                        (a == Skill.VOID && b == Skill.IMMOLATE);
    }

    /**
     * The baseline check comes before the unlock lookup, so a class's starting skill is equipable
     * even if AbilityData has no record of it.
     */
    private static boolean isUnlockedFor(ServerPlayer player, Skill s) {
        if (s == null) return false;
        PlayerClass cls = ClassData.get(player);
        if (cls == null) return false;                 // no class chosen -> nothing equipable

        // Baseline is always allowed
        if (isBaselineFor(cls, s)) return true;

        // Must be unlocked
        return AbilityData.isUnlocked(player, cls, s);
    }

    /**
     * Returns an empty string for an empty slot, which parse turns back into null.
     */
    private static String nameOf(Skill s) {
        return (s == null) ? "" : s.name();
    }

    private static Skill parse(String s) {
        if (s == null || s.isEmpty()) return null;
        // Skill.valueOf is case-sensitive, so "agility" becomes an empty slot rather than AGILITY.
        try { return Skill.valueOf(s); } catch (IllegalArgumentException ignored) { return null; }
    }

    private static boolean contains(Slots s, Skill target) {
        return s.s1 == target || s.s2 == target || s.s3 == target;
    }

    /**
     * Always returns a fresh three-element array; a player never updated gets three nulls, and
     * changing the array does not touch the stored slots.
     */
    public static Skill[] getSlots(ServerPlayer player) {
        Slots s = equipped.get(player.m_20148_());
        return (s == null) ? new Skill[]{ null, null, null } : new Skill[]{ s.s1, s.s2, s.s3 };
    }

    public static boolean has(ServerPlayer player, Skill target) {
        Slots s = equipped.get(player.m_20148_());
        return s != null && contains(s, target);
    }

    /**
     * Keeps an entry with three empty slots rather than removing it, so validateAndSync still
     * finds it; no HUD state is reset here.
     */
    public static void clear(ServerPlayer player) {
        Slots empty = new Slots();
        empty.s1 = empty.s2 = empty.s3 = null;

        equipped.put(player.m_20148_(), empty);

        CCNetwork.CHANNEL.sendTo(
                new SyncEquippedSkillsS2C("", "", ""),
                player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT
        );
    }

    /**
     * Does nothing for a player with no stored entry. Otherwise it re-filters the stored slots
     * against the current class and unlocks, so with no class every slot becomes empty, and then
     * resends the slot list and HUD states.
     */
    public static void validateAndSync(ServerPlayer player) {
        Slots current = equipped.get(player.m_20148_());
        if (current == null) return;

        Slots sanitized = sanitizeAgainstUnlocks(player, current);
        equipped.put(player.m_20148_(), sanitized);

        CCNetwork.CHANNEL.sendTo(
                new SyncEquippedSkillsS2C(nameOf(sanitized.s1), nameOf(sanitized.s2), nameOf(sanitized.s3)),
                player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT
        );

        if (!contains(sanitized, Skill.DEFLECTION)) SkillHandler.syncDeflectionCharges(player, 0);
        else SkillHandler.syncDeflectionChargesNow(player);
        if (!contains(sanitized, Skill.STAMPEDE)) SkillHandler.syncStampedeLevel(player, 0);
        else SkillHandler.syncStampedeLevelNow(player);
        if (!contains(sanitized, Skill.SHARPSHOOTER)) SkillHandler.syncSharpshooter(player, 0, 0);
        else SkillHandler.syncSharpshooterNow(player);
        if (!contains(sanitized, Skill.NAPALM_SHOT)) SkillHandler.syncNapalmPrimed(player, false);
        else SkillHandler.syncNapalmPrimedNow(player);

        if (!contains(sanitized, Skill.AGILITY)) {
            CCNetwork.CHANNEL.sendTo(new SyncAgilityS2C(0), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        } else {
            SkillHandler.syncAgilityNow(player);
        }

        // VOID HUD
        if (!contains(sanitized, Skill.VOID)) {
            CCNetwork.CHANNEL.sendTo(new SyncVoidS2C(false), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        } else {
            CCNetwork.CHANNEL.sendTo(new SyncVoidS2C(SkillHandler.isVoidActive(player)), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
    }

    /** Baseline skill per class. */
    private static boolean isBaselineFor(PlayerClass cls, Skill s) {
        if (cls == PlayerClass.BRUTE)   return s == Skill.BLOCK_TOSS;
        if (cls == PlayerClass.RANGER)  return s == Skill.DISENGAGE;
        if (cls == PlayerClass.KNIGHT)  return s == Skill.RIPOSTE;
        if (cls == PlayerClass.MAGE)    return s == Skill.INFERNO;
        if (cls == PlayerClass.ASSASSIN)return s == Skill.LEAP;
        // Any class not listed above has no baseline, so every skill it equips needs an unlock.
        return false;
    }
}
