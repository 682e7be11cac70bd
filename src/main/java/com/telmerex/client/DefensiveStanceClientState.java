/*
 * Draws "Defensive Stance: ON" on the HUD only while Skill.DEFENSIVE_STANCE sits in one of the
 * three ClientSkills slots and the active flag is true. The flag changes only through setActive;
 * there is no timer or tick handler, so it stays on until a caller sets it false. The line is
 * placed 36 pixels above the same base row the other skill overlays use, which moves up 12 pixels
 * for each active cooldown line.
 */
package com.telmerex.client;

import com.telmerex.common.Skill;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public final class DefensiveStanceClientState {
    private DefensiveStanceClientState() {}

    private static boolean active = false;

    public static void setActive(boolean v) { active = v; }
    public static boolean isActive() { return active; }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Enum values are compared by identity, and an empty (null) slot simply doesn't match.
        boolean equipped =
                ClientSkills.getActive1() == Skill.DEFENSIVE_STANCE
                        || ClientSkills.getActive2() == Skill.DEFENSIVE_STANCE
                        || ClientSkills.getActive3() == Skill.DEFENSIVE_STANCE;

        // Both conditions are needed: an active flag with the skill taken out of every slot draws
        // nothing.
        if (!equipped || !active) return;

        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;

        GuiGraphics gfx = event.getGuiGraphics();
        int x = 10;
        int activeLines = SkillCooldownClient.getActiveCooldownLines();
        int baseY = event.getWindow().m_85446_() - 16 - activeLines * 12 - 10;
        int y = baseY - 36;

        gfx.m_280056_(font, "Defensive Stance: ON", x, y, 0xFF00AAFF, true);
    }
}
