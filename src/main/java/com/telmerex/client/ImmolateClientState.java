/*
 * Keeps a client-side on/off flag for Immolate. After each GUI overlay pass, it draws an
 * "Immolate: ON" label above the cooldown list while the flag is set and IMMOLATE sits in one of
 * the three active slots reported by ClientSkills.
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
public final class ImmolateClientState {
    private static boolean active;

    private ImmolateClientState() {}

    public static void setActive(boolean value) {
        active = value;
    }

    public static boolean isActive() {
        return active;
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        Skill active1 = ClientSkills.getActive1();
        Skill active2 = ClientSkills.getActive2();
        Skill active3 = ClientSkills.getActive3();
        // Both conditions must hold, so setting the flag alone draws nothing while the skill is
        // not equipped.
        boolean equipped = active1 == Skill.IMMOLATE || active2 == Skill.IMMOLATE || active3 == Skill.IMMOLATE;
        if (!equipped || !active) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        GuiGraphics gfx = event.getGuiGraphics();
        int x = 10;
        int offset = 0;
        int lines = SkillCooldownClient.getActiveCooldownLines();
        // Reserves 12 pixels per active cooldown row plus a 10-pixel gap above the 16-pixel bottom
        // margin: with m_85446_ at 240 and 2 rows, 240 - 16 - 24 - 10 = 190.
        int safeY = event.getWindow().m_85446_() - 16 - (lines * 12) - 10;
        int y = safeY - offset;
        gfx.m_280056_(font, "Immolate: ON", x, y, 0xFFFF6600, true);
    }
}
