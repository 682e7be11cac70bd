/*
 * Server-side state for a per-player lock-on skill, kept in two static maps keyed by player UUID:
 * a cooldown end time, and a LockState with target, expiry, hit stacks and combo deadline.
 * tryActivate picks a marked target and starts both timers. The hurt handler raises stacks and the
 * matching attack-speed modifier on each hit against the locked target. The player-tick handler
 * ends the lock when time runs out or the target is gone, and drops stacks when the combo window
 * lapses. Changes are pushed to the client through sync, and reset removes the player from both
 * maps.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncBloodsenseStateS2C;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

/**
 * ORIG_BLOODSENSE ("Eyes Locked")
 *
 * Locks onto a marked target: while the lock lasts, the Hunter can only
 * attack or interact with that target, other Hunter skills are blocked,
 * the target may aggro the Hunter despite its mark, and every hit on it
 * within the combo window stacks Duel Speed (+0.2 attack speed).
 */
@Mod.EventBusSubscriber
public final class BloodsenseServer {

    /**
     * The unlock flag lives in the PlayerPersisted compound; EXTRA_ID forms the CCX_SLOT_ key that
     * isEquipped reads from that same compound.
     */
    private static final String NBT_UNLOCK = "CE_Orig_BloodsenseUnlocked";
    private static final String EXTRA_ID   = "ORIG_BLOODSENSE";

    /**
     * All durations are in level-time ticks compared against now: the lock lasts 200, the cooldown
     * runs 600 from the same activation moment, and each hit reopens a 60-tick combo window.
     */
    private static final int COST_LEVELS        = 25;
    private static final int ACTIVE_TICKS       = 200;
    private static final int COOLDOWN_TICKS     = 600;
    private static final int COMBO_WINDOW_TICKS = 60;
    /**
     * Stacks cap at 5, so the modifier tops out at 5 * 0.2 = 1.0 added attack speed.
     */
    private static final int MAX_SPEED_STACKS   = 5;
    private static final double SPEED_PER_STACK = 0.2D;
    /**
     * Compared as 32 * 32 = 1024 against the value from m_20280_, which is therefore treated as a
     * squared distance.
     */
    private static final double LOCK_RANGE      = 32.0D;

    /**
     * A fixed UUID lets applyDuelSpeed clear the previous modifier before adding a new one, so
     * stacks replace the bonus rather than pile up.
     */
    private static final UUID DUEL_SPEED_UUID = UUID.fromString("694ad3a1-79e6-4f8b-aef0-da7d6d84f3d3");
    private static final String DUEL_SPEED_NAME = "hunter_eyes_locked_duel_speed";

    /**
     * cooldownUntil entries stay after the cooldown ends and are removed only by reset; an expired
     * LockState stays in activeStates until the tick handler or reset removes it.
     */
    private static final Map<UUID, Long> cooldownUntil = new HashMap<>();
    private static final Map<UUID, LockState> activeStates = new HashMap<>();

    private BloodsenseServer() {}

    public static boolean isUnlocked(ServerPlayer sp) {
        CompoundTag root = sp.getPersistentData().m_128469_("PlayerPersisted");
        return root.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer sp) {
        // Already-unlocked players pay nothing. f_36078_ must reach COST_LEVELS before
        // m_6749_(-25) runs, so at 24 the method returns with nothing changed.
        if (sp == null || isUnlocked(sp)) return;
        if (sp.f_36078_ < COST_LEVELS) return;
        sp.m_6749_(-COST_LEVELS);

        CompoundTag root = sp.getPersistentData().m_128469_("PlayerPersisted");
        root.m_128379_(NBT_UNLOCK, true);
        // The compound is put back under PlayerPersisted so the flag reaches the persistent data
        // whether or not the read returned the stored instance.
        sp.getPersistentData().m_128365_("PlayerPersisted", root);
    }

    private static boolean isEquipped(ServerPlayer sp) {
        CompoundTag root = sp.getPersistentData().m_128469_("PlayerPersisted");
        // Equipped means the slot number is 1, 2 or 3; any other value, such as 0 or 4, fails.
        int slot = root.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    public static void tryActivate(ServerPlayer sp) {
        if (sp == null || !isUnlocked(sp) || !isEquipped(sp)) return;

        long now = sp.m_284548_().m_46467_();
        // An active lock or a running cooldown only resends the current state, without restarting
        // any timer or calling the predation hook.
        if (isActive(sp) || now < cooldownUntil.getOrDefault(sp.m_20148_(), 0L)) {
            sync(sp);
            return;
        }

        LivingEntity target = chooseLockTarget(sp);
        // With no marked target in range, no lock starts, no cooldown is set and nothing is
        // synced.
        if (target == null) return;

        // The lock ends at now + 200 and the cooldown at now + 600, so after a lock expires
        // another 400 ticks must pass before the next activation.
        activeStates.put(sp.m_20148_(), new LockState(target.m_20148_(), now + ACTIVE_TICKS));
        cooldownUntil.put(sp.m_20148_(), now + COOLDOWN_TICKS);
        HunterPassiveServer.consumePredationOnActiveSkill(sp);
        sync(sp);
    }

    /** The marked target nearest the look direction, then the nearer one on ties. */
    private static LivingEntity chooseLockTarget(ServerPlayer sp) {
        Vec3 look = sp.m_20154_().m_82541_();
        LivingEntity best = null;
        double bestDot = -Double.MAX_VALUE;
        double bestDistance = Double.MAX_VALUE;
        for (LivingEntity mark : HunterPassiveServer.getMarkedTargets(sp)) {
            if (mark == null || !mark.m_6084_()) continue;
            double distance = sp.m_20280_(mark);
            if (distance > LOCK_RANGE * LOCK_RANGE) continue;
            Vec3 toTarget = mark.m_20182_().m_82546_(sp.m_20182_());
            // A mark whose offset from the player measures under 1.0E-6 scores 1.0 instead of
            // taking a direction from a near-zero vector.
            double dot = toTarget.m_82556_() < 1.0E-6D ? 1.0D : look.m_82526_(toTarget.m_82541_());
            // A higher dot wins; dots within 1.0E-6 of the best count as equal and the nearer mark
            // wins, e.g. two marks dead ahead at squared distances 25 and 100 pick the first.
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

    private static LockState getActiveState(ServerPlayer sp) {
        if (sp == null) return null;
        LockState state = activeStates.get(sp.m_20148_());
        // Expiry is checked on every read, so a lock counts as over at now == expiresAt even
        // before the tick handler removes it.
        if (state == null || state.expiresAt <= sp.m_284548_().m_46467_()) return null;
        return state;
    }

    public static boolean isActive(ServerPlayer sp) {
        return getActiveState(sp) != null;
    }

    private static boolean isLockedTarget(ServerPlayer sp, Entity entity) {
        LockState state = getActiveState(sp);
        return state != null && entity != null && state.targetId.equals(entity.m_20148_());
    }

    /** Other Hunter skills cannot be used while the eyes are locked. */
    public static boolean blocksHunterSkillUse(ServerPlayer sp, String skillId) {
        return isActive(sp);
    }

    /** While locked, only the locked target can be attacked. */
    public static boolean canAttackEntity(ServerPlayer sp, Entity target) {
        // With no active lock every target passes; with one, only the entity whose UUID matches
        // the locked target.
        return !isActive(sp) || isLockedTarget(sp, target);
    }

    /** While locked, every entity but the locked target is out of reach. */
    public static boolean blocksEntityInteraction(ServerPlayer sp, Entity target) {
        return isActive(sp) && !isLockedTarget(sp, target);
    }

    /** The locked target may aggro its Hunter despite being marked. */
    public static boolean bypassesMarkAggroSuppression(ServerPlayer sp, LivingEntity target) {
        return isLockedTarget(sp, target);
    }

    private static void applyDuelSpeed(ServerPlayer sp, int stacks) {
        AttributeInstance attribute = sp.m_21051_(Attributes.f_22283_);
        if (attribute == null) return;
        // m_22120_ is called with the fixed UUID before any new modifier is built, and stacks of 0
        // or less stop there; otherwise the ADDITION amount is stacks * 0.2, e.g. 3 stacks gives
        // 0.6.
        attribute.m_22120_(DUEL_SPEED_UUID);
        if (stacks <= 0) return;
        attribute.m_22118_(new AttributeModifier(DUEL_SPEED_UUID, DUEL_SPEED_NAME,
                stacks * SPEED_PER_STACK, AttributeModifier.Operation.ADDITION));
    }

    private static void endLock(ServerPlayer sp) {
        // The state is removed before sync, so sync reports no target, no stacks and no active
        // time while the cooldown keeps running.
        activeStates.remove(sp.m_20148_());
        applyDuelSpeed(sp, 0);
        sync(sp);
    }

    private static void sync(ServerPlayer sp) {
        long now = sp.m_284548_().m_46467_();
        // Remaining times are clamped at 0, so an expired cooldown sends 0 rather than a negative
        // value.
        int cooldownRemaining = (int) Math.max(0L, cooldownUntil.getOrDefault(sp.m_20148_(), 0L) - now);
        LockState state = getActiveState(sp);
        int activeRemaining = 0;
        int targetEntityId = -1;
        int stacks = 0;
        int comboRemaining = 0;
        if (state != null) {
            activeRemaining = (int) Math.max(0L, state.expiresAt - now);
            // The target id is -1 when the lookup by UUID finds nothing in the player's level.
            Entity target = sp.m_284548_().m_8791_(state.targetId);
            targetEntityId = target == null ? -1 : target.m_19879_();
            stacks = state.stacks;
            comboRemaining = (int) Math.max(0L, state.comboUntil - now);
        }
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncBloodsenseStateS2C(cooldownRemaining, activeRemaining, targetEntityId, stacks, comboRemaining),
                sp.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Only damage whose m_7639_ is a ServerPlayer counts, and only against that player's
        // current locked target; isLockedTarget already proved the state non-null, so the next
        // lookup returns it.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer sp)) return;
        if (!isLockedTarget(sp, event.getEntity())) return;
        LockState state = getActiveState(sp);
        // Each hit adds one stack up to 5 and reopens a 60-tick window. Hits at ticks 0, 40 and 90
        // give 3 stacks and push the deadline to 150, where the tick handler clears them, so a hit
        // at 160 starts again from 1.
        state.stacks = Math.min(MAX_SPEED_STACKS, state.stacks + 1);
        state.comboUntil = sp.m_284548_().m_46467_() + COMBO_WINDOW_TICKS;
        applyDuelSpeed(sp, state.stacks);
        sync(sp);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        LockState state = activeStates.get(sp.m_20148_());
        if (state == null) return;

        long now = sp.m_284548_().m_46467_();
        Entity target = sp.m_284548_().m_8791_(state.targetId);
        // The lock ends at expiry, or when the target cannot be found in this level, is not a
        // LivingEntity, or fails m_6084_.
        if (now >= state.expiresAt || !(target instanceof LivingEntity living) || !living.m_6084_()) {
            endLock(sp);
            return;
        }
        // A lapsed combo drops the stacks and the speed bonus but leaves the lock itself running.
        if (state.stacks > 0 && now >= state.comboUntil) {
            state.stacks = 0;
            applyDuelSpeed(sp, 0);
            sync(sp);
        }
    }

    public static void reset(ServerPlayer sp) {
        if (sp == null) return;
        UUID id = sp.m_20148_();
        cooldownUntil.remove(id);
        activeStates.remove(id);
        // A zeroed state with target id -1 is sent directly, because both maps no longer hold this
        // player and sync would only compute the same values.
        applyDuelSpeed(sp, 0);
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncBloodsenseStateS2C(0, 0, -1, 0, 0),
                sp.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    /**
     * Target and expiry are fixed at activation, while stacks and comboUntil change on hits and
     * lapses; comboUntil starts at 0, so a fresh lock reports no combo time.
     */
    private static final class LockState {
        private final UUID targetId;
        private final long expiresAt;
        private int stacks;
        private long comboUntil;

        private LockState(UUID targetId, long expiresAt) {
            this.targetId = targetId;
            this.expiresAt = expiresAt;
        }
    }
}
