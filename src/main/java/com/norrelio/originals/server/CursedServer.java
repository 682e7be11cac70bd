/*
 * Tracks a Cursed-class player's corruption (0 to 100) and cursed mode in the player's persisted
 * NBT. Corruption grows over time in normal mode and drains in cursed mode. onPlayerTick drives
 * this on each server tick: it builds up per-player tick progress in an in-memory map, then
 * applies passive effects. The public mutators (tryVent, addCorruption, reduceCorruption,
 * forceEndCursedMode, resetCorruption) send every state write through setState. setState clamps
 * the values, runs the other skill servers' start and end hooks when cursed mode flips, removes
 * effects and pushes the new state to the client, and while cursed mode is on, damage the player
 * takes is scaled up.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.effect.OriginalsEffects;
import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncCursedStateS2C;
import com.telmerex.common.ClassData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

import org.joml.Vector3f;

@Mod.EventBusSubscriber
public final class CursedServer {
    private static final String NBT_CORRUPTION = "CE_Orig_Corruption";
    private static final String NBT_CURSED_MODE = "CE_Orig_CursedMode";
    private static final String NBT_VENT_COOLDOWN_END = "CE_Orig_VentCooldownEnd";

    private static final int MAX_CORRUPTION = 100;
    private static final int GROWTH_INTERVAL_TICKS = 60;
    private static final int DRAIN_INTERVAL_TICKS = 10;
    private static final int VENT_AMOUNT = 15;
    private static final int VENT_COOLDOWN_TICKS = 40;
    private static final int VENT_BLINDNESS_TICKS = 20;
    private static final int CHAOS_DURATION_TICKS = 239;
    private static final int CHAOS_REFRESH_THRESHOLD_TICKS = 39;
    private static final int NAUSEA_DURATION_TICKS = 120;
    private static final int NAUSEA_REFRESH_THRESHOLD_TICKS = 40;
    private static final float CURSED_DAMAGE_TAKEN_MULTIPLIER = 1.25f;
    private static final DustParticleOptions CURSE_POOF =
            new DustParticleOptions(new Vector3f(0.95f, 0.12f, 0.12f), 1.2f);

    /**
     * Ticks built up toward the next corruption step, keyed by player UUID. The map lives only in
     * memory, so it starts empty after a server restart, and entries are dropped for players who
     * are not of the Cursed class.
     */
    private static final Map<UUID, Integer> TICK_PROGRESS = new HashMap<>();

    private CursedServer() {
    }

    /**
     * True only when the stored class string matches "CURSED", ignoring case. A null player or a
     * null class string gives false.
     */
    public static boolean isCursedClass(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        String raw = ClassData.getRaw(player);
        return raw != null && "CURSED".equalsIgnoreCase(raw);
    }

    /**
     * Clamps the stored value to 0..MAX_CORRUPTION, so a stored 130 reads as 100 and a stored -5
     * reads as 0.
     */
    public static int getCorruption(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return Math.max(0, Math.min(MAX_CORRUPTION, persisted.m_128451_(NBT_CORRUPTION)));
    }

    public static boolean isCursedMode(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return persisted.m_128471_(NBT_CURSED_MODE);
    }

    /**
     * Bonus for ability damage, which grows with corruption in normal mode only; cursed mode and
     * non-Cursed players get 1.0. Tiers are checked from the top down, so corruption 45 fails the
     * 90, 80 and 60 checks and returns 1.16, while 18 falls through to 1.0.
     */
    public static double getAbilityDamageMultiplier(ServerPlayer player) {
        if (player == null || !isCursedClass(player) || isCursedMode(player)) {
            return 1.0;
        }

        int corruption = getCorruption(player);
        if (corruption >= 90) {
            return 1.40;
        }
        if (corruption >= 80) {
            return 1.40;
        }
        if (corruption >= 60) {
            return 1.24;
        }
        if (corruption >= 40) {
            return 1.16;
        }
        if (corruption >= 19) {
            return 1.08;
        }
        return 1.0;
    }

    /**
     * Resets each related skill server first. It then zeroes corruption and cursed mode through
     * setState, which runs the cursed-mode end hooks if the player was in that mode, and also
     * clears the tick progress, the vent cooldown and the Disturbance use count.
     */
    public static void resetCorruption(ServerPlayer player) {
        if (player == null) {
            return;
        }

        HopeServer.reset(player);
        FuryServer.reset(player);
        PainServer.reset(player);
        ReliefServer.reset(player);
        TrespassServer.reset(player);

        setState(player, 0, false, true);
        TICK_PROGRESS.put(player.m_20148_(), 0);
        setVentCooldownEnd(player, 0L);
        DisturbanceServer.resetCursedModeUses(player);
    }

    /**
     * Sends corruption, cursed mode and Pain stacks to this player's own client only. Each
     * setState call with syncNow true ends here.
     */
    public static void sync(ServerPlayer player) {
        if (player == null) {
            return;
        }

        OriginalsNetwork.CHANNEL.sendTo(
                new SyncCursedStateS2C(getCorruption(player), isCursedMode(player), PainServer.getPainStacks(player)),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    /**
     * Spends VENT_AMOUNT corruption outside cursed mode, at a cost of chaos damage, an effect
     * lasting VENT_BLINDNESS_TICKS and a cooldown. The guards are checked in order: Cursed class,
     * the player-state check, not in cursed mode, no blocking skill, cooldown expired, and
     * corruption above zero.
     */
    public static void tryVent(ServerPlayer player) {
        if (player == null || !isCursedClass(player) || !player.m_6144_() || isCursedMode(player)) {
            return;
        }
        if (TrespassServer.blocksOtherSkillUse(player) || HopeServer.blocksSkillUse(player)) {
            return;
        }
        if (isVentOnCooldown(player)) {
            return;
        }

        int corruption = getCorruption(player);
        if (corruption <= 0) {
            return;
        }

        // Floored at zero, so venting at corruption 10 leaves 0 rather than -5.
        int nextCorruption = Math.max(0, corruption - VENT_AMOUNT);
        setState(player, nextCorruption, false, true);
        // Stores an absolute game time rather than a countdown, so no per-tick bookkeeping is
        // needed: venting at game time 1000 blocks the next vent until 1040.
        setVentCooldownEnd(player, player.m_284548_().m_46467_() + VENT_COOLDOWN_TICKS);

        player.m_6469_(OriginalsDamageTypes.chaos(player.m_9236_()), 2.0f);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, VENT_BLINDNESS_TICKS, 1, false, true));

        player.m_9236_().m_6263_(
                null,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12229_,
                SoundSource.PLAYERS,
                1.0f,
                0.95f
        );

        // Restarts the growth timer, so the next passive point comes a full interval after the
        // vent.
        TICK_PROGRESS.put(player.m_20148_(), 0);
    }

    /**
     * Compares the current game time with the stored end time. Once the game time reaches that
     * value, or when the stored end is 0, the vent is ready.
     */
    private static boolean isVentOnCooldown(ServerPlayer player) {
        return player != null && player.m_284548_().m_46467_() < getVentCooldownEnd(player);
    }

    private static long getVentCooldownEnd(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return Math.max(0L, persisted.m_128454_(NBT_VENT_COOLDOWN_END));
    }

    /**
     * Negative times are stored as 0, which reads as no cooldown.
     */
    private static void setVentCooldownEnd(ServerPlayer player, long gameTime) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128356_(NBT_VENT_COOLDOWN_END, Math.max(0L, gameTime));
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    /**
     * Hope can cancel the whole gain. Otherwise corruption is capped at MAX_CORRUPTION, and
     * reaching the cap switches cursed mode on; if the player is already in cursed mode, the mode
     * stays on. Example: adding 20 at 95 gives 100 and enters cursed mode.
     */
    public static void addCorruption(ServerPlayer player, int amount) {
        if (player == null || !isCursedClass(player) || amount <= 0) {
            return;
        }
        if (HopeServer.preventCorruptionGain(player, amount)) {
            return;
        }

        int corruption = getCorruption(player);
        boolean cursedMode = isCursedMode(player);
        int nextCorruption = Math.min(MAX_CORRUPTION, corruption + amount);
        boolean nextCursedMode = cursedMode || nextCorruption >= MAX_CORRUPTION;

        setState(player, nextCorruption, nextCursedMode, true);
    }

    /**
     * Cursed mode survives a reduction only while some corruption remains. In cursed mode,
     * reducing 60 by 50 keeps the mode at 10, but reducing 30 by 50 reaches 0 and ends it. Outside
     * cursed mode a reduction never starts it.
     */
    public static void reduceCorruption(ServerPlayer player, int amount) {
        if (player == null || !isCursedClass(player) || amount <= 0) {
            return;
        }

        int corruption = getCorruption(player);
        boolean cursedMode = isCursedMode(player);
        int nextCorruption = Math.max(0, corruption - amount);
        boolean nextCursedMode = cursedMode && nextCorruption > 0;

        setState(player, nextCorruption, nextCursedMode, true);
    }

    /**
     * Ends cursed mode at once by dropping corruption to zero, which makes setState run the end
     * hooks. It also restarts the tick timer, so normal growth begins with a full interval.
     */
    public static void forceEndCursedMode(ServerPlayer player) {
        if (player == null || !isCursedClass(player) || !isCursedMode(player)) {
            return;
        }

        setState(player, 0, false, true);
        TICK_PROGRESS.put(player.m_20148_(), 0);
    }

    /**
     * Makes the next growth or drain step fall a full interval from now.
     */
    public static void resetTickProgress(ServerPlayer player) {
        if (player == null) {
            return;
        }
        TICK_PROGRESS.put(player.m_20148_(), 0);
    }

    /**
     * The single write path for corruption and cursed mode: it clamps both values, stores them,
     * runs the transition hooks, removes effects and optionally syncs.
     */
    private static void setState(ServerPlayer player, int corruption, boolean cursedMode, boolean syncNow) {
        int clamped = Math.max(0, Math.min(MAX_CORRUPTION, corruption));
        // Cursed mode cannot exist at zero corruption, so a request for cursed mode with 0 is
        // stored as normal mode.
        boolean effectiveCursedMode = cursedMode && clamped > 0;
        // Read before the write, so the checks below detect a real flip rather than seeing the
        // value just stored.
        boolean currentCursedMode = isCursedMode(player);

        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128405_(NBT_CORRUPTION, clamped);
        persisted.m_128379_(NBT_CURSED_MODE, effectiveCursedMode);
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);

        // On entering cursed mode, the Disturbance use count is zeroed and each mode-start hook
        // runs, followed by the particle and sound burst.
        if (effectiveCursedMode && !currentCursedMode) {
            DisturbanceServer.resetCursedModeUses(player);
            HopeServer.onCursedModeStarted(player);
            FuryServer.onCursedModeStarted(player);
            ReliefServer.onCursedModeStarted(player);
            PanicServer.onCursedModeStarted(player);
            triggerCurseModeStart(player);
        }

        // Leaving cursed mode also zeroes the Disturbance use count, so a Chaos level built up in
        // one cursed stint never carries into the next.
        if (!effectiveCursedMode && currentCursedMode) {
            DisturbanceServer.resetCursedModeUses(player);
            TrespassServer.onCursedModeEnded(player);
            HopeServer.onCursedModeEnded(player);
            FuryServer.onCursedModeEnded(player);
            PanicServer.onCursedModeEnded(player);
            ReliefServer.onCursedModeEnded(player);
            PainServer.onCursedModeEnded(player);
        }

        // Chaos belongs to cursed mode only, so it is removed whenever the stored mode is normal.
        if (!effectiveCursedMode) {
            removeChaos(player);
        }

        // Matches applyPassiveEffects: the effect kept up at corruption 90 and above is removed in
        // cursed mode and below 90. A vent from 95 to 80 therefore drops it here rather than on
        // the next tick.
        if (effectiveCursedMode || clamped < 90) {
            player.m_21195_(MobEffects.f_19604_);
        }

        if (syncNow) {
            sync(player);
        }
    }

    /**
     * Spawns 26 particles centred at the player's mid-height, spread 0.45 across and 0.70 up.
     */
    private static void triggerCurseModeStart(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        level.m_8767_(
                CURSE_POOF,
                player.m_20185_(),
                player.m_20186_() + player.m_20206_() * 0.5,
                player.m_20189_(),
                26,
                0.45,
                0.70,
                0.45,
                0.02
        );

        level.m_6263_(
                null,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11894_,
                SoundSource.PLAYERS,
                1.0f,
                1.0f
        );
    }

    /**
     * Runs on each tick for Cursed players, after growth or drain. In cursed mode only Chaos is
     * kept up, at the Disturbance amplifier. Otherwise corruption of 90 and above keeps the other
     * effect up, and Chaos is removed.
     */
    private static void applyPassiveEffects(ServerPlayer player) {
        int corruption = getCorruption(player);

        if (isCursedMode(player)) {
            refreshEffect(player, OriginalsEffects.CHAOS.get(), CHAOS_DURATION_TICKS, DisturbanceServer.getChaosAmplifier(player), CHAOS_REFRESH_THRESHOLD_TICKS);
            player.m_21195_(MobEffects.f_19604_);
            return;
        }

        if (corruption >= 90) {
            refreshEffect(player, MobEffects.f_19604_, NAUSEA_DURATION_TICKS, 0, NAUSEA_REFRESH_THRESHOLD_TICKS);
        } else {
            player.m_21195_(MobEffects.f_19604_);
        }

        removeChaos(player);
    }

    /**
     * Reapplies only when the effect is missing, its amplifier differs, or its remaining duration
     * has fallen to the threshold; it does not reapply on every tick. With Chaos at 239 ticks and
     * a threshold of 39, it is reapplied about every 200 ticks, and a raised Disturbance amplifier
     * is picked up on the next call through the amplifier check.
     */
    private static void refreshEffect(ServerPlayer player, MobEffect effect, int duration, int amplifier, int refreshThreshold) {
        MobEffectInstance current = player.m_21124_(effect);
        if (current != null
                && current.m_19564_() == amplifier
                && current.m_19557_() > refreshThreshold) {
            return;
        }
        player.m_7292_(new MobEffectInstance(effect, duration, amplifier, false, true, true));
    }

    private static void removeChaos(ServerPlayer player) {
        // Skips the removal when the Chaos holder has no effect present.
        if (OriginalsEffects.CHAOS.isPresent()) {
            player.m_21195_(OriginalsEffects.CHAOS.get());
        }
    }

    /**
     * Acts only in the END phase of a server-side player tick.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        UUID playerId = player.m_20148_();
        // A non-Cursed player's tick progress is dropped, so switching back to Cursed starts from
        // zero.
        if (!isCursedClass(player)) {
            TICK_PROGRESS.remove(playerId);
            return;
        }

        // The working copies below are changed by the loop and are written through setState only
        // if something differs.
        int progress = TICK_PROGRESS.getOrDefault(playerId, 0) + 1;
        boolean changed = false;

        int corruption = getCorruption(player);
        boolean cursedMode = isCursedMode(player);

        // Growth speed multiplies: with Disturbance boosting (2) and Trespass at 1, a point is
        // gained every 60/2 = 30 ticks. Drain divides 10 by the Trespass drain multiplier in the
        // same way. Both divisors and both results are kept at 1 or more, so a zero multiplier
        // cannot divide by zero and a large one cannot give a zero interval.
        int normalMultiplier = (DisturbanceServer.boostsCorruptionGrowth(player) ? 2 : 1)
                * TrespassServer.getNormalGrowthMultiplier(player);
        int normalGrowthInterval = Math.max(1, GROWTH_INTERVAL_TICKS / Math.max(1, normalMultiplier));
        int cursedDrainInterval = Math.max(1, DRAIN_INTERVAL_TICKS / Math.max(1, TrespassServer.getCursedDrainMultiplier(player)));

        // Consumes every whole interval the progress covers, so carried-over progress is kept when
        // the interval shrinks. For example, progress 59 at interval 60 becomes 60, and if the
        // interval has just dropped to 20, that pays for three steps in one tick.
        while (true) {
            int interval = cursedMode ? cursedDrainInterval : normalGrowthInterval;
            if (progress < interval) {
                break;
            }
            progress -= interval;

            if (cursedMode) {
                if (corruption > 0) {
                    corruption--;
                    changed = true;
                }
                if (corruption <= 0) {
                    corruption = 0;
                    cursedMode = false;
                    progress = 0;
                    break;
                }
            } else {
                // When Hope blocks a point, the interval is still consumed, so blocked time does
                // not pile up.
                if (corruption < MAX_CORRUPTION && !HopeServer.preventCorruptionGain(player, 1)) {
                    corruption++;
                    changed = true;
                }
                // Reaching the cap switches to cursed mode and discards leftover progress, so
                // draining starts with a full drain interval. The drain branch above does the same
                // on reaching 0.
                if (corruption >= MAX_CORRUPTION) {
                    corruption = MAX_CORRUPTION;
                    cursedMode = true;
                    progress = 0;
                    break;
                }
            }
        }

        TICK_PROGRESS.put(playerId, progress);

        // changed is set only when corruption moves, so entering cursed mode at an already full
        // 100 is caught here by the mode comparison.
        boolean stateChanged = changed || cursedMode != isCursedMode(player);
        if (stateChanged) {
            setState(player, corruption, cursedMode, true);
        }

        applyPassiveEffects(player);
    }

    /**
     * Players in cursed mode take 25% more damage on each hurt event: a hit of 8 becomes 10.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (isCursedClass(player) && isCursedMode(player)) {
            event.setAmount(event.getAmount() * CURSED_DAMAGE_TAKEN_MULTIPLIER);
        }
    }
}
