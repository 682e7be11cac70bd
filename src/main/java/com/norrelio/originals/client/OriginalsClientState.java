/*
 * Keeps the client's copy of per-ability state in static volatile fields: for each ability up to
 * three per-slot flags, often an unlocked flag and a last-sent slot number, plus a class name, an
 * ingenuity value, power-up counters and two enable switches. Callers write slot flags with
 * setXActiveSlot(slot, present), then read one slot with isXActiveSlot or the lowest flagged slot
 * with getXEquippedSlot, which gives 0 when none is flagged. resetAll puts every field back to its
 * starting value, while clearExpansionEquippedState drops slot flags and last-sent numbers for a
 * subset of abilities and keeps unlocks. No method is synchronized, so updates that touch several
 * fields are not seen as one step by other threads.
 */
package com.norrelio.originals.client;

/**
 * Has only static members. The private constructor blocks instances and final blocks subclasses,
 * so this one set of static fields is shared by all code in the process that calls these methods.
 */
public final class OriginalsClientState {

    /**
     * Starts as the empty string. Its only writers are setRawClass, which turns null into "", and
     * resetAll, which writes "". So the field never holds null and callers can use string methods
     * on it without a null check.
     */
    private static volatile String rawClass      = "";
    /**
     * Slot numbers 1, 2 and 3 map to the suffixes 1, 2 and 3 here and in every group below. Hunt
     * has only these three flags, with no unlocked flag and no last-sent number, so both reset
     * methods only have to clear these.
     */
    private static volatile boolean huntActive1     = false;
    private static volatile boolean huntActive2     = false;
    private static volatile boolean huntActive3     = false;

    /**
     * Snare has slot flags and an unlocked flag but no last-sent number and no equipped-slot
     * getter. Its unlocked flag survives clearExpansionEquippedState; only resetAll or
     * setSnareUnlocked changes it.
     */
    private static volatile boolean snareActive1        = false;
    private static volatile boolean snareActive2        = false;
    private static volatile boolean snareActive3        = false;
    private static volatile boolean snareUnlocked       = false;

    private static volatile boolean concussActive1      = false;
    private static volatile boolean concussActive2      = false;
    private static volatile boolean concussActive3      = false;
    private static volatile boolean concussUnlocked     = false;
    /**
     * Each lastSent field starts at -1, a value that getXEquippedSlot can never return, because
     * that method yields only 0 to 3. So the first comparison between the two after start-up or a
     * reset always differs. For example, with nothing equipped the getter gives 0, and 0 != -1.
     */
    private static volatile int lastSentConcussSlot     = -1;

    /**
     * Wither follows the usual shape of three slot flags, an unlocked flag and a last-sent number.
     * Its accessors further down offer an equipped-slot getter but no single-slot reader.
     */
    private static volatile boolean witherActive1       = false;
    private static volatile boolean witherActive2       = false;
    private static volatile boolean witherActive3       = false;
    private static volatile boolean witherUnlocked      = false;
    private static volatile int lastSentWitherSlot      = -1;

    private static volatile boolean bloodsenseActive1   = false;
    private static volatile boolean bloodsenseActive2   = false;
    private static volatile boolean bloodsenseActive3   = false;
    private static volatile boolean bloodsenseUnlocked  = false;
    private static volatile int lastSentBloodsenseSlot  = -1;

    /**
     * Survivor has the usual slot, unlocked and last-sent fields, plus a separate prerequisites
     * flag declared just below.
     */
    private static volatile boolean survivorActive1         = false;
    private static volatile boolean survivorActive2         = false;
    private static volatile boolean survivorActive3         = false;
    private static volatile boolean survivorUnlocked        = false;
    /**
     * Independent of survivorUnlocked; each is written only through its own setter. resetAll
     * clears it, but clearExpansionEquippedState leaves it unchanged.
     */
    private static volatile boolean survivorPrerequisitesMet = false;
    private static volatile int lastSentSurvivorSlot        = -1;

    /**
     * The smoke fields are reached through methods named Smokescreen further down. The field
     * prefix and the method names differ, but each method touches only these fields.
     */
    private static volatile boolean smokeActive1        = false;
    private static volatile boolean smokeActive2        = false;
    private static volatile boolean smokeActive3        = false;
    private static volatile boolean smokeUnlocked       = false;
    private static volatile int lastSentSmokeSlot       = -1;

    /**
     * The huntGround fields are reached through methods named HuntingGround further down.
     */
    private static volatile boolean huntGroundActive1       = false;
    private static volatile boolean huntGroundActive2       = false;
    private static volatile boolean huntGroundActive3       = false;
    private static volatile boolean huntGroundUnlocked      = false;
    private static volatile int lastSentHuntGroundSlot      = -1;

    /**
     * The chosen fields are reached through methods named ChosenPrey further down.
     */
    private static volatile boolean chosenActive1       = false;
    private static volatile boolean chosenActive2       = false;
    private static volatile boolean chosenActive3       = false;
    private static volatile boolean chosenUnlocked      = false;
    private static volatile int lastSentChosenSlot      = -1;

    /**
     * Scorch has slot flags only, with no unlocked flag and no last-sent number. Like the other
     * abilities declared in this block, its flags are cleared by resetAll but not by
     * clearExpansionEquippedState.
     */
    private static volatile boolean scorchActive1       = false;
    private static volatile boolean scorchActive2       = false;
    private static volatile boolean scorchActive3       = false;
    /**
     * Fire blast, hellfire, tri-blast, extinguish and ember shield each add an unlocked flag to
     * their three slot flags. None of them has a last-sent number.
     */
    private static volatile boolean fireBlastActive1    = false;
    private static volatile boolean fireBlastActive2    = false;
    private static volatile boolean fireBlastActive3    = false;
    private static volatile boolean fireBlastUnlocked   = false;
    private static volatile boolean hellfireActive1    = false;
    private static volatile boolean hellfireActive2    = false;
    private static volatile boolean hellfireActive3    = false;
    private static volatile boolean hellfireUnlocked   = false;
    private static volatile boolean triBlastActive1    = false;
    private static volatile boolean triBlastActive2    = false;
    private static volatile boolean triBlastActive3    = false;
    private static volatile boolean triBlastUnlocked   = false;
    private static volatile boolean extinguishActive1  = false;
    private static volatile boolean extinguishActive2  = false;
    private static volatile boolean extinguishActive3  = false;
    private static volatile boolean extinguishUnlocked = false;
    private static volatile boolean emberShieldActive1 = false;
    private static volatile boolean emberShieldActive2 = false;
    private static volatile boolean emberShieldActive3 = false;
    private static volatile boolean emberShieldUnlocked = false;
    private static volatile boolean igniteActive1       = false;
    private static volatile boolean igniteActive2       = false;
    private static volatile boolean igniteActive3       = false;
    private static volatile boolean igniteUnlocked      = false;
    /**
     * Ignite is the only ability in this block with a last-sent number.
     * clearExpansionEquippedState does not reset it, so after that call it can still hold an old
     * slot while most other lastSent fields are back at -1.
     */
    private static volatile int     lastSentIgniteSlot  = -1;
    /**
     * Unlike every other boolean here, this starts true, and resetAll sets it back to true.
     * clearExpansionEquippedState leaves it unchanged.
     */
    private static volatile boolean igniteEnabled       = true;

    /**
     * Launch and fuel each keep slot flags, an unlocked flag and a last-sent number. Only resetAll
     * resets them; clearExpansionEquippedState does not touch any of them.
     */
    private static volatile boolean launchActive1       = false;
    private static volatile boolean launchActive2       = false;
    private static volatile boolean launchActive3       = false;
    private static volatile boolean launchUnlocked      = false;
    private static volatile int     lastSentLaunchSlot  = -1;
    private static volatile boolean fuelActive1         = false;
    private static volatile boolean fuelActive2         = false;
    private static volatile boolean fuelActive3         = false;
    private static volatile boolean fuelUnlocked        = false;
    private static volatile int     lastSentFuelSlot    = -1;
    /**
     * Upper bound for artificerIngenuity. setArtificerIngenuity clamps input into 0..10, and
     * getArtificerMaxIngenuity returns this constant to callers.
     */
    private static final int ARTIFICER_MAX_INGENUITY = 10;
    /**
     * Always within 0..ARTIFICER_MAX_INGENUITY, because its only writers are the clamping setter
     * and resetAll, which writes 0. clearExpansionEquippedState does not reset it.
     */
    private static volatile int     artificerIngenuity  = 0;
    /**
     * The arcane turret has slot flags and a last-sent number but no unlocked flag, unlike the
     * artificer entries that follow.
     */
    private static volatile boolean arcaneTurretActive1 = false;
    private static volatile boolean arcaneTurretActive2 = false;
    private static volatile boolean arcaneTurretActive3 = false;
    private static volatile int lastSentArcaneTurretSlot = -1;
    private static volatile boolean magitechSupplierActive1 = false;
    private static volatile boolean magitechSupplierActive2 = false;
    private static volatile boolean magitechSupplierActive3 = false;
    private static volatile boolean magitechSupplierUnlocked = false;
    private static volatile int lastSentMagitechSupplierSlot = -1;
    private static volatile boolean sniperTurretActive1 = false;
    private static volatile boolean sniperTurretActive2 = false;
    private static volatile boolean sniperTurretActive3 = false;
    private static volatile boolean sniperTurretUnlocked = false;
    private static volatile int lastSentSniperTurretSlot = -1;
    private static volatile boolean powerUpActive1 = false;
    private static volatile boolean powerUpActive2 = false;
    private static volatile boolean powerUpActive3 = false;
    private static volatile boolean powerUpUnlocked = false;
    private static volatile int lastSentPowerUpSlot = -1;
    /**
     * setPowerUpStacks keeps this at zero or above and turns negative input into 0. There is no
     * upper clamp, so any positive count is stored as given. resetAll and
     * clearExpansionEquippedState both zero it together with powerUpActiveTicks.
     */
    private static volatile int powerUpStacks = 0;
    /**
     * Same floor-at-zero rule as the stack count: setPowerUpActiveTicks(-5) stores 0, and
     * setPowerUpActiveTicks(40) stores 40.
     */
    private static volatile int powerUpActiveTicks = 0;
    private static volatile boolean forcefieldActive1 = false;
    private static volatile boolean forcefieldActive2 = false;
    private static volatile boolean forcefieldActive3 = false;
    private static volatile boolean forcefieldUnlocked = false;
    private static volatile int lastSentForcefieldSlot = -1;
    private static volatile boolean shockGrenadeActive1 = false;
    private static volatile boolean shockGrenadeActive2 = false;
    private static volatile boolean shockGrenadeActive3 = false;
    private static volatile boolean shockGrenadeUnlocked = false;
    private static volatile int lastSentShockGrenadeSlot = -1;

    /**
     * The tele pad through magitech blaster groups each follow the full pattern of three slot
     * flags, an unlocked flag and a last-sent number. Both reset methods clear their slot flags
     * and last-sent numbers.
     */
    private static volatile boolean telePadActive1 = false;
    private static volatile boolean telePadActive2 = false;
    private static volatile boolean telePadActive3 = false;
    private static volatile boolean telePadUnlocked = false;
    private static volatile int lastSentTelePadSlot = -1;
    private static volatile boolean antiGravityGrenadeActive1 = false;
    private static volatile boolean antiGravityGrenadeActive2 = false;
    private static volatile boolean antiGravityGrenadeActive3 = false;
    private static volatile boolean antiGravityGrenadeUnlocked = false;
    private static volatile int lastSentAntiGravityGrenadeSlot = -1;
    private static volatile boolean technobeamActive1 = false;
    private static volatile boolean technobeamActive2 = false;
    private static volatile boolean technobeamActive3 = false;
    private static volatile boolean technobeamUnlocked = false;
    private static volatile int lastSentTechnobeamSlot = -1;
    private static volatile boolean propulsionBootsActive1 = false;
    private static volatile boolean propulsionBootsActive2 = false;
    private static volatile boolean propulsionBootsActive3 = false;
    private static volatile boolean propulsionBootsUnlocked = false;
    private static volatile int lastSentPropulsionBootsSlot = -1;
    private static volatile boolean magiMechSuitActive1 = false;
    private static volatile boolean magiMechSuitActive2 = false;
    private static volatile boolean magiMechSuitActive3 = false;
    private static volatile boolean magiMechSuitUnlocked = false;
    private static volatile int lastSentMagiMechSuitSlot = -1;
    private static volatile boolean magitechBlasterActive1 = false;
    private static volatile boolean magitechBlasterActive2 = false;
    private static volatile boolean magitechBlasterActive3 = false;
    private static volatile boolean magitechBlasterUnlocked = false;
    private static volatile int lastSentMagitechBlasterSlot = -1;
    /**
     * Kunai toss has no unlocked flag, only slot flags and a last-sent number. Both resetAll and
     * clearExpansionEquippedState clear all four fields.
     */
    private static volatile boolean kunaiTossActive1 = false;
    private static volatile boolean kunaiTossActive2 = false;
    private static volatile boolean kunaiTossActive3 = false;
    private static volatile int lastSentKunaiTossSlot = -1;
    private static volatile boolean diveAttackActive1 = false;
    private static volatile boolean diveAttackActive2 = false;
    private static volatile boolean diveAttackActive3 = false;
    private static volatile boolean diveAttackUnlocked = false;
    private static volatile int lastSentDiveAttackSlot = -1;
    private static volatile boolean shadowShiftActive1 = false;
    private static volatile boolean shadowShiftActive2 = false;
    private static volatile boolean shadowShiftActive3 = false;
    private static volatile boolean shadowShiftUnlocked = false;
    private static volatile int lastSentShadowShiftSlot = -1;
    private static volatile boolean smoothLandingActive1 = false;
    private static volatile boolean smoothLandingActive2 = false;
    private static volatile boolean smoothLandingActive3 = false;
    private static volatile boolean smoothLandingUnlocked = false;
    private static volatile int lastSentSmoothLandingSlot = -1;
    private static volatile boolean backswayActive1 = false;
    private static volatile boolean backswayActive2 = false;
    private static volatile boolean backswayActive3 = false;
    private static volatile boolean backswayUnlocked = false;
    private static volatile int lastSentBackswaySlot = -1;
    private static volatile boolean substituteActive1 = false;
    private static volatile boolean substituteActive2 = false;
    private static volatile boolean substituteActive3 = false;
    private static volatile boolean substituteUnlocked = false;
    private static volatile int lastSentSubstituteSlot = -1;
    private static volatile boolean silentTakedownActive1 = false;
    private static volatile boolean silentTakedownActive2 = false;
    private static volatile boolean silentTakedownActive3 = false;
    private static volatile boolean silentTakedownUnlocked = false;
    private static volatile int lastSentSilentTakedownSlot = -1;
    private static volatile boolean climbingClawsActive1 = false;
    private static volatile boolean climbingClawsActive2 = false;
    private static volatile boolean climbingClawsActive3 = false;
    private static volatile boolean climbingClawsUnlocked = false;
    private static volatile int lastSentClimbingClawsSlot = -1;
    /**
     * Starts false, and both resetAll and clearExpansionEquippedState set it false. Any enabled
     * state must therefore be set again after either call.
     */
    private static volatile boolean climbingClawsEnabled = false;
    private static volatile boolean shadowDanceActive1 = false;
    private static volatile boolean shadowDanceActive2 = false;
    private static volatile boolean shadowDanceActive3 = false;
    private static volatile boolean shadowDanceUnlocked = false;
    private static volatile int lastSentShadowDanceSlot = -1;
    /**
     * Projectional leap, like kunai toss, has no unlocked flag.
     */
    private static volatile boolean projectionalLeapActive1 = false;
    private static volatile boolean projectionalLeapActive2 = false;
    private static volatile boolean projectionalLeapActive3 = false;
    private static volatile int lastSentProjectionalLeapSlot = -1;
    private static volatile boolean echoSlashActive1 = false;
    private static volatile boolean echoSlashActive2 = false;
    private static volatile boolean echoSlashActive3 = false;
    private static volatile boolean echoSlashUnlocked = false;
    private static volatile int lastSentEchoSlashSlot = -1;
    private static volatile boolean recursiveRewindActive1 = false;
    private static volatile boolean recursiveRewindActive2 = false;
    private static volatile boolean recursiveRewindActive3 = false;
    private static volatile boolean recursiveRewindUnlocked = false;
    private static volatile int lastSentRecursiveRewindSlot = -1;
    private static volatile boolean repositionActive1 = false;
    private static volatile boolean repositionActive2 = false;
    private static volatile boolean repositionActive3 = false;
    private static volatile boolean repositionUnlocked = false;
    private static volatile int lastSentRepositionSlot = -1;

    private static volatile boolean displaceActive1 = false;
    private static volatile boolean displaceActive2 = false;
    private static volatile boolean displaceActive3 = false;
    private static volatile boolean displaceUnlocked = false;
    private static volatile int lastSentDisplaceSlot = -1;

    private static volatile boolean phaseActive1 = false;
    private static volatile boolean phaseActive2 = false;
    private static volatile boolean phaseActive3 = false;
    private static volatile boolean phaseUnlocked = false;
    private static volatile int lastSentPhaseSlot = -1;

    private static volatile boolean relayActive1 = false;
    private static volatile boolean relayActive2 = false;
    private static volatile boolean relayActive3 = false;
    private static volatile boolean relayUnlocked = false;
    private static volatile int lastSentRelaySlot = -1;
    private static volatile boolean proliferateActive1 = false;
    private static volatile boolean proliferateActive2 = false;
    private static volatile boolean proliferateActive3 = false;
    private static volatile boolean proliferateUnlocked = false;
    private static volatile int lastSentProliferateSlot = -1;
    private static volatile boolean echoFeintActive1 = false;
    private static volatile boolean echoFeintActive2 = false;
    private static volatile boolean echoFeintActive3 = false;
    private static volatile boolean echoFeintUnlocked = false;
    private static volatile int lastSentEchoFeintSlot = -1;
    /**
     * Resentment also lacks an unlocked flag. Its slot flags and last-sent number are cleared by
     * both reset methods.
     */
    private static volatile boolean resentmentActive1 = false;
    private static volatile boolean resentmentActive2 = false;
    private static volatile boolean resentmentActive3 = false;
    private static volatile int lastSentResentmentSlot = -1;
    private static volatile boolean fearActive1 = false;
    private static volatile boolean fearActive2 = false;
    private static volatile boolean fearActive3 = false;
    private static volatile boolean fearUnlocked = false;
    private static volatile int lastSentFearSlot = -1;
    private static volatile boolean disturbanceActive1 = false;
    private static volatile boolean disturbanceActive2 = false;
    private static volatile boolean disturbanceActive3 = false;
    private static volatile boolean disturbanceUnlocked = false;
    private static volatile int lastSentDisturbanceSlot = -1;
    private static volatile boolean painActive1 = false;
    private static volatile boolean painActive2 = false;
    private static volatile boolean painActive3 = false;
    private static volatile boolean painUnlocked = false;
    private static volatile int lastSentPainSlot = -1;
    private static volatile boolean reliefActive1 = false;
    private static volatile boolean reliefActive2 = false;
    private static volatile boolean reliefActive3 = false;
    private static volatile boolean reliefUnlocked = false;
    private static volatile int lastSentReliefSlot = -1;
    private static volatile boolean panicActive1 = false;
    private static volatile boolean panicActive2 = false;
    private static volatile boolean panicActive3 = false;
    private static volatile boolean panicUnlocked = false;
    private static volatile int lastSentPanicSlot = -1;
    private static volatile boolean trespassActive1 = false;
    private static volatile boolean trespassActive2 = false;
    private static volatile boolean trespassActive3 = false;
    private static volatile boolean trespassUnlocked = false;
    private static volatile int lastSentTrespassSlot = -1;
    private static volatile boolean furyActive1 = false;
    private static volatile boolean furyActive2 = false;
    private static volatile boolean furyActive3 = false;
    private static volatile boolean furyUnlocked = false;
    private static volatile int lastSentFurySlot = -1;
    private static volatile boolean hopeActive1 = false;
    private static volatile boolean hopeActive2 = false;
    private static volatile boolean hopeActive3 = false;
    private static volatile boolean hopeUnlocked = false;
    /**
     * Paired with hopeUnlocked in the same way that survivorPrerequisitesMet pairs with
     * survivorUnlocked. resetAll clears it; clearExpansionEquippedState keeps it.
     */
    private static volatile boolean hopePrerequisitesMet = false;
    private static volatile int lastSentHopeSlot = -1;

    /**
     * No instances; all access goes through the static methods.
     */
    private OriginalsClientState() {}

    /**
     * Puts every field back to its declared starting value: all slot, unlocked and prerequisite
     * flags become false, lastSent numbers -1, counters and ingenuity 0, rawClass "",
     * climbingClawsEnabled false and igniteEnabled true. Each assignment is its own volatile
     * write, so another thread reading during the call can see a mix of old and cleared values. A
     * field added later must also be reset here, or it will carry its value across resets.
     */
    public static void resetAll() {
        rawClass        = "";
        // A chained assignment such as a = b = c = false writes c first, then b, then a, each as a
        // separate volatile write.
        huntActive1     = huntActive2     = huntActive3     = false;
        snareActive1    = snareActive2    = snareActive3    = false;
        concussActive1  = concussActive2  = concussActive3  = false;
        witherActive1   = witherActive2   = witherActive3   = false;
        bloodsenseActive1 = bloodsenseActive2 = bloodsenseActive3 = false;
        survivorActive1 = survivorActive2 = survivorActive3 = false;
        // The prerequisite flags are cleared only here. clearExpansionEquippedState keeps them.
        survivorPrerequisitesMet = false;
        smokeActive1      = smokeActive2      = smokeActive3      = false;
        huntGroundActive1  = huntGroundActive2  = huntGroundActive3  = false;
        chosenActive1   = chosenActive2   = chosenActive3   = false;
        scorchActive1 = scorchActive2 = scorchActive3 = false;
        fireBlastActive1 = fireBlastActive2 = fireBlastActive3 = false;
        hellfireActive1 = hellfireActive2 = hellfireActive3 = false;
        triBlastActive1 = triBlastActive2 = triBlastActive3 = false;
        emberShieldActive1 = emberShieldActive2 = emberShieldActive3 = false;
        extinguishActive1 = extinguishActive2 = extinguishActive3 = false;
        igniteActive1 = igniteActive2 = igniteActive3 = false;
        launchActive1 = launchActive2 = launchActive3 = false;
        // Launch and fuel last-sent numbers are reset here only; clearExpansionEquippedState skips
        // them.
        lastSentLaunchSlot = -1;
        fuelActive1 = fuelActive2 = fuelActive3 = false;
        lastSentFuelSlot = -1;
        arcaneTurretActive1 = arcaneTurretActive2 = arcaneTurretActive3 = false;
        lastSentArcaneTurretSlot = -1;
        magitechSupplierActive1 = magitechSupplierActive2 = magitechSupplierActive3 = false;
        magitechSupplierUnlocked = false;
        lastSentMagitechSupplierSlot = -1;
        sniperTurretActive1 = sniperTurretActive2 = sniperTurretActive3 = false;
        sniperTurretUnlocked = false;
        lastSentSniperTurretSlot = -1;
        powerUpActive1 = powerUpActive2 = powerUpActive3 = false;
        powerUpUnlocked = false;
        lastSentPowerUpSlot = -1;
        // The counters are written directly instead of through setPowerUpStacks and
        // setPowerUpActiveTicks. For 0 the setters' floor would give the same value.
        powerUpStacks = 0;
        powerUpActiveTicks = 0;
        forcefieldActive1 = forcefieldActive2 = forcefieldActive3 = false;
        forcefieldUnlocked = false;
        lastSentForcefieldSlot = -1;
        shockGrenadeActive1 = shockGrenadeActive2 = shockGrenadeActive3 = false;
        shockGrenadeUnlocked = false;
        lastSentShockGrenadeSlot = -1;
        telePadActive1 = telePadActive2 = telePadActive3 = false;
        telePadUnlocked = false;
        lastSentTelePadSlot = -1;
        antiGravityGrenadeActive1 = antiGravityGrenadeActive2 = antiGravityGrenadeActive3 = false;
        antiGravityGrenadeUnlocked = false;
        lastSentAntiGravityGrenadeSlot = -1;
        technobeamActive1 = technobeamActive2 = technobeamActive3 = false;
        technobeamUnlocked = false;
        lastSentTechnobeamSlot = -1;
        propulsionBootsActive1 = propulsionBootsActive2 = propulsionBootsActive3 = false;
        propulsionBootsUnlocked = false;
        lastSentPropulsionBootsSlot = -1;
        magiMechSuitActive1 = magiMechSuitActive2 = magiMechSuitActive3 = false;
        magiMechSuitUnlocked = false;
        lastSentMagiMechSuitSlot = -1;
        magitechBlasterActive1 = magitechBlasterActive2 = magitechBlasterActive3 = false;
        magitechBlasterUnlocked = false;
        lastSentMagitechBlasterSlot = -1;
        kunaiTossActive1 = kunaiTossActive2 = kunaiTossActive3 = false;
        lastSentKunaiTossSlot = -1;
        diveAttackActive1 = diveAttackActive2 = diveAttackActive3 = false;
        diveAttackUnlocked = false;
        lastSentDiveAttackSlot = -1;
        shadowShiftActive1 = shadowShiftActive2 = shadowShiftActive3 = false;
        shadowShiftUnlocked = false;
        lastSentShadowShiftSlot = -1;
        smoothLandingActive1 = smoothLandingActive2 = smoothLandingActive3 = false;
        smoothLandingUnlocked = false;
        lastSentSmoothLandingSlot = -1;
        backswayActive1 = backswayActive2 = backswayActive3 = false;
        backswayUnlocked = false;
        lastSentBackswaySlot = -1;
        substituteActive1 = substituteActive2 = substituteActive3 = false;
        substituteUnlocked = false;
        lastSentSubstituteSlot = -1;
        silentTakedownActive1 = silentTakedownActive2 = silentTakedownActive3 = false;
        silentTakedownUnlocked = false;
        lastSentSilentTakedownSlot = -1;
        climbingClawsActive1 = climbingClawsActive2 = climbingClawsActive3 = false;
        climbingClawsUnlocked = false;
        lastSentClimbingClawsSlot = -1;
        // climbingClawsEnabled is reset beside the climbing claws slot fields. Its starting value
        // is false, the same value written here.
        climbingClawsEnabled = false;
        shadowDanceActive1 = shadowDanceActive2 = shadowDanceActive3 = false;
        shadowDanceUnlocked = false;
        lastSentShadowDanceSlot = -1;
        projectionalLeapActive1 = projectionalLeapActive2 = projectionalLeapActive3 = false;
        echoSlashActive1 = echoSlashActive2 = echoSlashActive3 = false;
        echoSlashUnlocked = false;
        lastSentEchoSlashSlot = -1;
        recursiveRewindActive1 = recursiveRewindActive2 = recursiveRewindActive3 = false;
        recursiveRewindUnlocked = false;
        lastSentRecursiveRewindSlot = -1;
        echoFeintActive1 = echoFeintActive2 = echoFeintActive3 = false;
        echoFeintUnlocked = false;
        lastSentEchoFeintSlot = -1;
        repositionActive1 = repositionActive2 = repositionActive3 = false;
        repositionUnlocked = false;
        lastSentRepositionSlot = -1;
        displaceActive1 = displaceActive2 = displaceActive3 = false;
        displaceUnlocked = false;
        lastSentDisplaceSlot = -1;
        phaseActive1 = phaseActive2 = phaseActive3 = false;
        phaseUnlocked = false;
        lastSentPhaseSlot = -1;
        relayActive1 = relayActive2 = relayActive3 = false;
        relayUnlocked = false;
        lastSentRelaySlot = -1;
        proliferateActive1 = proliferateActive2 = proliferateActive3 = false;
        proliferateUnlocked = false;
        lastSentProliferateSlot = -1;
        resentmentActive1 = resentmentActive2 = resentmentActive3 = false;
        lastSentResentmentSlot = -1;
        fearActive1 = fearActive2 = fearActive3 = false;
        // Resets the projectional leap last-sent number. It sits among the fear lines, but the
        // field belongs to the projectional leap group.
        lastSentProjectionalLeapSlot = -1;
        fearUnlocked = false;
        lastSentFearSlot = -1;
        disturbanceActive1 = disturbanceActive2 = disturbanceActive3 = false;
        disturbanceUnlocked = false;
        lastSentDisturbanceSlot = -1;
        painActive1 = painActive2 = painActive3 = false;
        painUnlocked = false;
        lastSentPainSlot = -1;
        reliefActive1 = reliefActive2 = reliefActive3 = false;
        reliefUnlocked = false;
        lastSentReliefSlot = -1;
        panicActive1 = panicActive2 = panicActive3 = false;
        panicUnlocked = false;
        lastSentPanicSlot = -1;
        trespassActive1 = trespassActive2 = trespassActive3 = false;
        trespassUnlocked = false;
        lastSentTrespassSlot = -1;
        furyActive1 = furyActive2 = furyActive3 = false;
        furyUnlocked = false;
        lastSentFurySlot = -1;
        hopeActive1 = hopeActive2 = hopeActive3 = false;
        hopeUnlocked = false;
        hopePrerequisitesMet = false;
        lastSentHopeSlot = -1;
        // The unlocked flags for the abilities from snare through fuel are reset in this trailing
        // block rather than beside their slot flags. The order does not matter, because no line in
        // this method reads a field.
        snareUnlocked   = false;
        concussUnlocked = false;
        witherUnlocked  = false;
        bloodsenseUnlocked = false;
        survivorUnlocked = false;
        smokeUnlocked = false;
        huntGroundUnlocked = false;
        chosenUnlocked  = false;
        fireBlastUnlocked = false;
        hellfireUnlocked = false;
        triBlastUnlocked = false;
        emberShieldUnlocked = false;
        extinguishUnlocked = false;
        igniteUnlocked = false;
        // Ignite's last-sent number is reset here together with the ignite unlock and enable
        // switch.
        lastSentIgniteSlot = -1;
        // Restores the enable switch to true, matching its declaration, even though every other
        // boolean reset in this method goes to false.
        igniteEnabled = true;
        launchUnlocked = false;
        fuelUnlocked = false;
        // Written directly as 0, which is inside the 0..10 range that setArtificerIngenuity
        // enforces.
        artificerIngenuity = 0;
        // The last-sent numbers for wither through chosen prey are reset at the end; concuss is
        // reset here rather than beside its slot flags.
        lastSentWitherSlot = -1;
        lastSentBloodsenseSlot = -1;
        lastSentSurvivorSlot = -1;
        lastSentSmokeSlot = -1;
        lastSentConcussSlot = -1;
        lastSentHuntGroundSlot = -1;
        lastSentChosenSlot = -1;
    }
    /**
     * Stores null as "", so getRawClass never returns null. Any other string is stored as given,
     * with no trimming or case change.
     */
    public static void setRawClass(String name) { rawClass = name != null ? name : ""; }
    /**
     * Clears the slot flags for hunt through chosen prey, the artificer entries, and kunai toss
     * through hope, and resets their last-sent numbers to -1. It also switches
     * climbingClawsEnabled off and zeroes the power-up counters. It keeps rawClass, every unlocked
     * and prerequisite flag, artificerIngenuity and igniteEnabled. It also leaves unchanged the
     * slot flags of scorch, fire blast, hellfire, tri-blast, ember shield, extinguish, ignite,
     * launch and fuel, and the last-sent numbers of ignite, launch and fuel.
     */
    public static void clearExpansionEquippedState() {
        huntActive1 = huntActive2 = huntActive3 = false;
        snareActive1 = snareActive2 = snareActive3 = false;
        concussActive1 = concussActive2 = concussActive3 = false;
        witherActive1 = witherActive2 = witherActive3 = false;
        bloodsenseActive1 = bloodsenseActive2 = bloodsenseActive3 = false;
        survivorActive1 = survivorActive2 = survivorActive3 = false;
        smokeActive1 = smokeActive2 = smokeActive3 = false;
        huntGroundActive1 = huntGroundActive2 = huntGroundActive3 = false;
        chosenActive1 = chosenActive2 = chosenActive3 = false;
        // Artificer slot flags are cleared, but artificerIngenuity and the artificer unlocked
        // flags stay as they were.
        arcaneTurretActive1 = arcaneTurretActive2 = arcaneTurretActive3 = false;
        magitechSupplierActive1 = magitechSupplierActive2 = magitechSupplierActive3 = false;
        sniperTurretActive1 = sniperTurretActive2 = sniperTurretActive3 = false;
        powerUpActive1 = powerUpActive2 = powerUpActive3 = false;
        forcefieldActive1 = forcefieldActive2 = forcefieldActive3 = false;
        shockGrenadeActive1 = shockGrenadeActive2 = shockGrenadeActive3 = false;
        telePadActive1 = telePadActive2 = telePadActive3 = false;
        antiGravityGrenadeActive1 = antiGravityGrenadeActive2 = antiGravityGrenadeActive3 = false;
        technobeamActive1 = technobeamActive2 = technobeamActive3 = false;
        propulsionBootsActive1 = propulsionBootsActive2 = propulsionBootsActive3 = false;
        magiMechSuitActive1 = magiMechSuitActive2 = magiMechSuitActive3 = false;
        magitechBlasterActive1 = magitechBlasterActive2 = magitechBlasterActive3 = false;
        kunaiTossActive1 = kunaiTossActive2 = kunaiTossActive3 = false;
        diveAttackActive1 = diveAttackActive2 = diveAttackActive3 = false;
        shadowShiftActive1 = shadowShiftActive2 = shadowShiftActive3 = false;
        smoothLandingActive1 = smoothLandingActive2 = smoothLandingActive3 = false;
        backswayActive1 = backswayActive2 = backswayActive3 = false;
        substituteActive1 = substituteActive2 = substituteActive3 = false;
        silentTakedownActive1 = silentTakedownActive2 = silentTakedownActive3 = false;
        climbingClawsActive1 = climbingClawsActive2 = climbingClawsActive3 = false;
        shadowDanceActive1 = shadowDanceActive2 = shadowDanceActive3 = false;
        projectionalLeapActive1 = projectionalLeapActive2 = projectionalLeapActive3 = false;
        echoSlashActive1 = echoSlashActive2 = echoSlashActive3 = false;
        recursiveRewindActive1 = recursiveRewindActive2 = recursiveRewindActive3 = false;
        echoFeintActive1 = echoFeintActive2 = echoFeintActive3 = false;
        repositionActive1 = repositionActive2 = repositionActive3 = false;
        displaceActive1 = displaceActive2 = displaceActive3 = false;
        phaseActive1 = phaseActive2 = phaseActive3 = false;
        relayActive1 = relayActive2 = relayActive3 = false;
        proliferateActive1 = proliferateActive2 = proliferateActive3 = false;
        resentmentActive1 = resentmentActive2 = resentmentActive3 = false;
        fearActive1 = fearActive2 = fearActive3 = false;
        disturbanceActive1 = disturbanceActive2 = disturbanceActive3 = false;
        painActive1 = painActive2 = painActive3 = false;
        reliefActive1 = reliefActive2 = reliefActive3 = false;
        panicActive1 = panicActive2 = panicActive3 = false;
        trespassActive1 = trespassActive2 = trespassActive3 = false;
        furyActive1 = furyActive2 = furyActive3 = false;
        hopeActive1 = hopeActive2 = hopeActive3 = false;
        // Each cleared ability now reports 0 from its equipped-slot getter. Resetting the matching
        // last-sent numbers to -1 ensures the next comparison between the two differs.
        lastSentWitherSlot = -1;
        lastSentBloodsenseSlot = -1;
        lastSentSurvivorSlot = -1;
        lastSentSmokeSlot = -1;
        lastSentConcussSlot = -1;
        lastSentHuntGroundSlot = -1;
        lastSentChosenSlot = -1;
        lastSentArcaneTurretSlot = -1;
        lastSentMagitechSupplierSlot = -1;
        lastSentSniperTurretSlot = -1;
        lastSentPowerUpSlot = -1;
        lastSentForcefieldSlot = -1;
        lastSentShockGrenadeSlot = -1;
        lastSentTelePadSlot = -1;
        lastSentAntiGravityGrenadeSlot = -1;
        lastSentTechnobeamSlot = -1;
        lastSentPropulsionBootsSlot = -1;
        lastSentMagiMechSuitSlot = -1;
        lastSentMagitechBlasterSlot = -1;
        lastSentKunaiTossSlot = -1;
        lastSentResentmentSlot = -1;
        lastSentFearSlot = -1;
        lastSentDisturbanceSlot = -1;
        lastSentPainSlot = -1;
        lastSentReliefSlot = -1;
        lastSentPanicSlot = -1;
        lastSentTrespassSlot = -1;
        lastSentFurySlot = -1;
        lastSentHopeSlot = -1;
        lastSentDiveAttackSlot = -1;
        lastSentShadowShiftSlot = -1;
        lastSentSmoothLandingSlot = -1;
        lastSentBackswaySlot = -1;
        lastSentSubstituteSlot = -1;
        lastSentSilentTakedownSlot = -1;
        lastSentClimbingClawsSlot = -1;
        // Switched off together with the climbing claws slot fields, so a caller must set it again
        // before it reads true.
        climbingClawsEnabled = false;
        lastSentShadowDanceSlot = -1;
        lastSentProjectionalLeapSlot = -1;
        lastSentEchoSlashSlot = -1;
        lastSentRecursiveRewindSlot = -1;
        lastSentEchoFeintSlot = -1;
        lastSentRepositionSlot = -1;
        lastSentDisplaceSlot = -1;
        lastSentPhaseSlot = -1;
        lastSentRelaySlot = -1;
        lastSentProliferateSlot = -1;
        // Zeroed here as well, so the power-up counters never outlive the slot flags cleared
        // above.
        powerUpStacks = 0;
        powerUpActiveTicks = 0;
    }

    /**
     * The null guard returns "" instead of null, so callers can use the result without their own
     * null check.
     */
    public static String getRawClass() { return rawClass != null ? rawClass : ""; }
    /**
     * Clamps by taking the minimum with the cap and then the maximum with 0. For 14:
     * min(10,14)=10, then max(0,10)=10. For -2: min(10,-2)=-2, then max(0,-2)=0. A value of 7
     * stays 7.
     */
    public static void setArtificerIngenuity(int ingenuity) {
        artificerIngenuity = Math.max(0, Math.min(ARTIFICER_MAX_INGENUITY, ingenuity));
    }

    /**
     * Returns the stored value, which is always inside 0..10 because every write goes through the
     * clamp or resetAll.
     */
    public static int getArtificerIngenuity() {
        return artificerIngenuity;
    }

    /**
     * Returns the same constant that the setter uses as its upper bound.
     */
    public static int getArtificerMaxIngenuity() {
        return ARTIFICER_MAX_INGENUITY;
    }

    /**
     * Zeroes the power-up stacks and ticks through their setters, then passes zeros or false to
     * acceptServerState on four client classes and calls reset on two others. It does not change
     * slot flags, unlocked flags, last-sent numbers or ingenuity. The local counters are zeroed
     * before the external calls, so they are already 0 if any of those calls reads them.
     */
    public static void resetArtificerTransientState() {
        setPowerUpStacks(0);
        setPowerUpActiveTicks(0);
        // The argument counts differ by class: four ints for the turret, two ints each for the
        // supplier and the tele pad, and a single boolean for the technobeam.
        OriginalsArcaneTurretClient.acceptServerState(0, 0, 0, 0);
        OriginalsMagitechSupplierClient.acceptServerState(0, 0);
        OriginalsTelePadClient.acceptServerState(0, 0);
        OriginalsTechnobeamClient.acceptServerState(false);
        OriginalsPropulsionBootsClient.reset();
        OriginalsMagiMechSuitClient.reset();
    }

    /**
     * Writes one slot flag. A slot outside 1..3 matches no branch and is ignored without error.
     * Setting one slot never clears the others, so several slots can be true at once.
     */
    public static void setArcaneTurretActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            arcaneTurretActive1 = present;
        } else if (slot == 2) {
            arcaneTurretActive2 = present;
        } else if (slot == 3) {
            arcaneTurretActive3 = present;
        }
    }

    /**
     * Slots 1 and 2 read their own flag. Any other value, including 0, -1 or 4, falls through to
     * slot 3's flag. For example, with only slot 3 set, isArcaneTurretActiveSlot(0) returns true.
     */
    public static boolean isArcaneTurretActiveSlot(int slot) {
        if (slot == 1) return arcaneTurretActive1;
        if (slot == 2) return arcaneTurretActive2;
        return arcaneTurretActive3;
    }

    /**
     * Checks slots in the order 1, 2, 3 and returns the first one set, or 0 if none is. With slots
     * 2 and 3 both set it returns 2, so the lowest slot wins when flags overlap.
     */
    public static int getArcaneTurretEquippedSlot() {
        if (arcaneTurretActive1) return 1;
        if (arcaneTurretActive2) return 2;
        if (arcaneTurretActive3) return 3;
        return 0;
    }

    /**
     * A plain load and store with no range check, so any int, including -1 or values above 3, is
     * kept exactly as given.
     */
    public static int getLastSentArcaneTurretSlot() { return lastSentArcaneTurretSlot; }
    public static void setLastSentArcaneTurretSlot(int slot) { lastSentArcaneTurretSlot = slot; }

    /**
     * Follows the same pattern as the turret setter: values outside 1..3 are ignored, and other
     * slots are left as they are.
     */
    public static void setMagitechSupplierActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            magitechSupplierActive1 = present;
        } else if (slot == 2) {
            magitechSupplierActive2 = present;
        } else if (slot == 3) {
            magitechSupplierActive3 = present;
        }
    }

    /**
     * Any slot other than 1 or 2 reads magitechSupplierActive3.
     */
    public static boolean isMagitechSupplierActiveSlot(int slot) {
        if (slot == 1) return magitechSupplierActive1;
        if (slot == 2) return magitechSupplierActive2;
        return magitechSupplierActive3;
    }

    /**
     * Returns the lowest flagged slot, or 0 when none of the three is set.
     */
    public static int getMagitechSupplierEquippedSlot() {
        if (magitechSupplierActive1) return 1;
        if (magitechSupplierActive2) return 2;
        if (magitechSupplierActive3) return 3;
        return 0;
    }

    /**
     * The unlocked flag does not depend on the slot flags: making a slot active neither requires
     * nor changes it, and clearing slots leaves it unchanged.
     */
    public static boolean isMagitechSupplierUnlocked() { return magitechSupplierUnlocked; }
    public static void setMagitechSupplierUnlocked(boolean unlocked) { magitechSupplierUnlocked = unlocked; }

    /**
     * Starts at -1 and goes back to -1 on either reset method; between resets it holds whatever
     * the caller last stored.
     */
    public static int getLastSentMagitechSupplierSlot() { return lastSentMagitechSupplierSlot; }
    public static void setLastSentMagitechSupplierSlot(int slot) { lastSentMagitechSupplierSlot = slot; }

    /**
     * Writes the sniper turret flag for slot 1, 2 or 3; any other slot number leaves all three
     * flags unchanged.
     */
    public static void setSniperTurretActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            sniperTurretActive1 = present;
        } else if (slot == 2) {
            sniperTurretActive2 = present;
        } else if (slot == 3) {
            sniperTurretActive3 = present;
        }
    }

    /**
     * Any slot other than 1 or 2 returns sniperTurretActive3, so an out-of-range query reflects
     * slot 3.
     */
    public static boolean isSniperTurretActiveSlot(int slot) {
        if (slot == 1) return sniperTurretActive1;
        if (slot == 2) return sniperTurretActive2;
        return sniperTurretActive3;
    }

    /**
     * Gives precedence to slot 1, then 2, then 3, and returns 0 when none is set.
     */
    public static int getSniperTurretEquippedSlot() {
        if (sniperTurretActive1) return 1;
        if (sniperTurretActive2) return 2;
        if (sniperTurretActive3) return 3;
        return 0;
    }

    /**
     * Cleared by resetAll only; clearExpansionEquippedState keeps this unlocked flag.
     */
    public static boolean isSniperTurretUnlocked() { return sniperTurretUnlocked; }
    public static void setSniperTurretUnlocked(boolean unlocked) { sniperTurretUnlocked = unlocked; }

    public static int getLastSentSniperTurretSlot() { return lastSentSniperTurretSlot; }
    public static void setLastSentSniperTurretSlot(int slot) { lastSentSniperTurretSlot = slot; }

    /**
     * Changes only the chosen power-up slot flag. The stack and tick counters are separate and are
     * not touched here.
     */
    public static void setPowerUpActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            powerUpActive1 = present;
        } else if (slot == 2) {
            powerUpActive2 = present;
        } else if (slot == 3) {
            powerUpActive3 = present;
        }
    }

    /**
     * Slots 1 and 2 read their own flag; every other slot value reads slot 3's flag.
     */
    public static boolean isPowerUpActiveSlot(int slot) {
        if (slot == 1) return powerUpActive1;
        if (slot == 2) return powerUpActive2;
        return powerUpActive3;
    }

    /**
     * Returns 1, 2 or 3 for the lowest set flag, or 0 when the power-up is in no slot.
     */
    public static int getPowerUpEquippedSlot() {
        if (powerUpActive1) return 1;
        if (powerUpActive2) return 2;
        if (powerUpActive3) return 3;
        return 0;
    }

    public static boolean isPowerUpUnlocked() { return powerUpUnlocked; }
    public static void setPowerUpUnlocked(boolean unlocked) { powerUpUnlocked = unlocked; }

    public static int getLastSentPowerUpSlot() { return lastSentPowerUpSlot; }
    public static void setLastSentPowerUpSlot(int slot) { lastSentPowerUpSlot = slot; }
    /**
     * Returns the stored count, which is never negative because every write is floored at 0.
     */
    public static int getPowerUpStacks() { return powerUpStacks; }
    /**
     * Floors at zero with Math.max: -3 is stored as 0, and 12 is stored as 12. There is no upper
     * limit.
     */
    public static void setPowerUpStacks(int stacks) { powerUpStacks = Math.max(0, stacks); }
    /**
     * Returns the stored tick count, also never negative because of the setter's floor.
     */
    public static int getPowerUpActiveTicks() { return powerUpActiveTicks; }
    /**
     * Same floor as the stack setter; a negative tick count is stored as 0.
     */
    public static void setPowerUpActiveTicks(int ticks) { powerUpActiveTicks = Math.max(0, ticks); }

    /**
     * Ignores slot numbers outside 1..3, and leaves the other two forcefield flags as they are.
     */
    public static void setForcefieldActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            forcefieldActive1 = present;
        } else if (slot == 2) {
            forcefieldActive2 = present;
        } else if (slot == 3) {
            forcefieldActive3 = present;
        }
    }

    /**
     * An out-of-range slot reads slot 3's forcefield flag, since only 1 and 2 have their own
     * checks.
     */
    public static boolean isForcefieldActiveSlot(int slot) {
        if (slot == 1) return forcefieldActive1;
        if (slot == 2) return forcefieldActive2;
        return forcefieldActive3;
    }

    /**
     * Scans slots 1, 2, 3 in order; with slots 1 and 3 both set it returns 1.
     */
    public static int getForcefieldEquippedSlot() {
        if (forcefieldActive1) return 1;
        if (forcefieldActive2) return 2;
        if (forcefieldActive3) return 3;
        return 0;
    }

    public static boolean isForcefieldUnlocked() { return forcefieldUnlocked; }
    public static void setForcefieldUnlocked(boolean unlocked) { forcefieldUnlocked = unlocked; }

    public static int getLastSentForcefieldSlot() { return lastSentForcefieldSlot; }
    public static void setLastSentForcefieldSlot(int slot) { lastSentForcefieldSlot = slot; }
    /**
     * Writes one shock grenade slot flag; slots outside 1..3 are ignored.
     */
    public static void setShockGrenadeActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            shockGrenadeActive1 = present;
        } else if (slot == 2) {
            shockGrenadeActive2 = present;
        } else if (slot == 3) {
            shockGrenadeActive3 = present;
        }
    }

    /**
     * Slots other than 1 or 2 return shockGrenadeActive3.
     */
    public static boolean isShockGrenadeActiveSlot(int slot) {
        if (slot == 1) return shockGrenadeActive1;
        if (slot == 2) return shockGrenadeActive2;
        return shockGrenadeActive3;
    }

    /**
     * Lowest flagged slot, or 0 when none is set.
     */
    public static int getShockGrenadeEquippedSlot() {
        if (shockGrenadeActive1) return 1;
        if (shockGrenadeActive2) return 2;
        if (shockGrenadeActive3) return 3;
        return 0;
    }

    public static boolean isShockGrenadeUnlocked() { return shockGrenadeUnlocked; }
    public static void setShockGrenadeUnlocked(boolean unlocked) { shockGrenadeUnlocked = unlocked; }

    public static int getLastSentShockGrenadeSlot() { return lastSentShockGrenadeSlot; }
    public static void setLastSentShockGrenadeSlot(int slot) { lastSentShockGrenadeSlot = slot; }
    /**
     * Sets or clears a single tele pad slot flag; out-of-range slots change nothing.
     */
    public static void setTelePadActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            telePadActive1 = present;
        } else if (slot == 2) {
            telePadActive2 = present;
        } else if (slot == 3) {
            telePadActive3 = present;
        }
    }

    /**
     * Falls through to slot 3 for any value other than 1 or 2.
     */
    public static boolean isTelePadActiveSlot(int slot) {
        if (slot == 1) return telePadActive1;
        if (slot == 2) return telePadActive2;
        return telePadActive3;
    }

    /**
     * Returns the first set slot in the order 1, 2, 3, or 0.
     */
    public static int getTelePadEquippedSlot() {
        if (telePadActive1) return 1;
        if (telePadActive2) return 2;
        if (telePadActive3) return 3;
        return 0;
    }

    public static boolean isTelePadUnlocked() { return telePadUnlocked; }
    public static void setTelePadUnlocked(boolean unlocked) { telePadUnlocked = unlocked; }

    public static int getLastSentTelePadSlot() { return lastSentTelePadSlot; }
    public static void setLastSentTelePadSlot(int slot) { lastSentTelePadSlot = slot; }
    /**
     * Writes one anti-gravity grenade flag; slots outside 1..3 are ignored.
     */
    public static void setAntiGravityGrenadeActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            antiGravityGrenadeActive1 = present;
        } else if (slot == 2) {
            antiGravityGrenadeActive2 = present;
        } else if (slot == 3) {
            antiGravityGrenadeActive3 = present;
        }
    }

    /**
     * Any slot other than 1 or 2 reports antiGravityGrenadeActive3.
     */
    public static boolean isAntiGravityGrenadeActiveSlot(int slot) {
        if (slot == 1) return antiGravityGrenadeActive1;
        if (slot == 2) return antiGravityGrenadeActive2;
        return antiGravityGrenadeActive3;
    }

    /**
     * Returns the lowest set slot, or 0 when the anti-gravity grenade is in none.
     */
    public static int getAntiGravityGrenadeEquippedSlot() {
        if (antiGravityGrenadeActive1) return 1;
        if (antiGravityGrenadeActive2) return 2;
        if (antiGravityGrenadeActive3) return 3;
        return 0;
    }

    public static boolean isAntiGravityGrenadeUnlocked() { return antiGravityGrenadeUnlocked; }
    public static void setAntiGravityGrenadeUnlocked(boolean unlocked) { antiGravityGrenadeUnlocked = unlocked; }

    public static int getLastSentAntiGravityGrenadeSlot() { return lastSentAntiGravityGrenadeSlot; }
    public static void setLastSentAntiGravityGrenadeSlot(int slot) { lastSentAntiGravityGrenadeSlot = slot; }
    /**
     * Writes the technobeam flag for the given slot only; slots outside 1..3 are ignored.
     */
    public static void setTechnobeamActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            technobeamActive1 = present;
        } else if (slot == 2) {
            technobeamActive2 = present;
        } else if (slot == 3) {
            technobeamActive3 = present;
        }
    }

    /**
     * Slot values other than 1 and 2 read technobeamActive3.
     */
    public static boolean isTechnobeamActiveSlot(int slot) {
        if (slot == 1) return technobeamActive1;
        if (slot == 2) return technobeamActive2;
        return technobeamActive3;
    }

    /**
     * Returns 1, 2 or 3 for the first set flag, or 0 when none is set.
     */
    public static int getTechnobeamEquippedSlot() {
        if (technobeamActive1) return 1;
        if (technobeamActive2) return 2;
        if (technobeamActive3) return 3;
        return 0;
    }

    public static boolean isTechnobeamUnlocked() { return technobeamUnlocked; }
    public static void setTechnobeamUnlocked(boolean unlocked) { technobeamUnlocked = unlocked; }

    public static int getLastSentTechnobeamSlot() { return lastSentTechnobeamSlot; }
    public static void setLastSentTechnobeamSlot(int slot) { lastSentTechnobeamSlot = slot; }
    /**
     * Writes one propulsion boots flag; other slots and out-of-range values leave the fields as
     * they are.
     */
    public static void setPropulsionBootsActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            propulsionBootsActive1 = present;
        } else if (slot == 2) {
            propulsionBootsActive2 = present;
        } else if (slot == 3) {
            propulsionBootsActive3 = present;
        }
    }

    /**
     * A query for a slot other than 1 or 2 returns slot 3's boots flag.
     */
    public static boolean isPropulsionBootsActiveSlot(int slot) {
        if (slot == 1) return propulsionBootsActive1;
        if (slot == 2) return propulsionBootsActive2;
        return propulsionBootsActive3;
    }

    /**
     * Lowest flagged slot wins; with no flag set it returns 0.
     */
    public static int getPropulsionBootsEquippedSlot() {
        if (propulsionBootsActive1) return 1;
        if (propulsionBootsActive2) return 2;
        if (propulsionBootsActive3) return 3;
        return 0;
    }

    public static boolean isPropulsionBootsUnlocked() { return propulsionBootsUnlocked; }
    public static void setPropulsionBootsUnlocked(boolean unlocked) { propulsionBootsUnlocked = unlocked; }

    public static int getLastSentPropulsionBootsSlot() { return lastSentPropulsionBootsSlot; }
    public static void setLastSentPropulsionBootsSlot(int slot) { lastSentPropulsionBootsSlot = slot; }
    /**
     * Writes one mech suit slot flag and ignores slots outside 1..3.
     */
    public static void setMagiMechSuitActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            magiMechSuitActive1 = present;
        } else if (slot == 2) {
            magiMechSuitActive2 = present;
        } else if (slot == 3) {
            magiMechSuitActive3 = present;
        }
    }

    /**
     * Anything other than slot 1 or 2 reads magiMechSuitActive3.
     */
    public static boolean isMagiMechSuitActiveSlot(int slot) {
        if (slot == 1) return magiMechSuitActive1;
        if (slot == 2) return magiMechSuitActive2;
        return magiMechSuitActive3;
    }

    /**
     * Returns the first set slot in the order 1, 2, 3, or 0.
     */
    public static int getMagiMechSuitEquippedSlot() {
        if (magiMechSuitActive1) return 1;
        if (magiMechSuitActive2) return 2;
        if (magiMechSuitActive3) return 3;
        return 0;
    }

    public static boolean isMagiMechSuitUnlocked() { return magiMechSuitUnlocked; }
    public static void setMagiMechSuitUnlocked(boolean unlocked) { magiMechSuitUnlocked = unlocked; }

    public static int getLastSentMagiMechSuitSlot() { return lastSentMagiMechSuitSlot; }
    public static void setLastSentMagiMechSuitSlot(int slot) { lastSentMagiMechSuitSlot = slot; }
    /**
     * Updates a single blaster slot flag; a slot outside 1..3 is ignored.
     */
    public static void setMagitechBlasterActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            magitechBlasterActive1 = present;
        } else if (slot == 2) {
            magitechBlasterActive2 = present;
        } else if (slot == 3) {
            magitechBlasterActive3 = present;
        }
    }

    /**
     * Slots other than 1 or 2 fall through to magitechBlasterActive3.
     */
    public static boolean isMagitechBlasterActiveSlot(int slot) {
        if (slot == 1) return magitechBlasterActive1;
        if (slot == 2) return magitechBlasterActive2;
        return magitechBlasterActive3;
    }

    /**
     * Gives 0 when the blaster is in no slot; otherwise it gives the lowest set slot.
     */
    public static int getMagitechBlasterEquippedSlot() {
        if (magitechBlasterActive1) return 1;
        if (magitechBlasterActive2) return 2;
        if (magitechBlasterActive3) return 3;
        return 0;
    }

    public static boolean isMagitechBlasterUnlocked() { return magitechBlasterUnlocked; }
    public static void setMagitechBlasterUnlocked(boolean unlocked) { magitechBlasterUnlocked = unlocked; }

    public static int getLastSentMagitechBlasterSlot() { return lastSentMagitechBlasterSlot; }
    public static void setLastSentMagitechBlasterSlot(int slot) { lastSentMagitechBlasterSlot = slot; }
    /**
     * Kunai toss has a setter, a slot reader, an equipped-slot getter and last-sent accessors, but
     * no unlocked accessors, since it has no unlocked field.
     */
    public static void setKunaiTossActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            kunaiTossActive1 = present;
        } else if (slot == 2) {
            kunaiTossActive2 = present;
        } else if (slot == 3) {
            kunaiTossActive3 = present;
        }
    }

    /**
     * Slot values other than 1 and 2 read slot 3's kunai flag.
     */
    public static boolean isKunaiTossActiveSlot(int slot) {
        if (slot == 1) return kunaiTossActive1;
        if (slot == 2) return kunaiTossActive2;
        return kunaiTossActive3;
    }

    /**
     * Scans 1, 2, 3 and returns the first set slot, or 0.
     */
    public static int getKunaiTossEquippedSlot() {
        if (kunaiTossActive1) return 1;
        if (kunaiTossActive2) return 2;
        if (kunaiTossActive3) return 3;
        return 0;
    }

    public static int getLastSentKunaiTossSlot() { return lastSentKunaiTossSlot; }
    public static void setLastSentKunaiTossSlot(int slot) { lastSentKunaiTossSlot = slot; }
    /**
     * Writes one dive attack flag; out-of-range slots change nothing.
     */
    public static void setDiveAttackActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            diveAttackActive1 = present;
        } else if (slot == 2) {
            diveAttackActive2 = present;
        } else if (slot == 3) {
            diveAttackActive3 = present;
        }
    }

    /**
     * A slot that is not 1 or 2 reads diveAttackActive3.
     */
    public static boolean isDiveAttackActiveSlot(int slot) {
        if (slot == 1) return diveAttackActive1;
        if (slot == 2) return diveAttackActive2;
        return diveAttackActive3;
    }

    /**
     * Lowest set dive attack slot, or 0.
     */
    public static int getDiveAttackEquippedSlot() {
        if (diveAttackActive1) return 1;
        if (diveAttackActive2) return 2;
        if (diveAttackActive3) return 3;
        return 0;
    }

    public static boolean isDiveAttackUnlocked() { return diveAttackUnlocked; }
    public static void setDiveAttackUnlocked(boolean unlocked) { diveAttackUnlocked = unlocked; }

    public static int getLastSentDiveAttackSlot() { return lastSentDiveAttackSlot; }
    public static void setLastSentDiveAttackSlot(int slot) { lastSentDiveAttackSlot = slot; }
    /**
     * Writes a shadow shift slot flag; any slot outside 1..3 is ignored.
     */
    public static void setShadowShiftActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            shadowShiftActive1 = present;
        } else if (slot == 2) {
            shadowShiftActive2 = present;
        } else if (slot == 3) {
            shadowShiftActive3 = present;
        }
    }

    /**
     * Any slot other than 1 or 2 returns slot 3's flag.
     */
    public static boolean isShadowShiftActiveSlot(int slot) {
        if (slot == 1) return shadowShiftActive1;
        if (slot == 2) return shadowShiftActive2;
        return shadowShiftActive3;
    }

    /**
     * Returns 1 before 2 before 3 when several are set; returns 0 when none is.
     */
    public static int getShadowShiftEquippedSlot() {
        if (shadowShiftActive1) return 1;
        if (shadowShiftActive2) return 2;
        if (shadowShiftActive3) return 3;
        return 0;
    }

    public static boolean isShadowShiftUnlocked() { return shadowShiftUnlocked; }
    public static void setShadowShiftUnlocked(boolean unlocked) { shadowShiftUnlocked = unlocked; }

    public static int getLastSentShadowShiftSlot() { return lastSentShadowShiftSlot; }
    public static void setLastSentShadowShiftSlot(int slot) { lastSentShadowShiftSlot = slot; }
    /**
     * Writes one smooth landing flag; other slot numbers are ignored.
     */
    public static void setSmoothLandingActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            smoothLandingActive1 = present;
        } else if (slot == 2) {
            smoothLandingActive2 = present;
        } else if (slot == 3) {
            smoothLandingActive3 = present;
        }
    }

    /**
     * Slots other than 1 and 2 read smoothLandingActive3.
     */
    public static boolean isSmoothLandingActiveSlot(int slot) {
        if (slot == 1) return smoothLandingActive1;
        if (slot == 2) return smoothLandingActive2;
        return smoothLandingActive3;
    }

    /**
     * Returns the lowest flagged slot, or 0.
     */
    public static int getSmoothLandingEquippedSlot() {
        if (smoothLandingActive1) return 1;
        if (smoothLandingActive2) return 2;
        if (smoothLandingActive3) return 3;
        return 0;
    }

    public static boolean isSmoothLandingUnlocked() { return smoothLandingUnlocked; }
    public static void setSmoothLandingUnlocked(boolean unlocked) { smoothLandingUnlocked = unlocked; }

    public static int getLastSentSmoothLandingSlot() { return lastSentSmoothLandingSlot; }
    public static void setLastSentSmoothLandingSlot(int slot) { lastSentSmoothLandingSlot = slot; }
    /**
     * Writes one backsway slot flag; a slot outside 1..3 is ignored.
     */
    public static void setBackswayActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            backswayActive1 = present;
        } else if (slot == 2) {
            backswayActive2 = present;
        } else if (slot == 3) {
            backswayActive3 = present;
        }
    }

    /**
     * A slot value other than 1 or 2 reads backswayActive3.
     */
    public static boolean isBackswayActiveSlot(int slot) {
        if (slot == 1) return backswayActive1;
        if (slot == 2) return backswayActive2;
        return backswayActive3;
    }

    /**
     * Lowest set slot first; 0 when none is set.
     */
    public static int getBackswayEquippedSlot() {
        if (backswayActive1) return 1;
        if (backswayActive2) return 2;
        if (backswayActive3) return 3;
        return 0;
    }

    public static boolean isBackswayUnlocked() { return backswayUnlocked; }
    public static void setBackswayUnlocked(boolean unlocked) { backswayUnlocked = unlocked; }

    public static int getLastSentBackswaySlot() { return lastSentBackswaySlot; }
    public static void setLastSentBackswaySlot(int slot) { lastSentBackswaySlot = slot; }
    /**
     * Updates one substitute slot flag; other slot values leave all three unchanged.
     */
    public static void setSubstituteActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            substituteActive1 = present;
        } else if (slot == 2) {
            substituteActive2 = present;
        } else if (slot == 3) {
            substituteActive3 = present;
        }
    }

    /**
     * Any slot other than 1 or 2 returns substituteActive3.
     */
    public static boolean isSubstituteActiveSlot(int slot) {
        if (slot == 1) return substituteActive1;
        if (slot == 2) return substituteActive2;
        return substituteActive3;
    }

    /**
     * Returns 1, 2 or 3 for the first set flag, or 0.
     */
    public static int getSubstituteEquippedSlot() {
        if (substituteActive1) return 1;
        if (substituteActive2) return 2;
        if (substituteActive3) return 3;
        return 0;
    }

    public static boolean isSubstituteUnlocked() { return substituteUnlocked; }
    public static void setSubstituteUnlocked(boolean unlocked) { substituteUnlocked = unlocked; }

    public static int getLastSentSubstituteSlot() { return lastSentSubstituteSlot; }
    public static void setLastSentSubstituteSlot(int slot) { lastSentSubstituteSlot = slot; }
    /**
     * Writes one silent takedown flag; out-of-range slots are ignored.
     */
    public static void setSilentTakedownActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            silentTakedownActive1 = present;
        } else if (slot == 2) {
            silentTakedownActive2 = present;
        } else if (slot == 3) {
            silentTakedownActive3 = present;
        }
    }

    /**
     * Values other than 1 or 2 fall through to slot 3.
     */
    public static boolean isSilentTakedownActiveSlot(int slot) {
        if (slot == 1) return silentTakedownActive1;
        if (slot == 2) return silentTakedownActive2;
        return silentTakedownActive3;
    }

    /**
     * Returns the lowest set slot, or 0 when none is set.
     */
    public static int getSilentTakedownEquippedSlot() {
        if (silentTakedownActive1) return 1;
        if (silentTakedownActive2) return 2;
        if (silentTakedownActive3) return 3;
        return 0;
    }

    public static boolean isSilentTakedownUnlocked() { return silentTakedownUnlocked; }
    public static void setSilentTakedownUnlocked(boolean unlocked) { silentTakedownUnlocked = unlocked; }

    public static int getLastSentSilentTakedownSlot() { return lastSentSilentTakedownSlot; }
    public static void setLastSentSilentTakedownSlot(int slot) { lastSentSilentTakedownSlot = slot; }
    /**
     * Sets only the slot flag; climbingClawsEnabled is a separate switch with its own setter
     * below.
     */
    public static void setClimbingClawsActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            climbingClawsActive1 = present;
        } else if (slot == 2) {
            climbingClawsActive2 = present;
        } else if (slot == 3) {
            climbingClawsActive3 = present;
        }
    }

    /**
     * A slot other than 1 or 2 reads climbingClawsActive3.
     */
    public static boolean isClimbingClawsActiveSlot(int slot) {
        if (slot == 1) return climbingClawsActive1;
        if (slot == 2) return climbingClawsActive2;
        return climbingClawsActive3;
    }

    /**
     * Lowest set climbing claws slot, or 0.
     */
    public static int getClimbingClawsEquippedSlot() {
        if (climbingClawsActive1) return 1;
        if (climbingClawsActive2) return 2;
        if (climbingClawsActive3) return 3;
        return 0;
    }

    public static boolean isClimbingClawsUnlocked() { return climbingClawsUnlocked; }
    public static void setClimbingClawsUnlocked(boolean unlocked) { climbingClawsUnlocked = unlocked; }

    public static int getLastSentClimbingClawsSlot() { return lastSentClimbingClawsSlot; }
    public static void setLastSentClimbingClawsSlot(int slot) { lastSentClimbingClawsSlot = slot; }

    /**
     * Independent of the slot and unlocked flags. Both reset methods set it false, and it changes
     * otherwise only through setClimbingClawsEnabled.
     */
    public static boolean isClimbingClawsEnabled() { return climbingClawsEnabled; }
    public static void setClimbingClawsEnabled(boolean enabled) { climbingClawsEnabled = enabled; }
    /**
     * Writes one shadow dance flag; slots outside 1..3 are ignored.
     */
    public static void setShadowDanceActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            shadowDanceActive1 = present;
        } else if (slot == 2) {
            shadowDanceActive2 = present;
        } else if (slot == 3) {
            shadowDanceActive3 = present;
        }
    }

    /**
     * Any slot other than 1 or 2 reads shadowDanceActive3.
     */
    public static boolean isShadowDanceActiveSlot(int slot) {
        if (slot == 1) return shadowDanceActive1;
        if (slot == 2) return shadowDanceActive2;
        return shadowDanceActive3;
    }

    /**
     * Scans slots 1, 2, 3 and returns the first set, or 0.
     */
    public static int getShadowDanceEquippedSlot() {
        if (shadowDanceActive1) return 1;
        if (shadowDanceActive2) return 2;
        if (shadowDanceActive3) return 3;
        return 0;
    }

    public static boolean isShadowDanceUnlocked() { return shadowDanceUnlocked; }
    public static void setShadowDanceUnlocked(boolean unlocked) { shadowDanceUnlocked = unlocked; }

    public static int getLastSentShadowDanceSlot() { return lastSentShadowDanceSlot; }
    public static void setLastSentShadowDanceSlot(int slot) { lastSentShadowDanceSlot = slot; }
    /**
     * Projectional leap has no unlocked accessors; only slot and last-sent accessors exist for it.
     */
    public static void setProjectionalLeapActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            projectionalLeapActive1 = present;
        } else if (slot == 2) {
            projectionalLeapActive2 = present;
        } else if (slot == 3) {
            projectionalLeapActive3 = present;
        }
    }

    /**
     * Slot values other than 1 and 2 read slot 3's flag.
     */
    public static boolean isProjectionalLeapActiveSlot(int slot) {
        if (slot == 1) return projectionalLeapActive1;
        if (slot == 2) return projectionalLeapActive2;
        return projectionalLeapActive3;
    }

    /**
     * Returns the lowest flagged slot, or 0.
     */
    public static int getProjectionalLeapEquippedSlot() {
        if (projectionalLeapActive1) return 1;
        if (projectionalLeapActive2) return 2;
        if (projectionalLeapActive3) return 3;
        return 0;
    }

    public static int getLastSentProjectionalLeapSlot() { return lastSentProjectionalLeapSlot; }
    public static void setLastSentProjectionalLeapSlot(int slot) { lastSentProjectionalLeapSlot = slot; }
    /**
     * Writes one echo slash slot flag; out-of-range slots are ignored.
     */
    public static void setEchoSlashActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            echoSlashActive1 = present;
        } else if (slot == 2) {
            echoSlashActive2 = present;
        } else if (slot == 3) {
            echoSlashActive3 = present;
        }
    }

    /**
     * Anything other than slot 1 or 2 returns echoSlashActive3.
     */
    public static boolean isEchoSlashActiveSlot(int slot) {
        if (slot == 1) return echoSlashActive1;
        if (slot == 2) return echoSlashActive2;
        return echoSlashActive3;
    }

    /**
     * Lowest set slot wins, or 0 when none is set.
     */
    public static int getEchoSlashEquippedSlot() {
        if (echoSlashActive1) return 1;
        if (echoSlashActive2) return 2;
        if (echoSlashActive3) return 3;
        return 0;
    }

    public static boolean isEchoSlashUnlocked() { return echoSlashUnlocked; }
    public static void setEchoSlashUnlocked(boolean unlocked) { echoSlashUnlocked = unlocked; }

    public static int getLastSentEchoSlashSlot() { return lastSentEchoSlashSlot; }
    public static void setLastSentEchoSlashSlot(int slot) { lastSentEchoSlashSlot = slot; }
    /**
     * Writes one recursive rewind flag; other slot values change nothing.
     */
    public static void setRecursiveRewindActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            recursiveRewindActive1 = present;
        } else if (slot == 2) {
            recursiveRewindActive2 = present;
        } else if (slot == 3) {
            recursiveRewindActive3 = present;
        }
    }

    /**
     * A slot other than 1 or 2 reads slot 3's flag.
     */
    public static boolean isRecursiveRewindActiveSlot(int slot) {
        if (slot == 1) return recursiveRewindActive1;
        if (slot == 2) return recursiveRewindActive2;
        return recursiveRewindActive3;
    }

    /**
     * Returns 1, 2 or 3 for the first set flag in order, or 0.
     */
    public static int getRecursiveRewindEquippedSlot() {
        if (recursiveRewindActive1) return 1;
        if (recursiveRewindActive2) return 2;
        if (recursiveRewindActive3) return 3;
        return 0;
    }

    public static boolean isRecursiveRewindUnlocked() { return recursiveRewindUnlocked; }
    public static void setRecursiveRewindUnlocked(boolean unlocked) { recursiveRewindUnlocked = unlocked; }

    public static int getLastSentRecursiveRewindSlot() { return lastSentRecursiveRewindSlot; }
    public static void setLastSentRecursiveRewindSlot(int slot) { lastSentRecursiveRewindSlot = slot; }
    /**
     * Writes one reposition slot flag; slots outside 1..3 are ignored.
     */
    public static void setRepositionActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            repositionActive1 = present;
        } else if (slot == 2) {
            repositionActive2 = present;
        } else if (slot == 3) {
            repositionActive3 = present;
        }
    }

    /**
     * Slot values other than 1 and 2 read repositionActive3.
     */
    public static boolean isRepositionActiveSlot(int slot) {
        if (slot == 1) return repositionActive1;
        if (slot == 2) return repositionActive2;
        return repositionActive3;
    }

    /**
     * Lowest set reposition slot, or 0.
     */
    public static int getRepositionEquippedSlot() {
        if (repositionActive1) return 1;
        if (repositionActive2) return 2;
        if (repositionActive3) return 3;
        return 0;
    }

    public static boolean isRepositionUnlocked() { return repositionUnlocked; }
    public static void setRepositionUnlocked(boolean unlocked) { repositionUnlocked = unlocked; }

    public static int getLastSentRepositionSlot() { return lastSentRepositionSlot; }
    public static void setLastSentRepositionSlot(int slot) { lastSentRepositionSlot = slot; }
    /**
     * The phase setter sits apart from the phase getters, which follow the displace block; it
     * writes only the phase flags.
     */
    public static void setPhaseActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            phaseActive1 = present;
        } else if (slot == 2) {
            phaseActive2 = present;
        } else if (slot == 3) {
            phaseActive3 = present;
        }
    }

    /**
     * Writes one displace flag; out-of-range slots leave all three as they are.
     */
    public static void setDisplaceActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            displaceActive1 = present;
        } else if (slot == 2) {
            displaceActive2 = present;
        } else if (slot == 3) {
            displaceActive3 = present;
        }
    }

    /**
     * Any slot other than 1 or 2 returns displaceActive3.
     */
    public static boolean isDisplaceActiveSlot(int slot) {
        if (slot == 1) return displaceActive1;
        if (slot == 2) return displaceActive2;
        return displaceActive3;
    }

    /**
     * Returns the first set slot in the order 1, 2, 3, or 0.
     */
    public static int getDisplaceEquippedSlot() {
        if (displaceActive1) return 1;
        if (displaceActive2) return 2;
        if (displaceActive3) return 3;
        return 0;
    }

    public static boolean isDisplaceUnlocked() { return displaceUnlocked; }
    public static void setDisplaceUnlocked(boolean unlocked) { displaceUnlocked = unlocked; }

    public static int getLastSentDisplaceSlot() { return lastSentDisplaceSlot; }
    public static void setLastSentDisplaceSlot(int slot) { lastSentDisplaceSlot = slot; }

    /**
     * The phase reader pairs with the setter above the displace block; a slot other than 1 or 2
     * reads phaseActive3.
     */
    public static boolean isPhaseActiveSlot(int slot) {
        if (slot == 1) return phaseActive1;
        if (slot == 2) return phaseActive2;
        return phaseActive3;
    }

    /**
     * Lowest set phase slot, or 0.
     */
    public static int getPhaseEquippedSlot() {
        if (phaseActive1) return 1;
        if (phaseActive2) return 2;
        if (phaseActive3) return 3;
        return 0;
    }

    public static boolean isPhaseUnlocked() { return phaseUnlocked; }
    public static void setPhaseUnlocked(boolean unlocked) { phaseUnlocked = unlocked; }

    public static int getLastSentPhaseSlot() { return lastSentPhaseSlot; }
    public static void setLastSentPhaseSlot(int slot) { lastSentPhaseSlot = slot; }
    /**
     * Writes one relay slot flag; other slot values are ignored.
     */
    public static void setRelayActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            relayActive1 = present;
        } else if (slot == 2) {
            relayActive2 = present;
        } else if (slot == 3) {
            relayActive3 = present;
        }
    }

    /**
     * Slots other than 1 and 2 read relayActive3.
     */
    public static boolean isRelayActiveSlot(int slot) {
        if (slot == 1) return relayActive1;
        if (slot == 2) return relayActive2;
        return relayActive3;
    }

    /**
     * Returns the lowest set relay slot, or 0.
     */
    public static int getRelayEquippedSlot() {
        if (relayActive1) return 1;
        if (relayActive2) return 2;
        if (relayActive3) return 3;
        return 0;
    }

    public static boolean isRelayUnlocked() { return relayUnlocked; }
    public static void setRelayUnlocked(boolean unlocked) { relayUnlocked = unlocked; }

    public static int getLastSentRelaySlot() { return lastSentRelaySlot; }
    public static void setLastSentRelaySlot(int slot) { lastSentRelaySlot = slot; }
    /**
     * Writes one echo feint flag; slots outside 1..3 change nothing.
     */
    public static void setEchoFeintActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            echoFeintActive1 = present;
        } else if (slot == 2) {
            echoFeintActive2 = present;
        } else if (slot == 3) {
            echoFeintActive3 = present;
        }
    }

    /**
     * A slot that is not 1 or 2 reads echoFeintActive3.
     */
    public static boolean isEchoFeintActiveSlot(int slot) {
        if (slot == 1) return echoFeintActive1;
        if (slot == 2) return echoFeintActive2;
        return echoFeintActive3;
    }

    /**
     * Scans 1, 2, 3 in order and returns the first set, or 0.
     */
    public static int getEchoFeintEquippedSlot() {
        if (echoFeintActive1) return 1;
        if (echoFeintActive2) return 2;
        if (echoFeintActive3) return 3;
        return 0;
    }

    public static boolean isEchoFeintUnlocked() { return echoFeintUnlocked; }
    public static void setEchoFeintUnlocked(boolean unlocked) { echoFeintUnlocked = unlocked; }

    public static int getLastSentEchoFeintSlot() { return lastSentEchoFeintSlot; }
    public static void setLastSentEchoFeintSlot(int slot) { lastSentEchoFeintSlot = slot; }
    /**
     * Writes one proliferate flag; out-of-range slots are ignored.
     */
    public static void setProliferateActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            proliferateActive1 = present;
        } else if (slot == 2) {
            proliferateActive2 = present;
        } else if (slot == 3) {
            proliferateActive3 = present;
        }
    }

    /**
     * Any slot other than 1 or 2 returns proliferateActive3.
     */
    public static boolean isProliferateActiveSlot(int slot) {
        if (slot == 1) return proliferateActive1;
        if (slot == 2) return proliferateActive2;
        return proliferateActive3;
    }

    /**
     * Lowest set proliferate slot, or 0.
     */
    public static int getProliferateEquippedSlot() {
        if (proliferateActive1) return 1;
        if (proliferateActive2) return 2;
        if (proliferateActive3) return 3;
        return 0;
    }

    public static boolean isProliferateUnlocked() { return proliferateUnlocked; }
    public static void setProliferateUnlocked(boolean unlocked) { proliferateUnlocked = unlocked; }

    public static int getLastSentProliferateSlot() { return lastSentProliferateSlot; }
    public static void setLastSentProliferateSlot(int slot) { lastSentProliferateSlot = slot; }
    /**
     * Resentment has slot and last-sent accessors but no unlocked accessors, matching its fields.
     */
    public static void setResentmentActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            resentmentActive1 = present;
        } else if (slot == 2) {
            resentmentActive2 = present;
        } else if (slot == 3) {
            resentmentActive3 = present;
        }
    }

    /**
     * Slot values other than 1 and 2 read slot 3's flag.
     */
    public static boolean isResentmentActiveSlot(int slot) {
        if (slot == 1) return resentmentActive1;
        if (slot == 2) return resentmentActive2;
        return resentmentActive3;
    }

    /**
     * Returns the first set resentment slot, or 0.
     */
    public static int getResentmentEquippedSlot() {
        if (resentmentActive1) return 1;
        if (resentmentActive2) return 2;
        if (resentmentActive3) return 3;
        return 0;
    }

    public static int getLastSentResentmentSlot() { return lastSentResentmentSlot; }
    public static void setLastSentResentmentSlot(int slot) { lastSentResentmentSlot = slot; }
    /**
     * Writes one fear slot flag; other values are ignored.
     */
    public static void setFearActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            fearActive1 = present;
        } else if (slot == 2) {
            fearActive2 = present;
        } else if (slot == 3) {
            fearActive3 = present;
        }
    }

    /**
     * A slot other than 1 or 2 reads fearActive3.
     */
    public static boolean isFearActiveSlot(int slot) {
        if (slot == 1) return fearActive1;
        if (slot == 2) return fearActive2;
        return fearActive3;
    }

    /**
     * Lowest set fear slot, or 0.
     */
    public static int getFearEquippedSlot() {
        if (fearActive1) return 1;
        if (fearActive2) return 2;
        if (fearActive3) return 3;
        return 0;
    }

    public static boolean isFearUnlocked() { return fearUnlocked; }
    public static void setFearUnlocked(boolean unlocked) { fearUnlocked = unlocked; }

    public static int getLastSentFearSlot() { return lastSentFearSlot; }
    public static void setLastSentFearSlot(int slot) { lastSentFearSlot = slot; }
    /**
     * Writes one disturbance flag; out-of-range slots change nothing.
     */
    public static void setDisturbanceActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            disturbanceActive1 = present;
        } else if (slot == 2) {
            disturbanceActive2 = present;
        } else if (slot == 3) {
            disturbanceActive3 = present;
        }
    }

    /**
     * Any slot other than 1 or 2 returns disturbanceActive3.
     */
    public static boolean isDisturbanceActiveSlot(int slot) {
        if (slot == 1) return disturbanceActive1;
        if (slot == 2) return disturbanceActive2;
        return disturbanceActive3;
    }

    /**
     * Returns 1 before 2 before 3, or 0 when none is set.
     */
    public static int getDisturbanceEquippedSlot() {
        if (disturbanceActive1) return 1;
        if (disturbanceActive2) return 2;
        if (disturbanceActive3) return 3;
        return 0;
    }

    public static boolean isDisturbanceUnlocked() { return disturbanceUnlocked; }
    public static void setDisturbanceUnlocked(boolean unlocked) { disturbanceUnlocked = unlocked; }

    public static int getLastSentDisturbanceSlot() { return lastSentDisturbanceSlot; }
    public static void setLastSentDisturbanceSlot(int slot) { lastSentDisturbanceSlot = slot; }
    /**
     * Writes one pain slot flag; slots outside 1..3 are ignored.
     */
    public static void setPainActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            painActive1 = present;
        } else if (slot == 2) {
            painActive2 = present;
        } else if (slot == 3) {
            painActive3 = present;
        }
    }

    /**
     * Slot values other than 1 and 2 read painActive3.
     */
    public static boolean isPainActiveSlot(int slot) {
        if (slot == 1) return painActive1;
        if (slot == 2) return painActive2;
        return painActive3;
    }

    /**
     * Lowest set pain slot, or 0.
     */
    public static int getPainEquippedSlot() {
        if (painActive1) return 1;
        if (painActive2) return 2;
        if (painActive3) return 3;
        return 0;
    }

    public static boolean isPainUnlocked() { return painUnlocked; }
    public static void setPainUnlocked(boolean unlocked) { painUnlocked = unlocked; }

    public static int getLastSentPainSlot() { return lastSentPainSlot; }
    public static void setLastSentPainSlot(int slot) { lastSentPainSlot = slot; }
    /**
     * Writes one relief flag; other slot numbers change nothing.
     */
    public static void setReliefActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            reliefActive1 = present;
        } else if (slot == 2) {
            reliefActive2 = present;
        } else if (slot == 3) {
            reliefActive3 = present;
        }
    }

    /**
     * A slot that is not 1 or 2 reads reliefActive3.
     */
    public static boolean isReliefActiveSlot(int slot) {
        if (slot == 1) return reliefActive1;
        if (slot == 2) return reliefActive2;
        return reliefActive3;
    }

    /**
     * Returns the first set relief slot, or 0.
     */
    public static int getReliefEquippedSlot() {
        if (reliefActive1) return 1;
        if (reliefActive2) return 2;
        if (reliefActive3) return 3;
        return 0;
    }

    public static boolean isReliefUnlocked() { return reliefUnlocked; }
    public static void setReliefUnlocked(boolean unlocked) { reliefUnlocked = unlocked; }

    public static int getLastSentReliefSlot() { return lastSentReliefSlot; }
    public static void setLastSentReliefSlot(int slot) { lastSentReliefSlot = slot; }
    /**
     * Writes one panic slot flag; out-of-range slots are ignored.
     */
    public static void setPanicActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            panicActive1 = present;
        } else if (slot == 2) {
            panicActive2 = present;
        } else if (slot == 3) {
            panicActive3 = present;
        }
    }

    /**
     * Any slot other than 1 or 2 returns panicActive3.
     */
    public static boolean isPanicActiveSlot(int slot) {
        if (slot == 1) return panicActive1;
        if (slot == 2) return panicActive2;
        return panicActive3;
    }

    /**
     * Lowest flagged panic slot, or 0.
     */
    public static int getPanicEquippedSlot() {
        if (panicActive1) return 1;
        if (panicActive2) return 2;
        if (panicActive3) return 3;
        return 0;
    }

    public static boolean isPanicUnlocked() { return panicUnlocked; }
    public static void setPanicUnlocked(boolean unlocked) { panicUnlocked = unlocked; }

    public static int getLastSentPanicSlot() { return lastSentPanicSlot; }
    public static void setLastSentPanicSlot(int slot) { lastSentPanicSlot = slot; }
    /**
     * Writes one trespass flag; slots outside 1..3 are ignored.
     */
    public static void setTrespassActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            trespassActive1 = present;
        } else if (slot == 2) {
            trespassActive2 = present;
        } else if (slot == 3) {
            trespassActive3 = present;
        }
    }

    /**
     * Slot values other than 1 and 2 read trespassActive3.
     */
    public static boolean isTrespassActiveSlot(int slot) {
        if (slot == 1) return trespassActive1;
        if (slot == 2) return trespassActive2;
        return trespassActive3;
    }

    /**
     * Returns the lowest set trespass slot, or 0.
     */
    public static int getTrespassEquippedSlot() {
        if (trespassActive1) return 1;
        if (trespassActive2) return 2;
        if (trespassActive3) return 3;
        return 0;
    }

    public static boolean isTrespassUnlocked() { return trespassUnlocked; }
    public static void setTrespassUnlocked(boolean unlocked) { trespassUnlocked = unlocked; }

    public static int getLastSentTrespassSlot() { return lastSentTrespassSlot; }
    public static void setLastSentTrespassSlot(int slot) { lastSentTrespassSlot = slot; }
    /**
     * Writes one fury slot flag; other values change nothing.
     */
    public static void setFuryActiveSlot(int slot, boolean present) {
        if (slot == 1) {
            furyActive1 = present;
        } else if (slot == 2) {
            furyActive2 = present;
        } else if (slot == 3) {
            furyActive3 = present;
        }
    }

    /**
     * A slot other than 1 or 2 reads furyActive3.
     */
    public static boolean isFuryActiveSlot(int slot) {
        if (slot == 1) return furyActive1;
        if (slot == 2) return furyActive2;
        return furyActive3;
    }

    /**
     * Scans 1, 2, 3 and returns the first set fury slot, or 0.
     */
    public static int getFuryEquippedSlot() {
        if (furyActive1) return 1;
        if (furyActive2) return 2;
        if (furyActive3) return 3;
        return 0;
    }

    public static boolean isFuryUnlocked() { return furyUnlocked; }
    public static void setFuryUnlocked(boolean unlocked) { furyUnlocked = unlocked; }

    public static int getLastSentFurySlot() { return lastSentFurySlot; }
    public static void setLastSentFurySlot(int slot) { lastSentFurySlot = slot; }
    /**
     * Same slot rule in compact form: 1, 2 or 3 writes that flag, and any other value is ignored.
     */
    public static void setHopeActiveSlot(int slot, boolean present) {
        if (slot == 1) { hopeActive1 = present; }
        else if (slot == 2) { hopeActive2 = present; }
        else if (slot == 3) { hopeActive3 = present; }
    }
    /**
     * Any slot other than 1 or 2 returns hopeActive3.
     */
    public static boolean isHopeActiveSlot(int slot) {
        if (slot == 1) return hopeActive1;
        if (slot == 2) return hopeActive2;
        return hopeActive3;
    }
    /**
     * Lowest set hope slot, or 0.
     */
    public static int getHopeEquippedSlot() {
        if (hopeActive1) return 1;
        if (hopeActive2) return 2;
        if (hopeActive3) return 3;
        return 0;
    }
    public static boolean isHopeUnlocked() { return hopeUnlocked; }
    public static void setHopeUnlocked(boolean unlocked) { hopeUnlocked = unlocked; }
    /**
     * Returns the separate prerequisites flag. It is unaffected by the hope slot or unlocked
     * setters and is cleared only by resetAll or its own setter.
     */
    public static boolean isHopePrerequisitesMet() { return hopePrerequisitesMet; }
    public static void setHopePrerequisitesMet(boolean met) { hopePrerequisitesMet = met; }
    public static int getLastSentHopeSlot() { return lastSentHopeSlot; }
    public static void setLastSentHopeSlot(int slot) { lastSentHopeSlot = slot; }
    /**
     * Hunt has only this setter and the single-slot reader below, with no equipped-slot getter and
     * no unlocked accessors.
     */
    public static void setHuntActiveSlot(int slot, boolean present) {
        if (slot == 1) { huntActive1 = present; }
        else if (slot == 2) { huntActive2 = present; }
        else if (slot == 3) { huntActive3 = present; }
    }
    /**
     * A slot other than 1 or 2 reads huntActive3, so isHuntActiveSlot(0) reflects slot 3.
     */
    public static boolean isHuntActiveSlot(int slot) {
        if (slot == 1) return huntActive1;
        if (slot == 2) return huntActive2;
        return huntActive3;
    }
    /**
     * Writes one snare flag; out-of-range slots are ignored. Snare has no equipped-slot getter.
     */
    public static void setSnareActiveSlot(int slot, boolean present) {
        if (slot == 1) { snareActive1 = present; }
        else if (slot == 2) { snareActive2 = present; }
        else if (slot == 3) { snareActive3 = present; }
    }
    /**
     * Values other than 1 and 2 read snareActive3.
     */
    public static boolean isSnareActiveSlot(int slot) {
        if (slot == 1) return snareActive1;
        if (slot == 2) return snareActive2;
        return snareActive3;
    }
    public static void setSnareUnlocked(boolean unlocked) { snareUnlocked = unlocked; }
    public static boolean isSnareUnlocked() { return snareUnlocked; }
    /**
     * Writes one concuss slot flag; other slot numbers change nothing.
     */
    public static void setConcussActiveSlot(int slot, boolean present) {
        if (slot == 1) { concussActive1 = present; }
        else if (slot == 2) { concussActive2 = present; }
        else if (slot == 3) { concussActive3 = present; }
    }
    /**
     * Lowest set concuss slot, or 0; compare with lastSentConcussSlot, which starts at -1.
     */
    public static int getConcussEquippedSlot() {
        if (concussActive1) return 1;
        if (concussActive2) return 2;
        if (concussActive3) return 3;
        return 0;
    }
    /**
     * Any slot other than 1 or 2 returns concussActive3.
     */
    public static boolean isConcussActiveSlot(int slot) {
        if (slot == 1) return concussActive1;
        if (slot == 2) return concussActive2;
        return concussActive3;
    }
    public static void setConcussUnlocked(boolean unlocked) { concussUnlocked = unlocked; }
    public static boolean isConcussUnlocked() { return concussUnlocked; }
    public static int getLastSentConcussSlot() { return lastSentConcussSlot; }
    public static void setLastSentConcussSlot(int slot) { lastSentConcussSlot = slot; }
    /**
     * Wither has a setter and an equipped-slot getter but no single-slot reader, so callers learn
     * its state through getWitherEquippedSlot.
     */
    public static void setWitherActiveSlot(int slot, boolean present) {
        if (slot == 1) { witherActive1 = present; }
        else if (slot == 2) { witherActive2 = present; }
        else if (slot == 3) { witherActive3 = present; }
    }
    /**
     * Returns the first set wither slot in the order 1, 2, 3, or 0.
     */
    public static int getWitherEquippedSlot() {
        if (witherActive1) return 1;
        if (witherActive2) return 2;
        if (witherActive3) return 3;
        return 0;
    }
    public static boolean isWitherUnlocked() { return witherUnlocked; }
    public static void setWitherUnlocked(boolean unlocked) { witherUnlocked = unlocked; }
    public static int getLastSentWitherSlot() { return lastSentWitherSlot; }
    public static void setLastSentWitherSlot(int slot) { lastSentWitherSlot = slot; }
    /**
     * Writes one bloodsense flag; slots outside 1..3 are ignored.
     */
    public static void setBloodsenseActiveSlot(int slot, boolean present) {
        if (slot == 1) { bloodsenseActive1 = present; }
        else if (slot == 2) { bloodsenseActive2 = present; }
        else if (slot == 3) { bloodsenseActive3 = present; }
    }
    /**
     * Lowest set bloodsense slot, or 0.
     */
    public static int getBloodsenseEquippedSlot() {
        if (bloodsenseActive1) return 1;
        if (bloodsenseActive2) return 2;
        if (bloodsenseActive3) return 3;
        return 0;
    }
    public static boolean isBloodsenseUnlocked() { return bloodsenseUnlocked; }
    public static void setBloodsenseUnlocked(boolean unlocked) { bloodsenseUnlocked = unlocked; }
    public static int getLastSentBloodsenseSlot() { return lastSentBloodsenseSlot; }
    public static void setLastSentBloodsenseSlot(int slot) { lastSentBloodsenseSlot = slot; }
    /**
     * Writes one survivor slot flag. The unlocked and prerequisites flags are separate and are not
     * touched here.
     */
    public static void setSurvivorActiveSlot(int slot, boolean present) {
        if (slot == 1) { survivorActive1 = present; }
        else if (slot == 2) { survivorActive2 = present; }
        else if (slot == 3) { survivorActive3 = present; }
    }
    /**
     * Returns the first set survivor slot, or 0.
     */
    public static int getSurvivorEquippedSlot() {
        if (survivorActive1) return 1;
        if (survivorActive2) return 2;
        if (survivorActive3) return 3;
        return 0;
    }
    public static boolean isSurvivorUnlocked() { return survivorUnlocked; }
    public static void setSurvivorUnlocked(boolean unlocked) { survivorUnlocked = unlocked; }
    /**
     * Reads the prerequisites flag, which clearExpansionEquippedState does not reset.
     */
    public static boolean isSurvivorPrerequisitesMet() { return survivorPrerequisitesMet; }
    public static void setSurvivorPrerequisitesMet(boolean met) { survivorPrerequisitesMet = met; }
    public static int getLastSentSurvivorSlot() { return lastSentSurvivorSlot; }
    public static void setLastSentSurvivorSlot(int slot) { lastSentSurvivorSlot = slot; }
    /**
     * Named Smokescreen but writes the smokeActive fields; out-of-range slots are ignored.
     */
    public static void setSmokescreenActiveSlot(int slot, boolean present) {
        if (slot == 1) { smokeActive1 = present; }
        else if (slot == 2) { smokeActive2 = present; }
        else if (slot == 3) { smokeActive3 = present; }
    }
    /**
     * Returns the lowest set smoke slot, or 0.
     */
    public static int getSmokescreenEquippedSlot() {
        if (smokeActive1) return 1;
        if (smokeActive2) return 2;
        if (smokeActive3) return 3;
        return 0;
    }
    public static boolean isSmokescreenUnlocked() { return smokeUnlocked; }
    public static void setSmokescreenUnlocked(boolean unlocked) { smokeUnlocked = unlocked; }
    /**
     * Both Smokescreen last-sent accessors read and write lastSentSmokeSlot.
     */
    public static int getLastSentSmokescreenSlot() { return lastSentSmokeSlot; }
    public static void setLastSentSmokescreenSlot(int slot) { lastSentSmokeSlot = slot; }
    /**
     * Named HuntingGround but writes the huntGroundActive fields; other slot values are ignored.
     */
    public static void setHuntingGroundActiveSlot(int slot, boolean present) {
        if (slot == 1) { huntGroundActive1 = present; }
        else if (slot == 2) { huntGroundActive2 = present; }
        else if (slot == 3) { huntGroundActive3 = present; }
    }
    /**
     * Returns the first set huntGround slot, or 0.
     */
    public static int getHuntingGroundEquippedSlot() {
        if (huntGroundActive1) return 1;
        if (huntGroundActive2) return 2;
        if (huntGroundActive3) return 3;
        return 0;
    }
    public static boolean isHuntingGroundUnlocked() { return huntGroundUnlocked; }
    public static void setHuntingGroundUnlocked(boolean unlocked) { huntGroundUnlocked = unlocked; }
    /**
     * These accessors use lastSentHuntGroundSlot.
     */
    public static int getLastSentHuntingGroundSlot() { return lastSentHuntGroundSlot; }
    public static void setLastSentHuntingGroundSlot(int slot) { lastSentHuntGroundSlot = slot; }
    /**
     * Named ChosenPrey but writes the chosenActive fields; slots outside 1..3 change nothing.
     */
    public static void setChosenPreyActiveSlot(int slot, boolean present) {
        if (slot == 1) { chosenActive1 = present; }
        else if (slot == 2) { chosenActive2 = present; }
        else if (slot == 3) { chosenActive3 = present; }
    }
    /**
     * Lowest set chosen slot, or 0.
     */
    public static int getChosenPreyEquippedSlot() {
        if (chosenActive1) return 1;
        if (chosenActive2) return 2;
        if (chosenActive3) return 3;
        return 0;
    }
    public static boolean isChosenPreyUnlocked() { return chosenUnlocked; }
    public static void setChosenPreyUnlocked(boolean unlocked) { chosenUnlocked = unlocked; }
    /**
     * These accessors use lastSentChosenSlot.
     */
    public static int getLastSentChosenPreySlot() { return lastSentChosenSlot; }
    public static void setLastSentChosenPreySlot(int slot) { lastSentChosenSlot = slot; }
    /**
     * Scorch has only this setter and the equipped-slot getter; clearExpansionEquippedState leaves
     * its flags unchanged.
     */
    public static void setScorchActiveSlot(int slot, boolean present) {
        if (slot == 1) { scorchActive1 = present; }
        else if (slot == 2) { scorchActive2 = present; }
        else if (slot == 3) { scorchActive3 = present; }
    }
    /**
     * Returns the first set scorch slot, or 0.
     */
    public static int getScorchEquippedSlot() {
        if (scorchActive1) return 1;
        if (scorchActive2) return 2;
        if (scorchActive3) return 3;
        return 0;
    }

    /**
     * Writes one fire blast flag; out-of-range slots are ignored, and clearExpansionEquippedState
     * does not clear these flags.
     */
    public static void setFireBlastActiveSlot(int slot, boolean present) {
        if (slot == 1) { fireBlastActive1 = present; }
        else if (slot == 2) { fireBlastActive2 = present; }
        else if (slot == 3) { fireBlastActive3 = present; }
    }
    /**
     * Lowest set fire blast slot, or 0.
     */
    public static int getFireBlastEquippedSlot() {
        if (fireBlastActive1) return 1;
        if (fireBlastActive2) return 2;
        if (fireBlastActive3) return 3;
        return 0;
    }
    public static boolean isFireBlastUnlocked() { return fireBlastUnlocked; }
    public static void setFireBlastUnlocked(boolean u) { fireBlastUnlocked = u; }
    /**
     * Writes one hellfire slot flag; other values change nothing.
     */
    public static void setHellfireActiveSlot(int slot, boolean present) {
        if (slot == 1) { hellfireActive1 = present; }
        else if (slot == 2) { hellfireActive2 = present; }
        else if (slot == 3) { hellfireActive3 = present; }
    }
    /**
     * Returns the lowest set hellfire slot, or 0.
     */
    public static int getHellfireEquippedSlot() {
        if (hellfireActive1) return 1;
        if (hellfireActive2) return 2;
        if (hellfireActive3) return 3;
        return 0;
    }
    public static boolean isHellfireUnlocked() { return hellfireUnlocked; }
    public static void setHellfireUnlocked(boolean u) { hellfireUnlocked = u; }
    /**
     * Writes one tri-blast flag; slots outside 1..3 are ignored.
     */
    public static void setTriBlastActiveSlot(int slot, boolean present) {
        if (slot == 1) { triBlastActive1 = present; }
        else if (slot == 2) { triBlastActive2 = present; }
        else if (slot == 3) { triBlastActive3 = present; }
    }
    /**
     * Returns 1 before 2 before 3, or 0 when none is set.
     */
    public static int getTriBlastEquippedSlot() {
        if (triBlastActive1) return 1;
        if (triBlastActive2) return 2;
        if (triBlastActive3) return 3;
        return 0;
    }
    public static boolean isTriBlastUnlocked() { return triBlastUnlocked; }
    public static void setTriBlastUnlocked(boolean u) { triBlastUnlocked = u; }
    /**
     * Writes one ember shield flag; out-of-range slots change nothing.
     */
    public static void setEmberShieldActiveSlot(int slot, boolean present) {
        if (slot == 1) { emberShieldActive1 = present; }
        else if (slot == 2) { emberShieldActive2 = present; }
        else if (slot == 3) { emberShieldActive3 = present; }
    }
    /**
     * Lowest set ember shield slot, or 0.
     */
    public static int getEmberShieldEquippedSlot() {
        if (emberShieldActive1) return 1;
        if (emberShieldActive2) return 2;
        if (emberShieldActive3) return 3;
        return 0;
    }
    public static boolean isEmberShieldUnlocked() { return emberShieldUnlocked; }
    public static void setEmberShieldUnlocked(boolean u) { emberShieldUnlocked = u; }
    /**
     * Writes one extinguish slot flag; other values are ignored.
     */
    public static void setExtinguishActiveSlot(int slot, boolean present) {
        if (slot == 1) { extinguishActive1 = present; }
        else if (slot == 2) { extinguishActive2 = present; }
        else if (slot == 3) { extinguishActive3 = present; }
    }
    /**
     * Returns the first set extinguish slot, or 0.
     */
    public static int getExtinguishEquippedSlot() {
        if (extinguishActive1) return 1;
        if (extinguishActive2) return 2;
        if (extinguishActive3) return 3;
        return 0;
    }
    public static boolean isExtinguishUnlocked() { return extinguishUnlocked; }
    public static void setExtinguishUnlocked(boolean u) { extinguishUnlocked = u; }
    /**
     * Writes one ignite flag. The enable switch igniteEnabled is separate and not changed here.
     */
    public static void setIgniteActiveSlot(int slot, boolean present) {
        if (slot == 1) { igniteActive1 = present; }
        else if (slot == 2) { igniteActive2 = present; }
        else if (slot == 3) { igniteActive3 = present; }
    }
    /**
     * Lowest set ignite slot, or 0.
     */
    public static int getIgniteEquippedSlot() {
        if (igniteActive1) return 1;
        if (igniteActive2) return 2;
        if (igniteActive3) return 3;
        return 0;
    }
    public static boolean isIgniteUnlocked() { return igniteUnlocked; }
    public static void setIgniteUnlocked(boolean u) { igniteUnlocked = u; }
    /**
     * Kept across clearExpansionEquippedState; only resetAll or the setter changes it.
     */
    public static int getLastSentIgniteSlot() { return lastSentIgniteSlot; }
    public static void setLastSentIgniteSlot(int slot) { lastSentIgniteSlot = slot; }
    /**
     * Defaults to true and returns to true on resetAll, so it reads true until a caller sets it
     * false.
     */
    public static boolean isIgniteEnabled() { return igniteEnabled; }
    public static void setIgniteEnabled(boolean e) { igniteEnabled = e; }
    /**
     * Writes one launch flag; slots outside 1..3 are ignored. Only resetAll clears these flags.
     */
    public static void setLaunchActiveSlot(int slot, boolean present) {
        if (slot == 1) { launchActive1 = present; }
        else if (slot == 2) { launchActive2 = present; }
        else if (slot == 3) { launchActive3 = present; }
    }
    /**
     * Returns the first set launch slot, or 0.
     */
    public static int getLaunchEquippedSlot() {
        if (launchActive1) return 1;
        if (launchActive2) return 2;
        if (launchActive3) return 3;
        return 0;
    }
    public static boolean isLaunchUnlocked() { return launchUnlocked; }
    public static void setLaunchUnlocked(boolean u) { launchUnlocked = u; }
    /**
     * Survives clearExpansionEquippedState; resetAll sets it back to -1.
     */
    public static int getLastSentLaunchSlot() { return lastSentLaunchSlot; }
    public static void setLastSentLaunchSlot(int slot) { lastSentLaunchSlot = slot; }
    /**
     * Writes one fuel slot flag; other values change nothing. Only resetAll clears these flags.
     */
    public static void setFuelActiveSlot(int slot, boolean present) {
        if (slot == 1) { fuelActive1 = present; }
        else if (slot == 2) { fuelActive2 = present; }
        else if (slot == 3) { fuelActive3 = present; }
    }
    /**
     * Lowest set fuel slot, or 0.
     */
    public static int getFuelEquippedSlot() {
        if (fuelActive1) return 1;
        if (fuelActive2) return 2;
        if (fuelActive3) return 3;
        return 0;
    }
    public static boolean isFuelUnlocked() { return fuelUnlocked; }
    public static void setFuelUnlocked(boolean u) { fuelUnlocked = u; }
    /**
     * Like launch, this last-sent number is reset only by resetAll.
     */
    public static int getLastSentFuelSlot() { return lastSentFuelSlot; }
    public static void setLastSentFuelSlot(int slot) { lastSentFuelSlot = slot; }
}
