/*
 * Keeps forty client-side unlock flags, eight each for five classes, as static booleans that start
 * false. Each flag has one getter and one setter that read and overwrite it with no checks, so the
 * last value set wins. The logout handler leaves every flag as it is, so the values last for the
 * rest of the game run until a setter changes them. The overlays shown here decide whether to draw
 * from the ClientSkills slots and their own state, not from these flags.
 */
package com.telmerex.client;

public final class ClientUnlocks {
    private ClientUnlocks() {}

    // =========================
    // KNIGHT
    // =========================
    private static boolean knightBullsUnlocked = false;
    /**
     * Knight flags. Being unlocked here does not place a skill in a slot; the Deflection and
     * Defensive Stance overlays check only the ClientSkills slots.
     */
    private static boolean knightLevelFieldUnlocked = false;
    private static boolean knightSwordUnlocked = false;
    private static boolean knightDeflectionUnlocked = false;
    private static boolean knightShieldSmashUnlocked = false;
    private static boolean knightHoldPositionUnlocked = false;
    private static boolean knightCleaveUnlocked = false;
    private static boolean knightDefensiveStanceUnlocked = false;

    /**
     * Every getter and setter pair below has the same shape: the getter returns the field, and the
     * setter overwrites it with true or false without sending anything to the server.
     */
    public static boolean isKnightBullsUnlocked() { return knightBullsUnlocked; }
    public static void setKnightBullsUnlocked(boolean v) { knightBullsUnlocked = v; }

    public static boolean isKnightLevelFieldUnlocked() { return knightLevelFieldUnlocked; }
    public static void setKnightLevelFieldUnlocked(boolean v) { knightLevelFieldUnlocked = v; }

    public static boolean isKnightSwordUnlocked() { return knightSwordUnlocked; }
    public static void setKnightSwordUnlocked(boolean v) { knightSwordUnlocked = v; }

    public static boolean isKnightDeflectionUnlocked() { return knightDeflectionUnlocked; }
    public static void setKnightDeflectionUnlocked(boolean v) { knightDeflectionUnlocked = v; }

    public static boolean isKnightShieldSmashUnlocked() { return knightShieldSmashUnlocked; }
    public static void setKnightShieldSmashUnlocked(boolean v) { knightShieldSmashUnlocked = v; }

    public static boolean isKnightHoldPositionUnlocked() { return knightHoldPositionUnlocked; }
    public static void setKnightHoldPositionUnlocked(boolean v) { knightHoldPositionUnlocked = v; }

    public static boolean isKnightCleaveUnlocked() { return knightCleaveUnlocked; }
    public static void setKnightCleaveUnlocked(boolean v) { knightCleaveUnlocked = v; }

    /**
     * Even while this flag is true, the Defensive Stance line also needs the skill in a slot and
     * its own active flag set.
     */
    public static boolean isKnightDefensiveStanceUnlocked() { return knightDefensiveStanceUnlocked; }
    public static void setKnightDefensiveStanceUnlocked(boolean v) { knightDefensiveStanceUnlocked = v; }

    // =========================
    // BRUTE
    // =========================
    private static boolean bruteSeismicUnlocked = false;
    /**
     * Brute flags. BloodlustClientState's timer is zeroed on logout, but this unlock flag keeps
     * its value.
     */
    private static boolean bruteStampedeUnlocked = false;
    private static boolean bruteBloodlustUnlocked = false;
    private static boolean bruteTakedownUnlocked = false;
    private static boolean bruteWhirlwindUnlocked = false;
    private static boolean bruteCripplingUnlocked = false;
    private static boolean bruteOverwhelmUnlocked = false;
    private static boolean bruteFleshHookUnlocked = false;

    /**
     * Brute accessors: the same plain read and overwrite as the knight pairs.
     */
    public static boolean isBruteSeismicUnlocked() { return bruteSeismicUnlocked; }
    public static void setBruteSeismicUnlocked(boolean v) { bruteSeismicUnlocked = v; }

    public static boolean isBruteStampedeUnlocked() { return bruteStampedeUnlocked; }
    public static void setBruteStampedeUnlocked(boolean v) { bruteStampedeUnlocked = v; }

    public static boolean isBruteBloodlustUnlocked() { return bruteBloodlustUnlocked; }
    public static void setBruteBloodlustUnlocked(boolean v) { bruteBloodlustUnlocked = v; }

    public static boolean isBruteTakedownUnlocked() { return bruteTakedownUnlocked; }
    public static void setBruteTakedownUnlocked(boolean v) { bruteTakedownUnlocked = v; }

    public static boolean isBruteWhirlwindUnlocked() { return bruteWhirlwindUnlocked; }
    public static void setBruteWhirlwindUnlocked(boolean v) { bruteWhirlwindUnlocked = v; }

    public static boolean isBruteCripplingUnlocked() { return bruteCripplingUnlocked; }
    public static void setBruteCripplingUnlocked(boolean v) { bruteCripplingUnlocked = v; }

    public static boolean isBruteOverwhelmUnlocked() { return bruteOverwhelmUnlocked; }
    public static void setBruteOverwhelmUnlocked(boolean v) { bruteOverwhelmUnlocked = v; }

    public static boolean isBruteFleshHookUnlocked() { return bruteFleshHookUnlocked; }
    public static void setBruteFleshHookUnlocked(boolean v) { bruteFleshHookUnlocked = v; }

    // =========================
    // RANGER
    // =========================
    private static boolean rangerExplosiveArrowUnlocked = false;
    /**
     * Ranger flags. Napalm, Wolfs Fury and Agility have overlay states that are reset on logout,
     * while these flags are left unchanged.
     */
    private static boolean rangerSharpshooterUnlocked = false;
    private static boolean rangerNapalmUnlocked = false;
    private static boolean rangerPinDownUnlocked = false;
    private static boolean rangerRopedArrowUnlocked = false;
    private static boolean rangerHeavyArrowsUnlocked = false;
    private static boolean rangerWolfsFuryUnlocked = false;
    private static boolean rangerAgilityUnlocked = false;

    /**
     * Ranger accessors: the same plain read and overwrite, with nothing else happening.
     */
    public static boolean isRangerExplosiveArrowUnlocked() { return rangerExplosiveArrowUnlocked; }
    public static void setRangerExplosiveArrowUnlocked(boolean v) { rangerExplosiveArrowUnlocked = v; }

    public static boolean isRangerSharpshooterUnlocked() { return rangerSharpshooterUnlocked; }
    public static void setRangerSharpshooterUnlocked(boolean v) { rangerSharpshooterUnlocked = v; }

    public static boolean isRangerNapalmUnlocked() { return rangerNapalmUnlocked; }
    /**
     * Setting this flag does not prime NapalmClientState; the two values are stored separately.
     */
    public static void setRangerNapalmUnlocked(boolean v) { rangerNapalmUnlocked = v; }

    public static boolean isRangerPinDownUnlocked() { return rangerPinDownUnlocked; }
    public static void setRangerPinDownUnlocked(boolean v) { rangerPinDownUnlocked = v; }

    public static boolean isRangerRopedArrowUnlocked() { return rangerRopedArrowUnlocked; }
    public static void setRangerRopedArrowUnlocked(boolean v) { rangerRopedArrowUnlocked = v; }

    public static boolean isRangerHeavyArrowsUnlocked() { return rangerHeavyArrowsUnlocked; }
    public static void setRangerHeavyArrowsUnlocked(boolean v) { rangerHeavyArrowsUnlocked = v; }

    public static boolean isRangerWolfsFuryUnlocked() { return rangerWolfsFuryUnlocked; }
    public static void setRangerWolfsFuryUnlocked(boolean v) { rangerWolfsFuryUnlocked = v; }

    public static boolean isRangerAgilityUnlocked() { return rangerAgilityUnlocked; }
    public static void setRangerAgilityUnlocked(boolean v) { rangerAgilityUnlocked = v; }

    // =========================
    // MAGE
    // =========================
    private static boolean mageImmolateUnlocked = false;
    /**
     * Mage flags, with names used exactly as they are declared, including StaticLazer.
     */
    private static boolean mageMagmaBladeUnlocked = false;
    private static boolean mageGlacialBladeUnlocked = false;
    private static boolean mageFissureUnlocked = false;
    private static boolean mageLightningOrbUnlocked = false;
    private static boolean mageVoidUnlocked = false;
    private static boolean mageIcePrisonUnlocked = false;
    private static boolean mageStaticLazerUnlocked = false;

    /**
     * Mage accessors: the same plain read and overwrite as above.
     */
    public static boolean isMageImmolateUnlocked() { return mageImmolateUnlocked; }
    public static void setMageImmolateUnlocked(boolean v) { mageImmolateUnlocked = v; }

    public static boolean isMageMagmaBladeUnlocked() { return mageMagmaBladeUnlocked; }
    public static void setMageMagmaBladeUnlocked(boolean v) { mageMagmaBladeUnlocked = v; }

    public static boolean isMageGlacialBladeUnlocked() { return mageGlacialBladeUnlocked; }
    public static void setMageGlacialBladeUnlocked(boolean v) { mageGlacialBladeUnlocked = v; }

    public static boolean isMageFissureUnlocked() { return mageFissureUnlocked; }
    public static void setMageFissureUnlocked(boolean v) { mageFissureUnlocked = v; }

    public static boolean isMageLightningOrbUnlocked() { return mageLightningOrbUnlocked; }
    public static void setMageLightningOrbUnlocked(boolean v) { mageLightningOrbUnlocked = v; }

    public static boolean isMageVoidUnlocked() { return mageVoidUnlocked; }
    public static void setMageVoidUnlocked(boolean v) { mageVoidUnlocked = v; }

    public static boolean isMageIcePrisonUnlocked() { return mageIcePrisonUnlocked; }
    public static void setMageIcePrisonUnlocked(boolean v) { mageIcePrisonUnlocked = v; }

    public static boolean isMageStaticLazerUnlocked() { return mageStaticLazerUnlocked; }
    public static void setMageStaticLazerUnlocked(boolean v) { mageStaticLazerUnlocked = v; }

    // =========================
    // ASSASSIN
    // =========================
    private static boolean assassinEvadeUnlocked = false;
    /**
     * Assassin flags. Evade and Illusion have timed overlay states that are zeroed on logout;
     * these flags are not.
     */
    private static boolean assassinComboAttackUnlocked = false;
    private static boolean assassinShockingStrikesUnlocked = false;
    private static boolean assassinBackstabUnlocked = false;
    private static boolean assassinBlinkUnlocked = false;
    private static boolean assassinSmokeBombUnlocked = false;
    private static boolean assassinSlashUnlocked = false;
    private static boolean assassinIllusionUnlocked = false;

    /**
     * Assassin accessors: the same plain read and overwrite as above.
     */
    public static boolean isAssassinEvadeUnlocked() { return assassinEvadeUnlocked; }
    /**
     * Unlocking does not start EvadeClientState's timer; only EvadeClientState.set does that.
     */
    public static void setAssassinEvadeUnlocked(boolean v) { assassinEvadeUnlocked = v; }

    public static boolean isAssassinComboAttackUnlocked() { return assassinComboAttackUnlocked; }
    public static void setAssassinComboAttackUnlocked(boolean v) { assassinComboAttackUnlocked = v; }

    public static boolean isAssassinShockingStrikesUnlocked() { return assassinShockingStrikesUnlocked; }
    public static void setAssassinShockingStrikesUnlocked(boolean v) { assassinShockingStrikesUnlocked = v; }

    public static boolean isAssassinBackstabUnlocked() { return assassinBackstabUnlocked; }
    public static void setAssassinBackstabUnlocked(boolean v) { assassinBackstabUnlocked = v; }

    public static boolean isAssassinBlinkUnlocked() { return assassinBlinkUnlocked; }
    public static void setAssassinBlinkUnlocked(boolean v) { assassinBlinkUnlocked = v; }

    public static boolean isAssassinSmokeBombUnlocked() { return assassinSmokeBombUnlocked; }
    public static void setAssassinSmokeBombUnlocked(boolean v) { assassinSmokeBombUnlocked = v; }

    public static boolean isAssassinSlashUnlocked() { return assassinSlashUnlocked; }
    public static void setAssassinSlashUnlocked(boolean v) { assassinSlashUnlocked = v; }

    public static boolean isAssassinIllusionUnlocked() { return assassinIllusionUnlocked; }
    public static void setAssassinIllusionUnlocked(boolean v) { assassinIllusionUnlocked = v; }
}
