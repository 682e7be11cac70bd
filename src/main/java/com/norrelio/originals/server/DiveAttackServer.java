/*
 * Runs a server-side dive attack: once unlocked with a one-time cost, an equipped player can
 * launch a forced forward-and-down dive that is reapplied every server tick until it ends or
 * strikes the nearest living entity in an inflated box around the player. Two static maps keyed by
 * player UUID hold the shared state: ACTIVE_DIVES for dives in progress and COOLDOWNS for the tick
 * value at which the skill is ready again. The end-of-tick handler prunes both maps, drives each
 * dive and detects hits, while the hurt, attack and knockback handlers cancel events for a diving
 * player until a hit's short invulnerability window has passed. Impact damage and knockback grow
 * with the height dropped since launch.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncDiveAttackStateS2C;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber
public final class DiveAttackServer {
    private static final String NBT_UNLOCK = "CE_Orig_DiveAttackUnlocked";
    private static final String EXTRA_ID = "ORIG_DIVE_ATTACK";
    /**
     * tryUnlock requires f_36078_ to be at least this value and passes its negative to m_6749_.
     */
    private static final int UNLOCK_COST_LEVELS = 20;

    private static final double HORIZONTAL_SPEED = 0.82D;
    private static final double VERTICAL_SPEED = -1.15D;
    private static final double HITBOX_HORIZONTAL_INFLATION = 0.85D;
    private static final double HITBOX_VERTICAL_INFLATION = 0.60D;
    /**
     * The refusal message in tryActivate spells out the number 3 as literal text, so it must be
     * kept in step with this constant.
     */
    private static final int MIN_ACTIVATION_HEIGHT_BLOCKS = 3;

    /**
     * Damage is min(18, blocks dropped * 2): a 5.5-block drop gives 11, and any drop of 9 blocks
     * or more hits the cap.
     */
    private static final float DAMAGE_PER_BLOCK = 2.0F;
    private static final float MAX_DAMAGE = 18.0F;
    /**
     * Knockback strength is min(14, blocks dropped * 0.5), capped from 28 blocks onward;
     * applyDiveImpact scales it to 0.18 horizontally and 0.08 vertically.
     */
    private static final double KNOCKBACK_PER_BLOCK = 0.50D;
    private static final double MAX_KNOCKBACK = 14.0D;

    private static final double POST_HIT_BOUNCE_VERTICAL = 0.92D;
    private static final double POST_HIT_BOUNCE_HORIZONTAL_SCALE = 0.30D;

    /**
     * Applied only when a dive ends by the end condition in onServerTick without having hit
     * anything; a hit uses the much shorter HIT_COOLDOWN_TICKS instead.
     */
    private static final long MISS_COOLDOWN_TICKS = 300L;
    private static final long HIT_COOLDOWN_TICKS = 20L;
    /**
     * Added to the hit tick; protection holds while now <= invulnerableUntil, so it covers the hit
     * tick plus six more.
     */
    private static final int POST_HIT_INVULN_TICKS = 6;

    /**
     * An entry exists from activation until the dive ends, the player changes dimension or is
     * absent, the post-hit window passes, or reset is called.
     */
    private static final Map<UUID, DiveState> ACTIVE_DIVES = new HashMap<>();
    /**
     * Values are absolute tick values at which the skill becomes usable again, not remaining
     * durations.
     */
    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();

    private DiveAttackServer() {}

    /**
     * Sends the remaining cooldown as max(0, readyAt - now), with no entry read as 0: readyAt 1300
     * at now 1000 sends 300.
     */
    public static void sync(ServerPlayer player) {
        if (player == null) {
            return;
        }
        long now = player.m_284548_().m_46467_();
        int cooldownTicks = (int) Math.max(0L, COOLDOWNS.getOrDefault(player.m_20148_(), 0L) - now);
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncDiveAttackStateS2C(cooldownTicks),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_("PlayerPersisted");
        return tag.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer player) {
        // Does nothing for null, already unlocked, or f_36078_ below the cost; because isUnlocked
        // is checked first, the cost can never be charged twice.
        if (player == null || isUnlocked(player) || player.f_36078_ < UNLOCK_COST_LEVELS) {
            return;
        }

        player.m_6749_(-UNLOCK_COST_LEVELS);

        CompoundTag tag = player.getPersistentData().m_128469_("PlayerPersisted");
        tag.m_128379_(NBT_UNLOCK, true);
        player.getPersistentData().m_128365_("PlayerPersisted", tag);
    }

    public static void tryActivate(ServerPlayer player) {
        // Activation needs isNinja, the unlock flag and an equipped slot, in that order.
        if (player == null || !OriginalsServerEvents.isNinja(player) || !isUnlocked(player) || !isEquipped(player)) {
            return;
        }

        // A repeat activation mid-dive is ignored, so the running dive keeps its original startY
        // and velocity.
        if (ACTIVE_DIVES.containsKey(player.m_20148_())) {
            return;
        }

        long now = player.m_284548_().m_46467_();
        long readyAt = COOLDOWNS.getOrDefault(player.m_20148_(), 0L);

        // While cooling down, the client is resent the remaining time instead of the dive
        // starting.
        if (readyAt > now) {
            sync(player);
            return;
        }

        if (blocksAboveGround(player) < MIN_ACTIVATION_HEIGHT_BLOCKS) {
            player.m_5661_(Component.m_237113_("Need to be at least 3 blocks above ground."), true);
            return;
        }

        // Stealth from these three skills is broken before any motion is applied.
        SilentTakedownServer.breakStealthOnSkillUse(player);
        ClimbingClawsServer.breakStealthOnSkillUse(player);
        SubstituteServer.breakStealthOnAction(player);

        // The direction is flattened to the horizontal plane and normalised; a near-zero length
        // falls back to +Z, so the dive always has a direction.
        Vec3 forward = Vec3.m_82498_(0.0F, player.m_146908_());
        forward = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_);
        if (forward.m_82556_() < 1.0E-6D) {
            forward = new Vec3(0.0D, 0.0D, 1.0D);
        } else {
            forward = forward.m_82541_();
        }

        // Facing +Z this yields (0, -1.15, 0.82); onServerTick reapplies this same vector every
        // tick until a hit.
        Vec3 velocity = new Vec3(
                forward.f_82479_ * HORIZONTAL_SPEED,
                VERTICAL_SPEED,
                forward.f_82481_ * HORIZONTAL_SPEED
        );

        player.m_20256_(velocity);
        player.f_19812_ = true;
        player.f_19864_ = true;
        player.m_183634_();

        // startY is kept so that impact damage can be measured from the launch height.
        ACTIVE_DIVES.put(
                player.m_20148_(),
                new DiveState(player.m_284548_().m_46472_(), player.m_20186_(), velocity)
        );
    }

    /**
     * Clearing both maps and then syncing leaves the client showing no cooldown.
     */
    public static void reset(ServerPlayer player) {
        if (player == null) {
            return;
        }

        ACTIVE_DIVES.remove(player.m_20148_());
        COOLDOWNS.remove(player.m_20148_());
        sync(player);
    }

    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_("PlayerPersisted");
        // Only slot values 1 to 3 count as equipped; 0 or any other stored value does not.
        int slot = tag.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    /**
     * Scans down from the block under the feet until m_280555_ holds or the m_141937_ limit is
     * reached, then counts the blocks in between. Feet at Y 70 with the hit at Y 66 gives 70 - 66
     * - 1 = 3, which passes; a hit directly below the feet gives 0.
     */
    private static int blocksAboveGround(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        int feetY = Mth.m_14107_(player.m_20186_());
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(
                Mth.m_14107_(player.m_20185_()),
                feetY - 1,
                Mth.m_14107_(player.m_20189_())
        );

        while (cursor.m_123342_() > level.m_141937_() && !level.m_8055_(cursor).m_280555_()) {
            cursor.m_122184_(0, -1, 0);
        }

        return Math.max(0, feetY - cursor.m_123342_() - 1);
    }

    private static boolean isProtected(ServerPlayer player) {
        DiveState state = ACTIVE_DIVES.get(player.m_20148_());
        if (state == null) {
            return false;
        }

        long now = player.m_284548_().m_46467_();
        // A diving player is protected for the whole pre-hit descent, then until invulnerableUntil
        // once a hit has landed.
        return !state.hitRegistered || now <= state.invulnerableUntil;
    }

    /**
     * All three handlers share isProtected, so damage, attacks and knockback are cancelled over
     * the same span.
     */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isProtected(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isProtected(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isProtected(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each tick is processed once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (ACTIVE_DIVES.isEmpty() && COOLDOWNS.isEmpty()) {
            return;
        }

        MinecraftServer server = event.getServer();

        // Iterating a copy of the key set lets entries be removed inside the loop without a
        // ConcurrentModificationException.
        for (UUID playerId : new HashSet<>(COOLDOWNS.keySet())) {
            ServerPlayer player = server.m_6846_().m_11259_(playerId);
            if (player == null) {
                COOLDOWNS.remove(playerId);
                continue;
            }
            if (COOLDOWNS.getOrDefault(playerId, 0L) <= player.m_284548_().m_46467_()) {
                COOLDOWNS.remove(playerId);
            }
        }

        for (UUID playerId : new HashSet<>(ACTIVE_DIVES.keySet())) {
            ServerPlayer player = server.m_6846_().m_11259_(playerId);
            if (player == null) {
                ACTIVE_DIVES.remove(playerId);
                continue;
            }

            DiveState state = ACTIVE_DIVES.get(playerId);
            // A dimension change drops the dive without applying any cooldown.
            if (state == null || player.m_284548_().m_46472_() != state.dimension) {
                ACTIVE_DIVES.remove(playerId);
                continue;
            }

            long now = player.m_284548_().m_46467_();

            // If the dive ends before any hit, the 300-tick miss cooldown applies; after a hit,
            // the 20-tick cooldown has already been set.
            if (player.m_20096_() || player.m_20069_() || player.m_20077_()) {
                if (!state.hitRegistered) {
                    applyCooldown(player, MISS_COOLDOWN_TICKS);
                }
                ACTIVE_DIVES.remove(playerId);
                continue;
            }

            // After a hit, velocity is scaled by 0.35 horizontally and 0.2 vertically each tick
            // until the window ends, damping the bounce.
            if (state.hitRegistered) {
                if (now > state.invulnerableUntil) {
                    ACTIVE_DIVES.remove(playerId);
                    continue;
                }

                player.m_20256_(player.m_20184_().m_82542_(0.35D, 0.2D, 0.35D));
                player.f_19812_ = true;
                continue;
            }

            // Before any hit, the launch velocity is forced again each tick, so the dive keeps a
            // fixed speed and direction.
            player.m_20256_(state.velocity);
            player.f_19812_ = true;
            player.f_19864_ = true;
            player.m_183634_();

            // The box grows by 0.85 on each horizontal side and by 0.6 vertically.
            AABB hitBox = player.m_20191_().m_82377_(
                    HITBOX_HORIZONTAL_INFLATION,
                    HITBOX_VERTICAL_INFLATION,
                    HITBOX_HORIZONTAL_INFLATION
            );

            // Only the living candidate with the smallest m_20280_ value is struck, so each dive
            // hits one target; on a tie, the first candidate found is kept.
            Entity collided = null;
            double closestDistance = Double.MAX_VALUE;
            for (Entity entity : player.m_284548_().m_6249_(
                    player,
                    hitBox,
                    candidate -> candidate instanceof LivingEntity && candidate.m_6084_() && candidate != player
            )) {
                double distance = entity.m_20280_(player);
                if (distance < closestDistance) {
                    closestDistance = distance;
                    collided = entity;
                }
            }

            if (collided instanceof LivingEntity target) {
                applyDiveImpact(player, target, state, now);
            }
        }
    }

    /**
     * Non-positive durations are ignored; otherwise any earlier ready time is overwritten.
     */
    private static void applyCooldown(ServerPlayer player, long cooldownTicks) {
        if (player == null || cooldownTicks <= 0L) {
            return;
        }

        long readyAt = player.m_284548_().m_46467_() + cooldownTicks;
        COOLDOWNS.put(player.m_20148_(), readyAt);
        sync(player);
    }

    private static void applyDiveImpact(ServerPlayer player, LivingEntity target, DiveState state, long now) {
        // Rising above the launch height clamps the drop to 0. A start Y of 80 with an impact at
        // 72 gives 8 blocks, so 16 damage and knockback 4, which becomes 0.72 horizontal and 0.32
        // vertical.
        double downwardTravel = Math.max(0.0D, state.startY - player.m_20186_());
        float damage = (float) Math.min(MAX_DAMAGE, downwardTravel * DAMAGE_PER_BLOCK);
        // The bonus is applied after MAX_DAMAGE, so the cap limits only the base value.
        damage = BackswayServer.applyFlyingPhantomBonusDamage(player, target, damage);
        double knockbackStrength = Math.min(MAX_KNOCKBACK, downwardTravel * KNOCKBACK_PER_BLOCK);

        // The target's motion is saved before m_6469_ and restored after it, so only the push
        // computed below changes it.
        Vec3 previousMotion = target.m_20184_();
        if (damage > 0.0F) {
            target.m_6469_(player.m_269291_().m_269075_(player), damage);
        }
        target.m_20256_(previousMotion);

        Vec3 away = target.m_20182_().m_82546_(player.m_20182_());
        away = new Vec3(away.f_82479_, 0.0D, away.f_82481_);
        // If both positions coincide horizontally, the push follows the dive's own heading; with a
        // zero heading or zero strength, no push is given.
        if (away.m_82556_() < 1.0E-6D) {
            away = new Vec3(state.velocity.f_82479_, 0.0D, state.velocity.f_82481_);
        }
        if (away.m_82556_() > 1.0E-6D && knockbackStrength > 0.0D) {
            away = away.m_82541_();
            double horizontalVelocity = knockbackStrength * 0.18D;
            double verticalVelocity = Math.min(1.2D, knockbackStrength * 0.08D);
            target.m_5997_(away.f_82479_ * horizontalVelocity, verticalVelocity, away.f_82481_ * horizontalVelocity);
            target.f_19864_ = true;
        }

        // A zero-damage impact still counts as a hit and starts the invulnerability window and the
        // 20-tick cooldown.
        state.hitRegistered = true;
        state.invulnerableUntil = now + POST_HIT_INVULN_TICKS;
        applyCooldown(player, HIT_COOLDOWN_TICKS);

        Vec3 playerVelocity = player.m_20184_();
        // The player bounces up at 0.92 and keeps 30% of the horizontal speed.
        player.m_20334_(
                playerVelocity.f_82479_ * POST_HIT_BOUNCE_HORIZONTAL_SCALE,
                POST_HIT_BOUNCE_VERTICAL,
                playerVelocity.f_82481_ * POST_HIT_BOUNCE_HORIZONTAL_SCALE
        );
        player.f_19812_ = true;
        player.f_19864_ = true;
        player.f_19789_ = 0.0F;
        player.m_183634_();
        player.m_5661_(Component.m_237113_("Dive hit!"), true);
    }

    /**
     * dimension, startY and velocity are fixed at launch; hitRegistered and invulnerableUntil are
     * set by applyDiveImpact and read by isProtected and onServerTick.
     */
    private static final class DiveState {
        private final ResourceKey<Level> dimension;
        private final double startY;
        private final Vec3 velocity;
        private boolean hitRegistered;
        private long invulnerableUntil;

        private DiveState(
                ResourceKey<Level> dimension,
                double startY,
                Vec3 velocity
        ) {
            this.dimension = dimension;
            this.startY = startY;
            this.velocity = velocity;
        }
    }
}
