/*
 * Runs the Panic ability on the server. While a cursed-class player is in cursed mode with Panic
 * unlocked and equipped, onPlayerTick counts ticks in persistent data. When cursed mode ends,
 * every 80 ticks become 1 absorption, capped at 20, unless activating inside cursed mode set the
 * zero-reward flag and forced cursed mode to end. Outside cursed mode, activating spends 4
 * absorption to apply CHAOS and two vanilla effects to nearby living entities. Those entities are
 * recorded in FROZEN_TARGETS, and onLivingTick zeroes their motion every tick until their end
 * time.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.effect.OriginalsEffects;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public final class PanicServer {
    private static final String NBT_UNLOCK = "CE_Orig_PanicUnlocked";

    /**
     * Ticks counted during the current cursed-mode session.
     */
    private static final String NBT_CURSED_TICKS = "CE_Orig_PanicCursedTicks";
    /**
     * When true, the next cursed-mode exit grants no absorption.
     */
    private static final String NBT_ZERO_REWARD = "CE_Orig_PanicZeroReward";

    private static final String EXTRA_ID = "ORIG_PANIC";

    private static final int UNLOCK_COST_LEVELS = 25;
    private static final int TICKS_PER_HEAL_REWARD = 80;
    private static final float ABSORPTION_PER_REWARD = 1.0f;
    private static final float MAX_EXIT_ABSORPTION = 20.0f;

    private static final float NORMAL_MODE_ABSORPTION_COST = 4.0f;
    private static final int NORMAL_MODE_CHAOS_DURATION_TICKS = 200;
    private static final int NORMAL_MODE_CHAOS_AMPLIFIER = 3;
    private static final double NORMAL_MODE_CHAOS_RADIUS = 4.0D;
    private static final int NORMAL_MODE_FREEZE_AMPLIFIER = 255;

    // Entity UUID -> game time until which the entity is held in place.
    private static final Map<UUID, Long> FROZEN_TARGETS = new HashMap<>();

    private PanicServer() {
    }

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return persisted.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer player) {
        if (player == null) {
            return;
        }
        if (isUnlocked(player)) {
            return;
        }
        if (player.f_36078_ < UNLOCK_COST_LEVELS) {
            return;
        }
        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128379_(NBT_UNLOCK, true);
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    /**
     * Also removes the player's own entry from FROZEN_TARGETS in case the player was frozen.
     */
    public static void reset(ServerPlayer player) {
        if (player == null) {
            return;
        }
        setCursedTicks(player, 0);
        setZeroReward(player, false);
        FROZEN_TARGETS.remove(player.m_20148_());
    }

    /**
     * Starts each session from zero ticks and no zero-reward flag.
     */
    public static void onCursedModeStarted(ServerPlayer player) {
        if (player == null) {
            return;
        }
        setCursedTicks(player, 0);
        setZeroReward(player, false);
    }

    /**
     * Both values are read and then cleared before any branch, so nothing carries into the next
     * session. Example: 250 ticks give 250 / 80 = 3 steps, or 3 absorption; 79 ticks give 0 steps
     * and nothing.
     */
    public static void onCursedModeEnded(ServerPlayer player) {
        if (player == null) {
            return;
        }
        int cursedTicks = getCursedTicks(player);
        boolean zeroReward = isZeroReward(player);
        setCursedTicks(player, 0);
        setZeroReward(player, false);
        if (zeroReward) {
            return;
        }
        int rewardSteps = cursedTicks / TICKS_PER_HEAL_REWARD;
        if (rewardSteps <= 0) {
            return;
        }
        grantExitAbsorption(player, rewardSteps * ABSORPTION_PER_REWARD);
    }

    public static void tryActivate(ServerPlayer player) {
        if (player == null || !CursedServer.isCursedClass(player) || !isUnlocked(player) || !isEquipped(player)) {
            return;
        }
        if (TrespassServer.blocksOtherSkillUse(player) || HopeServer.blocksSkillUse(player)) {
            return;
        }
        // The flag is set before forceEndCursedMode, so any exit handling that reaches
        // onCursedModeEnded after this point finds it and grants nothing.
        if (CursedServer.isCursedMode(player)) {
            setZeroReward(player, true);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12296_, SoundSource.PLAYERS, 0.9f, 0.85f);
            CursedServer.forceEndCursedMode(player);
            return;
        }
        activateNormalMode(player);
    }

    /**
     * Does nothing unless CHAOS is present and absorption is at least 4. With 6 absorption the
     * player keeps 2. The absorption is spent and the sound plays even when no entity is in range.
     */
    private static void activateNormalMode(ServerPlayer player) {
        if (!OriginalsEffects.CHAOS.isPresent()) {
            return;
        }
        float currentAbsorption = player.m_6103_();
        if (currentAbsorption < NORMAL_MODE_ABSORPTION_COST) {
            return;
        }
        long freezeEnd = player.m_284548_().m_46467_() + NORMAL_MODE_CHAOS_DURATION_TICKS;
        player.m_7911_(Math.max(0.0f, currentAbsorption - NORMAL_MODE_ABSORPTION_COST));
        // The box reaches 4 horizontally and 2 vertically. The squared-distance check then trims
        // it to within 4 blocks (16 squared).
        AABB bounds = player.m_20191_().m_82377_(NORMAL_MODE_CHAOS_RADIUS, 2.0D, NORMAL_MODE_CHAOS_RADIUS);
        for (LivingEntity living : player.m_284548_().m_6443_(LivingEntity.class, bounds, entity -> entity.m_6084_() && entity != player)) {
            if (living.m_20280_(player) > NORMAL_MODE_CHAOS_RADIUS * NORMAL_MODE_CHAOS_RADIUS) {
                continue;
            }
            // All three effects last 200 ticks. The two vanilla effects use amplifier 255, and the
            // last one has its second flag off.
            living.m_7292_(new MobEffectInstance(OriginalsEffects.CHAOS.get(), NORMAL_MODE_CHAOS_DURATION_TICKS, NORMAL_MODE_CHAOS_AMPLIFIER, false, true, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, NORMAL_MODE_CHAOS_DURATION_TICKS, NORMAL_MODE_FREEZE_AMPLIFIER, false, true, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19603_, NORMAL_MODE_CHAOS_DURATION_TICKS, NORMAL_MODE_FREEZE_AMPLIFIER, false, false, true));
            // Motion is zeroed, f_19864_ is set and f_19789_ is cleared now, and onLivingTick
            // repeats this each tick.
            living.m_20256_(Vec3.f_82478_);
            living.f_19864_ = true;
            living.f_19789_ = 0.0f;
            // A later cast overwrites the end time, extending the freeze for an entity that is
            // already held.
            FROZEN_TARGETS.put(living.m_20148_(), freezeEnd);
        }
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 0.65f, 1.35f);
    }

    /**
     * Adds the reward and caps the total at 20: 18 + 5 gives 20. A player already above 20 is
     * lowered to 20, so 24 + 1 gives 20.
     */
    private static void grantExitAbsorption(ServerPlayer player, float rewardAmount) {
        float clampedReward = Math.max(0.0f, rewardAmount);
        if (clampedReward <= 0.0f) {
            return;
        }
        player.m_7911_(Math.min(MAX_EXIT_ABSORPTION, player.m_6103_() + clampedReward));
    }

    /**
     * Counts once per END phase. Ticks spent while unequipped or not unlocked are not counted, and
     * counting resumes where it left off.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (!CursedServer.isCursedClass(player) || !CursedServer.isCursedMode(player) || !isUnlocked(player) || !isEquipped(player)) {
            return;
        }
        setCursedTicks(player, getCursedTicks(player) + 1);
    }

    /**
     * Returns early when m_5776_ is true for the entity's level. The entry is removed once game
     * time reaches its end time or the entity is dead.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity living = event.getEntity();
        if (living.m_9236_().m_5776_()) {
            return;
        }
        Long frozenUntil = FROZEN_TARGETS.get(living.m_20148_());
        if (frozenUntil == null) {
            return;
        }
        long now = living.m_9236_().m_46467_();
        if (now >= frozenUntil || !living.m_6084_()) {
            FROZEN_TARGETS.remove(living.m_20148_());
            return;
        }
        living.m_20256_(Vec3.f_82478_);
        living.f_19864_ = true;
        living.f_19789_ = 0.0f;
    }

    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        int slot = persisted.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    /**
     * Negative stored values read as 0.
     */
    private static int getCursedTicks(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return Math.max(0, persisted.m_128451_(NBT_CURSED_TICKS));
    }

    private static void setCursedTicks(ServerPlayer player, int ticks) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128405_(NBT_CURSED_TICKS, Math.max(0, ticks));
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    private static boolean isZeroReward(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return persisted.m_128471_(NBT_ZERO_REWARD);
    }

    private static void setZeroReward(ServerPlayer player, boolean zeroReward) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128379_(NBT_ZERO_REWARD, zeroReward);
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }
}
