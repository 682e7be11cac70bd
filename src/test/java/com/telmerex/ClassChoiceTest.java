/*
 * Checks how a player gets and changes a class. It covers the welcome chat and picker on first
 * login, picking by click, the /class commands, the ChooseClassC2S packet and the altar block.
 * Each path is judged by ClassData, the m_21233_ value, the switch deadline, OriginalsClientState
 * and the open screen. A pick sets the deadline 3600 ticks ahead, 180 s at 20 ticks a second as
 * the WAIT text says, and tests use Host.tick(3600) to pass it. The packet and the altar honour
 * the deadline, while /class switch goes around it.
 */
package com.telmerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.norrelio.originals.client.OriginalsClientState;
import com.telmerex.client.ClassSelectScreen;
import com.telmerex.common.ClassData;
import com.telmerex.common.PlayerClass;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.ChooseClassC2S;
import host.Host;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class ClassChoiceTest {
    private static final String WAIT = "You must wait 180s before switching class again.";

    @Test
    void firstLoginWelcomesAndOpensThePicker() {
        Session s = Session.login("Newcomer");
        // The welcome line must come first in chat, while the key hints only need to appear
        // somewhere, as containsAll checks.
        assertTrue(s.chat().get(0).startsWith("Champions Compendium - Thank you for using Champions Compendium!"));
        assertTrue(s.chat().containsAll(List.of("Skill GUI = H", "Skill Slot 1 = R", "Skill Slot 2 = G",
                "Skill Slot 3 = Z", "These binds can be changed in the keybinds menu.")));
        assertInstanceOf(ClassSelectScreen.class, s.screen());
    }

    @Test
    void clickingAClassOnThePickerSetsIt() {
        // The array is read by ordinal, so it lines up with the loop only while the enum declares
        // Knight, Brute, Ranger, Mage and Assassin in that order: 24, 22, 20, 18, 16.
        float[] health = {24, 22, 20, 18, 16};
        for (PlayerClass pc : new PlayerClass[] {PlayerClass.KNIGHT, PlayerClass.BRUTE, PlayerClass.RANGER, PlayerClass.MAGE,
                PlayerClass.ASSASSIN}) {
            Session s = Session.login("Picker" + pc);
            pick(s, pc);
            assertEquals(pc, ClassData.get(s.player));
            assertEquals(health[pc.ordinal()], s.player.m_21233_());
            // The deadline is exactly 3600 ticks after the world time at the moment of the pick.
            assertEquals(Host.level.m_46467_() + 3600L, ClassData.getNextSwitchTicks(s.player));
            assertEquals(pc.name(), OriginalsClientState.getRawClass());
            assertNull(s.screen());
            // Only a Ranger starts with these items: one f_42411_, 32 f_42412_ and 16 f_42737_;
            // every other class has none of them.
            boolean ranger = pc == PlayerClass.RANGER;
            assertEquals(ranger ? 1 : 0, count(s, Items.f_42411_));
            assertEquals(ranger ? 32 : 0, count(s, Items.f_42412_));
            assertEquals(ranger ? 16 : 0, count(s, Items.f_42737_));
        }
    }

    @Test
    void classCommandsChooseViewAndSwitch() {
        Session s = Session.login("Commander");
        s.command("/class view");
        assertEquals("No class chosen yet.", s.lastChat());
        s.command("/class choose knight");
        assertEquals("Class set to KNIGHT", s.lastChat());
        assertEquals(24, s.player.m_21233_());
        s.command("/class choose mage");
        assertEquals("You have already chosen a class: KNIGHT", s.lastChat());
        s.command("/class view");
        assertEquals("Your class: KNIGHT", s.lastChat());

        CCNetwork.CHANNEL.sendToServer(new ChooseClassC2S("BRUTE")); // the login picker's pick: a chosen class stays
        assertEquals(PlayerClass.KNIGHT, ClassData.get(s.player));

        // The command reopens the picker, so pick() finds a ClassSelectScreen and Mage replaces
        // Knight, with 18 as its value.
        s.command("/class switch");
        assertEquals("Choose a new class.", s.lastChat());
        pick(s, PlayerClass.MAGE);
        assertEquals(PlayerClass.MAGE, ClassData.get(s.player));
        assertEquals(18, s.player.m_21233_());
        assertEquals("MAGE", OriginalsClientState.getRawClass());
    }

    @Test
    void anUnknownClassNameListsTheOptions() {
        Session s = Session.login("Typo");
        s.command("/class choose wizard");
        assertEquals("Unknown class. Options: knight, brute, ranger, mage, assassin", s.lastChat());
        assertNull(ClassData.get(s.player));
        s.command("/class choose mystic"); // unfinished classes are not offered
        assertEquals("Unknown class. Options: knight, brute, ranger, mage, assassin", s.lastChat());
        // The packet refuses MYSTIC as well, so getRaw still returns the empty string from before
        // any pick.
        CCNetwork.CHANNEL.sendToServer(new ChooseClassC2S("MYSTIC"));
        assertEquals("", ClassData.getRaw(s.player));
    }

    @Test
    void theAltarOpensThePickerForOneSwitch() {
        Session s = Session.login("Pilgrim");
        pick(s, PlayerClass.KNIGHT);
        // 3600 ticks let the first pick's deadline pass, so the altar opens the picker instead of
        // printing WAIT.
        Host.tick(3600);
        useAltar(s);
        pick(s, PlayerClass.BRUTE);
        assertEquals(PlayerClass.BRUTE, ClassData.get(s.player));
        assertEquals(22, s.player.m_21233_());
        assertEquals("BRUTE", OriginalsClientState.getRawClass());
        assertEquals(Host.level.m_46467_() + 3600L, ClassData.getNextSwitchTicks(s.player));

        // Even after the new deadline passes, a bare ChooseClassC2S leaves Brute in place, since
        // the altar's one switch is spent.
        Host.tick(3600);
        CCNetwork.CHANNEL.sendToServer(new ChooseClassC2S("MAGE")); // the altar's access is spent
        assertEquals(PlayerClass.BRUTE, ClassData.get(s.player));
    }

    @Test
    void theSwitchCooldownHoldsTheAltarAndTheChoiceButNotTheCommand() {
        Session s = Session.login("Hasty");
        pick(s, PlayerClass.RANGER);
        // Used straight after the first pick, the altar only prints WAIT and opens no screen.
        useAltar(s);
        assertEquals(WAIT, s.lastChat());
        assertNull(s.screen());
        CCNetwork.CHANNEL.sendToServer(new ChooseClassC2S("MAGE"));
        assertEquals(WAIT, s.lastChat());
        assertEquals(PlayerClass.RANGER, ClassData.get(s.player));

        s.command("/class switch");
        pick(s, PlayerClass.MAGE);
        assertEquals(PlayerClass.MAGE, ClassData.get(s.player));
    }

    /** Clicks the class's slot where the open picker draws its icon (the built-in row comes first, in class order). */
    private static void pick(Session s, PlayerClass pc) {
        assertInstanceOf(ClassSelectScreen.class, s.screen());
        // Takes the drawn entries with an item in draw order, picks the one at the class's
        // ordinal, and clicks 8 pixels in from its corner.
        GuiGraphics.Drawn icon = Host.render().drawn.stream().filter(d -> d.item() != null).toList().get(pc.ordinal());
        s.click(icon.x() + 8, icon.y() + 8);
    }

    /** An altar on the floor in front of the player, looked at and right-clicked. */
    private static void useAltar(Session s) {
        // The altar sits at (0, 64, 2), on the floor two blocks ahead, and pitch 40 tilts the view
        // down onto it before the use.
        Host.place(0, 64, 2, "champions_compendium:champions_altar");
        Host.look(s.player, 0.0F, 40.0F);
        Host.use(s.player);
    }

    private static int count(Session s, Item item) {
        // Adds up m_41613_ over every stack in f_35974_ that matches the item, so items split
        // across several stacks still give one total.
        return s.player.m_150109_().f_35974_.stream().filter(st -> st.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }
}
