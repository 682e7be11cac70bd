/*
 * Client-side countdown of an illusion effect: set() starts it from a tick count, each client tick
 * in its END phase lowers it by one, and isActive() is true while any ticks remain.
 */
package com.telmerex.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public final class IllusionClientState {
    private IllusionClientState() {}

    private static int activeTicks = 0;

    /**
     * Negative counts are clamped to 0, so set(-5) ends the effect at once.
     */
    public static void set(int ticks) { activeTicks = Math.max(0, ticks); }

    public static boolean isActive() { return activeTicks > 0; }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Ticks on which mc.m_91104_() is true do not count down.
        if (mc.m_91104_()) return;

        if (activeTicks > 0) activeTicks--;
    }
}
