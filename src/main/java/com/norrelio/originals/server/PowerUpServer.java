/*
 * Runs a per-player ability that places up to two stationary particle decoys, each a "mirage", at
 * the player's position, draws nearby monsters to them and has them fire particle projectiles.
 * Activation goes through tryActivate, which spends ingenuity and appends a MirageCore to the
 * owner's list in ACTIVE_MIRAGES. The end-of-tick handler then ages, renders and damages every
 * mirage. It spawns ProjectileData entries into the shared ACTIVE_PROJECTILES list and moves each
 * projectile one velocity step per tick until it hits a block, hits a valid target or expires.
 * Both static collections are keyed or tagged by owner UUID, and the owner's client gets the
 * active count and longest remaining time through sync.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncPowerUpStateV2S2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Vector3f;

/**
 * Static-only holder registered for event-bus subscription so that onServerTick runs every server
 * tick; the private constructor blocks instantiation.
 */
@Mod.EventBusSubscriber
public final class PowerUpServer {

    /**
     * Key of the boolean unlock flag, stored inside the "PlayerPersisted" compound of the player's
     * persistent data.
     */
    private static final String NBT_UNLOCK = "CE_Orig_PowerUpUnlocked";

    private static final String EXTRA_ID = "ORIG_POWER_UP";
    /**
     * Number of levels compared against and removed by tryUnlock.
     */
    private static final int UNLOCK_COST_LEVELS = 20;
    /**
     * Ingenuity charged on every successful activation, including one that replaces an older
     * mirage.
     */
    private static final int COST_INGENUITY = 5;
    /**
     * Per-owner cap; tryActivate removes from the front of the list before adding, so a list never
     * holds more than this.
     */
    private static final int MAX_ACTIVE = 2;
    private static final float MAX_HEALTH = 12.0f;
    /**
     * 20 × 60 = 1200 ticks; since the tick handler counts 20 ticks as one second, each mirage
     * lasts a minute.
     */
    private static final long DURATION_TICKS = 20L * 60L;
    /**
     * Ticks between shots of one mirage; the first shot also waits this long after placement.
     */
    private static final long SHOT_INTERVAL_TICKS = 26L;
    /**
     * Per-monster cooldown between hits on the same mirage.
     */
    private static final long ATTACK_INTERVAL_TICKS = 20L;
    /**
     * Horizontal reach of the monster lure box and of hasPriorityMirage; compared squared (64) for
     * distances.
     */
    private static final double AGGRO_RADIUS = 8.0;
    /**
     * Melee reach of monsters against a mirage and the touch reach of other players, compared
     * squared as 3.61.
     */
    private static final double ATTACK_RANGE = 1.9;
    private static final float PROJECTILE_DAMAGE = 6.0f;
    /**
     * Blocks moved per tick; with the 32-tick lifetime a projectile covers at most 0.55 × 32 =
     * 17.6 blocks.
     */
    private static final double PROJECTILE_SPEED = 0.55;
    private static final long PROJECTILE_LIFETIME_TICKS = 32L;
    /**
     * Padding added around the segment a projectile sweeps in one tick when gathering candidate
     * targets.
     */
    private static final double PROJECTILE_HIT_RADIUS = 0.4;

    private static final DustParticleOptions MIRAGE_BODY_PARTICLE =
            new DustParticleOptions(new Vector3f(0.32f, 0.74f, 1.0f), 0.95f);
    private static final DustParticleOptions MIRAGE_CORE_PARTICLE =
            new DustParticleOptions(new Vector3f(0.58f, 0.88f, 1.0f), 1.05f);
    private static final DustParticleOptions MIRAGE_PROJECTILE_PARTICLE =
            new DustParticleOptions(new Vector3f(0.42f, 0.86f, 1.0f), 0.9f);

    /**
     * Mirages by owner UUID, each list ordered oldest first so index 0 is the one evicted at the
     * cap; an entry is removed once its list empties.
     */
    private static final Map<UUID, List<MirageCore>> ACTIVE_MIRAGES = new HashMap<>();

    /**
     * Projectiles of all owners in one list, filtered by ownerId on reset and when an owner goes
     * offline or loses the artificer role.
     */
    private static final List<ProjectileData> ACTIVE_PROJECTILES = new ArrayList<>();

    private PowerUpServer() {
    }

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return persisted.m_128471_(NBT_UNLOCK);
    }

    /**
     * Does nothing for a null player, an already unlocked one, or one below the level cost;
     * otherwise it passes the negated cost and sets the flag.
     */
    public static void tryUnlock(ServerPlayer player) {
        if (player == null || isUnlocked(player)) return;
        if (player.f_36078_ < UNLOCK_COST_LEVELS) return;

        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128379_(NBT_UNLOCK, true);
        // The modified compound is stored back under the same key so the flag is written into the
        // persistent data.
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    /**
     * Gate order: artificer role, then unlock flag and equipped slot, then the ingenuity charge;
     * only the last failure sends a message and a sync.
     */
    public static void tryActivate(ServerPlayer player) {
        if (player == null || !ArtificerServer.isArtificer(player)) return;
        if (!isUnlocked(player) || !isEquipped(player)) return;

        if (!ArtificerServer.trySpendIngenuity(player, COST_INGENUITY)) {
            player.m_5661_(Component.m_237113_("Not enough ingenuity."), true);
            sync(player);
            return;
        }

        // Creates the owner's list on first use; an empty list left here after a later failure is
        // cleared by the tick handler.
        List<MirageCore> list = ACTIVE_MIRAGES.computeIfAbsent(player.m_20148_(), ignored -> new ArrayList<>());
        // At the cap the oldest mirage is dismissed to make room
        if (list.size() >= MAX_ACTIVE) {
            MirageCore old = list.remove(0);
            // The evicted mirage may sit in another dimension, so its own level is resolved; if
            // that level is missing the burst is skipped but removal still stands.
            ServerLevel level = player.f_8924_.m_129880_(old.dimension);
            if (level != null) {
                spawnBurst(level, old.anchor.m_82520_(0.0, 1.0, 0.0), 14, 0.8);
            }
        }

        // The new mirage keeps the player's current dimension, position and yaw; position and yaw
        // fix where it stands and which way it shoots.
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        // Example at world time 5000: it expires at 6200 and first fires at 5026.
        list.add(new MirageCore(
                level.m_46472_(),
                player.m_20182_(),
                player.m_146908_(),
                now + DURATION_TICKS,
                now + SHOT_INTERVAL_TICKS
        ));

        sync(player);
    }

    public static void registerSkillKill(ServerPlayer ignoredPlayer) {
    }

    public static float modifyDamage(ServerPlayer ignoredPlayer, float damage) {
        return damage;
    }

    public static void reset(ServerPlayer player) {
        reset(player, true);
    }

    /**
     * Drops all mirages and projectiles of this player at once, without dismissal bursts; pass
     * false to skip the client update.
     */
    public static void reset(ServerPlayer player, boolean sync) {
        if (player == null) return;
        ACTIVE_MIRAGES.remove(player.m_20148_());
        ACTIVE_PROJECTILES.removeIf(pd -> pd.ownerId.equals(player.m_20148_()));
        if (sync) {
            sync(player);
        }
    }

    /**
     * Sends the count from getActiveCount and the ticks from getRemainingTicks; when no mirages
     * remain both are 0.
     */
    public static void sync(ServerPlayer player) {
        if (player == null) return;
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncPowerUpStateV2S2C(getActiveCount(player), getRemainingTicks(player)),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    /**
     * True when the given position is near a living mirage owned by the shooter in the same level;
     * false for null arguments or an owner with no mirages.
     */
    public static boolean hasPriorityMirage(ServerLevel level, ServerPlayer shooter, net.minecraft.world.phys.Vec3 position) {
        if (level == null || shooter == null) return false;
        List<MirageCore> list = ACTIVE_MIRAGES.get(shooter.m_20148_());
        if (list == null || list.isEmpty()) return false;
        for (MirageCore mirage : list) {
            // Mirages in other dimensions and ones already at zero health are ignored.
            if (mirage.dimension != level.m_46472_() || mirage.health <= 0.0f) continue;
            // Within 8 blocks of a living mirage in the same dimension
            if (position.m_82557_(mirage.anchor) <= AGGRO_RADIUS * AGGRO_RADIUS) return true;
        }
        return false;
    }

    /**
     * Counts every mirage of the player, in any dimension.
     */
    private static int getActiveCount(ServerPlayer player) {
        if (player == null) return 0;
        List<MirageCore> list = ACTIVE_MIRAGES.get(player.m_20148_());
        return list == null ? 0 : list.size();
    }

    /**
     * Returns the longest time left among mirages in the player's current dimension, since world
     * time is read from that level; mirages expiring in 300 and 900 ticks give 900, and the result
     * is clamped to at least 0.
     */
    private static int getRemainingTicks(ServerPlayer player) {
        if (player == null) return 0;
        List<MirageCore> list = ACTIVE_MIRAGES.get(player.m_20148_());
        if (list == null || list.isEmpty()) return 0;
        long best = 0L;
        long now = player.m_284548_().m_46467_();
        for (MirageCore mirage : list) {
            if (player.m_284548_().m_46472_() != mirage.dimension) continue;
            best = Math.max(best, mirage.expiresAt - now);
        }
        return (int) Math.max(0L, best);
    }

    /**
     * The equip slot stored under the given key must be 1, 2 or 3; any other value, including 0,
     * means not equipped.
     */
    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        int slot = persisted.m_128451_("CCX_SLOT_ORIG_POWER_UP");
        return slot >= 1 && slot <= 3;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs only in the END phase so the work happens once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Skips all lookups when there is nothing to update.
        if (ACTIVE_MIRAGES.isEmpty() && ACTIVE_PROJECTILES.isEmpty()) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Iterator<Map.Entry<UUID, List<MirageCore>>> mapIt = ACTIVE_MIRAGES.entrySet().iterator();
        while (mapIt.hasNext()) {
            Map.Entry<UUID, List<MirageCore>> entry = mapIt.next();
            // Mirages are removed through the map iterator, and the owner's in-flight projectiles
            // are dropped with them when the owner is offline or no longer an artificer.
            ServerPlayer owner = server.m_6846_().m_11259_(entry.getKey());
            if (owner == null || !ArtificerServer.isArtificer(owner)) {
                ACTIVE_PROJECTILES.removeIf(pd -> pd.ownerId.equals(entry.getKey()));
                mapIt.remove();
                continue;
            }

            List<MirageCore> list = entry.getValue();
            boolean changed = false;
            Iterator<MirageCore> it = list.iterator();
            while (it.hasNext()) {
                MirageCore mirage = it.next();
                ServerLevel level = server.m_129880_(mirage.dimension);
                // A mirage whose level cannot be resolved is removed silently, with no burst.
                if (level == null) {
                    it.remove();
                    changed = true;
                    continue;
                }
                long now = level.m_46467_();
                // Expiry and zero health are checked before rendering, so a mirage never draws on
                // the tick it ends.
                if (now >= mirage.expiresAt || mirage.health <= 0.0f) {
                    spawnBurst(level, mirage.anchor.m_82520_(0.0, 1.0, 0.0), 14, 0.8);
                    it.remove();
                    changed = true;
                    continue;
                }

                renderMirage(level, mirage, now);
                // Monster attacks and PvP touches lower health here, so health is checked again
                // right after.
                handleAggroAndDamage(level, owner, mirage, now);
                if (mirage.health <= 0.0f) {
                    spawnBurst(level, mirage.anchor.m_82520_(0.0, 1.0, 0.0), 14, 0.8);
                    it.remove();
                    changed = true;
                    continue;
                }

                if (now >= mirage.nextShotAt) {
                    // Projectiles spawned here are appended to ACTIVE_PROJECTILES and moved by the
                    // loop below in this same tick.
                    spawnProjectile(level, owner, mirage, now);
                    // The next shot counts from the current tick, so shots are exactly 26 ticks
                    // apart while the mirage lives.
                    mirage.nextShotAt = now + SHOT_INTERVAL_TICKS;
                }
            }

            // When the last mirage ends, the entry is removed before the sync below, so the client
            // receives a count of 0 and 0 remaining ticks.
            if (list.isEmpty()) {
                mapIt.remove();
            }

            // Sync on change, otherwise once per second
            long nowTicks = owner.m_284548_().m_46467_();
            // The once-per-second test uses the time of the owner's current level, which may
            // differ from the mirages' level.
            if (changed || nowTicks % 20L == 0L) {
                sync(owner);
            }
        }

        // Each projectile takes one velocity step per tick: a block ray test first, then an entity
        // sweep along the same segment, otherwise it advances.
        Iterator<ProjectileData> it = ACTIVE_PROJECTILES.iterator();
        while (it.hasNext()) {
            ProjectileData projectile = it.next();
            ServerPlayer owner = server.m_6846_().m_11259_(projectile.ownerId);
            if (owner == null || !ArtificerServer.isArtificer(owner)) {
                it.remove();
                continue;
            }

            ServerLevel level = server.m_129880_(projectile.dimension);
            if (level == null) {
                it.remove();
                continue;
            }

            long now = level.m_46467_();
            // Checked before moving: a projectile created at tick t moves on ticks t through t+31,
            // 32 steps, and is removed at t+32.
            if (now >= projectile.expiresAt) {
                it.remove();
                continue;
            }

            net.minecraft.world.phys.Vec3 start = projectile.position;
            net.minecraft.world.phys.Vec3 end = start.m_82549_(projectile.velocity);
            BlockHitResult blockHit = level.m_45547_(new ClipContext(
                    start,
                    end,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    null
            ));
            // A block anywhere on this tick's segment ends the projectile at the impact point
            // without damaging anything.
            if (blockHit.m_6662_() != HitResult.Type.MISS) {
                net.minecraft.world.phys.Vec3 impact = blockHit.m_82450_();
                renderProjectile(level, start, impact);
                spawnBurst(level, impact, 6, 0.24);
                it.remove();
                continue;
            }

            ProjectileHit hit = findProjectileHit(level, owner, start, end);
            if (hit != null) {
                renderProjectile(level, start, hit.position);
                // Damage is applied after the trail is drawn up to the hit point, and the
                // projectile is removed so it hits at most one target.
                applyMirageDamage(owner, hit.target);
                spawnBurst(level, hit.position, 8, 0.35);
                it.remove();
                continue;
            }

            renderProjectile(level, start, end);
            // Only the position changes; velocity stays fixed, so flight is a straight horizontal
            // line.
            projectile.position = end;
        }
    }

    /**
     * Sets mirage health to 0 on a PvP touch; otherwise it lures monsters and applies their melee
     * hits, returning early once health reaches 0.
     */
    private static void handleAggroAndDamage(ServerLevel level, ServerPlayer owner, MirageCore mirage, long now) {
        // In PvP mode another player touching the mirage dispels it
        if (ArtificerServer.isPvpModeEnabled(owner) && isTouchedByOtherPlayer(level, owner, mirage)) {
            mirage.health = 0.0f;
            return;
        }

        // Box of ±8 blocks horizontally and ±3 vertically around the anchor.
        AABB box = new AABB(mirage.anchor, mirage.anchor).m_82377_(AGGRO_RADIUS, 3.0, AGGRO_RADIUS);
        List<Monster> monsters = level.m_6443_(Monster.class, box, target ->
                target.m_6084_() && !target.m_213877_() && !target.m_7307_(owner));

        for (Monster monster : monsters) {
            // Every monster in the box is given the anchor coordinates and speed factor 1.1 each
            // tick, even while its attack is on cooldown.
            monster.m_21573_().m_26519_(mirage.anchor.f_82479_, mirage.anchor.f_82480_, mirage.anchor.f_82481_, 1.1);
            double distSqr = monster.m_20182_().m_82557_(mirage.anchor);
            // Only monsters within 1.9 blocks (squared 3.61) can strike.
            if (distSqr > ATTACK_RANGE * ATTACK_RANGE) continue;

            // A monster never seen before defaults to tick 0, so it may strike at once.
            long nextAttack = mirage.nextAttackTicksByMob.getOrDefault(monster.m_20148_(), 0L);
            if (now < nextAttack) continue;

            // Cooldown entries stay in the map for the mirage's whole life and are dropped
            // together with it.
            mirage.nextAttackTicksByMob.put(monster.m_20148_(), now + ATTACK_INTERVAL_TICKS);
            double damage = 2.0;
            AttributeInstance attr = monster.m_21051_(Attributes.f_22281_);
            if (attr != null) {
                // Damage equals the monster's attribute value, at least 1, or 2 if the attribute
                // is absent; with 12 health, a monster dealing 3 per hit every 20 ticks brings it
                // to 0 on the fourth hit, 60 ticks after the first.
                damage = Math.max(1.0, attr.m_22135_());
            }
            mirage.health -= (float) damage;
            spawnBurst(level, mirage.anchor.m_82520_(0.0, 1.0, 0.0), 5, 0.28);
            if (mirage.health <= 0.0f) {
                return;
            }
        }
    }

    /**
     * Box of ±1.9 horizontally and ±1.5 vertically, then an exact distance test, so players in the
     * box corners but beyond 1.9 blocks do not count.
     */
    private static boolean isTouchedByOtherPlayer(ServerLevel level, ServerPlayer owner, MirageCore mirage) {
        AABB touchBox = new AABB(mirage.anchor, mirage.anchor).m_82377_(ATTACK_RANGE, 1.5, ATTACK_RANGE);
        for (Player player : level.m_6443_(Player.class, touchBox, candidate ->
                candidate.m_6084_() && !candidate.m_213877_() && candidate != owner && !candidate.m_7307_(owner))) {
            // Only server players count, and a player for whom either of the two state checks
            // returns true is ignored.
            if (player instanceof ServerPlayer serverPlayer && !serverPlayer.m_5833_() && !serverPlayer.m_7500_()) {
                if (serverPlayer.m_20182_().m_82557_(mirage.anchor) <= ATTACK_RANGE * ATTACK_RANGE) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void spawnProjectile(ServerLevel level, ServerPlayer owner, MirageCore mirage, long now) {
        net.minecraft.world.phys.Vec3 facing = facingVector(mirage.yawDegrees);
        // Turns facing a quarter turn in the horizontal plane; facing (1,0,0) gives right (0,0,1).
        net.minecraft.world.phys.Vec3 right = new net.minecraft.world.phys.Vec3(-facing.f_82481_, 0.0, facing.f_82479_);
        // Places the launch point at the cannon: 1.28 up, 0.28 to the right and 0.42 forward of
        // the anchor.
        net.minecraft.world.phys.Vec3 start = mirage.anchor.m_82520_(0.0, 1.28, 0.0)
                .m_82549_(right.m_82490_(0.28))
                .m_82549_(facing.m_82490_(0.42));
        net.minecraft.world.phys.Vec3 velocity = facing.m_82490_(PROJECTILE_SPEED);
        ACTIVE_PROJECTILES.add(new ProjectileData(owner.m_20148_(), level.m_46472_(), start, velocity, now + PROJECTILE_LIFETIME_TICKS));
        level.m_8767_(MIRAGE_PROJECTILE_PARTICLE, start.f_82479_, start.f_82480_, start.f_82481_, 4, 0.03, 0.03, 0.03, 0.0);
    }

    /**
     * Returns the nearest valid target that the start-to-end segment touches, with the contact
     * point, or null when none does.
     */
    private static ProjectileHit findProjectileHit(ServerLevel level, ServerPlayer owner, net.minecraft.world.phys.Vec3 start, net.minecraft.world.phys.Vec3 end) {
        boolean pvpMode = ArtificerServer.isPvpModeEnabled(owner);
        // Broad phase: a box around the whole segment, padded by 0.4, that collects candidates
        // passing canDamage.
        AABB box = new AABB(start, end).m_82400_(PROJECTILE_HIT_RADIUS);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box, entity -> canDamage(owner, entity, pvpMode));

        ProjectileHit closest = null;
        double bestSqr = Double.MAX_VALUE;
        for (LivingEntity target : targets) {
            AABB hitBox = target.m_20191_().m_82400_(0.2);
            // A projectile already inside a target's box, padded by 0.2, hits at its start point
            // with distance 0; otherwise the segment is clipped against that box.
            Optional<net.minecraft.world.phys.Vec3> clip = hitBox.m_82390_(start) ? Optional.of(start) : hitBox.m_82371_(start, end);
            if (clip.isEmpty()) continue;
            net.minecraft.world.phys.Vec3 hitPos = clip.get();
            double distSqr = start.m_82557_(hitPos);
            // Keeps the smallest squared distance from start, so the first body along the path is
            // chosen.
            if (distSqr < bestSqr) {
                bestSqr = distSqr;
                closest = new ProjectileHit(target, hitPos);
            }
        }
        return closest;
    }

    /**
     * Rules in order: never the owner, always monsters, nothing else outside PvP; in PvP, players
     * are valid unless they fail the relation check with the owner or either state check.
     */
    private static boolean canDamage(ServerPlayer owner, LivingEntity target, boolean pvpMode) {
        if (target == owner) return false;
        if (target instanceof Monster) return true;
        if (!pvpMode) return false;
        if (target instanceof Player player) {
            if (player.m_7307_(owner)) return false;
            if (player instanceof ServerPlayer serverPlayer && (serverPlayer.m_5833_() || serverPlayer.m_7500_())) return false;
            return true;
        }
        return false;
    }

    private static void applyMirageDamage(ServerPlayer owner, LivingEntity target) {
        // A null owner or target, or a target that fails the live check, takes no damage.
        if (owner == null || target == null || !target.m_6084_()) return;
        target.m_6469_(OriginalsDamageTypes.chaos(owner.m_9236_()), PROJECTILE_DAMAGE);
    }

    private static void renderMirage(ServerLevel level, MirageCore mirage, long now) {
        // Vertical bob of ±0.05 blocks with a period of 2π / 0.16, about 39 ticks; the random
        // phase keeps several mirages out of step.
        double bob = Math.sin((now + mirage.phase) * 0.16) * 0.05;
        net.minecraft.world.phys.Vec3 base = mirage.anchor.m_82520_(0.0, bob, 0.0);
        // Heights of the hips, chest and head above the bobbing base, in blocks.
        net.minecraft.world.phys.Vec3 hips = base.m_82520_(0.0, 0.92, 0.0);
        net.minecraft.world.phys.Vec3 chest = base.m_82520_(0.0, 1.34, 0.0);
        net.minecraft.world.phys.Vec3 head = base.m_82520_(0.0, 1.78, 0.0);

        net.minecraft.world.phys.Vec3 facing = facingVector(mirage.yawDegrees);
        net.minecraft.world.phys.Vec3 right = new net.minecraft.world.phys.Vec3(-facing.f_82481_, 0.0, facing.f_82479_);

        net.minecraft.world.phys.Vec3 leftLegTop = hips.m_82549_(right.m_82490_(-0.11));
        net.minecraft.world.phys.Vec3 rightLegTop = hips.m_82549_(right.m_82490_(0.11));
        net.minecraft.world.phys.Vec3 leftLegBottom = base.m_82549_(right.m_82490_(-0.11)).m_82520_(0.0, 0.10, 0.0);
        net.minecraft.world.phys.Vec3 rightLegBottom = base.m_82549_(right.m_82490_(0.11)).m_82520_(0.0, 0.10, 0.0);
        net.minecraft.world.phys.Vec3 leftShoulder = chest.m_82549_(right.m_82490_(-0.28)).m_82520_(0.0, 0.08, 0.0);
        net.minecraft.world.phys.Vec3 rightShoulder = chest.m_82549_(right.m_82490_(0.28)).m_82520_(0.0, 0.08, 0.0);
        net.minecraft.world.phys.Vec3 leftElbow = chest.m_82549_(right.m_82490_(-0.39)).m_82520_(0.0, -0.10, 0.0);
        net.minecraft.world.phys.Vec3 rightElbow = chest.m_82549_(right.m_82490_(0.39)).m_82520_(0.0, -0.10, 0.0);
        net.minecraft.world.phys.Vec3 leftHand = chest.m_82549_(right.m_82490_(-0.42)).m_82520_(0.0, -0.38, 0.0);
        // The cannon hangs off the right side, matching the offset spawnProjectile uses for the
        // launch point.
        net.minecraft.world.phys.Vec3 cannonBase = chest.m_82549_(right.m_82490_(0.43)).m_82520_(0.0, -0.28, 0.0);
        net.minecraft.world.phys.Vec3 cannonTip = cannonBase.m_82549_(facing.m_82490_(0.56)).m_82549_(right.m_82490_(0.05));

        renderCuboid(level, chest.m_82520_(0.0, -0.01, 0.0), right, facing, 0.30, 0.42, 0.18, MIRAGE_BODY_PARTICLE);
        renderCuboid(level, head, right, facing, 0.16, 0.16, 0.16, MIRAGE_BODY_PARTICLE);

        drawLine(level, leftShoulder, rightShoulder, MIRAGE_BODY_PARTICLE, 3);
        renderLimb(level, leftLegTop, leftLegBottom, right.m_82490_(0.07), facing.m_82490_(0.05));
        renderLimb(level, rightLegTop, rightLegBottom, right.m_82490_(0.07), facing.m_82490_(0.05));

        renderLimb(level, leftShoulder, leftElbow, right.m_82490_(0.055), facing.m_82490_(0.05));
        renderLimb(level, leftElbow, leftHand, right.m_82490_(0.05), facing.m_82490_(0.045));

        renderLimb(level, rightShoulder, rightElbow, right.m_82490_(0.055), facing.m_82490_(0.05));
        // The right forearm is drawn as part of the cannon, starting from the elbow.
        renderCannon(level, rightElbow, cannonBase, cannonTip, right, facing);

        drawLine(level, hips.m_82520_(0.0, 0.03, 0.0), chest.m_82520_(0.0, -0.20, 0.0), MIRAGE_CORE_PARTICLE, 4);
        level.m_8767_(MIRAGE_CORE_PARTICLE, chest.f_82479_, chest.f_82480_, chest.f_82481_, 2, 0.03, 0.05, 0.03, 0.0);
        level.m_8767_(MIRAGE_CORE_PARTICLE, cannonTip.f_82479_, cannonTip.f_82480_, cannonTip.f_82481_, 1, 0.01, 0.01, 0.01, 0.0);
    }

    /**
     * Draws a rectangular prism between two end centres: four long edges of 4 points and four
     * short end edges of 3 points each, 28 particles in all.
     */
    private static void renderLimb(ServerLevel level, net.minecraft.world.phys.Vec3 top, net.minecraft.world.phys.Vec3 bottom, net.minecraft.world.phys.Vec3 sideOffset, net.minecraft.world.phys.Vec3 depthOffset) {
        net.minecraft.world.phys.Vec3 topLeftFront = top.m_82549_(sideOffset).m_82549_(depthOffset);
        net.minecraft.world.phys.Vec3 topRightFront = top.m_82546_(sideOffset).m_82549_(depthOffset);
        net.minecraft.world.phys.Vec3 topLeftBack = top.m_82549_(sideOffset).m_82546_(depthOffset);
        net.minecraft.world.phys.Vec3 topRightBack = top.m_82546_(sideOffset).m_82546_(depthOffset);
        net.minecraft.world.phys.Vec3 bottomLeftFront = bottom.m_82549_(sideOffset).m_82549_(depthOffset);
        net.minecraft.world.phys.Vec3 bottomRightFront = bottom.m_82546_(sideOffset).m_82549_(depthOffset);
        net.minecraft.world.phys.Vec3 bottomLeftBack = bottom.m_82549_(sideOffset).m_82546_(depthOffset);
        net.minecraft.world.phys.Vec3 bottomRightBack = bottom.m_82546_(sideOffset).m_82546_(depthOffset);

        drawLine(level, topLeftFront, bottomLeftFront, MIRAGE_BODY_PARTICLE, 3);
        drawLine(level, topRightFront, bottomRightFront, MIRAGE_BODY_PARTICLE, 3);
        drawLine(level, topLeftBack, bottomLeftBack, MIRAGE_BODY_PARTICLE, 3);
        drawLine(level, topRightBack, bottomRightBack, MIRAGE_BODY_PARTICLE, 3);

        drawLine(level, topLeftFront, topRightFront, MIRAGE_BODY_PARTICLE, 2);
        drawLine(level, topLeftBack, topRightBack, MIRAGE_BODY_PARTICLE, 2);
        drawLine(level, bottomLeftFront, bottomRightFront, MIRAGE_BODY_PARTICLE, 2);
        drawLine(level, bottomLeftBack, bottomRightBack, MIRAGE_BODY_PARTICLE, 2);
    }

    /**
     * Draws the forearm prism from the passed start point to the cannon base, a barrel box centred
     * 0.18 forward of the base, and a core line ending at the tip.
     */
    private static void renderCannon(ServerLevel level, net.minecraft.world.phys.Vec3 shoulder, net.minecraft.world.phys.Vec3 cannonBase, net.minecraft.world.phys.Vec3 cannonTip, net.minecraft.world.phys.Vec3 right, net.minecraft.world.phys.Vec3 facing) {
        net.minecraft.world.phys.Vec3 side = right.m_82490_(0.06);
        net.minecraft.world.phys.Vec3 depth = facing.m_82490_(0.05);
        renderLimb(level, shoulder, cannonBase, side, depth);
        renderCuboid(level, cannonBase.m_82549_(facing.m_82490_(0.18)), right, facing, 0.10, 0.10, 0.24, MIRAGE_CORE_PARTICLE);
        drawLine(level, cannonBase.m_82549_(facing.m_82490_(0.12)), cannonTip, MIRAGE_CORE_PARTICLE, 4);
    }

    /**
     * Draws the 12 edges of a box with the given half extents, 4 points each, so shared corners
     * are placed more than once; height is always along the world vertical, whatever the facing.
     */
    private static void renderCuboid(ServerLevel level, net.minecraft.world.phys.Vec3 center, net.minecraft.world.phys.Vec3 right, net.minecraft.world.phys.Vec3 forward, double halfWidth, double halfHeight, double halfDepth, DustParticleOptions particle) {
        net.minecraft.world.phys.Vec3 up = new net.minecraft.world.phys.Vec3(0.0, halfHeight, 0.0);
        net.minecraft.world.phys.Vec3 side = right.m_82490_(halfWidth);
        net.minecraft.world.phys.Vec3 depth = forward.m_82490_(halfDepth);

        net.minecraft.world.phys.Vec3 topLeftFront = center.m_82549_(up).m_82549_(side).m_82549_(depth);
        net.minecraft.world.phys.Vec3 topRightFront = center.m_82549_(up).m_82546_(side).m_82549_(depth);
        net.minecraft.world.phys.Vec3 topLeftBack = center.m_82549_(up).m_82549_(side).m_82546_(depth);
        net.minecraft.world.phys.Vec3 topRightBack = center.m_82549_(up).m_82546_(side).m_82546_(depth);
        net.minecraft.world.phys.Vec3 bottomLeftFront = center.m_82546_(up).m_82549_(side).m_82549_(depth);
        net.minecraft.world.phys.Vec3 bottomRightFront = center.m_82546_(up).m_82546_(side).m_82549_(depth);
        net.minecraft.world.phys.Vec3 bottomLeftBack = center.m_82546_(up).m_82549_(side).m_82546_(depth);
        net.minecraft.world.phys.Vec3 bottomRightBack = center.m_82546_(up).m_82546_(side).m_82546_(depth);

        drawLine(level, topLeftFront, topRightFront, particle, 3);
        drawLine(level, topRightFront, topRightBack, particle, 3);
        drawLine(level, topRightBack, topLeftBack, particle, 3);
        drawLine(level, topLeftBack, topLeftFront, particle, 3);
        drawLine(level, bottomLeftFront, bottomRightFront, particle, 3);
        drawLine(level, bottomRightFront, bottomRightBack, particle, 3);
        drawLine(level, bottomRightBack, bottomLeftBack, particle, 3);
        drawLine(level, bottomLeftBack, bottomLeftFront, particle, 3);
        drawLine(level, topLeftFront, bottomLeftFront, particle, 3);
        drawLine(level, topRightFront, bottomRightFront, particle, 3);
        drawLine(level, topLeftBack, bottomLeftBack, particle, 3);
        drawLine(level, topRightBack, bottomRightBack, particle, 3);
    }

    /**
     * Places three particles, at the start, middle and end of this tick's segment.
     */
    private static void renderProjectile(ServerLevel level, net.minecraft.world.phys.Vec3 start, net.minecraft.world.phys.Vec3 end) {
        net.minecraft.world.phys.Vec3 delta = end.m_82546_(start);
        for (int step = 0; step <= 2; step++) {
            double progress = step / 2.0;
            net.minecraft.world.phys.Vec3 point = start.m_82549_(delta.m_82490_(progress));
            level.m_8767_(MIRAGE_PROJECTILE_PARTICLE, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.01, 0.01, 0.01, 0.0);
        }
    }

    /**
     * Places steps + 1 evenly spaced particles including both ends; steps must be at least 1.
     */
    private static void drawLine(ServerLevel level, net.minecraft.world.phys.Vec3 start, net.minecraft.world.phys.Vec3 end, DustParticleOptions particle, int steps) {
        for (int i = 0; i <= steps; i++) {
            double progress = (double) i / (double) steps;
            net.minecraft.world.phys.Vec3 point = start.m_165921_(end, progress);
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Each particle is offset on every axis by a random sample minus 0.5, times radius.
     */
    private static void spawnBurst(ServerLevel level, net.minecraft.world.phys.Vec3 center, int count, double radius) {
        for (int i = 0; i < count; i++) {
            double ox = (level.f_46441_.m_188500_() - 0.5) * radius;
            double oy = (level.f_46441_.m_188500_() - 0.5) * radius;
            double oz = (level.f_46441_.m_188500_() - 0.5) * radius;
            level.m_8767_(MIRAGE_PROJECTILE_PARTICLE, center.f_82479_ + ox, center.f_82480_ + oy, center.f_82481_ + oz, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    // Horizontal unit vector for the given yaw, falling back to +X if degenerate
    private static net.minecraft.world.phys.Vec3 facingVector(float yawDegrees) {
        net.minecraft.world.phys.Vec3 facing = net.minecraft.world.phys.Vec3.m_82498_(0.0f, yawDegrees);
        // The vertical component is dropped before the length test and normalisation.
        facing = new net.minecraft.world.phys.Vec3(facing.f_82479_, 0.0, facing.f_82481_);
        if (facing.m_82556_() < 1.0E-6) {
            return new net.minecraft.world.phys.Vec3(1.0, 0.0, 0.0);
        }
        return facing.m_82541_();
    }

    /**
     * State of one placed mirage: fixed dimension, position, yaw and expiry; the next shot tick
     * and health change as it ticks.
     */
    private static final class MirageCore {
        private final ResourceKey<Level> dimension;
        private final net.minecraft.world.phys.Vec3 anchor;
        private final float yawDegrees;
        private final long expiresAt;
        private long nextShotAt;
        private float health = MAX_HEALTH;
        /**
         * Random offset used only by the bob in renderMirage.
         */
        private final int phase = (int) (Math.random() * 1000.0);
        /**
         * Next tick at which each monster, by UUID, may strike this mirage again.
         */
        private final Map<UUID, Long> nextAttackTicksByMob = new HashMap<>();

        private MirageCore(ResourceKey<Level> dimension, net.minecraft.world.phys.Vec3 anchor, float yawDegrees, long expiresAt, long nextShotAt) {
            this.dimension = dimension;
            this.anchor = anchor;
            this.yawDegrees = yawDegrees;
            this.expiresAt = expiresAt;
            this.nextShotAt = nextShotAt;
        }
    }

    /**
     * One in-flight shot: position advances by velocity each tick until removal by block, target
     * hit, expiry or owner cleanup.
     */
    private static final class ProjectileData {
        private final UUID ownerId;
        private final ResourceKey<Level> dimension;
        private net.minecraft.world.phys.Vec3 position;
        private final net.minecraft.world.phys.Vec3 velocity;
        private final long expiresAt;

        private ProjectileData(UUID ownerId, ResourceKey<Level> dimension, net.minecraft.world.phys.Vec3 position, net.minecraft.world.phys.Vec3 velocity, long expiresAt) {
            this.ownerId = ownerId;
            this.dimension = dimension;
            this.position = position;
            this.velocity = velocity;
            this.expiresAt = expiresAt;
        }
    }

    /**
     * Pairs the chosen target with its contact point, which is used both for the trail end and for
     * the burst.
     */
    private record ProjectileHit(LivingEntity target, net.minecraft.world.phys.Vec3 position) {
    }
}
