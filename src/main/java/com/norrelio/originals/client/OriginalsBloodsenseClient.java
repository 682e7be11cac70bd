/*
 * Client copy of the Bloodsense timers, the marked target's entity id, attack-speed stacks and a
 * combo window. The server sets all of these through acceptServerState. Between updates,
 * onClientTick counts each tick timer down by one at the end of every unpaused client tick, so the
 * shown seconds keep falling without fresh packets.
 */
package com.norrelio.originals.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public final class OriginalsBloodsenseClient {
    private static int cooldownTicks;
    private static int activeTicks;
    private static int targetEntityId = -1;
    private static int attackSpeedStacks;
    private static int comboWindowTicks;

    private OriginalsBloodsenseClient() {
    }

    /**
     * Timers and stacks clamp to zero, while the target id is kept as given; -1 is the value the
     * tick handler writes once the effect is inactive.
     */
    public static void acceptServerState(int cooldown, int active, int targetId, int stacks, int comboTicks) {
        cooldownTicks = Math.max(0, cooldown);
        activeTicks = Math.max(0, active);
        targetEntityId = targetId;
        attackSpeedStacks = Math.max(0, stacks);
        comboWindowTicks = Math.max(0, comboTicks);
    }

    public static boolean isCooldownActive() {
        return cooldownTicks > 0;
    }

    public static boolean isActive() {
        return activeTicks > 0;
    }

    /**
     * Rounds ticks up to whole seconds at 20 ticks per second, so 1 tick shows 1 and 21 ticks show
     * 2; the other second getters use the same rule.
     */
    public static int getCooldownSeconds() {
        return (cooldownTicks + 19) / 20;
    }

    public static int getActiveSeconds() {
        return (activeTicks + 19) / 20;
    }

    public static int getTargetEntityId() {
        return targetEntityId;
    }

    public static int getAttackSpeedStacks() {
        return attackSpeedStacks;
    }

    public static int getComboWindowSeconds() {
        return (comboWindowTicks + 19) / 20;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Counts down once per tick on the END phase only, and not while the game is paused.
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
        if (activeTicks > 0) {
            activeTicks--;
        }
        if (comboWindowTicks > 0) {
            comboWindowTicks--;
        }
        // Once the active timer reaches zero, the target, stacks and combo window clear together,
        // even if the server sent them as nonzero.
        if (activeTicks <= 0) {
            targetEntityId = -1;
            attackSpeedStacks = 0;
            comboWindowTicks = 0;
        }
    }
}
