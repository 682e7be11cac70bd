/*
 * Tests The Cursed class through a Session. After picking the class, each test unlocks and equips
 * skills using the levels in COST. It then presses skill keys, ticks the game and checks
 * corruption, pain stacks and cursed mode as OriginalsCursedClient reports them, along with mob
 * and player health and effects. Corruption gains 1 per 60 ticks on its own, and Trespass speeds
 * that up. Tests use the faster rate inside bounded tick loops to reach a corruption target or
 * cursed mode. The last two tests check locks and refusals.
 */
package com.norrelio.originals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrelio.originals.client.OriginalsCursedClient;
import com.norrelio.originals.effect.OriginalsEffects;
import com.telmerex.Session;
import host.Zombie;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;

class CursedTest {
    // The skill screen's top row, in the Cursed bridge's order.
    private static final int RESENTMENT = 0, FEAR = 1, DISTURBANCE = 2, PAIN = 3, RELIEF = 4, PANIC = 5, TRESPASS = 6,
            FURY = 7, HOPE = 8;
    /**
     * These are the levels each skill costs to unlock, indexed like the constants above.
     * Resentment's 0 makes equip skip the unlock click. FEAR through FURY add up to 150.
     */
    private static final int[] COST = {0, 20, 25, 20, 20, 25, 20, 20, 40};

    /** Logs in and picks The Cursed on the class picker (fourth icon of its second row). */
    private static Session cursed(String name) {
        Session s = Session.login(name);
        s.click(253, 165);
        s.tick(2);
        return s;
    }

    /** Unlocks (with the levels it costs) and equips each skill, into slots R, G, Z in turn. */
    private static void equip(Session s, int... skills) {
        for (int skill : skills) {
            if (COST[skill] > 0) {
                // The levels are granted just before the unlock click spends them. The click after
                // the if then equips the skill.
                s.xp(COST[skill]);
                s.onSkillScreen(skill);
            }
            s.onSkillScreen(skill);
        }
    }

    /** With Trespass and Disturbance equipped (corruption rises 16x), toggles Trespass on until cursed mode, then off. */
    private static void enterCursedMode(Session s, char trespassKey) {
        s.key(trespassKey);
        // The 400-tick bound means a run that never reaches cursed mode fails the assert below
        // instead of hanging.
        for (int i = 0; i < 400 && !OriginalsCursedClient.isCursedMode(); i++) s.tick(1);
        assertTrue(OriginalsCursedClient.isCursedMode());
        s.key(trespassKey);
    }

    /** The nearest mob strikes the player, then the player's hurt cooldown runs out. */
    private static void struck(Session s) {
        s.struck();
        s.tick(11);
    }

    @Test
    void corruptionRisesOneEveryThreeSeconds() {
        Session s = cursed("tnc-corruption");
        s.tick(60);
        assertEquals(1, OriginalsCursedClient.getCorruption());
    }

    @Test
    void fullCorruptionTurnsOnCursedModeWithChaos() {
        Session s = cursed("tnc-mode");
        // This adjacent zombie is the mob that struck() makes hit the player.
        Zombie mob = s.mob(0.5, 1.5);
        equip(s, TRESPASS, DISTURBANCE);
        enterCursedMode(s, 'R');
        MobEffectInstance chaos = s.player.m_21124_(OriginalsEffects.CHAOS.get());
        assertNotNull(chaos);
        assertEquals(0, chaos.m_19564_());
        float before = s.player.m_21223_();
        s.struck();
        // A hit in cursed mode lands for 3.75, and the fury test reuses this figure.
        assertEquals(before - 3.75F, s.player.m_21223_(), 1.0E-4F);
    }

    @Test
    void sneakGVentsFifteenCorruption() {
        Session s = cursed("tnc-vent");
        equip(s, TRESPASS);
        s.key('R'); // corruption rises 8x as fast while Trespass is on
        // Corruption needs at least 16 so the full 15 can come off. At 8 per 60 ticks that takes
        // about 120 ticks, well inside the 200 bound.
        for (int i = 0; i < 200 && OriginalsCursedClient.getCorruption() < 16; i++) s.tick(1);
        // Trespass is turned off before venting, because the last test shows that venting lowers
        // nothing while it is on.
        s.key('R');
        int before = OriginalsCursedClient.getCorruption();
        s.key('G', true);
        assertEquals(before - 15, OriginalsCursedClient.getCorruption());
        assertEquals(16.0F, s.player.m_21223_());
        assertEquals(1, s.player.m_21124_(MobEffects.f_19610_).m_19564_());
    }

    @Test
    void resentmentMarkTakesFifteenPercentMoreAndGivesCorruption() {
        Session s = cursed("tnc-resentment");
        Zombie mob = s.mob(0.5, 2.5);
        equip(s, RESENTMENT);
        s.key('R');
        s.tick(5);
        s.attack();
        // The fist's 1 is raised 15% to 1.15. The 5 corruption all comes from the hit, because
        // only 7 ticks have passed.
        assertEquals(20.0F - 1.15F, mob.m_21223_(), 1.0E-4F);
        assertEquals(5, OriginalsCursedClient.getCorruption());
    }

    @Test
    void resentmentMarksAMobWithinReach() {
        Session s = cursed("tnc-resentment-near");
        Zombie mob = s.mob(0.5, 1.5);
        equip(s, RESENTMENT);
        s.key('R');
        s.tick(5);
        s.attack();
        assertEquals(20.0F - 1.15F, mob.m_21223_(), 1.0E-4F);
    }

    @Test
    void painWaveDealsFivePlusTwoPerStack() {
        Session s = cursed("tnc-pain");
        Zombie mob = s.mob(0.5, 3.5);
        equip(s, PAIN, TRESPASS, DISTURBANCE);
        struck(s);
        struck(s);
        assertEquals(2, OriginalsCursedClient.getPainStacks());
        // Trespass is in slot G here, since PAIN took R.
        enterCursedMode(s, 'G');
        s.key('R');
        s.tick(20);
        // 5 + 2 × 2 stacks = 9 damage, leaving 11.
        assertEquals(20.0F - 9.0F, mob.m_21223_());
    }

    @Test
    void reliefTurnsARepeatHitIntoTenCorruption() {
        Session s = cursed("tnc-relief");
        Zombie mob = s.mob(0.5, 1.5);
        equip(s, RELIEF);
        struck(s);
        struck(s);
        // Only 24 ticks pass in all, too few for a natural point, so all 10 come from the second
        // hit.
        assertEquals(10, OriginalsCursedClient.getCorruption());
    }

    @Test
    void panicEndsCursedMode() {
        Session s = cursed("tnc-panic");
        equip(s, PANIC, TRESPASS, DISTURBANCE);
        enterCursedMode(s, 'G');
        s.key('R');
        assertFalse(OriginalsCursedClient.isCursedMode());
        assertEquals(0, OriginalsCursedClient.getCorruption());
    }

    @Test
    void trespassMakesInvulnerableAndCorruptionRiseEightTimesFaster() {
        Session s = cursed("tnc-trespass");
        Zombie mob = s.mob(0.5, 1.5);
        equip(s, TRESPASS);
        s.key('R');
        s.struck();
        assertEquals(18.0F, s.player.m_21223_());
        s.tick(60);
        // This is 8 times the base rate of 1 per 60 ticks.
        assertEquals(8, OriginalsCursedClient.getCorruption());
    }

    @Test
    void furyAddsHalfTheLastHitTakenToTheNextAttack() {
        Session s = cursed("tnc-fury");
        Zombie mob = s.mob(0.5, 1.5);
        equip(s, FURY, TRESPASS, DISTURBANCE);
        enterCursedMode(s, 'G');
        s.struck();
        s.attack();
        assertEquals(20.0F - 1.0F - 3.75F / 2, mob.m_21223_()); // the fist's 1 and half the 3.75 taken in cursed mode
    }

    @Test
    void hopeStopsCorruptionAndHealsHalfOfIt() {
        Session s = cursed("tnc-hope");
        Zombie mob = s.mob(0.5, 1.5);
        // One click each unlocks FEAR through FURY without equipping them, so Hope is no longer
        // hidden. equip then unlocks Hope and equips it into R.
        for (int skill = FEAR; skill < HOPE; skill++) {
            s.xp(COST[skill]);
            s.onSkillScreen(skill);
        }
        equip(s, HOPE);
        struck(s);
        s.key('R');
        s.tick(120);
        assertEquals(0, OriginalsCursedClient.getCorruption());
        // The hit outside cursed mode costs 3 of the 18 health, and each prevented point heals
        // 0.5, giving 15 + 1 = 16.
        assertEquals(18.0F - 3.0F + 2 * 0.5F, s.player.m_21223_()); // two points prevented in 120 ticks
    }

    @Test
    void fearSendsNearbyMobsFleeingFromTheStruckOne() {
        Session s = cursed("tnc-fear");
        Zombie struck = s.mob(0.5, 3.5);
        // This zombie starts 3 blocks from the struck one and has to end more than 6 away.
        Zombie other = s.mob(3.5, 3.5);
        equip(s, FEAR);
        s.key('R');
        s.tick(20);
        assertTrue(other.m_20270_(struck) > 6.0F);
    }

    @Test
    void disturbanceSpendsFiftyCorruptionOnABlast() {
        Session s = cursed("tnc-disturbance");
        Zombie mob = s.mob(0.5, 2.5);
        equip(s, TRESPASS, DISTURBANCE);
        s.key('R');
        // With Trespass and Disturbance equipped, corruption rises 16 per 60 ticks, so 50 comes
        // after about 188 ticks, inside the 200 bound.
        for (int i = 0; i < 200 && OriginalsCursedClient.getCorruption() < 50; i++) s.tick(1);
        s.key('R');
        int before = OriginalsCursedClient.getCorruption();
        s.key('G');
        // The blast takes 35% of the zombie's 20 health, which is 7 points.
        assertEquals(20.0F * 0.35F, 20.0F - mob.m_21223_(), 1.0E-4F);
        assertEquals(before - 50, OriginalsCursedClient.getCorruption());
    }

    @Test
    void hopeStaysHiddenUntilTheOtherSkillsAreUnlocked() {
        Session s = cursed("tnc-hidden");
        s.xp(40);
        s.onSkillScreen(HOPE);
        // Hope stays locked, so all 40 levels are left unspent.
        assertEquals(40, s.player.f_36078_);
        s.key('H');
        assertTrue(s.screenText().contains("???"));
    }

    @Test
    void trespassBlocksVentingAndDisturbanceNeedsFiftyCorruption() {
        Session s = cursed("tnc-blocked");
        Zombie mob = s.mob(0.5, 2.5);
        equip(s, TRESPASS, DISTURBANCE);
        // Corruption is still below Disturbance's 50 here, so the zombie keeps its 20 health.
        s.key('G');
        assertEquals(20.0F, mob.m_21223_());
        s.key('R');
        s.tick(20);
        int corruption = OriginalsCursedClient.getCorruption();
        s.key('G', true);
        // With Trespass on, sneak+G must not lower corruption, though corruption may still rise.
        assertTrue(OriginalsCursedClient.getCorruption() >= corruption);
    }
}
