/*
 * Runs a server-side execute ability that a player unlocks by spending levels and must have
 * equipped in slot 1 to 3. When the player triggers it off cooldown, it picks a weakened target,
 * teleports the player behind it, drops nearby mob aggro, starts a cooldown and arms a one-hit
 * damage bonus against that target. Per-player state lives in four static maps keyed by player
 * UUID, each storing absolute expiry times. Forge event handlers use that state: the hurt handler
 * spends the bonus, the death handler grants predation, the target-change handler blocks
 * retargeting, and the tick handler purges stale entries. sync pushes the remaining cooldown and
 * bonus to that player's client.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncWitherStateS2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber
public final class WitheringServer {

    /**
     * Boolean key inside the "PlayerPersisted" compound; tryUnlock sets it and isUnlocked reads
     * it.
     */
    private static final String NBT_UNLOCK = "CE_Orig_WitherUnlocked";
    /**
     * Passed to the other server helpers and appended to "CCX_SLOT_" to find the equipped slot.
     */
    private static final String EXTRA_ID   = "ORIG_WITHERING";

    private static final int COST_LEVELS             = 25;
    /**
     * Cooldown, bonus window and grace are tick spans added to the time read at activation.
     */
    private static final int COOLDOWN_TICKS          = 700;
    private static final int BONUS_WINDOW_TICKS      = 60;
    private static final int AGGRO_GRACE_TICKS       = 10;

    /**
     * Squared before comparing with squared distances, so scale 0 allows 100 and scale 1 or more
     * allows 256.
     */
    private static final double SCALE_ZERO_RANGE     = 10.0D;
    private static final double SCALE_ONE_RANGE      = 16.0D;
    private static final double EXECUTE_BEHIND_DISTANCE = 1.4D;
    private static final double AGGRO_CLEAR_RADIUS   = 24.0D;
    /**
     * Each stalk stage consumed adds 20% damage, so 3 stages give a 1.6 multiplier.
     */
    private static final float  BONUS_PER_STALK      = 0.20F;

    /**
     * Absolute health ceilings checked in addition to the half-max-health rule; scale 3 or more
     * raises the cap to 60.
     */
    private static final int SCALE_ZERO_HP_CAP       = 50;
    private static final int SCALE_THREE_HP_CAP      = 60;
    private static final int SCALE_ONE_KILL_PREDATION = 20;

    /**
     * Shared by all players, keyed by player UUID and holding absolute expiry times; reset and the
     * tick handler remove entries.
     */
    private static final Map<UUID, Long> cooldownUntil = new HashMap<>();
    private static final Map<UUID, PendingExecute> pendingExecutes = new HashMap<>();
    private static final Map<UUID, Long> aggroGraceUntil = new HashMap<>();
    private static final Map<UUID, KillRewardState> pendingKillRewards = new HashMap<>();

    private WitheringServer() {}

    public static boolean isUnlocked(ServerPlayer sp) {
        // Reads the flag from the same nested compound that tryUnlock writes.
        CompoundTag root = sp.getPersistentData().m_128469_("PlayerPersisted");
        return root.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer sp) {
        if (sp == null || isUnlocked(sp)) return;
        // Does nothing below 25 levels, so levels are deducted only when the unlock succeeds.
        if (sp.f_36078_ < COST_LEVELS) return;
        sp.m_6749_(-COST_LEVELS);

        CompoundTag root = sp.getPersistentData().m_128469_("PlayerPersisted");
        root.m_128379_(NBT_UNLOCK, true);
        // Writes the compound back under the same key, so the flag persists whether or not the
        // read returned a new compound.
        sp.getPersistentData().m_128365_("PlayerPersisted", root);
    }

    public static void tryActivate(ServerPlayer sp) {
        // Gate order: unlocked, equipped, then the Bloodsense block; a player failing any gate
        // gets no sync.
        if (sp == null || !isUnlocked(sp) || !isEquipped(sp)) return;
        if (BloodsenseServer.blocksHunterSkillUse(sp, EXTRA_ID)) return;

        long now = sp.m_284548_().m_46467_();
        // While on cooldown, only a sync is sent so the client shows the remaining time; no state
        // changes.
        if (now < cooldownUntil.getOrDefault(sp.m_20148_(), 0L)) {
            sync(sp);
            return;
        }

        int scale = SurvivorServer.getEffectiveSkillScale(sp, EXTRA_ID, HunterPassiveServer.getPredationScale(sp));
        LivingEntity mark = chooseExecuteTarget(sp, scale);
        if (mark == null || !mark.m_6084_()) return;
        int hpCap = scale >= 3 ? SCALE_THREE_HP_CAP : SCALE_ZERO_HP_CAP;
        // With the max-stalk flag the bonus always counts 3 stages and no stalk is spent;
        // otherwise the current stage is used, and a stage of 0 aborts.
        int stalkConsumed = SurvivorServer.executeUsesMaxStalkBonus(sp)
                ? 3
                : HunterPassiveServer.getStalkStage(sp);
        if (stalkConsumed <= 0) return;

        double range = scale >= 1 ? SCALE_ONE_RANGE : SCALE_ZERO_RANGE;
        if (sp.m_20280_(mark) > range * range) return;

        Vec3 destination = findTeleportDestination(sp, mark);
        // Returning here, before any stalk is spent or cooldown set, means a blocked teleport
        // costs nothing.
        if (destination == null) return;

        if (!SurvivorServer.executeUsesMaxStalkBonus(sp)) {
            HunterPassiveServer.consumeAllStalk(sp);
        }
        teleportBehind(sp, mark, destination);
        clearNearbyAggro(sp);

        aggroGraceUntil.put(sp.m_20148_(), now + AGGRO_GRACE_TICKS);
        cooldownUntil.put(sp.m_20148_(), now + COOLDOWN_TICKS);
        // Example: with now 1000 and 2 stalk stages, grace ends at 1010, the cooldown at 1700 and
        // the bonus at 1060, with a 1.4 multiplier.
        pendingExecutes.put(sp.m_20148_(), new PendingExecute(
                mark.m_20148_(),
                now + BONUS_WINDOW_TICKS,
                1.0F + BONUS_PER_STALK * stalkConsumed,
                scale,
                stalkConsumed
        ));
        sync(sp);
    }

    private static boolean isEquipped(ServerPlayer sp) {
        CompoundTag root = sp.getPersistentData().m_128469_("PlayerPersisted");
        int slot = root.m_128451_("CCX_SLOT_" + EXTRA_ID);
        // Only slots 1 to 3 count as equipped; any other stored value disables the ability.
        return slot >= 1 && slot <= 3;
    }

    /**
     * Keeps living candidates that are not targeting the player (unless aggro is ignored), have
     * health at or below half their max and the cap, and are within range. It then picks the one
     * best aligned with the player's horizontal look.
     */
    private static LivingEntity chooseExecuteTarget(ServerPlayer sp, int scale) {
        if (sp == null) return null;
        double range = scale >= 1 ? SCALE_ONE_RANGE : SCALE_ZERO_RANGE;
        int hpCap = scale >= 3 ? SCALE_THREE_HP_CAP : SCALE_ZERO_HP_CAP;

        Vec3 look = sp.m_20154_();
        Vec3 horizontalLook = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // Looking straight up or down leaves a zero horizontal vector, so +Z stands in before
        // normalizing.
        if (horizontalLook.m_82556_() < 1.0E-6D) {
            horizontalLook = new Vec3(0.0D, 0.0D, 1.0D);
        }
        horizontalLook = horizontalLook.m_82541_();

        LivingEntity best = null;
        double bestDot = -Double.MAX_VALUE;
        double bestDistance = Double.MAX_VALUE;

        // Copies the marked list so the predator targets are added to the copy; a target in both
        // lists is just evaluated twice with the same outcome.
        List<LivingEntity> possibleTargets = new ArrayList<>(HunterPassiveServer.getMarkedTargets(sp));
        if (SurvivorServer.isPredatorMode(sp)) {
            possibleTargets.addAll(SurvivorServer.getPredatorTargets(sp, range));
        }

        for (LivingEntity mark : possibleTargets) {
            if (mark == null || !mark.m_6084_()) continue;
            if (!SurvivorServer.executeIgnoresAggro(sp) && mark instanceof Mob mob && mob.m_5448_() == sp) continue;
            // Both health rules must pass: a 200-max mob at 80 health passes the half test but
            // fails the 50 or 60 cap.
            if (mark.m_21223_() > mark.m_21233_() * 0.5F) continue;
            if (mark.m_21223_() > hpCap) continue;

            double distance = sp.m_20280_(mark);
            if (distance > range * range) continue;

            Vec3 toTarget = mark.m_20182_().m_82546_(sp.m_20182_());
            Vec3 horizontalToTarget = new Vec3(toTarget.f_82479_, 0.0D, toTarget.f_82481_);
            // A target directly above or below gets a dot of 1, the best possible alignment.
            double dot = horizontalToTarget.m_82556_() < 1.0E-6D
                    ? 1.0D
                    : horizontalLook.m_82526_(horizontalToTarget.m_82541_());

            // Prefer the target closest to the look direction, then the nearer one on ties
            if (best == null
                    || dot > bestDot
                    || (Math.abs(dot - bestDot) < 1.0E-6D && distance < bestDistance)) {
                best = mark;
                bestDot = dot;
                bestDistance = distance;
            }
        }

        return best;
    }

    /**
     * Aims for a point 1.4 blocks opposite the target's horizontal facing. It tries heights 0,
     * +0.5, +1 and -0.5 around the target's Y, in that order, and returns the first one where the
     * world check on the player's box, shifted there, passes. It returns null if none passes.
     */
    private static Vec3 findTeleportDestination(ServerPlayer sp, LivingEntity target) {
        Vec3 look = target.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (horizontal.m_82556_() < 1.0E-6D) {
            // If the look vector is vertical, a direction is rebuilt from the target's rotation
            // with zero pitch.
            horizontal = Vec3.m_82498_(0.0F, target.m_146908_());
            horizontal = new Vec3(horizontal.f_82479_, 0.0D, horizontal.f_82481_);
        }
        if (horizontal.m_82556_() < 1.0E-6D) {
            horizontal = new Vec3(0.0D, 0.0D, 1.0D);
        }
        horizontal = horizontal.m_82541_();

        Vec3 base = target.m_20182_().m_82546_(horizontal.m_82490_(EXECUTE_BEHIND_DISTANCE));
        double[] yOffsets = new double[]{0.0D, 0.5D, 1.0D, -0.5D};
        for (double yOffset : yOffsets) {
            Vec3 candidate = new Vec3(base.f_82479_, target.m_20186_() + yOffset, base.f_82481_);
            if (sp.m_284548_().m_45756_(
                    sp,
                    sp.m_20191_().m_82386_(
                            candidate.f_82479_ - sp.m_20185_(),
                            candidate.f_82480_ - sp.m_20186_(),
                            candidate.f_82481_ - sp.m_20189_()
                    )
            )) {
                return candidate;
            }
        }
        return null;
    }

    private static void teleportBehind(ServerPlayer sp, LivingEntity target, Vec3 destination) {
        // Measures from the player's eye height at the destination to the target's eye, so the
        // player arrives facing it.
        Vec3 faceTarget = target.m_146892_().m_82546_(destination.m_82520_(0.0D, sp.m_20192_(), 0.0D));
        double horizontalDistance = Math.sqrt(faceTarget.f_82479_ * faceTarget.f_82479_ + faceTarget.f_82481_ * faceTarget.f_82481_);
        // atan2(z, x) in degrees minus 90: a target due +Z gives 90 - 90 = yaw 0. The negated
        // pitch is positive when the target's eye is lower, so the player looks down.
        float yaw = (float) (Mth.m_14136_(faceTarget.f_82481_, faceTarget.f_82479_) * (180.0D / Math.PI)) - 90.0F;
        float pitch = (float) (-(Mth.m_14136_(faceTarget.f_82480_, horizontalDistance) * (180.0D / Math.PI)));
        sp.m_8999_(sp.m_284548_(), destination.f_82479_, destination.f_82480_, destination.f_82481_, yaw, pitch);
        // Zeroes velocity after moving so no earlier momentum carries the player off the landing
        // spot.
        sp.m_20256_(Vec3.f_82478_);
        sp.f_19812_ = true;
        sp.f_19864_ = true;
        sp.m_183634_();
    }

    private static void clearNearbyAggro(ServerPlayer sp) {
        // Inflates the player's box by 24 on every side; only mobs currently targeting this player
        // lose their target.
        AABB area = sp.m_20191_().m_82400_(AGGRO_CLEAR_RADIUS);
        List<Mob> mobs = sp.m_284548_().m_45976_(Mob.class, area);
        for (Mob mob : mobs) {
            if (mob.m_5448_() == sp) {
                mob.m_6710_(null);
            }
        }
    }

    private static void sync(ServerPlayer sp) {
        long now = sp.m_284548_().m_46467_();
        // Remaining times are clamped at 0, so expired entries still in the maps report nothing
        // left.
        int cooldownRemaining = (int) Math.max(0L, cooldownUntil.getOrDefault(sp.m_20148_(), 0L) - now);
        PendingExecute pending = pendingExecutes.get(sp.m_20148_());
        int bonusRemaining = pending == null ? 0 : (int) Math.max(0L, pending.expiresAt - now);
        // The multiplier becomes a percentage, for example 1.6 gives 60.
        int bonusPercent = pending == null ? 0 : Math.max(
                0,
                Math.round((pending.damageMultiplier - 1.0F) * 100.0F)
        );
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncWitherStateS2C(cooldownRemaining, bonusRemaining, bonusPercent),
                sp.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Only hits whose source entity is a server player are considered. An expired bonus is
        // discarded on that player's next hit on anything. A hit on a different entity leaves a
        // live bonus armed.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer sp)) return;
        PendingExecute pending = pendingExecutes.get(sp.m_20148_());
        if (pending == null) return;
        long now = sp.m_284548_().m_46467_();
        if (now > pending.expiresAt) {
            pendingExecutes.remove(sp.m_20148_());
            sync(sp);
            return;
        }
        if (!event.getEntity().m_20148_().equals(pending.targetId)) return;
        event.setAmount(event.getAmount() * pending.damageMultiplier);
        pendingExecutes.remove(sp.m_20148_());
        // Scale 1 or more opens a 5-tick window in which killing the same target grants predation.
        if (pending.scale >= 1) {
            pendingKillRewards.put(sp.m_20148_(), new KillRewardState(pending.targetId, now + 5L));
        }
        sync(sp);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // A kill within the window grants 20 predation once. A death of another entity leaves the
        // reward pending, and an expired one is dropped here.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer sp)) return;
        KillRewardState reward = pendingKillRewards.get(sp.m_20148_());
        if (reward == null) return;

        long now = sp.m_284548_().m_46467_();
        if (now > reward.expiresAt) {
            pendingKillRewards.remove(sp.m_20148_());
            return;
        }

        if (event.getEntity().m_20148_().equals(reward.targetId)) {
            pendingKillRewards.remove(sp.m_20148_());
            HunterPassiveServer.grantPredation(sp, SCALE_ONE_KILL_PREDATION);
        }
    }

    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        // During grace, any mob trying to target the player is set to no target; expired entries
        // stay until the tick purge.
        if (!(event.getEntity() instanceof Mob)) return;
        if (!(event.getNewTarget() instanceof ServerPlayer sp)) return;
        Long graceUntil = aggroGraceUntil.get(sp.m_20148_());
        if (graceUntil == null) return;
        if (sp.m_284548_().m_46467_() <= graceUntil) {
            event.setNewTarget(null);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Works only in the END phase and iterates key copies, so removing entries during the loop
        // is allowed.
        if (event.phase != TickEvent.Phase.END) return;
        for (java.util.UUID id : new java.util.HashSet<>(pendingExecutes.keySet())) {
            // Players not found online have all their pending entries dropped.
            ServerPlayer sp = event.getServer().m_6846_().m_11259_(id);
            if (sp == null) {
                pendingExecutes.remove(id);
                continue;
            }
            PendingExecute pending = pendingExecutes.get(id);
            // A bonus that expired without a hit is removed and synced, so the client clears its
            // display.
            if (pending != null && sp.m_284548_().m_46467_() > pending.expiresAt) {
                pendingExecutes.remove(id);
                sync(sp);
            }
        }
        for (java.util.UUID id : new java.util.HashSet<>(aggroGraceUntil.keySet())) {
            ServerPlayer sp = event.getServer().m_6846_().m_11259_(id);
            if (sp == null) {
                aggroGraceUntil.remove(id);
                continue;
            }
            if (sp.m_284548_().m_46467_() > aggroGraceUntil.getOrDefault(id, 0L)) {
                aggroGraceUntil.remove(id);
            }
        }
        for (java.util.UUID id : new java.util.HashSet<>(pendingKillRewards.keySet())) {
            ServerPlayer sp = event.getServer().m_6846_().m_11259_(id);
            if (sp == null || sp.m_284548_().m_46467_() > pendingKillRewards.get(id).expiresAt) {
                pendingKillRewards.remove(id);
            }
        }
    }

    /**
     * Clears every map for the player and syncs, so the client sees no cooldown or bonus.
     */
    public static void reset(ServerPlayer sp) {
        if (sp == null) return;
        java.util.UUID id = sp.m_20148_();
        cooldownUntil.remove(id);
        pendingExecutes.remove(id);
        aggroGraceUntil.remove(id);
        pendingKillRewards.remove(id);
        sync(sp);
    }

    /**
     * The target UUID, expiry time and multiplier decide the boosted hit; scale decides whether a
     * kill reward follows.
     */
    private static final class PendingExecute {
        private final java.util.UUID targetId;
        private final long expiresAt;
        private final float damageMultiplier;
        private final int scale;
        private final int stalkConsumed;

        private PendingExecute(java.util.UUID targetId, long expiresAt, float damageMultiplier, int scale, int stalkConsumed) {
            this.targetId = targetId;
            this.expiresAt = expiresAt;
            this.damageMultiplier = damageMultiplier;
            this.scale = scale;
            this.stalkConsumed = stalkConsumed;
        }
    }

    /**
     * Records which target must die, and by which time, for the predation reward.
     */
    private static final class KillRewardState {
        private final java.util.UUID targetId;
        private final long expiresAt;

        private KillRewardState(java.util.UUID targetId, long expiresAt) {
            this.targetId = targetId;
            this.expiresAt = expiresAt;
        }
    }
}
