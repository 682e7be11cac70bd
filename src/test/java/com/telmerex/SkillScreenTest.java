package com.telmerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import com.telmerex.client.ClassGuiScreen;
import com.telmerex.client.ClientSkills;
import com.telmerex.client.SkillCooldownClient;
import com.telmerex.common.Skill;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.SyncActiveSkillsC2S;
import com.telmerex.server.EquippedSkills;
import host.Host;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;

/**
 * The skill screen (H) of a Knight. On the 427x240 screen ClassGuiScreen lays out 9 storage slots (20 px, 6 apart,
 * the skills in the class's order) at x 99 + 26i, y 70 and the active slots 1-3 at x 173, 203, 233, y 150; it draws
 * each icon 2 px inside its slot.
 */
class SkillScreenTest {
    // Knight's storage order: Riposte, Bull's Charge, Level Field, Swordsmanship, Deflection, Shield Smash,
    // Hold Position, Cleave, Defensive Stance.
    private static final int BULLS = 1, SWORD = 3, DEFLECT = 4, HOLD = 6, CLEAVE = 7;

    @Test
    void unlockEquipIntoSlotsAndUnequip() {
        Session s = knightScreen("ScreenJob", 40);
        assertTrue(s.screenText().contains("Class: Knight"));
        // Eight of the nine are locked; Riposte, at storage 0, starts unlocked.
        assertEquals(8, Collections.frequency(s.screenText(), "LOCKED"));
        assertEquals("Riposte", storage(0));

        clickStorage(s, BULLS);
        clickStorage(s, HOLD);
        // Two 20-level unlocks took the 40 levels to 0.
        assertEquals(0, s.player.f_36078_);
        assertEquals("Bull's Charge", storage(BULLS));
        assertEquals("Hold Position", storage(HOLD));

        // An unlocked storage icon goes to the first free active slot in click order and leaves
        // storage, so storage 0 empties.
        clickStorage(s, BULLS);
        clickStorage(s, 0);
        clickStorage(s, HOLD);
        assertEquals("Bull's Charge", active(1));
        assertEquals("Riposte", active(2));
        assertEquals("Hold Position", active(3));
        assertNull(storage(0));

        // Unequipping returns the skill to storage and leaves slot 2 empty; Hold Position does not
        // shift up.
        clickActive(s, 2);
        assertNull(active(2));
        assertEquals("Riposte", storage(0));
        assertFalse(EquippedSkills.has(s.player, Skill.RIPOSTE));
        assertTrue(EquippedSkills.has(s.player, Skill.HOLD_POSITION));

        close(s);
        // R, G and Z fire slots 1 to 3. G finds slot 2 empty, so Riposte, now only in storage,
        // never goes on cooldown.
        s.key('R');
        s.key('G');
        s.key('Z');
        assertTrue(SkillCooldownClient.isOnCooldown(Skill.BULLS_CHARGE));
        assertFalse(SkillCooldownClient.isOnCooldown(Skill.RIPOSTE));
        assertTrue(s.player.m_21023_(MobEffects.f_19606_));
    }

    @Test
    void unlockNeedsTwentyOrTwentyFiveLevels() {
        Session s = knightScreen("ScreenCost", 19);
        clickStorage(s, BULLS);
        assertEquals("LOCKED", storage(BULLS));
        // A refused unlock takes no levels.
        assertEquals(19, s.player.f_36078_);
        assertNull(active(1));

        s.xp(5);
        // 24 levels would cover a 20-level unlock but not Cleave's 25.
        clickStorage(s, CLEAVE);
        assertEquals("LOCKED", storage(CLEAVE));
        assertEquals(24, s.player.f_36078_);

        s.xp(1);
        clickStorage(s, CLEAVE);
        assertEquals("Cleave", storage(CLEAVE));
        // 25 - 25 = 0 levels left.
        assertEquals(0, s.player.f_36078_);
    }

    @Test
    void conflictingAndLockedSkillsAreNotEquipped() {
        Session s = knightScreen("ScreenConflict", 40);
        clickStorage(s, SWORD);
        clickStorage(s, DEFLECT);
        clickStorage(s, SWORD);
        // Deflection conflicts with the equipped Swordsmanship, so this click leaves it in
        // storage.
        clickStorage(s, DEFLECT);
        assertEquals("Swordsmanship", active(1));
        assertNull(active(2));
        assertEquals("Deflection", storage(DEFLECT));

        // A client that sends the pair anyway, and a locked skill: the server keeps only Swordsmanship.
        CCNetwork.CHANNEL.sendToServer(new SyncActiveSkillsC2S("SWORDSMANSHIP", "DEFLECTION", "CLEAVE"));
        // One tick for the server to handle the sync before it is checked.
        s.tick(1);
        assertTrue(EquippedSkills.has(s.player, Skill.SWORDSMANSHIP));
        assertFalse(EquippedSkills.has(s.player, Skill.DEFLECTION));
        assertFalse(EquippedSkills.has(s.player, Skill.CLEAVE));
        assertNull(ClientSkills.getActive2());
        assertNull(ClientSkills.getActive3());
    }

    @Test
    void aSkillOnCooldownStaysEquipped() {
        Session s = knightScreen("ScreenCooldown", 0);
        clickStorage(s, 0);
        close(s);
        s.key('R');
        s.key('H');
        s.tick(1);
        // Clicking an active skill that is on cooldown does not unequip it.
        clickActive(s, 1);
        assertEquals("Riposte", active(1));
        assertTrue(EquippedSkills.has(s.player, Skill.RIPOSTE));
    }

    /** A new Knight with the given XP levels, the skill screen open (H). */
    private static Session knightScreen(String name, int levels) {
        Session s = Session.login(name);
        s.command("/class choose knight");
        s.xp(levels);
        s.key('H');
        s.tick(1);
        assertInstanceOf(ClassGuiScreen.class, s.screen());
        return s;
    }

    /** A frame is drawn (the screen fills its slots on its first frame), then the click. */
    private static void clickStorage(Session s, int i) {
        Host.render();
        s.click(109 + 26 * i, 80);
        s.tick(1);
    }

    private static void clickActive(Session s, int n) {
        Host.render();
        // Active slot n starts at 173 + 30(n - 1), y 150; adding 10 to both clicks its middle.
        s.click(183 + 30 * (n - 1), 160);
        s.tick(1);
    }

    /** Escape: the screen closes. */
    private static void close(Session s) {
        ((Screen) s.screen()).m_7379_();
    }

    private static String storage(int i) {
        // Icons are drawn 2 px inside the slot: 99 + 2 + 26i, 70 + 2.
        return iconAt(101 + 26 * i, 72);
    }

    private static String active(int n) {
        // 173 + 2 + 30(n - 1), 150 + 2, 2 px inside the active slot.
        return iconAt(175 + 30 * (n - 1), 152);
    }

    /** The name of the icon that the screen draws at x, y, or null. */
    private static String iconAt(int x, int y) {
        for (GuiGraphics.Drawn d : Host.render().drawn) {
            if (d.item() != null && d.x() == x && d.y() == y) return d.item().m_41786_().getString();
        }
        return null;
    }
}
