/*
 * Plays the Artificer class through a Session from start to finish. Each test logs in, picks the
 * class, gets XP levels and clicks the skill screen to unlock and equip skills. It then presses
 * keys, advances ticks and checks zombies, the player and the client-side Ingenuity count.
 * Ingenuity starts at 3 and regains 1 every 100 ticks, so tests tick ahead to afford a skill.
 * Sneaking presses go through key(c, true). The last tests check refusals such as low Ingenuity,
 * locked upgrades, too few levels and a supplier placed in the air.
 */
package com.norrelio.originals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrelio.originals.client.OriginalsArcaneTurretClient;
import com.norrelio.originals.client.OriginalsClientState;
import com.norrelio.originals.client.OriginalsMagiMechSuitClient;
import com.norrelio.originals.client.OriginalsMagitechSupplierClient;
import com.telmerex.Session;
import host.Zombie;
import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;

/** The Artificer: Ingenuity, its class keys, and its skills unlocked and equipped on the skill screen. */
class ArtificerTest {
    // The Artificer's skills on the skill screen's top row, by slot; then the two Arcane Constructs upgrades below it
    private static final int ARCANE = 0, MIRAGE = 1, FORCEFIELD = 2, SHOCK = 3, TELEPAD = 4, ANTIGRAV = 5, BEAM = 6,
            BOOTS = 7, SUIT = 8, SNIPER = 9, BLASTER = 10;

    /** A new player picks the Artificer on the class picker and holds the given XP levels. */
    private static Session artificer(String name, int levels) {
        Session s = Session.login(name);
        s.click(173, 165); // Artificer, second on the picker's second row
        // The levels are given before any clicks, so the unlock clicks in onScreen spend them.
        s.xp(levels);
        return s;
    }

    /** Opens the skill screen (H), clicks the given skills in turn (a locked one unlocks, an unlocked one goes to the
     *  first free slot), and closes it. */
    private static void onScreen(Session s, int... skills) {
        s.key('H');
        s.screenText();
        for (int i : skills) {
            // Top-row skills sit 26 pixels apart from x 109 at y 80, so TELEPAD (4) is at x 213.
            // The two upgrades sit below at x 109, with SNIPER at y 104 and BLASTER at y 128.
            s.click(i < SNIPER ? 109 + 26 * i : 109, i < SNIPER ? 80 : i == SNIPER ? 104 : 128);
            s.screenText();
        }
        ((Screen) s.screen()).m_7379_();
    }

    private static int ingenuity() {
        return OriginalsClientState.getArtificerIngenuity();
    }

    private static String lastActionBar(Session s) {
        List<String> lines = s.actionBar();
        // It is null when the action bar shows nothing, so an assertEquals against a message fails
        // on null instead of throwing.
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }

    @Test
    void ingenuityStartsAtThreeAndRegainsOneEveryFiveSeconds() {
        Session s = artificer("tha-ingenuity", 0);
        assertEquals(18.0F, s.player.m_21233_());
        assertEquals(3, ingenuity());
        // 100 ticks are five seconds at 20 ticks a second, which is one regeneration step, so 3
        // becomes 4.
        s.tick(100);
        assertEquals(4, ingenuity());
    }

    @Test
    void sneakGPlacesAMagitechSupplierThatGeneratesIngenuity() {
        Session s = artificer("tha-supplier", 0);
        s.key('G', true);
        assertEquals(1, OriginalsMagitechSupplierClient.getPlacedCount());
        assertEquals(0, ingenuity(), "a supplier costs 3");
        s.tick(100);
        assertEquals(2, ingenuity(), "one from the supplier, one from the regeneration");
    }

    @Test
    void sneakZTogglesPvpMode() {
        Session s = artificer("tha-pvp", 0);
        s.key('Z', true);
        assertEquals("Artificer PvP Mode: ON", lastActionBar(s));
        s.tick(1);
        s.key('Z', true);
        assertEquals("Artificer PvP Mode: OFF", lastActionBar(s));
    }

    @Test
    void arcaneConstructShootsNearbyMonsters() {
        Session s = artificer("tha-arcane", 0);
        onScreen(s, ARCANE);
        // Regeneration takes Ingenuity from 3 to 4, exactly the construct's cost, so it ends at 0.
        s.tick(100);
        // A fresh zombie has 20 health, so 17 afterwards means a single 3-damage shot.
        Zombie z = s.mob(0.5, 6.5);
        s.key('R');
        assertEquals(1, OriginalsArcaneTurretClient.getPlacedCount());
        assertEquals(0, ingenuity(), "a construct costs 4");
        s.tick(21);
        assertEquals(17.0F, z.m_21223_(), "one 3-damage shot");
    }

    @Test
    void theSniperUpgradeIsCycledToWithSneakAndShootsFarForTen() {
        Session s = artificer("tha-sniper", 45);
        // SNIPER's 20 and BLASTER's 25 use up all 45 levels. ARCANE needs no levels, as the arcane
        // test shows with 0.
        onScreen(s, SNIPER, BLASTER, ARCANE);
        assertEquals(0, s.player.f_36078_, "the upgrades cost 20 and 25 levels");
        // Each sneak+R moves one step from the starting Arcane Turret, so the fourth press wraps
        // back to Sniper Turret.
        for (String next : List.of("Sniper Turret", "Magitech Blaster", "Arcane Turret", "Sniper Turret")) {
            s.key('R', true);
            s.tick(1);
            assertEquals("Arcane Constructs: " + next, lastActionBar(s));
        }
        s.tick(200);
        // 200 ticks have raised Ingenuity to 5, which is enough for the construct's 4. The zombie
        // at z 20.5 is far off, and 10 health left means one 10-damage shot.
        Zombie z = s.mob(0.5, 20.5);
        s.key('R');
        s.tick(61);
        assertEquals(10.0F, z.m_21223_());
    }

    @Test
    void theBlasterUpgradeFiresAnExplodingShot() {
        Session s = artificer("tha-blaster", 25);
        onScreen(s, BLASTER, ARCANE);
        // One press goes straight from Arcane Turret to Magitech Blaster, skipping the Sniper
        // Turret that is not unlocked here.
        s.key('R', true);
        assertEquals("Arcane Constructs: Magitech Blaster", lastActionBar(s));
        s.tick(300);
        Zombie z = s.mob(0.5, 6.5);
        s.key('R');
        s.tick(75);
        assertEquals(12.0F, z.m_21223_(), "one 8-damage blast");
    }

    @Test
    void magitechMirageShootsOrbsAhead() {
        Session s = artificer("tha-mirage", 20);
        // The first click unlocks Mirage for 20 levels, and the second equips it into the first
        // free slot.
        onScreen(s, MIRAGE, MIRAGE);
        s.tick(200);
        Zombie z = s.mob(0.5, 5.5);
        s.key('R');
        s.tick(40);
        assertEquals(14.0F, z.m_21223_(), "one 6-damage orb");
    }

    @Test
    void forcefieldKnocksAwayWhatTouchesIt() {
        Session s = artificer("tha-forcefield", 20);
        onScreen(s, FORCEFIELD, FORCEFIELD);
        // Four regeneration steps give 3 + 4 = 7, which is the forcefield's cost according to the
        // no-ingenuity test.
        s.tick(400);
        Zombie z = s.mob(0.5, 7.5);
        s.key('R');
        s.tick(2);
        assertTrue(z.m_20189_() > 7.6, "pushed out of the dome: z=" + z.m_20189_());
    }

    @Test
    void shockGrenadeHurtsAndShocks() {
        Session s = artificer("tha-shock", 20);
        onScreen(s, SHOCK, SHOCK);
        Zombie z = s.mob(0.5, 5.5);
        s.player.m_146926_(10.0F); // aim a little down, at the zombie
        // No wait comes first, so the starting 3 Ingenuity pays for the grenade.
        s.key('R');
        s.tick(10);
        // 20 - 15 = 5 damage. Amplifiers count from 0.
        assertEquals(15.0F, z.m_21223_());
        assertEquals(1, z.m_21124_(MobEffects.f_19597_).m_19564_(), "Slowness II");
    }

    @Test
    void sneakingOnOneTelePadTakesYouToTheOther() {
        Session s = artificer("tha-telepad", 20);
        onScreen(s, TELEPAD, TELEPAD);
        s.tick(300);
        s.key('R');
        // The first pad went down at the start. The second R, after this move, places the other
        // pad 6 blocks away.
        s.player.m_6021_(0.5, 64, 6.5);
        s.tick(1);
        s.key('R');
        s.player.m_20260_(true);
        s.tick(1);
        // Ending at 0.5 on this axis means the player went back to the first pad.
        assertEquals(0.5, s.player.m_20189_(), 0.01);
    }

    @Test
    void antiGravityGrenadeLiftsWhatItHits() {
        Session s = artificer("tha-antigrav", 25);
        onScreen(s, ANTIGRAV, ANTIGRAV);
        Zombie z = s.mob(0.5, 5.5);
        s.player.m_146926_(10.0F); // aim a little down, at the zombie
        s.key('R');
        s.tick(10);
        assertEquals(15.0F, z.m_21223_());
        assertEquals(3, z.m_21124_(MobEffects.f_19620_).m_19564_(), "Levitation IV");
    }

    @Test
    void technobeamBurnsWhatItTouchesAndDrainsIngenuity() {
        Session s = artificer("tha-beam", 25);
        onScreen(s, BEAM, BEAM);
        Zombie z = s.mob(0.5, 5.5);
        s.player.m_146926_(7.0F); // aim down at the zombie's middle
        s.key('R');
        s.tick(9); // 11 with the key's
        assertEquals(13.0F, z.m_21223_(), "7 damage every 10 ticks");
        // Starting from 3, one 2-point drain leaves 1, so exactly one drain step passed in the 11
        // ticks.
        assertEquals(1, ingenuity(), "2 Ingenuity every 10 ticks");
        assertEquals(2, s.player.m_21124_(MobEffects.f_19597_).m_19564_(), "the beamer is slowed");
    }

    @Test
    void technobeamAimedLevelHitsAMobStandingOnTheSameGround() {
        Session s = artificer("tha-beam-level", 25);
        onScreen(s, BEAM, BEAM);
        Zombie z = s.mob(0.5, 5.5);
        // The pitch is left unchanged, so a level beam has to reach the zombie standing on the
        // same ground.
        s.key('R');
        s.tick(9);
        assertEquals(13.0F, z.m_21223_());
    }

    @Test
    void propulsionBootsLiftTheIdleArtificer() {
        Session s = artificer("tha-boots", 30);
        onScreen(s, BOOTS, BOOTS);
        s.key('R');
        s.tick(10);
        assertTrue(s.player.m_20186_() > 66.0, "rising: y=" + s.player.m_20186_());
    }

    @Test
    void magiMechSuitTurnsTheSkillKeysIntoWeapons() {
        Session s = artificer("tha-suit", 75);
        // 20 + 25 + 30 = 75 levels pays for both upgrades and then the suit.
        onScreen(s, SNIPER, BLASTER, SUIT, SUIT);
        assertEquals(0, s.player.f_36078_);
        Zombie z = s.mob(0.5, 5.5);
        s.key('R');
        assertTrue(OriginalsMagiMechSuitClient.isActive());
        s.tick(1);
        assertEquals(2, s.player.m_21124_(MobEffects.f_19597_).m_19564_(), "Slowness III");
        assertTrue(s.player.m_21023_(MobEffects.f_19606_), "Resistance");
        s.key('R');
        assertEquals(17.0F, z.m_21223_(), "Skill 1 fires an Arcane shot");
    }

    // ---- rules and error paths

    @Test
    void skillsNeedTheirIngenuity() {
        Session s = artificer("tha-noingenuity", 20);
        onScreen(s, FORCEFIELD, FORCEFIELD);
        Zombie z = s.mob(0.5, 7.5);
        // The forcefield needs 7 and only the starting 3 is there, so the press is refused and
        // nothing is spent.
        s.key('R');
        assertEquals("Not enough ingenuity.", lastActionBar(s));
        s.tick(2);
        assertEquals(7.5, z.m_20189_(), 0.01, "no forcefield for 3 of its 7");
        assertEquals(3, ingenuity());
    }

    @Test
    void theSuitNeedsBothUpgradesAndUnlocksNeedTheLevels() {
        Session s = artificer("tha-locked", 45);
        onScreen(s, SUIT);
        assertEquals("Requires all Arcane Constructs upgrades unlocked.", lastActionBar(s));
        // Boots take 30 of the 45 levels, and the 15 left fall short of Sniper's 20.
        onScreen(s, BOOTS, SNIPER);
        assertEquals(15, s.player.f_36078_, "Propulsion Boots took 30; the suit and, at 15 levels, the Sniper upgrade nothing");
        s.key('H');
        List<String> shown = s.screenText();
        assertTrue(shown.contains("Propulsion Boots") && !shown.contains("MagiMech Suit") && !shown.contains("Sniper Turret"), shown.toString());
    }

    @Test
    void aSupplierIsPlacedOnlyFromTheGround() {
        Session s = artificer("tha-airborne", 0);
        // Moved up to y 70, off the ground, so placing the supplier is refused and the 3 Ingenuity
        // stays.
        s.player.m_6021_(0.5, 70, 0.5);
        s.key('G', true);
        assertEquals("You must be on the ground to place a Magitech Supplier.", lastActionBar(s));
        assertEquals(3, ingenuity());
    }
}
