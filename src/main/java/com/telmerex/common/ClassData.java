/*
 * Keeps the player's class name and the next allowed class-switch tick in a "PlayerPersisted"
 * compound inside the player's persistent data. Typed accessors convert between the stored name
 * and the class enum. Raw accessors read and write any string, so names outside the enum can be
 * stored. Each write puts the inner compound back into the outer data.
 */
package com.telmerex.common;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public final class ClassData {
    private static final String KEY = "ChampionsClass";
    private static final String NEXT_SWITCH_KEY = "ChampionsClassNextSwitch"; // containing next allowed change/disable tick

    private ClassData() {}

    /**
     * True as soon as any value is stored under the class key. That includes the empty string
     * written by setRaw(null) and names that get cannot turn into a class.
     */
    public static boolean hasChosenClass(Player p) {
        CompoundTag data = p.getPersistentData();
        CompoundTag persistedData = data.m_128469_("PlayerPersisted");
        return persistedData.m_128441_(KEY);
    }

    public static PlayerClass get(Player p) {
        CompoundTag data = p.getPersistentData();
        CompoundTag persisted = data.m_128469_("PlayerPersisted");
        // Returns null when no class is stored; otherwise the result is whatever byName gives for
        // the stored string.
        if (!persisted.m_128441_(KEY)) return null;
        String name = persisted.m_128461_(KEY);
        return PlayerClass.byName(name);
    }

    public static void set(Player p, PlayerClass cls) {
        CompoundTag data = p.getPersistentData();
        CompoundTag persisted = data.m_128469_("PlayerPersisted");
        persisted.m_128359_(KEY, cls.name());
        data.m_128365_("PlayerPersisted", persisted);
    }

    public static String getRaw(Player p) {
        CompoundTag data = p.getPersistentData();
        CompoundTag persisted = data.m_128469_("PlayerPersisted");
        // Returns an empty string, not null, when nothing is stored, so callers need only an
        // isEmpty check.
        if (!persisted.m_128441_(KEY)) return "";
        return persisted.m_128461_(KEY);
    }

    public static void setRaw(Player p, String value) {
        CompoundTag data = p.getPersistentData();
        CompoundTag persisted = data.m_128469_("PlayerPersisted");
        // Null is stored as an empty string. After that, hasChosenClass reports true while get
        // looks up an empty name.
        persisted.m_128359_(KEY, value == null ? "" : value);
        data.m_128365_("PlayerPersisted", persisted);
    }

    // Store when the next class change is allowed (absolute server tick). Default 0 means no lock.
    public static long getNextSwitchTicks(Player p) {
        CompoundTag data = p.getPersistentData();
        CompoundTag persisted = data.m_128469_("PlayerPersisted");
        return persisted.m_128454_(NEXT_SWITCH_KEY);
    }

    public static void setNextSwitchTicks(Player p, long ticks) {
        CompoundTag data = p.getPersistentData();
        CompoundTag persisted = data.m_128469_("PlayerPersisted");
        persisted.m_128356_(NEXT_SWITCH_KEY, ticks);
        data.m_128365_("PlayerPersisted", persisted);
    }

    // Copy persisted class from old player to new
    public static void copyTo(Player oldPlayer, Player newPlayer) {
        // Only a class that get resolves is copied. A raw name outside the enum and the switch
        // lock are not carried over to the new player.
        PlayerClass cls = get(oldPlayer);
        if (cls != null) set(newPlayer, cls);
    }
}
