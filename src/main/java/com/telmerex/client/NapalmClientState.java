/*
 * Draws "Napalm Shot: Primed" above the cooldown list whenever the last setPrimed call passed
 * true. The flag alone decides this, and no equipped-skill check is made.
 */
package com.telmerex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class NapalmClientState {
    private static boolean primed;

    private NapalmClientState() {}

    public static void setPrimed(boolean value) {
        primed = value;
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (!primed) {
            return;
        }
        GuiGraphics gfx = event.getGuiGraphics();
        int x = 10;
        // Offset 0 leaves the text on the safe line itself, which reserves 12 pixels per cooldown
        // row plus 10 more above the 16-pixel bottom margin.
        int offset = 0;
        int lines = SkillCooldownClient.getActiveCooldownLines();
        int safeY = event.getWindow().m_85446_() - 16 - (lines * 12) - 10;
        int y = safeY - offset;
        Minecraft mc = Minecraft.m_91087_();
        gfx.m_280056_(mc.f_91062_, "Napalm Shot: Primed", x, y, 0xFFFF9933, true);
    }
}
