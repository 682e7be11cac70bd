/*
 * Drives each Mage skill through a simulated session. The mage helper at the end picks Mage on the
 * class picker, unlocks the skill where needed and puts it in slot 1. Tests press R or punch,
 * advance ticks, and check the zombie's value, fire, effects, world blocks and the HUD. Inferno,
 * Immolate and Void show an ON line while active. A fresh Mage reads 18 and a fresh zombie 20.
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
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The Mage's skills, unlocked and equipped as the skill screen does, fired with R; mobs stand in front (+z). */
class MageTest {
    @Test
    void infernoRootsTheMageAndBurnsAlongTheBeam() {
        Session s = mage("MgInferno", Skill.INFERNO);
        Zombie z = s.mob(0.5, 3.5);
        s.key('R');
        assertTrue(s.hud().containsAll(List.of("Inferno: ON", "Inferno: 20s")));
        // A velocity of 1 along +z is set, yet after 9 ticks the player is still at the spawn
        // point, so the beam holds the Mage in place.
        s.player.m_20256_(new Vec3(0.0, 0.0, 1.0));
        s.tick(9);
        assertEquals(new Vec3(0.5, 64.0, 0.5), s.player.m_20182_());
        assertEquals(16.0F, z.m_21223_()); // 1 every 3 ticks
        s.key('R'); // ends it early: what it hit burns
        // Ending Inferno early leaves the zombie on fire and drops the ON line.
        assertTrue(z.m_6060_());
        assertFalse(s.hud().contains("Inferno: ON"));
    }

    @Test
    void immolateLeavesBurningGround() {
        Session s = mage("MgImmolate", Skill.IMMOLATE);
        Zombie z = s.mob(0.5, 1.0);
        s.key('R');
        // Eight ticks next to the Mage cost the zombie at z 1 one point, set it alight and give
        // the Mage f_19600_ and f_19596_.
        s.tick(8);
        assertEquals(19.0F, z.m_21223_());
        assertTrue(z.m_6060_());
        assertTrue(s.player.m_21023_(MobEffects.f_19600_) && s.player.m_21023_(MobEffects.f_19596_));
        assertTrue(s.hud().contains("Immolate: ON"));
    }

    @Test
    void magmaBladeHitsBurningMobsHarderAndPutsThemOut() {
        Session s = mage("MgMagma", Skill.MAGMA_BLADE);
        Zombie z = s.mob(0.5, 2.0);
        // The zombie is set burning before the hit, so the blade's bonus applies and the hit then
        // puts the fire out.
        z.m_20254_(5);
        s.attack();
        assertEquals(18.7F, z.m_21223_(), 1e-4); // the fist's 1 x 1.3
        assertFalse(z.m_6060_());
    }

    @Test
    void glacialBladeSwingThrowsAShard() {
        Session s = mage("MgGlacial", Skill.GLACIAL_BLADE);
        Zombie z = s.mob(0.5, 20.5); // beyond reach: a swing at the air
        s.attack();
        assertTrue(s.hud().contains("Glacial Blade: 2s"));
        s.tick(25);
        // Within 25 ticks the shard reaches the far zombie and takes 4.
        assertEquals(16.0F, z.m_21223_());
    }

    @Test
    void fissureRaisesAWallThatHurtsSlowsAndCrumbles() {
        Session s = mage("MgFissure", Skill.FISSURE);
        Zombie z = s.mob(0.5, 5.5);
        s.key('R');
        assertEquals(10.0F, z.m_21223_()); // half its max health
        assertEquals(1, z.m_21124_(MobEffects.f_19597_).m_19564_());
        BlockPos wall = new BlockPos(0, 66, 3);
        // The wall block at (0, 66, 3) rises between the player and the zombie at z 5.5, and 200
        // ticks later it must be gone.
        assertTrue(Host.level.m_8055_(wall).m_60713_(Blocks.f_50069_));
        assertTrue(s.hud().contains("Fissure: 20s"));
        s.tick(200);
        assertTrue(Host.level.m_8055_(wall).m_60795_());
    }

    @Test
    void lightningOrbStrikesAroundWhereItLands() {
        Session s = mage("MgOrb", Skill.LIGHTNING_ORB);
        Zombie z = s.mob(0.5, 12.5);
        s.key('R');
        assertTrue(s.hud().contains("Lightning Orb: 20s"));
        s.tick(40);
        assertEquals(20.0F, z.m_21223_()); // landed, not yet gone off
        s.tick(30);
        // By 70 ticks the strike has taken 14 and applied f_19597_ at value 1, while the Mage
        // still reads 18.
        assertEquals(6.0F, z.m_21223_());
        assertEquals(1, z.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(18.0F, s.player.m_21223_()); // out of its reach
    }

    @Test
    void lightningOrbSparesTheCasterWithinItsReach() {
        Session s = mage("MgOrbNear", Skill.LIGHTNING_ORB);
        s.key('R');
        // At z 9.5 the caster stands within the strike's reach, yet must still read 18 after 70
        // ticks.
        Host.tp(s.player, 0.5, 64.0, 9.5); // the orb lands some 14 blocks ahead of where it was thrown
        s.tick(70);
        assertEquals(18.0F, s.player.m_21223_());
    }

    @Test
    void voidCapsDamageTakenAndSlows() {
        Session s = mage("MgVoid", Skill.VOID);
        s.key('R');
        assertTrue(s.hud().contains("Void: ON"));
        assertEquals(2, s.player.m_21124_(MobEffects.f_19597_).m_19564_());
        s.player.m_6469_(s.player.m_269291_().m_269264_(), 15.0F);
        // A 15 hit leaves 11 of 18, so Void lets only 7 through.
        assertEquals(11.0F, s.player.m_21223_());
    }

    @Test
    void icePrisonEncasesWhereTheOrbLands() {
        Session s = mage("MgIce", Skill.ICE_PRISON);
        s.key('R');
        assertTrue(s.hud().contains("Ice Prison: 25s"));
        s.tick(30); // the orb lands at 0 64 14: a hollow ball of ice, radius 5
        BlockPos top = new BlockPos(0, 69, 14), side = new BlockPos(0, 64, 9);
        // Ice must be at y 69 above the centre and at z 9 beside it, both 5 from (0, 64, 14), with
        // air at y 66 inside.
        assertTrue(Host.level.m_8055_(top).m_60713_(Blocks.f_50126_) && Host.level.m_8055_(side).m_60713_(Blocks.f_50126_));
        assertTrue(Host.level.m_8055_(new BlockPos(0, 66, 14)).m_60795_());
        s.tick(200);
        assertTrue(Host.level.m_8055_(top).m_60795_());
    }

    @Test
    void staticLazerFiresAfterACharge() {
        Session s = mage("MgLazer", Skill.STATIC_LAZER);
        Zombie z = s.mob(0.5, 10.5);
        s.key('R');
        assertTrue(s.hud().contains("Static Lazer: 25s"));
        // Nothing lands during the first 15 ticks of charge, and by tick 25 the beam has taken all
        // 20.
        s.tick(15);
        assertEquals(20.0F, z.m_21223_());
        s.tick(10);
        assertFalse(z.m_6084_()); // 20 through the beam
    }

    @Test
    void aSecondPressTurnsAToggleOff() {
        Session s = mage("MgToggle", Skill.VOID);
        s.key('R');
        // The second press removes both the f_19597_ effect and the ON line.
        s.key('R');
        assertFalse(s.player.m_21023_(MobEffects.f_19597_));
        assertFalse(s.hud().contains("Void: ON"));
    }

    /** A new player picks Mage on the class picker, unlocks the skill (25 levels given) and equips it in slot 1 (key R). */
    private static Session mage(String name, Skill skill) {
        Session s = Session.login(name);
        // This is the same icon lookup the other class helpers use, indexed by the Mage's ordinal.
        GuiGraphics.Drawn icon = Host.render().drawn.stream().filter(d -> d.item() != null).toList().get(PlayerClass.MAGE.ordinal());
        s.click(icon.x() + 8, icon.y() + 8);
        // Inferno gets no unlock packet, so the helper relies on it being usable by a new Mage.
        if (skill != Skill.INFERNO) {
            s.xp(25);
            CCNetwork.CHANNEL.sendToServer(new UnlockSkillC2S(skill.name()));
        }
        CCNetwork.CHANNEL.sendToServer(new SyncActiveSkillsC2S(skill.name(), "", ""));
        return s;
    }
}
