/*
 * Mirrors a Fury bonus and its remaining duration: acceptServerState stores both clamped at zero,
 * and the client tick counts the duration down on every END phase and wipes the bonus once it
 * reaches zero. isActive needs both a positive bonus and time left, and getBonusDamage returns 0
 * whenever isActive is false.
 */
package com.norrelio.originals.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public final class OriginalsFuryClient {
    private static float bonusDamage;
    private static int remainingTicks;

    private OriginalsFuryClient() {
    }

    public static void acceptServerState(float bonus, int ticks) {
        bonusDamage = Math.max(0.0F, bonus);
        remainingTicks = Math.max(0, ticks);
    }

    public static void reset() {
        acceptServerState(0.0F, 0);
    }

    public static boolean isActive() {
        return bonusDamage > 0.0F && remainingTicks > 0;
    }

    public static float getBonusDamage() {
        return isActive() ? bonusDamage : 0.0F;
    }

    public static int getRemainingSeconds() {
        // Never below 1: 0 ticks still reads 1 second, and 30 ticks reads 49 / 20 = 2.
        return Math.max(1, (remainingTicks + 19) / 20);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (remainingTicks > 0) {
            remainingTicks--;
        }
        if (remainingTicks <= 0) {
            remainingTicks = 0;
            bonusDamage = 0.0F;
        }
    }
}
