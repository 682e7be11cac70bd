/*
 * Runs a toggleable player state kept as flags and a game-time value inside the player's Forge
 * persisted sub-tag, so it is gated by CursedServer's class and mode checks and by HopeServer.
 * Whether CursedServer reports cursed mode splits the state into two behaviours. In normal mode
 * the player's attacks, left-clicks and damage involving them are cancelled, and the state cannot
 * be switched off for 50 ticks. In cursed mode a short MobEffect is reapplied every tick. When
 * cursed mode ends while active, the player is moved to a random standable spot within 50 blocks.
 * Every change to the on flag ends with syncState so the client sees the new value.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncTrespassStateS2C;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber
public final class TrespassServer {
	private static final String NBT_UNLOCK = "CE_Orig_TrespassUnlocked";
	private static final String NBT_ON = "CE_Orig_TrespassOn";
	/**
	 * Game time in ticks before which normal mode may not be switched off; 0 puts no limit on it,
	 * and setActive(false) writes 0 here.
	 */
	private static final String NBT_CAN_TOGGLE_OFF_AT = "CE_Orig_TrespassCanToggleOffAt";

	private static final String EXTRA_ID = "ORIG_TRESPASS";
	private static final int UNLOCK_COST_LEVELS = 20;
	/**
	 * At 20 ticks per second this keeps normal mode on for at least 2.5 seconds.
	 */
	private static final long MIN_NORMAL_DURATION_TICKS = 50L;
	private static final int NORMAL_GROWTH_MULTIPLIER = 8;
	private static final int CURSED_DRAIN_MULTIPLIER = 2;
	private static final int SPEED_DURATION_TICKS = 10;
	private static final int SPEED_AMPLIFIER = 2;
	private static final int TELEPORT_RADIUS = 50;
	private static final int TELEPORT_ATTEMPTS = 24;
	private static final int TELEPORT_VERTICAL_RANGE = 24;

	private TrespassServer() {
	}

	public static boolean isUnlocked(ServerPlayer player) {
		CompoundTag pp = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
		return pp.m_128471_(NBT_UNLOCK);
	}

	/**
	 * Does nothing if already unlocked or if f_36078_ is below 20; otherwise it passes -20 to
	 * m_6749_ and sets the flag. The sub-tag is put back on the persistent data afterwards, so the
	 * flag is stored even when the read handed back a compound not yet attached.
	 */
	public static void tryUnlock(ServerPlayer player) {
		if (player == null || isUnlocked(player)) {
			return;
		}
		if (player.f_36078_ < UNLOCK_COST_LEVELS) {
			return;
		}

		player.m_6749_(-UNLOCK_COST_LEVELS);
		CompoundTag pp = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
		pp.m_128379_(NBT_UNLOCK, true);
		player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, pp);
	}

	public static boolean isActive(ServerPlayer player) {
		if (player == null) {
			return false;
		}
		CompoundTag pp = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
		return pp.m_128471_(NBT_ON);
	}

	/**
	 * Only normal mode blocks other skills; an active state in cursed mode does not.
	 */
	public static boolean blocksOtherSkillUse(ServerPlayer player) {
		return isNormalModeActive(player);
	}

	public static boolean isNormalModeActive(ServerPlayer player) {
		return player != null && isActive(player) && !CursedServer.isCursedMode(player);
	}

	/**
	 * Returns 8 only while active outside cursed mode, and 87 returns 2 only while active in
	 * cursed mode, so at most one of the two differs from 1 at a time.
	 */
	public static int getNormalGrowthMultiplier(ServerPlayer player) {
		return player != null && isActive(player) && !CursedServer.isCursedMode(player) ? NORMAL_GROWTH_MULTIPLIER : 1;
	}

	public static int getCursedDrainMultiplier(ServerPlayer player) {
		return player != null && isActive(player) && CursedServer.isCursedMode(player) ? CURSED_DRAIN_MULTIPLIER : 1;
	}

	public static void syncState(ServerPlayer player) {
		if (player == null) {
			return;
		}
		// The packet carries only the on flag, not the toggle-off time.
		OriginalsNetwork.CHANNEL.sendTo(new SyncTrespassStateS2C(isActive(player)), player.f_8906_.f_9742_,
				NetworkDirection.PLAY_TO_CLIENT);
	}

	public static void tryToggle(ServerPlayer player) {
		if (player == null) {
			return;
		}
		// Toggling needs all of these: the cursed class, the unlock flag, an equipped slot, and no
		// block from HopeServer. Failing any one makes this a silent no-op.
		if (!CursedServer.isCursedClass(player) || !isUnlocked(player) || !isEquipped(player)) {
			return;
		}
		if (HopeServer.blocksSkillUse(player)) {
			return;
		}

		long now = player.m_284548_().m_46467_();
		boolean cursedMode = CursedServer.isCursedMode(player);

		if (!isActive(player)) {
			setActive(player, true);
			CursedServer.resetTickProgress(player);
			// Normal mode must stay on for a minimum time before it can be switched off
			setCanToggleOffAt(player, cursedMode ? now : now + MIN_NORMAL_DURATION_TICKS);
			if (cursedMode) {
				player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, SPEED_DURATION_TICKS, SPEED_AMPLIFIER,
						false, true, true));
			}
			player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
					cursedMode ? SoundEvents.f_215750_ : SoundEvents.f_215740_, SoundSource.PLAYERS,
					0.9f, cursedMode ? 1.1f : 0.8f);
			syncState(player);
			return;
		}

		// The lock applies only in normal mode; in cursed mode the stored time is ignored.
		if (!cursedMode && now < getCanToggleOffAt(player)) {
			return;
		}

		// setActive(false) also zeroes the toggle-off time, so the next activation starts with a
		// new lock.
		setActive(player, false);
		CursedServer.resetTickProgress(player);
		player.m_21195_(MobEffects.f_19596_);
		player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
				SoundEvents.f_215746_, SoundSource.PLAYERS, 0.85f, 0.75f);
		syncState(player);
	}

	public static void onCursedModeEnded(ServerPlayer player) {
		if (player == null || !isActive(player)) {
			return;
		}
		// The player is moved first and only then loses the flag; this only runs when the state
		// was active.
		teleportToRandomSafeSpot(player);
		setActive(player, false);
		player.m_21195_(MobEffects.f_19596_);
		syncState(player);
	}

	/**
	 * Forces the state off whatever the mode. onPlayerTick calls it when the player is no longer
	 * equipped or of the right class.
	 */
	public static void reset(ServerPlayer player) {
		if (player == null) {
			return;
		}
		setActive(player, false);
		setCanToggleOffAt(player, 0L);
		player.m_21195_(MobEffects.f_19596_);
		syncState(player);
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Only the END phase on the server side is handled, so each player is processed once per
		// tick.
		if (event.phase != TickEvent.Phase.END) {
			return;
		}
		if (!(event.player instanceof ServerPlayer player)) {
			return;
		}
		if (!isActive(player)) {
			return;
		}
		if (!isEquipped(player) || !CursedServer.isCursedClass(player)) {
			reset(player);
			return;
		}
		// The effect lasts 10 ticks and is renewed every tick, so it stays on for as long as
		// cursed mode lasts. In normal mode it is removed each tick, which also clears it after a
		// switch from cursed to normal mode while active.
		if (CursedServer.isCursedMode(player)) {
			player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, SPEED_DURATION_TICKS, SPEED_AMPLIFIER, false,
					true, true));
			return;
		}

		player.m_21195_(MobEffects.f_19596_);
	}

	@SubscribeEvent
	public static void onLivingAttack(LivingAttackEvent event) {
		// Cancels the attack both when the normal-mode player is the target and when they are the
		// entity from the source's m_7639_, so they neither take nor deal such damage.
		if (event.getEntity() instanceof ServerPlayer player && isNormalModeActive(player)) {
			event.setCanceled(true);
			return;
		}
		if (event.getSource().m_7639_() instanceof ServerPlayer attacker && isNormalModeActive(attacker)) {
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onLivingHurt(LivingHurtEvent event) {
		// Applies the same two-sided rule to the hurt event.
		if (event.getEntity() instanceof ServerPlayer player && isNormalModeActive(player)) {
			event.setCanceled(true);
			return;
		}
		if (event.getSource().m_7639_() instanceof ServerPlayer attacker && isNormalModeActive(attacker)) {
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onAttackEntity(AttackEntityEvent event) {
		if (event.getEntity() instanceof ServerPlayer player && isNormalModeActive(player)) {
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
		if (event.getEntity() instanceof ServerPlayer player && isNormalModeActive(player)) {
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
		if (event.getEntity() instanceof ServerPlayer player && isNormalModeActive(player)) {
			event.setCanceled(true);
		}
	}

	/**
	 * The slot number is read from "CCX_SLOT_ORIG_TRESPASS"; only values 1 to 3 count as equipped,
	 * so 0 or any other number turns the state off on the next tick.
	 */
	private static boolean isEquipped(ServerPlayer player) {
		CompoundTag pp = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
		int slot = pp.m_128451_("CCX_SLOT_" + EXTRA_ID);
		return slot >= 1 && slot <= 3;
	}

	private static long getCanToggleOffAt(ServerPlayer player) {
		CompoundTag pp = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
		return pp.m_128454_(NBT_CAN_TOGGLE_OFF_AT);
	}

	private static void setCanToggleOffAt(ServerPlayer player, long gameTime) {
		CompoundTag pp = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
		// Negative times are clamped to 0, which also means no lock.
		pp.m_128356_(NBT_CAN_TOGGLE_OFF_AT, Math.max(0L, gameTime));
		player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, pp);
	}

	private static void setActive(ServerPlayer player, boolean active) {
		CompoundTag pp = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
		pp.m_128379_(NBT_ON, active);
		if (!active) {
			pp.m_128356_(NBT_CAN_TOGGLE_OFF_AT, 0L);
		}
		player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, pp);
	}

	private static void teleportToRandomSafeSpot(ServerPlayer player) {
		if (!(player.m_9236_() instanceof ServerLevel level)) {
			return;
		}

		RandomSource random = player.m_217043_();
		BlockPos current = player.m_20183_();
		int preferredY = Mth.m_14107_(player.m_20186_());
		// Up to 24 tries. Each picks a uniform angle and a radius uniform in [0, 50), rounds the
		// offset to a block column, and then searches that column vertically.
		for (int attempt = 0; attempt < TELEPORT_ATTEMPTS; attempt++) {
			double angle = random.m_188500_() * (Math.PI * 2.0D);
			double radius = random.m_188500_() * TELEPORT_RADIUS;
			int x = Mth.m_14107_(player.m_20185_() + Math.cos(angle) * radius);
			int z = Mth.m_14107_(player.m_20189_() + Math.sin(angle) * radius);
			// Columns that fail the level's m_6857_ check are skipped without a vertical search.
			if (!level.m_6857_().m_156093_(x, z)) {
				continue;
			}
			BlockPos safePos = findNearbyStandablePos(player, level, x, z, preferredY);
			if (safePos != null) {
				player.m_6021_(safePos.m_123341_() + 0.5D, safePos.m_123342_(), safePos.m_123343_() + 0.5D);
				player.f_19789_ = 0.0F;
				player.m_183634_();
				return;
			}
		}

		// If all 24 tries fail, the player's own column is searched. If that also fails, the
		// player is only centred on the current block at the same Y.
		BlockPos fallback = findNearbyStandablePos(player, level, current.m_123341_(), current.m_123343_(), preferredY);
		if (fallback != null) {
			player.m_6021_(fallback.m_123341_() + 0.5D, fallback.m_123342_(), fallback.m_123343_() + 0.5D);
		} else {
			player.m_6021_(current.m_123341_() + 0.5D, player.m_20186_(), current.m_123343_() + 0.5D);
		}
		player.f_19789_ = 0.0F;
		player.m_183634_();
	}

	private static BlockPos findNearbyStandablePos(ServerPlayer player, ServerLevel level, int x, int z, int preferredY) {
		int minFootY = level.m_141937_() + 1;
		int maxFootY = level.m_151558_() - 2;
		// The start height is clamped into [m_141937_() + 1, m_151558_() - 2], so both the floor
		// block below and the head space stay inside the range.
		int clampedPreferredY = Mth.m_14045_(preferredY, minFootY, maxFootY);

		// Search alternately above and below the preferred height
		for (int offset = 0; offset <= TELEPORT_VERTICAL_RANGE; offset++) {
			int upY = clampedPreferredY + offset;
			if (upY <= maxFootY) {
				BlockPos pos = new BlockPos(x, upY, z);
				if (isStandableTeleportPos(player, level, pos)) {
					return pos;
				}
			}
			if (offset == 0) {
				continue;
			}
			int downY = clampedPreferredY - offset;
			if (downY >= minFootY) {
				BlockPos pos = new BlockPos(x, downY, z);
				if (isStandableTeleportPos(player, level, pos)) {
					return pos;
				}
			}
		}
		return null;
	}

	/**
	 * A position qualifies only if the block below the feet passes m_280555_ and the player's
	 * current-pose box, centred on the block at that foot height, passes the level's m_45756_
	 * check.
	 */
	private static boolean isStandableTeleportPos(ServerPlayer player, ServerLevel level, BlockPos footPos) {
		BlockPos floorPos = footPos.m_7495_();
		if (!level.m_8055_(floorPos).m_280555_()) {
			return false;
		}

		double destX = footPos.m_123341_() + 0.5D;
		double destY = footPos.m_123342_();
		double destZ = footPos.m_123343_() + 0.5D;
		AABB box = player.m_6972_(player.m_20089_()).m_20384_(destX, destY, destZ);
		return level.m_45756_(player, box);
	}
}
