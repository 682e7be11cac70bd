/*
 * Holds a client-side on/off flag for Void and draws a purple "Void: ON" line on the HUD's base
 * row during each post-overlay render. The line appears only when the flag is set and Void is in
 * one of the three active skill slots. setActive and isActive share the one static flag, and the
 * row uses the same 12-pixel-per-cooldown-line offset as the other skill rows.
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
public final class VoidClientState {
    /**
     * Starts false and changes only through setActive, so nothing draws until a true value is set.
     */
    private static boolean active = false;

    private VoidClientState() {}

    public static void setActive(boolean value) {
        active = value;
    }

    public static boolean isActive() {
        return active;
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        boolean hasVoid = ClientSkills.getActive1() == Skill.VOID
                || ClientSkills.getActive2() == Skill.VOID
                || ClientSkills.getActive3() == Skill.VOID;

        // Both conditions are needed: a set flag with Void not slotted still draws nothing.
        if (!hasVoid || !active) {
            return;
        }

        Font font = Minecraft.m_91087_().f_91062_;
        GuiGraphics gfx = event.getGuiGraphics();
        
        int margin = 10;
        int x = margin;
        int activeLines = SkillCooldownClient.getActiveCooldownLines();
        int y = event.getWindow().m_85446_() - 16 - activeLines * 12 - margin;
        // An offset of zero puts this line on the base row, below the Swordsmanship, Wall Kick and
        // Wolf's Fury rows at 12, 24 and 36 pixels up.
        y -= 0; // Bottom row (above cooldowns)

        String text = "Void: ON";
        int color = 0xFFAA00FF; // purple
        gfx.m_280056_(font, text, x, y, color, true);
    }
}
