/*
 * Drives each Knight skill through a simulated session. The knight helper picks Knight on the
 * class picker, unlocks the skill where needed and puts it in slot 1. Tests then press R, punch
 * with attack, take the zombie's swing with struck or wait out ticks. They check the values on
 * both sides, effects, movement and the HUD. A fresh Knight reads 24 and a fresh zombie 20; the
 * zombie's swing is 3 and the punch 1, the bases of the worked numbers below.
 */
package com.telmerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.telmerex.common.PlayerClass;
import com.telmerex.common.Skill;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.SyncActiveSkillsC2S;
import com.telmerex.network.UnlockSkillC2S;
import host.Host;
import host.Zombie;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The Knight's skills, unlocked and equipped as the skill screen does, fired with R; mobs stand in front (+z). */
class KnightTest {
    /** A new player picks Knight on the class picker, unlocks the skill (25 levels given) and equips it in slot 1 (key R). */
    static Session knight(String name, Skill skill) {
        Session s = Session.login(name);
        GuiGraphics.Drawn icon = Host.render().drawn.stream().filter(d -> d.item() != null).toList().get(PlayerClass.KNIGHT.ordinal());
        s.click(icon.x() + 8, icon.y() + 8);
        // Riposte gets no unlock packet, so the helper relies on it being usable by a new Knight.
        if (skill != Skill.RIPOSTE) {
            s.xp(25);
            CCNetwork.CHANNEL.sendToServer(new UnlockSkillC2S(skill.name()));
        }
        CCNetwork.CHANNEL.sendToServer(new SyncActiveSkillsC2S(skill.name(), "", ""));
        return s;
    }

    private static double speed(Session s) {
        // Reads the f_22279_ attribute; the later assertions show that a Knight's unmodified value
        // is 0.1.
        return s.player.m_21133_(Attributes.f_22279_);
    }

    @Test
    void riposteBlocksAHitAndTheNextStrikeHitsHarder() {
        Session s = knight("KnRiposte", Skill.RIPOSTE);
        Zombie z = s.mob(0.5, 2.0);
        s.key('R');
        s.struck(); // the zombie's 3-damage swing
        assertEquals(24.0F, s.player.m_21223_());
        assertTrue(s.hud().containsAll(List.of("Riposte: Primed", "Riposte: 20s")));
        s.attack(); // 1 + 4 + 0.4 * 3 blocked
        // 20 - 6.2 = 13.8, and f_19597_ lands on the zombie at value 1.
        assertEquals(13.8F, z.m_21223_(), 1e-4);
        assertEquals(1, z.m_21124_(MobEffects.f_19597_).m_19564_());
    }

    @Test
    void bullsChargeSpeedsUpAndTheNextHitDoesMore() {
        Session s = knight("KnBulls", Skill.BULLS_CHARGE);
        Zombie z = s.mob(0.5, 2.0);
        s.key('R');
        // The charge raises speed by half, from 0.1 to 0.15, until the next hit.
        assertEquals(0.15, speed(s), 1e-6);
        assertTrue(s.hud().contains("Bull's Charge: 20s"));
        s.attack();
        // That hit does 20 - 18.75 = 1.25, a quarter over the 1-damage punch, and speed falls back
        // to 0.1.
        assertEquals(18.75F, z.m_21223_(), 1e-4);
        assertTrue(z.m_21023_(MobEffects.f_19597_));
        assertEquals(0.1, speed(s), 1e-6);
    }

    @Test
    void levelFieldScalesWithNearbyHostiles() {
        Session s = knight("KnField", Skill.LEVEL_FIELD);
        Zombie z = s.mob(0.5, 2.0);
        s.mob(-1.5, 2.5);
        s.mob(2.5, 2.5); // three hostiles: +10% dealt, -10% taken
        s.attack();
        // Dealt: 1 × 1.1 = 1.1, leaving 18.9; taken below: 3 × 0.9 = 2.7, leaving 24 - 2.7 = 21.3.
        assertEquals(18.9F, z.m_21223_(), 1e-4);
        s.struck();
        assertEquals(21.3F, s.player.m_21223_(), 1e-4);
    }

    @Test
    void swordsmanshipGathersChargesThatSpendOnAHit() {
        Session s = knight("KnSword", Skill.SWORDSMANSHIP);
        // 600 ticks is 30 s, enough for more than three 7 s charges, so the HUD shows the cap of
        // 3.
        s.tick(600); // a charge every 7 s, at most 3
        assertTrue(s.hud().contains("Swordsmanship: 3"));
        Zombie z = s.mob(0.5, 2.0);
        s.attack();
        // Three charges make the punch 1.36 (20 - 18.64), and the hit spends all of them.
        assertEquals(18.64F, z.m_21223_(), 1e-4);
        assertTrue(s.hud().contains("Swordsmanship: 0"));
    }

    @Test
    void deflectionChargesSoftenTheNextHitTaken() {
        Session s = knight("KnDeflect", Skill.DEFLECTION);
        // 430 ticks, 21.5 s, are enough for three Deflection charges; the swing then costs 2.1, so
        // 24 - 2.1 = 21.9.
        s.tick(430);
        assertTrue(s.hud().contains("Deflection: 3"));
        s.mob(0.5, 2.0);
        s.struck(); // 3 * (1 - 0.3)
        assertEquals(21.9F, s.player.m_21223_(), 1e-4);
        assertTrue(s.hud().contains("Deflection: 0"));
    }

    @Test
    void shieldSmashKnocksTheMobInFrontAway() {
        Session s = knight("KnSmash", Skill.SHIELD_SMASH);
        Zombie z = s.mob(0.5, 2.0);
        s.key('R');
        // The zombie starts 1.5 blocks ahead and the press must push it past z 4.
        assertTrue(z.m_20189_() > 4.0, "pushed along +z: " + z.m_20182_());
        assertTrue(s.hud().contains("Shield Smash: 25s"));
    }

    @Test
    void holdPositionRootsTheKnightWithResistance() {
        Session s = knight("KnHold", Skill.HOLD_POSITION);
        Zombie z = s.mob(0.5, 2.0);
        s.key('R');
        assertTrue(s.player.m_21023_(MobEffects.f_19606_));
        // The root sets speed to exactly 0, and 101 ticks later it must read 0.1 again.
        assertEquals(0.0, speed(s), 1e-9);
        s.struck(); // no knockback
        assertEquals(Vec3.f_82478_, s.player.m_20184_());
        assertTrue(s.hud().contains("Hold Position: 15s"));
        s.tick(101);
        assertEquals(0.1, speed(s), 1e-6);
    }

    @Test
    void cleaveSplashesHalfTheDamageAroundTheTarget() {
        Session s = knight("KnCleave", Skill.CLEAVE);
        Zombie z = s.mob(0.5, 2.0);
        Zombie near = s.mob(2.0, 3.0);
        s.attack();
        // The target takes the full 1, and the second zombie at (2.0, 3.0) takes half of it, 0.5,
        // ending at 19.5.
        assertEquals(19.0F, z.m_21223_(), 1e-4);
        assertEquals(19.5F, near.m_21223_(), 1e-4);
        assertTrue(s.hud().contains("Cleave: 2s"));
    }

    @Test
    void defensiveStanceHalvesFrontalDamageAndTogglesOff() {
        Session s = knight("KnStance", Skill.DEFENSIVE_STANCE);
        Zombie z = s.mob(0.5, 2.0);
        s.key('R');
        assertEquals(3, s.player.m_21124_(MobEffects.f_19597_).m_19564_());
        assertTrue(s.hud().contains("Defensive Stance: ON"));
        s.struck();
        // A swing from the front is halved: 3 / 2 = 1.5, leaving 22.5.
        assertEquals(22.5F, s.player.m_21223_(), 1e-4);
        assertEquals(0.0, s.player.m_20184_().f_82481_); // no knockback from the front
        s.tick(10);
        // The new zombie at z -0.5 stands behind the player at z 0.5, so its swing comes from the
        // back.
        s.mob(0.5, -0.5);
        s.struck(); // a hit from behind pushes
        assertTrue(s.player.m_20184_().f_82481_ > 0.0, "pushed along +z: " + s.player.m_20184_());
        s.attack(); // no melee in the stance
        assertEquals(20.0F, z.m_21223_());
        s.key('R');
        assertFalse(s.player.m_21023_(MobEffects.f_19597_));
        assertFalse(s.hud().contains("Defensive Stance: ON"));
    }
}
