/*
 * Mirrors the survivor ability from the server: thrill stacks, an active timer, a predator timer
 * and a victim entity id. The two timers count down each client tick. The victim id is kept only
 * while at least one timer runs and becomes -1 otherwise.
 */
package com.norrelio.originals.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class OriginalsSurvivorClient {
    private static int thrill;
    private static int activeTicks;
    private static int predatorTicks;
    /**
     * -1 means no victim; hasVictim treats any id of 0 or more as present.
     */
    private static int victimEntityId = -1;

    private OriginalsSurvivorClient() {}

    public static void acceptServerState(int thrillStacks, int active, int predator, int victimId) {
        thrill = Math.max(0, thrillStacks);
        activeTicks = Math.max(0, active);
        predatorTicks = Math.max(0, predator);
        // The victim is dropped at once if neither timer is positive. Example: active 0, predator
        // 30, victim 7 keeps 7; active 0, predator 0 gives -1.
        victimEntityId = (activeTicks <= 0 && predatorTicks <= 0) ? -1 : victimId;
    }

    /**
     * This ability reports no cooldown: the flag is always false and the seconds value always 0.
     */
    public static boolean isCooldownActive() { return false; }
    public static boolean isActive() { return activeTicks > 0 || predatorTicks > 0; }
    public static boolean isPredatorMode() { return predatorTicks > 0; }
    public static boolean hasVictim() { return victimEntityId >= 0; }
    public static int getStackCount() { return thrill; }
    public static int getCooldownSeconds() { return 0; }
    public static int getActiveSeconds() { return (activeTicks + 19) / 20; }
    public static int getPredatorSeconds() { return (predatorTicks + 19) / 20; }

    public static int getThrill() { return thrill; }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (Minecraft.m_91087_().m_91104_()) return;
        if (activeTicks > 0) activeTicks--;
        if (predatorTicks > 0) predatorTicks--;
        // Once both timers reach zero, the victim clears on the same tick. The predator 30 example
        // loses its victim after 30 counted ticks.
        if (activeTicks <= 0 && predatorTicks <= 0) victimEntityId = -1;
    }
}
