/*
 * Manages up to two temporary teleport pads per owner on the server. tryActivate pays ingenuity
 * and places a pad that lives 600 ticks; when the second pad is placed, both pads are reset to
 * 1200 ticks. onServerTick, at the end of every server tick, removes expired pads and draws the
 * rest. When an owner has two pads in one dimension, it moves the first qualifying player found on
 * either pad to the other pad, after which both pads share a cooldown. ACTIVE_PADS holds each
 * owner's pads in placement order, and sync sends the owner's pad count and longest remaining
 * lifetime.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncTelePadStateV2S2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Vector3f;

@Mod.EventBusSubscriber
public final class TelePadServer {
    private static final String NBT_UNLOCK = "CE_Orig_TelePadUnlocked";
    private static final String EXTRA_ID = "ORIG_TELE_PAD";

    private static final int UNLOCK_COST_LEVELS = 20;
    private static final int COST_INGENUITY = 3;
    private static final int MAX_PADS = 2;
    /**
     * At 20 ticks per second this is 600 ticks (30 s) for a lone pad and 1200 ticks (60 s) once
     * both pads exist.
     */
    private static final long SINGLE_PAD_TICKS = 20L * 30L;
    private static final long LINKED_PAD_TICKS = 20L * 60L;
    /**
     * Both pads get this cooldown after any teleport, so a player who lands on the destination pad
     * is not sent straight back on the next tick.
     */
    private static final long TELEPORT_COOLDOWN_TICKS = 40L;
    /**
     * The trigger box extends 0.75 to each side horizontally and runs from 0.1 below the centre to
     * 0.45 above it.
     */
    private static final double PAD_RADIUS = 0.75D;
    private static final double PAD_HEIGHT = 0.45D;

    private static final DustParticleOptions BLACK_PARTICLE = new DustParticleOptions(new Vector3f(0.05F, 0.05F, 0.05F), 0.85F);
    private static final DustParticleOptions WHITE_PARTICLE = new DustParticleOptions(new Vector3f(0.95F, 0.95F, 0.95F), 0.65F);

    /**
     * Index 0 and index 1 are the pair that handleTeleportPair links, in placement order.
     */
    private static final Map<UUID, List<TelePadData>> ACTIVE_PADS = new HashMap<>();

    private TelePadServer() {
    }

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return persisted.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer player) {
        if (player == null || isUnlocked(player)) {
            return;
        }
        if (player.f_36078_ < UNLOCK_COST_LEVELS) {
            return;
        }
        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128379_(NBT_UNLOCK, true);
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    public static void tryActivate(ServerPlayer player) {
        if (player == null || !ArtificerServer.isArtificer(player)) {
            return;
        }
        if (!isUnlocked(player) || !isEquipped(player)) {
            return;
        }

        // computeIfAbsent creates the list even when this call then fails, so an owner can hold an
        // empty list until the next tick removes it.
        List<TelePadData> pads = ACTIVE_PADS.computeIfAbsent(player.m_20148_(), id -> new ArrayList<>());
        // The limit is checked before paying, so trying to place a third pad costs nothing.
        if (pads.size() >= MAX_PADS) {
            player.m_5661_(Component.m_237113_("You already have 2 Tele-pads active."), true);
            sync(player);
            return;
        }
        if (!ArtificerServer.trySpendIngenuity(player, COST_INGENUITY)) {
            player.m_5661_(Component.m_237113_("Not enough ingenuity."), true);
            sync(player);
            return;
        }

        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        pads.add(new TelePadData(level.m_46472_(), placementPosition(player), now + SINGLE_PAD_TICKS));
        // Placing the second pad resets both expiries to now + LINKED_PAD_TICKS. For example, a
        // first pad placed at 1000 (due at 1600) and a second placed at 1300 both expire at 2500.
        if (pads.size() == MAX_PADS) {
            long linkedExpiry = now + LINKED_PAD_TICKS;
            for (TelePadData pad : pads) {
                pad.expiresAt = linkedExpiry;
            }
        }
        sync(player);
    }

    public static void reset(ServerPlayer player) {
        reset(player, true);
    }

    public static void reset(ServerPlayer player, boolean syncClient) {
        if (player == null) {
            return;
        }
        ACTIVE_PADS.remove(player.m_20148_());
        if (syncClient) {
            sync(player);
        }
    }

    public static int getActiveCount(ServerPlayer player) {
        if (player == null) {
            return 0;
        }
        List<TelePadData> pads = ACTIVE_PADS.get(player.m_20148_());
        return pads == null ? 0 : pads.size();
    }

    /**
     * Returns the longest remaining lifetime among pads in the player's current dimension,
     * ignoring pads elsewhere and clamping negatives to 0; e.g. an expiry of 2500 seen at time
     * 2000 gives 500.
     */
    public static int getRemainingTicks(ServerPlayer player) {
        if (player == null) {
            return 0;
        }
        List<TelePadData> pads = ACTIVE_PADS.get(player.m_20148_());
        if (pads == null || pads.isEmpty()) {
            return 0;
        }
        long now = player.m_284548_().m_46467_();
        long remaining = 0L;
        for (TelePadData pad : pads) {
            if (player.m_284548_().m_46472_() != pad.dimension) {
                continue;
            }
            remaining = Math.max(remaining, pad.expiresAt - now);
        }
        return (int) Math.max(0L, remaining);
    }

    public static void sync(ServerPlayer player) {
        if (player == null) {
            return;
        }
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncTelePadStateV2S2C(getActiveCount(player), getRemainingTicks(player)),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    /**
     * Pads count as equipped only when the stored slot for EXTRA_ID is 1 to 3; any other value
     * blocks activation.
     */
    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        int slot = persisted.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    /**
     * The pad centre is the middle of the block position taken from the player in x and z, and
     * 1.02 above that block's base in y.
     */
    private static Vec3 placementPosition(ServerPlayer player) {
        BlockPos base = player.m_20097_();
        return new Vec3(base.m_123341_() + 0.5D, base.m_123342_() + 1.02D, base.m_123343_() + 0.5D);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (ACTIVE_PADS.isEmpty()) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();

        Iterator<Map.Entry<UUID, List<TelePadData>>> mapIt = ACTIVE_PADS.entrySet().iterator();
        while (mapIt.hasNext()) {
            Map.Entry<UUID, List<TelePadData>> entry = mapIt.next();
            ServerPlayer owner = server.m_6846_().m_11259_(entry.getKey());
            // Pads only need the owner to be online and an Artificer; the unlock and equipped slot
            // are not checked again here, so existing pads stay after unequipping.
            if (owner == null || !ArtificerServer.isArtificer(owner)) {
                mapIt.remove();
                if (owner != null) {
                    sync(owner);
                }
                continue;
            }

            List<TelePadData> pads = entry.getValue();
            boolean changed = false;
            Iterator<TelePadData> it = pads.iterator();
            while (it.hasNext()) {
                TelePadData pad = it.next();
                // Each pad is resolved against its own dimension's level, so it keeps expiring and
                // drawing while the owner is elsewhere; a pad whose level cannot be found is
                // dropped.
                ServerLevel level = server.m_129880_(pad.dimension);
                if (level == null) {
                    it.remove();
                    changed = true;
                    continue;
                }
                long now = level.m_46467_();
                // An expired pad gives off a 12-particle burst before it is removed, and the
                // change triggers a sync below.
                if (now >= pad.expiresAt) {
                    spawnTeleportBurst(level, pad.center, 12);
                    it.remove();
                    changed = true;
                    continue;
                }
                renderPad(level, pad.center, now);
            }

            // Teleporting is checked only when both pads survived this tick's expiry pass.
            if (pads.size() == MAX_PADS) {
                handleTeleportPair(server, pads);
            }

            // The entry is removed before syncing, and sync reads ACTIVE_PADS, so the owner is
            // sent a count of 0 and 0 ticks.
            if (pads.isEmpty()) {
                mapIt.remove();
            }

            // The owner is synced whenever something changed, and otherwise every 20 ticks of the
            // owner's level time to refresh the client countdown; e.g. at 2040 it syncs, at 2041
            // it does not.
            long ownerNow = owner.m_284548_().m_46467_();
            if (changed || ownerNow % 20L == 0L) {
                sync(owner);
            }
        }
    }

    /**
     * Pads in different dimensions never link, and nothing happens while either pad is cooling
     * down.
     */
    private static void handleTeleportPair(MinecraftServer server, List<TelePadData> pads) {
        TelePadData first = pads.get(0);
        TelePadData second = pads.get(1);
        if (first.dimension != second.dimension) {
            return;
        }
        ServerLevel level = server.m_129880_(first.dimension);
        if (level == null) {
            return;
        }
        long now = level.m_46467_();
        if (now < first.cooldownUntil || now < second.cooldownUntil) {
            return;
        }

        // Any online player in the pads' level who passes these checks can use the pads, not only
        // the owner. The first match in list order wins and the method returns, so at most one
        // teleport happens per tick.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player.m_284548_() != level || !player.m_6084_() || player.m_5833_()) {
                continue;
            }
            if (!player.m_6144_()) {
                continue;
            }
            // The first pad is tested before the second, so a player touching both pads is sent to
            // the second pad.
            if (isOnPad(player, first.center)) {
                teleportPlayer(player, level, second.center);
                first.cooldownUntil = now + TELEPORT_COOLDOWN_TICKS;
                second.cooldownUntil = now + TELEPORT_COOLDOWN_TICKS;
                spawnTeleportBurst(level, first.center, 16);
                spawnTeleportBurst(level, second.center, 16);
                return;
            }
            if (isOnPad(player, second.center)) {
                teleportPlayer(player, level, first.center);
                first.cooldownUntil = now + TELEPORT_COOLDOWN_TICKS;
                second.cooldownUntil = now + TELEPORT_COOLDOWN_TICKS;
                spawnTeleportBurst(level, first.center, 16);
                spawnTeleportBurst(level, second.center, 16);
                return;
            }
        }
    }

    /**
     * The player's bounding box only has to intersect the pad box, so touching its edge is enough.
     */
    private static boolean isOnPad(ServerPlayer player, Vec3 center) {
        AABB box = new AABB(
                center.f_82479_ - PAD_RADIUS,
                center.f_82480_ - 0.1D,
                center.f_82481_ - PAD_RADIUS,
                center.f_82479_ + PAD_RADIUS,
                center.f_82480_ + PAD_HEIGHT,
                center.f_82481_ + PAD_RADIUS
        );
        return player.m_20191_().m_82381_(box);
    }

    /**
     * The player lands 0.15 above the destination centre and keeps the current rotation; motion is
     * zeroed and f_19789_ is reset.
     */
    private static void teleportPlayer(ServerPlayer player, ServerLevel level, Vec3 destination) {
        player.m_8999_(level, destination.f_82479_, destination.f_82480_ + 0.15D, destination.f_82481_, player.m_146908_(), player.m_146909_());
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;
    }

    /**
     * Each frame draws the square outline at 0.9 × PAD_RADIUS (0.675 from centre). Each of 16
     * steps places one black particle on each of the four edges as t runs from 0 to 15/16, giving
     * 64 particles. A white speck is added on every sixth tick or with a 20% chance, within ±0.375
     * of the centre.
     */
    private static void renderPad(ServerLevel level, Vec3 center, long now) {
        double y = center.f_82480_ + 0.02D;
        for (int step = 0; step < 16; step++) {
            double t = step / 16.0D;
            double edge = PAD_RADIUS * 0.9D;
            double x1 = center.f_82479_ - edge + edge * 2.0D * t;
            double z1 = center.f_82481_ - edge;
            double x2 = center.f_82479_ + edge;
            double z2 = center.f_82481_ - edge + edge * 2.0D * t;
            double x3 = center.f_82479_ + edge - edge * 2.0D * t;
            double z3 = center.f_82481_ + edge;
            double x4 = center.f_82479_ - edge;
            double z4 = center.f_82481_ + edge - edge * 2.0D * t;

            level.m_8767_(BLACK_PARTICLE, x1, y, z1, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            level.m_8767_(BLACK_PARTICLE, x2, y, z2, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            level.m_8767_(BLACK_PARTICLE, x3, y, z3, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            level.m_8767_(BLACK_PARTICLE, x4, y, z4, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }

        if ((now % 6L == 0L) || level.f_46441_.m_188500_() < 0.20D) {
            double ox = (level.f_46441_.m_188500_() - 0.5D) * PAD_RADIUS;
            double oz = (level.f_46441_.m_188500_() - 0.5D) * PAD_RADIUS;
            level.m_8767_(WHITE_PARTICLE, center.f_82479_ + ox, y + 0.02D, center.f_82481_ + oz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * The burst scatters particles within ±0.5625 of the centre horizontally, and every fifth one
     * is white: 3 of 12, or 4 of 16.
     */
    private static void spawnTeleportBurst(ServerLevel level, Vec3 center, int count) {
        for (int i = 0; i < count; i++) {
            double ox = (level.f_46441_.m_188500_() - 0.5D) * PAD_RADIUS * 1.5D;
            double oz = (level.f_46441_.m_188500_() - 0.5D) * PAD_RADIUS * 1.5D;
            level.m_8767_(i % 5 == 0 ? WHITE_PARTICLE : BLACK_PARTICLE, center.f_82479_ + ox, center.f_82480_ + 0.06D, center.f_82481_ + oz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * center never changes, and expiresAt changes only when the pair links. cooldownUntil starts
     * at 0, so a newly placed pad can be used at once.
     */
    private static final class TelePadData {
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private long expiresAt;
        private long cooldownUntil;

        private TelePadData(ResourceKey<Level> dimension, Vec3 center, long expiresAt) {
            this.dimension = dimension;
            this.center = center;
            this.expiresAt = expiresAt;
        }
    }
}
