package com.telmerex.server;

import com.telmerex.common.Skill;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.SyncMarkedForDeathS2C;
import com.telmerex.network.SyncSkillCooldownS2C;
import com.telmerex.network.SyncSmokeBombS2C;
import com.mojang.logging.LogUtils;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SkillHandler {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** Proteger jugador de IA: hasta qué tick no puede ser target. */
    private static final Map<UUID, Long> noAggroPlayerUntil = new HashMap<>();
    /** Combo: cooldown by player and arrows fired by combo. */
    private static final Map<UUID, Long> comboCooldownUntil = new HashMap<>();
    private static final Set<UUID> smokeArrowProjectiles = new HashSet<>();
    private static final Map<UUID, Long> shockStunUntil = new HashMap<>();
    private static final Map<UUID, ShockStunPose> shockStunPose = new HashMap<>();

    private static final class ShockStunPose {
        private final float yaw;
        private final float pitch;

        private ShockStunPose(float yaw, float pitch) {
            this.yaw = yaw;
            this.pitch = pitch;
        }
    }

    /** Blink: cooldown y retorno. */
    private static final Map<UUID, Long> blinkCooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> blinkReturnUntil = new HashMap<>();
    private static final Map<UUID, Vec3> blinkReturnPos = new HashMap<>();
    /** SmokeBomb: invisibilidad y cooldown */
    private static final Map<UUID, Long> smokeInvisibleUntil = new HashMap<>();
    private static final Map<UUID, Long> smokeCooldownUntil = new HashMap<>();
    /** Slash skill: cooldown by player. */
    private static final Map<UUID, Long> slashCooldownUntil = new HashMap<>();
    /** Marked-for-death target by player and the tick it expires at. */
    private static final Map<UUID, UUID> markedTargetByPlayer = new HashMap<>();
    private static final Map<UUID, Long> markedUntilByPlayer = new HashMap<>();
    /** Projectiles created by MarkedForDeath arrow. */
    private static final Set<UUID> markedForDeathProjectiles = new HashSet<>();
    /** Melee skill hit tolerance after activation by player. */
    private static final Map<UUID, UUID> pendingMeleeTargetByPlayer = new HashMap<>();
    private static final Map<UUID, Long> pendingMeleeTargetUntilByPlayer = new HashMap<>();

    private static void useBlink(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = blinkCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        Long retUntil = blinkReturnUntil.get(player.m_20148_());
        Vec3 retPos = blinkReturnPos.get(player.m_20148_());

        // Second activation within 5s: return, drawing blink particles along the path.
        if (retUntil != null && now <= retUntil && retPos != null) {
            Vec3 cur = player.m_20182_();
            if (player.m_9236_() instanceof ServerLevel sl) {
                int steps = 24;
                for (int i = 1; i <= steps; i++) {
                    double t = (double) i / (double) steps;
                    Vec3 p = cur.m_165921_(retPos, t);
                    sl.m_8767_(ParticleTypes.f_123755_, p.f_82479_, p.f_82480_ + 0.2, p.f_82481_, 1, 0.02, 0.02,
                            0.02, 0.0);
                }
            }
            player.m_6021_(retPos.f_82479_, retPos.f_82480_, retPos.f_82481_);
            player.m_20334_(0, player.m_20184_().f_82480_, 0);
            // Return used: clear the return window.
            blinkReturnUntil.remove(player.m_20148_());
            blinkReturnPos.remove(player.m_20148_());
            // Protect from AI aggro for 8 ticks after arriving.
            deAggroNearbyMobs(player, 8, 48.0);
            return;
        }

        // Initial activation, gated by cooldown.
        if (now < cd)
            return;

        Vec3 start = player.m_20182_();
        blinkReturnPos.put(player.m_20148_(), start);
        blinkReturnUntil.put(player.m_20148_(), now + 100L); // return window 5s

        // Determine blink destination: 12 blocks or until the line of sight hits a wall.
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 endDesired = start.m_82549_(look.m_82490_(12.0));
        Vec3 eyeStart = player.m_146892_();
        Vec3 eyeEnd = eyeStart.m_82549_(look.m_82490_(12.0));
        BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(eyeStart, eyeEnd,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        Vec3 end = endDesired;
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            // Land just before hitting wall (margin 0.3) measuring distance from eyes, applying from start.
            double distFromEyes = Math.max(0.0, eyeStart.m_82554_(hit.m_82450_()) - 0.3);
            end = start.m_82549_(look.m_82490_(distFromEyes));
        }

        // Player hitbox safety: step back until both feet and head free.
        if (player.m_9236_() instanceof ServerLevel slCheck) {
            double stepBack = 0.2;
            int steps = 60; // max 12 blocks
            while (steps-- > 0) {
                BlockPos feet = BlockPos.m_274446_(end);
                BlockPos head = feet.m_7494_();
                if (slCheck.m_8055_(feet).m_60795_() && slCheck.m_8055_(head).m_60795_())
                    break;
                end = end.m_82546_(look.m_82490_(stepBack));
            }
            // Cancel if the landing spot is too close to the start.
            if (end.m_82554_(start) < 0.5) {
                blinkReturnUntil.remove(player.m_20148_());
                blinkReturnPos.remove(player.m_20148_());
                return;
            }
        }

        // Start particles (still in origin).
        if (player.m_9236_() instanceof ServerLevel sl) {
            int steps = 24;
            for (int i = 1; i <= steps; i++) {
                double t = (double) i / (double) steps;
                Vec3 p = start.m_165921_(end, t);
                sl.m_8767_(ParticleTypes.f_123755_, p.f_82479_, p.f_82480_ + 0.2, p.f_82481_, 1, 0.02, 0.02, 0.02,
                        0.0);
            }
        }
        // Teleport to the destination.
        player.m_6021_(end.f_82479_, end.f_82480_, end.f_82481_);
        blinkCooldownUntil.put(player.m_20148_(), now + 300L);
        CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(Skill.BLINK.name(), 300),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT);
        deAggroNearbyMobs(player, 8, 48.0);
    }

    private static void deAggroNearbyMobs(ServerPlayer player, int ticks) {
        deAggroNearbyMobs(player, ticks, 24.0);
    }

    private static void useComboAttack(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = comboCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd)
            return;

        // Fire one arrow forward (no consumption).
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Arrow arrow = new Arrow(player.m_9236_(), player);
        arrow.m_6034_(eye.f_82479_ + look.f_82479_ * 0.6, eye.f_82480_ - 0.1, eye.f_82481_ + look.f_82481_ * 0.6);
        arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0f, 1.5f, 0.0f);
        arrow.m_36781_(0.0); // zero base damage
        arrow.m_36735_(0); // no knockback
        arrow.m_36762_(false); // not critical
        arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        arrow.getPersistentData().m_128379_("cc_smoke_arrow", true);
        smokeArrowProjectiles.add(arrow.m_20148_());
        player.m_9236_().m_7967_(arrow);

        comboCooldownUntil.put(player.m_20148_(), now + 500L);
        CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(Skill.COMBO_ATTACK.name(), 500),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT);
    }

    private static boolean isSmokeArrowAggroImmune(Mob mob) {
        return (mob instanceof Piglin) || (mob instanceof PiglinBrute) || (mob instanceof Hoglin);
    }

    private static void deAggroNearbyMobs(ServerPlayer player, int ticks, double radius) {
        // Clear vision aggro and lock for defined ticks
        AABB box = player.m_20191_().m_82400_(radius);
        for (Entity e : player.m_9236_().m_6249_(player, box, ent -> ent instanceof Mob)) {
            Mob mob = (Mob) e;
            // Clear aggro/target and brain memories toward the player.
            safeClearMobAggro(mob, player);
        }
        long until = player.m_9236_().m_46467_() + ticks;
        Long cur = noAggroPlayerUntil.get(player.m_20148_());
        if (cur == null || until > cur)
            noAggroPlayerUntil.put(player.m_20148_(), until);
    }

    /** Clear aggro toward the player for nearby mobs, without any lock. */
    private static void clearTargetsNearby(ServerPlayer player, double radius) {
        AABB box = player.m_20191_().m_82400_(radius);
        for (Entity e : player.m_9236_().m_6249_(player, box, ent -> ent instanceof Mob)) {
            Mob mob = (Mob) e;
            // Clear target and brain memories toward the player.
            safeClearMobAggro(mob, player);
        }
    }

    private static void safeClearMobAggro(Mob mob, LivingEntity player) {
        try {
            if (mob.m_5448_() == player)
                mob.m_6710_(null);
            Brain<?> brain = mob.m_6274_();
            if (brain.m_21874_(MemoryModuleType.f_26372_)) {
                LivingEntity memTarget = (LivingEntity) brain.m_21952_(MemoryModuleType.f_26372_).orElse(null);
                if (memTarget == player)
                    brain.m_21936_(MemoryModuleType.f_26372_);
            }
            if (brain.m_21874_(MemoryModuleType.f_26334_)) {
                Optional<java.util.UUID> angryAt = brain.m_21952_(MemoryModuleType.f_26334_);
                if (angryAt.isPresent() && player.m_20148_().equals(angryAt.get()))
                    brain.m_21936_(MemoryModuleType.f_26334_);
            }
            if (mob instanceof NeutralMob neutral) {
                java.util.UUID cur = neutral.m_6120_();
                if (cur != null && cur.equals(player.m_20148_())) {
                    neutral.m_6925_(null);
                    neutral.m_7870_(0);
                }
            }
            // Stop current pathfinding.
            if (mob.m_21573_() != null)
                mob.m_21573_().m_26573_();
        } catch (Throwable t) {
            LOGGER.warn("Failed to clear aggro for mob {} ({}): {}",
                    mob.m_5446_().getString(), mob.getClass().getName(), t.toString());
        }
    }

    private static void safeClearMobTarget(Mob mob) {
        try {
            mob.m_6710_(null);
            Brain<?> brain = mob.m_6274_();
            if (brain.m_21874_(MemoryModuleType.f_26372_))
                brain.m_21936_(MemoryModuleType.f_26372_);
            if (brain.m_21874_(MemoryModuleType.f_26334_))
                brain.m_21936_(MemoryModuleType.f_26334_);
            if (mob instanceof NeutralMob neutral) {
                neutral.m_6925_(null);
                neutral.m_7870_(0);
            }
            if (mob.m_21573_() != null)
                mob.m_21573_().m_26573_();
        } catch (Throwable t) {
            LOGGER.warn("Failed to clear target for mob {} ({}): {}",
                    mob.m_5446_().getString(), mob.getClass().getName(), t.toString());
        }
    }

    private static void applyShockStun(Mob mob, long stunUntil) {
        shockStunUntil.put(mob.m_20148_(), stunUntil);
        shockStunPose.putIfAbsent(mob.m_20148_(), new ShockStunPose(mob.m_146908_(), mob.m_146909_()));
        holdShockStunnedMob(mob);
    }

    private static void holdShockStunnedMob(Mob mob) {
        safeClearMobTarget(mob);
        ShockStunPose pose = shockStunPose.computeIfAbsent(mob.m_20148_(),
                id -> new ShockStunPose(mob.m_146908_(), mob.m_146909_()));
        Vec3 velocity = mob.m_20184_();
        mob.m_20334_(0.0, velocity.f_82480_, 0.0);
        mob.m_146922_(pose.yaw);
        mob.m_146926_(pose.pitch);
        mob.m_5618_(pose.yaw);
        mob.m_5616_(pose.yaw);
    }

    private static void useSmokeBomb(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = smokeCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd)
            return;
        // Soft smoke particles around the player.
        if (player.m_9236_() instanceof ServerLevel sl) {
            for (int i = 0; i < 24; i++) {
                double ox = (sl.f_46441_.m_188500_() - 0.5) * 2.0;
                double oy = sl.f_46441_.m_188500_() * 1.5;
                double oz = (sl.f_46441_.m_188500_() - 0.5) * 2.0;
                sl.m_8767_(ParticleTypes.f_123813_, player.m_20185_() + ox, player.m_20186_() + oy,
                        player.m_20189_() + oz, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        // Actual invisibility (~5s) for the player
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19609_, 100, 0, false, false));
        player.m_6842_(true);
        smokeInvisibleUntil.put(player.m_20148_(), now + 100L);

        // Sync smoke state to all clients.
        var server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            for (ServerPlayer sp : server.m_6846_().m_11314_()) {
                CCNetwork.CHANNEL.sendTo(new SyncSmokeBombS2C(player.m_20148_(), true),
                        sp.f_8906_.f_9742_,
                        NetworkDirection.PLAY_TO_CLIENT);
            }
        }
        // Brief protection from aggro (5 ticks).
        deAggroNearbyMobs(player, 5, 48.0);
        smokeCooldownUntil.put(player.m_20148_(), now + 500L);

        CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(Skill.SMOKE_BOMB.name(), 500),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT);
    }

    private static void endSmoke(ServerPlayer player) {
        smokeInvisibleUntil.remove(player.m_20148_());
        player.m_21195_(MobEffects.f_19609_);
        player.m_6842_(false);
        var server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            for (ServerPlayer sp : server.m_6846_().m_11314_()) {
                CCNetwork.CHANNEL.sendTo(new SyncSmokeBombS2C(player.m_20148_(), false),
                        sp.f_8906_.f_9742_,
                        NetworkDirection.PLAY_TO_CLIENT);
            }
        }
    }

    private static void useSlash(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = slashCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd)
            return;

        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Arrow arrow = new Arrow(player.m_9236_(), player);
        arrow.m_6034_(eye.f_82479_ + look.f_82479_ * 0.6, eye.f_82480_ - 0.1, eye.f_82481_ + look.f_82481_ * 0.6);
        arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0f, 1.5f, 0.0f);
        arrow.m_36781_(0.0);
        arrow.m_36735_(0);
        arrow.m_36762_(false);
        arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        arrow.getPersistentData().m_128379_("cc_marked_for_death_arrow", true);
        markedForDeathProjectiles.add(arrow.m_20148_());
        player.m_9236_().m_7967_(arrow);

        slashCooldownUntil.put(player.m_20148_(), now + 500L);
        CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(Skill.SLASH.name(), 500),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT);
    }

    private static void setMarkedTarget(ServerPlayer player, LivingEntity target) {
        markedTargetByPlayer.put(player.m_20148_(), target.m_20148_());
        markedUntilByPlayer.put(player.m_20148_(), player.m_9236_().m_46467_() + 300L);
        syncMarkedTarget(player, target.m_5446_().getString(), 300);
    }

    /**
     * Consume marker only if it matches target and is still active; an expired
     * marker on the same target is cleared as well.
     */
    private static boolean consumeMarkedTarget(ServerPlayer player, LivingEntity target) {
        UUID markedTargetId = markedTargetByPlayer.get(player.m_20148_());
        if (markedTargetId == null || !markedTargetId.equals(target.m_20148_()))
            return false;
        Long until = markedUntilByPlayer.get(player.m_20148_());
        if (until == null || until <= player.m_9236_().m_46467_()) {
            clearMarkedTarget(player);
            return false;
        }
        clearMarkedTarget(player);
        return true;
    }

    private static boolean consumeMarkedTargetOnMelee(ServerPlayer player, LivingEntity target, Entity directEntity) {
        UUID playerId = player.m_20148_();
        Long meleeUntil = pendingMeleeTargetUntilByPlayer.get(playerId);
        if (meleeUntil == null || meleeUntil < player.m_9236_().m_46467_()) {
            pendingMeleeTargetByPlayer.remove(playerId);
            pendingMeleeTargetUntilByPlayer.remove(playerId);
            return false;
        }
        UUID pendingTargetId = pendingMeleeTargetByPlayer.get(playerId);
        if (directEntity != player || pendingTargetId == null || !pendingTargetId.equals(target.m_20148_()))
            return false;
        pendingMeleeTargetByPlayer.remove(playerId);
        pendingMeleeTargetUntilByPlayer.remove(playerId);
        return consumeMarkedTarget(player, target);
    }

    private static void clearMarkedTarget(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        markedTargetByPlayer.remove(playerId);
        markedUntilByPlayer.remove(playerId);
        pendingMeleeTargetByPlayer.remove(playerId);
        pendingMeleeTargetUntilByPlayer.remove(playerId);
        syncMarkedTarget(player, "", 0);
    }

    private static void syncMarkedTarget(ServerPlayer player, String targetName, int ticks) {
        CCNetwork.CHANNEL.sendTo(new SyncMarkedForDeathS2C(targetName, ticks),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT);
    }

    private static void emitTrackedArrowTrail(MinecraftServer server, Set<UUID> trackedProjectiles,
            BiConsumer<AbstractArrow, ServerLevel> emitter) {
        Iterator<UUID> it = trackedProjectiles.iterator();
        while (it.hasNext()) {
            UUID arrowId = it.next();
            Entity found = null;
            ServerLevel foundLevel = null;
            for (ServerLevel lvl : server.m_129785_()) {
                found = lvl.m_8791_(arrowId);
                if (found != null) {
                    foundLevel = lvl;
                    break;
                }
            }
            if (!(found instanceof AbstractArrow arrow) || !arrow.m_6084_() || foundLevel == null) {
                it.remove();
                continue;
            }
            emitter.accept(arrow, foundLevel);
        }
    }
}
