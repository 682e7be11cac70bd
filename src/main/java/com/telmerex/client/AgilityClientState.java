/*
 * Keeps a client-side Agility timer in ticks, lowers it once per client tick, and draws the
 * remaining seconds above the skill cooldown list while it is positive.
 */
package com.telmerex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class AgilityClientState {
    private AgilityClientState() {}
    private static int ticks = 0;

    /**
     * Negative input is clamped to 0, which hides the overlay.
     */
    public static void setTicks(int t) { ticks = Math.max(0, t); }
    public static boolean isActive() { return ticks > 0; }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so the timer drops by one per client tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // When mc.m_91104_() is true the countdown is skipped and the remaining time is kept.
        if (mc.m_91104_()) return;
        if (ticks > 0) {
            ticks--;
        }
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (ticks <= 0) return;
        GuiGraphics gfx = event.getGuiGraphics();
        // 36px above the cooldown list
        int x = 10;
        int lines = SkillCooldownClient.getActiveCooldownLines();
        // The cooldown list takes 12px per active line; with a height of 240 and 2 lines, safeY =
        // 240-16-24-10 = 190, so this text sits at y = 154.
        final int safeY = event.getWindow().m_85446_() - 16 - (lines * 12) - 10; // 10px bottom margin
        int y = (safeY - 36);
        // Rounds up to whole seconds: 21 ticks shows 2s, 20 shows 1s and 1 shows 1s.
        int seconds = (ticks + 19) / 20;
        String text = "Agility: " + seconds + "s";
        gfx.m_280056_(Minecraft.m_91087_().f_91062_, text, x, y, 0xFF77BBFF, true);
    }
}
