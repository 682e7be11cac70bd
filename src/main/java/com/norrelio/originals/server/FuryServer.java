/*
 * Tracks a per-player pending damage bonus for one ability and adds it to that player's next hit,
 * storing everything in the PlayerPersisted compound of the player's persistent data. The ability
 * works only after a one-time unlock, for a cursed class, and with a slot equipped. In cursed
 * mode, taking damage banks half of it for 100 ticks. In normal mode with enough corruption, a
 * killing blow banks its overkill, which then decays in steps. Expiry and decay are applied lazily
 * by processPendingBonus, which runs every player tick and inside each getter, and changes reach
 * the client through syncState.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncFuryStateS2C;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

/**
 * Holds no instance state, so every value lives in player data. Bonus, expiry and source are only
 * ever written together, by setPendingBonus or clearPendingBonus.
 */
@Mod.EventBusSubscriber
public final class FuryServer {
    private static final String NBT_UNLOCK = "CE_Orig_FuryUnlocked";
    private static final String NBT_BONUS = "CE_Orig_FuryBonus";
    private static final String NBT_EXPIRES = "CE_Orig_FuryExpires";
    private static final String NBT_SOURCE = "CE_Orig_FurySource";
    private static final String EXTRA_ID = "ORIG_FURY";
    /**
     * Unlock price: tryUnlock compares f_36078_ against it and then subtracts it.
     */
    private static final int UNLOCK_COST_LEVELS = 20;
    /**
     * 100 ticks: how long a bonus banked from a cursed-mode hit stays usable before it is cleared
     * outright.
     */
    private static final long BONUS_WINDOW_TICKS = 5L * 20L;
    /**
     * 60 ticks: the delay before an overkill bonus first decays, and the spacing between its later
     * decay steps.
     */
    private static final long NORMAL_DECAY_INTERVAL_TICKS = 3L * 20L;
    private static final float NORMAL_DECAY_AMOUNT = 2.0F;
    /**
     * Cap on banked overkill, so a 20-damage kill of a target with 5 total banks 12 rather than
     * 15.
     */
    private static final float MAX_NORMAL_BONUS = 12.0F;
    /**
     * Corruption needed in normal mode before kills bank their overkill.
     */
    private static final int REQUIRED_CORRUPTION = 50;
    /**
     * Corruption granted when a bonus from a cursed-mode hit is spent on a killing blow.
     */
    private static final int CURSED_KILL_CORRUPTION = 10;

    /**
     * Values stored under NBT_SOURCE. SOURCE_NONE is the empty state, so a zero source means no
     * pending bonus whatever amount is stored.
     */
    private static final int SOURCE_NONE = 0;
    private static final int SOURCE_OVERKILL = 1;
    private static final int SOURCE_CURSED_HIT = 2;

    private FuryServer() {
    }

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return persisted.m_128471_(NBT_UNLOCK);
    }

    /**
     * Returns early when already unlocked or when f_36078_ is below the cost, so the cost is
     * charged at most once. The flag is written back into PlayerPersisted after the deduction.
     */
    public static void tryUnlock(ServerPlayer player) {
        if (player == null || isUnlocked(player)) {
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
     * Drops any banked bonus and then syncs, so the client receives zero bonus and zero remaining
     * ticks.
     */
    public static void reset(ServerPlayer player) {
        if (player == null) {
            return;
        }

        clearPendingBonus(player);
        syncState(player);
    }

    /**
     * Clears the banked bonus and syncs; behaves like onCursedModeEnded, and like reset apart from
     * the null check.
     */
    public static void onCursedModeStarted(ServerPlayer player) {
        clearPendingBonus(player);
        syncState(player);
    }

    public static void onCursedModeEnded(ServerPlayer player) {
        clearPendingBonus(player);
        syncState(player);
    }

    /**
     * Both getters run processPendingBonus first, so the packet carries values after expiry and
     * decay at this game time.
     */
    public static void syncState(ServerPlayer player) {
        if (player == null) {
            return;
        }

        long gameTime = player.m_284548_().m_46467_();
        float bonus = getPendingBonus(player, gameTime);
        int remainingTicks = getRemainingTicks(player, gameTime);

        OriginalsNetwork.CHANNEL.sendTo(
                new SyncFuryStateS2C(bonus, remainingTicks),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    /**
     * Acts only in the END phase and only for server players. It applies expiry and decay, and
     * sends a packet only when that changed stored state.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }

        // Players without the class, the unlock or an equipped slot are skipped here, so their
        // stored bonus stays unchanged until a getter processes it.
        if (!CursedServer.isCursedClass(player) || !isUnlocked(player) || !isEquipped(player)) {
            return;
        }

        if (processPendingBonus(player, player.m_284548_().m_46467_())) {
            syncState(player);
        }
    }

    /**
     * One hurt event can feed both paths: first the victim side when the hurt entity is a player,
     * then the attacker side when the causing entity is a different player. Amounts of zero or
     * less are ignored entirely.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getAmount() <= 0.0F) {
            return;
        }

        // This runs before handleOutgoingDamage, so the banked half uses the amount before the
        // attacker's bonus may raise it.
        if (event.getEntity() instanceof ServerPlayer cursedPlayer) {
            handleIncomingDamage(cursedPlayer, getAttackingEntity(event), event.getAmount());
        }

        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)) {
            return;
        }

        LivingEntity target = event.getEntity();
        if (attacker == target) {
            return;
        }

        handleOutgoingDamage(attacker, target, event);
    }

    /**
     * Needs cursed mode and an attacker other than the player. It banks half the damage and
     * replaces any pending bonus of either source: for example, 8 damage at game time 1000 stores
     * 4 expiring at 1100.
     */
    private static void handleIncomingDamage(ServerPlayer cursedPlayer, Entity attacker, float amount) {
        if (!CursedServer.isCursedClass(cursedPlayer) || !isUnlocked(cursedPlayer) || !isEquipped(cursedPlayer)) {
            return;
        }

        if (!CursedServer.isCursedMode(cursedPlayer) || attacker == null || attacker == cursedPlayer) {
            return;
        }

        setPendingBonus(cursedPlayer, amount * 0.5F, cursedPlayer.m_284548_().m_46467_() + BONUS_WINDOW_TICKS, SOURCE_CURSED_HIT);
        syncState(cursedPlayer);
    }

    /**
     * Prefers the causing entity and falls back to the direct one, so damage with neither yields
     * null and banks nothing.
     */
    private static Entity getAttackingEntity(LivingHurtEvent event) {
        Entity attacker = event.getSource().m_7639_();
        if (attacker != null) {
            return attacker;
        }

        return event.getSource().m_7640_();
    }

    /**
     * Spends the banked bonus on this hit, then checks whether the possibly raised damage kills
     * the target. A kill in normal mode with enough corruption banks its overkill as a fresh
     * bonus.
     */
    private static void handleOutgoingDamage(ServerPlayer attacker, LivingEntity target, LivingHurtEvent event) {
        if (!CursedServer.isCursedClass(attacker) || !isUnlocked(attacker) || !isEquipped(attacker)) {
            return;
        }

        long gameTime = attacker.m_284548_().m_46467_();
        float pendingBonus = getPendingBonus(attacker, gameTime);
        int pendingSource = getPendingSource(attacker, gameTime);
        // The two getters process expiry first, so an expired cursed-hit bonus or a fully decayed
        // overkill bonus reads as not empowered.
        boolean empoweredHit = pendingBonus > 0.0F && pendingSource != SOURCE_NONE;
        float finalDamage = event.getAmount();
        boolean normalMode = !CursedServer.isCursedMode(attacker);
        // Evaluated before the corruption gain below, so corruption earned by spending an overkill
        // bonus does not count toward this hit's check.
        boolean canCarryOverkill = normalMode && CursedServer.getCorruption(attacker) >= REQUIRED_CORRUPTION;

        if (empoweredHit) {
            finalDamage += pendingBonus;
            event.setAmount(finalDamage);
            // Cleared before any new overkill is banked further down, so a killing empowered hit
            // can replace the spent bonus with its own overkill.
            clearPendingBonus(attacker);
            syncState(attacker);

            if (pendingSource == SOURCE_OVERKILL) {
                // Spending an overkill bonus adds its rounded value as corruption; for example,
                // 3.6 adds 4.
                CursedServer.addCorruption(attacker, Math.max(0, Math.round(pendingBonus)));
            }
        }

        // A hit counts as fatal by comparing damage with these two values summed, before the hit
        // is applied.
        float targetHealth = target.m_21223_() + target.m_6103_();
        boolean fatalHit = finalDamage >= targetHealth;
        if (empoweredHit && pendingSource == SOURCE_CURSED_HIT && fatalHit) {
            CursedServer.addCorruption(attacker, CURSED_KILL_CORRUPTION);
        }

        if (!canCarryOverkill || !fatalHit) {
            return;
        }

        // Example: 10 damage against a total of 4 gives 6 overkill, whose first decay is due 60
        // ticks from now. An exact kill gives zero and banks nothing.
        float overkill = Math.min(MAX_NORMAL_BONUS, Math.max(0.0F, finalDamage - targetHealth));
        if (overkill <= 0.0F) {
            return;
        }

        setPendingBonus(attacker, overkill, gameTime + NORMAL_DECAY_INTERVAL_TICKS, SOURCE_OVERKILL);
        syncState(attacker);
    }

    /**
     * Values outside 1 to 3, including 0, mean the ability is not equipped.
     */
    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        int slot = persisted.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    /**
     * Not a pure read: processPendingBonus may clear or decay the stored bonus before it is
     * returned.
     */
    private static float getPendingBonus(ServerPlayer player, long gameTime) {
        processPendingBonus(player, gameTime);
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return Math.max(0.0F, persisted.m_128457_(NBT_BONUS));
    }

    private static int getPendingSource(ServerPlayer player, long gameTime) {
        processPendingBonus(player, gameTime);
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return Math.max(SOURCE_NONE, persisted.m_128451_(NBT_SOURCE));
    }

    /**
     * Raw read with no processing; callers run processPendingBonus first when they need a current
     * value.
     */
    private static long getExpiresAt(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return persisted.m_128454_(NBT_EXPIRES);
    }

    private static int getRemainingTicks(ServerPlayer player, long gameTime) {
        processPendingBonus(player, gameTime);
        long remaining = Math.max(0L, getExpiresAt(player) - gameTime);
        // Clamped so a distant expiry cannot overflow the int sent to the client.
        return (int) Math.min(Integer.MAX_VALUE, remaining);
    }

    /**
     * Returns true only when it changed stored state. A cursed-hit bonus stays valid through its
     * expiry tick and is then removed whole. An overkill bonus loses NORMAL_DECAY_AMOUNT for each
     * interval boundary passed, catching up on missed steps in one call.
     */
    private static boolean processPendingBonus(ServerPlayer player, long gameTime) {
        int source = getStoredSource(player);
        if (source == SOURCE_NONE) {
            return false;
        }

        long expiresAt = getExpiresAt(player);
        if (source == SOURCE_CURSED_HIT) {
            if (expiresAt >= gameTime) {
                return false;
            }

            clearPendingBonus(player);
            return true;
        }

        if (source != SOURCE_OVERKILL || expiresAt >= gameTime) {
            return false;
        }

        float remainingBonus = getStoredBonus(player);
        long nextExpiry = expiresAt;
        boolean changed = false;

        // Trace: bonus 5 expiring at 100, checked at 165. It drops to 3 with next expiry 160, then
        // to 1 with next expiry 220, and the loop stops because 220 is not before 165.
        while (nextExpiry < gameTime && remainingBonus > 0.0F) {
            remainingBonus = Math.max(0.0F, remainingBonus - NORMAL_DECAY_AMOUNT);
            changed = true;
            // Expiry is not advanced once the bonus reaches zero, since the whole entry is cleared
            // below.
            if (remainingBonus > 0.0F) {
                nextExpiry += NORMAL_DECAY_INTERVAL_TICKS;
            }
        }

        // Reached only when the stored amount was already zero, because expiry is known to have
        // passed; the entry is then left untouched.
        if (!changed) {
            return false;
        }

        if (remainingBonus <= 0.0F) {
            clearPendingBonus(player);
        } else {
            setPendingBonus(player, remainingBonus, nextExpiry, SOURCE_OVERKILL);
        }

        return true;
    }

    private static float getStoredBonus(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return Math.max(0.0F, persisted.m_128457_(NBT_BONUS));
    }

    private static int getStoredSource(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return Math.max(SOURCE_NONE, persisted.m_128451_(NBT_SOURCE));
    }

    /**
     * Clamps amount, expiry and source at zero and overwrites any earlier bonus.
     */
    private static void setPendingBonus(ServerPlayer player, float amount, long expiresAtTick, int source) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128350_(NBT_BONUS, Math.max(0.0F, amount));
        persisted.m_128356_(NBT_EXPIRES, Math.max(0L, expiresAtTick));
        persisted.m_128405_(NBT_SOURCE, Math.max(SOURCE_NONE, source));
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    /**
     * Resets to the SOURCE_NONE state that processPendingBonus treats as empty.
     */
    private static void clearPendingBonus(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128350_(NBT_BONUS, 0.0F);
        persisted.m_128356_(NBT_EXPIRES, 0L);
        persisted.m_128405_(NBT_SOURCE, SOURCE_NONE);
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }
}
