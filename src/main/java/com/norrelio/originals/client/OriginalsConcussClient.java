/*
 * Caches the Concuss state the server pushes: each acceptServerState call overwrites the free-cast
 * count and the active flag, and isActive and getFreeCasts read them back, with no countdown kept
 * on the client.
 */
package com.norrelio.originals.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side cached state for Concuss.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public final class OriginalsConcussClient {
    private static int freeCasts;
    private static boolean active;

    private OriginalsConcussClient() {
    }

    public static void acceptServerState(int remainingWindowTicks, int remainingFreeCasts, boolean activeNow) {
        // Negative counts clamp to 0, e.g. -2 is stored as 0, so isActive then returns false even
        // if activeNow was true.
        freeCasts = Math.max(0, remainingFreeCasts);
        active = activeNow;
    }

    public static boolean isActive() {
        return active && freeCasts > 0;
    }

    public static int getFreeCasts() {
        return freeCasts;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (Minecraft.m_91087_().m_91104_()) {
            return;
        }
    }
}
