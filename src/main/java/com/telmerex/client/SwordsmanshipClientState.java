/*
 * Keeps the client's Swordsmanship charge count and draws it as a green line in the bottom-left
 * HUD whenever Swordsmanship sits in any of the three active skill slots. setCharges stores the
 * count clamped to 0–3, and each post-overlay render event reads it. The line sits one 12-pixel
 * row above the base row, which the cooldown lines push up.
 */
package com.telmerex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class SwordsmanshipClientState {
    private static int charges = 0;

    private SwordsmanshipClientState() {}

    public static void setCharges(int value) {
        // Clamps into 0..3: a value of 5 stores 3, and -2 stores 0.
        charges = Math.max(0, Math.min(3, value));
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        boolean hasSwordsmanship = ClientSkills.getActive1() == com.telmerex.common.Skill.SWORDSMANSHIP
                || ClientSkills.getActive2() == com.telmerex.common.Skill.SWORDSMANSHIP
                || ClientSkills.getActive3() == com.telmerex.common.Skill.SWORDSMANSHIP;

        if (!hasSwordsmanship) {
            return;
        }

        Font font = Minecraft.m_91087_().f_91062_;
        GuiGraphics gfx = event.getGuiGraphics();
        
        int margin = 10;
        int x = margin;
        int activeLines = SkillCooldownClient.getActiveCooldownLines();
        // The base row rises 12 pixels per active cooldown line. With 240 from the window call and
        // 2 lines, y is 240 - 16 - 24 - 10 = 190.
        int y = event.getWindow().m_85446_() - 16 - activeLines * 12 - margin;
        // Void draws on the base row, and Wall Kick and Wolf's Fury draw 24 and 36 pixels above
        // it, so this 12 keeps the rows apart. In the example above the text lands at 178.
        y -= 12; // Row above cooldowns

        String text = "Swordsmanship: " + charges;
        int color = 0xFF55FF55; // green
        gfx.m_280056_(font, text, x, y, color, true);
    }
}
