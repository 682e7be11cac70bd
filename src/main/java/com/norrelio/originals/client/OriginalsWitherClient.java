/*
 * Mirrors three server-sent values: a cooldown and an active window, both in ticks, plus a bonus
 * percent. Both timers count down by one per client end-of-tick while m_91104_ is false. The bonus
 * is cleared only when the window counts down to zero here, or replaced by the next
 * acceptServerState call.
 */
package com.norrelio.originals.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public final class OriginalsWitherClient {
    private static int cooldownTicks;
    private static int windowTicks;
    private static int bonusPercent;

    private OriginalsWitherClient() {
    }

    /**
     * All three are clamped to at least 0, so a negative window reads as inactive.
     */
    public static void acceptServerState(int cooldown, int window, int bonus) {
        cooldownTicks = Math.max(0, cooldown);
        windowTicks = Math.max(0, window);
        bonusPercent = Math.max(0, bonus);
    }

    public static boolean isCooldownActive() {
        return cooldownTicks > 0;
    }

    public static boolean isActive() {
        return windowTicks > 0;
    }

    public static int getCooldownSeconds() {
        return (cooldownTicks + 20 - 1) / 20;
    }

    public static int getWindowSeconds() {
        // Rounds up: 41 ticks give (41 + 19) / 20 = 3 seconds.
        return (windowTicks + 20 - 1) / 20;
    }

    public static int getBonusPercent() {
        return bonusPercent;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (Minecraft.m_91087_().m_91104_()) {
            return;
        }

        if (cooldownTicks > 0) {
            cooldownTicks--;
        }

        if (windowTicks > 0) {
            windowTicks--;
            // The bonus is cleared only on the step that reaches zero; a window of 0 sent with a
            // bonus of 50 leaves 50 in place until the next update.
            if (windowTicks == 0) {
                bonusPercent = 0;
            }
        }
    }
}
