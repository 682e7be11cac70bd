/*
 * Mirrors the snare ability's cooldown, active time and primed flag from the server. Each client
 * tick the two timers are counted down locally until the next update. Callers read the state
 * through the boolean and seconds getters.
 */
package com.norrelio.originals.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class OriginalsSnareClient {
    private static int cooldownTicks;
    private static int activeTicks;
    private static boolean primed;

    private OriginalsSnareClient() {
    }

    /**
     * Negative timers are clamped to zero; the primed flag is taken as sent and is never changed
     * by the tick handler.
     */
    public static void acceptServerState(int cooldown, int active, boolean primedNow) {
        cooldownTicks = Math.max(0, cooldown);
        activeTicks = Math.max(0, active);
        primed = primedNow;
    }

    public static boolean isCooldownActive() {
        return cooldownTicks > 0;
    }

    public static boolean isActive() {
        return activeTicks > 0;
    }

    public static boolean isPrimed() {
        return primed;
    }

    /**
     * Ticks to seconds, rounded up, so a final partial second still shows as 1.
     */
    public static int getCooldownSeconds() {
        return (cooldownTicks + 19) / 20;
    }

    public static int getActiveSeconds() {
        return (activeTicks + 19) / 20;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each timer drops once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Timers freeze while m_91104_ returns true.
        if (Minecraft.m_91087_().m_91104_()) {
            return;
        }

        if (cooldownTicks > 0) {
            cooldownTicks--;
        }
        if (activeTicks > 0) {
            activeTicks--;
        }
    }
}
