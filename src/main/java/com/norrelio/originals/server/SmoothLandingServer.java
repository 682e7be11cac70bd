/*
 * Gives a player who passes isNinja, has paid 20 levels to unlock and has the extra equipped a
 * short f_19596_ boost after landing from free fall. A per-tick handler counts consecutive ticks
 * while isEligibleAirborne holds, and on the first grounded tick after them turns the count into
 * an effect level. Three UUID maps hold the air tick count, the airborne flag and the end time of
 * the last granted effect. On any tick where the gating fails, clearState drops all three and
 * removes the effect while it is still inside its recorded window.
 */
package com.norrelio.originals.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public final class SmoothLandingServer {
    private static final String NBT_UNLOCK = "CE_Orig_SmoothLandingUnlocked";
    private static final String EXTRA_ID = "ORIG_SMOOTH_LANDING";
    private static final int UNLOCK_COST_LEVELS = 20;
    /**
     * 16 air ticks per level: 16 to 31 ticks give level 1, and 64 or more reach the cap of 4.
     */
    private static final int TICKS_PER_LEVEL = 16;
    private static final int MAX_SPEED_LEVEL = 4;
    private static final int LANDING_SPEED_TICKS = 140;

    private static final Map<UUID, Integer> AIR_TICKS = new HashMap<>();
    /**
     * Game time at which the last granted effect ends, so clearState removes f_19596_ only while
     * that window is still open.
     */
    private static final Map<UUID, Long> EFFECT_UNTIL = new HashMap<>();
    private static final Map<UUID, Boolean> WAS_AIRBORNE = new HashMap<>();

    private SmoothLandingServer() {}

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag root = player.getPersistentData();
        CompoundTag persisted = root.m_128469_("PlayerPersisted");
        return persisted.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer player) {
        if (player == null || isUnlocked(player) || player.f_36078_ < UNLOCK_COST_LEVELS) return;
        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag root = player.getPersistentData();
        CompoundTag persisted = root.m_128469_("PlayerPersisted");
        persisted.m_128379_(NBT_UNLOCK, true);
        root.m_128365_("PlayerPersisted", persisted);
    }

    public static void reset(ServerPlayer player) {
        clearState(player, true);
    }

    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        int slot = persisted.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    // Free fall only: not grounded, swimming, climbing, flying, gliding or riding
    private static boolean isEligibleAirborne(ServerPlayer player) {
        return !player.m_20096_()
                && !player.m_20069_()
                && !player.m_20077_()
                && !player.m_6147_()
                && !player.m_150110_().f_35935_
                && !player.m_21255_()
                && !player.m_20159_();
    }

    /**
     * Removes every entry for the player; the effect is cleared only if an end time was recorded
     * and is later than the current game time.
     */
    private static void clearState(ServerPlayer player, boolean clearEffect) {
        if (player == null) return;
        UUID playerId = player.m_20148_();
        AIR_TICKS.remove(playerId);
        WAS_AIRBORNE.remove(playerId);
        Long effectUntil = EFFECT_UNTIL.remove(playerId);
        if (clearEffect && effectUntil != null && effectUntil > player.m_284548_().m_46467_()) {
            player.m_21195_(MobEffects.f_19596_);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;

        UUID playerId = player.m_20148_();
        long now = player.m_284548_().m_46467_();
        // Expired end times are pruned on each tick, so a later f_19596_ effect is not stripped by
        // clearState.
        Long effectUntil = EFFECT_UNTIL.get(playerId);
        if (effectUntil != null && effectUntil <= now) {
            EFFECT_UNTIL.remove(playerId);
        }

        // Checked every tick, so losing any condition mid-fall discards the count and no boost
        // follows.
        if (!OriginalsServerEvents.isNinja(player) || !isUnlocked(player) || !isEquipped(player)) {
            clearState(player, true);
            return;
        }

        // Each airborne tick adds to the count and returns; landing is handled on the first tick
        // that fails this test.
        if (isEligibleAirborne(player)) {
            AIR_TICKS.put(playerId, AIR_TICKS.getOrDefault(playerId, 0) + 1);
            WAS_AIRBORNE.put(playerId, true);
            return;
        }

        // Counters are reset on every non-airborne tick; a boost follows only if the previous tick
        // was airborne and the player is now grounded, so a tick that is neither ends the fall
        // with no reward.
        boolean wasAirborne = WAS_AIRBORNE.getOrDefault(playerId, false);
        int airTicks = AIR_TICKS.getOrDefault(playerId, 0);
        AIR_TICKS.remove(playerId);
        WAS_AIRBORNE.remove(playerId);
        if (!wasAirborne || !player.m_20096_()) return;

        // One speed level per TICKS_PER_LEVEL ticks spent in the air, capped
        int speedLevel = Math.min(MAX_SPEED_LEVEL, airTicks / TICKS_PER_LEVEL);
        // Falls under 16 ticks give level 0 and no effect; for example, 40 air ticks give 40 / 16
        // = 2, which becomes amplifier 1.
        if (speedLevel <= 0) return;

        // The amplifier is zero-based, hence the minus 1; a new landing overwrites the recorded
        // end time.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, LANDING_SPEED_TICKS, speedLevel - 1, false, true, true));
        EFFECT_UNTIL.put(playerId, now + LANDING_SPEED_TICKS);
    }
}
