/*
 * Exercises the Ninja class with the same Session harness: each test logs in, picks Ninja, and
 * either checks a passive or unlocks a skill with levels before pressing keys. Equipped skills
 * fill the R, G and Z slots in the order they are equipped. Results are read from the player's
 * health, motion, height and hidden state, from zombie health, and from action-bar text. Several
 * tests lift the player above the floor, whose top is 64, because fall height drives the damage
 * and buffs being checked.
 */
package com.norrelio.originals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrelio.originals.client.OriginalsKunaiClient;
import com.norrelio.originals.entity.ShadowCloneEntity;
import com.telmerex.Session;
import host.Host;
import host.Zombie;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class NinjaTest {
    // The skill screen's top row, in the Ninja bridge's order.
    private static final int KUNAI = 0, DIVE = 1, SHADOW_SHIFT = 2, SMOOTH = 3, PHANTOM = 4, SUBSTITUTE = 5, TAKEDOWN = 6,
            SHADOW_LEAP = 7, DANCE = 8;

    /** Logs in and picks Ninja on the class picker (third icon of its second row). */
    private static Session ninja(String name) {
        Session s = Session.login(name);
        // The click lands on the picker's Ninja icon, and two ticks pass before the Session is
        // returned.
        s.click(213, 165);
        s.tick(2);
        return s;
    }

    /** Unlocks with the given levels and equips into the next free slot (R, then G, then Z). */
    private static void unlockAndEquip(Session s, int index, int levels) {
        s.xp(levels);
        s.onSkillScreen(index);
        // The first visit unlocks the skill by spending levels, and the second equips it into the
        // next free slot.
        s.onSkillScreen(index);
    }

    /** Puts the player in the air at height y (the floor's top is 64). */
    private static void lift(Session s, double y) {
        Host.tp(s.player, 0.5, y, 0.5);
        // One tick after the teleport, the position has been applied.
        s.tick(1);
    }

    @Test
    void ninjaTakesNoFallDamage() {
        Session s = ninja("tnc-fall");
        // A drop of 16 blocks to the floor leaves health at 14 once the player is on the ground.
        lift(s, 80);
        s.tick(40);
        assertTrue(s.player.m_20096_());
        assertEquals(14.0F, s.player.m_21223_());
    }

    @Test
    void ninjaAttacksFifteenPercentFaster() {
        Session s = ninja("tnc-speed");
        // A base of 4.0 times 1.15 gives 4.6.
        assertEquals(4.0 * 1.15, s.player.m_21133_(Attributes.f_22283_), 1.0E-6);
    }

    @Test
    void sneakJumpMidairKicksOffTheWallBehind() {
        Session s = ninja("tnc-wall");
        // The column stands at z -1 from y 64 to 71, directly behind a player at z 0.5.
        for (int y = 64; y < 72; y++) Host.level.m_46597_(new BlockPos(0, y, -1), Blocks.f_50069_.m_49966_()); // behind
        lift(s, 67);
        s.key(' ', true); // then a tick of gravity and drag on the kick's 0.8 up and 0.5 ahead
        // These work out to 0.7056 up and 0.455 ahead.
        assertEquals((0.8 - 0.08) * 0.98, s.player.m_20184_().f_82480_, 1.0E-6);
        assertEquals(0.5 * 0.91, s.player.m_20184_().f_82481_, 1.0E-6);
    }

    @Test
    void kunaiTossHitsForFour() {
        Session s = ninja("tnc-kunai");
        Zombie mob = s.mob(0.5, 4.5);
        s.onSkillScreen(KUNAI);
        s.key('R');
        s.tick(5);
        // One kunai takes the zombie from 20 to 16 and uses one of three charges.
        assertEquals(16.0F, mob.m_21223_());
        assertEquals(2, OriginalsKunaiClient.getCharges());
    }

    @Test
    void diveAttackStrikesTwoPerBlockDescended() {
        Session s = ninja("tnc-dive");
        Zombie mob = s.mob(0.5, 4.5);
        unlockAndEquip(s, DIVE, 20);
        // Dive Attack costs all 20 levels.
        assertEquals(0, s.player.f_36078_);
        lift(s, 70);
        s.key('R');
        s.tick(6);
        // From y 70, six above the floor, the hit came after 4.6 blocks, so 9.2 damage leaves
        // 10.8.
        assertEquals(20.0F - 2 * 4.6F, mob.m_21223_(), 1.0E-3F); // 4.6 blocks down when it hit
    }

    @Test
    void smoothLandingGivesSpeedForTimeAirborne() {
        Session s = ninja("tnc-smooth");
        unlockAndEquip(s, SMOOTH, 20);
        // The drop from y 120 is 56 blocks, long enough to stay airborne for about 42 ticks.
        lift(s, 120);
        s.tick(50);
        MobEffectInstance speed = s.player.m_21124_(MobEffects.f_19596_);
        assertEquals(1, speed.m_19564_()); // Speed II: some 42 ticks in the air, one level per 16
    }

    @Test
    void flyingPhantomAddsFourToAnAirborneHit() {
        Session s = ninja("tnc-phantom");
        Zombie mob = s.mob(0.5, 2.5);
        unlockAndEquip(s, PHANTOM, 20);
        lift(s, 66);
        s.player.m_146926_(50.0F); // look down at the zombie
        s.attack();
        // The airborne hit takes five health, 20 to 15.
        assertEquals(15.0F, mob.m_21223_());
    }

    @Test
    void substituteCountersAHitAndHidesAboveIt() {
        Session s = ninja("tnc-sub");
        Zombie mob = s.mob(0.5, 1.5);
        unlockAndEquip(s, SUBSTITUTE, 25);
        s.key('R');
        s.struck();
        assertEquals(14.0F, s.player.m_21223_());
        // The counter leaves health at 14 and places the player at y 71, seven blocks above the
        // floor.
        assertEquals(71.0, s.player.m_20186_(), 1.0E-6);
        assertTrue(s.player.m_20145_());
        s.tick(20); // the log decoy falls and vanishes
        assertTrue(Host.level.m_8055_(new BlockPos(0, 64, 0)).m_60795_());
    }

    @Test
    void silentTakedownHidesAfterAKillFromAFall() {
        Session s = ninja("tnc-takedown");
        Zombie mob = s.mob(0.5, 1.5);
        // One health means a single hit kills the zombie.
        mob.m_21153_(1.0F);
        unlockAndEquip(s, TAKEDOWN, 20);
        lift(s, 72);
        // From y 72 the player falls for 30 ticks before the killing hit, so the kill counts as
        // coming from a fall.
        s.tick(30);
        s.attack();
        assertTrue(mob.m_21224_());
        assertTrue(s.player.m_20145_());
    }

    @Test
    void shadowLeapHidesACroucherWhoThenLeaps() {
        Session s = ninja("tnc-leap");
        unlockAndEquip(s, SHADOW_LEAP, 20);
        s.player.m_20260_(true);
        // Sixty ticks of crouching hide the player; the jump then carries them above y 70 and ends
        // the hiding.
        s.tick(60);
        assertTrue(s.player.m_20145_());
        s.key(' ', true);
        s.tick(8);
        assertTrue(s.player.m_20186_() > 70.0);
        assertFalse(s.player.m_20145_());
    }

    @Test
    void shadowDanceSpawnsFourClones() {
        Session s = ninja("tnc-dance");
        unlockAndEquip(s, DANCE, 30);
        s.key('R');
        // Every ShadowCloneEntity in the level is counted, whatever its state.
        assertEquals(4, Host.level.getEntities().stream().filter(e -> e instanceof ShadowCloneEntity).count());
    }

    @Test
    void aSkillThatDoesNotStartLeavesStealthAlone() {
        Session s = ninja("tnc-hidden");
        unlockAndEquip(s, SUBSTITUTE, 25);
        unlockAndEquip(s, DANCE, 30);
        s.onSkillScreen(KUNAI);
        s.key('G');
        // Kunai is in the Z slot, so the three Z presses spend its charges; 30 ticks later they
        // are still empty.
        s.tick(400); // the clones are gone; Shadow Dance cools down for 40s
        for (int i = 0; i < 3; i++) s.key('Z');
        s.tick(30);
        s.mob(0.5, 1.5);
        s.key('R');
        // Substitute on R counters the hit and hides the player.
        s.struck();
        assertTrue(s.player.m_20145_());
        s.key('G');
        s.key('Z');
        assertTrue(s.actionBar().contains("No kunai charges."));
        // With Shadow Dance on cooldown and no kunai charges, neither G nor Z starts a skill, so
        // the player stays hidden.
        assertTrue(s.player.m_20145_());
    }

    @Test
    void shadowShiftDashesFiveBlocksAhead() {
        Session s = ninja("tnc-shift");
        unlockAndEquip(s, SHADOW_SHIFT, 25);
        s.key('R');
        s.tick(4);
        // Starting at z 0.5, a five-block dash reaches z 5.5.
        assertTrue(s.player.m_20189_() >= 5.5);
    }

    @Test
    void unlockingNeedsTheLevels() {
        Session s = ninja("tnc-levels");
        s.xp(19);
        s.onSkillScreen(DIVE);
        // Nineteen levels are one short of Dive Attack's 20, so none are spent and the skill does
        // not appear on the screen.
        assertEquals(19, s.player.f_36078_);
        s.key('H');
        assertFalse(s.screenText().contains("Dive Attack"));
    }

    @Test
    void wallJumpNeedsAWallBehind() {
        Session s = ninja("tnc-nowall");
        lift(s, 67);
        s.key(' ', true);
        // With no wall behind, the jump gives no kick and the player keeps falling.
        assertTrue(s.player.m_20184_().f_82480_ < 0.0);
    }

    @Test
    void diveAttackNeedsThreeBlocksOfHeight() {
        Session s = ninja("tnc-low");
        unlockAndEquip(s, DIVE, 20);
        s.key('R');
        // Standing on the floor, Dive Attack is refused and adds no forward motion.
        assertTrue(s.actionBar().contains("Need to be at least 3 blocks above ground."));
        assertEquals(0.0, s.player.m_20184_().f_82481_);
    }

    @Test
    void kunaiTossHasThreeCharges() {
        Session s = ninja("tnc-charges");
        s.onSkillScreen(KUNAI);
        // Four tosses one tick apart: the first three use the charges and the fourth is refused.
        for (int i = 0; i < 4; i++) {
            s.key('R');
            s.tick(1);
        }
        assertTrue(s.actionBar().contains("No kunai charges."));
    }
}
