/*
 * Tracks, by UUID, which players should be hidden on this client. While an id is in the set, it
 * cancels that player's render and, for the local player, the first-person hand render.
 */
package com.telmerex.client;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class SmokeBombClientState {
    private static final Set<UUID> invisiblePlayers = new HashSet<>();

    private SmokeBombClientState() {}

    public static void set(UUID playerId, boolean active) {
        if (active) {
            // Adding an id already present, or removing one that is absent, changes nothing.
            invisiblePlayers.add(playerId);
        } else {
            invisiblePlayers.remove(playerId);
        }
    }

    public static boolean isInvisible(Player p) {
        // A null player is never hidden; other players are matched by the UUID from m_20148_.
        return p != null && invisiblePlayers.contains(p.m_20148_());
    }

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        if (isInvisible(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // Cancels the hand render only when the local player exists and is in the set.
        if (mc.f_91074_ != null && isInvisible(mc.f_91074_)) {
            event.setCanceled(true);
        }
    }
}
