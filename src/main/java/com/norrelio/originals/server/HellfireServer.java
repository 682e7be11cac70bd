/*
 * Unlocks the ability once, then fires it on request after checking the class, the unlock flag and
 * an in-memory per-player cooldown. A ray along the caster's look finds a living entity, which is
 * struck together with every other living entity close to it. The unlock flag sits in
 * PlayerPersisted data, while cooldowns live only in the static map keyed by UUID. Every attempt
 * that passes the class and unlock checks reports a cooldown to the client with a
 * SyncHellfireStateS2C packet.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncHellfireStateS2C;
import com.telmerex.common.ClassData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

import org.joml.Vector3f;

/**
 * Server-side logic for the Hellfire Beam ability.
 * Fires a beam at the targeted entity, then burns and damages everything within a radius around it.
 */
@Mod.EventBusSubscriber
public final class HellfireServer {
    private static final String NBT_UNLOCK = "CE_Orig_HellfireUnlocked";
    private static final int COST_LEVELS = 20;
    private static final int COOLDOWN_TICKS = 20 * 20; // 20s
    /**
     * Reach of the targeting ray, and length of the beam drawn when nothing living is hit.
     */
    private static final double RANGE = 40.0;
    private static final double RADIUS = 5.0; // 5 block radius around the target
    /**
     * Applied once to the target and once to each other living entity in the area.
     */
    private static final float DAMAGE = 6.0f;
    /**
     * Fire duration passed to m_20254_ for the target and for each entity nearby.
     */
    private static final int FIRE_SECONDS = 6;

    private HellfireServer() {}

    // In-memory cooldown expiry (game time) per player
    private static final Map<UUID, Long> cooldownUntil = new HashMap<>();

    public static boolean isUnlocked(ServerPlayer sp) {
        CompoundTag persisted = sp.getPersistentData().m_128469_("PlayerPersisted");
        return persisted.m_128471_(NBT_UNLOCK);
    }

    /**
     * Charges COST_LEVELS through m_6749_ once, and only when f_36078_ covers it.
     */
    public static void tryUnlock(ServerPlayer sp) {
        if (isUnlocked(sp)) return;
        if (sp.f_36078_ < COST_LEVELS) return;
        sp.m_6749_(-COST_LEVELS);
        CompoundTag persisted = sp.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128379_(NBT_UNLOCK, true);
        sp.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    public static void tryActivate(ServerPlayer sp) {
        String raw = ClassData.getRaw(sp);
        // Matches the class string case-insensitively; a null or other class returns silently with
        // no packet.
        if (raw == null || !raw.equalsIgnoreCase("FIRE_SORCERER")) return;
        if (!isUnlocked(sp)) return;
        ServerLevel level = sp.m_284548_();
        long now = level.m_46467_();
        long cd = cooldownUntil.getOrDefault(sp.m_20148_(), 0L);
        // While cooling down nothing fires, and the client gets the remaining ticks: a cooldown
        // ending at 1400, checked at 1250, sends 150.
        if (now < cd) {
            int cdRemain = (int) (cd - now);
            OriginalsNetwork.CHANNEL.sendTo(new SyncHellfireStateS2C(cdRemain), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
            return;
        }

        // Raycast to find an entity target to align the beam
        Vec3 start = new Vec3(sp.m_20185_(), sp.m_20188_(), sp.m_20189_());
        Vec3 look = sp.m_20154_();
        Vec3 end = start.m_82549_(look.m_82490_(RANGE));
        // The caster's box is stretched along the full 40-block look vector and grown by 1, so the
        // hit test covers the whole ray.
        AABB box = sp.m_20191_().m_82369_(look.m_82490_(RANGE)).m_82400_(1.0);
        // Only living entities other than the caster can stop the ray.
        Predicate<Entity> pred = e -> e instanceof LivingEntity && e != sp;
        EntityHitResult hit = ProjectileUtil.m_37304_(level, sp, start, end, box, pred);
        if (hit != null && hit.m_6662_() != HitResult.Type.MISS) {
            Entity target = hit.m_82443_();
            if (target instanceof LivingEntity victim) {
                // The beam ends 0.2 below the victim's height, read with the same accessor used
                // for the caster's start point.
                Vec3 endPos = new Vec3(victim.m_20185_(), victim.m_20188_() - 0.2, victim.m_20189_());
                spawnBeamParticles(level, start, endPos);

                // Draw a 5-block radius circular indicator around the target
                DustParticleOptions orange = new DustParticleOptions(new Vector3f(1.0f, 0.4f, 0.0f), 1.0f);
                int points = 60;
                // 60 evenly spaced points, one every 6 degrees, at the victim's m_20186_ height
                // plus 0.2.
                for (int i = 0; i < points; i++) {
                    double ang = 2 * Math.PI * i / points;
                    double px = victim.m_20185_() + Math.cos(ang) * RADIUS;
                    double pz = victim.m_20189_() + Math.sin(ang) * RADIUS;
                    double py = victim.m_20186_() + 0.2;
                    level.m_8767_(orange, px, py, pz, 1, 0.0, 0.0, 0.0, 0.0);
                }

                // Damage & fire for the primary target
                victim.m_6469_(level.m_269111_().m_269425_(), DAMAGE);
                victim.m_20254_(FIRE_SECONDS);

                // Also damage & fire everything inside the 5-block radius
                AABB aoe = new AABB(victim.m_20185_() - RADIUS, victim.m_20186_() - 1.0, victim.m_20189_() - RADIUS,
                        victim.m_20185_() + RADIUS, victim.m_20186_() + 2.0, victim.m_20189_() + RADIUS);
                // The victim is passed as the excluded entity so it is not hit twice, and the
                // caster is filtered out.
                for (Entity e : level.m_6249_(victim, aoe, en -> en instanceof LivingEntity && en != sp)) {
                    LivingEntity le = (LivingEntity) e;
                    le.m_6469_(level.m_269111_().m_269425_(), DAMAGE);
                    le.m_20254_(FIRE_SECONDS);
                }

                // The cooldown starts 400 ticks from now, and the client is told the full length.
                cooldownUntil.put(sp.m_20148_(), now + COOLDOWN_TICKS);
                OriginalsNetwork.CHANNEL.sendTo(new SyncHellfireStateS2C(COOLDOWN_TICKS), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
                return;
            }
            // Hit entity is not living: still show the beam out to max range
            spawnBeamParticles(level, start, end);
            // Even without a living victim, the full cooldown applies.
            cooldownUntil.put(sp.m_20148_(), now + COOLDOWN_TICKS);
            OriginalsNetwork.CHANNEL.sendTo(new SyncHellfireStateS2C(COOLDOWN_TICKS), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
            return;
        }

        // No target: draw a visual beam out to max range
        spawnBeamParticles(level, start, end);
        cooldownUntil.put(sp.m_20148_(), now + COOLDOWN_TICKS);
        OriginalsNetwork.CHANNEL.sendTo(new SyncHellfireStateS2C(COOLDOWN_TICKS), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Places particles every 0.5 blocks from start to end inclusive: a 40-block beam gives 80
     * steps and 81 particles, the last exactly at end.
     */
    private static void spawnBeamParticles(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 dir = end.m_82546_(start);
        double dist = dir.m_82553_();
        // Guards the division by dist below; near-zero beams draw nothing.
        if (dist <= 0.001) return;
        Vec3 step = dir.m_82490_(1.0 / dist);
        double spacing = 0.5;
        // At least one step, so a 0.3-block beam still draws two particles, the second 0.2 past
        // end.
        int count = Math.max(1, (int) Math.floor(dist / spacing));
        for (int i = 0; i <= count; i++) {
            Vec3 p = start.m_82549_(step.m_82490_(i * spacing));
            level.m_8767_(ParticleTypes.f_123744_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    // Clears the cooldown and tells the client
    public static void reset(ServerPlayer sp) {
        // Sending 0 reports no cooldown remaining; the unlock flag is left as it is.
        cooldownUntil.remove(sp.m_20148_());
        OriginalsNetwork.CHANNEL.sendTo(new SyncHellfireStateS2C(0), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }
}
