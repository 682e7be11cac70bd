/*
 * Runs a server-side fall-then-kill ability: a drop of at least six blocks, ended on a tick where
 * m_20096_ holds, opens a 60-tick window, and a kill credited to the player inside it grants 100
 * ticks of stealth plus one armed damage bonus. Per-player state lives in static UUID-keyed maps
 * shared by the event handlers. onPlayerTick tracks falls, expires the window and stealth, and
 * drops unused bonuses; onLivingDeath grants stealth; onAttackEntity and onLivingHurt spend it;
 * onTargetChange keeps mobs off a stealthed player. Each change is pushed to the owning client
 * through sync, and stealth changes go to every connected player.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncSilentTakedownStateS2C;
import com.norrelio.originals.network.SyncSilentTakedownStealthS2C;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber
public final class SilentTakedownServer {
    /**
     * Boolean flag stored inside the "PlayerPersisted" compound of the player's persistent data.
     */
    private static final String NBT_UNLOCK = "CE_Orig_SilentTakedownUnlocked";
    /**
     * Only used to build the slot key "CCX_SLOT_ORIG_SILENT_TAKEDOWN" that isEquipped reads.
     */
    private static final String EXTRA_ID = "ORIG_SILENT_TAKEDOWN";

    private static final int UNLOCK_COST_LEVELS = 20;
    private static final float MIN_FALL_BLOCKS = 6.0f;
    private static final long TAKEDOWN_WINDOW_TICKS = 60L;
    private static final long STEALTH_TICKS = 100L;
    private static final float BONUS_DAMAGE_MULTIPLIER = 1.4f;
    private static final double AGGRO_CLEAR_RADIUS = 24.0d;

    /**
     * Absolute game tick at which the takedown window closes; a kill counts only while the current
     * tick is strictly below it.
     */
    private static final Map<UUID, Long> WINDOW_UNTIL = new HashMap<>();
    /**
     * Absolute game tick at which stealth ends; any entry, even an expired one, makes
     * breakStealthOnSkillUse treat stealth as present.
     */
    private static final Map<UUID, Long> STEALTH_UNTIL = new HashMap<>();
    /**
     * Largest f_19789_ seen during the current eligible airborne stretch; it is discarded on the
     * first tick that fails isEligibleAirborne.
     */
    private static final Map<UUID, Float> MAX_FALL_DISTANCE = new HashMap<>();
    private static final Map<UUID, Boolean> WAS_AIRBORNE = new HashMap<>();
    // Tick of an attack made with the bonus armed; the bonus is dropped if no hurt event consumed it by the next tick.
    private static final Map<UUID, Long> PENDING_ATTACK_CONSUME = new HashMap<>();
    /**
     * Players holding an unspent bonus; removal from this set is what consumes it.
     */
    private static final Set<UUID> BONUS_READY = new HashSet<>();

    private SilentTakedownServer() {
    }

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return persisted.m_128471_(NBT_UNLOCK);
    }

    /**
     * Returns without charging when the player is null, already unlocked, or f_36078_ is below
     * UNLOCK_COST_LEVELS; otherwise passes -20 to m_6749_ and sets the flag.
     */
    public static void tryUnlock(ServerPlayer player) {
        if (player == null || isUnlocked(player) || player.f_36078_ < UNLOCK_COST_LEVELS) {
            return;
        }

        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128379_(NBT_UNLOCK, true);
        // Puts the compound back under the same key so the flag is kept in the persistent data.
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    /**
     * Sends remaining ticks rather than end ticks, clamped at zero: with WINDOW_UNTIL at 1060 and
     * game time 1000 the client gets 60, and an absent entry gives 0 - 1000, clamped to 0.
     */
    public static void sync(ServerPlayer player) {
        if (player == null) {
            return;
        }
        long gameTime = player.m_284548_().m_46467_();
        int windowTicks = (int) Math.max(0L, WINDOW_UNTIL.getOrDefault(player.m_20148_(), 0L) - gameTime);
        int stealthTicks = (int) Math.max(0L, STEALTH_UNTIL.getOrDefault(player.m_20148_(), 0L) - gameTime);
        boolean bonusReady = BONUS_READY.contains(player.m_20148_());
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncSilentTakedownStateS2C(windowTicks, stealthTicks, bonusReady),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    /**
     * Drops every tracked entry for the player, including stealth and bonus, then tells the client
     * the all-zero state.
     */
    public static void reset(ServerPlayer player) {
        if (player == null) {
            return;
        }
        UUID uuid = player.m_20148_();
        WINDOW_UNTIL.remove(uuid);
        MAX_FALL_DISTANCE.remove(uuid);
        WAS_AIRBORNE.remove(uuid);
        PENDING_ATTACK_CONSUME.remove(uuid);
        BONUS_READY.remove(uuid);
        clearStealth(player, true);
        sync(player);
    }

    /**
     * Does nothing unless a stealth entry or an armed bonus exists, so no packet is sent for
     * players with nothing to break.
     */
    public static void breakStealthOnSkillUse(ServerPlayer player) {
        if (player == null) {
            return;
        }

        UUID uuid = player.m_20148_();
        boolean hadStealth = STEALTH_UNTIL.containsKey(uuid);
        boolean hadBonus = BONUS_READY.contains(uuid);
        if (!hadStealth && !hadBonus) {
            return;
        }

        PENDING_ATTACK_CONSUME.remove(uuid);
        BONUS_READY.remove(uuid);
        clearStealth(player, false);
        sync(player);
    }

    /**
     * An attack while stealthed or armed always ends stealth but keeps the bonus; recording the
     * attack tick lets onPlayerTick drop the bonus if no hurt event spends it.
     */
    public static void registerAttackAttempt(ServerPlayer player) {
        if (player == null) {
            return;
        }
        UUID uuid = player.m_20148_();
        boolean stealthActive = isStealthed(player);
        boolean bonusArmed = BONUS_READY.contains(uuid);
        if (!stealthActive && !bonusArmed) {
            return;
        }
        clearStealth(player, false);
        if (bonusArmed) {
            PENDING_ATTACK_CONSUME.put(uuid, player.m_284548_().m_46467_());
        } else {
            // Stealth without a bonus leaves nothing to consume, so any earlier pending mark is
            // cleared.
            PENDING_ATTACK_CONSUME.remove(uuid);
        }
        sync(player);
    }

    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        int slot = persisted.m_128451_("CCX_SLOT_" + EXTRA_ID);
        // Only slots 1 through 3 count; 0 or 4 leave the ability inactive.
        return slot >= 1 && slot <= 3;
    }

    private static boolean isEligibleAirborne(ServerPlayer player) {
        return !player.m_20096_()
                && !player.m_20069_()
                && !player.m_20077_()
                && !player.m_6147_()
                && !player.m_150110_().f_35935_
                && !player.m_21255_()
                && !player.m_20159_();
    }

    private static boolean isStealthed(ServerPlayer player) {
        Long until = STEALTH_UNTIL.get(player.m_20148_());
        // Inclusive bound: stealth ending at tick 1100 still counts on tick 1100.
        return until != null && player.m_284548_().m_46467_() <= until;
    }

    private static void clearAggro(ServerPlayer player) {
        // Box grown 24 blocks on both horizontal axes but only 8 vertically.
        AABB area = player.m_20191_().m_82377_(AGGRO_CLEAR_RADIUS, 8.0D, AGGRO_CLEAR_RADIUS);
        for (Mob mob : player.m_284548_().m_6443_(
                Mob.class,
                area,
                candidate -> candidate.m_6084_() && candidate.m_5448_() == player
        )) {
            // Only mobs whose m_5448_ is this player are touched; the rest keep their targets.
            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
        }
    }

    private static void broadcastStealth(ServerPlayer player, boolean active) {
        if (player == null || player.m_20194_() == null) {
            return;
        }
        SyncSilentTakedownStealthS2C packet = new SyncSilentTakedownStealthS2C(player.m_20148_(), active);
        // Every player in the m_11314_ list gets the packet, carrying the UUID so clients can tell
        // whose stealth changed.
        for (ServerPlayer other : player.m_20194_().m_6846_().m_11314_()) {
            OriginalsNetwork.CHANNEL.sendTo(packet, other.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
    }

    private static void clearStealth(ServerPlayer player, boolean clearBonus) {
        if (player == null) {
            return;
        }
        UUID uuid = player.m_20148_();
        // The broadcast further down is sent only if an entry was really removed, so repeated
        // calls do not resend it.
        boolean wasActive = STEALTH_UNTIL.remove(uuid) != null;
        player.m_6842_(false);
        player.m_21195_(MobEffects.f_19609_);
        if (clearBonus) {
            BONUS_READY.remove(uuid);
            PENDING_ATTACK_CONSUME.remove(uuid);
        }
        if (wasActive) {
            broadcastStealth(player, false);
        }
    }

    /**
     * With clearStealthAndBonus false the bonus is still dropped, but the stealth entry is kept.
     */
    private static void clearTracking(ServerPlayer player, boolean clearStealthAndBonus) {
        if (player == null) {
            return;
        }
        UUID uuid = player.m_20148_();
        WINDOW_UNTIL.remove(uuid);
        MAX_FALL_DISTANCE.remove(uuid);
        WAS_AIRBORNE.remove(uuid);
        PENDING_ATTACK_CONSUME.remove(uuid);
        if (clearStealthAndBonus) {
            clearStealth(player, true);
        } else {
            BONUS_READY.remove(uuid);
        }
    }

    private static void grantStealth(ServerPlayer player) {
        if (player == null) {
            return;
        }
        // Opening stealth closes the window, so one fall yields at most one grant.
        UUID uuid = player.m_20148_();
        WINDOW_UNTIL.remove(uuid);
        PENDING_ATTACK_CONSUME.remove(uuid);
        BONUS_READY.add(uuid);
        STEALTH_UNTIL.put(uuid, player.m_284548_().m_46467_() + STEALTH_TICKS);
        player.m_6842_(true);
        // Applies f_19609_ for the full 100 ticks, and onPlayerTick renews it in 20-tick pieces
        // while stealth lasts.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, (int) STEALTH_TICKS, 0, false, false));
        broadcastStealth(player, true);
        clearAggro(player);
        sync(player);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        UUID uuid = player.m_20148_();
        long gameTime = player.m_284548_().m_46467_();

        // When the player is not a ninja, not unlocked or not equipped, any leftover state is
        // wiped once and synced; later ticks find no state and send nothing.
        if (!OriginalsServerEvents.isNinja(player) || !isUnlocked(player) || !isEquipped(player)) {
            boolean hasState = WINDOW_UNTIL.containsKey(uuid)
                    || STEALTH_UNTIL.containsKey(uuid)
                    || BONUS_READY.contains(uuid)
                    || PENDING_ATTACK_CONSUME.containsKey(uuid)
                    || MAX_FALL_DISTANCE.containsKey(uuid)
                    || WAS_AIRBORNE.containsKey(uuid);
            if (hasState) {
                clearTracking(player, true);
                sync(player);
            }
            return;
        }

        // Track the longest fall; landing after a long enough drop opens the takedown window.
        if (isEligibleAirborne(player)) {
            float maxFall = Math.max(MAX_FALL_DISTANCE.getOrDefault(uuid, 0.0f), player.f_19789_);
            MAX_FALL_DISTANCE.put(uuid, maxFall);
            WAS_AIRBORNE.put(uuid, true);
        } else {
            boolean wasAirborne = WAS_AIRBORNE.getOrDefault(uuid, false);
            float maxFall = MAX_FALL_DISTANCE.getOrDefault(uuid, 0.0f);
            MAX_FALL_DISTANCE.remove(uuid);
            WAS_AIRBORNE.remove(uuid);
            // Example: f_19789_ peaks at 7.5, and the next tick fails isEligibleAirborne with
            // m_20096_ true, so the window runs until gameTime + 60; a 5-block peak, or ending the
            // stretch with m_20096_ false, opens nothing.
            if (wasAirborne && player.m_20096_() && maxFall >= MIN_FALL_BLOCKS) {
                WINDOW_UNTIL.put(uuid, gameTime + TAKEDOWN_WINDOW_TICKS);
                sync(player);
            }
        }

        long windowUntil = WINDOW_UNTIL.getOrDefault(uuid, 0L);
        // The > 0 test skips the default of 0 used for players without a window.
        if (windowUntil > 0L && windowUntil <= gameTime) {
            WINDOW_UNTIL.remove(uuid);
            sync(player);
        }

        long stealthUntil = STEALTH_UNTIL.getOrDefault(uuid, 0L);
        if (stealthUntil > 0L) {
            // Expiry also takes away an unspent bonus, since clearStealth is called with true.
            if (stealthUntil <= gameTime) {
                clearStealth(player, true);
                sync(player);
            } else {
                // Reapplied every tick so stealth holds even if other code resets m_6842_ or
                // removes the effect before its end tick.
                player.m_6842_(true);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 20, 0, false, false));
                clearAggro(player);
            }
        }

        Long pendingConsume = PENDING_ATTACK_CONSUME.get(uuid);
        // Strictly older than now: an attack at tick 500 keeps its bonus through the end-of-tick
        // check at 500, so a hurt event in that tick can still spend it; it is dropped at 501.
        if (pendingConsume != null && pendingConsume < gameTime) {
            PENDING_ATTACK_CONSUME.remove(uuid);
            if (BONUS_READY.remove(uuid)) {
                sync(player);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Any death whose source's m_7639_ is a player counts, whatever the victim and however it
        // died.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) {
            return;
        }
        long gameTime = player.m_284548_().m_46467_();
        if (WINDOW_UNTIL.getOrDefault(player.m_20148_(), 0L) > gameTime) {
            grantStealth(player);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // The bonus applies to the first hurt event credited to the player while armed, whether or
        // not onAttackEntity ran first.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) {
            return;
        }

        UUID uuid = player.m_20148_();
        if (BONUS_READY.remove(uuid)) {
            // Example: 10 damage becomes 14 with the 1.4 multiplier.
            event.setAmount(event.getAmount() * BONUS_DAMAGE_MULTIPLIER);
            PENDING_ATTACK_CONSUME.remove(uuid);
            clearStealth(player, false);
            sync(player);
        }
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        registerAttackAttempt(player);
    }

    @SubscribeEvent
    public static void onTargetChange(LivingChangeTargetEvent event) {
        if (!(event.getNewTarget() instanceof ServerPlayer player)) {
            return;
        }
        // Mobs can still pick a stealthed player until this runs; setting null cancels the new
        // target for the whole stealth span.
        if (isStealthed(player)) {
            event.setNewTarget(null);
        }
    }
}
