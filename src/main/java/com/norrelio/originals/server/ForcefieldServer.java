/*
 * Runs a spherical barrier ability for artificers. Activation spends ingenuity and records a
 * barrier at the caster's position, and the server tick handler then draws, enforces and expires
 * each recorded barrier. Barriers live in a static map from owner UUID to a list, so one player
 * can have several at once, each with its own dimension, expiry tick, touch budget and per-entity
 * touch cooldowns. Each tick a barrier pushes living entities in its shell band, destroys foreign
 * projectiles that cross it, and is dropped once its time or touches run out or its owner is
 * offline or no longer an artificer.
 */
package com.norrelio.originals.server;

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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Vector3f;

@Mod.EventBusSubscriber
public final class ForcefieldServer {
    private ForcefieldServer() {}

    private static final String NBT_UNLOCK = "CE_Orig_ForcefieldUnlocked";

    private static final String EXTRA_ID = "ORIG_FORCEFIELD";

    private static final int UNLOCK_COST_LEVELS = 20;
    private static final int COST_INGENUITY = 7;

    /**
     * Touches a barrier absorbs before it breaks. Each living-entity touch past its cooldown uses
     * one, and so does each destroyed projectile.
     */
    private static final int MAX_TOUCHES = 5;
    private static final double RADIUS = 7.0;
    /**
     * Half-width of the band around the sphere surface that counts as touching; with radius 7,
     * distances from 6.25 to 7.75 qualify.
     */
    private static final double SHELL_THICKNESS = 0.75;
    private static final long DURATION_TICKS = 20L * 60L; // 1 minute
    /**
     * Ticks before the same entity can use up another touch; knockback is still applied on every
     * tick in between.
     */
    private static final long TOUCH_COOLDOWN_TICKS = 10L;

    private static final double KNOCKBACK = 0.85;

    private static final DustParticleOptions BARRIER_PARTICLE = new DustParticleOptions(new Vector3f(1.0f, 1.0f, 1.0f), 0.95f);

    /**
     * Owner UUID to that owner's live barriers. Entries go when their list empties, on reset, or
     * when the owner is offline or no longer an artificer.
     */
    private static final Map<UUID, List<BarrierData>> ACTIVE_BARRIERS = new HashMap<>();

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_("PlayerPersisted");
        return tag.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer player) {
        if (player == null) return;
        if (isUnlocked(player)) return;
        if (player.f_36078_ < UNLOCK_COST_LEVELS) return;

        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag tag = player.getPersistentData().m_128469_("PlayerPersisted");
        tag.m_128379_(NBT_UNLOCK, true);
        player.getPersistentData().m_128365_("PlayerPersisted", tag);
    }

    public static void tryActivate(ServerPlayer player) {
        if (player == null) return;
        if (!ArtificerServer.isArtificer(player)) return;
        if (!isUnlocked(player)) return;
        if (!isEquipped(player)) return;
        // Ingenuity is spent only after the class, unlock and slot checks pass; a failed spend
        // shows an action-bar message and creates no barrier.
        if (!ArtificerServer.trySpendIngenuity(player, COST_INGENUITY)) {
            player.m_5661_(Component.m_237113_("Not enough ingenuity."), true);
            return;
        }

        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();

        // Adds to any barriers already running rather than replacing them; the new one expires
        // 1200 ticks after the caster level's current game time.
        ACTIVE_BARRIERS.computeIfAbsent(player.m_20148_(), id -> new ArrayList<>())
                .add(new BarrierData(level.m_46472_(), placementCenter(player), now + DURATION_TICKS));
    }

    public static void reset(ServerPlayer player) {
        if (player == null) return;
        ACTIVE_BARRIERS.remove(player.m_20148_());
    }

    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_("PlayerPersisted");
        // A missing slot key reads as 0, so only slots 1 to 3 count as equipped.
        int slot = tag.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    private static Vec3 placementCenter(ServerPlayer player) {
        BlockPos base = player.m_20097_();
        // Centers on the block's x and z and keeps its integer y as the height of the dome's base.
        return new Vec3(base.m_123341_() + 0.5, base.m_123342_(), base.m_123343_() + 0.5);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Works once per server tick, in the END phase, and returns early when no barrier is
        // active.
        if (event.phase != TickEvent.Phase.END) return;
        if (ACTIVE_BARRIERS.isEmpty()) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Iterator<Map.Entry<UUID, List<BarrierData>>> mapIt = ACTIVE_BARRIERS.entrySet().iterator();
        while (mapIt.hasNext()) {
            Map.Entry<UUID, List<BarrierData>> entry = mapIt.next();
            ServerPlayer owner = server.m_6846_().m_11259_(entry.getKey());
            // An owner who is offline or has lost the class loses all of their barriers at once,
            // with no break burst.
            if (owner == null || !ArtificerServer.isArtificer(owner)) {
                mapIt.remove();
                continue;
            }

            List<BarrierData> barriers = entry.getValue();
            Iterator<BarrierData> it = barriers.iterator();
            while (it.hasNext()) {
                BarrierData barrier = it.next();
                ServerLevel level = server.m_129880_(barrier.dimension);
                if (level == null) {
                    it.remove();
                    continue;
                }

                // Time is read from the barrier's own dimension, because the stored expiry tick
                // belongs to that level.
                long now = level.m_46467_();
                // Also catches barriers whose touches reached zero inside the previous tick's
                // handlers.
                if (now >= barrier.expiresAt || barrier.remainingTouches <= 0) {
                    spawnBreakBurst(level, barrier.center);
                    it.remove();
                    continue;
                }

                renderBarrier(level, barrier.center, now);
                handleTouches(level, owner, barrier, now);
                handleProjectileTouches(level, owner, barrier, now);
            }

            if (barriers.isEmpty()) {
                mapIt.remove();
            }
        }
    }

    private static void handleTouches(ServerLevel level, ServerPlayer owner, BarrierData barrier, long now) {
        // Search box covers the sphere padded by 1.5 horizontally and 1.0 vertically; each entity
        // then gets the exact shell test.
        AABB box = new AABB(barrier.center, barrier.center).m_82377_(RADIUS + 1.5, RADIUS + 1.0, RADIUS + 1.5);
        List<LivingEntity> touchedEntities = level.m_6443_(LivingEntity.class, box,
                entity -> entity.m_6084_() && !entity.m_213877_() && entity != owner);

        for (LivingEntity entity : touchedEntities) {
            Vec3 rel = entity.m_20182_().m_82546_(barrier.center);
            // Only the upper dome counts: anything more than half a block below the center, or
            // more than the radius plus one above it, is skipped.
            if (rel.f_82480_ < -0.5 || rel.f_82480_ > RADIUS + 1.0) continue;

            double dist = rel.m_82553_();
            // For example, an entity 7.3 from the center is in the band and is pushed outward, one
            // at 6.5 is pushed inward, and one at 5 is untouched.
            if (Math.abs(dist - RADIUS) > SHELL_THICKNESS) continue;

            long nextTouchAt = barrier.nextTouchByEntity.getOrDefault(entity.m_20148_(), 0L);
            if (now >= nextTouchAt) {
                barrier.nextTouchByEntity.put(entity.m_20148_(), now + TOUCH_COOLDOWN_TICKS);
                barrier.remainingTouches--;
                spawnTouchBurst(level, entity.m_20182_());
            }

            // Falls back to +x when the offset is near zero, which avoids normalizing a
            // zero-length vector.
            Vec3 normal = rel.m_82556_() < 1.0e-6 ? new Vec3(1.0, 0.0, 0.0) : rel.m_82541_();
            Vec3 pushDir = dist >= RADIUS ? normal : normal.m_82490_(-1.0);
            Vec3 motion = entity.m_20184_();
            // Horizontal speed keeps 55% of the current motion plus 0.85 along the push direction;
            // for example, x speed 0.2 with push x 1 becomes 0.11 + 0.85 = 0.96. Vertical speed is
            // raised to at least 0.12.
            entity.m_20334_(motion.f_82479_ * 0.55 + pushDir.f_82479_ * KNOCKBACK,
                    Math.max(motion.f_82480_, 0.12),
                    motion.f_82481_ * 0.55 + pushDir.f_82481_ * KNOCKBACK);
            // Flags the entity so its changed velocity is sent to clients.
            entity.f_19864_ = true;

            // Stops handling further entities once touches run out; the barrier is then removed by
            // the next tick's expiry check.
            if (barrier.remainingTouches <= 0) {
                spawnBreakBurst(level, barrier.center);
                return;
            }
        }
    }

    private static void handleProjectileTouches(ServerLevel level, ServerPlayer owner, BarrierData barrier, long now) {
        AABB box = new AABB(barrier.center, barrier.center).m_82377_(RADIUS + 1.5, RADIUS + 1.0, RADIUS + 1.5);
        List<Projectile> projectiles = level.m_6443_(Projectile.class, box,
                proj -> proj.m_6084_() && !proj.m_213877_());

        for (Projectile proj : projectiles) {
            if (proj.m_19749_() == owner) continue;

            Vec3 rel = proj.m_20182_().m_82546_(barrier.center);
            if (rel.f_82480_ < -0.5 || rel.f_82480_ > RADIUS + 1.0) continue;
            double dist = rel.m_82553_();
            if (Math.abs(dist - RADIUS) > SHELL_THICKNESS) continue;

            long nextTouchAt = barrier.nextTouchByEntity.getOrDefault(proj.m_20148_(), 0L);
            // Unlike living entities, a projectile that is still on cooldown is neither counted
            // nor pushed.
            if (now < nextTouchAt) continue;
            barrier.nextTouchByEntity.put(proj.m_20148_(), now + TOUCH_COOLDOWN_TICKS);
            barrier.remainingTouches--;
            spawnTouchBurst(level, proj.m_20182_());
            // Each counted projectile is removed from the world.
            proj.m_146870_();

            if (barrier.remainingTouches <= 0) {
                spawnBreakBurst(level, barrier.center);
                return;
            }
        }
    }

    private static void renderBarrier(ServerLevel level, Vec3 center, long now) {
        // Rings rotate 0.03 radians per tick, and the base ring below spins the opposite way.
        double spin = now * 0.03;
        for (int lat = 1; lat <= 5; lat++) {
            // Five latitude rings sit at 18, 36, 54, 72 and 90 degrees from the top. The first is
            // about 6.66 above the center with a radius of about 2.16, and the last is at center
            // height with the full radius of 7.
            double phi = (Math.PI / 2.0) * lat / 5.0;
            double ringRadius = RADIUS * Math.sin(phi);
            double y = center.f_82480_ + (RADIUS * Math.cos(phi));
            // Lower rings get more points (14, 18, 22, 26 and 30), giving 110 ring particles plus
            // 28 base particles per barrier each tick.
            int points = 10 + lat * 4;
            for (int i = 0; i < points; i++) {
                double theta = spin + (2.0 * Math.PI * i / points);
                double x = center.f_82479_ + Math.cos(theta) * ringRadius;
                double z = center.f_82481_ + Math.sin(theta) * ringRadius;
                level.m_8767_(BARRIER_PARTICLE, x, y, z, 1, 0, 0, 0, 0.0);
            }
        }

        int basePoints = 28;
        for (int i = 0; i < basePoints; i++) {
            double theta = -spin + (2.0 * Math.PI * i / basePoints);
            double x = center.f_82479_ + Math.cos(theta) * RADIUS;
            double z = center.f_82481_ + Math.sin(theta) * RADIUS;
            level.m_8767_(BARRIER_PARTICLE, x, center.f_82480_ + 0.05, z, 1, 0, 0, 0, 0.0);
        }
    }

    private static void spawnTouchBurst(ServerLevel level, Vec3 pos) {
        for (int i = 0; i < 10; i++) {
            // Scatters ten particles within 0.3 blocks of the touch point on each axis.
            double ox = (level.f_46441_.m_188500_() - 0.5) * 0.6;
            double oy = (level.f_46441_.m_188500_() - 0.5) * 0.6;
            double oz = (level.f_46441_.m_188500_() - 0.5) * 0.6;
            level.m_8767_(BARRIER_PARTICLE, pos.f_82479_ + ox, pos.f_82480_ + oy, pos.f_82481_ + oz, 1, 0, 0, 0, 0.0);
        }
    }

    private static void spawnBreakBurst(ServerLevel level, Vec3 center) {
        for (int i = 0; i < 28; i++) {
            double ox = (level.f_46441_.m_188500_() - 0.5) * (RADIUS);
            // The vertical offset only goes up, from the center to 7 above it, to match the dome;
            // horizontal offsets reach 3.5 either side.
            double oy = level.f_46441_.m_188500_() * (RADIUS);
            double oz = (level.f_46441_.m_188500_() - 0.5) * (RADIUS);
            level.m_8767_(BARRIER_PARTICLE, center.f_82479_ + ox, center.f_82480_ + oy, center.f_82481_ + oz, 1, 0, 0, 0, 0.0);
        }
    }

    private static final class BarrierData {
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final long expiresAt;
        /**
         * Starts at 5 and is lowered by both touch handlers; the barrier is removed on the tick
         * after it reaches zero.
         */
        private int remainingTouches = MAX_TOUCHES;
        private final Map<UUID, Long> nextTouchByEntity = new HashMap<>();

        private BarrierData(ResourceKey<Level> dimension, Vec3 center, long expiresAt) {
            this.dimension = dimension;
            this.center = center;
            this.expiresAt = expiresAt;
        }
    }
}
