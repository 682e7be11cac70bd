/*
 * Holds a Stampede level clamped to 0–3. It draws "Stampede: N" 24 pixels above the cooldown-based
 * safe line while the level is positive and STAMPEDE is in one of the three active slots.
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

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class StampedeClientState {
    private static int level;

    private StampedeClientState() {}

    public static void setLevel(int newLevel) {
        // Out-of-range values clamp: setLevel(5) stores 3, setLevel(-1) stores 0, and 0 hides the
        // line.
        level = Math.max(0, Math.min(3, newLevel));
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (level <= 0) {
            return;
        }
        Skill active1 = ClientSkills.getActive1();
        Skill active2 = ClientSkills.getActive2();
        Skill active3 = ClientSkills.getActive3();
        // Returns unless at least one slot holds STAMPEDE. The level is kept either way and shows
        // again once the skill is equipped.
        if (active1 != Skill.STAMPEDE && active2 != Skill.STAMPEDE && active3 != Skill.STAMPEDE) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        GuiGraphics gfx = event.getGuiGraphics();
        int x = 10;
        int offset = 24;
        int lines = SkillCooldownClient.getActiveCooldownLines();
        int safeY = event.getWindow().m_85446_() - 16 - (lines * 12) - 10;
        int y = safeY - offset;
        gfx.m_280056_(font, "Stampede: " + level, x, y, 0xFF55AAFF, true);
    }
}
