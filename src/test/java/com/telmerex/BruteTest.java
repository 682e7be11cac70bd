/*
 * Drives each Brute skill end to end through a simulated session. A new player picks Brute on the
 * class picker, is given levels, and sends the same unlock and slot packets the skill screen
 * would. Each test then fires the skill with R or lands a melee hit and advances ticks. It then
 * checks the zombie's m_21223_ reading, its effects and position, and the HUD lines. Every test
 * logs in its own player and spawns its own zombies, and a fresh zombie reads 20, the base for
 * every expected number.
 */
package com.telmerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telmerex.common.PlayerClass;
import com.telmerex.common.Skill;
import com.telmerex.entity.BlockProjectileEntity;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.SyncActiveSkillsC2S;
import com.telmerex.network.UnlockSkillC2S;
import host.Host;
import host.Zombie;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;

/** The Brute's skills, unlocked and equipped as the skill screen does, fired with R; mobs stand in front (+z). */
class BruteTest {
    /** A new player picks Brute on the class picker, unlocks the skill (25 levels given) and equips it in slot 1 (key R). */
    private static Session brute(String name, Skill skill) {
        Session s = Session.login(name);
        // The icons are the drawn entries that carry an item, in class order, so the Brute's
        // ordinal indexes this filtered list; this needs the picker that opens on first login.
        GuiGraphics.Drawn icon = Host.render().drawn.stream().filter(d -> d.item() != null).toList().get(PlayerClass.BRUTE.ordinal());
        s.click(icon.x() + 8, icon.y() + 8);
        // Block Toss gets no unlock packet, so this helper relies on it being usable by a new
        // Brute; every other skill is given 25 levels and an unlock request first.
        if (skill != Skill.BLOCK_TOSS) {
            s.xp(25);
            CCNetwork.CHANNEL.sendToServer(new UnlockSkillC2S(skill.name()));
        }
        CCNetwork.CHANNEL.sendToServer(new SyncActiveSkillsC2S(skill.name(), "", ""));
        return s;
    }

    @Test
    void blockTossLiftsAFloorBlockAndThrowsIt() {
        Session s = brute("BrToss", Skill.BLOCK_TOSS);
        Zombie z = s.mob(0.5, 6.5);
        s.player.m_146926_(60.0F); // look down at the floor
        s.key('R');
        // The first press lifts the floor block just ahead, at (0, 63, 1), which must then pass
        // m_60795_ while the HUD reports the holding state.
        assertTrue(Host.level.m_8055_(new BlockPos(0, 63, 1)).m_60795_());
        assertTrue(s.hud().contains("Block Toss: Holding"));
        s.player.m_146926_(0.0F);
        s.key('R');
        assertEquals(1, Host.level.getEntities().stream().filter(e -> e instanceof BlockProjectileEntity).count());
        s.tick(5);
        // Five ticks after the throw the zombie reads 12, that is 20 - 8, and only then is the 15
        // s cooldown line checked.
        assertEquals(12.0F, z.m_21223_(), 1e-4);
        assertTrue(s.hud().contains("Block Toss: 15s"));
    }

    @Test
    void seismicSlamLeapsAndHitsTheMobsAround() {
        Session s = brute("BrSlam", Skill.SEISMIC_SLAM);
        Zombie z = s.mob(0.5, 3.0);
        s.key('R');
        s.tick(2);
        // Two ticks in, the player's m_20186_ must be over 65, above the y 64 level the player
        // spawns on.
        assertTrue(s.player.m_20186_() > 65.0, "in the air: " + s.player.m_20182_());
        assertEquals(20.0F, z.m_21223_()); // nothing at take-off
        assertTrue(s.hud().contains("Seismic Slam: 25s"));
        s.tick(24); // lands
        assertTrue(s.player.m_20096_());
        assertEquals(13.0F, z.m_21223_(), 1e-4); // 7, and thrown up
        assertTrue(z.m_20186_() > 64.5);
        // 22 is the Brute's full value, the same one the class test expects after picking Brute.
        assertEquals(22.0F, s.player.m_21223_()); // no fall damage
    }

    @Test
    void stampedeBuildsWhileSprintingAndSpendsOnAHit() {
        Session s = brute("BrStampede", Skill.STAMPEDE);
        // The inclusive bound gives 101 ticks, and sprint and a 0.1 step along +z are set again
        // before each tick, standing in for client movement.
        for (int i = 0; i <= 100; i++) { // 5 s sprinting forward, as the client moves the player
            s.player.m_6858_(true);
            s.player.m_20334_(0.0, 0.0, 0.1);
            s.tick(1);
        }
        assertTrue(s.hud().contains("Stampede: 1"));
        assertTrue(s.player.m_21023_(MobEffects.f_19596_));
        s.player.m_6858_(false);
        // The zombie is placed 2 blocks past wherever the run ended, since the player has moved
        // along +z.
        Zombie z = s.mob(0.5, s.player.m_20189_() + 2.0);
        s.attack();
        // The spending hit does 20 - 18.88 = 1.12, throws the zombie along +z and removes
        // f_19596_.
        assertEquals(18.88F, z.m_21223_(), 1e-4);
        assertTrue(z.m_20184_().f_82481_ > 1.0, "knocked back: " + z.m_20184_());
        assertFalse(s.player.m_21023_(MobEffects.f_19596_));
    }

    @Test
    void bloodlustHealsAndStrengthensOnAKill() {
        Session s = brute("BrBlood", Skill.BLOODLUST);
        Zombie z = s.mob(0.5, 2.0);
        // The zombie is set to 1 and the player to 10, so one hit kills and the heal shows
        // plainly: 10 + 2 = 12.
        z.m_21153_(1.0F);
        s.player.m_21153_(10.0F);
        s.attack();
        assertFalse(z.m_6084_());
        assertEquals(12.0F, s.player.m_21223_(), 1e-4);
        s.tick(1);
        assertEquals(1, s.player.m_21124_(MobEffects.f_19600_).m_19564_());
        assertTrue(s.hud().contains("Bloodlust: 5s"));
    }

    @Test
    void takedownRushesIntoTheMob() {
        Session s = brute("BrTakedown", Skill.TAKEDOWN);
        Zombie z = s.mob(0.5, 4.5);
        s.key('R');
        s.tick(5);
        assertEquals(7.0F, z.m_21223_(), 1e-4);
        assertEquals(3, z.m_21124_(MobEffects.f_19597_).m_19564_());
        assertTrue(s.hud().contains("Takedown: 20s"));
    }

    @Test
    void whirlwindHitsEveryoneAroundAndPullsThemIn() {
        Session s = brute("BrWhirl", Skill.WHIRLWIND);
        Zombie z = s.mob(0.5, 3.0);
        Zombie other = s.mob(-2.5, 1.0);
        s.key('R'); // 9 + 2 per mob
        // With two mobs in range the spin deals 9 + 2 * 2 = 13, so each drops from 20 to 7; z's
        // negative z velocity is the pull back toward the player.
        assertEquals(7.0F, z.m_21223_(), 1e-4);
        assertEquals(7.0F, other.m_21223_(), 1e-4);
        assertTrue(z.m_20184_().f_82481_ < 0.0);
        assertTrue(s.hud().contains("Whirlwind: 20s"));
        // Fifteen ticks is well inside the 20 s cooldown, so the second press must leave z at 7.
        s.tick(15);
        s.key('R'); // still cooling down
        assertEquals(7.0F, z.m_21223_(), 1e-4);
    }

    @Test
    void cripplingBlowSlowsAndStripsArmour() {
        Session s = brute("BrCripple", Skill.CRIPPLING_BLOW);
        Zombie z = s.mob(0.5, 2.0);
        z.m_21051_(Attributes.f_22284_).m_22100_(8.0); // an armoured mob
        s.attack();
        // One hit takes the armour value from 8 down to 3 and applies f_19597_ at value 1.
        assertEquals(3.0, z.m_21133_(Attributes.f_22284_), 1e-9);
        assertEquals(1, z.m_21124_(MobEffects.f_19597_).m_19564_());
    }

    @Test
    void overwhelmHitsHarderTheHealthierTheBruteIs() {
        Session s = brute("BrOverwhelm", Skill.OVERWHELM);
        Zombie z = s.mob(0.5, 2.0);
        z.m_21153_(5.0F); // 100% vs 25%: 7 tiers of +5%
        s.attack();
        // The hit does 5 - 3.65 = 1.35, a base of 1 raised by 7 × 5 %.
        assertEquals(3.65F, z.m_21223_(), 1e-4);
    }

    @Test
    void fleshHookYanksTheMobBack() {
        Session s = brute("BrHook", Skill.FLESH_HOOK);
        Zombie z = s.mob(0.5, 6.5);
        s.key('R');
        s.tick(6);
        assertTrue(z.m_20189_() < 5.0, "pulled toward the brute: " + z.m_20182_());
        assertTrue(s.hud().contains("Flesh Hook: 15s"));
    }
}
