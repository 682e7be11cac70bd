/*
 * Drives the Echo class through a scripted client Session: each test logs in a fresh player, picks
 * Echo, grants levels, equips skills from the H screen and then presses keys, with the true flag
 * on key used for the sneak variants the test names describe. Live ShadowCloneEntity instances in
 * Host.level stand for Echoes. The tests read results back through positions, zombie health,
 * action-bar text and the static getters on the Originals client classes. Ticks advance the world
 * between steps, so the order of key presses, ticks and mob spawns in each test decides what the
 * assertions see.
 */
package com.norrelio.originals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.norrelio.originals.client.OriginalsEchoClient;
import com.norrelio.originals.client.OriginalsEchoFeintClient;
import com.norrelio.originals.client.OriginalsEchoSlashClient;
import com.norrelio.originals.client.OriginalsDisplaceClient;
import com.norrelio.originals.client.OriginalsPhaseClient;
import com.norrelio.originals.client.OriginalsRecursiveRewindClient;
import com.norrelio.originals.entity.ShadowCloneEntity;
import com.telmerex.Session;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.SetExtraSkillSlotC2S;
import host.Host;
import host.Zombie;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class EchoTest {
    // The Echo's icons on the skill screen, left to right.
    private static final int LEAP = 0, SLASH = 1, REPOSITION = 2, PHASE = 3, RELAY = 4, DISPLACE = 5, PROLIFERATE = 6,
            REWIND = 7, FEINT = 8;

    /** A new player who clicks Echo on the picker (second row, fifth column). */
    private static Session echo(String name, int levels) {
        Session s = Session.login(name);
        // The click lands on the class picker's Echo icon, and one tick passes before any levels
        // are added.
        s.click(293, 165);
        s.tick(1);
        s.xp(levels);
        return s;
    }

    /** On the skill screen (H), clicks each icon twice (a locked one unlocks, then equips into the next slot), then closes it. */
    private static void equip(Session s, int... icons) {
        s.key('H');
        s.screenText();
        for (int i : icons) {
            // Icon i sits at x = 119 + 26 * i on row y 80, so LEAP is at 119, REPOSITION at 171
            // and FEINT at 327.
            s.click(119 + 26 * i, 80);
            s.click(119 + 26 * i, 80);
        }
        ((Screen) s.screen()).m_7379_();
        s.tick(1);
    }

    private static List<ShadowCloneEntity> echoes() {
        // Only ShadowCloneEntity instances whose m_6084_ check is true are counted.
        return Host.level.getEntities().stream().filter(e -> e instanceof ShadowCloneEntity c && c.m_6084_())
                .map(e -> (ShadowCloneEntity) e).toList();
    }

    private static ShadowCloneEntity theEcho() {
        List<ShadowCloneEntity> all = echoes();
        // Fails the test unless exactly one Echo is counted, so callers can rely on get(0).
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static void at(Entity e, double x, double z) {
        // Both coordinates are compared within 0.01, which absorbs floating-point drift from
        // movement ticks.
        assertEquals(x, e.m_20185_(), 0.01);
        assertEquals(z, e.m_20189_(), 0.01);
    }

    /** Motion straight ahead (+z) and up. */
    private static void motion(Entity e, double up, double ahead) {
        // The sideways component must be zero because every leap in these tests heads straight
        // along +z.
        assertEquals(0, e.m_20184_().f_82479_, 0.01);
        assertEquals(up, e.m_20184_().f_82480_, 0.01);
        assertEquals(ahead, e.m_20184_().f_82481_, 0.01);
    }

    private static String bar(Session s) {
        List<String> lines = s.actionBar();
        // The last entry is taken as the message under test.
        return lines.get(lines.size() - 1);
    }

    @Test
    void projectionalLeapSummonsALeapingEcho() {
        Session s = echo("echo-leap", 0);
        equip(s, LEAP);
        s.key('R');
        ShadowCloneEntity e = theEcho();
        assertTrue(e.isEchoClone());
        // Level 0 is enough for Projectional Leap, and the Echo starts from the spawn point at x
        // 0.5, z 0.5, so it is expected at z 1.65 and y 64.48.
        at(e, 0.5, 0.5 + 1.15); // one tick into its leap: 1.15 ahead, 0.48 up
        assertEquals(64 + 0.48, e.m_20186_(), 0.01);
        assertEquals(20, OriginalsEchoClient.getProjectionalLeapCooldownSeconds());
        assertTrue(OriginalsEchoClient.hasActiveEcho());
        s.tick(1);
        // One tick later the second press is refused and the bar still reports the full 20s.
        s.key('R');
        assertEquals("Projectional Leap is on cooldown for 20s.", bar(s));
    }

    @Test
    void sneakRSwapsPlacesWithTheEcho() {
        Session s = echo("echo-swap", 0);
        equip(s, LEAP);
        s.key('R');
        // Twenty ticks let the leap finish before the swap reads the Echo's position.
        s.tick(20);
        ShadowCloneEntity e = theEcho();
        Vec3 echoAt = e.m_20182_();
        // The player moves to x -3.5, so the swap must put the player where the Echo was and the
        // Echo at -3.5, 0.5.
        s.player.m_6021_(-3.5, 64, 0.5);
        s.key('R', true);
        at(s.player, echoAt.f_82479_, echoAt.f_82481_);
        at(e, -3.5, 0.5);
        assertEquals(5, OriginalsEchoClient.getSwapCooldownSeconds());
    }

    @Test
    void sneakGTogglesSwitcherooSoTheLeapMovesThePlayer() {
        Session s = echo("echo-switcheroo", 0);
        equip(s, LEAP);
        s.key('G', true);
        assertEquals("Switcheroo mode enabled.", bar(s));
        assertTrue(OriginalsEchoClient.isSwitcherooMode());
        s.key('R');
        at(s.player, 0.5, 0.5 + 1.4); // one tick into the leap: 1.4 ahead, 0.6 up
        assertEquals(64 + 0.6, s.player.m_20186_(), 0.01);
        ShadowCloneEntity e = theEcho();
        // With Switcheroo on, the Echo stays at the starting point while the player does the
        // leaping.
        at(e, 0.5, 0.5);
    }

    @Test
    void sneakZMakesTheEchoStrikeForOneDistortion() {
        Session s = echo("echo-attack", 0);
        equip(s, LEAP);
        s.key('R');
        ShadowCloneEntity e = theEcho();
        // The zombie stands 1.5 blocks along x from the Echo, within reach of its strike.
        Zombie z = s.mob(e.m_20185_() + 1.5, e.m_20189_());
        s.key('Z', true);
        // One strike costs the zombie one health, 20 to 19, and Distortion one point, 3 to 2.
        assertEquals(19.0F, z.m_21223_());
        assertEquals(2, OriginalsEchoClient.getDistortion());
        assertEquals(2, OriginalsEchoClient.getAttackCooldownSeconds());
        s.tick(1);
        s.key('Z', true);
        assertEquals("Echo Attack is on cooldown for 2s.", bar(s));
    }

    @Test
    void theEchoVanishesWhenStruckAndRefillsDistortionAtZero() {
        Session s = echo("echo-struck", 0);
        equip(s, LEAP);
        s.key('R');
        s.tick(20);
        ShadowCloneEntity e = theEcho();
        Zombie z = s.mob(0, 0);
        // Each pass moves the zombie back beside the Echo, strikes, then waits 40 ticks, which
        // covers the 2s attack cooldown.
        for (int i = 0; i < 3; i++) {
            z.m_6021_(e.m_20185_() + 1.5, 64, e.m_20189_()); // back at the Echo after each knockback
            s.key('Z', true);
            s.tick(40);
        }
        // Three strikes take the zombie from 20 to 17 and spend all three Distortion points.
        assertEquals(17.0F, z.m_21223_());
        s.key('Z', true);
        assertEquals("You need Distortion to use Echo Attack.", bar(s));
        // The zombie hits the Echo, which must be gone at once; a tick later Distortion is back at
        // 3 and no Echo is active.
        z.m_7327_(e);
        assertTrue(echoes().isEmpty());
        s.tick(1);
        assertEquals(3, OriginalsEchoClient.getDistortion());
        assertFalse(OriginalsEchoClient.hasActiveEcho());
    }

    @Test
    void echoSlashSendsAnEchoSlashingThroughTheMob() {
        Session s = echo("echo-slash", 20);
        equip(s, SLASH);
        // All 20 levels are spent on unlocking Echo Slash.
        assertEquals(0, s.player.f_36078_);
        Zombie z = s.mob(0.5, 3.5);
        s.key('R');
        s.tick(6);
        assertEquals(19.0F, z.m_21223_());
        // The zombie is at z 3.5, so an Echo at z 6.5 or beyond has slashed through and past it.
        assertTrue(theEcho().m_20189_() >= 6.5);
        assertEquals(15, OriginalsEchoSlashClient.getCooldownSeconds());
    }

    @Test
    void recursiveRewindPutsThePlayerBackAndLeavesAnEcho() {
        Session s = echo("echo-rewind", 20);
        equip(s, REWIND);
        // The player stays at the origin for 20 ticks, then waits 150 ticks at x 5.5; the rewind
        // must return them to the origin and leave an Echo at 5.5.
        s.tick(20);
        s.player.m_6021_(5.5, 64, 0.5);
        s.tick(150);
        s.key('R');
        at(s.player, 0.5, 0.5);
        at(theEcho(), 5.5, 0.5);
        assertEquals(15, OriginalsRecursiveRewindClient.getCooldownSeconds());
    }

    @Test
    void echoFeintStunsTheStruckMobAndReturnsThePlayer() {
        Session s = echo("echo-feint", 25);
        equip(s, FEINT);
        s.key('R');
        assertTrue(OriginalsEchoFeintClient.isActive());
        // The player steps forward to z 2.5 before attacking the zombie at z 4.
        s.player.m_6021_(0.5, 64, 2.5);
        Zombie z = s.mob(0.5, 4);
        s.attack();
        // The struck zombie takes no damage, and a target set on it afterward does not stay.
        assertEquals(20.0F, z.m_21223_());
        z.m_6710_(s.player);
        assertNull(z.m_5448_());
        // The player is sent back to the start while the Echo is left where the attack was made.
        at(s.player, 0.5, 0.5);
        at(theEcho(), 0.5, 2.5);
    }

    @Test
    void repositionVoidsAHitAndMovesThePlayerToTheEcho() {
        Session s = echo("echo-reposition", 25);
        // LEAP goes to the R slot and REPOSITION to G.
        equip(s, LEAP, REPOSITION);
        s.key('R');
        s.tick(20);
        Vec3 echoAt = theEcho().m_20182_();
        Zombie z = s.mob(0.5, 1.5);
        s.struck();
        // The hit is voided, so health stays at 20; the player lands on the Echo, which is used
        // up.
        assertEquals(20.0F, s.player.m_21223_());
        at(s.player, echoAt.f_82479_, echoAt.f_82481_);
        assertTrue(echoes().isEmpty());
        assertEquals("Reposition triggered.", bar(s));
    }

    @Test
    void displaceBurstsFromTheEchoPushingMobsAway() {
        Session s = echo("echo-displace", 20);
        equip(s, LEAP, DISPLACE);
        s.key('R');
        s.tick(20);
        ShadowCloneEntity e = theEcho();
        // Displace sits in the G slot, and the zombie stands two blocks along +x from the Echo.
        Zombie z = s.mob(e.m_20185_() + 2, e.m_20189_());
        s.key('G');
        assertEquals(19.0F, z.m_21223_());
        // The burst deals one damage, throws the zombie along +x faster than 1.0 and uses up the
        // Echo.
        assertTrue(z.m_20184_().f_82479_ > 1.0);
        assertTrue(echoes().isEmpty());
        assertEquals(20, OriginalsDisplaceClient.getCooldownSeconds());
    }

    @Test
    void phaseHidesThePlayerBehindAnEcho() {
        Session s = echo("echo-phase", 25);
        equip(s, PHASE);
        s.key('R');
        // Pressing Phase on R gives the player the effect and leaves an Echo at the player's own
        // spot.
        assertTrue(s.player.m_21023_(MobEffects.f_19609_));
        at(theEcho(), 0.5, 0.5);
        assertTrue(OriginalsPhaseClient.isActiveLocal());
        Zombie z = s.mob(0.5, 1.5);
        s.struck();
        // A hit while Phase is active leaves health at 20.
        assertEquals(20.0F, s.player.m_21223_());
    }

    @Test
    void relayRepeatsTheLeapFromTheEcho() {
        Session s = echo("echo-relay", 25);
        equip(s, LEAP, RELAY);
        // Relay is in the G slot and must be switched on before the leap.
        s.key('G');
        assertTrue(OriginalsEchoClient.isRelayActive());
        s.key('R');
        s.tick(14);
        at(s.player, theEcho().m_20185_(), theEcho().m_20189_());
        // After 14 ticks the player stands on the Echo with the same 0.6 up and 1.4 ahead the leap
        // has on its first tick.
        motion(s.player, 0.6, 1.4);
    }

    @Test
    void proliferateKeepsTheOldEchoWhenANewOneComes() {
        Session s = echo("echo-proliferate", 25);
        equip(s, LEAP, PROLIFERATE);
        s.key('R');
        Zombie z = s.mob(3.5, 3.5);
        // The zombie strikes the first Echo, and one tick later Proliferate reads active.
        z.m_7327_(theEcho());
        s.tick(1);
        assertTrue(OriginalsEchoClient.isProliferateActive());
        // Each 400-tick wait is 20 seconds, the leap's cooldown, so both later presses summon a
        // new Echo.
        s.tick(400);
        s.key('R');
        s.tick(400);
        s.key('R');
        // With Proliferate, the older Echo survives a new summon, so two are counted.
        assertEquals(2, echoes().size());
    }

    @Test
    void anEchoSkillNeedsItsLevelsBeforeItEquips() {
        // Nineteen levels are one short of Echo Slash's cost, so the levels stay unspent and R
        // summons nothing.
        Session s = echo("echo-poor", 19);
        equip(s, SLASH);
        assertEquals(19, s.player.f_36078_);
        s.key('R');
        assertTrue(echoes().isEmpty());
    }

    @Test
    void anEchoSkillOnCooldownStaysInItsSlotAndUnequipsOnceReady() {
        Session s = echo("echo-unequip", 0);
        equip(s, LEAP);
        s.key('R');
        // While Leap is still on cooldown, clicking slot 1 leaves it there; after 400 ticks the
        // same click clears the slot to 0.
        clickSlot1(s);
        assertEquals(1, leapSlot(s));
        s.tick(400);
        clickSlot1(s);
        assertEquals(0, leapSlot(s));
        CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S("ORIG_NO_SUCH_SKILL", 1)); // only a skill on offer gets a slot
        // The refused request must not write a CCX_SLOT_ key into the PlayerPersisted compound.
        assertFalse(s.player.getPersistentData().m_128469_("PlayerPersisted").m_128441_("CCX_SLOT_ORIG_NO_SUCH_SKILL"));
    }

    private static void clickSlot1(Session s) {
        s.key('H');
        s.screenText();
        // The click at (183, 160) is taken as slot 1 on the skill screen.
        s.click(183, 160);
        ((Screen) s.screen()).m_7379_();
    }

    private static int leapSlot(Session s) {
        // Slots are stored per skill under CCX_SLOT_ plus the skill id inside PlayerPersisted, and
        // 0 reads as no slot.
        return s.player.getPersistentData().m_128469_("PlayerPersisted").m_128451_("CCX_SLOT_ORIG_PROJECTIONAL_LEAP");
    }

    @Test
    void swapAndEchoAttackNeedAnEchoInRangeAndAFarEchoFades() {
        Session s = echo("echo-none", 0);
        equip(s, LEAP);
        // Before any leap, both sneak keys report that there is no Echo.
        s.key('R', true);
        assertEquals("You do not have an active Echo to swap with.", bar(s));
        s.key('Z', true);
        assertEquals("You do not have an active Echo to command.", bar(s));
        s.key('R');
        s.tick(20);
        // The player is moved 24 blocks back from the start, so the swap is refused as too far;
        // 100 ticks later the far Echo has faded.
        s.player.m_6021_(0.5, 64, -23.5);
        s.key('R', true);
        assertEquals("Your Echo is too far away to swap with.", bar(s));
        s.tick(100);
        assertTrue(echoes().isEmpty());
    }

    @Test
    void phaseBlocksTheEchoKeysAndEndsOnAnAttack() {
        Session s = echo("echo-phase-rules", 25);
        equip(s, PHASE);
        s.key('R');
        // While Phase is active, sneak G does not switch on Switcheroo.
        s.key('G', true);
        assertFalse(OriginalsEchoClient.isSwitcherooMode());
        s.mob(0.5, 2);
        // Attacking ends Phase: the effect is removed and the Echo is gone.
        s.attack();
        assertFalse(s.player.m_21023_(MobEffects.f_19609_));
        assertTrue(echoes().isEmpty());
    }
}
