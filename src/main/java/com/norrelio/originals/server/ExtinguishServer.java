/*
 * Gives a fire-sorcerer ability that a player buys once with experience levels and then fires on
 * demand. tryUnlock spends the levels and stores a persistent flag. tryActivate checks the class
 * string and that flag, enforces a per-player cooldown, then puts out and damages burning living
 * entities nearby and draws a white particle ring. Unlock state is kept in the player's persisted
 * NBT, while cooldowns live only in a static in-memory map keyed by player UUID.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncExtinguishStateS2C;
import com.norrelio.originals.network.SyncExtinguishUnlockS2C;
import com.telmerex.common.ClassData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

import org.joml.Vector3f;

/** ORIG: Extinguish — Unlock for 20 levels; when unlocked, AOE 5 blocks, removes fire from burning entities and deals 10 damage to them. Cooldown 20s. */
@Mod.EventBusSubscriber
public final class ExtinguishServer {
    private static final String NBT_UNLOCK = "CE_Orig_ExtinguishUnlocked";
    private static final int COST_LEVELS = 20;
    private static final int COOLDOWN_TICKS = 20 * 20; // 20s
    private static final double RADIUS = 5.0D;
    private static final float DAMAGE = 10.0F;
    /**
     * Maps a player UUID to the level time at which the ability is ready again; a missing entry
     * reads as 0 and so means ready. The map is not saved, so a restart clears every cooldown.
     */
    private static final Map<UUID, Long> cooldownUntil = new HashMap<>();

    private ExtinguishServer() {}

    public static boolean isUnlocked(ServerPlayer sp) {
        // The flag is read from the persisted sub-tag inside the player's persistent data; a
        // player who never unlocked reads as false.
        CompoundTag tag = sp.getPersistentData().m_128469_(net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        return tag.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer sp) {
        if (isUnlocked(sp)) return;
        if (sp.f_36078_ < COST_LEVELS) return; // experience level < cost
        // Levels are taken before the flag is written. The sub-tag is then put back into the
        // persistent data, so the flag is stored even if the sub-tag was newly created.
        sp.m_6749_(-COST_LEVELS);
        CompoundTag tag = sp.getPersistentData().m_128469_(net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        tag.m_128379_(NBT_UNLOCK, true);
        sp.getPersistentData().m_128365_(net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG, tag);
        OriginalsNetwork.CHANNEL.sendTo(new SyncExtinguishUnlockS2C(true), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    public static void tryActivate(ServerPlayer sp) {
        String raw = ClassData.getRaw(sp);
        // The class name is compared case-insensitively, and a player with no class data (null) is
        // rejected.
        if (raw == null || !raw.equalsIgnoreCase("FIRE_SORCERER")) return;
        if (!isUnlocked(sp)) return;
        ServerLevel level = sp.m_284548_();
        long now = level.m_46467_();
        long cd = cooldownUntil.getOrDefault(sp.m_20148_(), 0L);
        if (now < cd) {
            // Only reports the ticks still to wait and returns; for example, ready at 1400 with
            // now at 1300 sends 100.
            int cdRemain = (int)(cd - now);
            OriginalsNetwork.CHANNEL.sendTo(new SyncExtinguishStateS2C(cdRemain), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
            return;
        }
        Vec3 center = sp.m_20182_();
        // The search area is a cube reaching 5 blocks each way, so an entity near a corner, up to
        // about 8.66 blocks away, is included, while the ring drawn below marks only the 5-block
        // circle.
        AABB box = new AABB(center.f_82479_ - RADIUS, center.f_82480_ - RADIUS, center.f_82481_ - RADIUS, center.f_82479_ + RADIUS, center.f_82480_ + RADIUS, center.f_82481_ + RADIUS);
		java.util.List<Entity> victims = level.m_6249_(sp, box, en -> en instanceof LivingEntity && en != sp);
		for (Entity e : victims) {
			LivingEntity le = (LivingEntity) e;
			// Only entities that pass one of the two burning checks are touched; each has its fire
			// cleared and then takes 10 damage.
			if (le.m_6060_() || le.m_20094_() > 0) {
				le.m_20095_();
				le.m_6469_(level.m_269111_().m_269425_(), DAMAGE);
			}
		}

        // Particle ring white
        DustParticleOptions white = new DustParticleOptions(new Vector3f(1.0f, 1.0f, 1.0f), 1.0f);
        int points = 64;
        for (int i=0; i<points; i++) {
            double ang = 2 * Math.PI * i / points;
            double px = center.f_82479_ + Math.cos(ang) * RADIUS;
            double pz = center.f_82481_ + Math.sin(ang) * RADIUS;
            double py = center.f_82480_ + 0.05;
            level.m_8767_(white, px, py, pz, 1, 0, 0, 0, 0);
        }

        // The cooldown starts only after a successful cast, and the client is sent the full 400
        // ticks.
        cooldownUntil.put(sp.m_20148_(), now + COOLDOWN_TICKS);
        OriginalsNetwork.CHANNEL.sendTo(new SyncExtinguishStateS2C(COOLDOWN_TICKS), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

	public static void reset(ServerPlayer sp) {
		// Clears the cooldown so the next activation is allowed at once, and tells the client that
		// 0 ticks remain.
		cooldownUntil.remove(sp.m_20148_());
		OriginalsNetwork.CHANNEL.sendTo(new SyncExtinguishStateS2C(0), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
	}
}
