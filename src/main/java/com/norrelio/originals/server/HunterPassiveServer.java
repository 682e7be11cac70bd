/*
 * Tracks a per-player hunting loop on the server: up to two marked hostile mobs, a stalk stage
 * that builds while close to an unaware mark, and a predation resource earned by damaging marks.
 * All state lives in static maps keyed by player UUID, shared by every event handler and public
 * method. The end-of-tick handler validates marks, promotes the extra mark to primary when needed,
 * advances stalk progress and pushes a SyncHunterPassiveStateS2C packet. Hurt and retarget events
 * adjust stalk and predation or block aggro. Methods that change state rebuild a MarkBuildState
 * and sync so the client view stays current.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncHunterPassiveStateS2C;
import com.telmerex.common.ClassData;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber
public final class HunterPassiveServer {
    /**
     * Tick-based timings and block ranges; RETARGET_LOOK_DOT is cos 60° = 0.5, so a look-cone
     * candidate must lie within 60° of the player's look direction.
     */
    private static final int MARK_INTERVAL_TICKS = 120;
    private static final double MARK_MIN_DISTANCE = 16.0D;
    private static final double MARK_MAX_DISTANCE = 48.0D;
    private static final double MARK_KEEP_DISTANCE = 64.0D;
    private static final double STALK_RANGE = 16.0D;
    private static final double OBLIVIOUS_RANGE = 8.0D;
    private static final double RETARGET_MIN_DISTANCE = 12.0D;
    private static final double RETARGET_MAX_DISTANCE = 30.0D;
    private static final double RETARGET_LOOK_DOT = Math.cos(Math.toRadians(60.0D));
    private static final int MANUAL_REMARK_COOLDOWN_TICKS = 60;
    private static final int STALK_STAGE_TICKS = 80;
    private static final int MAX_PREDATION = 50;
    private static final int MAX_STALK_STAGE = 3;
    private static final int SYNC_INTERVAL_TICKS = 10;
    private static final int GLOW_REFRESH_TICKS = 30;

    /**
     * Primary mark per hunter, stored as target UUID and resolved through the player's level on
     * each use, so an entity that is gone simply resolves to null.
     */
    private static final Map<UUID, UUID> markedTargets = new HashMap<>();
    /**
     * Optional second mark, added only by additive retargets; the tick handler promotes it to
     * primary when the primary is lost.
     */
    private static final Map<UUID, UUID> extraMarkedTargets = new HashMap<>();
    /**
     * Game time at which marking is next allowed; sync reports the remaining ticks to the client.
     */
    private static final Map<UUID, Long> nextMarkAttempt = new HashMap<>();
    /**
     * Predation is kept between 0 and MAX_PREDATION by grantPredation and consumePredation.
     */
    private static final Map<UUID, Integer> predation = new HashMap<>();
    /**
     * Stalk stage 0..MAX_STALK_STAGE; stalkProgress counts toward STALK_STAGE_TICKS before the
     * stage rises.
     */
    private static final Map<UUID, Integer> stalkStage = new HashMap<>();
    private static final Map<UUID, Integer> stalkProgress = new HashMap<>();
    /**
     * Last game time a sync packet was sent, used to force a resend every SYNC_INTERVAL_TICKS.
     */
    private static final Map<UUID, Long> lastSyncTick = new HashMap<>();

    private HunterPassiveServer() {
    }

    /**
     * Class membership comes from ClassData's raw string, compared case-insensitively, so "hunter"
     * and "HUNTER" both qualify.
     */
    private static boolean isHunter(ServerPlayer player) {
        String raw = ClassData.getRaw(player);
        return "HUNTER".equalsIgnoreCase(raw);
    }

    /**
     * True if any of the seven maps holds an entry; the tick handler uses it to reset a player who
     * stopped being a hunter only once, not every tick.
     */
    private static boolean hasState(UUID playerId) {
        return markedTargets.containsKey(playerId)
                || extraMarkedTargets.containsKey(playerId)
                || nextMarkAttempt.containsKey(playerId)
                || predation.containsKey(playerId)
                || stalkStage.containsKey(playerId)
                || stalkProgress.containsKey(playerId)
                || lastSyncTick.containsKey(playerId);
    }

    /**
     * Filter for picking a new mark: excludes the player, armor stands, anything that is not both
     * Enemy and Mob, and anything beyond MARK_MAX_DISTANCE; m_20280_ is square-rooted here, so it
     * is treated as a squared distance.
     */
    private static boolean isValidMarkCandidate(ServerPlayer player, LivingEntity entity) {
        if (entity == null || entity == player || !entity.m_6084_()) {
            return false;
        }
        if (entity instanceof ArmorStand) {
            return false;
        }
        if (!(entity instanceof Enemy) || !(entity instanceof Mob)) {
            return false;
        }
        if (entity instanceof Player other && (other.m_5833_() || other.m_7500_())) {
            return false;
        }
        double distance = Math.sqrt(player.m_20280_(entity));
        return distance <= MARK_MAX_DISTANCE;
    }

    /**
     * Looser test for keeping an existing mark: it must pass the m_6084_ check, share the player's
     * level (m_9236_), and stay within MARK_KEEP_DISTANCE, compared squared (64 * 64 = 4096) to
     * avoid a square root.
     */
    private static boolean isValidMarkedTarget(ServerPlayer player, LivingEntity entity) {
        if (entity == null || !entity.m_6084_()) {
            return false;
        }
        if (entity.m_9236_() != player.m_9236_()) {
            return false;
        }
        if (!(entity instanceof Enemy) || !(entity instanceof Mob)) {
            return false;
        }
        if (entity instanceof Player other && (other.m_5833_() || other.m_7500_())) {
            return false;
        }
        return player.m_20280_(entity) <= MARK_KEEP_DISTANCE * MARK_KEEP_DISTANCE;
    }

    /**
     * Returns the stored entity without validating it; callers that need a live, in-range mark go
     * through getMarkedTarget or isValidMarkedTarget.
     */
    private static LivingEntity resolveMarkedTarget(ServerPlayer player) {
        UUID targetId = markedTargets.get(player.m_20148_());
        if (targetId == null) {
            return null;
        }
        Entity entity = player.m_284548_().m_8791_(targetId);
        return entity instanceof LivingEntity living ? living : null;
    }

    private static LivingEntity resolveExtraMarkedTarget(ServerPlayer player) {
        UUID targetId = extraMarkedTargets.get(player.m_20148_());
        if (targetId == null) {
            return null;
        }
        Entity entity = player.m_284548_().m_8791_(targetId);
        return entity instanceof LivingEntity living ? living : null;
    }

    /**
     * Removes the f_19619_ effect from the primary mark if it still resolves, then drops the id;
     * with scheduleNextMark the next attempt is set MARK_INTERVAL_TICKS (120) ticks ahead.
     */
    private static void clearPrimaryMark(ServerPlayer player, boolean scheduleNextMark) {
        UUID playerId = player.m_20148_();
        LivingEntity marked = resolveMarkedTarget(player);
        if (marked != null) {
            marked.m_21195_(MobEffects.f_19619_);
        }
        markedTargets.remove(playerId);
        if (scheduleNextMark) {
            nextMarkAttempt.put(playerId, player.m_284548_().m_46467_() + MARK_INTERVAL_TICKS);
        }
    }

    private static void clearExtraMark(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        LivingEntity marked = resolveExtraMarkedTarget(player);
        if (marked != null) {
            marked.m_21195_(MobEffects.f_19619_);
        }
        extraMarkedTargets.remove(playerId);
    }

    /**
     * Full clear: both marks, stalk stage and progress zeroed, and the standard mark cooldown
     * started.
     */
    private static void clearMark(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        clearPrimaryMark(player, false);
        clearExtraMark(player);
        stalkStage.put(playerId, 0);
        stalkProgress.put(playerId, 0);
        nextMarkAttempt.put(playerId, player.m_284548_().m_46467_() + MARK_INTERVAL_TICKS);
    }

    /**
     * Makes target the sole mark. The old primary loses its effect unless it is the same entity,
     * the extra id is dropped, stalk resets to zero, and any cooldown is lifted. A mob already
     * targeting the player is made to drop it when it stands beyond the suppression range, unless
     * BloodsenseServer bypasses suppression.
     */
    private static void setMark(ServerPlayer player, LivingEntity target) {
        UUID playerId = player.m_20148_();
        LivingEntity previous = resolveMarkedTarget(player);
        if (previous != null && previous != target) {
            previous.m_21195_(MobEffects.f_19619_);
        }
        markedTargets.put(playerId, target.m_20148_());
        extraMarkedTargets.remove(playerId);
        stalkStage.put(playerId, 0);
        stalkProgress.put(playerId, 0);
        nextMarkAttempt.remove(playerId);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, GLOW_REFRESH_TICKS, 0, false, false, false));
        if (target instanceof Mob mob) {
            // Both distance sides are squared: with a range of 10, the mob drops the player only
            // when m_20280_ exceeds 100.
            if (!BloodsenseServer.bypassesMarkAggroSuppression(player, target)
                    && mob.m_5448_() == player
                    && mob.m_20280_(player) > getAggroSuppressionRange(player, target) * getAggroSuppressionRange(player, target)) {
                mob.m_6710_(null);
            }
        }
    }

    /**
     * Same as setMark, but it stores the second slot and leaves the primary mark and the stalk
     * state untouched.
     */
    private static void setExtraMarkInternal(ServerPlayer player, LivingEntity target) {
        UUID playerId = player.m_20148_();
        LivingEntity previous = resolveExtraMarkedTarget(player);
        if (previous != null && previous != target) {
            previous.m_21195_(MobEffects.f_19619_);
        }
        extraMarkedTargets.put(playerId, target.m_20148_());
        nextMarkAttempt.remove(playerId);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, GLOW_REFRESH_TICKS, 0, false, false, false));
        if (target instanceof Mob mob) {
            if (!BloodsenseServer.bypassesMarkAggroSuppression(player, target)
                    && mob.m_5448_() == player
                    && mob.m_20280_(player) > getAggroSuppressionRange(player, target) * getAggroSuppressionRange(player, target)) {
                mob.m_6710_(null);
            }
        }
    }

    /**
     * Automatic pick between MARK_MIN_DISTANCE and MARK_MAX_DISTANCE, with no look cone and no
     * exclusions.
     */
    private static LivingEntity chooseMark(ServerPlayer player) {
        return chooseWeightedMark(player, MARK_MIN_DISTANCE, MARK_MAX_DISTANCE, null, null, java.util.Set.of());
    }

    /**
     * Full MARK_INTERVAL_TICKS cooldown, used when all marks are lost.
     */
    private static void startManualMarkCooldown(ServerPlayer player) {
        if (player == null) {
            return;
        }
        nextMarkAttempt.put(player.m_20148_(), player.m_284548_().m_46467_() + MARK_INTERVAL_TICKS);
    }

    /**
     * Shorter MANUAL_REMARK_COOLDOWN_TICKS (60) cooldown applied after a successful manual
     * retarget.
     */
    private static void startManualRemarkCooldown(ServerPlayer player) {
        if (player == null) {
            return;
        }
        nextMarkAttempt.put(player.m_20148_(), player.m_284548_().m_46467_() + MANUAL_REMARK_COOLDOWN_TICKS);
    }

    /**
     * Manual retarget entry point. During cooldown it only resyncs, so the client sees the
     * remaining ticks. Otherwise it picks a mark and either adds it as an extra or replaces all
     * marks, then starts the 60-tick cooldown and syncs.
     */
    public static void tryStartRetarget(ServerPlayer player) {
        if (player == null || !isHunter(player)) {
            return;
        }
        UUID playerId = player.m_20148_();
        long now = player.m_284548_().m_46467_();
        long cooldownUntil = nextMarkAttempt.getOrDefault(playerId, 0L);
        if (now < cooldownUntil) {
            MarkBuildState state = computeBuildState(player);
            sync(player, state.hasAnyMark, state.canBuild, state.anyAggroed);
            return;
        }

        // A copy of the current ids, used both as the exclusion set for the search and as the
        // count for the additive cap.
        java.util.Set<UUID> currentMarks = new java.util.LinkedHashSet<>(getMarkedTargetIds(player));
        boolean additive = ChosenPreyServer.retargetAddsExtraMark(player);
        // An additive retarget with two marks already held returns silently, without a message or
        // a sync.
        if (additive && currentMarks.size() >= 2) {
            return;
        }

        // ChosenPreyServer can drop the 12-block minimum, allowing marks from 0 to 30 blocks.
        double minRange = ChosenPreyServer.retargetIgnoresMinRange(player) ? 0.0D : RETARGET_MIN_DISTANCE;
        LivingEntity chosen = chooseWeightedMark(player, minRange, RETARGET_MAX_DISTANCE, player.m_20154_().m_82541_(), RETARGET_LOOK_DOT, currentMarks);
        // The first search keeps only targets within the 60° look cone; if none qualify, the
        // second search ignores facing.
        if (chosen == null) {
            chosen = chooseWeightedMark(player, minRange, RETARGET_MAX_DISTANCE, null, null, currentMarks);
        }
        if (chosen == null) {
            player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Mark failed: no valid target found."), true);
            return;
        }
        if (additive) {
            setExtraMark(player, chosen);
        } else {
            // SurvivorServer is told how many marks are about to be replaced before
            // replaceAllMarks drops them.
            SurvivorServer.suppressNextMarkLoss(player, currentMarks.size());
            replaceAllMarks(player, chosen);
        }
        startManualRemarkCooldown(player);
        MarkBuildState state = computeBuildState(player);
        sync(player, state.hasAnyMark, state.canBuild, state.anyAggroed);
    }

    /**
     * Picks one entity at random, weighted toward closer targets. Candidates pass
     * isValidMarkCandidate, the distance window, the exclusion set and, when both look arguments
     * are non-null, a dot-product cone test between the normalized look vector and the eye-to-eye
     * direction.
     */
    public static LivingEntity chooseWeightedMark(ServerPlayer player, double minDistance, double maxDistance, Vec3 lookDirection, Double minDotProduct, java.util.Set<UUID> excludedIds) {
        // The box always spans MARK_MAX_DISTANCE horizontally and 16 vertically; the narrower
        // window is applied per entity below.
        AABB searchBox = player.m_20191_().m_82377_(MARK_MAX_DISTANCE, 16.0D, MARK_MAX_DISTANCE);
        double totalWeight = 0.0D;
        Map<LivingEntity, Double> weighted = new HashMap<>();
        for (LivingEntity entity : player.m_284548_().m_6443_(LivingEntity.class, searchBox, living -> isValidMarkCandidate(player, living))) {
            double distance = Math.sqrt(player.m_20280_(entity));
            if (distance < minDistance || distance > maxDistance) {
                continue;
            }
            if (excludedIds != null && excludedIds.contains(entity.m_20148_())) {
                continue;
            }
            if (lookDirection != null && minDotProduct != null) {
                Vec3 toTarget = entity.m_146892_().m_82546_(player.m_146892_()).m_82541_();
                if (lookDirection.m_82541_().m_82526_(toTarget) < minDotProduct) {
                    continue;
                }
            }
            // Weight is the square of (48 - distance + 1): a target at 16 blocks scores 33² =
            // 1089, one at 47 blocks scores 2² = 4, so close targets dominate. The 0.25 floor
            // keeps every weight positive.
            double closeness = Math.max(0.25D, MARK_MAX_DISTANCE - distance + 1.0D);
            double weight = closeness * closeness;
            weighted.put(entity, weight);
            totalWeight += weight;
        }
        if (weighted.isEmpty()) {
            return null;
        }
        // The roll is m_188500_ scaled by the total weight, and weights are subtracted until it
        // reaches zero or below. With weights 1089 and 4 and a scaled roll of 1090, the first
        // entry leaves 1 and the second brings it to -3.
        double roll = player.m_217043_().m_188500_() * totalWeight;
        for (Map.Entry<LivingEntity, Double> entry : weighted.entrySet()) {
            roll -= entry.getValue();
            if (roll <= 0.0D) {
                return entry.getKey();
            }
        }
        // If the subtractions never reach zero, the first entry in HashMap iteration order is
        // returned.
        return weighted.keySet().iterator().next();
    }

    private static void sync(ServerPlayer player) {
        sync(player, false, false, false);
    }

    public static int getPredation(ServerPlayer player) {
        if (player == null) {
            return 0;
        }
        return Math.max(0, predation.getOrDefault(player.m_20148_(), 0));
    }

    public static int getStalkStage(ServerPlayer player) {
        if (player == null) {
            return 0;
        }
        return Math.max(0, Math.min(MAX_STALK_STAGE, stalkStage.getOrDefault(player.m_20148_(), 0)));
    }

    public static int getPredationScale(ServerPlayer player) {
        return getPredationScale(getPredation(player));
    }

    /**
     * Maps predation into six bands: 0–9 gives 0, 10–19 gives 1, and so on up to 40–49 giving 4;
     * exactly 50 gives 5.
     */
    public static int getPredationScale(int predationAmount) {
        int clamped = Math.max(0, Math.min(MAX_PREDATION, predationAmount));
        if (clamped >= MAX_PREDATION) {
            return 5;
        }
        return clamped / 10;
    }

    public static int getActiveSkillPredationCost(ServerPlayer player) {
        return getActiveSkillPredationCostForScale(getPredationScale(player));
    }

    /**
     * Cost per band is 6, 8, 10, 12, 14, then 20 at the top band; out-of-range scales are clamped
     * to 0..5 first.
     */
    public static int getActiveSkillPredationCostForScale(int predationScale) {
        return switch (Math.max(0, Math.min(5, predationScale))) {
            case 0 -> 6;
            case 1 -> 8;
            case 2 -> 10;
            case 3 -> 12;
            case 4 -> 14;
            default -> 20;
        };
    }

    /**
     * Returns the primary mark only if it passes the keep test, so callers never receive a stale
     * or far-away entity.
     */
    public static LivingEntity getMarkedTarget(ServerPlayer player) {
        if (player == null) {
            return null;
        }
        LivingEntity marked = resolveMarkedTarget(player);
        return isValidMarkedTarget(player, marked) ? marked : null;
    }

    /**
     * Insertion-ordered set, primary first, holding only marks that currently pass
     * isValidMarkedTarget; several methods use its size and contents as the authoritative mark
     * list.
     */
    public static java.util.Set<UUID> getMarkedTargetIds(ServerPlayer player) {
        java.util.Set<UUID> ids = new java.util.LinkedHashSet<>();
        LivingEntity primary = getMarkedTarget(player);
        if (primary != null) {
            ids.add(primary.m_20148_());
        }
        LivingEntity extra = player == null ? null : resolveExtraMarkedTarget(player);
        if (player != null && isValidMarkedTarget(player, extra)) {
            ids.add(extra.m_20148_());
        }
        return ids;
    }

    public static java.util.Set<LivingEntity> getMarkedTargets(ServerPlayer player) {
        java.util.Set<LivingEntity> marked = new java.util.LinkedHashSet<>();
        if (player == null) {
            return marked;
        }
        LivingEntity primary = getMarkedTarget(player);
        if (primary != null) {
            marked.add(primary);
        }
        LivingEntity extra = resolveExtraMarkedTarget(player);
        if (isValidMarkedTarget(player, extra)) {
            marked.add(extra);
        }
        return marked;
    }

    public static boolean hasAnyMark(ServerPlayer player) {
        return player != null && !getMarkedTargetIds(player).isEmpty();
    }

    /**
     * True only while no valid mark exists and a cooldown is still running.
     */
    public static boolean isSearchingForMark(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        if (hasAnyMark(player)) {
            return false;
        }
        Long nextAttempt = nextMarkAttempt.get(player.m_20148_());
        return nextAttempt != null && nextAttempt > player.m_284548_().m_46467_();
    }

    public static boolean isMarkedTarget(ServerPlayer player, LivingEntity entity) {
        return player != null && entity != null && getMarkedTargetIds(player).contains(entity.m_20148_());
    }

    /**
     * Replaces every mark, then tells ChosenPreyServer the resulting id set so its skill marks
     * match.
     */
    public static void replaceAllMarks(ServerPlayer player, LivingEntity target) {
        if (player == null || target == null) {
            return;
        }
        setMark(player, target);
        ChosenPreyServer.reconcileSkillMarks(player, getMarkedTargetIds(player));
    }

    /**
     * Adds or replaces the second mark, then reconciles ChosenPreyServer with the updated ids.
     */
    public static void setExtraMark(ServerPlayer player, LivingEntity target) {
        if (player == null || target == null) {
            return;
        }
        setExtraMarkInternal(player, target);
        ChosenPreyServer.reconcileSkillMarks(player, getMarkedTargetIds(player));
    }

    /**
     * Clears all marks, notifies ChosenPreyServer and SurvivorServer with the now-empty id set,
     * and syncs.
     */
    public static void clearMarksAndStartCooldown(ServerPlayer player) {
        if (player == null) {
            return;
        }
        clearMark(player);
        ChosenPreyServer.reconcileSkillMarks(player, getMarkedTargetIds(player));
        SurvivorServer.onMarksChanged(player, getMarkedTargetIds(player));
        MarkBuildState state = computeBuildState(player);
        sync(player, state.hasAnyMark, state.canBuild, state.anyAggroed);
    }

    private static double getAggroSuppressionRange(ServerPlayer player, LivingEntity target) {
        return ChosenPreyServer.getAggroSuppressionRange(player, target);
    }

    /**
     * ConcussTrapServer may grant a free cast; in that case no predation is spent.
     */
    public static void consumePredationOnActiveSkill(ServerPlayer player) {
        if (ConcussTrapServer.tryUseFreeCast(player)) {
            return;
        }
        consumePredation(player, getActiveSkillPredationCost(player));
    }

    /**
     * Subtracts and floors at zero, so spending 20 from 12 leaves 0. If nothing changed, no sync
     * is sent.
     */
    public static void consumePredation(ServerPlayer player, int amount) {
        if (player == null || amount <= 0 || !isHunter(player)) {
            return;
        }
        UUID playerId = player.m_20148_();
        int current = Math.max(0, predation.getOrDefault(playerId, 0));
        int updated = Math.max(0, current - amount);
        if (updated == current) {
            return;
        }
        predation.put(playerId, updated);
        MarkBuildState state = computeBuildState(player);
        sync(player, state.hasAnyMark, state.canBuild, state.anyAggroed);
    }

    /**
     * Returns the stage that was held before zeroing, for callers that scale an effect by it.
     * Nothing happens when both stage and progress are already zero.
     */
    public static int consumeAllStalk(ServerPlayer player) {
        if (player == null) {
            return 0;
        }
        UUID playerId = player.m_20148_();
        int current = getStalkStage(player);
        // If the stage is 0 but progress is non-zero, progress is still cleared and synced, and 0
        // is returned.
        if (current == 0 && stalkProgress.getOrDefault(playerId, 0) == 0) {
            return 0;
        }
        stalkStage.put(playerId, 0);
        stalkProgress.put(playerId, 0);
        MarkBuildState state = computeBuildState(player);
        sync(player, state.hasAnyMark, state.canBuild, state.anyAggroed);
        return current;
    }

    /**
     * Clamps to 0..MAX_STALK_STAGE and restarts progress, so a stage of 7 becomes 3.
     */
    public static void setStalkStage(ServerPlayer player, int stage) {
        if (player == null) {
            return;
        }
        UUID playerId = player.m_20148_();
        int clamped = Math.max(0, Math.min(MAX_STALK_STAGE, stage));
        stalkStage.put(playerId, clamped);
        stalkProgress.put(playerId, 0);
        MarkBuildState state = computeBuildState(player);
        sync(player, state.hasAnyMark, state.canBuild, state.anyAggroed);
    }

    /**
     * Adds predation capped at MAX_PREDATION. A pending SurvivorServer suppression consumes this
     * whole grant, and a gain that hits the cap with no change sends nothing.
     */
    public static void grantPredation(ServerPlayer player, int amount) {
        if (player == null || amount <= 0 || !isHunter(player)) {
            return;
        }
        if (SurvivorServer.consumePredationGainSuppression(player)) {
            return;
        }
        UUID playerId = player.m_20148_();
        int currentPredation = predation.getOrDefault(playerId, 0);
        int updatedPredation = Math.min(MAX_PREDATION, currentPredation + amount);
        if (updatedPredation == currentPredation) {
            return;
        }
        predation.put(playerId, updatedPredation);
        // ConcussTrapServer receives the old and new bands; for example, 8 + 4 = 12 moves from
        // band 0 to band 1.
        ConcussTrapServer.onPredationThresholdCrossed(player, getPredationScale(currentPredation), getPredationScale(updatedPredation));
        MarkBuildState state = computeBuildState(player);
        sync(player, state.hasAnyMark, state.canBuild, state.anyAggroed);
    }

    /**
     * Recomputes the sync flags from the current marks: any valid mark, any mark whose m_5448_
     * equals the player, and whether an unaware mark is within STALK_RANGE for stalk building.
     */
    private static MarkBuildState computeBuildState(ServerPlayer player) {
        boolean hasAnyMark = false;
        boolean canBuild = false;
        boolean anyAggroed = false;
        for (UUID markId : getMarkedTargetIds(player)) {
            Entity entity = player.m_284548_().m_8791_(markId);
            if (!(entity instanceof LivingEntity living) || !isValidMarkedTarget(player, living)) {
                continue;
            }
            hasAnyMark = true;
            boolean aggroed = living instanceof Mob mob && mob.m_5448_() == player;
            anyAggroed |= aggroed;
            // A mark that targets the player never enables building, even when it is close.
            if (!aggroed && player.m_20280_(living) <= STALK_RANGE * STALK_RANGE) {
                canBuild = true;
            }
        }
        return new MarkBuildState(hasAnyMark, canBuild, anyAggroed);
    }

    /**
     * Sends a full snapshot. Predation, stage and progress are clamped to their ranges, and the
     * remaining cooldown is the stored attempt time minus the current time, floored at 0.
     */
    private static void sync(ServerPlayer player, boolean hasMark, boolean canBuildStalk, boolean targetAggroed) {
        int nextMarkTicks = 0;
        Long nextAttempt = nextMarkAttempt.get(player.m_20148_());
        if (nextAttempt != null) {
            nextMarkTicks = (int) Math.max(0L, nextAttempt - player.m_284548_().m_46467_());
        }
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncHunterPassiveStateS2C(
                        hasMark,
                        nextMarkTicks,
                        Math.max(0, predation.getOrDefault(player.m_20148_(), 0)),
                        Math.max(0, Math.min(MAX_STALK_STAGE, stalkStage.getOrDefault(player.m_20148_(), 0))),
                        Math.max(0, Math.min(STALK_STAGE_TICKS, stalkProgress.getOrDefault(player.m_20148_(), 0))),
                        canBuildStalk,
                        targetAggroed
                ),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
        // Recording the send time lets the tick handler skip redundant packets for up to
        // SYNC_INTERVAL_TICKS.
        lastSyncTick.put(player.m_20148_(), player.m_284548_().m_46467_());
    }

    /**
     * Wipes every map entry for the player, removes effects from any resolvable marks, and empties
     * ChosenPreyServer's skill marks.
     */
    public static void reset(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        clearPrimaryMark(player, false);
        clearExtraMark(player);
        nextMarkAttempt.remove(playerId);
        predation.remove(playerId);
        stalkStage.remove(playerId);
        stalkProgress.remove(playerId);
        lastSyncTick.remove(playerId);
        ChosenPreyServer.reconcileSkillMarks(player, java.util.Set.of());
        // Sent directly rather than through sync, so lastSyncTick stays removed and the client
        // gets all-zero values.
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncHunterPassiveStateS2C(false, 0, 0, 0, 0, false, false),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    /**
     * Runs once per server tick in the END phase, for each online player.
     */
    @SubscribeEvent
    public static void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = event.getServer();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            UUID playerId = player.m_20148_();
            // Players who are no longer hunters are reset once; hasState keeps this from repeating
            // every tick.
            if (!isHunter(player)) {
                if (hasState(playerId)) {
                    reset(player);
                }
                continue;
            }

            long now = player.m_284548_().m_46467_();
            // Makes sure a predation entry exists, starting at 0 for new hunters.
            predation.putIfAbsent(playerId, Math.max(0, predation.getOrDefault(playerId, 0)));
            boolean changed = false;
            boolean hasMark = false;
            boolean canBuild = false;
            boolean aggroed = false;
            // Based on resolution only, so a mark that exists but has become invalid still counts
            // as previously held when deciding to start the cooldown below.
            boolean hadAnyMark = resolveMarkedTarget(player) != null || resolveExtraMarkedTarget(player) != null;
            LivingEntity marked = resolveMarkedTarget(player);
            LivingEntity extraMarked = resolveExtraMarkedTarget(player);
            if (marked != null && !isValidMarkedTarget(player, marked)) {
                // When the mark fails the m_6084_ check and m_21232_ is the player, SurvivorServer
                // gets a pending mark-loss override of 1 for that id before the mark is cleared.
                if (!marked.m_6084_() && marked.m_21232_() == player) {
                    SurvivorServer.setPendingMarkLossOverride(player, marked.m_20148_(), 1);
                }
                clearPrimaryMark(player, false);
                marked = null;
                changed = true;
            }
            // The extra mark is also dropped when it duplicates the primary, so the two slots
            // never hold the same id after this step.
            if (extraMarked != null && (!isValidMarkedTarget(player, extraMarked) || (marked != null && extraMarked.m_20148_().equals(marked.m_20148_())))) {
                if (!extraMarked.m_6084_() && extraMarked.m_21232_() == player) {
                    SurvivorServer.setPendingMarkLossOverride(player, extraMarked.m_20148_(), 1);
                }
                clearExtraMark(player);
                extraMarked = null;
                changed = true;
            }
            // With the primary gone, the surviving extra becomes primary, keeping the primary slot
            // filled whenever any mark exists.
            if (marked == null && extraMarked != null) {
                markedTargets.put(playerId, extraMarked.m_20148_());
                extraMarkedTargets.remove(playerId);
                marked = extraMarked;
                extraMarked = null;
                changed = true;
            }
            // Losing every mark this tick starts the full 120-tick cooldown.
            if (marked == null && extraMarked == null && hadAnyMark) {
                startManualMarkCooldown(player);
                changed = true;
            }

            for (UUID markId : getMarkedTargetIds(player)) {
                Entity entity = player.m_284548_().m_8791_(markId);
                if (!(entity instanceof LivingEntity living) || !isValidMarkedTarget(player, living)) {
                    continue;
                }
                hasMark = true;
                // The effect is reapplied each tick with a 30-tick duration, so it is refreshed
                // for as long as the mark stays valid.
                living.m_7292_(new MobEffectInstance(MobEffects.f_19619_, GLOW_REFRESH_TICKS, 0, false, false, false));
                ChosenPreyServer.refreshMarkBonuses(player, living);
                if (living instanceof Mob mob) {
                    double suppressionRange = getAggroSuppressionRange(player, living);
                    // Each tick also enforces aggro suppression on marks already targeting the
                    // player, in addition to the change-target event.
                    if (!BloodsenseServer.bypassesMarkAggroSuppression(player, living)
                            && mob.m_5448_() == player
                            && mob.m_20280_(player) > suppressionRange * suppressionRange) {
                        mob.m_6710_(null);
                        changed = true;
                    }
                    if (mob.m_5448_() == player) {
                        aggroed = true;
                    }
                }
                // Far marks and marks targeting the player are skipped, so building needs at least
                // one unaware mark within 16 blocks.
                if (player.m_20280_(living) > STALK_RANGE * STALK_RANGE
                        || (living instanceof Mob mob && mob.m_5448_() == player)) {
                    continue;
                }
                canBuild = true;
            }

            if (hasMark && canBuild) {
                // Progress per tick comes from SmokescreenServer. At 80 or more it wraps to 0 and
                // the stage rises; at stage 3 it keeps wrapping without raising the stage.
                int progress = stalkProgress.getOrDefault(playerId, 0) + SmokescreenServer.getStalkBuildProgressPerTick(player, now);
                int stage = stalkStage.getOrDefault(playerId, 0);
                if (progress >= STALK_STAGE_TICKS) {
                    progress = 0;
                    if (stage < MAX_STALK_STAGE) {
                        stalkStage.put(playerId, stage + 1);
                        changed = true;
                    }
                }
                stalkProgress.put(playerId, progress);
            } else if (!hasMark) {
                if (stalkStage.getOrDefault(playerId, 0) != 0) {
                    stalkStage.put(playerId, 0);
                    changed = true;
                }
                if (stalkProgress.getOrDefault(playerId, 0) != 0) {
                    stalkProgress.put(playerId, 0);
                    changed = true;
                }
            }

            // Both services are told the current mark ids every tick, whether or not anything
            // changed.
            ChosenPreyServer.reconcileSkillMarks(player, getMarkedTargetIds(player));
            SurvivorServer.onMarksChanged(player, getMarkedTargetIds(player));
            Long lastSync = lastSyncTick.get(playerId);
            // A packet is sent on any change, on the first tick, or every 10 ticks otherwise.
            if (changed || lastSync == null || now - lastSync >= SYNC_INTERVAL_TICKS) {
                sync(player, hasMark, canBuild, aggroed);
            }
        }
    }

    /**
     * Cancels a marked mob's new target when that target is the hunter and the mob is farther than
     * the suppression range, unless BloodsenseServer allows the aggro.
     */
    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !(event.getNewTarget() instanceof ServerPlayer player)) {
            return;
        }
        if (!isHunter(player) || !isMarkedTarget(player, mob)) {
            return;
        }
        if (BloodsenseServer.bypassesMarkAggroSuppression(player, mob)) {
            return;
        }
        double suppressionRange = getAggroSuppressionRange(player, mob);
        if (mob.m_20280_(player) > suppressionRange * suppressionRange) {
            event.setNewTarget(null);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // A hunter taking damage loses one stalk stage and all progress; this sync reports only
        // the primary mark.
        if (event.getEntity() instanceof ServerPlayer player && isHunter(player)) {
            UUID playerId = player.m_20148_();
            int stage = stalkStage.getOrDefault(playerId, 0);
            if (stage > 0) {
                stalkStage.put(playerId, stage - 1);
            }
            if (stalkProgress.getOrDefault(playerId, 0) != 0) {
                stalkProgress.put(playerId, 0);
            }
            sync(player, resolveMarkedTarget(player) != null, false, false);
        }

        // m_7639_ of the damage source is read as the attacking hunter; a hunter who hurts
        // themselves runs both blocks.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player) || !isHunter(player)) {
            return;
        }
        UUID playerId = player.m_20148_();
        boolean hasMark = hasAnyMark(player);
        int stage = stalkStage.getOrDefault(playerId, 0);
        LivingEntity living = event.getEntity();
        if (isMarkedTarget(player, living)) {
            // The addition binds before the shift, so the gain is 2^(stage + 1): stage 0 gives 2,
            // stage 3 gives 16.
            int gain = 1 << Math.max(0, Math.min(MAX_STALK_STAGE, stage)) + 1;
            grantPredation(player, gain);
        }
        // Any hit by the hunter spends the whole stalk stage and its progress, whether or not the
        // victim was marked.
        if (stage != 0) {
            stalkStage.put(playerId, 0);
        }
        if (stalkProgress.getOrDefault(playerId, 0) != 0) {
            stalkProgress.put(playerId, 0);
        }
        MarkBuildState state = computeBuildState(player);
        sync(player, hasMark, false, state.anyAggroed);
    }

    /**
     * Immutable triple of flags that computeBuildState returns for sync.
     */
    private static final class MarkBuildState {
        private final boolean hasAnyMark;
        private final boolean canBuild;
        private final boolean anyAggroed;

        private MarkBuildState(boolean hasAnyMark, boolean canBuild, boolean anyAggroed) {
            this.hasAnyMark = hasAnyMark;
            this.canBuild = canBuild;
            this.anyAggroed = anyAggroed;
        }
    }
}
