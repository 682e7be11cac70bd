/*
 * Runs a server-side bolt skill for players of the cursed class, keeping all its state in static
 * in-memory maps and a list. Activation adds a bolt to the shared list, and the server-tick
 * handler moves each bolt one velocity step per tick, testing blocks first and then living
 * entities along that segment. A hit records a per-owner mark in a target-to-owner map, which the
 * hurt and death handlers read to scale damage, change Corruption, or set off an area blast.
 * Cooldowns sit in a map keyed by player id, and each activation or reset pushes the remaining
 * cooldown ticks to that player's client.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncResentmentStateS2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Vector3f;

/**
 * Resentment fires a short-lived bolt that marks the first living entity it hits.
 * - Normal mark: the owner's hits deal bonus damage and add Corruption.
 * - Cursed mark: the owner's hits reduce Corruption, and the target explodes on death,
 *   sparing the owners of the cursed marks.
 */
@Mod.EventBusSubscriber
public final class ResentmentServer {
    private ResentmentServer() {}

    /**
     * Suffix of the persisted slot key that isEquipped reads; the skill counts as equipped only
     * when that slot value is 1 to 3.
     */
    private static final String EXTRA_ID = "ORIG_RESENTMENT";

    /**
     * Durations are in ticks: 100 normally, 40 in cursed mode, marks last 240, and a bolt lives 40
     * ticks, so it covers 32 blocks at 0.8 per tick or 58 at 1.45.
     */
    private static final long BASE_COOLDOWN_TICKS = 5L * 20L;
    private static final long CURSED_COOLDOWN_TICKS = 2L * 20L;
    private static final long MARK_DURATION_TICKS = 12L * 20L;
    private static final long PROJECTILE_LIFETIME_TICKS = 40L;

    private static final double PROJECTILE_SPEED = 0.8D;
    private static final double CURSED_PROJECTILE_SPEED = 1.45D;
    /**
     * Padding around both the swept search box and each entity's box, so the bolt acts as if it
     * were 0.45 blocks thick.
     */
    private static final double HITBOX_RADIUS = 0.45D;
    /**
     * Blast reach around the dead target's box, later trimmed to a sphere of this radius.
     */
    private static final double EXPLOSION_RADIUS = 4.0D;

    private static final float BONUS_DAMAGE_MULTIPLIER = 1.15F;
    private static final int CORRUPTION_PER_HIT = 5;
    /**
     * Upper bound on blast damage, which is otherwise half of a value read from the target.
     */
    private static final float EXPLOSION_DAMAGE_CAP = 25.0F;

    private static final DustParticleOptions PURPLE_TRAIL =
            new DustParticleOptions(new Vector3f(0.68F, 0.25F, 0.95F), 1.0F);
    private static final DustParticleOptions RED_TRAIL =
            new DustParticleOptions(new Vector3f(0.95F, 0.18F, 0.18F), 1.0F);

    /**
     * Absolute tick at which each player's cooldown ends; a missing entry means ready.
     */
    private static final Map<UUID, Long> COOLDOWN_UNTIL = new HashMap<>();
    /**
     * Target id to owner id to mark: one target can carry marks from several owners, but each
     * owner holds at most one per target, so a new hit replaces the old mark and its mode.
     */
    private static final Map<UUID, Map<UUID, MarkData>> MARKS_BY_TARGET = new HashMap<>();
    /**
     * Bolts in flight across all levels, each holding its own level; only the tick handler and
     * reset remove them.
     */
    private static final List<ProjectileState> PROJECTILES = new ArrayList<>();

    /**
     * Checks class, equipped slot and blocks from other skills, then spawns a bolt 0.4 blocks
     * ahead of the player along the normalized look direction and starts the mode's cooldown.
     */
    public static void tryActivate(ServerPlayer player) {
        if (player == null || !CursedServer.isCursedClass(player) || !isEquipped(player)) return;
        if (TrespassServer.blocksOtherSkillUse(player) || HopeServer.blocksSkillUse(player)) return;

        final long now = player.m_284548_().m_46467_();
        final long cooldownUntil = COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        // While on cooldown, activation only re-syncs so the client shows the remaining time.
        if (cooldownUntil > now) {
            sync(player);
            return;
        }

        // Mode is read once and stored in the bolt, so a later mode switch does not change bolts
        // already flying or the marks they place.
        final boolean cursedMode = CursedServer.isCursedMode(player);
        final Vec3 look = player.m_20154_().m_82541_();
        final Vec3 start = player.m_146892_().m_82549_(look.m_82490_(0.4D));
        final Vec3 velocity = look.m_82490_(cursedMode ? CURSED_PROJECTILE_SPEED : PROJECTILE_SPEED);

        PROJECTILES.add(new ProjectileState(
                player.m_284548_(),
                player.m_20148_(),
                start,
                velocity,
                now + PROJECTILE_LIFETIME_TICKS,
                cursedMode
        ));

        player.m_9236_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                cursedMode ? SoundEvents.f_11705_ : SoundEvents.f_144243_,
                SoundSource.PLAYERS,
                0.8F,
                cursedMode ? 0.8F : 1.1F
        );

        // Cooldown starts at firing, not on hit; at tick 1000 in cursed mode it ends at 1040.
        COOLDOWN_UNTIL.put(player.m_20148_(), now + (cursedMode ? CURSED_COOLDOWN_TICKS : BASE_COOLDOWN_TICKS));
        sync(player);
    }

    /**
     * Drops the player's cooldown, bolts in flight and every mark they own on any target, then
     * sends a zero cooldown.
     */
    public static void reset(ServerPlayer player) {
        if (player == null) return;
        final UUID playerId = player.m_20148_();
        COOLDOWN_UNTIL.remove(playerId);
        PROJECTILES.removeIf(projectile -> playerId.equals(projectile.ownerId));
        removeMarksOwnedBy(playerId);
        sync(player);
    }

    public static void sync(ServerPlayer player) {
        if (player == null) return;
        final long now = player.m_284548_().m_46467_();
        // Clamped at zero so an elapsed or missing cooldown sends 0; an end of 1100 at now 1040
        // sends 60.
        final int cooldownTicks = (int) Math.max(0L, COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L) - now);
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncResentmentStateS2C(cooldownTicks),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    private static boolean isEquipped(ServerPlayer player) {
        final CompoundTag pp = player.getPersistentData().m_128469_("PlayerPersisted");
        final int slot = pp.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    /**
     * Removes this owner from every target and drops targets left without marks, so the outer map
     * never keeps empty inner maps.
     */
    private static void removeMarksOwnedBy(UUID ownerId) {
        final Iterator<Map.Entry<UUID, Map<UUID, MarkData>>> it = MARKS_BY_TARGET.entrySet().iterator();
        while (it.hasNext()) {
            final Map<UUID, MarkData> ownerMarks = it.next().getValue();
            ownerMarks.remove(ownerId);
            if (ownerMarks.isEmpty()) it.remove();
        }
    }

    /**
     * Runs each tick before bolts move; a mark expiring exactly at now is removed, matching the <=
     * checks in the hurt and death handlers.
     */
    private static void cleanupExpired(long now) {
        final Iterator<Map.Entry<UUID, Map<UUID, MarkData>>> targetIt = MARKS_BY_TARGET.entrySet().iterator();
        while (targetIt.hasNext()) {
            final Map<UUID, MarkData> ownerMarks = targetIt.next().getValue();
            ownerMarks.entrySet().removeIf(entry -> entry.getValue().expiresAt <= now);
            if (ownerMarks.isEmpty()) targetIt.remove();
        }
    }

    /**
     * Stores or replaces this owner's mark on the target, then spawns 18 dust particles around the
     * target in the mode's colour.
     */
    private static void applyMark(ServerPlayer owner, LivingEntity target, long expiresAt, boolean cursedMode) {
        MARKS_BY_TARGET
                .computeIfAbsent(target.m_20148_(), ignored -> new HashMap<>())
                .put(owner.m_20148_(), new MarkData(expiresAt, cursedMode));

        final ServerLevel level = owner.m_284548_();
        level.m_8767_(
                cursedMode ? RED_TRAIL : PURPLE_TRAIL,
                target.m_20185_(),
                target.m_20186_() + (double) target.m_20206_() * 0.6D,
                target.m_20189_(),
                18,
                0.35D,
                0.55D,
                0.35D,
                0.01D
        );
    }

    /**
     * Damages living entities near the dead target, skipping exempt owner players and anything
     * farther than the radius. Damage is attributed to the first exempt owner found online, else
     * to the target itself; with several online, set iteration order decides which.
     */
    private static void explodeMarkedTarget(LivingEntity target, Set<UUID> exemptOwners) {
        if (!(target.m_9236_() instanceof ServerLevel level)) return;

        // A value of 20 gives 10 damage; 80 would give 40, capped to 25.
        final float damage = Math.min(EXPLOSION_DAMAGE_CAP, target.m_21233_() * 0.5F);
        ServerPlayer sourcePlayer = null;
        for (UUID ownerId : exemptOwners) {
            sourcePlayer = level.m_7654_().m_6846_().m_11259_(ownerId);
            if (sourcePlayer != null) break;
        }

        final AABB bounds = target.m_20191_().m_82400_(EXPLOSION_RADIUS);
        for (LivingEntity living : level.m_6443_(
                LivingEntity.class,
                bounds,
                entity -> entity.m_6084_() && entity != target
        )) {
            if (living instanceof Player player && exemptOwners.contains(player.m_20148_())) continue;
            // The box query is square; this squared-distance check, against 16, keeps only
            // entities within 4 blocks of the target.
            if (living.m_20280_(target) > EXPLOSION_RADIUS * EXPLOSION_RADIUS) continue;
            living.m_6469_(
                    sourcePlayer != null
                            ? sourcePlayer.m_269291_().m_269425_()
                            : target.m_269291_().m_269425_(),
                    damage
            );
        }

        level.m_8767_(
                RED_TRAIL,
                target.m_20185_(),
                target.m_20186_() + (double) target.m_20206_() * 0.5D,
                target.m_20189_(),
                40,
                0.7D,
                0.7D,
                0.7D,
                0.05D
        );
        level.m_6263_(
                null,
                target.m_20185_(),
                target.m_20186_(),
                target.m_20189_(),
                SoundEvents.f_11913_,
                SoundSource.PLAYERS,
                1.0F,
                0.95F
        );
    }

    /**
     * Searches a padded box around the segment, then clips the segment against each living
     * candidate's padded box, excluding the owner; a bolt starting inside a box hits at its start.
     * The nearest clip point wins, so of two entities in one step the closer is marked.
     */
    private static Optional<EntityHit> findEntityHit(ServerLevel level, ServerPlayer owner, Vec3 start, Vec3 end) {
        final AABB searchBox = new AABB(start, end).m_82400_(HITBOX_RADIUS);
        EntityHit best = null;
        double bestDistance = Double.MAX_VALUE;

        for (LivingEntity living : level.m_6443_(
                LivingEntity.class,
                searchBox,
                entity -> entity.m_6084_() && entity != owner
        )) {
            final AABB hitBox = living.m_20191_().m_82400_(HITBOX_RADIUS);
            final Optional<Vec3> clip = hitBox.m_82390_(start) ? Optional.of(start) : hitBox.m_82371_(start, end);
            if (clip.isEmpty()) continue;
            final double distance = clip.get().m_82557_(start);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new EntityHit(living, clip.get());
            }
        }

        return Optional.ofNullable(best);
    }

    /**
     * Places single particles evenly along the segment, about 6 per block with at least 2
     * intervals; a 0.8-block step gives ceil(4.8) = 5 intervals, or 6 particles counting both
     * ends.
     */
    private static void spawnTrail(ServerLevel level, Vec3 start, Vec3 end, boolean cursedMode) {
        final Vec3 delta = end.m_82546_(start);
        final int steps = Math.max(2, (int) Math.ceil(delta.m_82553_() * 6.0D));
        final DustParticleOptions particle = cursedMode ? RED_TRAIL : PURPLE_TRAIL;
        for (int i = 0; i <= steps; i++) {
            final double t = (double) i / (double) steps;
            final Vec3 point = start.m_82549_(delta.m_82490_(t));
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each bolt moves once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        final MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        // This one tick count serves as now for every bolt and mark, including bolts stored with a
        // different level.
        final long now = server.m_129783_().m_46467_();
        cleanupExpired(now);

        final Iterator<ProjectileState> it = PROJECTILES.iterator();
        while (it.hasNext()) {
            final ProjectileState projectile = it.next();
            // Lifetime is checked first: a bolt fired at tick 1000 is dropped at 1040 without
            // moving again.
            if (now >= projectile.expiresAt) {
                it.remove();
                continue;
            }

            final ServerLevel level = projectile.level;
            final ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(projectile.ownerId);
            // A bolt is dropped when its owner is offline, dead or in another level, so it never
            // marks for an absent owner.
            if (owner == null || owner.m_284548_() != level || !owner.m_6084_()) {
                it.remove();
                continue;
            }

            final Vec3 start = projectile.position;
            final Vec3 end = start.m_82549_(projectile.velocity);

            // The block ray runs first so the entity search stops at the wall; entities behind a
            // block in the same step are not hit.
            final BlockHitResult blockHit = level.m_45547_(new ClipContext(
                    start,
                    end,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    owner
            ));
            final Vec3 cappedEnd = blockHit.m_6662_() == HitResult.Type.BLOCK ? blockHit.m_82450_() : end;
            final Optional<EntityHit> entityHit = findEntityHit(level, owner, start, cappedEnd);
            final Vec3 trailEnd = entityHit.map(hit -> hit.location).orElse(cappedEnd);
            spawnTrail(level, start, trailEnd, projectile.cursedMode);

            // An entity hit wins even when a block was also hit, since the entity search already
            // ended at the block.
            if (entityHit.isPresent()) {
                applyMark(owner, entityHit.get().target, now + MARK_DURATION_TICKS, projectile.cursedMode);
                it.remove();
                continue;
            }

            if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
                it.remove();
                continue;
            }

            // Only an unobstructed bolt advances; its new start is the old end, giving a
            // continuous swept path.
            projectile.position = end;
        }
    }

    /**
     * Only the mark owned by the attacker counts; other owners' marks on the same target are
     * ignored, and an expired one is removed here.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        final LivingEntity target = event.getEntity();
        final Map<UUID, MarkData> marks = MARKS_BY_TARGET.get(target.m_20148_());
        if (marks == null || marks.isEmpty()) return;

        final Entity source = event.getSource().m_7639_();
        // Damage whose attacker is not a server player changes nothing.
        if (!(source instanceof ServerPlayer owner)) return;

        final MarkData mark = marks.get(owner.m_20148_());
        if (mark == null) return;

        final long now = owner.m_284548_().m_46467_();
        if (mark.expiresAt <= now) {
            marks.remove(owner.m_20148_());
            if (marks.isEmpty()) MARKS_BY_TARGET.remove(target.m_20148_());
            return;
        }

        // Normal mark: 10 damage with a passive multiplier of 1.0 becomes 11.5 and adds 5
        // Corruption; a cursed mark leaves damage unchanged and removes 5.
        if (!mark.cursedMode) {
            final float passiveMultiplier = (float) CursedServer.getAbilityDamageMultiplier(owner);
            event.setAmount(event.getAmount() * BONUS_DAMAGE_MULTIPLIER * passiveMultiplier);
            CursedServer.addCorruption(owner, CORRUPTION_PER_HIT);
        } else {
            CursedServer.reduceCorruption(owner, CORRUPTION_PER_HIT);
        }
    }

    /**
     * Removes all marks on the dying target at once. Any unexpired cursed mark triggers one blast
     * that spares every cursed-mark owner, while owners of normal marks are not spared.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        final LivingEntity target = event.getEntity();
        final Map<UUID, MarkData> marks = MARKS_BY_TARGET.remove(target.m_20148_());
        if (marks == null || marks.isEmpty()) return;

        final long now = target.m_9236_().m_46467_();
        boolean shouldExplode = false;
        final Set<UUID> exemptOwners = new HashSet<>();
        for (Map.Entry<UUID, MarkData> entry : marks.entrySet()) {
            final MarkData mark = entry.getValue();
            if (mark.expiresAt <= now || !mark.cursedMode) continue;
            shouldExplode = true;
            exemptOwners.add(entry.getKey());
        }

        if (shouldExplode) {
            explodeMarkedTarget(target, exemptOwners);
        }
    }

    /**
     * Only position changes, advanced by velocity each tick.
     */
    private static final class ProjectileState {
        private final ServerLevel level;
        private final UUID ownerId;
        private Vec3 position;
        private final Vec3 velocity;
        private final long expiresAt;
        private final boolean cursedMode;

        private ProjectileState(
                ServerLevel level,
                UUID ownerId,
                Vec3 position,
                Vec3 velocity,
                long expiresAt,
                boolean cursedMode
        ) {
            this.level = level;
            this.ownerId = ownerId;
            this.position = position;
            this.velocity = velocity;
            this.expiresAt = expiresAt;
            this.cursedMode = cursedMode;
        }
    }

    private static final class MarkData {
        private final long expiresAt;
        private final boolean cursedMode;

        private MarkData(long expiresAt, boolean cursedMode) {
            this.expiresAt = expiresAt;
            this.cursedMode = cursedMode;
        }
    }

    /**
     * Entity chosen by findEntityHit and where the bolt entered its padded box.
     */
    private static final class EntityHit {
        private final LivingEntity target;
        private final Vec3 location;

        private EntityHit(LivingEntity target, Vec3 location) {
            this.target = target;
            this.location = location;
        }
    }
}
