/*
 * Picks each Originals class in turn and checks its raw id, max health, the client's class state,
 * its HUD lines and its starting resources. It also checks the Chaos heart texture and the health
 * change when switching from a core class. pick() turns a row index into a picker x, so the arrays
 * in each test are ordered Hunter, Artificer, Ninja, The Cursed, Echo.
 */
package com.norrelio.originals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.List;

import com.norrelio.originals.client.OriginalsClientState;
import com.norrelio.originals.effect.OriginalsEffects;
import com.norrelio.originals.server.ArtificerServer;
import com.norrelio.originals.server.CursedServer;
import com.norrelio.originals.server.HunterPassiveServer;
import com.telmerex.Session;
import com.telmerex.client.ClassGuiScreen;
import com.telmerex.common.ClassData;
import net.minecraft.world.effect.MobEffectInstance;
import org.junit.jupiter.api.Test;

/** The Originals classes on the class picker's second row, their HUD lines and the Chaos hearts. */
class OriginalsClassesTest {
    private static final String CHAOS_HEART = "champions_expansion_originals:textures/gui/chaos_hearts.png";

    /** Logs in and clicks the class at index i of the picker's second row: Hunter, Artificer, Ninja, The Cursed, Echo. */
    private static Session pick(String name, int i) {
        Session s = Session.login(name);
        // Index 0 to 4 gives x = 133, 173, 213, 253, 293.
        s.click(133 + 40 * i, 165);
        s.tick(2);
        return s;
    }

    @Test
    void pickingAnOriginalsClassSetsItsHealthAndResourcesAndSyncsTheClient() {
        String[] raw = {"HUNTER", "ARTIFICER", "NINJA", "CURSED", "ECHO"};
        // The shown name differs from the raw id only for Cursed.
        String[] shown = {"HUNTER", "ARTIFICER", "NINJA", "The Cursed", "ECHO"};
        float[] health = {20.0F, 18.0F, 14.0F, 18.0F, 20.0F};
        for (int i = 0; i < raw.length; i++) {
            Session s = pick("orig-pick-" + i, i);
            // Picking a class closes the picker.
            assertNull(s.screen());
            assertEquals(raw[i], ClassData.getRaw(s.player));
            assertEquals(health[i], s.player.m_21233_(), raw[i]);
            assertEquals(raw[i], OriginalsClientState.getRawClass());
            assertEquals(shown[i], ClassGuiScreen.getSelectedClassName());
            // Only the Hunter, Artificer and Cursed have a starting resource to check here.
            if (i == 0) assertEquals(0, HunterPassiveServer.getPredation(s.player));
            if (i == 1) assertEquals(3, ArtificerServer.getIngenuity(s.player));
            if (i == 3) assertEquals(0, CursedServer.getCorruption(s.player));
        }
    }

    @Test
    void eachOriginalsClassShowsItsHudLines() {
        List<List<String>> lines = List.of(List.of("Mark: ready", "Predation: 0/50", "Stalk: none"),
                List.of("Ingenuity: 3/10"), List.of(), List.of("Corruption: 0/100"), List.of("Distortion: 3/3"));
        for (int i = 0; i < lines.size(); i++) {
            Session s = pick("orig-hud-" + i, i);
            // Only "Label: value" lines are kept, so the Ninja's expected list is empty.
            List<String> hud = s.hud().stream().filter(l -> l.contains(": ")).toList();
            assertEquals(lines.get(i), hud);
        }
    }

    @Test
    void chaosDrawsItsOwnHeartsForTheHealthLeft() {
        Session s = Session.login("orig-chaos");
        assertEquals(0, Collections.frequency(s.hud(), CHAOS_HEART));
        s.player.m_7292_(new MobEffectInstance(OriginalsEffects.CHAOS.get(), 120)); // as cursed mode or Panic gives it
        s.player.m_21153_(15.0F);
        s.tick(1);
        // 15 health is seven and a half hearts, drawn as 8 Chaos icons.
        assertEquals(8, Collections.frequency(s.hud(), CHAOS_HEART));
    }

    // Rules the picker rests on

    @Test
    void switchingFromACoreClassDropsItsHealthBonus() {
        Session s = Session.login("orig-from-knight");
        s.click(130, 102); // Knight
        s.tick(1);
        // The Knight has 24 max health.
        assertEquals(24.0F, s.player.m_21233_());
        s.command("/class switch");
        s.click(133, 165); // Hunter
        s.tick(20);
        // After switching, the player has the Hunter's own 20 health and the Knight's extra 4 is
        // gone.
        assertEquals(20.0F, s.player.m_21233_());
        assertEquals("HUNTER", ClassData.getRaw(s.player));
    }
}
