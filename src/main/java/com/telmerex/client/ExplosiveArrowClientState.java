/*
 * Draws "Explosive Arrow: Primed" in red while the primed flag is true. The flag changes only
 * through setPrimed; there is no timer or tick handler here, so the line stays until a caller
 * clears it.
 */
package com.telmerex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public final class ExplosiveArrowClientState {
    private ExplosiveArrowClientState() {}

    private static boolean primed = false;

    public static void setPrimed(boolean v) { primed = v; }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (!primed) return;

        GuiGraphics gfx = event.getGuiGraphics();
        int x = 10;

        // Keep this above the skill cooldown panel
        int activeLines = SkillCooldownClient.getActiveCooldownLines();
        int baseY = event.getWindow().m_85446_()
                - 16
                - activeLines * 12
                - 10;
        // The line sits 12 pixels above baseY, the lowest of the overlay rows, and shifts up with
        // each active cooldown line.
        int y = baseY - 12;

        gfx.m_280056_(Minecraft.m_91087_().f_91062_, "Explosive Arrow: Primed", x, y, 0xFFFF3333, true);
    }
}
