/*
 * Client copy of the Chosen ability cooldown, set by the server and counted down by one at the end
 * of each unpaused client tick, plus an active flag.
 */
package com.norrelio.originals.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public final class OriginalsChosenClient {
    private static int cooldownTicks;
    private static boolean active;

    private OriginalsChosenClient() {
    }

    public static void acceptServerState(int cooldown) {
        cooldownTicks = Math.max(0, cooldown);
    }

    public static boolean isCooldownActive() {
        return cooldownTicks > 0;
    }

    /**
     * Rounds up, so 1 to 20 ticks show 1 second and 0 shows 0.
     */
    public static int getCooldownSeconds() {
        return (cooldownTicks + 19) / 20;
    }

    /**
     * Neither acceptServerState nor the tick handler touches this flag, so it keeps whatever the
     * caller last set.
     */
    public static void setActive(boolean value) {
        active = value;
    }

    public static boolean isActive() {
        return active;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.m_91104_()) {
            return;
        }
        if (cooldownTicks > 0) {
            cooldownTicks--;
        }
    }
}
