/*
 * Gives a player who is unlocked, slotted and passes OriginalsServerEvents.isNinja two effects
 * while counted as airborne. Mobs lose aggro range the higher the player is above the ground, and
 * melee hits on mobs unaware of the player gain a flat damage bonus. onPlayerTick recomputes the
 * height each tick and drops targets now out of reach, while onLivingChangeTarget vetoes new
 * targets that are out of reach. The bonus passes between events through PENDING_MELEE_BONUS:
 * onAttackEntity records the target and game time, and onLivingHurt consumes the record and adds
 * damage only on a match. Both maps are keyed by player UUID and cleared on deactivation, reset
 * and logout.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncBackswayStateS2C;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber
public final class BackswayServer {
    private static final String NBT_UNLOCK = "CE_Orig_BackswayUnlocked";
    private static final String EXTRA_ID = "ORIG_BACKSWAY";
    private static final int UNLOCK_COST_LEVELS = 20;
    /**
     * Each block above the first cuts 2 from the follow range: 5 blocks up takes 8 off a range of
     * 16, leaving 8.
     */
    private static final double AGGRO_REDUCTION_PER_BLOCK = 2.0D;
    private static final float AIRBORNE_UNAWARE_BONUS_DAMAGE = 4.0F;
    /**
     * Half-extents of the box scanned around the player for mobs already targeting them: 64
     * horizontally and 16 vertically.
     */
    private static final double AGGRO_SCAN_RADIUS = 64.0D;
    private static final double AGGRO_SCAN_VERTICAL = 16.0D;
    private static final Map<UUID, Integer> LAST_AIRBORNE_BLOCKS = new HashMap<>();
    /**
     * Holds at most one pending bonus per attacker; a new attack overwrites it and the attacker's
     * next hurt event on a mob removes it.
     */
    private static final Map<UUID, PendingMeleeBonus> PENDING_MELEE_BONUS = new HashMap<>();

    private BackswayServer() {
    }

    /**
     * Reads the unlock flag from the PlayerPersisted compound, the same compound that holds the
     * slot index read by isEquipped.
     */
    public static boolean isUnlocked(ServerPlayer sp) {
        CompoundTag root = sp.getPersistentData().m_128469_("PlayerPersisted");
        return root.m_128471_(NBT_UNLOCK);
    }

    /**
     * Charges UNLOCK_COST_LEVELS through m_6749_ and sets the flag only when f_36078_ is at least
     * that cost and the skill is still locked, so repeated calls charge once.
     */
    public static void tryUnlock(ServerPlayer sp) {
        if (sp == null || isUnlocked(sp)) {
            return;
        }
        if (sp.f_36078_ < UNLOCK_COST_LEVELS) {
            return;
        }
        sp.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag root = sp.getPersistentData().m_128469_("PlayerPersisted");
        root.m_128379_(NBT_UNLOCK, true);
        sp.getPersistentData().m_128365_("PlayerPersisted", root);
    }

    public static void sync(ServerPlayer sp) {
        if (sp == null) {
            return;
        }
        // Sends the same zeroed state (0, false) whatever the player's actual state.
        OriginalsNetwork.CHANNEL.sendTo(new SyncBackswayStateS2C(0, false), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    public static void tryActivate(ServerPlayer sp) {
        if (sp == null) {
            return;
        }
        // Activation has no server-side effect beyond resending the zeroed state.
        sync(sp);
    }

    public static void reset(ServerPlayer sp) {
        if (sp == null) {
            return;
        }
        // Clearing both maps means a bonus recorded before the reset can no longer be applied.
        LAST_AIRBORNE_BLOCKS.remove(sp.m_20148_());
        PENDING_MELEE_BONUS.remove(sp.m_20148_());
        sync(sp);
    }

    /**
     * Direct form of the melee bonus: returns amount plus 4 only when the target is a Mob, the
     * skill is active, the attacker is airborne and the mob is unaware, and otherwise returns
     * amount unchanged.
     */
    public static float applyFlyingPhantomBonusDamage(ServerPlayer attacker, LivingEntity target, float amount) {
        if (!(target instanceof Mob mob)) {
            return amount;
        }
        if (!isFlyingPhantomActive(attacker) || !isEligibleAirborne(attacker)) {
            return amount;
        }
        if (!isUnawareOfPlayer(mob, attacker)) {
            return amount;
        }
        return amount + AIRBORNE_UNAWARE_BONUS_DAMAGE;
    }

    private static boolean isEquipped(ServerPlayer sp) {
        CompoundTag root = sp.getPersistentData().m_128469_("PlayerPersisted");
        int idx = root.m_128451_("CCX_SLOT_ORIG_BACKSWAY");
        // Only slot values 1 to 3 count as equipped.
        return idx >= 1 && idx <= 3;
    }

    private static boolean isFlyingPhantomActive(ServerPlayer sp) {
        // Gate used by the tick, retarget and attack handlers and by
        // applyFlyingPhantomBonusDamage; all four conditions must hold.
        return sp != null && OriginalsServerEvents.isNinja(sp) && isUnlocked(sp) && isEquipped(sp);
    }

    private static boolean isEligibleAirborne(ServerPlayer sp) {
        // Counts the player as airborne only when all seven state checks are false; failing any
        // one of them removes both the range reduction and the bonus.
        return !sp.m_20096_()
                && !sp.m_20069_()
                && !sp.m_20077_()
                && !sp.m_6147_()
                && !sp.m_150110_().f_35935_
                && !sp.m_21255_()
                && !sp.m_20159_();
    }

    /**
     * Returns the gap in whole blocks between the feet and the block the loop stops on: feet at y
     * 70 over a block at y 64 gives 70 - 64 - 1 = 5, and standing directly on a block gives 0.
     */
    private static int blocksAboveGround(ServerPlayer sp) {
        ServerLevel level = sp.m_284548_();
        int feetY = Mth.m_14107_(sp.m_20186_());
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(Mth.m_14107_(sp.m_20185_()), feetY - 1, Mth.m_14107_(sp.m_20189_()));

        // Walk down until a solid block or the bottom of the world is reached
        while (pos.m_123342_() > level.m_141937_() && !level.m_8055_(pos).m_280555_()) {
            pos.m_122184_(0, -1, 0);
        }

        // If the loop reaches the world bottom without stopping, the gap is measured to that
        // bottom, so the reduction can remove the whole range.
        return Math.max(0, feetY - pos.m_123342_() - 1);
    }

    private static boolean ignoresFlyingPhantom(Mob mob) {
        // Piglins and hoglins keep their full follow range and are never cleared or vetoed by this
        // skill.
        return mob instanceof AbstractPiglin || mob instanceof Hoglin;
    }

    /**
     * Uses the current follow range when it is positive; otherwise uses the attribute's m_22115_
     * value with a floor of 16, or 16 when the mob has no such attribute instance.
     */
    private static double getBaseFollowRange(Mob mob) {
        double followRange = mob.m_21133_(Attributes.f_22277_);
        if (followRange > 0.0D) {
            return followRange;
        }
        AttributeInstance instance = mob.m_21051_(Attributes.f_22277_);
        return instance == null ? 16.0D : Math.max(16.0D, instance.m_22115_());
    }

    private static double getReducedAggroRange(Mob mob, ServerPlayer sp) {
        double baseRange = getBaseFollowRange(mob);
        if (ignoresFlyingPhantom(mob)) {
            return baseRange;
        }
        int airborneBlocks = blocksAboveGround(sp);
        // The first block up is free: 1 block gives no reduction, 6 blocks give 5 x 2 = 10 off,
        // and the range floors at 0.
        int reducedBlocks = Math.max(0, airborneBlocks - 1);
        return Math.max(0.0D, baseRange - (reducedBlocks * AGGRO_REDUCTION_PER_BLOCK));
    }

    private static boolean isUnawareOfPlayer(Mob mob, ServerPlayer sp) {
        // A mob counts as aware when either reference checked here is the player, or, for a
        // NeutralMob, when its stored UUID equals the player's or m_21674_ passes for the player.
        if (mob.m_5448_() == sp || mob.m_21188_() == sp) {
            return false;
        }
        if (mob instanceof NeutralMob neutralMob && (sp.m_20148_().equals(neutralMob.m_6120_()) || neutralMob.m_21674_(sp))) {
            return false;
        }
        return true;
    }

    private static void clearSuppressedAggro(ServerPlayer sp, int airborneBlocks) {
        // At 0 or 1 blocks the reduced range equals the base range, so the scan could clear
        // nothing and is skipped.
        if (airborneBlocks <= 1) {
            return;
        }

        AABB area = sp.m_20191_().m_82377_(AGGRO_SCAN_RADIUS, AGGRO_SCAN_VERTICAL, AGGRO_SCAN_RADIUS);
        // Checks only live mobs inside the scan box whose current target is this player.
        for (Mob mob : sp.m_284548_().m_6443_(Mob.class, area, candidate -> candidate.m_6084_() && candidate.m_5448_() == sp)) {
            if (ignoresFlyingPhantom(mob)) {
                continue;
            }
            double suppressedRange = getReducedAggroRange(mob, sp);
            // The range is squared to match m_20280_: with a range of 8, a mob at distance 9 (81 >
            // 64) loses its target.
            if (mob.m_20280_(sp) > suppressedRange * suppressedRange) {
                mob.m_6710_(null);
                mob.m_21573_().m_26573_();
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, in the END phase, and only for server-side players.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer sp)) {
            return;
        }

        UUID playerId = sp.m_20148_();
        // Losing any activation condition clears the stored state, so no stale bonus survives into
        // a later attack.
        if (!isFlyingPhantomActive(sp)) {
            LAST_AIRBORNE_BLOCKS.remove(playerId);
            PENDING_MELEE_BONUS.remove(playerId);
            return;
        }

        // Ticks where the player is not airborne record 0, which also turns clearSuppressedAggro
        // into a no-op.
        int airborneBlocks = isEligibleAirborne(sp) ? blocksAboveGround(sp) : 0;
        LAST_AIRBORNE_BLOCKS.put(playerId, airborneBlocks);
        clearSuppressedAggro(sp, airborneBlocks);
    }

    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        if (!(event.getNewTarget() instanceof ServerPlayer player)) {
            return;
        }
        // Players who are not airborne, and piglin or hoglin trackers, pass through unchanged.
        if (!isFlyingPhantomActive(player) || ignoresFlyingPhantom(mob) || !isEligibleAirborne(player)) {
            return;
        }

        double suppressedRange = getReducedAggroRange(mob, player);
        if (mob.m_20280_(player) > suppressedRange * suppressedRange) {
            // Setting the new target to null vetoes this acquisition only; a later event can
            // retarget once the player is lower or closer.
            event.setNewTarget(null);
        }
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer attacker)) {
            return;
        }
        UUID playerId = attacker.m_20148_();

        // Hitting anything that is not a mob discards a previously recorded bonus.
        if (!(event.getTarget() instanceof Mob mob)) {
            PENDING_MELEE_BONUS.remove(playerId);
            return;
        }

        if (isFlyingPhantomActive(attacker) && isEligibleAirborne(attacker) && isUnawareOfPlayer(mob, attacker)) {
            // Awareness is judged at swing time, before the hit can make the mob target the
            // player, and the record is stamped with the current game time.
            PENDING_MELEE_BONUS.put(playerId, new PendingMeleeBonus(mob.m_20148_(), attacker.m_284548_().m_46467_()));
        } else {
            PENDING_MELEE_BONUS.remove(playerId);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)) {
            return;
        }
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }

        // The record is removed before the checks, so the first hurt event this player causes on
        // any mob spends it, whether or not that event matches.
        PendingMeleeBonus pending = PENDING_MELEE_BONUS.remove(attacker.m_20148_());
        if (pending == null) {
            return;
        }
        if (!pending.targetId.equals(mob.m_20148_())) {
            return;
        }
        // Only a hurt in the same game tick qualifies: an attack at 1200 with a hurt at 1200 adds
        // 4, while a hurt at 1201 adds nothing.
        if (pending.gameTime != attacker.m_284548_().m_46467_()) {
            return;
        }

        event.setAmount(event.getAmount() + AIRBORNE_UNAWARE_BONUS_DAMAGE);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) {
            return;
        }
        // Drops both entries so the maps keep nothing for players who have left.
        LAST_AIRBORNE_BLOCKS.remove(sp.m_20148_());
        PENDING_MELEE_BONUS.remove(sp.m_20148_());
    }

    /**
     * Immutable record of the mob that was swung at and the game time of that swing.
     */
    private static final class PendingMeleeBonus {
        private final UUID targetId;
        private final long gameTime;

        private PendingMeleeBonus(UUID targetId, long gameTime) {
            this.targetId = targetId;
            this.gameTime = gameTime;
        }
    }
}
