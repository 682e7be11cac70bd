/*
 * Runs the sniper turret ability on the server. tryUnlock sets a persisted flag, and tryActivate
 * spends ingenuity to place a turret into a per-owner list in ACTIVE_TURRETS. onServerTick then
 * walks that shared map at the end of every server tick to expire turrets, aim them, draw them
 * with particles and fire at monsters every SHOT_INTERVAL_TICKS. After any change to an owner's
 * turret count, sync sends that count to the owner's client.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncSniperTurretStateV2S2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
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
public final class SniperTurretServer {

    private static final String NBT_UNLOCK = "CE_Orig_SniperTurretUnlocked";
    private static final String EXTRA_ID = "ORIG_SNIPER_TURRET";

    private static final int UNLOCK_COST_LEVELS = 20;
    private static final int COST_INGENUITY = 5;

    private static final int MAX_ACTIVE = 2;
    private static final float DAMAGE = 10.0F;
    private static final double TARGET_RANGE = 36.0;
    private static final long DURATION_TICKS = 20L * 60L;
    private static final long SHOT_INTERVAL_TICKS = 60L;

    private static final DustParticleOptions FRAME_PARTICLE = new DustParticleOptions(new Vector3f(0.18F, 0.95F, 0.28F), 1.1F);
    private static final DustParticleOptions CORE_PARTICLE = new DustParticleOptions(new Vector3f(0.56F, 0.92F, 1.0F), 1.15F);
    private static final DustParticleOptions AIM_PARTICLE = new DustParticleOptions(new Vector3f(0.08F, 1.0F, 0.14F), 0.95F);
    private static final DustParticleOptions BEAM_PARTICLE = new DustParticleOptions(new Vector3f(0.10F, 1.0F, 0.18F), 1.0F);

    /**
     * Maps each owner's UUID to their turrets in placement order, oldest first. After a tick pass,
     * an owner with no turrets has no entry, so the isEmpty check in onServerTick can skip all
     * work.
     */
    private static final Map<UUID, List<TurretData>> ACTIVE_TURRETS = new HashMap<>();

    private SniperTurretServer() {
    }

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return persisted.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer player) {
        if (player == null || isUnlocked(player)) {
            return;
        }
        // The player needs at least UNLOCK_COST_LEVELS in f_36078_. That amount is then taken back
        // through m_6749_ with a negated value.
        if (player.f_36078_ < UNLOCK_COST_LEVELS) {
            return;
        }

        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128379_(NBT_UNLOCK, true);
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    /**
     * The checks run in order: artificer, unlocked, equipped, then ingenuity. Ingenuity is spent
     * before the MAX_ACTIVE check, so an activation that replaces an old turret still costs
     * COST_INGENUITY.
     */
    public static void tryActivate(ServerPlayer player) {
        if (player == null || !ArtificerServer.isArtificer(player)) {
            return;
        }
        if (!isUnlocked(player) || !isEquipped(player)) {
            return;
        }
        if (!ArtificerServer.trySpendIngenuity(player, COST_INGENUITY)) {
            player.m_5661_(Component.m_237113_("Not enough ingenuity."), true);
            // Syncs even on failure so the client sees the current turret count alongside the
            // message.
            sync(player);
            return;
        }

        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        List<TurretData> turrets = ACTIVE_TURRETS.computeIfAbsent(player.m_20148_(), id -> new ArrayList<>());
        // New turrets are appended, so index 0 is the oldest. With MAX_ACTIVE 2 and two turrets
        // placed, a third activation drops the first one.
        if (turrets.size() >= MAX_ACTIVE) {
            turrets.remove(0);
        }

        Vec3 center = placementPosition(player);
        // Expiry and the first shot are both measured in the placing level's game time. The turret
        // lasts 1200 ticks, and its first shot can come 60 ticks after placement at the earliest.
        turrets.add(new TurretData(
                level.m_46472_(),
                center,
                now + DURATION_TICKS,
                now + SHOT_INTERVAL_TICKS,
                player.m_146908_()
        ));

        sync(player);
    }

    public static void reset(ServerPlayer player) {
        reset(player, true);
    }

    /**
     * With syncClient false, the turrets are dropped and the client is not told.
     */
    public static void reset(ServerPlayer player, boolean syncClient) {
        if (player == null) {
            return;
        }
        ACTIVE_TURRETS.remove(player.m_20148_());
        if (syncClient) {
            sync(player);
        }
    }

    public static int getActiveCount(ServerPlayer player) {
        if (player == null) {
            return 0;
        }
        List<TurretData> turrets = ACTIVE_TURRETS.get(player.m_20148_());
        return turrets == null ? 0 : turrets.size();
    }

    public static boolean hasActiveTurrets(ServerPlayer player) {
        return getActiveCount(player) > 0;
    }

    public static void sync(ServerPlayer player) {
        if (player == null) {
            return;
        }
        // Only the count is sent; positions and timers stay on the server.
        OriginalsNetwork.CHANNEL.sendTo(new SyncSniperTurretStateV2S2C(getActiveCount(player)),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT);
    }

    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        // Only slot values 1 to 3 count as equipped. A missing key fails the check because it
        // reads as 0.
        int slot = persisted.m_128451_("CCX_SLOT_ORIG_SNIPER_TURRET");
        return slot >= 1 && slot <= 3;
    }

    private static Vec3 placementPosition(ServerPlayer player) {
        BlockPos base = player.m_20097_();
        // Centers the turret horizontally in the block and raises it by 1.5. For example, a base
        // of (10, 64, -3) gives (10.5, 65.5, -2.5).
        return new Vec3(base.m_123341_() + 0.5, base.m_123342_() + 1.5, base.m_123343_() + 0.5);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Acting only in the END phase means each tick is processed once.
        if (event.phase != TickEvent.Phase.END || ACTIVE_TURRETS.isEmpty()) {
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Iterator<Map.Entry<UUID, List<TurretData>>> iterator = ACTIVE_TURRETS.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<UUID, List<TurretData>> entry = iterator.next();
            ServerPlayer owner = server.m_6846_().m_11259_(entry.getKey());
            // An owner who is offline or no longer an artificer loses all turrets at once. A sync
            // is sent only if that owner is still online.
            if (owner == null || !ArtificerServer.isArtificer(owner)) {
                iterator.remove();
                if (owner != null) {
                    sync(owner);
                }
                continue;
            }

            List<TurretData> turrets = entry.getValue();
            int before = turrets.size();
            Iterator<TurretData> turretIterator = turrets.iterator();
            while (turretIterator.hasNext()) {
                TurretData turret = turretIterator.next();
                // A turret whose dimension cannot be found is dropped rather than kept waiting.
                ServerLevel level = server.m_129880_(turret.dimension);
                if (level == null) {
                    turretIterator.remove();
                    continue;
                }

                long now = level.m_46467_();
                // Because expiry is checked before firing, and shots are at least 60 ticks apart
                // starting 60 ticks after placement, a turret fires at most 19 shots in its 1200
                // ticks.
                if (now >= turret.expiresAt) {
                    turretIterator.remove();
                    continue;
                }

                LivingEntity target = findTarget(level, owner, turret);
                if (target != null) {
                    Vec3 toTarget = target.m_146892_().m_82546_(turret.center);
                    if (toTarget.m_82556_() > 1.0e-6) {
                        // The +90 offset pairs with the -90 in facingVector, so the drawn forward
                        // vector points at the target. A target straight along +x gives atan2 = 0
                        // and a yaw of 90, which facingVector turns back into (1, 0, 0). The
                        // length check skips targets sitting on the center, where atan2 has no
                        // useful direction.
                        turret.yawDegrees = (float) Math.toDegrees(Math.atan2(toTarget.f_82481_, toTarget.f_82479_)) + 90.0F;
                    }
                }

                renderTurret(level, turret, now);

                // If no target is present when a shot is due, nextShotAt is left alone, so the
                // turret fires on the first tick a target appears.
                if (target != null && now >= turret.nextShotAt) {
                    fireShot(level, owner, turret.center, target);
                    turret.nextShotAt = now + SHOT_INTERVAL_TICKS;
                }
            }

            if (turrets.isEmpty()) {
                iterator.remove();
            }
            // Comparing against the starting size syncs the client only when turrets were removed
            // this tick.
            if (before != turrets.size()) {
                sync(owner);
            }
        }
    }

    // Picks the farthest monster in range that the turret has a clear line of sight to.
    private static LivingEntity findTarget(ServerLevel level, ServerPlayer owner, TurretData turret) {
        // The box reaches TARGET_RANGE horizontally but only 10 blocks vertically. The distance
        // test below then trims its corners to a sphere of radius 36.
        AABB box = new AABB(turret.center, turret.center).m_82377_(TARGET_RANGE, 10.0, TARGET_RANGE);
        LivingEntity best = null;
        double bestDist = -1.0;

        for (Monster monster : level.m_6443_(Monster.class, box, monster ->
                monster.m_6084_() && !monster.m_213877_() && !monster.m_7307_(owner))) {
            Vec3 toTarget = monster.m_146892_().m_82546_(turret.center);
            double dist = toTarget.m_82553_();
            // Monsters practically at the turret's center are skipped.
            if (dist <= 1.0e-4 || dist > TARGET_RANGE) {
                continue;
            }
            if (!hasClearShot(level, turret.center, monster)) {
                continue;
            }
            double distSqr = monster.m_20238_(turret.center);
            if (distSqr > bestDist) {
                bestDist = distSqr;
                best = monster;
            }
        }

        return best;
    }

    private static boolean hasClearShot(ServerLevel level, Vec3 center, LivingEntity target) {
        // This aims a fifth of m_20206_ below the point from m_146892_, which is the same end
        // point fireShot uses. The beam therefore follows the line that was checked. Only block
        // colliders can block the shot; fluids and entities do not.
        Vec3 end = target.m_146892_().m_82492_(0.0, target.m_20206_() * 0.2, 0.0);
        HitResult hit = level.m_45547_(new ClipContext(center, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, target));
        return hit.m_6662_() == HitResult.Type.MISS;
    }

    private static void renderTurret(ServerLevel level, TurretData turret, long now) {
        // The bob has an amplitude of 0.05 blocks and a period of 2π/0.08, about 78.5 ticks.
        double bob = Math.sin(now * 0.08) * 0.05;
        Vec3 center = turret.center.m_82520_(0.0, bob, 0.0);
        level.m_8767_(CORE_PARTICLE, center.f_82479_, center.f_82480_, center.f_82481_, 3, 0.03, 0.03, 0.03, 0.0);

        Vec3 forward = facingVector(turret.yawDegrees);
        // right is forward turned a quarter turn in the horizontal plane. The triangle has its tip
        // 0.46 ahead and two rear corners 0.24 behind and 0.40 to each side.
        Vec3 right = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_);
        Vec3 p1 = center.m_82549_(forward.m_82490_(0.46));
        Vec3 p2 = center.m_82549_(forward.m_82490_(-0.24)).m_82549_(right.m_82490_(0.40));
        Vec3 p3 = center.m_82549_(forward.m_82490_(-0.24)).m_82549_(right.m_82490_(-0.40));

        drawLine(level, p1, p2, FRAME_PARTICLE, 7);
        drawLine(level, p2, p3, FRAME_PARTICLE, 7);
        drawLine(level, p3, p1, FRAME_PARTICLE, 7);

        Vec3 nose = center.m_82549_(forward.m_82490_(0.62));
        drawLine(level, center, nose, FRAME_PARTICLE, 4);

        // The aim segment continues from the nose at 0.62 out to 1.05 along the facing direction.
        Vec3 aimEnd = center.m_82549_(forward.m_82490_(1.05));
        drawLine(level, nose, aimEnd, AIM_PARTICLE, 4);
    }

    private static void fireShot(ServerLevel level, ServerPlayer owner, Vec3 start, LivingEntity target) {
        Vec3 end = target.m_146892_().m_82492_(0.0, target.m_20206_() * 0.2, 0.0);
        drawLine(level, start, end, BEAM_PARTICLE, 18);

        boolean aliveBefore = target.m_6084_();
        target.m_6469_(level.m_269111_().m_269425_(), DAMAGE);
        // Kill credit is given only when this shot changed the target from alive to dead, so
        // damaging an already dead target never counts.
        if (aliveBefore && !target.m_6084_()) {
            PowerUpServer.registerSkillKill(owner);
        }
    }

    private static void drawLine(ServerLevel level, Vec3 start, Vec3 end, DustParticleOptions particle, int steps) {
        // Each line emits steps + 1 particles, including both endpoints. For example, 7 steps
        // gives points at t = 0, 1/7, and so on up to 1.
        for (int i = 0; i <= steps; i++) {
            double t = i / (double) steps;
            Vec3 point = start.m_165921_(end, t);
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private static Vec3 facingVector(float yawDegrees) {
        double yaw = Math.toRadians(yawDegrees - 90.0);
        Vec3 facing = new Vec3(Math.cos(yaw), 0.0, Math.sin(yaw));
        if (facing.m_82556_() < 1.0e-6) {
            return new Vec3(1.0, 0.0, 0.0);
        }
        return facing.m_82541_();
    }

    private static final class TurretData {
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        /**
         * expiresAt and nextShotAt are game-time ticks of the level named by dimension. nextShotAt
         * and yawDegrees are updated during ticks.
         */
        private final long expiresAt;
        private long nextShotAt;
        private float yawDegrees;

        private TurretData(ResourceKey<Level> dimension, Vec3 center, long expiresAt, long nextShotAt, float yawDegrees) {
            this.dimension = dimension;
            this.center = center;
            this.expiresAt = expiresAt;
            this.nextShotAt = nextShotAt;
            this.yawDegrees = yawDegrees;
        }
    }
}
