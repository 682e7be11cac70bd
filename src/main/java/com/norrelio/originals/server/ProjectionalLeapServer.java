/*
 * Handles a skill with only a cooldown: tryActivate checks echo status, the equipped slot and
 * blocks from Phase, Trespass and Hope, then either reports the remaining cooldown in whole
 * seconds or spawns a projectional leap and starts a 400-tick cooldown. Deadlines sit in a
 * UUID-keyed map that is only overwritten or removed by reset, and getCooldownTicks exposes
 * remaining ticks.
 */
package com.norrelio.originals.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class ProjectionalLeapServer {
	private static final String EXTRA_ID = "ORIG_PROJECTIONAL_LEAP";
	private static final long COOLDOWN_TICKS = 400L;
	/**
	 * Never pruned; entries stay until overwritten or removed by reset.
	 */
	private static final Map<UUID, Long> COOLDOWN_UNTIL = new HashMap<>();

	private ProjectionalLeapServer() {
	}

	public static void tryActivate(ServerPlayer owner) {
		if (owner == null) {
			return;
		}
		if (!OriginalsServerEvents.isEcho(owner)) {
			return;
		}
		if (!isEquipped(owner)) {
			return;
		}
		if (PhaseServer.blocksSkillUse(owner)) {
			return;
		}
		if (TrespassServer.blocksOtherSkillUse(owner)) {
			return;
		}
		if (HopeServer.blocksSkillUse(owner)) {
			return;
		}

		// Time comes from the player's own level here, not the server's main level as in
		// PhaseServer.
		long now = owner.m_284548_().m_46467_();
		long localReadyAt = COOLDOWN_UNTIL.getOrDefault(owner.m_20148_(), 0L);
		if (localReadyAt > now) {
			long remain = localReadyAt - now;
			// Rounds up to whole seconds: 21 ticks shows 2s, 20 ticks shows 1s.
			long seconds = (remain + 19L) / 20L;
			owner.m_5661_(Component.m_237113_("Projectional Leap is on cooldown for " + seconds + "s."), true);
			EchoServer.sync(owner);
			return;
		}
		EchoServer.spawnProjectionalLeap(owner, EchoServer.isSwitcherooMode(owner));
		// The cooldown is started after the spawn call with no check of its outcome.
		COOLDOWN_UNTIL.put(owner.m_20148_(), now + COOLDOWN_TICKS);
		EchoServer.sync(owner);
	}

	public static void reset(ServerPlayer owner) {
		if (owner == null) {
			return;
		}
		COOLDOWN_UNTIL.remove(owner.m_20148_());
		EchoServer.sync(owner);
	}

	public static int getCooldownTicks(ServerPlayer owner) {
		if (owner == null) {
			return 0;
		}
		long now = owner.m_284548_().m_46467_();
		// Clamped at 0 so an expired entry reads as no cooldown.
		return (int) Math.max(0L, COOLDOWN_UNTIL.getOrDefault(owner.m_20148_(), 0L) - now);
	}

	private static boolean isEquipped(ServerPlayer player) {
		CompoundTag cePd = player.getPersistentData().m_128469_("PlayerPersisted");
		int slot = cePd.m_128451_("CCX_SLOT_" + EXTRA_ID);
		return slot >= 1 && slot <= 3;
	}
}
