/*
 * Counts consecutive client ticks in which the local player is airborne, and turns that count into
 * a capped level that other code can read. Counting happens only for the NINJA class with a
 * nonzero equipped slot. Any tick that fails a condition resets the count to zero, so only an
 * unbroken airborne stretch builds a level.
 */
package com.norrelio.originals.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class OriginalsSmoothLandingClient {
    /**
     * Each level takes this many airborne ticks to fill.
     */
    private static final int TICKS_PER_LEVEL = 16;
    private static final int MAX_SPEED_LEVEL = 4;

    private static int airborneTicks;
    private static boolean airborne;

    private OriginalsSmoothLandingClient() {
    }

    public static void reset() {
        airborneTicks = 0;
        airborne = false;
    }

    public static boolean isTrackingAirborne() {
        return airborne;
    }

    /**
     * Integer division, then a cap. For example, 40 ticks gives level 2, and 80 ticks would give 5
     * but is capped at 4.
     */
    public static int getQueuedLevel() {
        return Math.min(MAX_SPEED_LEVEL, airborneTicks / TICKS_PER_LEVEL);
    }

    /**
     * Progress toward the next level; 40 ticks gives 8. The count keeps growing past the cap, so
     * this still cycles at level 4.
     */
    public static int getTicksIntoCurrentLevel() {
        return airborneTicks % TICKS_PER_LEVEL;
    }

    public static int getTicksPerLevel() {
        return TICKS_PER_LEVEL;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            // With no local player there is nothing to track, so any stale count is cleared.
            reset();
            return;
        }

        // The class check ignores letter case; a null raw class fails equalsIgnoreCase and resets.
        if (!"NINJA".equalsIgnoreCase(OriginalsClientState.getRawClass())
                || OriginalsClientState.getSmoothLandingEquippedSlot() == 0) {
            reset();
            return;
        }

        // Every one of these player states must be false for the tick to count; any true value
        // ends the airborne run.
        boolean eligibleAirborne = !player.m_20096_()
                && !player.m_20069_()
                && !player.m_20077_()
                && !player.m_6147_()
                && !player.m_150110_().f_35935_
                && !player.m_21255_()
                && !player.m_20159_();
        if (!eligibleAirborne) {
            reset();
            return;
        }

        // Unlike the other timers in this package, this runs on every END tick, with no m_91104_
        // check.
        airborne = true;
        airborneTicks++;
    }
}
