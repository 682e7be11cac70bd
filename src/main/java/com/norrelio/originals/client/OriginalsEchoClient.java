/*
 * Mirrors Echo state from the server on the client. acceptServerState overwrites every field at
 * once, clamping the five tick counters at zero and distortion into 0..MAX_DISTORTION, while the
 * four flags are stored as given. The END-phase client tick then lowers each tick counter by one
 * on its own, so between server updates the cooldown and out-of-range readings keep falling
 * locally, while the flags and distortion change only on the next server update or reset. Each
 * seconds getter rounds its counter up to whole seconds.
 */
package com.norrelio.originals.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side cached state for Echo: Projectional Leap, Swap, attack and
 * Proliferate cooldowns, Distortion stacks, Relay mode and the active echo.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public final class OriginalsEchoClient {
    /**
     * Upper bound applied in acceptServerState; the client never holds more distortion than this.
     */
    private static final int MAX_DISTORTION = 3;
    private static int projectionalLeapCooldownTicks;
    private static int swapCooldownTicks;
    private static int attackCooldownTicks;
    private static int proliferateCooldownTicks;
    /**
     * Counts down like the cooldowns and is read by isActiveEchoOutOfRange and its seconds getter,
     * apart from the activeEchoPresent flag.
     */
    private static int activeEchoOutOfRangeTicks;
    private static int distortion;
    private static boolean switcherooMode;
    private static boolean relayActive;
    private static boolean proliferateActive;
    private static boolean activeEchoPresent;

    private OriginalsEchoClient() {
    }

    public static void acceptServerState(
            int projectionalLeapCooldown,
            int swapCooldown,
            int attackCooldown,
            int proliferateCooldown,
            int activeEchoOutOfRange,
            int distortionValue,
            boolean switcherooActive,
            boolean relayEnabled,
            boolean proliferateEnabled,
            boolean hasActiveEcho
    ) {
        projectionalLeapCooldownTicks = Math.max(0, projectionalLeapCooldown);
        swapCooldownTicks = Math.max(0, swapCooldown);
        attackCooldownTicks = Math.max(0, attackCooldown);
        proliferateCooldownTicks = Math.max(0, proliferateCooldown);
        activeEchoOutOfRangeTicks = Math.max(0, activeEchoOutOfRange);
        // Clamped on both sides: -1 becomes 0 and 5 becomes MAX_DISTORTION, which is 3.
        distortion = Math.max(0, Math.min(MAX_DISTORTION, distortionValue));
        switcherooMode = switcherooActive;
        relayActive = relayEnabled;
        proliferateActive = proliferateEnabled;
        activeEchoPresent = hasActiveEcho;
    }

    public static void reset() {
        // Goes through acceptServerState so the same clamps apply and every counter and flag
        // returns to zero or false in one call.
        acceptServerState(0, 0, 0, 0, 0, 0, false, false, false, false);
    }

    public static boolean isProjectionalLeapCooldownActive() {
        return projectionalLeapCooldownTicks > 0;
    }

    public static int getProjectionalLeapCooldownSeconds() {
        // Rounds up: 1 to 20 ticks read as 1 second, 21 to 40 as 2, and 0 as 0; every other
        // seconds getter in this class uses the same formula.
        return (projectionalLeapCooldownTicks + 19) / 20;
    }

    public static boolean isSwapCooldownActive() {
        return swapCooldownTicks > 0;
    }

    public static int getSwapCooldownSeconds() {
        return (swapCooldownTicks + 19) / 20;
    }

    public static boolean isAttackCooldownActive() {
        return attackCooldownTicks > 0;
    }

    public static int getAttackCooldownSeconds() {
        return (attackCooldownTicks + 19) / 20;
    }

    public static int getDistortion() {
        return distortion;
    }

    public static boolean isSwitcherooMode() {
        return switcherooMode;
    }

    public static boolean isRelayActive() {
        return relayActive;
    }

    public static boolean isProliferateActive() {
        return proliferateActive;
    }

    public static boolean isProliferateCooldownActive() {
        return proliferateCooldownTicks > 0;
    }

    public static int getProliferateCooldownSeconds() {
        return (proliferateCooldownTicks + 19) / 20;
    }

    public static boolean hasActiveEcho() {
        return activeEchoPresent;
    }

    public static boolean isActiveEchoOutOfRange() {
        return activeEchoOutOfRangeTicks > 0;
    }

    public static int getActiveEchoOutOfRangeSeconds() {
        return (activeEchoOutOfRangeTicks + 19) / 20;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // No counter moves on a tick where m_91104_() on the Minecraft instance returns true, so
        // every reading holds its value then.
        if (Minecraft.m_91087_().m_91104_()) {
            return;
        }
        // Each counter decrements independently and stops at zero, so none goes negative between
        // server updates.
        if (projectionalLeapCooldownTicks > 0) {
            projectionalLeapCooldownTicks--;
        }
        if (swapCooldownTicks > 0) {
            swapCooldownTicks--;
        }
        if (attackCooldownTicks > 0) {
            attackCooldownTicks--;
        }
        if (proliferateCooldownTicks > 0) {
            proliferateCooldownTicks--;
        }
        if (activeEchoOutOfRangeTicks > 0) {
            activeEchoOutOfRangeTicks--;
        }
    }
}
