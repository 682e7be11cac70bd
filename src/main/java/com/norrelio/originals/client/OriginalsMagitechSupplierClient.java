/*
 * Mirrors a placed count and an active timer from the server. The client tick runs the timer down
 * and clears the count once the timer is exhausted, so both reach zero together without waiting
 * for another sync.
 */
package com.norrelio.originals.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class OriginalsMagitechSupplierClient {
    private static int placedCount;
    private static int activeTicks;

    private OriginalsMagitechSupplierClient() {
    }

    public static void acceptServerState(int count, int active) {
        placedCount = Math.max(0, count);
        activeTicks = Math.max(0, active);
    }

    public static int getPlacedCount() {
        return placedCount;
    }

    public static int getActiveSeconds() {
        return (activeTicks + 19) / 20;
    }

    public static boolean isActive() {
        // Both must be positive; a count with no time left reads as inactive.
        return placedCount > 0 && activeTicks > 0;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91104_()) {
            return;
        }

        if (activeTicks > 0) {
            activeTicks--;
        }
        // This also runs when the timer was already 0, so a sync of count 4 with active 0 is
        // cleared on the next tick.
        if (activeTicks <= 0) {
            placedCount = 0;
        }
    }
}
