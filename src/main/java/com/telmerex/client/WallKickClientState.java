package com.telmerex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class WallKickClientState {
    private static int ticks = 0;

    private WallKickClientState() {}

    public static void set(int wallKickTicks) {
        // A negative input stores 0, which hides the line at once.
        ticks = Math.max(0, wallKickTicks);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so one tick is removed per client tick instead of two.
        if (event.phase != TickEvent.Phase.END) return;
        if (Minecraft.m_91087_().m_91104_()) return;
        if (ticks > 0) {
            ticks--;
        }
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (ticks <= 0) return;

        GuiGraphics gfx = event.getGuiGraphics();
        int margin = 10;
        int x = margin;
        int activeLines = SkillCooldownClient.getActiveCooldownLines();
        int y = event.getWindow().m_85446_() - 16 - activeLines * 12 - margin;
        y -= 24; // Wall Kick row above cooldowns
        // Rounds up to whole seconds at 20 ticks each: 21 ticks shows 2s, 20 ticks shows 1s, and 1
        // tick shows 1s.
        int seconds = (ticks + 19) / 20;
        gfx.m_280056_(
            Minecraft.m_91087_().f_91062_,
            "Wall Kick: " + seconds + "s",
            x, y, 0xFFAAAAFF, true
        );
    }
}
