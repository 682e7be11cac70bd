/*
 * Hides other entities and blocks clicks on the client while trespass is active in its normal,
 * non-cursed mode, and undoes the hiding when that ends. Each end-of-tick pass either applies or
 * restores. Apply records each hidden entity's prior m_20145_ value and UUID in HIDDEN_ENTITIES,
 * keyed by m_19879_. Restore writes those values back and empties the map. The render and input
 * handlers use the same active check as the tick handler, so they switch on and off together.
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
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OriginalsTrespassClientEvents {
    /**
     * Only onClientTick changes this map, through apply, restore and prune. Each value is what
     * m_20145_ returned before m_6842_(true) was first called on that entity.
     */
    private static final Map<Integer, HiddenEntityState> HIDDEN_ENTITIES = new HashMap<>();

    private OriginalsTrespassClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Work happens once per tick, in the END phase.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // With no f_91074_ or f_91073_ there is nothing to hide, but restore still runs so entries
        // from the last level are dropped.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            restoreHiddenEntities(mc);
            return;
        }

        boolean trespassActive = isNormalModeTrespassActive();
        // The flag is false while trespass is active and otherwise follows the option's current
        // value, so the setting returns on the first tick after trespass ends.
        mc.m_91290_().m_114468_(!trespassActive && mc.f_91066_.m_231818_().m_231551_());

        if (trespassActive) {
            applyHiddenEntities(mc);
        } else {
            restoreHiddenEntities(mc);
        }
    }

    @SubscribeEvent
    public static void onClickInput(InputEvent.InteractionKeyMappingTriggered event) {
        if (!isNormalModeTrespassActive()) {
            return;
        }

        // Swallow attack/use/pick clicks while trespass is active.
        event.setSwingHand(false);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        if (!isNormalModeTrespassActive()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }

        Entity entity = event.getEntity();
        if (!(entity instanceof LivingEntity)) {
            return;
        }

        if (entity == mc.f_91074_) {
            return;
        }

        event.setCanceled(true);
    }

    private static boolean isNormalModeTrespassActive() {
        // Cursed mode wins: while OriginalsCursedClient reports it, no handler here acts, even if
        // OriginalsTrespassClient is active.
        return OriginalsTrespassClient.isActive() && !OriginalsCursedClient.isCursedMode();
    }

    private static void applyHiddenEntities(Minecraft mc) {
        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (!shouldHideEntity(entity, mc.f_91074_)) {
                continue;
            }

            // putIfAbsent keeps the state captured on the first tick, so running this every tick
            // never replaces it with a value read after m_6842_(true) was applied.
            HIDDEN_ENTITIES.putIfAbsent(
                entity.m_19879_(),
                new HiddenEntityState(entity.m_20148_(), entity.m_20145_())
            );
            entity.m_6842_(true);
        }

        // Drops entries whose id no longer resolves, or now belongs to a different UUID, so
        // departed entities don't pile up in the map.
        pruneStaleEntries(mc);
    }

    private static void restoreHiddenEntities(Minecraft mc) {
        if (HIDDEN_ENTITIES.isEmpty()) {
            return;
        }

        // Without a level the entities can't be looked up, so saved state is discarded instead of
        // restored.
        if (mc.f_91073_ == null) {
            HIDDEN_ENTITIES.clear();
            return;
        }

        Iterator<Map.Entry<Integer, HiddenEntityState>> iterator = HIDDEN_ENTITIES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, HiddenEntityState> entry = iterator.next();
            Entity entity = mc.f_91073_.m_6815_(entry.getKey());
            // Only a match on both id and UUID gets its saved value back; a reused id on another
            // entity is left alone.
            if (entity != null && entity.m_20148_().equals(entry.getValue().uuid())) {
                entity.m_6842_(entry.getValue().wasInvisible());
            }
            // Every entry is removed whether or not it was restored, so the map ends empty.
            iterator.remove();
        }
    }

    private static void pruneStaleEntries(Minecraft mc) {
        Iterator<Map.Entry<Integer, HiddenEntityState>> iterator = HIDDEN_ENTITIES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, HiddenEntityState> entry = iterator.next();
            Entity entity = mc.f_91073_.m_6815_(entry.getKey());
            if (entity == null || !entity.m_20148_().equals(entry.getValue().uuid())) {
                iterator.remove();
            }
        }
    }

    /**
     * Hides anything except the given player, the entity its m_20202_ returns, and entities for
     * which m_20365_(localPlayer) is true; a null on either side hides nothing.
     */
    private static boolean shouldHideEntity(Entity entity, Entity localPlayer) {
        if (entity == null || localPlayer == null) {
            return false;
        }
        if (entity == localPlayer) {
            return false;
        }
        if (entity == localPlayer.m_20202_()) {
            return false;
        }
        if (entity.m_20365_(localPlayer)) {
            return false;
        }
        return true;
    }

    private record HiddenEntityState(UUID uuid, boolean wasInvisible) {
    }
}
