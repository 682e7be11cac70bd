/*
 * Lets an Artificer place up to two short-lived floating crystal suppliers that give the owner
 * ingenuity, draw nearby monsters and take damage from them. Placement goes through tryActivate,
 * and onServerTick then drives everything else: it expires or removes cores, draws particles, runs
 * mob aggro and damage, grants ingenuity and keeps the client counter current through sync. All
 * live state sits in ACTIVE_SUPPLIERS, keyed by owner UUID and shared by every static method here.
 * Unlocking is a separate flag stored in the player's persisted NBT. tryActivate does not check
 * that flag.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncSupplierStateS2C;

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
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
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
public final class MagitechSupplierServer {
    private static final String NBT_UNLOCK = "CE_Orig_MagitechSupplierUnlocked";
    private static final String EXTRA_ID = "ORIG_MAGITECH_SUPPLIER";

    private static final int UNLOCK_COST_LEVELS = 15;
    private static final int COST_INGENUITY = 3;
    private static final int MAX_ACTIVE = 2;

    private static final float MAX_HEALTH = 12.0F;
    private static final long DURATION_TICKS = 1200L; // 1 min
    private static final long GENERATE_TICKS = 100L;  // 5s
    private static final long ATTACK_INTERVAL_TICKS = 20L; // 1s
    private static final double AGGRO_RADIUS = 5.0D;
    private static final double GENERATE_RADIUS = 12.0D;
    private static final double ATTACK_RANGE = 1.9D;

    private static final DustParticleOptions CRYSTAL_PARTICLE = new DustParticleOptions(new Vector3f(0.58F, 0.86F, 1.0F), 0.95F);

    /**
     * Held in memory only, keyed by owner UUID. A key can briefly map to an empty list when
     * tryActivate creates it and then refuses on ingenuity; the next server tick drops such
     * entries.
     */
    private static final Map<UUID, List<SupplierCore>> ACTIVE_SUPPLIERS = new HashMap<>();

    private MagitechSupplierServer() {
    }

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        return persisted.m_128471_(NBT_UNLOCK);
    }

    /**
     * Fails silently when the player has fewer than 15 levels, so the caller gets no feedback. On
     * success the 15 levels are taken before the flag is written.
     */
    public static void tryUnlock(ServerPlayer player) {
        if (player == null || isUnlocked(player)) {
            return;
        }
        if (player.f_36078_ < UNLOCK_COST_LEVELS) {
            return;
        }
        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag persisted = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        persisted.m_128379_(NBT_UNLOCK, true);
        // The compound is stored back under the persisted key, so the flag is kept even when no
        // compound existed there before.
        player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, persisted);
    }

    public static void tryActivate(ServerPlayer player) {
        if (player == null || !ArtificerServer.isArtificer(player)) {
            return;
        }
        // Each refusal shows an action-bar message and re-syncs. The checks run in order ground,
        // cap, then cost, so ingenuity is spent only once placement is certain.
        if (!player.m_20096_()) {
            player.m_5661_(Component.m_237113_("You must be on the ground to place a Magitech Supplier."), true);
            sync(player);
            return;
        }

        List<SupplierCore> suppliers = ACTIVE_SUPPLIERS.computeIfAbsent(player.m_20148_(), ignored -> new ArrayList<>());
        if (suppliers.size() >= MAX_ACTIVE) {
            player.m_5661_(Component.m_237113_("You already have 2 Magitech Suppliers active."), true);
            sync(player);
            return;
        }

        if (!ArtificerServer.trySpendIngenuity(player, COST_INGENUITY)) {
            player.m_5661_(Component.m_237113_("Not enough ingenuity."), true);
            sync(player);
            return;
        }

        // Both timestamps use this level's game time, and onServerTick later compares them against
        // the level of the same dimension.
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        Vec3 center = placementPosition(player);
        // Example: base block (10, 64, -3) gives center (10.5, 66, -2.5) and anchor (10.5, 65,
        // -2.5). The first ingenuity falls due 100 ticks after placement and expiry comes 1200
        // ticks after it.
        suppliers.add(new SupplierCore(level.m_46472_(), center, groundAnchor(center), now + DURATION_TICKS, now + GENERATE_TICKS));
        sync(player);
    }

    public static void reset(ServerPlayer player) {
        reset(player, true);
    }

    /**
     * Drops every supplier of the player at once with no particle effect. Pass false when the
     * client is not yet able to receive packets.
     */
    public static void reset(ServerPlayer player, boolean syncClient) {
        if (player == null) {
            return;
        }
        ACTIVE_SUPPLIERS.remove(player.m_20148_());
        if (syncClient) {
            sync(player);
        }
    }

    public static int getActiveCount(ServerPlayer player) {
        if (player == null) {
            return 0;
        }
        List<SupplierCore> suppliers = ACTIVE_SUPPLIERS.get(player.m_20148_());
        return suppliers == null ? 0 : suppliers.size();
    }

    /**
     * Returns the largest remaining lifetime among suppliers in the player's current dimension
     * only, clamped at 0. Example: now 1000 with expiries 1300 and 1500 gives 500. Suppliers in
     * other dimensions still count toward getActiveCount.
     */
    public static int getRemainingTicks(ServerPlayer player) {
        if (player == null) {
            return 0;
        }
        List<SupplierCore> suppliers = ACTIVE_SUPPLIERS.get(player.m_20148_());
        if (suppliers == null || suppliers.isEmpty()) {
            return 0;
        }

        long now = player.m_284548_().m_46467_();
        long remaining = 0L;
        for (SupplierCore supplier : suppliers) {
            if (player.m_284548_().m_46472_() != supplier.dimension) {
                continue;
            }
            remaining = Math.max(remaining, supplier.expiresAt - now);
        }
        return (int) Math.max(0L, remaining);
    }

    public static boolean hasLivingSuppliers(ServerPlayer player) {
        return getActiveCount(player) > 0;
    }

    /**
     * Sends the count and the remaining ticks that the two getters above compute, so a value of 0
     * for both clears the client display.
     */
    public static void sync(ServerPlayer player) {
        if (player == null) {
            return;
        }
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncSupplierStateS2C(getActiveCount(player), getRemainingTicks(player)),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    private static Vec3 placementPosition(ServerPlayer player) {
        BlockPos base = player.m_20097_();
        return new Vec3(base.m_123341_() + 0.5D, base.m_123342_() + 2.0D, base.m_123343_() + 0.5D);
    }

    private static Vec3 groundAnchor(Vec3 center) {
        return center.m_82520_(0.0D, -1.0D, 0.0D);
    }

    /**
     * Runs once per server tick, in the END phase.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (ACTIVE_SUPPLIERS.isEmpty()) {
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Iterator<Map.Entry<UUID, List<SupplierCore>>> mapIt = ACTIVE_SUPPLIERS.entrySet().iterator();

        while (mapIt.hasNext()) {
            Map.Entry<UUID, List<SupplierCore>> entry = mapIt.next();
            // When an owner logs out or stops being an Artificer, all of that owner's suppliers
            // are removed. A sync after removal reports zero because the map entry is already
            // gone.
            ServerPlayer owner = server.m_6846_().m_11259_(entry.getKey());
            if (owner == null || !ArtificerServer.isArtificer(owner)) {
                mapIt.remove();
                if (owner != null) {
                    sync(owner);
                }
                continue;
            }

            List<SupplierCore> suppliers = entry.getValue();
            boolean changed = false;
            Iterator<SupplierCore> it = suppliers.iterator();
            while (it.hasNext()) {
                SupplierCore core = it.next();
                ServerLevel level = server.m_129880_(core.dimension);
                if (level == null) {
                    it.remove();
                    changed = true;
                    continue;
                }

                long now = level.m_46467_();
                // Expiry and death are checked before generation, so no ingenuity is granted on
                // the tick a core expires. A core killed during handleAggroAndDamage is removed on
                // the following tick.
                if (now >= core.expiresAt || core.health <= 0.0F) {
                    it.remove();
                    changed = true;
                    continue;
                }

                renderSupplier(level, core.center, now);
                handleAggroAndDamage(level, owner, core, now);

                // If the owner is out of range when generation falls due, nextGenerateAt is not
                // advanced, so the grant fires on the first tick the owner comes back within 12
                // blocks.
                if (now >= core.nextGenerateAt && isOwnerWithinGenerateRange(owner, core)) {
                    ArtificerServer.addIngenuity(owner, 1);
                    core.nextGenerateAt = now + GENERATE_TICKS;
                }
            }

            // The map entry is dropped here, and the sync below then reports zero suppliers.
            if (suppliers.isEmpty()) {
                mapIt.remove();
            }

            long ownerNow = owner.m_284548_().m_46467_();
            // Syncs at once on any removal, otherwise once every 20 ticks of the owner's level
            // time to refresh the countdown.
            if (changed || ownerNow % 20L == 0L) {
                sync(owner);
            }
        }
    }

    private static boolean isOwnerWithinGenerateRange(ServerPlayer owner, SupplierCore core) {
        if (owner == null || owner.m_284548_().m_46472_() != core.dimension) {
            return false;
        }
        // Squared distances are compared to avoid a square root: 12 squared is 144.
        return owner.m_20182_().m_82557_(core.center) <= (GENERATE_RADIUS * GENERATE_RADIUS);
    }

    private static void handleAggroAndDamage(ServerLevel level, ServerPlayer owner, SupplierCore core, long now) {
        // In PvP mode, a qualifying player within reach of the anchor destroys the core outright,
        // and mob handling is skipped for that tick.
        if (ArtificerServer.isPvpModeEnabled(owner) && isTouchedByOtherPlayer(level, owner, core)) {
            core.health = 0.0F;
            spawnBurst(level, core.center, 14, 0.75D);
            return;
        }

        // The search box spans 5 blocks horizontally and 3 vertically on each side of the center,
        // not the anchor.
        AABB box = new AABB(core.center, core.center).m_82377_(AGGRO_RADIUS, 3.0D, AGGRO_RADIUS);
        List<Monster> mobs = level.m_6443_(
                Monster.class,
                box,
                candidate -> candidate.m_6084_() && !candidate.m_213877_() && !candidate.m_7307_(owner)
        );

        for (Monster monster : mobs) {
            if (PowerUpServer.hasPriorityMirage(level, owner, monster.m_20182_())) {
                continue;
            }
            // Each mob, whether or not it can attack yet, is sent toward the anchor one block
            // below the floating center.
            monster.m_21573_().m_26519_(core.anchor.f_82479_, core.anchor.f_82480_, core.anchor.f_82481_, 1.1D);

            double distSqr = monster.m_20182_().m_82557_(core.anchor);
            if (distSqr > ATTACK_RANGE * ATTACK_RANGE) {
                continue;
            }

            // Each mob has its own cooldown, and an unseen mob defaults to 0, so its first hit
            // lands at once. After a hit it waits 20 ticks.
            long nextAttack = core.nextAttackTicksByMob.getOrDefault(monster.m_20148_(), 0L);
            if (now < nextAttack) {
                continue;
            }
            core.nextAttackTicksByMob.put(monster.m_20148_(), now + ATTACK_INTERVAL_TICKS);

            // Damage equals the mob's attack-damage attribute value, at least 1, or 2 when the
            // attribute is absent. Example: a mob with 3 attack hits the 12-health core four
            // times, one second apart, before it breaks.
            double damage = 2.0D;
            AttributeInstance attr = monster.m_21051_(Attributes.f_22281_);
            if (attr != null) {
                damage = Math.max(1.0D, attr.m_22135_());
            }
            core.health -= (float) damage;
            spawnBurst(level, core.center, 6, 0.35D);
            if (core.health <= 0.0F) {
                spawnBurst(level, core.center, 14, 0.75D);
                // Stops at once so that no more damage or bursts are applied to a core that is
                // already dead.
                return;
            }
        }
    }

    private static boolean isTouchedByOtherPlayer(ServerLevel level, ServerPlayer owner, SupplierCore core) {
        // The box pre-filters at 1.9 horizontally and 1.5 vertically around the anchor. The exact
        // spherical check with radius 1.9 follows below.
        AABB touchBox = new AABB(core.anchor, core.anchor).m_82377_(ATTACK_RANGE, 1.5D, ATTACK_RANGE);
        List<Player> players = level.m_6443_(
                Player.class,
                touchBox,
                candidate -> candidate.m_6084_()
                        && !candidate.m_213877_()
                        && candidate != owner
                        && !candidate.m_7307_(owner)
        );

        for (Player player : players) {
            if (!(player instanceof ServerPlayer otherPlayer)) {
                continue;
            }
            // Players for which m_5833_ or m_7500_ holds cannot break the core.
            if (otherPlayer.m_5833_() || otherPlayer.m_7500_()) {
                continue;
            }
            if (otherPlayer.m_20182_().m_82557_(core.anchor) <= ATTACK_RANGE * ATTACK_RANGE) {
                return true;
            }
        }

        return false;
    }

    private static void renderSupplier(ServerLevel level, Vec3 center, long now) {
        // The core bobs 0.12 blocks up and down, with a period of about 35 ticks (2π / 0.18).
        double bob = Math.sin(now * 0.18D) * 0.12D;
        Vec3 visualCenter = center.m_82520_(0.0D, bob, 0.0D);

        Vec3 top = visualCenter.m_82520_(0.0D, 0.45D, 0.0D);
        Vec3 bottom = visualCenter.m_82520_(0.0D, -0.45D, 0.0D);
        Vec3 east = visualCenter.m_82520_(0.26D, 0.0D, 0.0D);
        Vec3 west = visualCenter.m_82520_(-0.26D, 0.0D, 0.0D);
        Vec3 south = visualCenter.m_82520_(0.0D, 0.0D, 0.26D);
        Vec3 north = visualCenter.m_82520_(0.0D, 0.0D, -0.26D);

        // Eight edges join the two poles to the four points at mid-height, which outlines a double
        // pyramid with no ring around its middle.
        drawLine(level, top, east);
        drawLine(level, top, west);
        drawLine(level, top, south);
        drawLine(level, top, north);
        drawLine(level, bottom, east);
        drawLine(level, bottom, west);
        drawLine(level, bottom, south);
        drawLine(level, bottom, north);

        level.m_8767_(CRYSTAL_PARTICLE, visualCenter.f_82479_, visualCenter.f_82480_, visualCenter.f_82481_, 2, 0.02D, 0.02D, 0.02D, 0.0D);
    }

    /**
     * Places six evenly spaced particles from start to end inclusive (t = 0, 0.2, … 1), so lines
     * that share an end point draw it twice. One core costs 8 × 6 + 2 = 50 particles per tick.
     */
    private static void drawLine(ServerLevel level, Vec3 start, Vec3 end) {
        for (int step = 0; step <= 5; step++) {
            double t = step / 5.0D;
            Vec3 point = start.m_165921_(end, t);
            level.m_8767_(CRYSTAL_PARTICLE, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Each offset is uniform in the range from -radius/2 to +radius/2 on every axis, so a radius
     * of 0.75 scatters particles within a cube 0.75 blocks wide.
     */
    private static void spawnBurst(ServerLevel level, Vec3 center, int count, double radius) {
        for (int i = 0; i < count; i++) {
            double ox = (level.f_46441_.m_188500_() - 0.5D) * radius;
            double oy = (level.f_46441_.m_188500_() - 0.5D) * radius;
            double oz = (level.f_46441_.m_188500_() - 0.5D) * radius;
            level.m_8767_(CRYSTAL_PARTICLE, center.f_82479_ + ox, center.f_82480_ + oy, center.f_82481_ + oz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Per-placement state. expiresAt and nextGenerateAt are absolute game times in the dimension's
     * level, and health starts at 12.
     */
    private static final class SupplierCore {
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final Vec3 anchor;
        private final long expiresAt;
        private long nextGenerateAt;
        private float health;
        private final Map<UUID, Long> nextAttackTicksByMob;

        private SupplierCore(ResourceKey<Level> dimension, Vec3 center, Vec3 anchor, long expiresAt, long nextGenerateAt) {
            this.dimension = dimension;
            this.center = center;
            this.anchor = anchor;
            this.expiresAt = expiresAt;
            this.nextGenerateAt = nextGenerateAt;
            this.health = MAX_HEALTH;
            this.nextAttackTicksByMob = new HashMap<>();
        }
    }
}
