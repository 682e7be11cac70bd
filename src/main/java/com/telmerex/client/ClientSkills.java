/*
 * Holds the local player's three active skill slots as static fields, with null meaning an empty
 * slot. The login handler reads them to sync with the server, and the Defensive Stance and
 * Deflection overlays read them to decide whether to draw. Each clear method returns the old value
 * so the caller can act on what was removed.
 */
package com.telmerex.client;

import com.telmerex.common.Skill;

/**
 * CLIENT-ONLY store of what the local player has selected.
 */
public final class ClientSkills {
    private ClientSkills() {}

    /**
     * The null default is what the is*Empty checks and the "" sent on login depend on.
     */
    private static Skill active1 = null;
    private static Skill active2 = null;
    private static Skill active3 = null;

    public static Skill getActive1() { return active1; }
    public static Skill getActive2() { return active2; }
    public static Skill getActive3() { return active3; }

    public static boolean isActive1Empty() { return active1 == null; }
    public static boolean isActive2Empty() { return active2 == null; }
    public static boolean isActive3Empty() { return active3 == null; }

    public static void setActive1(Skill s) { active1 = s; }
    public static void setActive2(Skill s) { active2 = s; }
    public static void setActive3(Skill s) { active3 = s; }

    /** Clears the slot and returns what was there (may be null). */
    public static Skill clearActive1() {
        Skill old = active1;
        active1 = null;
        return old;
    }

    /**
     * Works like clearActive1, for slot 2; it returns null if the slot was already empty.
     */
    public static Skill clearActive2() {
        Skill old = active2;
        active2 = null;
        return old;
    }

    /**
     * Works like clearActive1, for slot 3.
     */
    public static Skill clearActive3() {
        Skill old = active3;
        active3 = null;
        return old;
    }
}
