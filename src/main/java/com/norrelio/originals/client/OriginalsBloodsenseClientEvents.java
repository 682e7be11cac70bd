/*
 * While Bloodsense is active on the client, stops living entities from being drawn, except the
 * player, the marked target, the entity returned by the player's m_20202_ and entities matched by
 * m_20365_. Each end-of-tick pass calls m_6842_(true) on matching entities and records their id,
 * UUID and prior m_20145_ value in HIDDEN_ENTITIES, and the render hook also cancels their
 * living-render event. When Bloodsense ends, or the player or level is gone, the saved values are
 * written back and the map is emptied. The map is the shared record that both paths rely on.
 */
package com.norrelio.originals.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OriginalsBloodsenseClientEvents {
    /**
     * Keyed by entity id; the stored UUID keeps a different entity that later reuses the id from
     * receiving someone else's saved value.
     */
    private static final Map<Integer, HiddenEntityState> HIDDEN_ENTITIES = new HashMap<>();

    private OriginalsBloodsenseClientEvents() {
    }

    private record HiddenEntityState(UUID uuid, boolean wasInvisible) {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Without a player or level, saved values are put back, or dropped if the level is gone,
        // so no entity stays hidden across sessions.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            restoreHiddenEntities(minecraft);
            return;
        }

        boolean active = OriginalsBloodsenseClient.isActive();
        // Hitboxes are forced off while active; otherwise they follow the option value
        minecraft.m_91290_().m_114468_(!active && minecraft.f_91066_.m_231818_().m_231551_());
        if (active) {
            applyHiddenEntities(minecraft);
        } else {
            restoreHiddenEntities(minecraft);
        }
    }

    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        if (!OriginalsBloodsenseClient.isActive()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }
        Entity entity = event.getEntity();
        if (!(entity instanceof LivingEntity)) {
            return;
        }
        // Canceling the pre-render event skips drawing this entity for the frame, in addition to
        // the flag set by the tick pass.
        if (!shouldHideEntity(entity, minecraft.f_91074_)) {
            return;
        }
        event.setCanceled(true);
    }

    private static void applyHiddenEntities(Minecraft minecraft) {
        for (Entity entity : minecraft.f_91073_.m_104735_()) {
            if (!shouldHideEntity(entity, minecraft.f_91074_)) {
                continue;
            }
            // putIfAbsent keeps the value seen the first time, so later passes, which run after
            // m_6842_(true), never overwrite the saved original with true.
            HIDDEN_ENTITIES.putIfAbsent(entity.m_19879_(), new HiddenEntityState(entity.m_20148_(), entity.m_20145_()));
            entity.m_6842_(true);
        }
        pruneStaleEntries(minecraft);
    }

    private static void restoreHiddenEntities(Minecraft minecraft) {
        if (HIDDEN_ENTITIES.isEmpty()) {
            return;
        }
        // Without a level the entities cannot be looked up, so saved values are dropped rather
        // than restored.
        if (minecraft.f_91073_ == null) {
            HIDDEN_ENTITIES.clear();
            return;
        }

        Iterator<Map.Entry<Integer, HiddenEntityState>> iterator = HIDDEN_ENTITIES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, HiddenEntityState> entry = iterator.next();
            Entity entity = minecraft.f_91073_.m_6815_(entry.getKey());
            // Only an entity with the same id and UUID gets its saved value back, and every entry
            // is removed either way.
            if (entity != null && entity.m_20148_().equals(entry.getValue().uuid())) {
                entity.m_6842_(entry.getValue().wasInvisible());
            }
            iterator.remove();
        }
    }

    private static void pruneStaleEntries(Minecraft minecraft) {
        Iterator<Map.Entry<Integer, HiddenEntityState>> iterator = HIDDEN_ENTITIES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, HiddenEntityState> entry = iterator.next();
            Entity entity = minecraft.f_91073_.m_6815_(entry.getKey());
            // Entries whose entity is gone, has a different UUID or no longer qualifies, such as a
            // newly marked target, are restored when still present and then dropped.
            if (entity == null
                    || !entity.m_20148_().equals(entry.getValue().uuid())
                    || !shouldHideEntity(entity, minecraft.f_91074_)) {
                if (entity != null && entity.m_20148_().equals(entry.getValue().uuid())) {
                    entity.m_6842_(entry.getValue().wasInvisible());
                }
                iterator.remove();
            }
        }
    }

    private static boolean shouldHideEntity(Entity entity, Entity player) {
        if (entity == null || player == null) {
            return false;
        }
        if (entity == player) {
            return false;
        }
        if (!(entity instanceof LivingEntity)) {
            return false;
        }
        // The entity whose id matches Bloodsense's target stays visible.
        if (entity.m_19879_() == OriginalsBloodsenseClient.getTargetEntityId()) {
            return false;
        }
        if (entity == player.m_20202_()) {
            return false;
        }
        if (entity.m_20365_(player)) {
            return false;
        }
        return true;
    }
}
