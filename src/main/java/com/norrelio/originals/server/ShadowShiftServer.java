/*
 * Runs a server-side dash ability with a decoy. tryActivate checks that the player is a ninja, has
 * unlocked the skill and has it equipped. It then stores per-player dash, invulnerability and
 * cooldown state in static maps keyed by UUID, and spawns an armor-stand shadow at the starting
 * point. onServerTick drains those maps at the end of each server tick: it moves the player one
 * step at a time, draws the shadow with particles, pulls nearby enemies onto it, and makes it
 * strike the first mob or player that touches it. Hurt, attack and knockback events are cancelled
 * while the invulnerability window lasts. sync pushes the remaining cooldown to the client
 * whenever it starts, is refused, resets or expires.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncShadowShiftStateS2C;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

import org.joml.Vector3f;

@Mod.EventBusSubscriber
public final class ShadowShiftServer {

    /**
     * Boolean key inside the "PlayerPersisted" compound; tryUnlock sets it and isUnlocked reads
     * it, so a missing key counts as locked.
     */
    private static final String NBT_UNLOCK = "CE_Orig_ShadowShiftUnlocked";
    private static final String EXTRA_ID = "ORIG_SHADOW_SHIFT";

    private static final int UNLOCK_COST_LEVELS = 25;
    /**
     * Timings are in level time ticks: an activation at time 1000 blocks reuse until 1300.
     */
    private static final int COOLDOWN_TICKS = 300;
    private static final int DASH_TICKS = 4;
    /**
     * The shadow lives 14 ticks, but redirects mobs only during its first 9 (SHADOW_LOCK_TICKS).
     */
    private static final int SHADOW_TICKS = 14;
    private static final int SHADOW_LOCK_TICKS = 9;
    /**
     * Invulnerability ends 2 ticks after the 4-tick dash.
     */
    private static final int INVULNERABLE_TICKS = 6;
    /**
     * Split over DASH_TICKS, this gives a step of 1.25 blocks per tick.
     */
    private static final double DASH_DISTANCE = 5.0;
    private static final double REDIRECT_RADIUS = 16.0;
    /**
     * Grows the stand's box by 0.15 on every side to find what touches it.
     */
    private static final double TOUCH_RADIUS = 0.15;
    /**
     * Each block above the first empty one adds 0.10 to the strike multiplier, up to 1.50. For
     * example, 6 empty blocks give 5 × 0.10 = 0.5, and 16 or more reach the cap.
     */
    private static final float SHADOW_DAMAGE_PER_BLOCK_MULTIPLIER = 0.10f;
    private static final float SHADOW_MAX_DAMAGE_MULTIPLIER = 1.50f;
    /**
     * Near-black dust colour at particle scale 0.95.
     */
    private static final DustParticleOptions SHADOW_PARTICLE = new DustParticleOptions(new Vector3f(0.03f, 0.03f, 0.03f), 0.95f);

    /**
     * Level time at which the player may activate again; removed once it has passed.
     */
    private static final Map<UUID, Long> COOLDOWN_UNTIL = new HashMap<>();
    /**
     * Last tick of protection, inclusive, because the handlers compare with <=.
     */
    private static final Map<UUID, Long> INVULNERABLE_UNTIL = new HashMap<>();
    /**
     * Presence of a key means a dash is in progress, and tryActivate refuses while it is there.
     */
    private static final Map<UUID, Integer> DASH_TICKS_LEFT = new HashMap<>();
    /**
     * Per-tick displacement for the dash, removed together with DASH_TICKS_LEFT.
     */
    private static final Map<UUID, Vec3> DASH_STEP = new HashMap<>();
    /**
     * At most one shadow per player; spawnShadow removes the old one first.
     */
    private static final Map<UUID, ShadowData> ACTIVE_SHADOWS = new HashMap<>();

    private ShadowShiftServer() {}

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return persisted.m_128471_(NBT_UNLOCK);
    }

    /**
     * Returns silently on null, on an already unlocked player, or on fewer than 25 levels.
     * Otherwise it deducts the levels before setting the flag. The compound is put back so that a
     * freshly created compound ends up attached to the persistent data.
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
     * Sends the remaining cooldown, clamped at 0, only to this player's client. For example, with
     * cooldown until 1300 and now at 1100, it sends 200.
     */
    public static void sync(ServerPlayer player) {
        if (player == null) {
            return;
        }
        long now = player.m_284548_().m_46467_();
        int remaining = (int) Math.max(0, COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L) - now);
        OriginalsNetwork.CHANNEL.sendTo(new SyncShadowShiftStateS2C(remaining), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Order matters: it validates, starts stealth-breaking, picks the direction, registers state,
     * then spawns the shadow. The shadow therefore lands at the pre-dash position, because
     * movement happens later, in onServerTick.
     */
    public static void tryActivate(ServerPlayer player) {
        if (player == null || !OriginalsServerEvents.isNinja(player) || !isUnlocked(player) || !isEquipped(player)) {
            return;
        }

        UUID uuid = player.m_20148_();
        // Prevents a second dash from overlapping one still being stepped.
        if (DASH_TICKS_LEFT.containsKey(uuid)) {
            return;
        }

        long now = player.m_284548_().m_46467_();
        long until = COOLDOWN_UNTIL.getOrDefault(uuid, 0L);
        // A refused activation still syncs, so the client can correct a cooldown display that is
        // out of step.
        if (until > now) {
            sync(player);
            return;
        }

        // Ends stealth from the three other skills before the player moves.
        SilentTakedownServer.breakStealthOnSkillUse(player);
        ClimbingClawsServer.breakStealthOnSkillUse(player);
        SubstituteServer.breakStealthOnAction(player);

        // Takes the look vector first, then a vector rebuilt from the two rotation angles, then +Z
        // as a last resort. Any non-zero result is normalized, so the step length stays 1.25.
        Vec3 dir = player.m_20154_();
        if (dir.m_82556_() < 1.0E-6) {
            dir = Vec3.m_82498_(player.m_146909_(), player.m_146908_());
        }
        if (dir.m_82556_() < 1.0E-6) {
            dir = new Vec3(0.0, 0.0, 1.0);
        } else {
            dir = dir.m_82541_();
        }

        // The dash distance is spread evenly over the dash ticks.
        DASH_STEP.put(uuid, dir.m_82490_(DASH_DISTANCE / (double) DASH_TICKS));
        DASH_TICKS_LEFT.put(uuid, DASH_TICKS);
        // Protection covers ticks now through now+6 inclusive.
        INVULNERABLE_UNTIL.put(uuid, now + INVULNERABLE_TICKS);
        COOLDOWN_UNTIL.put(uuid, now + COOLDOWN_TICKS);

        spawnShadow(player, now);
        sync(player);
    }

    /**
     * Clears all of this player's state, removes the shadow and frees its chasers, then syncs so
     * the client sees a cooldown of 0.
     */
    public static void reset(ServerPlayer player) {
        if (player == null) {
            return;
        }
        UUID uuid = player.m_20148_();
        COOLDOWN_UNTIL.remove(uuid);
        INVULNERABLE_UNTIL.remove(uuid);
        DASH_TICKS_LEFT.remove(uuid);
        DASH_STEP.remove(uuid);
        removeShadow(player.m_284548_(), ACTIVE_SHADOWS.remove(uuid));
        sync(player);
    }

    /**
     * Only slot values 1 to 3 count; a missing key reads as 0, meaning not equipped.
     */
    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        int slot = persisted.m_128451_("CCX_SLOT_ORIG_SHADOW_SHIFT");
        return slot >= 1 && slot <= 3;
    }

    /**
     * Replaces any earlier shadow before spawning, so one player never owns two stands.
     */
    private static void spawnShadow(ServerPlayer player, long now) {
        ServerLevel level = player.m_284548_();
        removeShadow(level, ACTIVE_SHADOWS.remove(player.m_20148_()));

        ArmorStand stand = new ArmorStand(level, player.m_20185_(), player.m_20186_(), player.m_20189_());
        // Copies the player's yaw into every rotation setter and field so the stand faces the same
        // way as the player.
        stand.m_146922_(player.m_146908_());
        stand.m_5616_(player.m_146908_());
        stand.m_5618_(player.m_146908_());
        stand.f_19859_ = player.m_146908_();
        stand.f_20886_ = player.m_146908_();
        stand.f_20884_ = player.m_146908_();
        stand.m_20242_(true);
        stand.m_20331_(true);
        stand.m_20225_(true);
        stand.m_6842_(true);
        stand.m_31675_(false);
        stand.m_31678_(true);
        stand.f_19794_ = true;
        level.m_7967_(stand);

        // Expiry is now+14 and the lock ends at now+9. Mobs are redirected right away so they
        // switch on the spawn tick.
        ShadowData data = new ShadowData(level.m_46472_(), stand.m_19879_(), stand.m_20182_(), player.m_146908_(), now + SHADOW_TICKS, now + SHADOW_LOCK_TICKS);
        ACTIVE_SHADOWS.put(player.m_20148_(), data);
        redirectNearbyMobs(level, player, stand, data);
    }

    /**
     * Sums the held stack's main-hand modifiers for one attribute in three passes. Additions are
     * summed first. MULTIPLY_BASE then scales that sum, and MULTIPLY_TOTAL compounds the result.
     * For example, add 6 and base 0.5 gives 9, and total 0.2 then gives 10.8.
     */
    private static float computeHeldWeaponDamage(ServerPlayer owner) {
        ItemStack stack = owner.m_21205_();
        double add = 0.0;
        for (AttributeModifier mod : stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            if (mod.m_22217_() == AttributeModifier.Operation.ADDITION) {
                add += mod.m_22218_();
            }
        }
        double total = add;
        for (AttributeModifier mod : stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            if (mod.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) {
                total += add * mod.m_22218_();
            }
        }
        for (AttributeModifier mod : stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            if (mod.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                total *= 1.0 + mod.m_22218_();
            }
        }

        // With no positive modifiers, such as an empty hand, it falls back to the owner's own
        // value for the attribute minus 1, at least 1.
        if (total <= 0.0) {
            total = Math.max(1.0, owner.m_21133_(Attributes.f_22281_) - 1.0);
        }

        return (float) Math.max(1.0, total);
    }

    // Counts the empty blocks between the player's feet and the first solid block below.
    private static int blocksAboveGround(ServerPlayer player) {
        // Starts one block under the feet. Standing on solid ground returns 0. Feet at y 70 with
        // the first solid block at 66 returns 70 − 66 − 1 = 3.
        ServerLevel level = player.m_284548_();
        int feetY = Mth.m_14107_(player.m_20186_());
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(
                Mth.m_14107_(player.m_20185_()),
                feetY - 1,
                Mth.m_14107_(player.m_20189_()));

        // Stops at the level's minimum height, so a drop with no solid block counts down to that
        // bound.
        while (cursor.m_123342_() > level.m_141937_() && !level.m_8055_(cursor).m_280555_()) {
            cursor.m_122184_(0, -1, 0);
        }

        return Math.max(0, feetY - cursor.m_123342_() - 1);
    }

    private static float computeShadowStrikeDamage(ServerPlayer owner) {
        // The first empty block earns no bonus, which is why 1 is subtracted.
        int bonusBlocks = Math.max(0, blocksAboveGround(owner) - 1);
        float multiplier = Math.min(SHADOW_MAX_DAMAGE_MULTIPLIER, (float) bonusBlocks * SHADOW_DAMAGE_PER_BLOCK_MULTIPLIER);
        return computeHeldWeaponDamage(owner) * multiplier;
    }

    /**
     * Searches 16 blocks horizontally and 6 vertically around the owner's current position, not
     * the stand's. Only living Enemy mobs are affected, and only if they have no target or are
     * targeting the owner or the stand; mobs chasing something else are left alone. Each affected
     * mob targets the stand and navigates to the shadow's stored position at speed 1.0.
     */
    private static void redirectNearbyMobs(ServerLevel level, ServerPlayer owner, ArmorStand stand, ShadowData shadow) {
        AABB area = new AABB(owner.m_20182_(), owner.m_20182_()).m_82377_(REDIRECT_RADIUS, 6.0, REDIRECT_RADIUS);
        List<Mob> mobs = level.m_6443_(Mob.class, area, mob -> mob.m_6084_()
                && mob instanceof Enemy
                && (mob.m_5448_() == null || mob.m_5448_() == owner || mob.m_5448_() == stand));
        for (Mob mob : mobs) {
            mob.m_6710_(stand);
            mob.m_21573_().m_26519_(shadow.position.f_82479_, shadow.position.f_82480_, shadow.position.f_82481_, 1.0);
        }
    }

    /**
     * Accepts null. If the stand still exists, every Mob in range that targets it, Enemy or not,
     * has its target cleared and its navigation stopped before the stand is discarded.
     */
    private static void removeShadow(ServerLevel level, ShadowData shadow) {
        if (shadow == null) {
            return;
        }
        Entity entity = level.m_6815_(shadow.standId);
        if (entity instanceof ArmorStand stand) {
            List<Mob> chasing = level.m_6443_(Mob.class, stand.m_20191_().m_82377_(REDIRECT_RADIUS, 6.0, REDIRECT_RADIUS), mob -> mob.m_5448_() == stand);
            for (Mob mob : chasing) {
                mob.m_6710_(null);
                mob.m_21573_().m_26573_();
            }
            stand.m_146870_();
        }
    }

    /**
     * Builds the silhouette from fixed local offsets. There is a two-layer 3×3 top cluster (18
     * points), a central block, columns at ±0.22 and ±0.34, and narrower columns down to height
     * 0.15. Each offset is rotated by the stored yaw. This runs on every tick the shadow lives.
     */
    private static void spawnShadowParticles(ServerLevel level, ShadowData shadow) {
        double[] xs = new double[] {-0.12, 0.0, 0.12};
        double[] zs = new double[] {-0.12, 0.0, 0.12};

        for (double dx : xs) {
            for (double dz : zs) {
                spawnShadowPoint(level, shadow, dx, 1.72, dz);
                spawnShadowPoint(level, shadow, dx, 1.55, dz);
            }
        }

        for (double dy = 0.55; dy <= 1.35; dy += 0.20) {
            for (double dx : xs) {
                for (double dz : new double[] {-0.08, 0.0, 0.08}) {
                    spawnShadowPoint(level, shadow, dx, dy, dz);
                }
            }
        }

        for (double dy = 0.75; dy <= 1.25; dy += 0.20) {
            for (double dz : new double[] {-0.10, 0.0, 0.10}) {
                spawnShadowPoint(level, shadow, 0.34, dy, dz);
                spawnShadowPoint(level, shadow, 0.22, dy, dz);
                spawnShadowPoint(level, shadow, -0.22, dy, dz);
                spawnShadowPoint(level, shadow, -0.34, dy, dz);
            }
        }

        for (double dy = 0.15; dy <= 0.85; dy += 0.20) {
            for (double dz : new double[] {-0.06, 0.06}) {
                spawnShadowPoint(level, shadow, 0.14, dy, dz);
                spawnShadowPoint(level, shadow, 0.05, dy, dz);
                spawnShadowPoint(level, shadow, -0.05, dy, dz);
                spawnShadowPoint(level, shadow, -0.14, dy, dz);
            }
        }
    }

    /**
     * Turns a local offset into a world position around the stored shadow position.
     */
    private static void spawnShadowPoint(ServerLevel level, ShadowData shadow, double dx, double dy, double dz) {
        spawnShadowPoint(level, rotateOffset(shadow.position, shadow.yawRadians, dx, dy, dz));
    }

    /**
     * Rotates (dx, dz) in the horizontal plane and leaves dy as it is. At yaw 0 the offset is
     * unchanged; at π/2, (1, 0) becomes (0, 1).
     */
    private static Vec3 rotateOffset(Vec3 center, float yawRadians, double dx, double dy, double dz) {
        double cos = Math.cos(yawRadians);
        double sin = Math.sin(yawRadians);
        double rotatedX = dx * cos - dz * sin;
        double rotatedZ = dx * sin + dz * cos;
        return center.m_82520_(rotatedX, dy, rotatedZ);
    }

    /**
     * Sends 2 dust particles with a spread of 0.03 on each axis and a speed of 0.
     */
    private static void spawnShadowPoint(ServerLevel level, Vec3 pos) {
        level.m_8767_(SHADOW_PARTICLE, pos.f_82479_, pos.f_82480_, pos.f_82481_, 2, 0.03, 0.03, 0.03, 0.0);
    }

    /**
     * Cancels damage within the window. The first hurt event after the window removes the stale
     * entry; the attack and knockback handlers leave it in place.
     */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        long now = player.m_284548_().m_46467_();
        Long until = INVULNERABLE_UNTIL.get(player.m_20148_());
        if (until != null && now <= until) {
            event.setCanceled(true);
            return;
        }
        if (until != null) {
            INVULNERABLE_UNTIL.remove(player.m_20148_());
        }
    }

    /**
     * Uses the same inclusive window as onHurt, but never removes the entry.
     */
    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Long until = INVULNERABLE_UNTIL.get(player.m_20148_());
        if (until != null && player.m_284548_().m_46467_() <= until) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Long until = INVULNERABLE_UNTIL.get(player.m_20148_());
        if (until != null && player.m_284548_().m_46467_() <= until) {
            event.setCanceled(true);
        }
    }

    /**
     * Covers any Mob, not only Enemy. While the lock window lasts and the mob is in the shadow's
     * dimension, a new target aimed at the owner is swapped for the stand. After the lock, or if
     * the stand is gone, the original target stands.
     */
    @SubscribeEvent
    public static void onTargetChange(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().f_46443_) {
            return;
        }
        if (!(event.getNewTarget() instanceof ServerPlayer owner)) {
            return;
        }
        ShadowData shadow = ACTIVE_SHADOWS.get(owner.m_20148_());
        if (shadow == null || mob.m_9236_().m_46472_() != shadow.dimension) {
            return;
        }
        long now = mob.m_9236_().m_46467_();
        if (now >= shadow.lockUntil) {
            return;
        }
        // The cast relies on the server-side check at the top of this method.
        Entity entity = ((ServerLevel) mob.m_9236_()).m_6815_(shadow.standId);
        if (entity instanceof ArmorStand stand) {
            event.setNewTarget(stand);
        }
    }

    /**
     * Runs once per tick, in the END phase. There are three passes, each over a copy of the key
     * set, because entries are removed while iterating. The early exit does not look at
     * INVULNERABLE_UNTIL.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (COOLDOWN_UNTIL.isEmpty() && DASH_TICKS_LEFT.isEmpty() && ACTIVE_SHADOWS.isEmpty()) {
            return;
        }

        MinecraftServer server = event.getServer();
        // Entries for expired or offline players are removed; online players then get a sync
        // showing 0.
        for (UUID uuid : new HashSet<>(COOLDOWN_UNTIL.keySet())) {
            ServerPlayer player = server.m_6846_().m_11259_(uuid);
            long until = COOLDOWN_UNTIL.getOrDefault(uuid, 0L);
            if (player == null || until <= player.m_284548_().m_46467_()) {
                COOLDOWN_UNTIL.remove(uuid);
                if (player != null) {
                    sync(player);
                } else {
                    ServerPlayer found = server.m_6846_().m_11259_(uuid);
                    if (found != null) {
                        sync(found);
                    }
                }
            }
        }

        // Offline players lose their dash and protection state.
        for (UUID uuid : new HashSet<>(DASH_TICKS_LEFT.keySet())) {
            ServerPlayer player = server.m_6846_().m_11259_(uuid);
            if (player == null) {
                DASH_TICKS_LEFT.remove(uuid);
                DASH_STEP.remove(uuid);
                INVULNERABLE_UNTIL.remove(uuid);
                continue;
            }
            int left = DASH_TICKS_LEFT.getOrDefault(uuid, 0);
            Vec3 step = DASH_STEP.getOrDefault(uuid, Vec3.f_82478_);
            // A missing or zero step ends the dash with no movement.
            if (left <= 0 || step.m_82556_() < 1.0E-6) {
                DASH_TICKS_LEFT.remove(uuid);
                DASH_STEP.remove(uuid);
                continue;
            }

            // Only move the player if the next step is free of collisions.
            Vec3 dest = player.m_20182_().m_82549_(step);
            AABB movedBox = player.m_20191_().m_82383_(step);
            // The player moves only if the shifted box is free of collisions. A blocked step still
            // uses up a tick, so dashing into a wall ends without moving while the 4 ticks run
            // out.
            if (player.m_284548_().m_45756_(player, movedBox)) {
                player.m_6021_(dest.f_82479_, dest.f_82480_, dest.f_82481_);
                // Sets the player's motion to the step so the velocity matches the position
                // change.
                player.m_20256_(step);
                player.f_19812_ = true;
                player.f_19864_ = true;
                player.m_183634_();
            }
            left--;
            if (left <= 0) {
                DASH_TICKS_LEFT.remove(uuid);
                DASH_STEP.remove(uuid);
            } else {
                DASH_TICKS_LEFT.put(uuid, left);
            }
        }

        // Entries for an offline owner are dropped from the map.
        for (UUID uuid : new HashSet<>(ACTIVE_SHADOWS.keySet())) {
            ServerPlayer owner = server.m_6846_().m_11259_(uuid);
            ShadowData shadow = ACTIVE_SHADOWS.get(uuid);
            if (owner == null || shadow == null) {
                if (owner != null) {
                    removeShadow(owner.m_284548_(), shadow);
                }
                ACTIVE_SHADOWS.remove(uuid);
                continue;
            }

            ServerLevel level = owner.m_284548_();
            // If the owner has changed dimension, the shadow is removed through the owner's
            // current level.
            if (level.m_46472_() != shadow.dimension) {
                removeShadow(level, shadow);
                ACTIVE_SHADOWS.remove(uuid);
                continue;
            }

            long now = level.m_46467_();
            Entity entity = level.m_6815_(shadow.standId);
            // The shadow ends when its entity is gone or its expiry tick is reached.
            if (!(entity instanceof ArmorStand stand) || now >= shadow.expiresAt) {
                removeShadow(level, shadow);
                ACTIVE_SHADOWS.remove(uuid);
                continue;
            }

            spawnShadowParticles(level, shadow);
            // Re-running the redirect each tick until the lock ends catches enemies that come into
            // range later.
            if (now < shadow.lockUntil) {
                redirectNearbyMobs(level, owner, stand, shadow);
            }

            // The first living entity touching the shadow takes the strike; its motion is kept so the hit causes no knockback.
            AABB touchBox = stand.m_20191_().m_82400_(TOUCH_RADIUS);
            // Candidates are alive mobs or players other than the owner and the stand, and index 0
            // of the list takes the hit.
            List<LivingEntity> targets = level.m_6443_(LivingEntity.class, touchBox, target -> target.m_6084_()
                    && target != owner
                    && target != stand
                    && (target instanceof Mob || target instanceof ServerPlayer));
            if (!targets.isEmpty()) {
                LivingEntity target = targets.get(0);
                Vec3 preserve = target.m_20184_();
                // BackswayServer may adjust the computed damage before it is dealt, using a damage
                // source built from the owner.
                float damage = BackswayServer.applyFlyingPhantomBonusDamage(owner, target, computeShadowStrikeDamage(owner));
                target.m_6469_(owner.m_269291_().m_269075_(owner), damage);
                // Restores the motion recorded before the hit.
                target.m_20256_(preserve);
                // Each shadow strikes once and is then removed.
                removeShadow(level, shadow);
                ACTIVE_SHADOWS.remove(uuid);
            }
        }
    }

    /**
     * Immutable record of one shadow, read by the tick handler, the target handler and the
     * particle code.
     */
    private static final class ShadowData {
        private final ResourceKey<Level> dimension;
        private final int standId;
        private final Vec3 position;
        private final float yawRadians;
        private final long expiresAt;
        private final long lockUntil;

        private ShadowData(ResourceKey<Level> dimension, int standId, Vec3 position, float yawDegrees, long expiresAt, long lockUntil) {
            this.dimension = dimension;
            this.standId = standId;
            // Truncates y down to two decimals: 64.987 × 100 = 6498.7, floored to 6498, gives
            // 64.98.
            this.position = new Vec3(position.f_82479_, Mth.m_14107_(position.f_82480_ * 100.0) / 100.0, position.f_82481_);
            // Stores the yaw negated and in radians, as rotateOffset expects.
            this.yawRadians = (float) Math.toRadians(-yawDegrees);
            this.expiresAt = expiresAt;
            this.lockUntil = lockUntil;
        }
    }
}
