/*
 * Shows the Deflection charge count whenever Skill.DEFLECTION is in any of the three slots, even
 * when the count is zero. setCharges is the only way to change the count; nothing here counts it
 * down or resets it.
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
public final class DeflectionClientState {
    private DeflectionClientState() {}

    private static int charges = 0;

    public static void setCharges(int c) {
        // The count is clamped to 0..3: setCharges(-1) stores 0 and setCharges(7) stores 3.
        charges = Math.max(0, Math.min(3, c));
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        boolean equipped =
                ClientSkills.getActive1() == Skill.DEFLECTION
                        || ClientSkills.getActive2() == Skill.DEFLECTION
                        || ClientSkills.getActive3() == Skill.DEFLECTION;
        if (!equipped) return;

        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;

        GuiGraphics gfx = event.getGuiGraphics();
        int x = 10;
        int activeLines = SkillCooldownClient.getActiveCooldownLines();
        int baseY = event.getWindow().m_85446_() - 16 - activeLines * 12 - 10;
        // Sitting 24 above baseY puts this line one 12-pixel row below the lines drawn 36 above
        // it.
        int y = baseY - 24;

        gfx.m_280056_(font, "Deflection: " + charges, x, y, 0xFF55AAAA, true);
    }
}
