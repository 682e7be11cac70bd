/*
 * Runs an ability that places stationary turrets which track hostile mobs and fire slow
 * projectiles that explode on contact. tryActivate spends ingenuity through ArtificerServer and
 * appends a BlasterData to the owner's list in ACTIVE_BLASTERS. On the end phase of each server
 * tick, onServerTick ages, aims, draws and fires every turret, then steps every ProjectileData in
 * ACTIVE_PROJECTILES until it meets a monster, a block or its lifetime ends. Both collections are
 * static and shared by all players and dimensions. When a player's turret count changes, sync
 * usually sends the new count, except when reset is called with updateClient false. Unlocking is a
 * separate one-time purchase stored in the player's persisted tag.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncMagitechBlasterStateV2S2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Vector3f;

@Mod.EventBusSubscriber
public final class MagitechBlasterServer {

    /**
     * Key of the boolean inside the "PlayerPersisted" compound that records the one-time unlock
     * read by isUnlocked and written by tryUnlock.
     */
    private static final String NBT_UNLOCK = "CE_Orig_MagitechBlasterUnlocked";
    /**
     * Suffix of the "CCX_SLOT_" key read by isEquipped.
     */
    private static final String EXTRA_ID = "ORIG_MAGITECH_BLASTER";

    private static final int UNLOCK_COST_LEVELS = 25;
    private static final int COST_INGENUITY = 6;
    /**
     * With this many turrets already placed, tryActivate drops the oldest one (index 0) before
     * adding the new one, so a list never holds more than two.
     */
    private static final int MAX_ACTIVE = 2;
    private static final float BASE_DAMAGE = 8.0F;
    private static final double TARGET_RANGE = 16.0D;
    /**
     * 20 * 60 = 1200 ticks of life per turret, counted from the level time at placement.
     */
    private static final long DURATION_TICKS = 20L * 60L;
    /**
     * The first shot also waits a full interval, because nextShotAt starts at placement time plus
     * 60.
     */
    private static final long SHOT_INTERVAL_TICKS = 60L;

    /**
     * Distance moved per tick, so over the 50-tick lifetime a projectile covers at most 0.58 * 50
     * = 29 units, beyond the 16-unit TARGET_RANGE.
     */
    private static final double PROJECTILE_SPEED = 0.58D;
    private static final long PROJECTILE_LIFETIME_TICKS = 50L;
    /**
     * Only widens the box used to collect candidate monsters. The actual intersection test grows
     * each monster's box by 0.20.
     */
    private static final double PROJECTILE_HIT_RADIUS = 0.45D;
    /**
     * Serves both as the grow amount of the query box and as the spherical cutoff in explode, so
     * entities in the box's corners beyond 3.5 are skipped.
     */
    private static final double EXPLOSION_RADIUS = 3.5D;
    private static final double KNOCKBACK = 1.20D;
    private static final double KNOCKBACK_VERTICAL = 0.34D;

    /**
     * Dark grey dust draws the turret outline, and the two reds draw the core, aim line and
     * projectiles.
     */
    private static final DustParticleOptions BODY_PARTICLE =
            new DustParticleOptions(new Vector3f(0.14F, 0.14F, 0.14F), 1.0F);
    private static final DustParticleOptions CORE_PARTICLE =
            new DustParticleOptions(new Vector3f(0.92F, 0.14F, 0.14F), 1.0F);
    private static final DustParticleOptions PROJECTILE_PARTICLE =
            new DustParticleOptions(new Vector3f(0.97F, 0.18F, 0.18F), 0.90F);

    /**
     * Turrets per owner UUID in placement order, oldest first. An entry disappears when its list
     * empties or the owner fails the checks in onServerTick.
     */
    private static final Map<UUID, List<BlasterData>> ACTIVE_BLASTERS = new HashMap<>();
    /**
     * Live projectiles of all owners in one list. Each carries its owner's UUID so reset and the
     * tick loop can drop them by owner.
     */
    private static final List<ProjectileData> ACTIVE_PROJECTILES = new ArrayList<>();

    private MagitechBlasterServer() {}

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag playerPersisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return playerPersisted.m_128471_(NBT_UNLOCK);
    }

    /**
     * Does nothing unless the player is non-null, not yet unlocked, and has at least 25 in
     * f_36078_. Only then is the negated cost passed to m_6749_ and the flag stored.
     */
    public static void tryUnlock(ServerPlayer player) {
        if (player == null || isUnlocked(player)) return;
        if (player.f_36078_ < UNLOCK_COST_LEVELS) return;

        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag playerPersisted = player.getPersistentData().m_128469_("PlayerPersisted");
        playerPersisted.m_128379_(NBT_UNLOCK, true);
        player.getPersistentData().m_128365_("PlayerPersisted", playerPersisted);
    }

    /**
     * The ingenuity is spent only after the artificer, unlock and slot checks pass. A failed spend
     * shows the message and still syncs, but places no turret.
     */
    public static void tryActivate(ServerPlayer player) {
        if (player == null || !ArtificerServer.isArtificer(player)) return;
        if (!isUnlocked(player) || !isEquipped(player)) return;

        if (!ArtificerServer.trySpendIngenuity(player, COST_INGENUITY)) {
            player.m_5661_(Component.m_237113_("Not enough ingenuity."), true);
            sync(player);
            return;
        }

        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        // Creates the owner's list on first use. onServerTick removes it again once it empties.
        List<BlasterData> blasters = ACTIVE_BLASTERS.computeIfAbsent(player.m_20148_(), id -> new ArrayList<>());
        if (blasters.size() >= MAX_ACTIVE) {
            blasters.remove(0);
        }
        // The turret's initial facing is the owner's m_146908_ value, and it sits in the owner's
        // current dimension.
        blasters.add(new BlasterData(level.m_46472_(), placementPosition(player), now + DURATION_TICKS, now + SHOT_INTERVAL_TICKS, player.m_146908_()));
        sync(player);
    }

    public static void reset(ServerPlayer player) {
        reset(player, true);
    }

    /**
     * Drops all of the owner's turrets and in-flight projectiles. With updateClient false, no
     * packet is sent.
     */
    public static void reset(ServerPlayer player, boolean updateClient) {
        if (player == null) return;
        UUID playerId = player.m_20148_();
        ACTIVE_BLASTERS.remove(playerId);
        ACTIVE_PROJECTILES.removeIf(projectile -> projectile.ownerId.equals(playerId));
        if (updateClient) {
            sync(player);
        }
    }

    /**
     * Returns 0 for a null player and for an owner with no entry in ACTIVE_BLASTERS.
     */
    public static int getActiveCount(ServerPlayer player) {
        if (player == null) return 0;
        List<BlasterData> blasters = ACTIVE_BLASTERS.get(player.m_20148_());
        return blasters == null ? 0 : blasters.size();
    }

    /**
     * Only the count of active turrets goes to the client, not their positions or timers.
     */
    public static void sync(ServerPlayer player) {
        if (player == null) return;
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncMagitechBlasterStateV2S2C(getActiveCount(player)),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag playerPersisted = player.getPersistentData().m_128469_("PlayerPersisted");
        int slot = playerPersisted.m_128451_("CCX_SLOT_" + EXTRA_ID);
        // Only slot values 1 through 3 count as equipped.
        return slot >= 1 && slot <= 3;
    }

    /**
     * Centres the turret on the block column and two units above its base. For example, a block at
     * (10, 64, -3) gives (10.5, 66.0, -2.5).
     */
    private static Vec3 placementPosition(ServerPlayer player) {
        BlockPos base = player.m_20097_();
        return new Vec3(base.m_123341_() + 0.5D, base.m_123342_() + 2.0D, base.m_123343_() + 0.5D);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Works once per tick, after the tick's other work, and returns at once when nothing is
        // active.
        if (event.phase != TickEvent.Phase.END) return;
        if (ACTIVE_BLASTERS.isEmpty() && ACTIVE_PROJECTILES.isEmpty()) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Explicit iterators let entries be removed while the map and lists are walked.
        Iterator<Map.Entry<UUID, List<BlasterData>>> iterator = ACTIVE_BLASTERS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, List<BlasterData>> entry = iterator.next();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            // If the owner is offline or no longer qualifies, all of that owner's turrets and
            // projectiles go, and a sync is sent only if the owner is still online.
            if (player == null || !ArtificerServer.isArtificer(player) || !isUnlocked(player) || !isEquipped(player)) {
                ACTIVE_PROJECTILES.removeIf(projectile -> projectile.ownerId.equals(entry.getKey()));
                iterator.remove();
                if (player != null) sync(player);
                continue;
            }

            List<BlasterData> blasters = entry.getValue();
            int before = blasters.size();
            Iterator<BlasterData> blasterIterator = blasters.iterator();
            while (blasterIterator.hasNext()) {
                BlasterData blaster = blasterIterator.next();
                // Each turret reads time from its own dimension's level. A turret whose level
                // cannot be found is dropped.
                ServerLevel level = server.m_129880_(blaster.dimension);
                if (level == null) {
                    blasterIterator.remove();
                    continue;
                }

                long now = level.m_46467_();
                if (now >= blaster.expiresAt) {
                    blasterIterator.remove();
                    continue;
                }

                // Facing changes only while a target exists, set to atan2 of the third over the
                // first component of the offset, in degrees. With no target, the turret keeps its
                // last facing.
                LivingEntity target = findNearestTarget(level, player, blaster.center);
                if (target != null) {
                    Vec3 toTarget = target.m_146892_().m_82546_(blaster.center);
                    // Skips the update when the target point coincides with the centre, where the
                    // angle would be meaningless.
                    if (toTarget.m_82556_() > 1.0E-4D) {
                        blaster.yawDegrees = (float) Math.toDegrees(Math.atan2(toTarget.f_82481_, toTarget.f_82479_));
                    }
                }

                renderBlaster(level, blaster, target);

                // A turret that has no target lets nextShotAt fall into the past. It then fires on
                // the first tick a target appears.
                if (target != null && now >= blaster.nextShotAt) {
                    spawnProjectile(level, player, blaster.center, target);
                    blaster.nextShotAt = now + SHOT_INTERVAL_TICKS;
                }
            }

            if (blasters.isEmpty()) {
                iterator.remove();
            }
            // The count is compared before and after the loop so a sync goes out only when turrets
            // expired or were dropped.
            if (before != blasters.size()) {
                sync(player);
            }
        }

        // Projectiles are stepped after the turrets, so one fired this tick already moves and
        // renders in the same tick.
        Iterator<ProjectileData> projectileIterator = ACTIVE_PROJECTILES.iterator();
        while (projectileIterator.hasNext()) {
            ProjectileData projectile = projectileIterator.next();
            ServerPlayer owner = server.m_6846_().m_11259_(projectile.ownerId);
            // A projectile whose owner is offline is discarded, since damage, kill credit and ally
            // checks all need the owner.
            if (owner == null) {
                projectileIterator.remove();
                continue;
            }

            ServerLevel level = server.m_129880_(projectile.dimension);
            if (level == null || level.m_46467_() >= projectile.expiresAt) {
                projectileIterator.remove();
                continue;
            }

            // Each tick tests the segment from the current position to one velocity step ahead.
            Vec3 start = projectile.position;
            Vec3 end = start.m_82549_(projectile.velocity);
            renderProjectile(level, start, end);

            ProjectileHit hit = findProjectileHit(level, owner, start, end);
            // A block ray over the same segment that ignores fluids.
            HitResult blockHit = level.m_45547_(new ClipContext(
                    start,
                    end,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    owner
            ));

            // Compares squared distances from the segment start. An entity hit wins ties, so a
            // monster pressed against a wall still takes the explosion.
            double entityDistance = hit == null ? Double.MAX_VALUE : start.m_82557_(hit.hitPos);
            double blockDistance = blockHit.m_6662_() == HitResult.Type.MISS ? Double.MAX_VALUE : start.m_82557_(blockHit.m_82450_());
            if (hit != null && entityDistance <= blockDistance) {
                explode(level, owner, hit.hitPos, projectile.velocity);
                projectileIterator.remove();
            } else if (blockDistance < Double.MAX_VALUE) {
                burst(level, blockHit.m_82450_());
                projectileIterator.remove();
            } else {
                // With no hit, the projectile advances in a straight line at constant velocity.
                projectile.position = end;
            }
        }
    }

    /**
     * Searches 16 units horizontally and 8 vertically around the turret. It returns the closest
     * monster by squared distance that also has a clear shot, or null if none qualifies.
     */
    private static LivingEntity findNearestTarget(ServerLevel level, ServerPlayer owner, Vec3 center) {
        AABB area = new AABB(center, center).m_82377_(TARGET_RANGE, 8.0D, TARGET_RANGE);
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;

        List<Monster> monsters = level.m_6443_(
                Monster.class,
                area,
                monster -> monster.m_6084_() && !monster.m_213877_() && !monster.m_7307_(owner)
        );

        for (Monster monster : monsters) {
            if (!hasClearShot(level, center, monster)) continue;
            double distance = monster.m_20238_(center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = monster;
            }
        }
        return best;
    }

    private static boolean hasClearShot(ServerLevel level, Vec3 center, LivingEntity target) {
        // The ray ends at the target's m_146892_ point lowered by 0.15 times m_20206_. Any
        // collider block in between rejects that monster.
        Vec3 targetPoint = target.m_146892_().m_82492_(0.0D, target.m_20206_() * 0.15D, 0.0D);
        HitResult hit = level.m_45547_(new ClipContext(
                center,
                targetPoint,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                target
        ));
        return hit.m_6662_() == HitResult.Type.MISS;
    }

    private static void renderBlaster(ServerLevel level, BlasterData blaster, LivingEntity target) {
        Vec3 center = blaster.center;
        // Each tick draws a core puff, a four-cornered outline and a short aim line.
        level.m_8767_(CORE_PARTICLE, center.f_82479_, center.f_82480_, center.f_82481_, 3, 0.04D, 0.02D, 0.04D, 0.0D);

        double yaw = Math.toRadians(blaster.yawDegrees);
        Vec3 forward = new Vec3(Math.cos(yaw), 0.0D, Math.sin(yaw));
        // side is forward turned a quarter turn in the horizontal plane, so the outline has a tip
        // of 0.48 along the facing and half-width 0.26.
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);

        double tipLength = 0.48D;
        double sideLength = 0.26D;
        Vec3[] corners = new Vec3[] {
                center.m_82549_(forward.m_82490_(tipLength)),
                center.m_82549_(side.m_82490_(sideLength)),
                center.m_82546_(forward.m_82490_(tipLength)),
                center.m_82546_(side.m_82490_(sideLength))
        };

        for (int i = 0; i < corners.length; i++) {
            Vec3 from = corners[i];
            Vec3 to = corners[(i + 1) % corners.length];
            // Steps 0 to 5 include both ends of each edge, so every corner is drawn twice: 4 edges
            // * 6 points = 24 particles.
            for (int step = 0; step <= 5; step++) {
                double alpha = step / 5.0D;
                Vec3 point = from.m_165921_(to, alpha);
                level.m_8767_(BODY_PARTICLE, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }

        // Without a target, the aim comes from m_82498_ with yaw minus 90. With one, it is the
        // normalised offset to the target. A near-zero result falls back to a fixed axis.
        Vec3 aim = target == null ? Vec3.m_82498_(0.0F, blaster.yawDegrees - 90.0F) : target.m_146892_().m_82546_(center).m_82541_();
        if (aim.m_82556_() < 1.0E-4D) {
            aim = new Vec3(1.0D, 0.0D, 0.0D);
        }
        // Four dots at 0.12 spacing reach 0.48 from the centre, the same as the tip length.
        for (int i = 1; i <= 4; i++) {
            Vec3 point = center.m_82549_(aim.m_82490_(0.12D * i));
            level.m_8767_(CORE_PARTICLE, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    private static void spawnProjectile(ServerLevel level, ServerPlayer owner, Vec3 center, LivingEntity target) {
        Vec3 start = center.m_82520_(0.0D, 0.04D, 0.0D);
        Vec3 direction = target.m_146892_().m_82546_(start);
        // Returns without firing when the target point almost coincides with the start, where
        // normalising would fail. The turret's timer is still reset by the caller.
        if (direction.m_82556_() < 1.0E-6D) return;
        // Velocity is fixed at launch, so the projectile does not follow a moving target.
        Vec3 velocity = direction.m_82541_().m_82490_(PROJECTILE_SPEED);
        ACTIVE_PROJECTILES.add(new ProjectileData(owner.m_20148_(), level.m_46472_(), start, velocity, level.m_46467_() + PROJECTILE_LIFETIME_TICKS));
        level.m_8767_(PROJECTILE_PARTICLE, start.f_82479_, start.f_82480_, start.f_82481_, 5, 0.04D, 0.02D, 0.04D, 0.0D);
    }

    private static void renderProjectile(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 delta = end.m_82546_(start);
        // Three particles: at the start, the midpoint and the end of this tick's step.
        for (int i = 0; i <= 2; i++) {
            double alpha = i / 2.0D;
            Vec3 point = start.m_82549_(delta.m_82490_(alpha));
            level.m_8767_(PROJECTILE_PARTICLE, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.01D, 0.01D, 0.01D, 0.0D);
        }
    }

    private static ProjectileHit findProjectileHit(ServerLevel level, ServerPlayer owner, Vec3 start, Vec3 end) {
        AABB area = new AABB(start, end).m_82400_(PROJECTILE_HIT_RADIUS);
        ProjectileHit bestHit = null;
        double bestDistance = Double.MAX_VALUE;

        for (Monster monster : level.m_6443_(
                Monster.class,
                area,
                candidate -> candidate.m_6084_() && !candidate.m_213877_() && !candidate.m_7307_(owner)
        )) {
            // Each monster's box is grown by 0.20 and clipped against the segment. The candidate
            // whose entry point lies nearest the start wins.
            Vec3 hitPoint = monster.m_20191_().m_82400_(0.20D).m_82371_(start, end).orElse(null);
            if (hitPoint == null) continue;
            double distance = start.m_82557_(hitPoint);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestHit = new ProjectileHit(monster, hitPoint);
            }
        }

        return bestHit;
    }

    private static void explode(ServerLevel level, ServerPlayer owner, Vec3 center, Vec3 direction) {
        level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_8767_(PROJECTILE_PARTICLE, center.f_82479_, center.f_82480_, center.f_82481_, 22, 0.35D, 0.20D, 0.35D, 0.0D);
        level.m_8767_(BODY_PARTICLE, center.f_82479_, center.f_82480_, center.f_82481_, 10, 0.22D, 0.12D, 0.22D, 0.0D);

        // Damage is scaled once by PowerUpServer.modifyDamage, then applied to every living entity
        // in range, not only monsters. The owner and entities rejected by m_7307_ are excluded.
        float modifiedDamage = PowerUpServer.modifyDamage(owner, BASE_DAMAGE);
        AABB area = new AABB(center, center).m_82400_(EXPLOSION_RADIUS);

        List<LivingEntity> targets = level.m_6443_(
                LivingEntity.class,
                area,
                entity -> entity.m_6084_() && !entity.m_213877_() && entity != owner && !entity.m_7307_(owner)
        );

        for (LivingEntity target : targets) {
            double distanceSqr = target.m_20238_(center);
            if (distanceSqr > EXPLOSION_RADIUS * EXPLOSION_RADIUS) continue;

            boolean wasAlive = target.m_6084_();
            target.m_6469_(level.m_269111_().m_269425_(), modifiedDamage);
            // Kill credit is given only when this hit turned a living target into a dead one.
            if (wasAlive && !target.m_6084_()) {
                PowerUpServer.registerSkillKill(owner);
            }

            // Knockback pushes horizontally from the blast point to the target's box centre. A
            // target directly above or below falls back to the projectile's horizontal direction,
            // then to a fixed axis.
            Vec3 awayDirection = target.m_20191_().m_82399_().m_82546_(center);
            awayDirection = new Vec3(awayDirection.f_82479_, 0.0D, awayDirection.f_82481_);
            if (awayDirection.m_82556_() < 1.0E-6D) {
                awayDirection = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_);
            }
            if (awayDirection.m_82556_() < 1.0E-6D) {
                awayDirection = new Vec3(1.0D, 0.0D, 0.0D);
            }
            awayDirection = awayDirection.m_82541_();

            Vec3 motion = target.m_20184_();
            // Horizontal motion keeps 40 percent and adds 1.20 along the push. Vertical motion
            // rises to at least 0.34 but keeps any larger upward value.
            target.m_20334_(
                    motion.f_82479_ * 0.4D + awayDirection.f_82479_ * KNOCKBACK,
                    Math.max(motion.f_82480_, KNOCKBACK_VERTICAL),
                    motion.f_82481_ * 0.4D + awayDirection.f_82481_ * KNOCKBACK
            );
            target.f_19864_ = true;
        }
    }

    /**
     * A block impact gives only this visual puff, with no damage or knockback.
     */
    private static void burst(ServerLevel level, Vec3 center) {
        level.m_8767_(PROJECTILE_PARTICLE, center.f_82479_, center.f_82480_, center.f_82481_, 8, 0.12D, 0.12D, 0.12D, 0.0D);
        level.m_8767_(BODY_PARTICLE, center.f_82479_, center.f_82480_, center.f_82481_, 4, 0.08D, 0.08D, 0.08D, 0.0D);
    }

    /**
     * Position, dimension and expiry are fixed at placement, while the tick loop updates
     * nextShotAt and yawDegrees.
     */
    private static final class BlasterData {
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final long expiresAt;
        private long nextShotAt;
        private float yawDegrees;

        private BlasterData(ResourceKey<Level> dimension, Vec3 center, long expiresAt, long nextShotAt, float yawDegrees) {
            this.dimension = dimension;
            this.center = center;
            this.expiresAt = expiresAt;
            this.nextShotAt = nextShotAt;
            this.yawDegrees = yawDegrees;
        }
    }

    /**
     * position advances each tick by velocity, which never changes after launch.
     */
    private static final class ProjectileData {
        private final UUID ownerId;
        private final ResourceKey<Level> dimension;
        private Vec3 position;
        private final Vec3 velocity;
        private final long expiresAt;

        private ProjectileData(UUID ownerId, ResourceKey<Level> dimension, Vec3 position, Vec3 velocity, long expiresAt) {
            this.ownerId = ownerId;
            this.dimension = dimension;
            this.position = position;
            this.velocity = velocity;
            this.expiresAt = expiresAt;
        }
    }

    /**
     * Pairs the struck monster with its entry point, but explode only uses the point.
     */
    private static final class ProjectileHit {
        private final LivingEntity target;
        private final Vec3 hitPos;

        private ProjectileHit(LivingEntity target, Vec3 hitPos) {
            this.target = target;
            this.hitPos = hitPos;
        }
    }
}
