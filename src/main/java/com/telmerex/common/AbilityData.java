/*
 * Tracks one boolean per class and skill pair in a compound stored under the player's persisted
 * data. The key is the two enum names joined by an underscore, so each class keeps its own unlocks
 * for the same skill.
 */
package com.telmerex.common;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * Per-class, per-skill unlock tracking.
 */
public final class AbilityData {
    private static final String ROOT = "ChampionsSkills"; // compound keyed by composite "CLASS_SKILL"

    private AbilityData() {}

    public static boolean isUnlocked(Player player, PlayerClass cls, Skill skill) {
        // Read-only; nothing is written back to the player data.
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        CompoundTag root = persisted.m_128469_(ROOT);
        String key = cls.name() + "_" + skill.name();
        return root.m_128471_(key);
    }

    public static void setUnlocked(Player player, PlayerClass cls, Skill skill, boolean value) {
        CompoundTag data = player.getPersistentData();
        CompoundTag persisted = data.m_128469_("PlayerPersisted");
        CompoundTag root = persisted.m_128469_(ROOT);
        String key = cls.name() + "_" + skill.name();
        root.m_128379_(key, value);
        // Each compound is put back into its parent after the change. The write then holds whether
        // or not the lookups above returned tags already attached to the player data.
        persisted.m_128365_(ROOT, root);
        data.m_128365_("PlayerPersisted", persisted);
    }

    /**
     * Remove all per-skill unlock entries for a specific class. Leaves unlocks for other classes intact.
     */
    public static void clearClassUnlocks(Player player, PlayerClass cls) {
        // Stores false for every skill of this class instead of deleting the keys, so the entries
        // remain present with a false value.
        for (Skill s : Skill.values()) {
            setUnlocked(player, cls, s, false);
        }
    }
}
