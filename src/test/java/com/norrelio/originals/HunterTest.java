/*
 * Checks the Hunter class through a Session. hunter() picks it on the class picker, mark() sets up
 * a glowing marked zombie 12 blocks ahead, and hit() lands one melee hit. The tests read
 * Predation, Stalk and the mark from OriginalsHunterPassiveClient. Skills go through
 * s.onSkillScreen, where a locked skill takes one call to unlock and one more to equip, and the
 * level costs show in the XP left over. The last three tests cover refusals: too few levels, a
 * target too close, and unequipping.
 */
package com.norrelio.originals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrelio.originals.client.OriginalsHunterPassiveClient;
import com.telmerex.Session;
import host.Zombie;
import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;

/** The Hunter: its mark, Predation and Stalk, and its skills unlocked and equipped on the skill screen. */
class HunterTest {
    // The Hunter's skills on the skill screen's top row, by slot
    private static final int HUNT = 0, SNARE = 1, FUEL = 2, EXECUTE = 3, EYES = 4, THRILL = 5, SMOKE = 6, GROUND = 7, PARANOIA = 8;

    /** A new player picks the Hunter on the class picker and holds the given XP levels. */
    private static Session hunter(String name, int levels) {
        Session s = Session.login(name);
        s.click(133, 165); // Hunter, first on the picker's second row
        // These levels pay for unlocks; each skill costs 20 or 25, and Thrill costs 40.
        s.xp(levels);
        return s;
    }

    /** A zombie 20 blocks ahead, marked with sneak+R; then the Hunter walks up to 12 blocks from it. */
    private static Zombie mark(Session s) {
        // The zombie stands 20 blocks ahead, far enough for the mark, which fails at 5 blocks in
        // markNeedsAHostileFarEnoughAway.
        Zombie z = s.mob(0.5, 20.5);
        s.key('R', true);
        s.tick(1);
        assertTrue(z.m_21023_(MobEffects.f_19619_), "the marked zombie glows");
        // The player is moved to z 8.5, 12 blocks short of the mark at 20.5.
        s.player.m_6021_(0.5, 64, 8.5);
        return z;
    }

    /** The Hunter steps up to z from its far side (so that the knockback keeps it on the floor), turns to it and hits it once. */
    private static void hit(Session s, Zombie z) {
        // The player is placed 2 blocks past the zombie on +z; a yaw of 180 then faces -z, toward
        // it.
        s.player.m_6021_(z.m_20185_(), 64, z.m_20189_() + 2);
        s.player.m_146922_(180.0F);
        s.attack();
        s.tick(11);
    }

    @Test
    void markBuildsStalkAndHitsOnTheMarkGivePredation() {
        Session s = hunter("tha-mark", 0);
        // The Hunter's max health is 20.
        assertEquals(20.0F, s.player.m_21233_());
        Zombie z = mark(s);
        assertTrue(OriginalsHunterPassiveClient.hasMark());
        // 80 ticks (4 s) spent on the mark raise Stalk to stage 1.
        s.tick(80);
        assertEquals(1, OriginalsHunterPassiveClient.getStalkStage());
        hit(s, z);
        assertEquals(4, OriginalsHunterPassiveClient.getPredation(), "Stalk 1 doubles the 2 Predation of a hit");
        assertEquals(0, OriginalsHunterPassiveClient.getStalkStage(), "dealing damage resets Stalk");
    }

    @Test
    void hitYourMarkDashesForward() {
        Session s = hunter("tha-hunt", 0);
        // Hunt needs no levels, so one call equips it into R.
        s.onSkillScreen(HUNT);
        s.key('R');
        s.tick(8);
        // The player starts at z 0.5, so reaching 5.5 means a dash of at least 5 blocks within 8
        // ticks.
        assertTrue(s.player.m_20189_() >= 5.5, "at least its 5 blocks ahead: z=" + s.player.m_20189_());
    }

    @Test
    void huntingSnareUnlockedAndEquippedOnTheScreenIsLaidWithG() {
        Session s = hunter("tha-snare", 30);
        s.onSkillScreen(HUNT, SNARE, SNARE);
        assertEquals(10, s.player.f_36078_, "Hunting Snare costs 20 levels");
        // G lays the snare in the second slot, at the player's spot, where the zombie is then
        // placed.
        s.key('G');
        Zombie z = s.mob(0.5, 0.5);
        s.tick(62);
        // Amplifier 0 is the effect's first level.
        assertEquals(0, z.m_21124_(MobEffects.f_19597_).m_19564_(), "the primed snare slows what walks into it");
    }

    @Test
    void fuelTheHuntMakesTheNextSkillFreeWhenPredationRisesAScale() {
        Session s = hunter("tha-fuel", 20);
        s.onSkillScreen(HUNT, FUEL, FUEL);
        Zombie z = mark(s);
        // Each hit on the mark gives 2 Predation (Stalk is 0 here), so five hits make 10.
        for (int i = 0; i < 5; i++) hit(s, z);
        assertEquals(10, OriginalsHunterPassiveClient.getPredation());
        s.key('R');
        s.tick(8);
        assertEquals(10, OriginalsHunterPassiveClient.getPredation(), "the free cast spends no Predation (else 8)");
    }

    @Test
    void executeTeleportsBehindAWoundedMarkAndSpendsStalk() {
        Session s = hunter("tha-execute", 25);
        s.onSkillScreen(EXECUTE, EXECUTE);
        Zombie z = mark(s);
        s.player.m_6021_(0.5, 64, 12.5); // within Execute's 10 blocks
        s.tick(80);
        // The zombie is cut to 10 of its 20 health, so that it counts as wounded for Execute.
        z.m_21153_(10.0F);
        s.key('R');
        s.tick(1);
        // The zombie at 20.5 faces +z, so its back is toward -z; the player lands 1.4 blocks
        // behind it.
        assertEquals(19.1, s.player.m_20189_(), 0.01, "behind the zombie, which faces +z");
        assertEquals(0, OriginalsHunterPassiveClient.getStalkStage());
    }

    @Test
    void eyesLockedStacksDuelSpeedOnHitsOnTheLockedMark() {
        Session s = hunter("tha-eyes", 25);
        s.onSkillScreen(EYES, EYES);
        Zombie z = mark(s);
        // This reads the attribute's value before the hit, so the assertion measures only the 0.2
        // added by one hit on the locked mark.
        double speed = s.player.m_21133_(Attributes.f_22283_);
        s.key('R');
        hit(s, z);
        assertEquals(speed + 0.2, s.player.m_21133_(Attributes.f_22283_), 1e-6);
    }

    @Test
    void thrillOfTheHuntUnlocksLastAndGivesSpeedIII() {
        Session s = hunter("tha-thrill", 190);
        // The first THRILL is refused because the other skills are still locked; the last two
        // calls unlock it and then equip it.
        s.onSkillScreen(THRILL, SNARE, FUEL, EXECUTE, EYES, SMOKE, GROUND, PARANOIA, THRILL, THRILL);
        // The seven skills cost 20 + 20 + 25 + 25 + 20 + 20 + 20 = 150.
        assertEquals(0, s.player.f_36078_, "seven skills for 150 levels, then Thrill for 40");
        mark(s);
        s.key('R');
        s.tick(1);
        // Amplifier 2 is the effect's third level.
        assertEquals(2, s.player.m_21124_(MobEffects.f_19596_).m_19564_());
    }

    @Test
    void smokescreenHidesTheHunterInsideIt() {
        Session s = hunter("tha-smoke", 20);
        s.onSkillScreen(SMOKE, SMOKE);
        s.key('R');
        s.tick(1);
        assertTrue(s.player.m_20145_());
        assertTrue(s.player.m_21023_(MobEffects.f_19609_));
    }

    @Test
    void huntingGroundGivesPredationForHitsInsideIt() {
        Session s = hunter("tha-ground", 20);
        s.onSkillScreen(GROUND, GROUND);
        // An unmarked zombie stands 2 blocks ahead; R lays the hunting ground before the attack.
        s.mob(0.5, 2.5);
        s.key('R');
        s.attack();
        assertEquals(1, OriginalsHunterPassiveClient.getPredation(), "an unmarked mob gives Predation only inside the ground");
    }

    @Test
    void paranoiaPushesTheMarkAwayFromOtherMobs() {
        Session s = hunter("tha-paranoia", 20);
        s.onSkillScreen(PARANOIA, PARANOIA);
        Zombie z = mark(s);
        // A second zombie stands 2 blocks behind the mark, at 22.5.
        s.mob(0.5, 22.5);
        s.tick(5);
        // The mark moves toward -z, away from the zombie behind it.
        assertTrue(z.m_20189_() < 20.0, "the mark moved away from its neighbour: z=" + z.m_20189_());
    }

    // ---- rules and error paths

    @Test
    void unlocksNeedTheLevelsAndThrillOfTheHuntNeedsEveryOtherSkill() {
        Session s = hunter("tha-locked", 59);
        // THRILL is refused while other skills are locked, and Snare's 20 is more than the 9
        // levels left after Execute and Eyes.
        s.onSkillScreen(THRILL, EXECUTE, EYES, SNARE);
        assertEquals(9, s.player.f_36078_, "Execute and Eyes Locked took 25 each; Thrill and Snare nothing");
        s.key('H');
        List<String> shown = s.screenText();
        // The unlocked skills are listed by name; Hunting Snare must not appear.
        assertTrue(shown.containsAll(List.of("Execute", "Eyes Locked", "???")) && !shown.contains("Hunting Snare"), shown.toString());
    }

    @Test
    void markNeedsAHostileFarEnoughAway() {
        Session s = hunter("tha-nomark", 0);
        // A zombie 5 blocks away is too close to be marked.
        s.mob(0.5, 5.5);
        s.key('R', true);
        s.tick(1);
        assertFalse(OriginalsHunterPassiveClient.hasMark());
        assertEquals("Mark failed: no valid target found.", s.actionBar().get(s.actionBar().size() - 1));
        s.mob(0.5, 13.5); // 13 blocks away: far enough
        s.key('R', true);
        s.tick(1);
        assertTrue(OriginalsHunterPassiveClient.hasMark());
    }

    @Test
    void clickingAnEquippedSkillUnequipsIt() {
        Session s = hunter("tha-unequip", 20);
        s.onSkillScreen(SMOKE, SMOKE);
        s.key('H');
        s.screenText();
        s.click(183, 160); // slot 1
        s.screenText();
        ((Screen) s.screen()).m_7379_();
        // The stored slot drops to 0 after the click.
        assertEquals(0, s.player.getPersistentData().m_128469_("PlayerPersisted").m_128451_("CCX_SLOT_ORIG_SMOKESCREEN"));
        s.key('R');
        s.tick(1);
        // Smokescreen no longer answers R, so the player stays visible.
        assertFalse(s.player.m_20145_());
    }
}
