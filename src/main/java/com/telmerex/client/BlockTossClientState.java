/*
 * Shows a Block Toss: Holding line above the skill cooldown list while a flag is on and Block Toss
 * sits in one of the three active skill slots. There is no tick handler here, so the flag changes
 * only through setHolding.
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
public final class BlockTossClientState {
    private BlockTossClientState() {}
    private static boolean holding = false;

    public static void setHolding(boolean value) { holding = value; }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // The slot check runs on every render, so moving Block Toss out of the slots hides the
        // line even while holding stays true.
        boolean has = ClientSkills.getActive1() == Skill.BLOCK_TOSS
                || ClientSkills.getActive2() == Skill.BLOCK_TOSS
                || ClientSkills.getActive3() == Skill.BLOCK_TOSS;
        if (!has || !holding) return;
        Font font = Minecraft.m_91087_().f_91062_;
        GuiGraphics gfx = event.getGuiGraphics();
        // 48px above the cooldown list
        int x = 10;
        int lines = SkillCooldownClient.getActiveCooldownLines();
        final int safeY = event.getWindow().m_85446_() - 16 - (lines * 12) - 10;
        // 48px places this line between Agility at 36 and Barrage at 60.
        int y = (safeY - 48);
        String text = "Block Toss: Holding";
        gfx.m_280056_(font, text, x, y, 0xFF55FFAA, true);
    }
}
