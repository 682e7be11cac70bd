/*
 * Keeps a per-player pool of free casts for an ability that must be unlocked and equipped. A rise
 * in the scale value refills the pool to a count supplied by SurvivorServer, and each consumed
 * cast takes one and starts SurvivorServer's gain suppression, during which refills are refused.
 * Pools live in a static in-memory map, and a spent or inactive entry is removed, so a missing
 * entry means off. Each change sends SyncConcussStateS2C to the owner with the remaining count and
 * an active flag, whose first field is always 0.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncConcussStateS2C;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

/**
 * ORIG_CONCUSS
 *
 * Unlock: 20 levels
 * Equip: extra slots 1-3
 *
 * Each rise of the predation scale grants a pool of free casts; while using
 * a free cast, predation gain is suppressed.
 * Pool exhausts → trap turns off until the next trigger.
 */
@Mod.EventBusSubscriber
public final class ConcussTrapServer {

    private static final String NBT_UNLOCK = "CE_Orig_ConcussUnlocked";
    private static final String EXTRA_ID   = "ORIG_CONCUSS";
    private static final int COST_LEVELS   = 20;

    private ConcussTrapServer() {}

    // ── Fuel state ────────────────────────────────────────────────────────

    private static final class FuelState {
        /** Remaining free casts for the current trigger (0 = off). */
        private int castsRemaining;
        private boolean isActive() { return castsRemaining > 0; }
    }

    /**
     * Keyed by player UUID; entries exist only while a pool has casts left or until the next sync
     * or use clears a spent one.
     */
    private static final Map<UUID, FuelState> fuelStates = new HashMap<>();

    // ── Unlock ────────────────────────────────────────────────────────────

    public static boolean isUnlocked(ServerPlayer sp) {
        CompoundTag pd = sp.getPersistentData();
        CompoundTag persisted = pd.m_128469_("PlayerPersisted");
        return persisted.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer sp) {
        if (isUnlocked(sp)) return;
        // Unlocking costs 20 levels once; with fewer levels the call does nothing.
        if (sp.f_36078_ < COST_LEVELS) return;
        sp.m_6749_(-COST_LEVELS);
        CompoundTag pd = sp.getPersistentData();
        CompoundTag persisted = pd.m_128469_("PlayerPersisted");
        persisted.m_128379_(NBT_UNLOCK, true);
        pd.m_128365_("PlayerPersisted", persisted);
    }

    private static boolean isEquipped(ServerPlayer sp) {
        CompoundTag pd = sp.getPersistentData();
        CompoundTag data = pd.m_128469_("PlayerPersisted");
        int slot = data.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    // ── Activation ────────────────────────────────────────────────────────

    /** Just syncs current state to client for UI feedback. */
    public static void tryActivate(ServerPlayer sp) {
        sync(sp);
    }

    private static void sync(ServerPlayer sp) {
        FuelState state = fuelStates.get(sp.m_20148_());
        int castsRemaining = 0;
        if (state != null && state.isActive()) {
            castsRemaining = Math.max(0, state.castsRemaining);
        } else if (state != null) {
            // An inactive entry found during sync is dropped, keeping the map free of spent pools.
            fuelStates.remove(sp.m_20148_());
        }
        OriginalsNetwork.CHANNEL.sendTo(
            new SyncConcussStateS2C(0, castsRemaining, castsRemaining > 0),
            sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    // ── Predation threshold hook ──────────────────────────────────────────

    /**
     * Refills the free-cast pool when the predation scale rises,
     * unless predation gain is currently suppressed.
     */
    public static void onPredationThresholdCrossed(ServerPlayer sp, int prevScale, int newScale) {
        // Only upward changes refill, e.g. 2 to 3 refills while 3 to 3 or 3 to 2 does nothing.
        if (sp == null || newScale <= prevScale) return;
        if (SurvivorServer.isSuppressingPredationGain(sp)) return;
        if (!isUnlocked(sp) || !isEquipped(sp)) return;

        FuelState state = fuelStates.computeIfAbsent(sp.m_20148_(), k -> new FuelState());
        // The pool is set, not added to, so a refill resets it to the per-trigger count instead of
        // stacking.
        state.castsRemaining = SurvivorServer.getFuelFreeCastsPerTrigger(sp);
        sync(sp);
    }

    /** Consumes one free cast. Returns true if one was available. */
    public static boolean tryUseFreeCast(ServerPlayer sp) {
        if (sp == null || !isUnlocked(sp) || !isEquipped(sp)) return false;
        FuelState state = fuelStates.get(sp.m_20148_());
        // An absent or spent pool yields false, and a sync is sent only when a stale entry was
        // actually found.
        if (state == null || !state.isActive()) {
            fuelStates.remove(sp.m_20148_());
            if (state != null) sync(sp);
            return false;
        }
        // Example: a pool of 1 drops to 0, suppression begins, the entry is removed, sync sends 0
        // and false, and the method returns true.
        state.castsRemaining = Math.max(0, state.castsRemaining - 1);
        // While suppression lasts, onPredationThresholdCrossed returns early, so no refill can
        // arrive from this cast.
        SurvivorServer.beginSuppressPredationGain(sp);
        if (state.castsRemaining <= 0) {
            fuelStates.remove(sp.m_20148_());
        }
        sync(sp);
        return true;
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────

    public static void reset(ServerPlayer sp) {
        UUID id = sp.m_20148_();
        fuelStates.remove(id);
        // Reset sends an explicit off state directly rather than through sync, because the entry
        // has already been removed.
        OriginalsNetwork.CHANNEL.sendTo(
            new SyncConcussStateS2C(0, 0, false),
            sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }
}
