/*
 * Runs a fear ability for cursed-class players as a server-side projectile that applies a timed
 * aura to the first living entity it hits. tryActivate charges corruption and queues a
 * ProjectileState. The END-phase server tick moves each projectile one velocity step, ray-tests
 * blocks and then entities, draws its trail, and on an entity hit records a FearEffectData keyed
 * by the target's UUID. The same tick drives each live effect's aura: in normal mode nearby mobs
 * flee the target, and in cursed mode they are pulled onto it. The target-change handler enforces
 * both modes between ticks. All state sits in three static collections that reset, expiry and
 * death prune.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncFearStateS2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Vector3f;

@Mod.EventBusSubscriber
public final class FearServer {
	private static final String NBT_UNLOCK = "CE_Orig_FearUnlocked";
	/**
	 * Forms the persisted slot key "CCX_SLOT_ORIG_FEAR"; isEquipped accepts only slots 1 to 3, and
	 * a missing key reads as 0, which means not equipped.
	 */
	private static final String EXTRA_ID = "ORIG_FEAR";
	private static final int UNLOCK_COST_LEVELS = 20;
	private static final long COOLDOWN_TICKS = 200L;
	private static final long EFFECT_DURATION_TICKS = 140L;
	/**
	 * With 1.35 blocks per tick, a projectile can travel at most about 32 × 1.35 = 43.2 blocks
	 * before it expires.
	 */
	private static final long PROJECTILE_LIFETIME_TICKS = 32L;
	private static final double PROJECTILE_SPEED = 1.35D;
	/**
	 * Inflates both the swept search box and each candidate's box, which makes the projectile
	 * effectively 0.45 blocks thick.
	 */
	private static final double HITBOX_RADIUS = 0.45D;
	private static final double EFFECT_RADIUS = 10.0D;
	private static final double RETREAT_DISTANCE = 6.0D;
	private static final double FEAR_MOVE_SPEED = 1.25D;
	private static final double AGGRO_MOVE_SPEED = 1.15D;
	private static final int CORRUPTION_ON_CAST = 5;
	private static final DustParticleOptions PALE_BLUE_TRAIL = new DustParticleOptions(new Vector3f(0.74F, 0.90F, 1.0F), 1.0F);
	private static final DustParticleOptions DARK_PURPLE_TRAIL = new DustParticleOptions(new Vector3f(0.34F, 0.08F, 0.42F), 1.0F);
	private static final Map<UUID, Long> COOLDOWN_UNTIL = new HashMap<>();
	/**
	 * Keyed by the feared target's UUID, so each entity holds at most one effect.
	 */
	private static final Map<UUID, FearEffectData> ACTIVE_EFFECTS = new HashMap<>();
	private static final List<ProjectileState> PROJECTILES = new ArrayList<>();

	private FearServer() {
	}

	public static boolean isUnlocked(ServerPlayer player) {
		CompoundTag tag = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
		return tag.m_128471_(NBT_UNLOCK);
	}

	public static void tryUnlock(ServerPlayer player) {
		if (player == null || isUnlocked(player) || player.f_36078_ < UNLOCK_COST_LEVELS) {
			return;
		}

		player.m_6749_(-UNLOCK_COST_LEVELS);
		CompoundTag tag = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
		tag.m_128379_(NBT_UNLOCK, true);
		player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, tag);
	}

	public static void sync(ServerPlayer player) {
		if (player == null) {
			return;
		}
		long now = player.m_284548_().m_46467_();
		// Clamps the remaining time at zero. Ready at 500 with now at 620 sends 0, and a player
		// with no entry also gets 0.
		int cooldownTicks = (int) Math.max(0L, COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L) - now);
		OriginalsNetwork.CHANNEL.sendTo(new SyncFearStateS2C(cooldownTicks), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
	}

	public static void tryActivate(ServerPlayer player) {
		if (player == null || !CursedServer.isCursedClass(player) || !isUnlocked(player) || !isEquipped(player)) {
			return;
		}
		if (TrespassServer.blocksOtherSkillUse(player) || HopeServer.blocksSkillUse(player)) {
			return;
		}

		long now = player.m_284548_().m_46467_();
		long readyAt = COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
		if (readyAt > now) {
			sync(player);
			return;
		}

		// Corruption changes by 5 when the cast happens, whether or not the projectile later hits
		// anything: cursed mode lowers it and normal mode raises it.
		boolean cursedMode = CursedServer.isCursedMode(player);
		if (cursedMode) {
			CursedServer.reduceCorruption(player, CORRUPTION_ON_CAST);
		} else {
			CursedServer.addCorruption(player, CORRUPTION_ON_CAST);
		}

		Vec3 look = player.m_20154_().m_82541_();
		// The projectile starts 0.4 blocks ahead along the normalized look direction, and the same
		// direction scaled by 1.35 becomes its fixed per-tick step.
		Vec3 start = player.m_146892_().m_82549_(look.m_82490_(0.4D));
		Vec3 velocity = look.m_82490_(PROJECTILE_SPEED);
		// The projectile keeps the level it was fired in; the tick loop drops it if the owner is
		// later found in a different level.
		PROJECTILES.add(new ProjectileState(player.m_284548_(), player.m_20148_(), start, velocity, now + PROJECTILE_LIFETIME_TICKS, cursedMode));
		player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), cursedMode ? SoundEvents.f_11862_ : SoundEvents.f_12404_, SoundSource.PLAYERS, 0.85F, cursedMode ? 0.8F : 1.15F);
		COOLDOWN_UNTIL.put(player.m_20148_(), now + COOLDOWN_TICKS);
		sync(player);
	}

	public static void reset(ServerPlayer player) {
		if (player == null) {
			return;
		}
		UUID playerId = player.m_20148_();
		COOLDOWN_UNTIL.remove(playerId);
		// Drops this player's flying projectiles and every effect they cast on other entities, not
		// only their cooldown.
		PROJECTILES.removeIf(projectile -> playerId.equals(projectile.ownerId));
		ACTIVE_EFFECTS.entrySet().removeIf(entry -> playerId.equals(entry.getValue().ownerId));
		sync(player);
	}

	private static boolean isEquipped(ServerPlayer player) {
		CompoundTag tag = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
		int slot = tag.m_128451_("CCX_SLOT_" + EXTRA_ID);
		return slot >= 1 && slot <= 3;
	}

	private static void applyEffect(ServerPlayer owner, LivingEntity target, long expiresAt, boolean cursedMode) {
		// put replaces any effect already on this target, so a second hit restarts the 140-tick
		// timer and can switch its owner and mode. The dimension recorded is the owner's current
		// level.
		ACTIVE_EFFECTS.put(target.m_20148_(), new FearEffectData(owner.m_20148_(), owner.m_284548_().m_46472_(), expiresAt, cursedMode));
		ServerLevel level = owner.m_284548_();
		DustParticleOptions particle = cursedMode ? DARK_PURPLE_TRAIL : PALE_BLUE_TRAIL;
		level.m_8767_(particle, target.m_20185_(), target.m_20186_() + (target.m_20206_() * 0.6D), target.m_20189_(), 20, 0.35D, 0.55D, 0.35D, 0.01D);
	}

	private static Optional<EntityHit> findEntityHit(ServerLevel level, ServerPlayer owner, Vec3 start, Vec3 end) {
		// Scans every living entity near the segment except the owner. An entity whose inflated
		// box already contains the start counts as hit at the start; otherwise the segment is
		// clipped against that box. The clip point closest to the start wins, and an empty result
		// means nothing was hit.
		AABB searchBox = new AABB(start, end).m_82400_(HITBOX_RADIUS);
		EntityHit best = null;
		double bestDistance = Double.MAX_VALUE;
		for (LivingEntity living : level.m_6443_(LivingEntity.class, searchBox, entity -> entity.m_6084_() && entity != owner)) {
			AABB hitBox = living.m_20191_().m_82400_(HITBOX_RADIUS);
			Optional<Vec3> clip = hitBox.m_82390_(start) ? Optional.of(start) : hitBox.m_82371_(start, end);
			if (clip.isEmpty()) {
				continue;
			}
			double distance = clip.get().m_82557_(start);
			if (distance < bestDistance) {
				bestDistance = distance;
				best = new EntityHit(living, clip.get());
			}
		}
		return Optional.ofNullable(best);
	}

	private static void spawnTrail(ServerLevel level, Vec3 start, Vec3 end, boolean cursedMode) {
		Vec3 delta = end.m_82546_(start);
		// Places about six particles per block, with at least 2 steps, and the loop is inclusive.
		// A 1.35-block segment gives ceil(8.1) = 9 steps, which is 10 particles; a zero-length
		// segment gives 3 particles at one point.
		int steps = Math.max(2, (int) Math.ceil(delta.m_82553_() * 6.0D));
		DustParticleOptions particle = cursedMode ? DARK_PURPLE_TRAIL : PALE_BLUE_TRAIL;
		for (int i = 0; i <= steps; i++) {
			double t = i / (double) steps;
			Vec3 point = start.m_82549_(delta.m_82490_(t));
			level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
		}
	}

	private static void retreatFromTarget(Mob mob, LivingEntity target) {
		Vec3 away = mob.m_20182_().m_82546_(target.m_20182_());
		away = new Vec3(away.f_82479_, 0.0D, away.f_82481_);
		// When mob and target share the same horizontal spot there is no direction to flee, so an
		// angle is taken from the entity id times 37 degrees, modulo 360. An id of 10 gives 370 %
		// 360 = 10 degrees.
		if (away.m_82556_() < 0.0001D) {
			double angle = (mob.m_19879_() * 37 % 360) * (Math.PI / 180.0D);
			away = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
		}
		away = away.m_82541_();
		Vec3 destination = mob.m_20182_().m_82549_(away.m_82490_(RETREAT_DISTANCE));
		// The mob's target is cleared before it is sent 6 blocks away on the horizontal plane at
		// speed 1.25, with the destination keeping the mob's own height.
		mob.m_6710_(null);
		mob.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, FEAR_MOVE_SPEED);
	}

	private static void applyAura(ServerLevel level, LivingEntity target, FearEffectData data) {
		// The box reaches 10 blocks sideways but only 4 vertically, and the squared-distance check
		// then trims it to a 10-block sphere, e.g. a mob 8 blocks east and 7 north (squared 113)
		// is skipped.
		AABB bounds = target.m_20191_().m_82377_(EFFECT_RADIUS, 4.0D, EFFECT_RADIUS);
		for (Mob mob : level.m_6443_(Mob.class, bounds, candidate -> candidate.m_6084_() && candidate != target)) {
			if (mob.m_20280_(target) > (EFFECT_RADIUS * EFFECT_RADIUS)) {
				continue;
			}
			// This runs every tick while the effect lasts, so each affected mob's target and path
			// are reissued each tick.
			if (data.cursedMode) {
				mob.m_6710_(target);
				mob.m_21573_().m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), AGGRO_MOVE_SPEED);
			} else {
				retreatFromTarget(mob, target);
			}
		}
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END) {
			return;
		}
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null) {
			return;
		}

		Iterator<Map.Entry<UUID, FearEffectData>> it = ACTIVE_EFFECTS.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<UUID, FearEffectData> entry = it.next();
			FearEffectData data = entry.getValue();
			// An effect is dropped when its recorded level no longer exists, when that level's
			// time has reached expiry, or when the target can no longer be found as a living,
			// present entity.
			ServerLevel level = server.m_129880_(data.dimension);
			if (level == null) {
				it.remove();
				continue;
			}
			long now = level.m_46467_();
			if (now >= data.expiresAt) {
				it.remove();
				continue;
			}
			Entity entity = level.m_8791_(entry.getKey());
			if (!(entity instanceof LivingEntity target) || !target.m_6084_() || target.m_213877_()) {
				it.remove();
				continue;
			}
			applyAura(level, target, data);
		}

		Iterator<ProjectileState> projectileIt = PROJECTILES.iterator();
		while (projectileIt.hasNext()) {
			ProjectileState projectile = projectileIt.next();
			if (projectile.level.m_46467_() >= projectile.expiresAt) {
				projectileIt.remove();
				continue;
			}
			ServerLevel level = projectile.level;
			// The owner is looked up by UUID each tick, and the projectile ends if the owner has
			// left, changed level or died. applyEffect needs that owner.
			ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(projectile.ownerId);
			if (owner == null || owner.m_284548_() != level || !owner.m_6084_()) {
				projectileIt.remove();
				continue;
			}

			Vec3 start = projectile.position;
			Vec3 end = start.m_82549_(projectile.velocity);
			BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
			// Entities are searched only up to the block hit, so nothing behind a wall can be
			// struck.
			Vec3 cappedEnd = blockHit.m_6662_() == HitResult.Type.BLOCK ? blockHit.m_82450_() : end;
			Optional<EntityHit> entityHit = findEntityHit(level, owner, start, cappedEnd);
			Vec3 trailEnd = entityHit.map(hit -> hit.location).orElse(cappedEnd);
			spawnTrail(level, start, trailEnd, projectile.cursedMode);

			if (entityHit.isPresent()) {
				// The effect lasts 140 ticks from the moment of impact, not from the cast.
				applyEffect(owner, entityHit.get().target, level.m_46467_() + EFFECT_DURATION_TICKS, projectile.cursedMode);
				projectileIt.remove();
				continue;
			}
			if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
				projectileIt.remove();
				continue;
			}
			// Only a projectile that hit nothing advances; the velocity never changes, so it flies
			// straight with no drop.
			projectile.position = end;
		}
	}

	@SubscribeEvent
	public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
		// Handles only server-side mobs, because level lookups and effect timing need a
		// ServerLevel.
		if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().f_46443_ || !(mob.m_9236_() instanceof ServerLevel level)) {
			return;
		}

		LivingEntity newTarget = event.getNewTarget();
		if (newTarget != null) {
			FearEffectData normalEffect = ACTIVE_EFFECTS.get(newTarget.m_20148_());
			// Expiry is checked here as well because the tick loop prunes effects only once per
			// tick. A mob within 10 blocks that tries to target a normally feared entity is
			// refused and made to retreat.
			if (normalEffect != null && !normalEffect.cursedMode && normalEffect.dimension.equals(level.m_46472_()) && level.m_46467_() < normalEffect.expiresAt && mob.m_20280_(newTarget) <= (EFFECT_RADIUS * EFFECT_RADIUS)) {
				event.setNewTarget(null);
				retreatFromTarget(mob, newTarget);
				return;
			}
		}

		long now = level.m_46467_();
		// For cursed effects, any target change by a mob within 10 blocks, including clearing its
		// target, is redirected to the first matching entry. HashMap iteration order decides which
		// entry that is, not distance.
		for (Map.Entry<UUID, FearEffectData> entry : ACTIVE_EFFECTS.entrySet()) {
			FearEffectData data = entry.getValue();
			if (!data.cursedMode || !data.dimension.equals(level.m_46472_()) || now >= data.expiresAt) {
				continue;
			}
			Entity affected = level.m_8791_(entry.getKey());
			if (!(affected instanceof LivingEntity target) || !target.m_6084_() || target == mob || mob.m_20280_(target) > (EFFECT_RADIUS * EFFECT_RADIUS)) {
				continue;
			}
			event.setNewTarget(target);
			return;
		}
	}

	@SubscribeEvent
	public static void onLivingDeath(LivingDeathEvent event) {
		// Removes only the effect on the entity that died; effects that entity cast on others run
		// until they expire.
		ACTIVE_EFFECTS.remove(event.getEntity().m_20148_());
	}

	private static final class ProjectileState {
		private final ServerLevel level;
		private final UUID ownerId;
		/**
		 * The only mutable field: the tick loop moves it forward one velocity step per tick.
		 */
		private Vec3 position;
		private final Vec3 velocity;
		private final long expiresAt;
		private final boolean cursedMode;

		private ProjectileState(ServerLevel level, UUID ownerId, Vec3 position, Vec3 velocity, long expiresAt, boolean cursedMode) {
			this.level = level;
			this.ownerId = ownerId;
			this.position = position;
			this.velocity = velocity;
			this.expiresAt = expiresAt;
			this.cursedMode = cursedMode;
		}
	}

	private static final class FearEffectData {
		/**
		 * Read only by reset, which uses it to remove every effect a given player cast.
		 */
		private final UUID ownerId;
		private final ResourceKey<Level> dimension;
		private final long expiresAt;
		private final boolean cursedMode;

		private FearEffectData(UUID ownerId, ResourceKey<Level> dimension, long expiresAt, boolean cursedMode) {
			this.ownerId = ownerId;
			this.dimension = dimension;
			this.expiresAt = expiresAt;
			this.cursedMode = cursedMode;
		}
	}

	/**
	 * Pairs the struck entity with the point where the projectile's path first entered its
	 * inflated box; that point also ends the trail.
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
