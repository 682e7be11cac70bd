/*
 * Mirrors the server's silent-takedown state on the client and acts on it. acceptServerState
 * overwrites the window, stealth and bonus values, then onClientTick counts both timers down
 * locally until the next update. A separate set of player ids, filled through setStealthed,
 * decides which players onRenderPlayer hides. While the local stealth timer runs, an attack input
 * sends a break-stealth packet to the server; reset clears the timers and the set together.
 */
package com.norrelio.originals.client;

import com.norrelio.originals.network.BreakSilentTakedownAttackC2S;
import com.norrelio.originals.network.OriginalsNetwork;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class OriginalsSilentTakedownClient {
    /**
     * Remaining window time in ticks; set from the server, lowered by one per counted client tick
     * and never below zero.
     */
    private static int windowTicks;
    private static int stealthTicks;
    private static boolean bonusReady;
    /**
     * Ids of players to hide; held in a concurrent set so adds and removes from other threads do
     * not corrupt it while rendering reads it.
     */
    private static final Set<UUID> STEALTHED_PLAYERS = ConcurrentHashMap.newKeySet();

    private OriginalsSilentTakedownClient() {}

    /**
     * Negative inputs are clamped to zero, so every "is active" check below holds only for a
     * positive remaining time.
     */
    public static void acceptServerState(int window, int stealth, boolean bonusQueued) {
        windowTicks = Math.max(0, window);
        stealthTicks = Math.max(0, stealth);
        bonusReady = bonusQueued;
    }

    public static boolean isWindowActive() { return windowTicks > 0; }
    /**
     * Converts ticks to whole seconds, rounded up: 21 ticks gives 40 / 20 = 2, 20 gives 1, 0 gives
     * 0.
     */
    public static int getWindowSeconds() { return (windowTicks + 19) / 20; }
    public static boolean isStealthedLocal() { return stealthTicks > 0; }
    public static int getStealthSeconds() { return (stealthTicks + 19) / 20; }
    public static boolean isBonusReady() { return bonusReady; }

    /**
     * A null id is ignored; adding an id already present or removing one that is absent leaves the
     * set unchanged.
     */
    public static void setStealthed(UUID playerId, boolean active) {
        if (playerId == null) return;
        if (active) STEALTHED_PLAYERS.add(playerId);
        else STEALTHED_PLAYERS.remove(playerId);
    }

    public static void reset() {
        windowTicks = 0;
        stealthTicks = 0;
        bonusReady = false;
        STEALTHED_PLAYERS.clear();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in both phases, so filtering to END makes each timer drop once per
        // tick, not twice.
        if (event.phase != TickEvent.Phase.END) return;
        // No countdown on ticks where m_91104_ is true, so the timers hold their value through
        // those ticks.
        if (Minecraft.m_91087_().m_91104_()) return;
        if (windowTicks > 0) windowTicks--;
        if (stealthTicks > 0) stealthTicks--;
    }

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        if (event.getEntity() == null) return;
        // Cancelling the pre-render event skips drawing this player for the frame.
        if (STEALTHED_PLAYERS.contains(event.getEntity().m_20148_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onAttackInput(InputEvent.InteractionKeyMappingTriggered event) {
        // Only attack inputs, and only while the local stealth timer is positive, send the packet;
        // the input itself is not cancelled.
        if (!event.isAttack()) return;
        if (!isStealthedLocal()) return;
        OriginalsNetwork.CHANNEL.sendToServer(new BreakSilentTakedownAttackC2S());
    }
}
