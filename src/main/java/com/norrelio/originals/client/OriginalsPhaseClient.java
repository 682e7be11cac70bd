/*
 * Client side of a phase ability: it mirrors the local active and cooldown timers from the server
 * and tracks which players are phased, by UUID. The tick handler counts the timers down, and
 * render handlers hide phased players and the hand. While the local phase runs, an attack key
 * press is cancelled and turned into a BreakPhaseAttackC2S packet that carries the targeted entity
 * id.
 */
package com.norrelio.originals.client;

import com.norrelio.originals.network.BreakPhaseAttackC2S;
import com.norrelio.originals.network.OriginalsNetwork;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class OriginalsPhaseClient {
    private static int activeTicks;
    private static int cooldownTicks;
    /**
     * Backed by ConcurrentHashMap, so it can be read and changed from more than one thread without
     * outside locking.
     */
    private static final Set<UUID> PHASED_PLAYERS = ConcurrentHashMap.newKeySet();

    private OriginalsPhaseClient() {
    }

    public static void acceptServerState(int active, int cooldown) {
        activeTicks = Math.max(0, active);
        cooldownTicks = Math.max(0, cooldown);
    }

    public static boolean isActiveLocal() {
        return activeTicks > 0;
    }

    public static int getActiveSeconds() {
        return (activeTicks + 19) / 20;
    }

    public static boolean isCooldownActive() {
        return cooldownTicks > 0;
    }

    public static int getCooldownSeconds() {
        return (cooldownTicks + 19) / 20;
    }

    public static void setPhased(UUID playerId, boolean active) {
        // A null id is ignored rather than stored, since ConcurrentHashMap rejects null keys.
        if (playerId == null) {
            return;
        }
        if (active) {
            PHASED_PLAYERS.add(playerId);
        } else {
            PHASED_PLAYERS.remove(playerId);
        }
    }

    /**
     * Clears the timers and every phased id at once; otherwise an id stays in the set until a
     * matching setPhased(false) arrives.
     */
    public static void reset() {
        activeTicks = 0;
        cooldownTicks = 0;
        PHASED_PLAYERS.clear();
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
        if (cooldownTicks > 0) {
            cooldownTicks--;
        }
    }

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        // Cancelling the Pre event skips drawing that player; the null check guards the UUID
        // lookup.
        if (event.getEntity() != null && PHASED_PLAYERS.contains(event.getEntity().m_20148_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        if (!isActiveLocal()) {
            return;
        }
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onAttackInput(InputEvent.InteractionKeyMappingTriggered event) {
        if (!event.isAttack()) {
            return;
        }
        if (!isActiveLocal()) {
            return;
        }
        // The normal attack is cancelled on the client, and the server is sent the packet below
        // instead.
        event.setCanceled(true);
        Minecraft mc = Minecraft.m_91087_();
        // -1 is sent when f_91077_ is not an EntityHitResult or has no entity, so the packet still
        // goes out on a miss.
        int targetEntityId = -1;
        if (mc.f_91077_ instanceof EntityHitResult entityHitResult && entityHitResult.m_82443_() != null) {
            targetEntityId = entityHitResult.m_82443_().m_19879_();
        }
        OriginalsNetwork.CHANNEL.sendToServer(new BreakPhaseAttackC2S(targetEntityId));
    }
}
