/*
 * Tracks a per-player Thrill counter from 0 to 15 for a hunter ability and mirrors it to the
 * client after each change. Unlocking costs 40 levels once the other hunter skills are unlocked.
 * Activating with at least one mark starts a 200-tick active window, or a 200-tick predator window
 * at full Thrill, which also resets Thrill to 0. Forge events drive the rest: hurt events pick a
 * victim or end predator mode, deaths reward killing the victim, and the player tick expires
 * windows and refreshes effects. Other code reports mark changes, which drain Thrill subject to
 * suppression counts and per-mark overrides. Static queries let other skills scale at Thrill 5, 10
 * and 15, and all state sits in static maps keyed by player UUID until reset.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncSurvivorStateS2C;
import com.telmerex.common.ClassData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber
public final class SurvivorServer {

    /**
     * Flag key stored inside the "PlayerPersisted" compound, read by isUnlocked and set by
     * tryUnlock.
     */
    private static final String NBT_UNLOCK = "CE_Orig_SurvivorUnlocked";

    private static final String EXTRA_ID = "ORIG_SURVIVOR";
    /**
     * Deducted once, at the moment tryUnlock succeeds.
     */
    private static final int COST_LEVELS = 40;

    /**
     * Cap for addThrill; reaching it makes the next activation start predator mode instead of the
     * active window.
     */
    private static final int MAX_THRILL = 15;
    private static final int ACTIVE_TICKS = 200;
    private static final int PREDATOR_TICKS = 200;
    private static final int PREDATOR_RANGE = 30;

    private static final int VICTIM_KILL_THRILL = 3;
    private static final int MARK_KILL_LOSS_THRILL = 1;
    private static final int MARK_LOSS_THRILL = 2;
    /**
     * After a successful reduction, every further reduction within the next 60 ticks is dropped,
     * not queued.
     */
    private static final int REDUCTION_COOLDOWN_TICKS = 60;
    private static final double MARK_DISTANCE_LOSS_RANGE = 64;

    private SurvivorServer() {}

    /**
     * Window fields hold absolute level ticks, with 0 meaning not running. victimId is set by the
     * first hit on a marked target during the active window.
     */
    private static final class ThrillState {
        private int thrill;
        private long activeUntil;
        private long predatorUntil;
        private long reductionLockedUntil;
        private UUID victimId;
        /**
         * Marks seen at the previous onMarksChanged call, diffed against the new set to detect
         * lost marks.
         */
        private final Set<UUID> lastKnownMarks = new HashSet<>();
    }

    /**
     * Entries are created lazily by getOrCreateState (activation, sync, addThrill), so queries
     * treat a missing entry as Thrill 0 with no windows.
     */
    private static final Map<UUID, ThrillState> states = new HashMap<>();

    /**
     * Count of pending suppressions per player; the entry is removed when it drops to zero.
     */
    private static final Map<UUID, Integer> pendingPredationSuppressions = new HashMap<>();

    /**
     * How many upcoming lost marks to skip without Thrill loss, carried across onMarksChanged
     * calls.
     */
    private static final Map<UUID, Integer> suppressedMarkLosses = new HashMap<>();

    /**
     * Per player and per mark, the Thrill loss to charge instead of MARK_LOSS_THRILL when that
     * mark disappears; each value is used once.
     */
    private static final Map<UUID, Map<UUID, Integer>> pendingMarkLossOverrides = new HashMap<>();

    // -------------------------------------------------------------------------
    // Unlock helpers
    // -------------------------------------------------------------------------

    public static boolean isUnlocked(ServerPlayer sp) {
        CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
        return tag.m_128471_(NBT_UNLOCK);
    }

    public static boolean allOtherHunterSkillsUnlocked(ServerPlayer sp) {
        return SnareServer.isUnlocked(sp)
            && ConcussTrapServer.isUnlocked(sp)
            && WitheringServer.isUnlocked(sp)
            && BloodsenseServer.isUnlocked(sp)
            && SmokescreenServer.isUnlocked(sp)
            && HuntingGroundServer.isUnlocked(sp)
            && ChosenPreyServer.isUnlocked(sp);
    }

    /**
     * Guards run in order (null or already unlocked, prerequisites, then level cost), so nothing
     * is deducted unless the unlock succeeds.
     */
    public static void tryUnlock(ServerPlayer sp) {
        if (sp == null || isUnlocked(sp)) return;
        if (!allOtherHunterSkillsUnlocked(sp)) return;
        if (sp.f_36078_ < COST_LEVELS) return;
        sp.m_6749_(-COST_LEVELS);
        // Writing the compound back under the same key keeps the flag stored whether or not the
        // fetched compound was already attached.
        CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
        tag.m_128379_(NBT_UNLOCK, true);
        sp.getPersistentData().m_128365_("PlayerPersisted", tag);
    }

    // -------------------------------------------------------------------------
    // Activation
    // -------------------------------------------------------------------------

    public static void tryActivate(ServerPlayer sp) {
        // Requires unlock, an equipped slot and a raw class of "HUNTER" in any letter case;
        // otherwise nothing happens, not even a sync.
        if (sp == null || !isUnlocked(sp) || !isEquipped(sp)) return;
        if (!"HUNTER".equalsIgnoreCase(ClassData.getRaw(sp))) return;
        // Without any mark, no window starts; the client is only resynced.
        if (!HunterPassiveServer.hasAnyMark(sp)) {
            sync(sp);
            return;
        }

        ThrillState state = getOrCreateState(sp);
        long now = sp.m_284548_().m_46467_();
        // While either window runs, a repeat activation changes nothing and only resyncs.
        if (isActive(sp)) {
            // already running; only resync
        } else if (isPredatorMode(sp)) {
            // already running; only resync
        } else {

            // Starting a new window first consumes predation through the passive and drops any
            // leftover victim.
            HunterPassiveServer.consumePredationOnActiveSkill(sp);
            clearVictim(state);

            // Example: Thrill 15 at tick 1000 gives Thrill 0 and predatorUntil 1200; the effect
            // itself is applied each tick by tickState.
            if (state.thrill >= MAX_THRILL) {

                state.thrill = 0;
                state.activeUntil = 0L;
                state.predatorUntil = now + PREDATOR_TICKS;
            } else {

                // Example: Thrill 7 at tick 1000 keeps Thrill 7, sets activeUntil 1200 and applies
                // the 200-tick amplifier-2 effect at once.
                state.predatorUntil = 0L;
                state.activeUntil = now + ACTIVE_TICKS;
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19596_, ACTIVE_TICKS, 2, false, false, true));
            }
        }
        sync(sp);
    }

    public static boolean isEquipped(ServerPlayer sp) {
        CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
        // Slot values 1 to 3 count as equipped; 0 or any other value does not.
        int slot = tag.m_128451_("CCX_SLOT_ORIG_SURVIVOR");
        return slot >= 1 && slot <= 3;
    }

    public static boolean isThrillEquipped(ServerPlayer sp) {
        return sp != null && isUnlocked(sp) && isEquipped(sp);
    }

    public static int getThrill(ServerPlayer sp) {
        ThrillState state = getState(sp);
        return state == null ? 0 : state.thrill;
    }

    public static boolean isActive(ServerPlayer sp) {
        ThrillState state = getState(sp);
        // Strict comparison, so the window is over on the exact tick stored in activeUntil.
        return state != null && state.activeUntil > sp.m_284548_().m_46467_();
    }

    public static boolean isPredatorMode(ServerPlayer sp) {
        ThrillState state = getState(sp);
        return state != null && state.predatorUntil > sp.m_284548_().m_46467_();
    }

    public static boolean hasVictim(ServerPlayer sp) {
        ThrillState state = getState(sp);
        return state != null && state.victimId != null;
    }

    public static UUID getVictimId(ServerPlayer sp) {
        ThrillState state = getState(sp);
        return state == null ? null : state.victimId;
    }

    /**
     * While a victim is set outside predator mode, every attack on anything other than the victim
     * is blocked; with no victim nothing is blocked.
     */
    public static boolean blocksAttack(ServerPlayer sp, Entity target) {
        if (sp == null || target == null) return false;
        if (isPredatorMode(sp)) return false;
        UUID victimId = getVictimId(sp);
        return victimId != null && !victimId.equals(target.m_20148_());
    }

    public static boolean ignoresFallDamage(ServerPlayer sp) {
        return sp != null && isPredatorMode(sp);
    }

    // -------------------------------------------------------------------------
    // Thrill → other skill scale hooks
    // -------------------------------------------------------------------------

    /** Treats skills as if at max scale (5) when Thrill is at 10 or higher. */
    public static int getEffectiveSkillScale(ServerPlayer sp, String skillId, int baseScale) {
        // At Thrill 10 or more every skill reads scale 5 whatever skillId is; below that,
        // baseScale passes through unchanged.
        if (sp == null) return baseScale;
        if (getThrill(sp) >= 10) return 5;
        return baseScale;
    }

    /** Smokescreen damages at Thrill 5+, regardless of scale. */
    public static boolean smokeDealsDamage(ServerPlayer sp, int scale) {
        return sp != null && getThrill(sp) >= 5;
    }

    /**
     * Needs full Thrill, the owner inside smoke, and at least one alive marked target within 16
     * blocks. Distance is compared squared (256), and the loop stops at the first match.
     */
    public static boolean shouldGrantInstantStalkFromSmoke(ServerPlayer sp, long now) {
        if (sp == null || getThrill(sp) < MAX_THRILL) return false;
        if (!SmokescreenServer.isOwnerInsideSmoke(sp, 0)) return false;
        double rangeSqr = 16.0D * 16.0D;
        for (java.util.UUID markId : HunterPassiveServer.getMarkedTargetIds(sp)) {
            net.minecraft.world.entity.Entity entity = sp.m_284548_().m_8791_(markId);
            if (entity instanceof net.minecraft.world.entity.LivingEntity living
                && living.m_6084_()
                && sp.m_20280_(living) <= rangeSqr) {
                return true;
            }
        }
        return false;
    }

    /** Chosen ignores min range at Thrill 15. */
    public static boolean chosenIgnoresMinRange(ServerPlayer sp) {
        return sp != null && getThrill(sp) >= MAX_THRILL;
    }

    /** Chosen scatters targets at Thrill 5+. */
    public static boolean chosenShouldScatterTargets(ServerPlayer sp) {
        return sp != null && getThrill(sp) >= 5;
    }

    /** Execute ignores aggro at Thrill 5+. */
    public static boolean executeIgnoresAggro(ServerPlayer sp) {
        return sp != null && getThrill(sp) >= 5;
    }

    /** Execute always uses its maximum Stalk bonus at Thrill 15. */
    public static boolean executeUsesMaxStalkBonus(ServerPlayer sp) {
        return sp != null && getThrill(sp) >= MAX_THRILL;
    }

    /** Hunt treats any entity as marked at Thrill 15. */
    public static boolean huntTreatsAnyEntityAsMarked(ServerPlayer sp) {
        return sp != null && getThrill(sp) >= MAX_THRILL;
    }

    /** Hunt refreshes its cooldown at Thrill 5+. */
    public static boolean shouldRefreshHuntCooldown(ServerPlayer sp) {
        return sp != null && getThrill(sp) >= 5;
    }

    /** Fuel treats every nearby entity as marked at Thrill 10+. */
    public static boolean fuelTreatsAnyNearbyTargetAsMarked(ServerPlayer sp) {
        return sp != null && getThrill(sp) >= 10;
    }

    /** Fuel grants 2 free casts per trigger at Thrill 15. */
    public static int getFuelFreeCastsPerTrigger(ServerPlayer sp) {
        return (sp != null && getThrill(sp) >= MAX_THRILL) ? 2 : 1;
    }

    /** Fuel has no cooldown on free casts at Thrill 5+. */
    public static boolean fuelFreeCastHasNoCooldown(ServerPlayer sp) {
        return sp != null && getThrill(sp) >= 5;
    }

    /**
     * Reads the counter without consuming it, unlike consumePredationGainSuppression.
     */
    public static boolean isSuppressingPredationGain(ServerPlayer sp) {
        return sp != null && pendingPredationSuppressions.getOrDefault(sp.m_20148_(), 0) > 0;
    }

    public static void beginSuppressPredationGain(ServerPlayer sp) {
        if (sp == null) return;
        pendingPredationSuppressions.merge(sp.m_20148_(), 1, Integer::sum);
    }

    /**
     * Example: a count of 2 becomes 1 and returns true; 1 removes the entry and returns true; 0
     * returns false.
     */
    public static boolean consumePredationGainSuppression(ServerPlayer sp) {
        if (sp == null) return false;
        UUID id = sp.m_20148_();
        int remaining = pendingPredationSuppressions.getOrDefault(id, 0);
        if (remaining <= 0) return false;
        if (remaining == 1) pendingPredationSuppressions.remove(id);
        else pendingPredationSuppressions.put(id, remaining - 1);
        return true;
    }

    /**
     * Returns a new list each call, empty outside predator mode. The radius is capped at
     * PREDATOR_RANGE, so a request of 50 searches 30 around the player's box and excludes the
     * player.
     */
    public static List<LivingEntity> getPredatorTargets(ServerPlayer sp, double range) {
        List<LivingEntity> targets = new ArrayList<>();
        if (sp == null || !isPredatorMode(sp)) return targets;
        double radius = Math.min(range, PREDATOR_RANGE);
        for (LivingEntity living : sp.m_284548_().m_6443_(
            LivingEntity.class,
            sp.m_20191_().m_82400_(radius),
            candidate -> candidate.m_6084_() && candidate != sp
        )) {
            targets.add(living);
        }
        return targets;
    }

    /**
     * Counts as marked if truly marked, or in predator mode within 30 blocks (squared distance 900
     * or less).
     */
    public static boolean entityBehavesAsMarked(ServerPlayer sp, LivingEntity target) {
        if (sp == null || target == null) return false;
        return HunterPassiveServer.isMarkedTarget(sp, target)
            || (isPredatorMode(sp) && sp.m_20280_(target) <= PREDATOR_RANGE * PREDATOR_RANGE);
    }

    // -------------------------------------------------------------------------
    // Mark-based hooks
    // -------------------------------------------------------------------------

    public static void onMarksChanged(ServerPlayer sp, Set<UUID> currentMarks) {
        if (sp == null) return;
        UUID playerId = sp.m_20148_();
        ThrillState state = getState(sp);
        // With no state, the call is ignored entirely, lastKnownMarks included, so losses are only
        // counted once state exists.
        if (state == null) return;

        // A null set is treated as empty, meaning every previously known mark is lost.
        Set<UUID> nextMarks = currentMarks == null ? Set.of() : currentMarks;
        int suppressedLossCount = Math.max(0, suppressedMarkLosses.getOrDefault(playerId, 0));
        int totalThrillLoss = 0;

        // Each lost mark first uses up one suppression, then a pending override, else costs 2.
        // Example: previous {A,B}, next {}, no suppressions, override A=1 gives a total loss of
        // 1+2=3.
        if (!state.lastKnownMarks.isEmpty()) {
            for (UUID previous : new HashSet<>(state.lastKnownMarks)) {
                if (nextMarks.contains(previous)) continue;
                if (suppressedLossCount > 0) {
                    suppressedLossCount--;
                    continue;
                }
                Integer overrideLoss = consumePendingMarkLossOverride(playerId, previous);
                totalThrillLoss += overrideLoss != null
                    ? Math.max(0, overrideLoss)
                    : MARK_LOSS_THRILL;
            }
        }

        // Unused suppressions carry over to the next call; at zero the entry is removed.
        if (suppressedLossCount > 0) {
            suppressedMarkLosses.put(playerId, suppressedLossCount);
        } else {
            suppressedMarkLosses.remove(playerId);
        }

        // A single reduceThrill call with the sum, so the 60-tick lock is hit once per call rather
        // than per mark.
        if (totalThrillLoss > 0) {
            reduceThrill(sp, totalThrillLoss);
        }

        // The snapshot is replaced only after losses are computed, since the diff needs the old
        // set.
        state.lastKnownMarks.clear();
        state.lastKnownMarks.addAll(nextMarks);
        // Outside predator mode, a victim that is no longer marked is dropped and the client
        // resynced.
        if (state.victimId != null && !nextMarks.contains(state.victimId) && !isPredatorMode(sp)) {
            clearVictim(state);
            sync(sp);
        }
    }

    public static void suppressNextMarkLoss(ServerPlayer sp, int count) {
        if (sp == null || count <= 0) return;
        UUID playerId = sp.m_20148_();
        // Adds to any existing count; a count of zero or less is ignored.
        suppressedMarkLosses.put(playerId, Math.max(0, suppressedMarkLosses.getOrDefault(playerId, 0)) + count);
    }

    public static void setPendingMarkLossOverride(ServerPlayer sp, UUID markId, int thrillLoss) {
        if (sp == null || markId == null || thrillLoss < 0) return;
        // Merging with min keeps the smaller loss if set twice; for example 1 then 0 stores 0.
        // Negative losses are rejected.
        pendingMarkLossOverrides
            .computeIfAbsent(sp.m_20148_(), ignored -> new HashMap<>())
            .merge(markId, thrillLoss, Math::min);
    }

    public static void syncState(ServerPlayer sp) {
        sync(sp);
    }

    private static ThrillState getState(ServerPlayer sp) {
        return sp == null ? null : states.get(sp.m_20148_());
    }

    private static ThrillState getOrCreateState(ServerPlayer sp) {
        return states.computeIfAbsent(sp.m_20148_(), ignored -> new ThrillState());
    }

    private static void sync(ServerPlayer sp) {
        if (sp == null) return;
        // Creates state if absent, so any sync starts tracking the player. Remaining ticks are
        // clamped at 0, and the victim is sent as an entity id, or -1 if it cannot be resolved in
        // the player's level.
        ThrillState state = getOrCreateState(sp);
        long now = sp.m_284548_().m_46467_();
        OriginalsNetwork.CHANNEL.sendTo(
            new SyncSurvivorStateS2C(
                state.thrill,
                (int) Math.max(0L, state.activeUntil - now),
                (int) Math.max(0L, state.predatorUntil - now),
                state.victimId == null ? -1 : resolveEntityId(sp.m_284548_(), state.victimId)
            ),
            sp.f_8906_.f_9742_,
            NetworkDirection.PLAY_TO_CLIENT
        );
    }

    private static int resolveEntityId(ServerLevel level, UUID entityId) {
        Entity entity = level.m_8791_(entityId);
        return entity == null ? -1 : entity.m_19879_();
    }
    /**
     * Prefers the dying entity's kill-credit entity when that is a server player, else the damage
     * source's entity; null if neither is one.
     */
    private static ServerPlayer resolveKillerPlayer(LivingDeathEvent event) {
        if (event == null) return null;
        LivingEntity living = event.getEntity();
        LivingEntity killCredit = living.m_21232_();
        if (killCredit instanceof ServerPlayer sp) return sp;
        Entity sourceEntity = event.getSource().m_7639_();
        return sourceEntity instanceof ServerPlayer sourcePlayer ? sourcePlayer : null;
    }

    private static void addThrill(ServerPlayer sp, int amount) {
        // Gains happen only while unlocked and equipped. Example: 14 + 3 clamps to 15, and an
        // unchanged value skips the sync.
        if (sp == null || amount <= 0 || !isThrillEquipped(sp)) return;
        ThrillState state = getOrCreateState(sp);
        int updated = Math.max(0, Math.min(MAX_THRILL, state.thrill + amount));
        if (updated == state.thrill) return;
        state.thrill = updated;
        sync(sp);
    }

    /**
     * Not gated on equipment. Example: Thrill 5 minus 2 at tick 100 gives 3, locked until 160; a
     * loss arriving at tick 150 is discarded.
     */
    private static void reduceThrill(ServerPlayer sp, int amount) {
        if (sp == null || amount <= 0) return;
        ThrillState state = getState(sp);
        if (state == null) return;
        long now = sp.m_284548_().m_46467_();
        if (now < state.reductionLockedUntil) return;
        int updated = Math.max(0, state.thrill - amount);
        if (updated == state.thrill) return;
        state.thrill = updated;
        state.reductionLockedUntil = now + REDUCTION_COOLDOWN_TICKS;
        sync(sp);
    }

    private static void clearVictim(ThrillState state) {
        if (state == null) return;
        state.victimId = null;
    }

    private static void clearThrillSpeedEffect(ServerPlayer sp) {
        if (sp == null) return;
        MobEffectInstance effect = sp.m_21124_(MobEffects.f_19596_);
        if (effect == null) return;
        // Only removes an instance with amplifier 2 and both checked flags false, matching how
        // this class creates the effect, so differently made instances of it stay.
        if (effect.m_19564_() != 2 || effect.m_19571_() || effect.m_19572_()) return;
        sp.m_21195_(MobEffects.f_19596_);
    }

    /**
     * Removes one override and drops the player's map once it is empty; returns null when no
     * override exists.
     */
    private static Integer consumePendingMarkLossOverride(UUID playerId, UUID markId) {
        Map<UUID, Integer> overrides = pendingMarkLossOverrides.get(playerId);
        if (overrides == null) return null;
        Integer loss = overrides.remove(markId);
        if (overrides.isEmpty()) pendingMarkLossOverrides.remove(playerId);
        return loss;
    }

    private static void tickState(ServerPlayer sp) {
        ThrillState state = getState(sp);
        if (state == null) return;

        long now = sp.m_284548_().m_46467_();
        boolean changed = false;

        // Losing the unlock or the slot wipes Thrill, windows, victim and the mark snapshot once;
        // the check avoids resyncing every tick. Suppression maps are left alone.
        if (!isThrillEquipped(sp)) {
            if (state.thrill != 0 || state.activeUntil != 0L || state.predatorUntil != 0L || state.victimId != null) {
                state.thrill = 0;
                state.activeUntil = 0L;
                state.predatorUntil = 0L;
                clearVictim(state);
                clearThrillSpeedEffect(sp);
                state.lastKnownMarks.clear();
                changed = true;
            }
        } else {
            if (state.activeUntil > now) {
                // A 30-tick refresh each tick keeps the effect going only while the window lasts.
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 30, 2, false, false, true));
            } else if (state.activeUntil != 0L) {
                boolean failedHunt = state.victimId != null;
                state.activeUntil = 0L;
                clearThrillSpeedEffect(sp);
                if (failedHunt) {
                    HunterPassiveServer.clearMarksAndStartCooldown(sp);
                }
                clearVictim(state);
                changed = true;
            }

            if (state.predatorUntil > now) {
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 30, 2, false, false, true));
                // Each tick, every entity other than the player within 30 of its box gets a
                // 30-tick effect.
                for (LivingEntity living : sp.m_284548_().m_6443_(
                    LivingEntity.class,
                    sp.m_20191_().m_82400_(PREDATOR_RANGE),
                    candidate -> candidate.m_6084_() && candidate != sp
                )) {
                    living.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 30, 0, false, false, false));
                }
            } else if (state.predatorUntil != 0L) {
                state.predatorUntil = 0L;
                clearThrillSpeedEffect(sp);
                changed = true;
            }

            if (state.victimId != null) {
                Entity entity = sp.m_284548_().m_8791_(state.victimId);
                // A victim that cannot be found or fails the check ends the active window as well;
                // one merely no longer treated as marked outside predator mode is only dropped.
                if (!(entity instanceof LivingEntity living) || !living.m_6084_()) {
                    state.activeUntil = 0L;
                    clearThrillSpeedEffect(sp);
                    clearVictim(state);
                    changed = true;
                } else if (!entityBehavesAsMarked(sp, living) && !isPredatorMode(sp)) {
                    clearVictim(state);
                    changed = true;
                }
            }
        }

        if (changed) {
            sync(sp);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs only at the END phase and only for server players.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        tickState(sp);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Any damage to a player in predator mode ends that mode immediately.
        if (event.getEntity() instanceof ServerPlayer sp && isPredatorMode(sp)) {
            ThrillState state = getState(sp);
            if (state != null && state.predatorUntil != 0L) {
                state.predatorUntil = 0L;
                clearThrillSpeedEffect(sp);
                sync(sp);
            }
        }

        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)) return;
        // Only an active attacker without a victim qualifies; the first marked target it hurts
        // becomes the victim for the rest of the window.
        if (!isActive(attacker) || hasVictim(attacker)) return;

        LivingEntity living = event.getEntity();
        if (!HunterPassiveServer.isMarkedTarget(attacker, living)) return;

        ThrillState state = getState(attacker);
        if (state == null) return;

        state.victimId = living.m_20148_();
        sync(attacker);
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        UUID deadId = event.getEntity().m_20148_();
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        ServerPlayer creditedPlayer = resolveKillerPlayer(event);
        boolean rewardedVictimKill = false;

        // Scans every online player, because several hunters may hold the same dead entity as
        // their victim.
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            ThrillState state = getState(player);
            if (state == null || state.victimId == null || !state.victimId.equals(deadId)) continue;
            // Only the credited killer gains 3 Thrill, and the 0 override makes the resulting mark
            // loss free.
            boolean creditedKill = creditedPlayer != null && creditedPlayer.m_20148_().equals(player.m_20148_());
            if (creditedKill) {
                addThrill(player, VICTIM_KILL_THRILL);
                setPendingMarkLossOverride(player, deadId, 0);
                rewardedVictimKill = true;
            }
            // The active window ends for every player whose victim died, credited or not.
            state.activeUntil = 0L;
            clearThrillSpeedEffect(player);
            clearVictim(state);
            sync(player);
        }

        // Killing a marked entity that was not the victim sets an override of 1, so that mark's
        // loss costs 1 instead of 2.
        if (creditedPlayer == null || rewardedVictimKill) return;

        ThrillState state = getState(creditedPlayer);
        if (state == null || !HunterPassiveServer.isMarkedTarget(creditedPlayer, event.getEntity())) return;
        setPendingMarkLossOverride(creditedPlayer, deadId, MARK_KILL_LOSS_THRILL);
    }

    // -------------------------------------------------------------------------
    // Reset
    // -------------------------------------------------------------------------

    public static void reset(ServerPlayer sp) {
        // Clears all four maps and sends an all-zero packet directly, bypassing sync so no new
        // state is created.
        if (sp == null) return;
        UUID playerId = sp.m_20148_();
        clearThrillSpeedEffect(sp);
        states.remove(playerId);
        pendingPredationSuppressions.remove(playerId);
        suppressedMarkLosses.remove(playerId);
        pendingMarkLossOverrides.remove(playerId);
        OriginalsNetwork.CHANNEL.sendTo(
            new SyncSurvivorStateS2C(0, 0, 0, -1),
            sp.f_8906_.f_9742_,
            NetworkDirection.PLAY_TO_CLIENT
        );
    }
}
