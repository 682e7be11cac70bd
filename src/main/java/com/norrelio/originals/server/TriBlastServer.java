/*
 * Fires three SmallFireballs in a fan when a player whose class string is FIRE_SORCERER, and who
 * has paid to unlock, activates the ability. The shots are the look direction plus that direction
 * turned 8 degrees each way around the vertical axis. A per-player cooldown is kept only in
 * memory, keyed by UUID, and the remaining ticks are sent to the client on every activation
 * attempt. Fireballs spawned here are remembered by UUID, and their impact is replaced: a hit
 * living entity takes 7 damage and is set alight, and the fireball is discarded.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncTriBlastStateS2C;
import com.telmerex.common.ClassData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber
public final class TriBlastServer {
	private static final String NBT_UNLOCK = "CE_Orig_TriBlastUnlocked";

	private static final int COST_LEVELS = 20;
	private static final int COOLDOWN_TICKS = 20 * 20; // 20s
	private static final float DAMAGE = 7.0f;
	private static final int FIRE_SECONDS = 3;

	/**
	 * Game time until which each player's ability is blocked; a missing entry means it is ready.
	 * Being a static map, it is lost when the server stops.
	 */
	private static final Map<UUID, Long> cooldownUntil = new HashMap<>();
	/**
	 * UUIDs of fireballs spawned by spawnFireball; each is removed on its first impact.
	 */
	private static final Set<UUID> trackedProjectiles = new HashSet<>();

	private TriBlastServer() {
	}

	public static boolean isUnlocked(ServerPlayer sp) {
		CompoundTag pp = sp.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
		return pp.m_128471_(NBT_UNLOCK);
	}

	public static void tryUnlock(ServerPlayer sp) {
		if (isUnlocked(sp)) return;
		if (sp.f_36078_ < COST_LEVELS) return;
		sp.m_6749_(-COST_LEVELS);
		CompoundTag pp = sp.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
		pp.m_128379_(NBT_UNLOCK, true);
		sp.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, pp);
	}

	public static void tryActivate(ServerPlayer sp) {
		String raw = ClassData.getRaw(sp);
		if (raw == null || !raw.equalsIgnoreCase("FIRE_SORCERER")) return;
		if (!isUnlocked(sp)) return;
		ServerLevel level = sp.m_284548_();
		long now = level.m_46467_();
		long cd = cooldownUntil.getOrDefault(sp.m_20148_(), 0L);
		// Example: cooldown until 1400 at time 1100 sends 300 remaining ticks and fires nothing.
		if (now < cd) {
			int cdRemain = (int)(cd - now);
			OriginalsNetwork.CHANNEL.sendTo(new SyncTriBlastStateS2C(cdRemain), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
			return;
		}

		Vec3 look = sp.m_20154_().m_82541_();
		// The spawn point is the player's x and z, with the y from m_20188_ lowered by 0.1.
		Vec3 pos = new Vec3(sp.m_20185_(), sp.m_20188_() - 0.1, sp.m_20189_());
		double angle = Math.toRadians(8.0);
		Vec3 dirLeft = rotateY(look, angle);
		Vec3 dirRight = rotateY(look, -angle);

		spawnFireball(level, sp, pos, look);
		spawnFireball(level, sp, pos, dirLeft);
		spawnFireball(level, sp, pos, dirRight);

		// With 400 ticks, an activation at time 1000 blocks further use until time 1400.
		cooldownUntil.put(sp.m_20148_(), now + COOLDOWN_TICKS);
		OriginalsNetwork.CHANNEL.sendTo(new SyncTriBlastStateS2C(COOLDOWN_TICKS), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
	}

	private static void spawnFireball(ServerLevel level, ServerPlayer sp, Vec3 pos, Vec3 dir) {
		SmallFireball fb = new SmallFireball(level, sp, dir.f_82479_, dir.f_82480_, dir.f_82481_);
		// Because the direction is normalised and rotation keeps its length, each fireball starts
		// 0.8 blocks out from the spawn point along its own direction.
		fb.m_6034_(pos.f_82479_ + dir.f_82479_ * 0.8, pos.f_82480_ + dir.f_82480_ * 0.8, pos.f_82481_ + dir.f_82481_ * 0.8);
		level.m_7967_(fb);
		trackedProjectiles.add(fb.m_20148_());
	}

	/**
	 * Rotates about the vertical axis, keeping y and the vector's length. Example: (0, 0, 1)
	 * turned 8 degrees gives x ≈ -0.139, z ≈ 0.990.
	 */
	private static Vec3 rotateY(Vec3 v, double radians) {
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		double x = v.f_82479_ * cos - v.f_82481_ * sin;
		double z = v.f_82479_ * sin + v.f_82481_ * cos;
		return new Vec3(x, v.f_82480_, z);
	}

	@SubscribeEvent
	public static void onProjectileImpact(ProjectileImpactEvent event) {
		if (!(event.getProjectile() instanceof SmallFireball fb)) return;
		// remove returns false for fireballs not spawned here or already handled, so those keep
		// their normal impact.
		if (!trackedProjectiles.remove(fb.m_20148_())) return;

		if (event.getRayTraceResult() instanceof EntityHitResult ehr) {
			Entity e = ehr.m_82443_();
			if (e instanceof LivingEntity le) {
				// The damage uses the source from m_269291_().m_269425_() and is not taken from
				// the fireball's owner.
				le.m_6469_(le.m_269291_().m_269425_(), DAMAGE);
				le.m_20254_(FIRE_SECONDS);
			}
		}
		// The vanilla impact (block ignition, default damage) is replaced by the handling above
		event.setCanceled(true);
		fb.m_146870_();
	}

	/**
	 * Clears only the cooldown and tells the client 0 ticks remain; fireballs already in flight
	 * stay tracked.
	 */
	public static void reset(ServerPlayer sp) {
	    UUID id = sp.m_20148_();
	    cooldownUntil.remove(id);
	    OriginalsNetwork.CHANNEL.sendTo(new SyncTriBlastStateS2C(0), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
	}
}
