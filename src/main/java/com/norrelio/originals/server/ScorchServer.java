/*
 * Handles a fire-sorcerer area skill: activation damages and ignites living entities in a box
 * around the player's block centre, draws a ring of orange dust, and starts a per-player cooldown
 * held in memory. Every activation, blocked or not, sends the remaining cooldown ticks to the
 * client.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncScorchStateS2C;
import com.telmerex.common.ClassData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

import org.joml.Vector3f;

@Mod.EventBusSubscriber
public final class ScorchServer {
    private ScorchServer() {}

    /**
     * 400 ticks, the wait between uses.
     */
    private static final int COOLDOWN_TICKS = 400;
    private static final double RADIUS = 3.0;
    private static final float DAMAGE = 4.0F;
    private static final int FIRE_SECONDS = 5;

    private static final Map<UUID, Long> cooldownUntil = new HashMap<>();

    public static void tryActivate(ServerPlayer sp) {
        String raw = ClassData.getRaw(sp);
        // Class is matched by its raw string, ignoring case; a null string means no class.
        if (raw == null || !raw.equalsIgnoreCase("FIRE_SORCERER")) return;

        ServerLevel level = sp.m_284548_();
        long now = level.m_46467_();
        long cd = cooldownUntil.getOrDefault(sp.m_20148_(), 0L);

        // On cooldown it only re-syncs the remaining ticks; an end of 1400 at now 1250 sends 150.
        if (now < cd) {
            int cdRemain = (int) (cd - now);
            OriginalsNetwork.CHANNEL.sendTo(new SyncScorchStateS2C(cdRemain),
                    sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
            return;
        }

        // Centre snaps to the middle of the player's block, so the area is block-aligned.
        Vec3 center = new Vec3(Math.floor(sp.m_20185_()) + 0.5,
                Math.floor(sp.m_20186_()),
                Math.floor(sp.m_20189_()) + 0.5);

        // Box spans 3 blocks each way horizontally and from 1 below to 2 above the centre, a
        // square, so entities near its corners are hit outside the drawn ring.
        AABB box = new AABB(center.f_82479_ - RADIUS, center.f_82480_ - 1, center.f_82481_ - RADIUS,
                center.f_82479_ + RADIUS, center.f_82480_ + 2, center.f_82481_ + RADIUS);

        for (Entity e : level.m_6249_(sp, box, en -> en instanceof LivingEntity && en != sp)) {
            LivingEntity le = (LivingEntity) e;
            le.m_6469_(level.m_269111_().m_269425_(), DAMAGE);
            le.m_20254_(FIRE_SECONDS);
        }

        // particles
        DustParticleOptions orange = new DustParticleOptions(new Vector3f(1.0F, 0.4F, 0.0F), 1.0F);
        // 48 points give 7.5-degree spacing on a circle of radius 3, just above the floor.
        int points = 48;
        for (int i = 0; i < points; i++) {
            double ang = (Math.PI * 2.0) * i / points;
            double px = center.f_82479_ + Math.cos(ang) * RADIUS;
            double pz = center.f_82481_ + Math.sin(ang) * RADIUS;
            double py = center.f_82480_ + 0.05;
            level.m_8767_(orange, px, py, pz, 1, 0, 0, 0, 0);
        }

        cooldownUntil.put(sp.m_20148_(), now + COOLDOWN_TICKS);
        OriginalsNetwork.CHANNEL.sendTo(new SyncScorchStateS2C(COOLDOWN_TICKS),
                sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Clears the cooldown and tells the client the skill is ready.
     */
    public static void reset(ServerPlayer sp) {
        cooldownUntil.remove(sp.m_20148_());
        OriginalsNetwork.CHANNEL.sendTo(new SyncScorchStateS2C(0),
                sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }
}
