/*
 * Runs a thrown grenade ability on the server. tryActivate charges ingenuity through
 * ArtificerServer and queues a GrenadeData under the owner's UUID in ACTIVE_GRENADES. onServerTick
 * then moves flying grenades each server tick. A grenade detonates on the nearest living entity
 * along its step, or lands on a block and sits primed for a fuse before detonating. Detonation
 * damages living entities within BLAST_RADIUS, with damage scaled by PowerUpServer, and gives them
 * levitation. tryUnlock must have set the unlock flag, and an equipped slot must be stored in the
 * player's PlayerPersisted compound, before activation queues anything.
 */
package com.norrelio.originals.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Vector3f;

@Mod.EventBusSubscriber
public final class AntiGravityGrenadeServer {
    private static final String NBT_UNLOCK = "CE_Orig_AntiGravityGrenadeUnlocked";
    private static final String EXTRA_ID = "ORIG_ANTI_GRAVITY_GRENADE";
    /**
     * Cost charged by tryUnlock: a player whose f_36078_ value is below it cannot unlock, and the
     * negated amount is passed to m_6749_ on success.
     */
    private static final int UNLOCK_COST_LEVELS = 25;
    private static final int COST_INGENUITY = 3;

    private static final float BASE_DAMAGE = 5.0f;
    private static final double BLAST_RADIUS = 4.0;
    /**
     * Cast to int for MobEffectInstance; the effect is applied with amplifier 3.
     */
    private static final long LEVITATION_TICKS = 100L;
    /**
     * Ticks between landing and detonation: a grenade that hits a block detonates 60 ticks later.
     */
    private static final long GROUND_FUSE_TICKS = 60L;
    /**
     * Counted from launch, and the expiry check runs before the fuse check. A grenade that lands
     * 140 or more ticks after launch is therefore dropped at expiry without ever detonating,
     * because its fuse would end at or past this limit.
     */
    private static final long MAX_GRENADE_LIFETIME_TICKS = 200L;
    private static final double TRAIL_STEP = 0.2;
    /**
     * Used twice: to grow the entity search box around the step, and as the largest allowed
     * distance from an entity's box center to the step segment.
     */
    private static final double ENTITY_HIT_RADIUS = 0.95;

    private static final DustParticleOptions TRAIL_PARTICLE =
            new DustParticleOptions(new Vector3f(0.72F, 0.35F, 0.95F), 0.9F);
    private static final DustParticleOptions BURST_PARTICLE =
            new DustParticleOptions(new Vector3f(0.82F, 0.55F, 1.0F), 1.15F);

    /**
     * Owner UUID mapped to that owner's flying and primed grenades; onServerTick removes an entry
     * once its list is empty or its owner is offline or not an artificer.
     */
    private static final Map<UUID, List<GrenadeData>> ACTIVE_GRENADES = new HashMap<>();

    private AntiGravityGrenadeServer() {
    }

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_("PlayerPersisted");
        return tag.m_128471_(NBT_UNLOCK);
    }

    /**
     * Returns silently for null, already unlocked, or under-cost players; otherwise charges the
     * cost, then sets the flag and stores the compound back under PlayerPersisted.
     */
    public static void tryUnlock(ServerPlayer player) {
        if (player == null || isUnlocked(player)) {
            return;
        }
        if (player.f_36078_ < UNLOCK_COST_LEVELS) {
            return;
        }

        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag tag = player.getPersistentData().m_128469_("PlayerPersisted");
        tag.m_128379_(NBT_UNLOCK, true);
        player.getPersistentData().m_128365_("PlayerPersisted", tag);
    }

    public static void tryActivate(ServerPlayer player) {
        if (player == null || !ArtificerServer.isArtificer(player)) {
            return;
        }
        if (!isUnlocked(player) || !isEquipped(player)) {
            return;
        }
        // When spending fails, the player gets a message and no grenade is queued.
        if (!ArtificerServer.trySpendIngenuity(player, COST_INGENUITY)) {
            player.m_5661_(Component.m_237113_("Not enough ingenuity."), true);
            return;
        }

        // The launch point is 0.55 along the normalized look vector from m_146892_. Velocity is
        // 0.82 per tick along the look with a 0.18 upward addition, so a level look gives a slight
        // upward arc.
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 start = player.m_146892_().m_82549_(look.m_82490_(0.55));
        Vec3 velocity = look.m_82490_(0.82).m_82520_(0.0, 0.18, 0.0);

        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        // detonateAt is seeded with the spawn time, but it is only read after landing, which
        // replaces it.
        ACTIVE_GRENADES
                .computeIfAbsent(player.m_20148_(), ignored -> new ArrayList<>())
                .add(new GrenadeData(level.m_46472_(), start, velocity, now, now + MAX_GRENADE_LIFETIME_TICKS));
    }

    /**
     * Drops every queued grenade of this player without detonating any of them.
     */
    public static void reset(ServerPlayer player) {
        if (player == null) {
            return;
        }
        ACTIVE_GRENADES.remove(player.m_20148_());
    }

    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag persistent = player.getPersistentData().m_128469_("PlayerPersisted");
        // Slot values 1 to 3 count as equipped; any other stored value means the grenade is not
        // equipped.
        int slot = persistent.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Handles only the END phase, and skips all work when nothing is queued.
        if (event.phase != TickEvent.Phase.END || ACTIVE_GRENADES.isEmpty()) {
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Iterator<Map.Entry<UUID, List<GrenadeData>>> mapIt = ACTIVE_GRENADES.entrySet().iterator();
        while (mapIt.hasNext()) {
            Map.Entry<UUID, List<GrenadeData>> entry = mapIt.next();
            ServerPlayer owner = server.m_6846_().m_11259_(entry.getKey());
            // An offline or non-artificer owner loses all their grenades at once, with no
            // detonation.
            if (owner == null || !ArtificerServer.isArtificer(owner)) {
                mapIt.remove();
                continue;
            }

            List<GrenadeData> grenades = entry.getValue();
            Iterator<GrenadeData> it = grenades.iterator();
            while (it.hasNext()) {
                GrenadeData grenade = it.next();
                ServerLevel level = server.m_129880_(grenade.dimension);
                // A grenade whose dimension is no longer loaded on the server is discarded.
                if (level == null) {
                    it.remove();
                    continue;
                }

                long now = level.m_46467_();
                if (now >= grenade.expiresAt) {
                    it.remove();
                    continue;
                }

                // A primed grenade only renders and waits for its fuse; its position never changes
                // after landing.
                if (grenade.grounded) {
                    renderPrimedGrenade(level, grenade.pos, now);
                    if (now >= grenade.detonateAt) {
                        detonate(level, owner, grenade.pos);
                        it.remove();
                    }
                    continue;
                }

                if (tickFlyingGrenade(level, owner, grenade, now)) {
                    it.remove();
                }
            }

            if (grenades.isEmpty()) {
                mapIt.remove();
            }
        }
    }

    /**
     * Returns true when the grenade should be removed, which happens only after an entity hit.
     * Entities are tested along the whole step before blocks, so a living entity beyond a wall but
     * inside this tick's segment still triggers detonation.
     */
    private static boolean tickFlyingGrenade(ServerLevel level, ServerPlayer owner, GrenadeData grenade, long now) {
        Vec3 start = grenade.pos;
        Vec3 velocity = grenade.velocity;
        Vec3 end = start.m_82549_(velocity);
        renderTrail(level, start, end);

        LivingEntity hitEntity = findHitEntity(level, owner, start, end);
        if (hitEntity != null) {
            // The blast is centered 0.35 times m_20206_ above the entity's position, not at the
            // point where the segment passed it.
            detonate(level, owner, hitEntity.m_20182_().m_82520_(0.0, hitEntity.m_20206_() * 0.35, 0.0));
            return true;
        }

        HitResult blockHit = level.m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                owner));
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            // The grenade sits 0.05 above the block hit point with zero velocity, and the fuse
            // starts counting from this tick.
            grenade.pos = blockHit.m_82450_().m_82520_(0.0, 0.05, 0.0);
            grenade.velocity = Vec3.f_82478_;
            grenade.grounded = true;
            grenade.detonateAt = now + GROUND_FUSE_TICKS;
            spawnLandingBurst(level, grenade.pos);
            return false;
        }

        grenade.pos = end;
        // Drag 0.98 and gravity 0.04 per tick: velocity (0.82, 0.18) becomes (0.8036, 0.1364)
        // after one step.
        grenade.velocity = velocity.m_82490_(0.98).m_82520_(0.0, -0.04, 0.0);
        return false;
    }

    /**
     * Searches a box around the segment, grown by ENTITY_HIT_RADIUS, for live living entities
     * other than the owner. It keeps those whose bounding-box center lies within the radius of the
     * segment and returns the one whose position is closest to start, or null if none qualify.
     */
    private static LivingEntity findHitEntity(ServerLevel level, ServerPlayer owner, Vec3 start, Vec3 end) {
        AABB box = new AABB(start, end).m_82400_(ENTITY_HIT_RADIUS);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;

        for (LivingEntity living : level.m_6443_(
                LivingEntity.class,
                box,
                candidate -> candidate.m_6084_() && !candidate.m_213877_() && candidate != owner)) {
            double dist = distanceToSegmentSqr(living.m_20191_().m_82399_(), start, end);
            if (dist > ENTITY_HIT_RADIUS * ENTITY_HIT_RADIUS) {
                continue;
            }
            double along = start.m_82557_(living.m_20182_());
            if (along < bestDist) {
                bestDist = along;
                best = living;
            }
        }
        return best;
    }

    /**
     * Projects the point onto the segment and clamps the parameter to [0, 1]. For start (0,0,0),
     * end (2,0,0) and point (3,1,0), t = 6/4 = 1.5 clamps to 1, so the closest point is (2,0,0)
     * and the result is 2. A near-zero segment falls back to the distance from start.
     */
    private static double distanceToSegmentSqr(Vec3 point, Vec3 start, Vec3 end) {
        Vec3 seg = end.m_82546_(start);
        double segLenSqr = seg.m_82556_();
        if (segLenSqr < 1.0E-6) {
            return point.m_82557_(start);
        }
        double t = point.m_82546_(start).m_82526_(seg) / segLenSqr;
        t = Math.max(0.0, Math.min(1.0, t));
        Vec3 closest = start.m_82549_(seg.m_82490_(t));
        return point.m_82557_(closest);
    }

    /**
     * The owner is not excluded, so they can be caught in their own blast. Damage is computed once
     * per detonation, and a kill is registered only when m_6469_ returns true and the target is no
     * longer alive. Levitation is applied even when the damage call returns false.
     */
    private static void detonate(ServerLevel level, ServerPlayer owner, Vec3 center) {
        spawnDetonationBurst(level, center);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                SoundEvents.f_11852_, SoundSource.PLAYERS, 0.9f, 1.08f);

        AABB box = new AABB(center, center).m_82377_(BLAST_RADIUS, BLAST_RADIUS, BLAST_RADIUS);
        level.m_46467_();
        float damage = PowerUpServer.modifyDamage(owner, BASE_DAMAGE);
        for (LivingEntity living : level.m_6443_(LivingEntity.class, box, entity -> entity.m_6084_() && !entity.m_213877_())) {
            // The box is a cube, so this squared-distance test trims it to a sphere measured from
            // each entity's position.
            if (living.m_20182_().m_82557_(center) > BLAST_RADIUS * BLAST_RADIUS) {
                continue;
            }

            if (living.m_6469_(level.m_269111_().m_269425_(), damage)) {
                if (!living.m_6084_()) {
                    PowerUpServer.registerSkillKill(owner);
                }
            }
            living.m_7292_(new MobEffectInstance(MobEffects.f_19620_, (int) LEVITATION_TICKS, 3, false, true));
        }
    }

    private static void renderTrail(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        // Produces steps + 1 evenly spaced particles including both ends: a 0.84-long step gives
        // ceil(4.2) = 5 steps and 6 particles.
        int steps = Math.max(1, (int) Math.ceil(length / TRAIL_STEP));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / (double) steps;
            Vec3 point = start.m_82549_(delta.m_82490_(t));
            level.m_8767_(TRAIL_PARTICLE, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Places four particles 90 degrees apart on a 0.18-radius ring that turns with game time,
     * bobbing up and down by up to 0.04.
     */
    private static void renderPrimedGrenade(ServerLevel level, Vec3 pos, long now) {
        double bob = Math.sin(now * 0.2) * 0.04;
        for (int i = 0; i < 4; i++) {
            double angle = now * 0.18 + i * (Math.PI / 2.0);
            double x = pos.f_82479_ + Math.cos(angle) * 0.18;
            double z = pos.f_82481_ + Math.sin(angle) * 0.18;
            level.m_8767_(TRAIL_PARTICLE, x, pos.f_82480_ + 0.08 + bob, z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private static void spawnLandingBurst(ServerLevel level, Vec3 pos) {
        // Ten particles scattered within 0.175 horizontally and up to 0.15 above the landing
        // point.
        for (int i = 0; i < 10; i++) {
            double ox = (level.f_46441_.m_188500_() - 0.5) * 0.35;
            double oy = level.f_46441_.m_188500_() * 0.15;
            double oz = (level.f_46441_.m_188500_() - 0.5) * 0.35;
            level.m_8767_(TRAIL_PARTICLE, pos.f_82479_ + ox, pos.f_82480_ + oy, pos.f_82481_ + oz, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private static void spawnDetonationBurst(ServerLevel level, Vec3 center) {
        // 36 particles spread up to 3 blocks horizontally (BLAST_RADIUS * 1.5 / 2) and 0.8
        // vertically around a point 0.35 above the blast center.
        for (int i = 0; i < 36; i++) {
            double ox = (level.f_46441_.m_188500_() - 0.5) * BLAST_RADIUS * 1.5;
            double oy = (level.f_46441_.m_188500_() - 0.5) * 1.6;
            double oz = (level.f_46441_.m_188500_() - 0.5) * BLAST_RADIUS * 1.5;
            level.m_8767_(BURST_PARTICLE, center.f_82479_ + ox, center.f_82480_ + 0.35 + oy, center.f_82481_ + oz, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Per-grenade state; tickFlyingGrenade updates pos, velocity, grounded and detonateAt, while
     * dimension and expiresAt stay fixed from launch.
     */
    private static final class GrenadeData {
        private final ResourceKey<Level> dimension;
        private Vec3 pos;
        private Vec3 velocity;
        private boolean grounded;
        private long detonateAt;
        private final long expiresAt;

        private GrenadeData(ResourceKey<Level> dimension, Vec3 pos, Vec3 velocity, long spawnedAt, long expiresAt) {
            this.dimension = dimension;
            this.pos = pos;
            this.velocity = velocity;
            this.detonateAt = spawnedAt;
            this.expiresAt = expiresAt;
        }
    }
}
