/*
 * Runs a timed skill on the server: a player who passes every check gets an active echo spawned at
 * their spot, is hidden for ACTIVE_TICKS and starts a COOLDOWN_TICKS cooldown. Two static maps
 * keyed by player UUID hold absolute game-time deadlines, and every handler reads them through
 * isActive to cancel incoming attacks, hurt and knockback and to point mobs at the echo instead.
 * The END server tick keeps the hidden state and aggro clearing going while active, and ends the
 * phase once the deadline passes or the echo is gone. Attack attempts and echo removal end it
 * early through clearPhase, and sync sends remaining ticks to the owner's client.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.entity.ShadowCloneEntity;
import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncPhaseStateS2C;
import com.norrelio.originals.network.SyncPhaseStealthS2C;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber
public final class PhaseServer {
	/**
	 * Boolean key inside the PlayerPersisted compound, written by tryUnlock and read by
	 * isUnlocked.
	 */
	private static final String NBT_UNLOCK = "CE_Orig_PhaseUnlocked";
	/**
	 * Appended to "CCX_SLOT_" to form the slot key isEquipped reads.
	 */
	private static final String EXTRA_ID = "ORIG_PHASE";

	/**
	 * Cost charged once by tryUnlock; a player below it is refused outright, with nothing taken.
	 */
	private static final int UNLOCK_COST_LEVELS = 25;

	// Timings
	private static final long ACTIVE_TICKS = 200L; // 10s
	/**
	 * Counted from activation, not from the end of the phase, so after a full 200-tick phase the
	 * skill is ready 300 ticks later.
	 */
	private static final long COOLDOWN_TICKS = 500L; // 25s
	/**
	 * Horizontal growth of the box clearAggro searches; the vertical growth is a fixed 8.
	 */
	private static final double AGGRO_CLEAR_RADIUS = 24.0D;

	/**
	 * Presence of a key is what clearPhase uses to decide whether a stealth-off broadcast is
	 * needed, so entries must only be removed through clearPhase or the tick loop.
	 */
	private static final Map<UUID, Long> ACTIVE_UNTIL = new HashMap<>();
	/**
	 * Pruned by the tick handler once expired or the player is gone, and cleared by reset.
	 */
	private static final Map<UUID, Long> COOLDOWN_UNTIL = new HashMap<>();

	private PhaseServer() {
	}

	public static boolean isUnlocked(ServerPlayer player) {
		CompoundTag cePd = player.getPersistentData().m_128469_("PlayerPersisted");
		return cePd.m_128471_(NBT_UNLOCK);
	}

	public static void tryUnlock(ServerPlayer player) {
		if (player == null) {
			return;
		}
		if (isUnlocked(player)) {
			return;
		}
		if (player.f_36078_ < UNLOCK_COST_LEVELS) {
			return;
		}

		player.m_6749_(-UNLOCK_COST_LEVELS);

		CompoundTag cePd = player.getPersistentData().m_128469_("PlayerPersisted");
		cePd.m_128379_(NBT_UNLOCK, true);
		// Puts the compound back under PlayerPersisted so the flag is stored whether or not the
		// fetched compound was already attached.
		player.getPersistentData().m_128365_("PlayerPersisted", cePd);
	}

	/**
	 * Guards run in order and each failure returns silently; the cooldown check comes last so no
	 * other refusal is masked by it.
	 */
	public static void tryActivate(ServerPlayer player) {
		if (player == null) {
			return;
		}
		if (!OriginalsServerEvents.isEcho(player)) {
			return;
		}
		if (!isUnlocked(player)) {
			return;
		}
		if (!isEquipped(player)) {
			return;
		}
		if (TrespassServer.blocksOtherSkillUse(player)) {
			return;
		}
		if (HopeServer.blocksSkillUse(player)) {
			return;
		}
		if (blocksSkillUse(player)) {
			return;
		}
		if (isCooldownActive(player)) {
			return;
		}

			// A null echo aborts before any deadline is written, so a failed spawn costs no
			// cooldown.
			ShadowCloneEntity echo = EchoServer.spawnActiveEchoAt(player, player.m_20182_(), player.m_146908_(), player.m_146909_());
			if (echo == null) {
				return;
			}

		// Both deadlines come from the same now; with now = 1000, active ends at 1200 and the
		// cooldown at 1500.
		long now = getServerGameTime(player);
		COOLDOWN_UNTIL.put(player.m_20148_(), now + COOLDOWN_TICKS);
		ACTIVE_UNTIL.put(player.m_20148_(), now + ACTIVE_TICKS);

			// Invisibility is applied server-side for the whole active time.
			player.m_6842_(true);
			// The duration matches the active window; the tick handler reapplies a 20-tick copy
			// each tick, and clearPhase removes it if the phase ends early.
			player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, (int) ACTIVE_TICKS, 0, false, false));

			// Tell all clients right away so the player is hidden at once.
			broadcastStealth(player, true);

			// Redirect nearby mobs that are targeting the player.
			clearAggro(player);

			sync(player);
			EchoServer.sync(player);
		}

		/**
		 * Other skills call this to refuse use; it is true only inside the active window.
		 */
		public static boolean blocksSkillUse(ServerPlayer player) {
			return player != null && isActive(player);
		}

	/**
	 * Phase "break attack":
	 * Hits a valid target, swaps to the echo in switcheroo mode, then ends the phase.
	 */
	public static void onAttackAttempt(ServerPlayer player) {
		// -1 means no target, so the call still swaps and ends the phase but hits nothing.
		onAttackAttempt(player, -1);
	}

	/**
	 * Phase break-attack variant with target id for server-authoritative reach validation.
	 */
	public static void onAttackAttempt(ServerPlayer player, int targetEntityId) {
		if (player == null) {
			return;
		}
		if (!isActive(player)) {
			return;
		}

		// A negative id skips the lookup; a lookup that finds nothing yields null, which
		// canPhaseAttackTarget rejects.
		Entity target = targetEntityId >= 0 ? player.m_284548_().m_6815_(targetEntityId) : null;
		if (canPhaseAttackTarget(player, target)) {
			// The hit only lands on a target that passes the sight and reach check; the phase ends
			// below either way.
			player.m_5706_(target);
		}

		boolean switcheroo = EchoServer.isSwitcherooMode(player);
		Entity echo = EchoServer.getActiveEcho(player);
		if (switcheroo && echo != null && echo.m_6084_()) {
			Vec3 echoPos = echo.m_20182_();
			float echoYaw = echo.m_146908_();
			float echoPitch = echo.m_146909_();
			// The echo's position and rotation are read before clearPhase removes the echo, which
			// is why the swap must come first.
			player.m_8999_(player.m_284548_(), echoPos.f_82479_, echoPos.f_82480_, echoPos.f_82481_, echoYaw, echoPitch);
			player.m_20256_(Vec3.f_82478_);
			player.f_19812_ = true;
			player.f_19864_ = true;
			player.f_19789_ = 0.0F;
			player.m_183634_();
		}

		// true also clears the echo, so a break attack ends both the phase and the clone.
		clearPhase(player, true);
	}

	/**
	 * Called when the echo clone is removed while Phase is active.
	 */
	public static void onEchoCloneRemoved(ServerPlayer player) {
		if (player == null) {
			return;
		}
		if (!isActive(player)) {
			return;
		}
		// false because this path runs when the echo is already being removed.
		clearPhase(player, false);
	}

	public static void reset(ServerPlayer player) {
		if (player == null) {
			return;
		}
		COOLDOWN_UNTIL.remove(player.m_20148_());
		clearPhase(player, true);
		sync(player);
	}

	public static void sync(ServerPlayer player) {
		if (player == null) {
			return;
		}
		long now = getServerGameTime(player);
		// Missing entries count as 0 and results are clamped at 0; with until 1200 and now 1150,
		// 50 ticks are sent.
		int remainingActive = (int) Math.max(0L, ACTIVE_UNTIL.getOrDefault(player.m_20148_(), 0L) - now);
		int remainingCooldown = (int) Math.max(0L, COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L) - now);

		OriginalsNetwork.CHANNEL.sendTo(
				new SyncPhaseStateS2C(remainingActive, remainingCooldown),
				player.f_8906_.f_9742_,
				NetworkDirection.PLAY_TO_CLIENT
		);
	}

		/**
		 * HIGHEST priority cancels the attack before lower handlers see it, and each blocked
		 * attack also re-runs clearAggro.
		 */
		@SubscribeEvent(priority = EventPriority.HIGHEST)
		public static void onIncomingAttack(LivingAttackEvent event) {
			if (!(event.getEntity() instanceof ServerPlayer defender)) {
				return;
			}
			if (!isActive(defender)) {
				return;
			}
			event.setCanceled(true);
			clearAggro(defender);
		}

		@SubscribeEvent(priority = EventPriority.HIGHEST)
		public static void onIncomingHurt(LivingHurtEvent event) {
			// Backup guard in case the attack event was not canceled.
			if (!(event.getEntity() instanceof ServerPlayer defender)) {
				return;
			}
			if (!isActive(defender)) {
				return;
			}
			// The amount is zeroed as well as canceled, so a handler that ignores cancellation
			// still applies nothing.
			event.setAmount(0.0F);
			event.setCanceled(true);
			clearAggro(defender);
		}

		@SubscribeEvent(priority = EventPriority.HIGHEST)
		public static void onKnockback(LivingKnockBackEvent event) {
			if (!(event.getEntity() instanceof ServerPlayer defender)) {
				return;
			}
			if (!isActive(defender)) {
				return;
			}
			event.setCanceled(true);
		}

	/**
	 * Every player attack is routed here without a target id; onAttackAttempt returns at once
	 * unless the phase is active, and the event itself is not canceled.
	 */
	@SubscribeEvent
	public static void onAttackEntity(AttackEntityEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer attacker)) {
			return;
		}
		onAttackAttempt(attacker);
	}

	@SubscribeEvent
	public static void onTargetChange(LivingChangeTargetEvent event) {
		// Piglins and hoglins are skipped first, so they keep whatever target they chose.
		if (event.getEntity() instanceof Mob immune && isImmuneToEchoAggroTricks(immune)) {
			return;
		}
		if (!(event.getNewTarget() instanceof ServerPlayer target)) {
			return;
		}
		if (!isActive(target)) {
			return;
		}

		// A non-Mob entity always gets null back here, so its new target is cleared rather than
		// redirected.
		LivingEntity replacement = getPhaseAggroTarget(event.getEntity(), target);
		event.setNewTarget(replacement);

		if (event.getEntity() instanceof Mob mob) {
			if (replacement != null) {
				mob.m_21573_().m_5624_(replacement, 1.0D);
			} else {
				mob.m_21573_().m_26573_();
			}
		}
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// Only the END phase runs, so the body runs once per server tick.
		if (event.phase != TickEvent.Phase.END) {
			return;
		}
		if (ACTIVE_UNTIL.isEmpty()) {
			return;
		}

		MinecraftServer server = event.getServer();
		// Iterates a copy because clearPhase and the remove below change ACTIVE_UNTIL inside the
		// loop, which would break iteration over the live key set.
		for (UUID uuid : new HashSet<>(ACTIVE_UNTIL.keySet())) {
			ServerPlayer player = server.m_6846_().m_11259_(uuid);
			if (player == null || !OriginalsServerEvents.isEcho(player)) {
				// Dropped without clearPhase, so no stealth-off broadcast or effect removal
				// happens for this player.
				ACTIVE_UNTIL.remove(uuid);
				continue;
			}

			long now = getServerGameTime(server);
			long until = ACTIVE_UNTIL.getOrDefault(uuid, 0L);
			// isActive uses <=, so at now == until events still treat the player as active; this
			// tick is what ends the phase.
			if (until <= now || EchoServer.getActiveEcho(player) == null) {
				clearPhase(player, true);
			} else {
				// While active the hidden state is reapplied and nearby mobs are redirected every
				// tick.
				player.m_6842_(true);
				player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 20, 0, false, false));
				clearAggro(player);
			}
		}

		// Entries of players who are offline or no longer an echo are dropped, so such a player
		// starts with no cooldown when they return.
		COOLDOWN_UNTIL.entrySet().removeIf(e -> {
			ServerPlayer player = server.m_6846_().m_11259_(e.getKey());
			return player == null || !OriginalsServerEvents.isEcho(player) || e.getValue() <= getServerGameTime(server);
		});
	}

	private static boolean isEquipped(ServerPlayer player) {
		CompoundTag cePd = player.getPersistentData().m_128469_("PlayerPersisted");
		int slot = cePd.m_128451_("CCX_SLOT_" + EXTRA_ID);
		// Only slots 1 to 3 count as equipped.
		return slot >= 1 && slot <= 3;
	}

	private static boolean isActive(ServerPlayer player) {
		Long until = ACTIVE_UNTIL.get(player.m_20148_());
		// Inclusive end, unlike the strict comparison in isCooldownActive.
		return until != null && getServerGameTime(player) <= until;
	}

	private static boolean isCooldownActive(ServerPlayer player) {
		Long until = COOLDOWN_UNTIL.get(player.m_20148_());
		return until != null && getServerGameTime(player) < until;
	}

	private static boolean canPhaseAttackTarget(ServerPlayer player, Entity target) {
		if (player == null || target == null || target == player) {
			return false;
		}
		if (!target.m_6084_() || target.m_9236_() != player.m_9236_()) {
			return false;
		}
		// Uses the same distance measure isWithinAggroRange compares to a squared range, so 36 is
		// a reach of 6.
		return player.m_142582_(target) && player.m_20280_(target) <= 36.0D;
	}

	private static void clearAggro(ServerPlayer player) {
		AABB box = player.m_20191_().m_82377_(AGGRO_CLEAR_RADIUS, 8.0D, AGGRO_CLEAR_RADIUS);
		// The filter limits redirection to mobs isRedirectEligible accepts, so unrelated mobs in
		// the box keep their targets.
		List<Mob> mobs = player.m_284548_().m_6443_(Mob.class, box, mob -> isRedirectEligible(mob, player));
		for (Mob mob : mobs) {
			LivingEntity replacement = getPhaseAggroTarget(mob, player);
			// A null replacement clears the mob's target instead of leaving it on the owner.
			mob.m_6710_(replacement);
			if (replacement != null) {
				mob.m_21573_().m_5624_(replacement, 1.0D);
			} else {
				mob.m_21573_().m_26573_();
			}
		}
	}

	/**
	 * Returns the echo only when it is a living, alive entity within the mob's range; null means
	 * drop the target.
	 */
	private static LivingEntity getPhaseAggroTarget(Entity mobEntity, ServerPlayer phaseOwner) {
		if (!(mobEntity instanceof Mob mob) || phaseOwner == null) {
			return null;
		}
		Entity activeEcho = EchoServer.getActiveEcho(phaseOwner);
		if (activeEcho instanceof LivingEntity livingEcho && activeEcho.m_6084_() && isWithinAggroRange(mob, activeEcho)) {
			return livingEcho;
		}
		return null;
	}

	private static boolean isWithinAggroRange(Mob mob, Entity target) {
		if (mob == null || target == null) {
			return false;
		}
		// When the attribute value is 0 or less, the base value is used with a floor of 16, or 16
		// if the attribute is absent; a base of 10 gives 16, compared against 256.
		double followRange = mob.m_21133_(Attributes.f_22277_);
		if (followRange <= 0.0D) {
			AttributeInstance followAttr = mob.m_21051_(Attributes.f_22277_);
			followRange = followAttr != null ? Math.max(16.0D, followAttr.m_22115_()) : 16.0D;
		}
		return mob.m_20280_(target) <= followRange * followRange;
	}

	private static boolean isRedirectEligible(Mob mob, ServerPlayer phaseOwner) {
		if (mob == null || phaseOwner == null || !mob.m_6084_()) {
			return false;
		}
		if (isImmuneToEchoAggroTricks(mob)) {
			return false;
		}

		// Neutral mobs are redirected only when their stored UUID matches the owner, m_21674_
		// holds for the owner, or they already target the owner.
		if (mob instanceof NeutralMob neutral) {
			return phaseOwner.m_20148_().equals(neutral.m_6120_())
					|| neutral.m_21674_(phaseOwner)
					|| mob.m_5448_() == phaseOwner;
		}

		// Other mobs qualify as any Enemy, or when targeting the owner or any ShadowCloneEntity,
		// even one not owned by this player.
		return mob instanceof Enemy
				|| mob.m_5448_() == phaseOwner
				|| mob.m_5448_() instanceof ShadowCloneEntity;
	}

	private static boolean isImmuneToEchoAggroTricks(Mob mob) {
		return mob instanceof AbstractPiglin || mob instanceof Hoglin;
	}

	private static long getServerGameTime(ServerPlayer player) {
		return player == null ? 0L : getServerGameTime(player.m_20194_());
	}

	private static long getServerGameTime(MinecraftServer server) {
		// Returns 0 when the server or its level is missing, so deadlines are then compared
		// against 0.
		return server == null || server.m_129783_() == null ? 0L : server.m_129783_().m_46467_();
	}

	private static void broadcastStealth(ServerPlayer owner, boolean active) {
		if (owner == null || owner.m_20194_() == null) {
			return;
		}
		SyncPhaseStealthS2C packet = new SyncPhaseStealthS2C(owner.m_20148_(), active);
		// The packet goes to every listed player, the owner included.
		for (ServerPlayer other : owner.m_20194_().m_6846_().m_11314_()) {
			OriginalsNetwork.CHANNEL.sendTo(
					packet,
					other.f_8906_.f_9742_,
					NetworkDirection.PLAY_TO_CLIENT
			);
		}
	}

	private static void clearPhase(ServerPlayer player, boolean clearEcho) {
		if (player == null) {
			return;
		}
		// Removing first makes hadActive true only for the first call, so repeated calls such as
		// reset on an idle player broadcast nothing, while the flag and effect are still cleared.
		boolean hadActive = ACTIVE_UNTIL.remove(player.m_20148_()) != null;
		player.m_6842_(false);
		player.m_21195_(MobEffects.f_19609_);
		if (clearEcho) {
			EchoServer.clearActiveEcho(player);
		}
		if (hadActive) {
			broadcastStealth(player, false);
		}
		sync(player);
		EchoServer.sync(player);
	}
}
