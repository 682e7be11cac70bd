/*
 * Caches Hope state from the server: an active flag, a cooldown, an armor bonus with its duration,
 * and an immobilized duration in ticks. acceptServerState replaces every field, clamping numbers
 * at zero, and reset routes through it. Each END-phase client tick lowers the three durations by
 * one and clears the armor bonus once its duration runs out.
 */
package com.norrelio.originals.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public final class OriginalsHopeClient {
    private static boolean active;
    private static int cooldownTicks;
    private static int armorBonus;
    private static int armorTicks;
    private static int immobilizedTicks;

    private OriginalsHopeClient() {
    }

    public static void acceptServerState(boolean activeNow, int cooldownNow, int armorBonusNow, int armorTicksNow, int immobilizedNow) {
        active = activeNow;
        cooldownTicks = Math.max(0, cooldownNow);
        armorBonus = Math.max(0, armorBonusNow);
        armorTicks = Math.max(0, armorTicksNow);
        immobilizedTicks = Math.max(0, immobilizedNow);
    }

    public static void reset() {
        acceptServerState(false, 0, 0, 0, 0);
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isCooldownActive() {
        return cooldownTicks > 0;
    }

    public static boolean isArmorActive() {
        return armorBonus > 0 && armorTicks > 0;
    }

    public static boolean isImmobilized() {
        return immobilizedTicks > 0;
    }

    public static int getCooldownSeconds() {
        // Floored at 1, so these three seconds getters report at least 1 even at 0 ticks; 25 ticks
        // reads 44 / 20 = 2.
        return Math.max(1, (cooldownTicks + 19) / 20);
    }

    public static int getArmorSeconds() {
        return Math.max(1, (armorTicks + 19) / 20);
    }

    public static int getImmobilizedSeconds() {
        return Math.max(1, (immobilizedTicks + 19) / 20);
    }

    public static int getArmorBonus() {
        return armorBonus;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (cooldownTicks > 0) {
            cooldownTicks--;
        }
        if (armorTicks > 0) {
            armorTicks--;
        }
        if (immobilizedTicks > 0) {
            immobilizedTicks--;
        }
        // Ties the bonus to its timer: once armorTicks hits 0 the bonus is dropped, so a bonus
        // sent with 0 ticks is cleared on the next tick.
        if (armorTicks <= 0) {
            armorTicks = 0;
            armorBonus = 0;
        }
        if (immobilizedTicks <= 0) {
            immobilizedTicks = 0;
        }
    }
}
