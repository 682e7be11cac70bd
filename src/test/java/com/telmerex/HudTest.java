package com.telmerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The HUD: the cooldown lines and the skills' status lines, drawn over the game. */
class HudTest {
    @Test
    void skillShowsItsStatusAndCooldownLines() {
        Session s = knightWithRiposte("HudJob");
        assertFalse(s.hud().stream().anyMatch(l -> l.startsWith("Riposte")));
        s.key('R');
        assertTrue(s.hud().contains("Riposte: Invulnerable"));
        assertTrue(s.hud().contains("Riposte: 20s"));
        // 20 ticks is 1 s: the invulnerable window is shorter, and the cooldown reads one second
        // lower.
        s.tick(20);
        assertFalse(s.hud().contains("Riposte: Invulnerable"));
        assertTrue(s.hud().contains("Riposte: 19s"));
    }

    @Test
    void deathClearsCooldowns() {
        Session s = knightWithRiposte("HudDeath");
        s.key('R');
        // 25 ticks leaves 18.75 s, which the HUD shows as 19s.
        s.tick(25);
        assertTrue(s.hud().contains("Riposte: 19s"));
        // 1000 damage kills outright, so the respawn starts from a death.
        s.player.m_6469_(s.player.m_269291_().m_269264_(), 1000.0F);
        ServerPlayer respawned = Host.respawn(s.player);
        s.tick(1);
        // 24 is the Knight's max health, set again on the new player object.
        assertEquals(24, respawned.m_21233_()); // a Knight keeps the class's max health
        assertFalse(s.hud().stream().anyMatch(l -> l.startsWith("Riposte")));
    }

    /** A new Knight with Riposte put into slot 1 on the skill screen (H), the screen closed again. */
    private static Session knightWithRiposte(String name) {
        Session s = Session.login(name);
        s.command("/class choose knight");
        s.key('H');
        // Screen pixel of the first storage slot, which holds Riposte; the click equips it in slot
        // 1.
        s.click(109, 80); // Riposte, the first storage slot
        // The tick lets the equip take effect before the screen closes.
        s.tick(1);
        Minecraft.m_91087_().f_91080_.m_7379_();
        return s;
    }
}
