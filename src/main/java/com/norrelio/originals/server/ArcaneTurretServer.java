/*
 * Runs a server-side turret ability for players for whom ArtificerServer.isArtificer is true and
 * who hold this extra in slot 1 to 3. Such players pick one of three construct types, spend
 * ingenuity to place it as a floating particle turret, or fire the same attacks by hand through
 * the fireMagiMech methods. Placed constructs and blaster projectiles live only in two static
 * collections, a per-owner list capped at five and one shared projectile list. onServerTick
 * advances both once per server tick: constructs expire, retarget, redraw and fire on their
 * interval, and projectiles step forward until they strike an entity or block. The selected type
 * is stored as an ordinal in the player's persisted NBT, and sync pushes per-type counts plus that
 * ordinal to the owning client after changes.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncArcaneConstructStateS2C;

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
import net.minecraft.world.entity.player.Player;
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
public final class ArcaneTurretServer {
    /**
     * Forms the slot key "CCX_SLOT_ORIG_ARCANE_TURRET" read by isEquipped, so it must match
     * whatever writes that slot.
     */
    private static final String EXTRA_ID = "ORIG_ARCANE_TURRET";
    /**
     * Key in the persisted player tag holding the selected ConstructType ordinal; values are read
     * back by position, so the enum order is part of the stored format.
     */
    private static final String NBT_SELECTED_TYPE = "CE_Orig_ArcaneConstructType";

    /**
     * Ingenuity charged per placement: 4 for arcane, 5 for sniper, 6 for blaster, handed to
     * ConstructType and spent in tryActivate before the cap check.
     */
    private static final int ARCANE_COST_INGENUITY = 4;
    private static final int SNIPER_COST_INGENUITY = 5;
    private static final int BLASTER_COST_INGENUITY = 6;
    /**
     * Cap per owner across all types combined; placing a sixth drops the oldest list entry, so
     * each owner's list stays in placement order.
     */
    private static final int MAX_TOTAL_ACTIVE = 5;
    /**
     * Arcane shots deal 3 before PowerUpServer.modifyDamage, push 0.32 horizontally and search 16
     * blocks for targets.
     */
    private static final float ARCANE_DAMAGE = 3.0F;
    private static final double ARCANE_KNOCKBACK = 0.32D;
    private static final double ARCANE_TARGET_RANGE = 16.0D;
    /**
     * 1200 ticks of life for every construct type, not only arcane; tryActivate adds it to the
     * placement tick to get expiresAt.
     */
    private static final long ARCANE_DURATION_TICKS = 20L * 60L;
    /**
     * Each shot interval also sets the delay before a new construct's first shot, because
     * nextShotAt starts at placement tick plus the interval.
     */
    private static final long ARCANE_SHOT_INTERVAL_TICKS = 20L;
    /**
     * Sniper trades rate for reach: 10 flat damage every 60 ticks out to 36 blocks, against
     * arcane's 3 every 20 ticks.
     */
    private static final float SNIPER_DAMAGE = 10.0F;
    private static final double SNIPER_TARGET_RANGE = 36.0D;
    private static final long SNIPER_SHOT_INTERVAL_TICKS = 60L;
    /**
     * Blaster constructs target within 16 blocks every 60 ticks; the 8 damage, raised by
     * modifyDamage, hits each entity caught in the blast.
     */
    private static final float BLASTER_DAMAGE = 8.0F;
    private static final double BLASTER_TARGET_RANGE = 16.0D;
    private static final long BLASTER_SHOT_INTERVAL_TICKS = 60L;
    /**
     * Blocks moved per tick; over the 50-tick lifetime a projectile that hits nothing covers about
     * 50 × 0.58 = 29 blocks before onServerTick drops it.
     */
    private static final double BLASTER_PROJECTILE_SPEED = 0.58D;
    private static final long BLASTER_PROJECTILE_LIFETIME_TICKS = 50L;
    /**
     * Padding around each tick's travel segment when findProjectileHit gathers candidates.
     */
    private static final double BLASTER_PROJECTILE_HIT_RADIUS = 0.45D;
    /**
     * Blast reach: the cubic query uses this half-size, then the 3.5 × 3.5 = 12.25 distance test
     * in explodeBlaster trims it to a sphere.
     */
    private static final double BLASTER_EXPLOSION_RADIUS = 3.5D;
    /**
     * Blast knockback replaces a target's motion outright: horizontal away direction times 1.2,
     * vertical set to 0.34.
     */
    private static final double BLASTER_KNOCKBACK = 1.2D;
    private static final double BLASTER_KNOCKBACK_VERTICAL = 0.34D;

    /**
     * Dust colours as RGB in 0 to 1 with a particle size; each construct type, beam and projectile
     * draws with its own set.
     */
    private static final DustParticleOptions ARCANE_RING_PARTICLE =
            new DustParticleOptions(new Vector3f(0.48F, 0.82F, 1.0F), 0.95F);
    private static final DustParticleOptions ARCANE_BEAM_PARTICLE =
            new DustParticleOptions(new Vector3f(0.72F, 0.92F, 1.0F), 1.0F);
    private static final DustParticleOptions SNIPER_FRAME_PARTICLE =
            new DustParticleOptions(new Vector3f(0.18F, 0.95F, 0.28F), 1.1F);
    private static final DustParticleOptions SNIPER_CORE_PARTICLE =
            new DustParticleOptions(new Vector3f(0.56F, 0.92F, 1.0F), 1.15F);
    private static final DustParticleOptions SNIPER_AIM_PARTICLE =
            new DustParticleOptions(new Vector3f(0.08F, 1.0F, 0.14F), 0.95F);
    private static final DustParticleOptions SNIPER_BEAM_PARTICLE =
            new DustParticleOptions(new Vector3f(0.10F, 1.0F, 0.18F), 1.0F);
    private static final DustParticleOptions BLASTER_BODY_PARTICLE =
            new DustParticleOptions(new Vector3f(0.14F, 0.14F, 0.14F), 1.0F);
    private static final DustParticleOptions BLASTER_CORE_PARTICLE =
            new DustParticleOptions(new Vector3f(0.92F, 0.14F, 0.14F), 1.0F);
    private static final DustParticleOptions BLASTER_PROJECTILE_PARTICLE =
            new DustParticleOptions(new Vector3f(0.97F, 0.18F, 0.18F), 0.9F);

    /**
     * Live constructs per owner UUID, oldest first. Lists are created on first placement and
     * removed by reset, by onServerTick when the owner leaves or loses the ability, or once they
     * empty. Held only in memory.
     */
    private static final Map<UUID, List<ConstructData>> ACTIVE_CONSTRUCTS = new HashMap<>();
    /**
     * In-flight blaster shots from both constructs and fireMagiMechBlaster, shared by all owners
     * and filtered by ownerId whenever an owner is cleared.
     */
    private static final List<ProjectileData> ACTIVE_PROJECTILES = new ArrayList<>();

    private ArcaneTurretServer() {
    }

    public static void tryCycleSelectedType(ServerPlayer player) {
        tryCycleSelectedType(player, true);
    }

    /**
     * syncClient lets a caller skip the client packet; the artificer and equipped checks run
     * first, so a player without the extra cannot change the stored type.
     */
    public static void tryCycleSelectedType(ServerPlayer player, boolean syncClient) {
        if (player == null || !ArtificerServer.isArtificer(player) || !isEquipped(player)) {
            return;
        }
        cycleSelectedType(player, syncClient);
    }

    /**
     * Places one construct of the selected type; the guard rejects null players, non-artificers
     * and players without the extra equipped.
     */
    public static void tryActivate(ServerPlayer player) {
        if (player == null || !ArtificerServer.isArtificer(player) || !isEquipped(player)) {
            return;
        }
        // When player.m_6144_() is true, activation cycles the selected type instead of placing,
        // and nothing is spent.
        if (player.m_6144_()) {
            tryCycleSelectedType(player);
            return;
        }

        // getSelectedType falls back to ARCANE when the stored type is out of range or locked, so
        // the cost charged matches a type the player can place.
        ConstructType selectedType = getSelectedType(player);
        int cost = selectedType.getIngenuityCost();
        // Ingenuity is charged first; on failure nothing is placed, a message goes to the player
        // and sync refreshes their client state.
        if (!ArtificerServer.trySpendIngenuity(player, cost)) {
            player.m_5661_(Component.m_237113_("Not enough ingenuity."), true);
            sync(player);
            return;
        }

        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        List<ConstructData> constructs = ACTIVE_CONSTRUCTS.computeIfAbsent(player.m_20148_(), ignored -> new ArrayList<>());
        // Index 0 is the oldest placement and is removed without refund so the new one fits.
        // Example: five active, a sixth placed, the first one is dropped and five remain.
        if (constructs.size() >= MAX_TOTAL_ACTIVE) {
            constructs.remove(0);
        }
        // The construct records its dimension so onServerTick can find the right level, fires
        // first at now plus its type's interval, and starts with the player's m_146908_() value as
        // yaw until a target is found.
        constructs.add(new ConstructData(
                selectedType,
                level.m_46472_(),
                placementPosition(player, selectedType),
                now + ARCANE_DURATION_TICKS,
                now + selectedType.getShotIntervalTicks(),
                player.m_146908_()
        ));
        sync(player);
    }

    public static void reset(ServerPlayer player) {
        reset(player, true);
    }

    /**
     * Drops every construct and every in-flight projectile owned by the player; with syncClient
     * false the client keeps its old counts until some later sync.
     */
    public static void reset(ServerPlayer player, boolean syncClient) {
        if (player == null) {
            return;
        }
        UUID ownerId = player.m_20148_();
        ACTIVE_CONSTRUCTS.remove(ownerId);
        ACTIVE_PROJECTILES.removeIf(projectile -> projectile.ownerId.equals(ownerId));
        if (syncClient) {
            sync(player);
        }
    }

    /**
     * True when the owner's list exists and is non-empty; onServerTick removes empty lists, so a
     * present list normally has entries.
     */
    public static boolean hasActiveConstructs(ServerPlayer player) {
        return getTotalActiveCount(player) > 0;
    }

    public static int getArcaneCount(ServerPlayer player) {
        return getActiveCount(player, ConstructType.ARCANE);
    }

    public static int getSniperCount(ServerPlayer player) {
        return getActiveCount(player, ConstructType.SNIPER);
    }

    public static int getBlasterCount(ServerPlayer player) {
        return getActiveCount(player, ConstructType.BLASTER);
    }

    /**
     * Sends the three per-type counts and the selected ordinal to the player's connection. Paths
     * that change counts or selection call it so the client display follows; because the ordinal
     * travels in the packet, client and server must share the enum order.
     */
    public static void sync(ServerPlayer player) {
        if (player == null) {
            return;
        }
        OriginalsNetwork.CHANNEL.sendTo(new SyncArcaneConstructStateS2C(
                getArcaneCount(player),
                getSniperCount(player),
                getBlasterCount(player),
                getSelectedType(player).ordinal()
        ), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Fires an arcane beam from the owner's m_146892_ point without placing a construct. The beam
     * stops at the first block collider within 16 blocks and the first valid entity along it is
     * hit; a kill adds 2 ingenuity. Returns true for any non-null owner, hit or miss.
     */
    public static boolean fireMagiMechArcane(ServerPlayer owner) {
        if (owner == null) {
            return false;
        }

        ServerLevel level = owner.m_284548_();
        Vec3 start = owner.m_146892_();
        Vec3 beamEnd = clippedLookEnd(level, owner, start, ARCANE_TARGET_RANGE);
        LivingEntity target = findLookTarget(level, owner, start, beamEnd);
        if (target != null) {
            if (fireArcaneShot(level, owner, start, target)) {
                ArtificerServer.addIngenuity(owner, 2);
            }
        } else {
            // On a miss the beam is still drawn to the clipped end point so the shot stays
            // visible.
            drawLine(level, start, beamEnd, ARCANE_BEAM_PARTICLE, 12);
        }
        return true;
    }

    /**
     * Same flow as fireMagiMechArcane with the sniper's 36-block reach and beam; fireSniperShot
     * deals SNIPER_DAMAGE without passing it through PowerUpServer.modifyDamage.
     */
    public static boolean fireMagiMechSniper(ServerPlayer owner) {
        if (owner == null) {
            return false;
        }

        ServerLevel level = owner.m_284548_();
        Vec3 start = owner.m_146892_();
        Vec3 beamEnd = clippedLookEnd(level, owner, start, SNIPER_TARGET_RANGE);
        LivingEntity target = findLookTarget(level, owner, start, beamEnd);
        if (target != null) {
            if (fireSniperShot(level, owner, start, target)) {
                ArtificerServer.addIngenuity(owner, 2);
            }
        } else {
            drawLine(level, start, beamEnd, SNIPER_BEAM_PARTICLE, 18);
        }
        return true;
    }

    /**
     * Queues a blaster projectile along the owner's m_20154_ direction, starting 0.35 ahead of the
     * m_146892_ point; onServerTick then moves it and resolves hits.
     */
    public static boolean fireMagiMechBlaster(ServerPlayer owner) {
        if (owner == null) {
            return false;
        }

        ServerLevel level = owner.m_284548_();
        Vec3 start = owner.m_146892_().m_82549_(owner.m_20154_().m_82541_().m_82490_(0.35D));
        Vec3 velocity = owner.m_20154_();
        // A near-zero m_20154_ vector gives no direction to scale, so no projectile is queued and
        // false is returned.
        if (velocity.m_82556_() < 1.0E-6D) {
            return false;
        }
        velocity = velocity.m_82541_().m_82490_(BLASTER_PROJECTILE_SPEED);
        // rewardIngenuityOnKill is true here, so kills from this hand-fired shot add 2 ingenuity
        // in explodeBlaster; construct-fired shots pass false.
        ACTIVE_PROJECTILES.add(new ProjectileData(
                owner.m_20148_(),
                level.m_46472_(),
                start,
                velocity,
                level.m_46467_() + BLASTER_PROJECTILE_LIFETIME_TICKS,
                true
        ));
        level.m_8767_(BLASTER_PROJECTILE_PARTICLE,
                start.f_82479_,
                start.f_82480_,
                start.f_82481_,
                5,
                0.04D,
                0.02D,
                0.04D,
                0.0D);
        return true;
    }

    private static int getTotalActiveCount(ServerPlayer player) {
        if (player == null) {
            return 0;
        }
        List<ConstructData> constructs = ACTIVE_CONSTRUCTS.get(player.m_20148_());
        return constructs == null ? 0 : constructs.size();
    }

    /**
     * Linear scan over the owner's list, which holds at most five entries.
     */
    private static int getActiveCount(ServerPlayer player, ConstructType type) {
        if (player == null) {
            return 0;
        }
        List<ConstructData> constructs = ACTIVE_CONSTRUCTS.get(player.m_20148_());
        if (constructs == null || constructs.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (ConstructData construct : constructs) {
            if (construct.type == type) {
                count++;
            }
        }
        return count;
    }

    /**
     * Equipped means the persisted int under "CCX_SLOT_" plus EXTRA_ID is 1, 2 or 3; every other
     * value counts as unequipped.
     */
    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        int slot = tag.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    /**
     * Reads the stored ordinal and lets fromOrdinal map invalid or locked values to ARCANE; the
     * fallback is not written back to NBT.
     */
    private static ConstructType getSelectedType(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        return ConstructType.fromOrdinal(tag.m_128451_(NBT_SELECTED_TYPE), player);
    }

    /**
     * Writes the ordinal, then puts the tag back under Player.PERSISTED_NBT_TAG so the value lands
     * in the player's persistent data whichever tag object m_128469_ returned.
     */
    private static void setSelectedType(ServerPlayer player, ConstructType type) {
        CompoundTag tag = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        tag.m_128405_(NBT_SELECTED_TYPE, type.ordinal());
        player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, tag);
    }

    private static void cycleSelectedType(ServerPlayer player) {
        cycleSelectedType(player, true);
    }

    /**
     * Moves to the next unlocked type after the current one, wrapping around. Example: ARCANE with
     * SNIPER locked and BLASTER unlocked gives BLASTER, and BLASTER then gives ARCANE. With only
     * ARCANE unlocked the selection stays ARCANE; the loop stops once the result differs and runs
     * at most values().length times.
     */
    private static void cycleSelectedType(ServerPlayer player, boolean syncClient) {
        ConstructType current = getSelectedType(player);
        ConstructType next = current;
        for (int i = 0; i < ConstructType.values().length; i++) {
            next = next.nextUnlocked(player);
            if (next != current) {
                break;
            }
        }
        setSelectedType(player, next);
        // The type name is shown to the player on every cycle, even when the selection did not
        // change.
        player.m_5661_(Component.m_237113_("Arcane Constructs: " + next.getDisplayName()), true);
        if (syncClient) {
            sync(player);
        }
    }

    /**
     * Centres the construct on the block from player.m_20097_() and lifts it 1.5 for SNIPER or 2.0
     * otherwise. Example: block (10, 64, -3) puts a sniper at (10.5, 65.5, -2.5).
     */
    private static Vec3 placementPosition(ServerPlayer player, ConstructType type) {
        BlockPos base = player.m_20097_();
        double y = type == ConstructType.SNIPER ? 1.5D : 2.0D;
        return new Vec3(base.m_123341_() + 0.5D, base.m_123342_() + y, base.m_123343_() + 0.5D);
    }

    /**
     * Casts range blocks from start along the owner's m_20154_ direction against block colliders,
     * ignoring fluids, with the owner as context entity; returns the block hit point, or the
     * full-length end on MISS.
     */
    private static Vec3 clippedLookEnd(ServerLevel level, ServerPlayer owner, Vec3 start, double range) {
        Vec3 intendedEnd = start.m_82549_(owner.m_20154_().m_82541_().m_82490_(range));
        HitResult blockHit = level.m_45547_(new ClipContext(
                start,
                intendedEnd,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                owner
        ));
        return blockHit.m_6662_() == HitResult.Type.MISS ? intendedEnd : blockHit.m_82450_();
    }

    /**
     * Drives all construct and projectile behaviour once per tick at Phase.END, returning at once
     * while both collections are empty.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (ACTIVE_CONSTRUCTS.isEmpty() && ACTIVE_PROJECTILES.isEmpty()) {
            return;
        }

        // The event carries no level, so the server comes from ServerLifecycleHooks and each owner
        // is looked up by UUID in its player list every tick.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Iterator<Map.Entry<UUID, List<ConstructData>>> it = ACTIVE_CONSTRUCTS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, List<ConstructData>> entry = it.next();
            ServerPlayer owner = server.m_6846_().m_11259_(entry.getKey());
            // An owner who is offline, no longer an artificer or without the extra loses every
            // construct and projectile at once; an online owner then gets a sync showing zero.
            // Removal goes through it.remove() so the map is only changed via its iterator.
            if (owner == null || !ArtificerServer.isArtificer(owner) || !isEquipped(owner)) {
                ACTIVE_PROJECTILES.removeIf(projectile -> projectile.ownerId.equals(entry.getKey()));
                it.remove();
                if (owner != null) {
                    sync(owner);
                }
                continue;
            }

            List<ConstructData> constructs = entry.getValue();
            // Size before the pass, compared afterwards so sync runs only when constructs expired
            // or were dropped, not on every shot.
            int before = constructs.size();
            Iterator<ConstructData> constructIt = constructs.iterator();
            while (constructIt.hasNext()) {
                ConstructData construct = constructIt.next();
                ServerLevel level = server.m_129880_(construct.dimension);
                // A construct whose dimension has no loaded level is discarded rather than kept
                // waiting.
                if (level == null) {
                    constructIt.remove();
                    continue;
                }
                long now = level.m_46467_();
                if (now >= construct.expiresAt) {
                    constructIt.remove();
                    continue;
                }

                // Yaw changes only while a target exists, so an idle construct keeps its last
                // heading. Arcane and blaster store atan2 of the z and x offsets; the sniper adds
                // 90 because facingVector subtracts 90. Example: a target along +x gives atan2(0,
                // x) = 0, so the blaster draws toward (1, 0, 0) and the sniper's stored 90 maps
                // back to 0.
                LivingEntity target = findTarget(level, owner, construct);
                if (target != null) {
                    Vec3 look = target.m_146892_().m_82546_(construct.center);
                    // Skips the update when the target's m_146892_ point sits essentially on the
                    // centre, where atan2 gives no usable heading.
                    if (look.m_82556_() > 1.0E-6D) {
                        construct.yawDegrees = construct.type == ConstructType.SNIPER
                                ? (float) Math.toDegrees(Math.atan2(look.f_82481_, look.f_82479_)) + 90.0F
                                : (float) Math.toDegrees(Math.atan2(look.f_82481_, look.f_82479_));
                    }
                }

                // Rendering runs every tick whether or not a shot fires, so the shape is redrawn
                // continuously.
                renderConstruct(level, construct, target, now);
                // nextShotAt moves only after a shot, so a construct that waited without a target
                // fires on the first tick one appears. Example: arcane placed at tick 1000 has
                // nextShotAt 1020; with the first target at 1100 it fires at 1100, then next at
                // 1120.
                if (target != null && now >= construct.nextShotAt) {
                    fireConstruct(level, owner, construct, target);
                    construct.nextShotAt = now + construct.type.getShotIntervalTicks();
                }
            }

            // Empty lists are removed so hasActiveConstructs reports false and the early exit can
            // trigger; the sync below still runs so the client sees zero.
            if (constructs.isEmpty()) {
                it.remove();
            }
            if (before != constructs.size()) {
                sync(owner);
            }
        }

        // Projectiles are checked only for an online owner, a loaded dimension and expiry; unlike
        // constructs, they are not dropped here when the owner merely unequips.
        Iterator<ProjectileData> projectileIt = ACTIVE_PROJECTILES.iterator();
        while (projectileIt.hasNext()) {
            ProjectileData projectile = projectileIt.next();
            ServerPlayer owner = server.m_6846_().m_11259_(projectile.ownerId);
            if (owner == null) {
                projectileIt.remove();
                continue;
            }

            ServerLevel level = server.m_129880_(projectile.dimension);
            if (level == null || level.m_46467_() >= projectile.expiresAt) {
                projectileIt.remove();
                continue;
            }

            // Each tick tests entities and blocks along the same segment from position to position
            // plus velocity, so nothing between the two points is stepped over.
            Vec3 start = projectile.position;
            Vec3 end = start.m_82549_(projectile.velocity);
            renderBlasterProjectile(level, start, end);

            ProjectileHit hit = findProjectileHit(level, owner, start, end);
            HitResult blockHit = level.m_45547_(new ClipContext(
                    start,
                    end,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    owner
            ));
            // m_82557_ distances from the segment start decide which was struck first, with
            // Double.MAX_VALUE meaning no hit; a tie goes to the entity because the test is <=.
            double entityDist = hit == null ? Double.MAX_VALUE : start.m_82557_(hit.hitPos);
            double blockDist = blockHit.m_6662_() == HitResult.Type.MISS
                    ? Double.MAX_VALUE
                    : start.m_82557_(blockHit.m_82450_());
            if (hit != null && entityDist <= blockDist) {
                // Entity first: an area blast at the impact point, with the projectile's velocity
                // as the fallback knockback direction.
                explodeBlaster(level, owner, hit.hitPos, projectile.velocity, projectile.rewardIngenuityOnKill);
                projectileIt.remove();
                continue;
            }
            // Block first: only a particle burst, with no damage.
            if (blockDist < Double.MAX_VALUE) {
                burstBlaster(level, blockHit.m_82450_());
                projectileIt.remove();
                continue;
            }

            // Nothing struck, so the projectile advances one velocity step and is tested again
            // next tick.
            projectile.position = end;
        }
    }

    /**
     * Dispatches by type: SNIPER goes to findSniperTarget with its fixed range, the others to
     * findNearestTarget with the type's getTargetRange.
     */
    private static LivingEntity findTarget(ServerLevel level, ServerPlayer owner, ConstructData construct) {
        return construct.type == ConstructType.SNIPER
                ? findSniperTarget(level, owner, construct.center)
                : findNearestTarget(level, owner, construct.center, construct.type.getTargetRange());
    }

    /**
     * Picks the valid entity whose box, grown by 0.2, the start-to-end segment enters first,
     * ranked by m_82557_ from start. The 0.65 padding on the query box only gathers candidates. No
     * wall check is made here; callers pass an end already clipped by clippedLookEnd.
     */
    private static LivingEntity findLookTarget(ServerLevel level, ServerPlayer owner, Vec3 start, Vec3 end) {
        boolean pvpMode = ArtificerServer.isPvpModeEnabled(owner);
        AABB box = new AABB(start, end).m_82400_(0.65D);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity candidate : level.m_6443_(
                LivingEntity.class,
                box,
                entity -> isConstructTarget(owner, entity, pvpMode)
        )) {
            Vec3 hitPos = candidate.m_20191_().m_82400_(0.20D).m_82371_(start, end).orElse(null);
            if (hitPos == null) {
                continue;
            }
            double dist = start.m_82557_(hitPos);
            if (dist < bestDist) {
                bestDist = dist;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * The query box spans targetRange on x and z but only 8 up and down, and range is tested only
     * through this box, so reach is per axis rather than a sphere. Among candidates with a clear
     * shot from center, the smallest m_20238_ value wins.
     */
    private static LivingEntity findNearestTarget(ServerLevel level, ServerPlayer owner, Vec3 center, double targetRange) {
        boolean pvpMode = ArtificerServer.isPvpModeEnabled(owner);
        AABB box = new AABB(center, center).m_82377_(targetRange, 8.0D, targetRange);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity candidate : level.m_6443_(
                LivingEntity.class,
                box,
                entity -> isConstructTarget(owner, entity, pvpMode)
        )) {
            if (!hasClearShot(level, center, candidate)) {
                continue;
            }
            double dist = candidate.m_20238_(center);
            if (dist < bestDist) {
                bestDist = dist;
                best = candidate;
            }
        }
        return best;
    }

    // The sniper prefers the farthest visible target within range.
    private static LivingEntity findSniperTarget(ServerLevel level, ServerPlayer owner, Vec3 center) {
        boolean pvpMode = ArtificerServer.isPvpModeEnabled(owner);
        AABB box = new AABB(center, center).m_82377_(SNIPER_TARGET_RANGE, 10.0D, SNIPER_TARGET_RANGE);
        LivingEntity best = null;
        // Starts at -1 so the first passing candidate is taken; later ones replace it only when
        // strictly farther.
        double bestDist = -1.0D;
        for (LivingEntity candidate : level.m_6443_(
                LivingEntity.class,
                box,
                entity -> isConstructTarget(owner, entity, pvpMode)
        )) {
            Vec3 toTarget = candidate.m_146892_().m_82546_(center);
            double dist = toTarget.m_82553_();
            // Beyond the box, this rejects candidates whose m_82553_ offset exceeds 36, trimming
            // the box corners, or sits essentially on the centre, plus any without a clear shot.
            if (dist <= 0.0001D || dist > SNIPER_TARGET_RANGE || !hasClearShot(level, center, candidate)) {
                continue;
            }
            double distSqr = candidate.m_20238_(center);
            if (distSqr > bestDist) {
                bestDist = distSqr;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Rejects null, any entity with m_6084_ false or m_213877_ true, the owner, and any with
     * m_7307_(owner) true. Monster instances then qualify; with PvP mode on, a ServerPlayer
     * qualifies unless m_5833_ or m_7500_ is true; every other entity is rejected.
     */
    private static boolean isConstructTarget(ServerPlayer owner, LivingEntity target, boolean pvpMode) {
        if (target == null || !target.m_6084_() || target.m_213877_() || target == owner || target.m_7307_(owner)) {
            return false;
        }
        if (target instanceof Monster) {
            return true;
        }
        if (!pvpMode) {
            return false;
        }
        if (target instanceof ServerPlayer otherPlayer) {
            return !otherPlayer.m_5833_() && !otherPlayer.m_7500_();
        }
        return false;
    }

    /**
     * Casts from center to a point 15% of the target's m_20206_ below its m_146892_ point, with
     * the target as context entity; any block collider in between means no shot.
     */
    private static boolean hasClearShot(ServerLevel level, Vec3 center, LivingEntity target) {
        Vec3 end = target.m_146892_().m_82492_(0.0D, target.m_20206_() * 0.15D, 0.0D);
        HitResult hit = level.m_45547_(new ClipContext(
                center,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                target
        ));
        return hit.m_6662_() == HitResult.Type.MISS;
    }

    private static void renderConstruct(ServerLevel level, ConstructData construct, LivingEntity target, long now) {
        switch (construct.type) {
            case ARCANE -> renderArcaneConstruct(level, construct, target);
            case SNIPER -> renderSniperConstruct(level, construct, now);
            case BLASTER -> renderBlasterConstruct(level, construct, target);
        }
    }

    /**
     * Draws a spinning triangle of radius 0.45 plus a pointer. The spin is (tick × 6) % 360
     * degrees, a full turn every 60 ticks, with the construct's yaw added and the corners 120
     * degrees apart.
     */
    private static void renderArcaneConstruct(ServerLevel level, ConstructData construct, LivingEntity target) {
        Vec3 center = construct.center;
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 2, 0.02D, 0.02D, 0.02D, 0.0D);
        double baseAngle = Math.toRadians((level.m_46467_() * 6L) % 360L);
        double radius = 0.45D;
        Vec3[] vertices = new Vec3[3];
        for (int i = 0; i < 3; i++) {
            double angle = baseAngle + Math.toRadians(construct.yawDegrees) + ((Math.PI * 2.0D) / 3.0D) * i;
            vertices[i] = center.m_82520_(Math.cos(angle) * radius, 0.0D, Math.sin(angle) * radius);
        }
        for (int i = 0; i < 3; i++) {
            drawLine(level, vertices[i], vertices[(i + 1) % 3], ARCANE_RING_PARTICLE, 5);
        }

        // The pointer aims at the target when there is one, otherwise follows the stored yaw; a
        // near-zero result falls back to +x. Five dots 0.18 apart reach 0.9 from the centre.
        Vec3 facing = target != null
                ? target.m_146892_().m_82546_(center).m_82541_()
                : Vec3.m_82498_(0.0F, construct.yawDegrees - 90.0F);
        if (facing.m_82556_() < 1.0E-4D) {
            facing = new Vec3(1.0D, 0.0D, 0.0D);
        }
        for (int i = 1; i <= 5; i++) {
            Vec3 point = center.m_82549_(facing.m_82490_(0.18D * i));
            level.m_8767_(ARCANE_RING_PARTICLE, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Draws a green triangle pointing along facingVector(yaw) that bobs by sin(tick × 0.08) ×
     * 0.05, moving up to 0.05 either way over about 78.5 ticks.
     */
    private static void renderSniperConstruct(ServerLevel level, ConstructData construct, long now) {
        double bob = Math.sin(now * 0.08D) * 0.05D;
        Vec3 center = construct.center.m_82520_(0.0D, bob, 0.0D);
        level.m_8767_(SNIPER_CORE_PARTICLE, center.f_82479_, center.f_82480_, center.f_82481_, 3, 0.03D, 0.03D, 0.03D, 0.0D);

        Vec3 forward = facingVector(construct.yawDegrees);
        // right is forward turned 90 degrees in the horizontal plane, placing the back corners
        // 0.40 to each side.
        Vec3 right = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        Vec3 p1 = center.m_82549_(forward.m_82490_(0.46D));
        Vec3 p2 = center.m_82549_(forward.m_82490_(-0.24D)).m_82549_(right.m_82490_(0.40D));
        Vec3 p3 = center.m_82549_(forward.m_82490_(-0.24D)).m_82549_(right.m_82490_(-0.40D));
        drawLine(level, p1, p2, SNIPER_FRAME_PARTICLE, 7);
        drawLine(level, p2, p3, SNIPER_FRAME_PARTICLE, 7);
        drawLine(level, p3, p1, SNIPER_FRAME_PARTICLE, 7);
        // Frame line from the centre to 0.62 ahead, then an aim line on to 1.05.
        Vec3 nose = center.m_82549_(forward.m_82490_(0.62D));
        drawLine(level, center, nose, SNIPER_FRAME_PARTICLE, 4);
        Vec3 aimEnd = center.m_82549_(forward.m_82490_(1.05D));
        drawLine(level, nose, aimEnd, SNIPER_AIM_PARTICLE, 4);
    }

    /**
     * Draws a dark rhombus with tips 0.48 ahead and behind and 0.26 to each side, turned by
     * reading the yaw directly as the atan2 angle stored in onServerTick, plus four red dots 0.12
     * apart toward the target.
     */
    private static void renderBlasterConstruct(ServerLevel level, ConstructData construct, LivingEntity target) {
        Vec3 center = construct.center;
        level.m_8767_(BLASTER_CORE_PARTICLE, center.f_82479_, center.f_82480_, center.f_82481_, 3, 0.04D, 0.02D, 0.04D, 0.0D);

        double yaw = Math.toRadians(construct.yawDegrees);
        Vec3 forward = new Vec3(Math.cos(yaw), 0.0D, Math.sin(yaw));
        Vec3 right = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        double tip = 0.48D;
        double side = 0.26D;
        Vec3[] points = new Vec3[] {
                center.m_82549_(forward.m_82490_(tip)),
                center.m_82549_(right.m_82490_(side)),
                center.m_82546_(forward.m_82490_(tip)),
                center.m_82546_(right.m_82490_(side))
        };
        for (int i = 0; i < points.length; i++) {
            drawLine(level, points[i], points[(i + 1) % points.length], BLASTER_BODY_PARTICLE, 5);
        }

        Vec3 facing = target != null
                ? target.m_146892_().m_82546_(center).m_82541_()
                : Vec3.m_82498_(0.0F, construct.yawDegrees - 90.0F);
        if (facing.m_82556_() < 1.0E-4D) {
            facing = new Vec3(1.0D, 0.0D, 0.0D);
        }
        for (int i = 1; i <= 4; i++) {
            Vec3 point = center.m_82549_(facing.m_82490_(0.12D * i));
            level.m_8767_(BLASTER_CORE_PARTICLE, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Arcane and sniper hit instantly from the construct centre; blaster only queues a projectile.
     * The kill result is ignored here and construct projectiles carry false, so construct kills
     * add no ingenuity, though registerSkillKill still runs.
     */
    private static void fireConstruct(ServerLevel level, ServerPlayer owner, ConstructData construct, LivingEntity target) {
        switch (construct.type) {
            case ARCANE -> fireArcaneShot(level, owner, construct.center, target);
            case SNIPER -> fireSniperShot(level, owner, construct.center, target);
            case BLASTER -> spawnBlasterProjectile(level, owner, construct.center, target);
        }
    }

    /**
     * Aims 15% of the target's m_20206_ below its m_146892_ point, draws the beam and passes the
     * modified ARCANE_DAMAGE to m_6469_; a kill is reported when m_6084_ goes from true to false
     * across that call.
     */
    private static boolean fireArcaneShot(ServerLevel level, ServerPlayer owner, Vec3 center, LivingEntity target) {
        Vec3 end = target.m_146892_().m_82492_(0.0D, target.m_20206_() * 0.15D, 0.0D);
        Vec3 delta = end.m_82546_(center);
        drawLine(level, center, end, ARCANE_BEAM_PARTICLE, 12);

        boolean aliveBefore = target.m_6084_();
        float damage = PowerUpServer.modifyDamage(owner, ARCANE_DAMAGE);
        target.m_6469_(level.m_269111_().m_269425_(), damage);
        if (aliveBefore && !target.m_6084_()) {
            PowerUpServer.registerSkillKill(owner);
        }

        // Horizontal direction from construct to target; the fallbacks are the beam's horizontal
        // part and finally +x, so m_82541_ below never receives a near-zero vector.
        Vec3 away = new Vec3(target.m_20185_() - center.f_82479_, 0.0D, target.m_20189_() - center.f_82481_);
        if (away.m_82556_() < 1.0E-6D) {
            away = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_);
        }
        if (away.m_82556_() < 1.0E-6D) {
            away = new Vec3(1.0D, 0.0D, 0.0D);
        }
        away = away.m_82541_();

        // Keeps 65% of existing horizontal motion and adds 0.32 away, and raises vertical motion
        // to at least 0.08. Example: a target at rest pushed along +x ends with (0.32, 0.08, 0);
        // f_19864_ is set after the change.
        Vec3 motion = target.m_20184_();
        target.m_20334_(
                motion.f_82479_ * 0.65D + away.f_82479_ * ARCANE_KNOCKBACK,
                Math.max(motion.f_82480_, 0.08D),
                motion.f_82481_ * 0.65D + away.f_82481_ * ARCANE_KNOCKBACK
        );
        target.f_19864_ = true;
        return aliveBefore && !target.m_6084_();
    }

    /**
     * Same kill detection as fireArcaneShot, but aims 20% of m_20206_ below the m_146892_ point,
     * draws a longer beam and applies flat SNIPER_DAMAGE with no knockback.
     */
    private static boolean fireSniperShot(ServerLevel level, ServerPlayer owner, Vec3 start, LivingEntity target) {
        Vec3 end = target.m_146892_().m_82492_(0.0D, target.m_20206_() * 0.2D, 0.0D);
        drawLine(level, start, end, SNIPER_BEAM_PARTICLE, 18);

        boolean aliveBefore = target.m_6084_();
        target.m_6469_(level.m_269111_().m_269425_(), SNIPER_DAMAGE);
        if (aliveBefore && !target.m_6084_()) {
            PowerUpServer.registerSkillKill(owner);
        }
        return aliveBefore && !target.m_6084_();
    }

    /**
     * Starts 0.04 above the centre and heads for the target's m_146892_ point at 0.58 per tick; a
     * zero-length offset leaves no direction, so nothing is queued.
     */
    private static void spawnBlasterProjectile(ServerLevel level, ServerPlayer owner, Vec3 center, LivingEntity target) {
        Vec3 start = center.m_82520_(0.0D, 0.04D, 0.0D);
        Vec3 velocity = target.m_146892_().m_82546_(start);
        if (velocity.m_82556_() < 1.0E-6D) {
            return;
        }
        velocity = velocity.m_82541_().m_82490_(BLASTER_PROJECTILE_SPEED);
        ACTIVE_PROJECTILES.add(new ProjectileData(
                owner.m_20148_(),
                level.m_46472_(),
                start,
                velocity,
                level.m_46467_() + BLASTER_PROJECTILE_LIFETIME_TICKS,
                false
        ));
        level.m_8767_(BLASTER_PROJECTILE_PARTICLE,
                start.f_82479_,
                start.f_82480_,
                start.f_82481_,
                5,
                0.04D,
                0.02D,
                0.04D,
                0.0D);
    }

    /**
     * Three dots at the start, middle and end of this tick's travel.
     */
    private static void renderBlasterProjectile(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 delta = end.m_82546_(start);
        for (int step = 0; step <= 2; step++) {
            double progress = step / 2.0D;
            Vec3 point = start.m_82549_(delta.m_82490_(progress));
            level.m_8767_(BLASTER_PROJECTILE_PARTICLE,
                    point.f_82479_,
                    point.f_82480_,
                    point.f_82481_,
                    1,
                    0.01D,
                    0.01D,
                    0.01D,
                    0.0D);
        }
    }

    /**
     * Same segment test as findLookTarget with 0.45 box padding, but returns the entry point with
     * the entity so the blast can centre on it.
     */
    private static ProjectileHit findProjectileHit(ServerLevel level, ServerPlayer owner, Vec3 start, Vec3 end) {
        boolean pvpMode = ArtificerServer.isPvpModeEnabled(owner);
        AABB box = new AABB(start, end).m_82400_(BLASTER_PROJECTILE_HIT_RADIUS);
        ProjectileHit best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity candidate : level.m_6443_(
                LivingEntity.class,
                box,
                entity -> isConstructTarget(owner, entity, pvpMode)
        )) {
            Vec3 hitPos = candidate.m_20191_().m_82400_(0.20D).m_82371_(start, end).orElse(null);
            if (hitPos == null) {
                continue;
            }
            double dist = start.m_82557_(hitPos);
            if (dist < bestDist) {
                bestDist = dist;
                best = new ProjectileHit(candidate, hitPos);
            }
        }
        return best;
    }

    /**
     * Hits every eligible living entity within 3.5 of the impact with one modified BLASTER_DAMAGE
     * value, registering each kill and, for hand-fired shots, adding 2 ingenuity per kill.
     */
    private static void explodeBlaster(ServerLevel level, ServerPlayer owner, Vec3 center, Vec3 direction, boolean rewardIngenuity) {
        boolean pvpMode = ArtificerServer.isPvpModeEnabled(owner);
        level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_8767_(BLASTER_PROJECTILE_PARTICLE, center.f_82479_, center.f_82480_, center.f_82481_, 22, 0.35D, 0.20D, 0.35D, 0.0D);
        level.m_8767_(BLASTER_BODY_PARTICLE, center.f_82479_, center.f_82480_, center.f_82481_, 10, 0.22D, 0.12D, 0.22D, 0.0D);

        float damage = PowerUpServer.modifyDamage(owner, BLASTER_DAMAGE);
        AABB box = new AABB(center, center).m_82400_(BLASTER_EXPLOSION_RADIUS);
        for (LivingEntity living : level.m_6443_(
                LivingEntity.class,
                box,
                entity -> entity.m_6084_() && !entity.m_213877_() && entity != owner && !entity.m_7307_(owner)
        )) {
            // The query filter drops entities failing m_6084_, the removed, the owner and m_7307_
            // matches; canConstructDamage applies the Monster and PvP rules, and the 12.25 test
            // keeps only the sphere.
            if (!canConstructDamage(owner, living, pvpMode) || living.m_20238_(center) > BLASTER_EXPLOSION_RADIUS * BLASTER_EXPLOSION_RADIUS) {
                continue;
            }
            boolean aliveBefore = living.m_6084_();
            living.m_6469_(level.m_269111_().m_269425_(), damage);
            if (aliveBefore && !living.m_6084_()) {
                PowerUpServer.registerSkillKill(owner);
                if (rewardIngenuity) {
                    ArtificerServer.addIngenuity(owner, 2);
                }
            }

            // Pushes from the impact toward the centre of the entity's box, flattened, falling
            // back to the projectile's direction and then +x. Example: a box centre 2 blocks east
            // of impact gives motion (1.2, 0.34, 0).
            Vec3 away = living.m_20191_().m_82399_().m_82546_(center);
            away = new Vec3(away.f_82479_, 0.0D, away.f_82481_);
            if (away.m_82556_() < 1.0E-6D) {
                away = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_);
            }
            if (away.m_82556_() < 1.0E-6D) {
                away = new Vec3(1.0D, 0.0D, 0.0D);
            }
            away = away.m_82541_();
            living.m_20334_(
                    away.f_82479_ * BLASTER_KNOCKBACK,
                    BLASTER_KNOCKBACK_VERTICAL,
                    away.f_82481_ * BLASTER_KNOCKBACK
            );
            living.f_19864_ = true;
        }
    }

    /**
     * Like the type rules in isConstructTarget, but in PvP mode any Player qualifies and only
     * ServerPlayers are screened by m_5833_ and m_7500_.
     */
    private static boolean canConstructDamage(ServerPlayer owner, LivingEntity target, boolean pvpMode) {
        if (target instanceof Monster) {
            return true;
        }
        if (!pvpMode) {
            return false;
        }
        if (target instanceof Player player) {
            return !(player instanceof ServerPlayer serverPlayer) || (!serverPlayer.m_5833_() && !serverPlayer.m_7500_());
        }
        return false;
    }

    /**
     * Particle-only end for a projectile that hits a block first.
     */
    private static void burstBlaster(ServerLevel level, Vec3 center) {
        level.m_8767_(BLASTER_PROJECTILE_PARTICLE, center.f_82479_, center.f_82480_, center.f_82481_, 8, 0.12D, 0.12D, 0.12D, 0.0D);
        level.m_8767_(BLASTER_BODY_PARTICLE, center.f_82479_, center.f_82480_, center.f_82481_, 6, 0.10D, 0.10D, 0.10D, 0.0D);
    }

    /**
     * Emits steps + 1 particles evenly from start to end, both ends included, at t = i / steps via
     * m_165921_; steps 12 gives 13 particles. steps must be at least 1, since 0 would divide zero
     * by zero.
     */
    private static void drawLine(ServerLevel level, Vec3 start, Vec3 end, DustParticleOptions particle, int steps) {
        for (int i = 0; i <= steps; i++) {
            double t = i / (double) steps;
            Vec3 point = start.m_165921_(end, t);
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Gives the horizontal direction (cos, 0, sin) of yaw minus 90 degrees, undoing the +90 that
     * onServerTick stores for snipers.
     */
    private static Vec3 facingVector(float yawDegrees) {
        double yaw = Math.toRadians(yawDegrees - 90.0D);
        Vec3 facing = new Vec3(Math.cos(yaw), 0.0D, Math.sin(yaw));
        if (facing.m_82556_() < 1.0E-6D) {
            return new Vec3(1.0D, 0.0D, 0.0D);
        }
        return facing.m_82541_();
    }

    /**
     * Per-construct state: type, dimension, centre and expiry are fixed at placement, while
     * nextShotAt and yawDegrees are rewritten by onServerTick.
     */
    private static final class ConstructData {
        private final ConstructType type;
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final long expiresAt;
        private long nextShotAt;
        private float yawDegrees;

        private ConstructData(
                ConstructType type,
                ResourceKey<Level> dimension,
                Vec3 center,
                long expiresAt,
                long nextShotAt,
                float yawDegrees
        ) {
            this.type = type;
            this.dimension = dimension;
            this.center = center;
            this.expiresAt = expiresAt;
            this.nextShotAt = nextShotAt;
            this.yawDegrees = yawDegrees;
        }
    }

    /**
     * One in-flight blaster shot; position advances by the fixed velocity each tick until it
     * strikes something, expires, or its owner or dimension is gone.
     */
    private static final class ProjectileData {
        private final UUID ownerId;
        private final ResourceKey<Level> dimension;
        private Vec3 position;
        private final Vec3 velocity;
        private final long expiresAt;
        private final boolean rewardIngenuityOnKill;

        private ProjectileData(
                UUID ownerId,
                ResourceKey<Level> dimension,
                Vec3 position,
                Vec3 velocity,
                long expiresAt,
                boolean rewardIngenuityOnKill
        ) {
            this.ownerId = ownerId;
            this.dimension = dimension;
            this.position = position;
            this.velocity = velocity;
            this.expiresAt = expiresAt;
            this.rewardIngenuityOnKill = rewardIngenuityOnKill;
        }
    }

    /**
     * Pairs the struck entity with the point where the travel segment entered its padded box.
     */
    private static final class ProjectileHit {
        private final LivingEntity target;
        private final Vec3 hitPos;

        private ProjectileHit(LivingEntity target, Vec3 hitPos) {
            this.target = target;
            this.hitPos = hitPos;
        }
    }

    /**
     * Selectable construct kinds; their ordinals are stored in NBT and sent to the client, so
     * reordering or inserting constants changes what saved selections mean.
     */
    private enum ConstructType {
        ARCANE("Arcane Turret", ARCANE_COST_INGENUITY, ARCANE_TARGET_RANGE, ARCANE_SHOT_INTERVAL_TICKS),
        SNIPER("Sniper Turret", SNIPER_COST_INGENUITY, SNIPER_TARGET_RANGE, SNIPER_SHOT_INTERVAL_TICKS),
        BLASTER("Magitech Blaster", BLASTER_COST_INGENUITY, BLASTER_TARGET_RANGE, BLASTER_SHOT_INTERVAL_TICKS);

        private final String displayName;
        private final int ingenuityCost;
        private final double targetRange;
        private final long shotIntervalTicks;

        ConstructType(String displayName, int ingenuityCost, double targetRange, long shotIntervalTicks) {
            this.displayName = displayName;
            this.ingenuityCost = ingenuityCost;
            this.targetRange = targetRange;
            this.shotIntervalTicks = shotIntervalTicks;
        }

        /**
         * Out-of-range ordinals and locked types both fall back to ARCANE.
         */
        private static ConstructType fromOrdinal(int ordinal, ServerPlayer player) {
            ConstructType[] values = values();
            ConstructType selected = ordinal >= 0 && ordinal < values.length ? values[ordinal] : ARCANE;
            return selected.isUnlocked(player) ? selected : ARCANE;
        }

        /**
         * Scans forward from the following ordinal with wraparound, checking each type once and
         * ending on itself; ARCANE is unlocked for everyone, so the scan finds a type.
         */
        private ConstructType nextUnlocked(ServerPlayer player) {
            ConstructType[] values = values();
            for (int i = 1; i <= values.length; i++) {
                ConstructType candidate = values[(ordinal() + i) % values.length];
                if (candidate.isUnlocked(player)) {
                    return candidate;
                }
            }
            return ARCANE;
        }

        /**
         * SNIPER and BLASTER availability is decided per player by SniperTurretServer and
         * MagitechBlasterServer; ARCANE has no condition.
         */
        private boolean isUnlocked(ServerPlayer player) {
            return switch (this) {
                case ARCANE -> true;
                case SNIPER -> SniperTurretServer.isUnlocked(player);
                case BLASTER -> MagitechBlasterServer.isUnlocked(player);
            };
        }

        private String getDisplayName() {
            return displayName;
        }

        private int getIngenuityCost() {
            return ingenuityCost;
        }

        private double getTargetRange() {
            return targetRange;
        }

        private long getShotIntervalTicks() {
            return shotIntervalTicks;
        }
    }
}
