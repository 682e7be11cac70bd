/*
 * Counts down an invulnerability timer once per client tick. While the timer is positive, the
 * class draws the remaining time in seconds with one decimal place, and isActive reports true. set
 * overwrites the timer rather than adding to it, and negative values become 0.
 */
package com.telmerex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public final class EvadeClientState {
    private EvadeClientState() {}

    private static int invulnTicks = 0;

    public static void set(int inv) { invulnTicks = Math.max(0, inv); }

    public static boolean isActive() { return invulnTicks > 0; }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Ticks where mc.m_91104_() returns true leave the timer unchanged.
        if (mc.m_91104_()) return;

        if (invulnTicks > 0) invulnTicks--;
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (invulnTicks <= 0) return;

        GuiGraphics gfx = event.getGuiGraphics();
        int x = 10;
        int activeLines = SkillCooldownClient.getActiveCooldownLines();
        int baseY = event.getWindow().m_85446_() - 16 - activeLines * 12 - 10;
        int y = baseY - 12;

        // Ticks become seconds at 20 per second: 30 ticks shows "Evade: 1.5s".
        float seconds = invulnTicks / 20f;
        // String.format uses the default locale here, so the decimal mark can be a comma on some
        // systems.
        String txt = String.format("Evade: %.1fs", seconds);

        gfx.m_280056_(Minecraft.m_91087_().f_91062_, txt, x, y, 0xFFFFDD44, true);
    }
}
