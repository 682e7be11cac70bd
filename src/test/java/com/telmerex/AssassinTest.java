/*
 * Checks the Assassin class through a Session. Unlike the Originals tests, it unlocks and equips
 * by sending UnlockSkillC2S and SyncActiveSkillsC2S on CCNetwork.CHANNEL rather than clicking the
 * skill screen. assassin() does this in the order given, so the first skill answers R and the
 * second G. amplifier() and clones() read effects and live IllusionCloneEntity instances for the
 * assertions, and cooldowns are read as HUD lines such as "Blink: 15s".
 */
package com.telmerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.telmerex.client.SmokeBombClientState;
import com.telmerex.common.Skill;
import com.telmerex.entity.IllusionCloneEntity;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.SyncActiveSkillsC2S;
import com.telmerex.network.UnlockSkillC2S;
import com.telmerex.registry.CCMobEffects;
import host.Host;
import host.Zombie;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class AssassinTest {
    /** Picks Assassin on the class picker, then unlocks (25 levels each) and equips the skills into slots R, G, Z. */
    private static Session assassin(String name, Skill... equip) {
        Session s = Session.login(name);
        s.click(290, 102); // the Assassin icon, fifth on the picker's first row
        // 25 levels are granted for each listed skill, even for Leap, which is not sent for
        // unlocking.
        s.xp(25 * equip.length);
        String[] slots = {"", "", ""};
        for (int i = 0; i < equip.length; i++) {
            // Leap is only placed in a slot and never unlocked.
            if (equip[i] != Skill.LEAP) CCNetwork.CHANNEL.sendToServer(new UnlockSkillC2S(equip[i].name()));
            slots[i] = equip[i].name();
        }
        // One message sets all three slots at once; slots left unlisted keep their initial value.
        CCNetwork.CHANNEL.sendToServer(new SyncActiveSkillsC2S(slots[0], slots[1], slots[2]));
        s.tick(1);
        return s;
    }

    private static int amplifier(LivingEntity e, MobEffect effect) {
        MobEffectInstance i = e.m_21124_(effect);
        // A missing effect reads as -1, so the test fails on the value instead of on a null.
        return i == null ? -1 : i.m_19564_();
    }

    private static List<IllusionCloneEntity> clones() {
        return Host.level.getEntities().stream().filter(e -> e instanceof IllusionCloneEntity && e.m_6084_())
                .map(e -> (IllusionCloneEntity) e).toList();
    }

    @Test
    void passiveGivesSpeedTwoAndMeleeHitsDealNoKnockback() {
        Session s = assassin("as-Shade");
        Zombie mob = s.mob(0.5, 2.0);
        // The Assassin has 16 max health, and amplifier 1 is the second level of the effect.
        assertEquals(16.0F, s.player.m_21233_());
        assertEquals(1, amplifier(s.player, MobEffects.f_19596_));
        s.attack();
        assertEquals(19.0F, mob.m_21223_());
        // The hit takes 1 health, and the zombie gains no motion along z.
        assertEquals(0.0, mob.m_20184_().f_82481_);
    }

    @Test
    void leapLaunchesForwardAndKicksOffAWallBehind() {
        Session s = assassin("as-Leaper", Skill.LEAP);
        // A block placed behind the player at z -1, y 65, turns R into the wall kick.
        Host.level.m_46597_(new BlockPos(0, 65, -1), Blocks.f_50069_.m_49966_());
        s.key('R');
        assertTrue(s.player.m_20184_().f_82481_ > 1.0 && s.player.m_20186_() > 64.5);
        // The kick starts its own 2s cooldown and leaves Leap's 10s untouched.
        assertTrue(s.hud().contains("Wall Kick: 2s"), s.hud()::toString);
        assertFalse(s.hud().contains("Leap: 10s"));

        Host.level.m_46597_(new BlockPos(0, 65, -1), Blocks.f_50016_.m_49966_());
        // 30 ticks outlast the 2s kick cooldown; with the spot cleared, R is a plain leap.
        s.tick(30);
        double z = s.player.m_20189_();
        s.key('R');
        assertTrue(s.player.m_20189_() > z + 1.0);
        assertTrue(s.hud().contains("Leap: 10s"), s.hud()::toString);
    }

    @Test
    void evadeDodgesTheNextHitAndLandsBehindTheAttacker() {
        Session s = assassin("as-Dodger", Skill.EVADE);
        Zombie mob = s.mob(0.5, 2.0);
        mob.m_146922_(180.0F); // facing the player
        s.key('R');
        assertTrue(s.hud().stream().anyMatch(l -> l.startsWith("Evade: ")), s.hud()::toString);
        s.struck();
        assertEquals(16.0F, s.player.m_21223_());
        // The zombie at 2.0 faces the player, so its back is toward +z; the player lands at 4.5
        // with health unchanged.
        assertEquals(4.5, s.player.m_20189_(), 1e-6);
    }

    @Test
    void smokeArrowHitsForSevenAndSlows() {
        Session s = assassin("as-Archer", Skill.COMBO_ATTACK);
        Zombie mob = s.mob(0.5, 4.5);
        s.key('R');
        s.tick(5);
        // 20 - 7 = 13, with the effect at amplifier 1.
        assertEquals(13.0F, mob.m_21223_());
        assertEquals(1, amplifier(mob, MobEffects.f_19597_));
        assertTrue(s.hud().contains("Smoke Arrow: 25s"), s.hud()::toString);
    }

    @Test
    void shockingStrikesSlowAndHalveTheFollowRange() {
        Session s = assassin("as-Shocker", Skill.SHOCKING_STRIKES);
        Zombie mob = s.mob(0.5, 2.0);
        // The range is read before the hit, so the assertion can check that it is exactly halved.
        double range = mob.m_21133_(Attributes.f_22277_);
        s.attack();
        s.tick(20);
        assertEquals(1, amplifier(mob, MobEffects.f_19597_));
        assertEquals(range / 2, mob.m_21133_(Attributes.f_22277_), 1e-6);
    }

    @Test
    void backstabFromBehindAddsFiveAndLeavesTheTargetVulnerable() {
        Session s = assassin("as-Stabber", Skill.BACKSTAB);
        Zombie mob = s.mob(0.5, 2.0); // facing +z, its back to the player
        s.attack();
        // 1 plain damage plus Backstab's 5 takes the zombie from 20 to 14.
        assertEquals(14.0F, mob.m_21223_());
        assertTrue(mob.m_21023_(CCMobEffects.VULNERABLE.get()));
        s.tick(10);
        mob.m_6469_(mob.m_269291_().m_269264_(), 4.0F);
        // The 4 damage lands as 4.6 while the zombie is Vulnerable, 15% more.
        assertEquals(14.0F - 4.6F, mob.m_21223_(), 1e-4);
    }

    @Test
    void blinkTeleportsTwelveBlocksAndASecondPressReturns() {
        Session s = assassin("as-Blinker", Skill.BLINK);
        s.key('R');
        // The player starts at z 0.5, so 12.5 is exactly 12 blocks ahead.
        assertEquals(12.5, s.player.m_20189_(), 1e-6);
        assertTrue(s.hud().contains("Blink: 15s"), s.hud()::toString);
        s.key('R');
        assertEquals(0.5, s.player.m_20189_(), 1e-6);
    }

    @Test
    void smokeBombMakesThePlayerInvisibleUntilTheyAttack() {
        Session s = assassin("as-Smoker", Skill.SMOKE_BOMB);
        Zombie mob = s.mob(0.5, 2.0);
        s.key('R');
        assertTrue(s.player.m_20145_() && s.player.m_21023_(MobEffects.f_19609_));
        assertTrue(SmokeBombClientState.isInvisible(Minecraft.m_91087_().f_91074_));
        assertTrue(s.hud().contains("Smoke Bomb: 25s"), s.hud()::toString);
        s.attack();
        assertFalse(s.player.m_20145_() || s.player.m_21023_(MobEffects.f_19609_));
        // The attack clears both invisibility checks and deals the plain 1 damage.
        assertEquals(19.0F, mob.m_21223_());
    }

    @Test
    void markedForDeathArrowMarksWithoutDamageAndTheNextMeleeHitDealsMore() {
        Session s = assassin("as-Marker", Skill.SLASH);
        Zombie mob = s.mob(0.5, 4.5);
        s.key('R');
        s.tick(5);
        // The arrow marks the zombie without damaging it.
        assertEquals(20.0F, mob.m_21223_());
        assertTrue(s.hud().stream().anyMatch(l -> l.startsWith("Marked: ")), s.hud()::toString);
        assertTrue(s.hud().contains("Marked For Death: 25s"));
        s.player.m_6021_(0.5, 64, mob.m_20189_() - 2); // up to the mob that the arrow pushed back
        s.attack();
        // The marked hit deals 1.75, the plain 1 plus 0.75, and it uses up the mark.
        assertEquals(20.0F - 1.75F, mob.m_21223_(), 1e-4);
        assertFalse(s.hud().stream().anyMatch(l -> l.startsWith("Marked: ")));
    }

    @Test
    void illusionLeavesACloneAndHidesThePlayerUntilPressedAgain() {
        Session s = assassin("as-Trickster", Skill.ILLUSION);
        s.key('R');
        assertEquals(1, clones().size());
        assertTrue(s.player.m_20145_());
        assertTrue(s.hud().contains("Illusion: 20s"), s.hud()::toString);
        s.key('R');
        assertEquals(0, clones().size());
        assertFalse(s.player.m_20145_());
    }

    // Rules the skills rest on

    @Test
    void aSkillOnCooldownDoesNothing() {
        Session s = assassin("as-Waiter", Skill.BLINK);
        s.key('R');
        s.key('R'); // back at the start
        // The third press finds Blink on cooldown, so the player stays at 0.5.
        s.key('R');
        assertEquals(0.5, s.player.m_20189_(), 1e-6);
    }

    @Test
    void backstabFromTheFrontIsAPlainHit() {
        Session s = assassin("as-Facer", Skill.BACKSTAB);
        Zombie mob = s.mob(0.5, 2.0);
        // Turned to face the player, the zombie shows its front, so Backstab adds nothing.
        mob.m_146922_(180.0F);
        s.attack();
        assertEquals(19.0F, mob.m_21223_());
        assertFalse(mob.m_21023_(CCMobEffects.VULNERABLE.get()));
    }

    @Test
    void duringIllusionOtherSkillsAndAttacksAreLocked() {
        Session s = assassin("as-Locked", Skill.ILLUSION, Skill.BLINK);
        Zombie mob = s.mob(0.5, 2.0);
        s.key('R');
        // With Illusion active, G (Blink) and the attack do nothing: no move, no damage, and the
        // clone stays.
        s.key('G');
        s.attack();
        assertEquals(0.5, s.player.m_20189_(), 1e-6);
        assertEquals(20.0F, mob.m_21223_());
        assertEquals(1, clones().size());
    }
}
