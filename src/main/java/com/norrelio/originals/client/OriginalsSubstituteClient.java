/*
 * Mirrors the substitute ability's cooldown, primed and stealth timers from the server, counting
 * them down each client tick. It hides the players whose ids are in a shared set. While primed it
 * cancels every interaction input. Otherwise, an attack made while the local stealth timer runs
 * asks the server to break stealth.
 */
package com.norrelio.originals.client;

import com.norrelio.originals.network.BreakSubstituteStealthC2S;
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
public final class OriginalsSubstituteClient {
    private static int cooldownTicks;
    private static int primedTicks;
    private static int stealthTicks;
    /**
     * Concurrent set of ids of players to hide, read on every player render and changed through
     * setStealthed.
     */
    private static final Set<UUID> STEALTHED_PLAYERS = ConcurrentHashMap.newKeySet();

    private OriginalsSubstituteClient() {}

    /**
     * Each timer is clamped to zero, so a negative value from the server reads as inactive.
     */
    public static void acceptServerState(int cooldown, int primed, int stealth) {
        cooldownTicks = Math.max(0, cooldown);
        primedTicks = Math.max(0, primed);
        stealthTicks = Math.max(0, stealth);
    }

    public static boolean isCooldownActive() { return cooldownTicks > 0; }
    public static boolean isPrimed() { return primedTicks > 0; }
    /**
     * Raw tick count, unlike the seconds getters, which round up.
     */
    public static int getPrimedTicks() { return primedTicks; }
    public static boolean isStealthedLocal() { return stealthTicks > 0; }
    public static int getStealthSeconds() { return (stealthTicks + 19) / 20; }
    public static int getCooldownSeconds() { return (cooldownTicks + 19) / 20; }

    public static void setStealthed(UUID playerId, boolean active) {
        if (playerId == null) return;
        // A null id is ignored; repeated adds or removes of the same id have no further effect.
        if (active) STEALTHED_PLAYERS.add(playerId);
        else STEALTHED_PLAYERS.remove(playerId);
    }

    public static void reset() {
        cooldownTicks = 0;
        primedTicks = 0;
        stealthTicks = 0;
        STEALTHED_PLAYERS.clear();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The END-only filter and the m_91104_ check mean each timer drops at most once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (Minecraft.m_91087_().m_91104_()) return;
        if (cooldownTicks > 0) cooldownTicks--;
        if (primedTicks > 0) primedTicks--;
        if (stealthTicks > 0) stealthTicks--;
    }

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        if (event.getEntity() == null) return;
        // A cancelled pre-render event means this player is not drawn for the frame.
        if (STEALTHED_PLAYERS.contains(event.getEntity().m_20148_())) {
            event.setCanceled(true);
        }
    }

    /**
     * Attack breaks stealth. While primed, every interaction input is cancelled instead.
     */
    @SubscribeEvent
    public static void onAttackInput(InputEvent.InteractionKeyMappingTriggered event) {
        // The primed check comes first, so while primed even an attack is cancelled and no
        // break-stealth packet is sent.
        if (isPrimed()) {
            event.setCanceled(true);
            return;
        }
        if (!event.isAttack()) return;
        if (!isStealthedLocal()) return;
        OriginalsNetwork.CHANNEL.sendToServer(new BreakSubstituteStealthC2S());
    }

}
