/*
 * Holds a marked target's name and a tick countdown received through set, and counts the countdown
 * down on unpaused client ticks. It draws "Marked: name (Ns)" above the cooldown list while both
 * the name and the countdown are present.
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
public final class MarkedForDeathClientState {
    private static String targetName;
    private static int ticks;

    private MarkedForDeathClientState() {}

    public static void set(String name, int remainingTicks) {
        // Null or blank names are stored as null, and a zero or negative count also clears the
        // name, so the overlay hides.
        targetName = name == null || name.isBlank() ? null : name;
        ticks = Math.max(0, remainingTicks);
        if (ticks == 0) {
            targetName = null;
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (Minecraft.m_91087_().m_91104_()) {
            return;
        }
        if (ticks > 0) {
            ticks--;
        }
        // Clears the name once the countdown hits zero, so a later set must supply the name again.
        if (ticks == 0) {
            targetName = null;
        }
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (ticks <= 0 || targetName == null) {
            return;
        }
        GuiGraphics gfx = event.getGuiGraphics();
        int x = 10;
        int offset = 24;
        int lines = SkillCooldownClient.getActiveCooldownLines();
        int safeY = event.getWindow().m_85446_() - 16 - (lines * 12) - 10;
        int y = safeY - offset;
        // Rounds up to whole seconds: 21 ticks gives 40 / 20 = 2, 20 ticks gives 1, and a single
        // tick still shows 1s.
        int seconds = (ticks + 19) / 20;
        String label = "Marked: " + targetName + " (" + seconds + "s)";
        gfx.m_280056_(Minecraft.m_91087_().f_91062_, label, x, y, 0xFFCC3344, true);
    }
}
