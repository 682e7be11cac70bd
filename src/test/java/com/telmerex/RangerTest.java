/*
 * Drives each Ranger skill end to end: ranger() logs a fresh player into the reset Host level,
 * picks the class, buys the skill and equips it in slot 1. Tests then press R, draw with shoot()
 * and tick, and read the HUD, the mobs, the player and the arrows in Host.level.
 */
package com.telmerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import com.telmerex.common.PlayerClass;
import com.telmerex.common.Skill;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.SyncActiveSkillsC2S;
import com.telmerex.network.UnlockSkillC2S;
import com.telmerex.server.SkillHandler;
import host.Host;
import host.Zombie;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/**
 * The Ranger's skills, unlocked and equipped as the skill screen does, fired with R or by shooting the picker's bow;
 * mobs stand in front (+z). A full draw's arrow hits a zombie 10 blocks off for 6.
 */
class RangerTest {
    @Test
    void disengageDodgesAMeleeHitAndLaunchesBack() {
        // Disengage skips the unlock in ranger(), so it equips right after the class is picked.
        Session s = ranger("RgDisengage", Skill.DISENGAGE);
        Zombie z = s.mob(0.5, 1.5);
        s.key('R');
        assertTrue(s.hud().containsAll(List.of("Disengage: Invulnerable", "Disengage: 15s")));
        // The zombie one block ahead strikes during Disengage; the value checked next stays at its
        // starting 20.
        s.struck();
        assertEquals(20.0F, s.player.m_21223_());
        Vec3 v = s.player.m_20184_();
        assertEquals(0.0, v.f_82479_, 1e-9);
        assertEquals(1.0, v.f_82480_);
        assertEquals(-2.2, v.f_82481_, 1e-9);
    }

    @Test
    void explosiveArrowBlastsMobsAroundTheHit() {
        Session s = ranger("RgExplosive", Skill.EXPLOSIVE_ARROW);
        // This zombie takes the arrow; the one 2 blocks off its line can only be hurt by the
        // blast.
        s.mob(0.5, 6.5);
        Zombie beside = s.mob(2.5, 6.5); // out of the arrow's path
        s.key('R');
        assertTrue(s.hud().containsAll(List.of("Explosive Arrow: Primed", "Explosive Arrow: 15s")));
        shoot(s, 20);
        s.tick(3);
        assertTrue(beside.m_21223_() < 20.0F);
        assertFalse(s.hud().contains("Explosive Arrow: Primed"));
    }

    @Test
    void sharpshooterAdds12PercentPerStackedHit() {
        Session s = ranger("RgSharpshooter", Skill.SHARPSHOOTER);
        Zombie z = s.mob(0.5, 10.5);
        shoot(s, 20);
        // One full-draw hit: 20 - 6 = 14.
        s.tick(25);
        assertEquals(14.0F, z.m_21223_());
        shoot(s, 20);
        s.tick(5);
        // Second hit with one stack: 6 x 1.12 = 6.72, so 14 - 6.72 = 7.28, and the HUD then counts
        // 2 stacks.
        assertEquals(14.0F - 6.0F * 1.12F, z.m_21223_(), 1e-4);
        assertTrue(s.hud().contains("Sharpshooter: 2"));
    }

    @Test
    void napalmShotSetsAFirePatchWhereTheArrowHits() {
        Session s = ranger("RgNapalm", Skill.NAPALM_SHOT);
        Zombie z = s.mob(0.5, 6.5);
        s.key('R');
        assertTrue(s.hud().containsAll(List.of("Napalm Shot: Primed", "Napalm Shot: 15s")));
        shoot(s, 20);
        s.tick(3);
        assertTrue(z.m_6060_());
    }

    @Test
    void pinDownArrowSlowsTheMobItHits() {
        Session s = ranger("RgPinDown", Skill.PIN_DOWN);
        Zombie z = s.mob(0.5, 3.5);
        // Pin Down fires its own arrow on R, with no draw.
        s.key('R');
        s.tick(5);
        assertEquals(2, z.m_21124_(MobEffects.f_19597_).m_19564_());
        assertTrue(s.hud().contains("Pin Down: 15s"));
    }

    @Test
    void ropedArrowPullsThePlayerToTheHit() {
        Session s = ranger("RgRoped", Skill.ROPED_ARROW);
        s.mob(0.5, 8.5);
        s.key('R');
        // Passing z 4.0 from 0.5 means a pull of over 3.5 blocks toward the hit.
        s.tick(8);
        assertTrue(s.player.m_20189_() > 4.0, "pulled to z " + s.player.m_20189_());
        assertTrue(s.hud().contains("Roped Arrow: 15s"));
    }

    @Test
    void overchargeAddsTenPercentPerChargeOfAHeldDraw() throws ReflectiveOperationException {
        Session s = ranger("RgOvercharge", Skill.HEAVY_ARROWS);
        Zombie z = s.mob(0.5, 10.5);
        shoot(s, 60); // 40 ticks past a full draw: 4 charges
        s.tick(5);
        // 4 charges at 10% each: 6 x 1.4 = 8.4, so 20 - 8.4 = 11.6.
        assertEquals(20.0F - 6.0F * 1.4F, z.m_21223_(), 1e-4);
        s.player.m_146926_(60.0F);
        shoot(s, 60); // into the floor: its charges are not kept
        s.tick(5);
        Arrow arrow = (Arrow) Host.level.getEntities().stream().filter(e -> e instanceof Arrow).findFirst().orElseThrow();
        // Reads SkillHandler's private static map by reflection; the floor arrow's m_20148_ must
        // not be a key in it.
        Field charges = SkillHandler.class.getDeclaredField("overchargeArrowCharges");
        charges.setAccessible(true);
        assertFalse(((Map<?, ?>) charges.get(null)).containsKey(arrow.m_20148_()));
    }

    @Test
    void wolfsFuryGivesStrengthAndNoKnockback() {
        Session s = ranger("RgWolfsFury", Skill.WOLFS_FURY);
        Zombie z = s.mob(0.5, 2.0);
        s.key('R');
        // R alone applies the effect, and the HUD shows its 5 s duration and its 20 s cooldown.
        assertTrue(s.player.m_21023_(MobEffects.f_19600_));
        assertTrue(s.hud().containsAll(List.of("Wolf's Fury: 5s", "Wolf's Fury: 20s")));
        s.attack();
        assertEquals(19.0F, z.m_21223_(), 1e-4);
        assertEquals(Vec3.f_82478_, new Vec3(z.m_20184_().f_82479_, 0.0, z.m_20184_().f_82481_));
    }

    @Test
    void barrageShootsOneExtraArrowPerCharge() {
        Session s = ranger("RgBarrage", Skill.AGILITY);
        shoot(s, 40); // 2 charges
        // A 40-tick draw is 20 ticks past full, so 2 charges, and 1 + 2 = 3 arrows.
        assertEquals(3, Host.level.getEntities().stream().filter(e -> e instanceof Arrow).count());
    }

    @Test
    void aSkillOnCooldownFiresNothingUntilReady() {
        Session s = ranger("RgCooldown", Skill.PIN_DOWN);
        s.key('R');
        s.key('R');
        assertEquals(1, Host.level.getEntities().stream().filter(e -> e instanceof Arrow).count());
        // The second R fell in the cooldown; 300 ticks are its 15 s at 20 ticks a second, so the
        // next R fires again.
        s.tick(300);
        s.key('R');
        assertEquals(2, Host.level.getEntities().stream().filter(e -> e instanceof Arrow).count());
    }

    /** A new player picks Ranger on the class picker (bow and arrows), unlocks the skill and equips it in slot 1 (key R). */
    private static Session ranger(String name, Skill skill) {
        Session s = Session.login(name);
        // Class icons are the drawn entries carrying an item, in PlayerClass order; +8 clicks
        // inside Ranger's.
        GuiGraphics.Drawn icon = Host.render().drawn.stream().filter(d -> d.item() != null).toList().get(PlayerClass.RANGER.ordinal());
        s.click(icon.x() + 8, icon.y() + 8);
        if (skill != Skill.DISENGAGE) {
            s.xp(25);
            CCNetwork.CHANNEL.sendToServer(new UnlockSkillC2S(skill.name()));
        }
        // Slot 1 (key R) gets the skill; the empty names leave slots 2 and 3 empty.
        CCNetwork.CHANNEL.sendToServer(new SyncActiveSkillsC2S(skill.name(), "", ""));
        return s;
    }

    /** Draws the bow for the given ticks and lets go. */
    private static void shoot(Session s, int drawTicks) {
        // Host.use starts the draw and Host.release fires; the ticks between are the draw length
        // that sets the charges.
        Host.use(s.player);
        s.tick(drawTicks);
        Host.release(s.player);
    }
}
