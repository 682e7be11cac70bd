/*
 * Runs a server-side dash skill for players whose raw class is HUNTER. tryActivate checks the
 * class, the skill block and the cooldown, then picks a horizontal direction, homing on a marked
 * target inside a 45-degree cone at high scale. It stores a DashState keyed by player UUID. At the
 * end of each server tick, onServerTick moves every DashState one step, damages living entities in
 * the swept box and stuns marked ones at higher scales. The dash ends when its steps or distance
 * run out, when it hits a block, or when a low-scale dash hits a non-marked entity. Three static
 * maps hold the shared state: cooldown end ticks, active dashes and stun end ticks, and sync
 * pushes the remaining cooldown and invulnerability ticks to the client after changes.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncHuntStateS2C;
import com.telmerex.common.ClassData;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber
public final class HuntServer {

    /**
     * Timing values are level ticks compared against the level's time value; the 300-tick cooldown
     * starts at activation, not when the dash ends.
     */
    private static final int COOLDOWN_TICKS = 300;
    /**
     * A dash takes at most 7 steps, and invulnerableUntil is set to activation time plus 7,
     * matching the dash length.
     */
    private static final int DASH_TICKS = 7;
    private static final int STUN_TICKS = 20;
    /**
     * Margin added on every side of the per-tick sweep box when collecting entities to hit.
     */
    private static final double HIT_RADIUS = 0.75D;
    /**
     * About 0.707; a marked target qualifies for homing only if its horizontal bearing lies within
     * 45 degrees of the player's horizontal look.
     */
    private static final double MAX_HOME_COS = Math.cos(Math.toRadians(45.0D));

    /**
     * Keyed by player UUID; a missing entry reads as 0, so a player with no entry can activate at
     * once.
     */
    private static final Map<UUID, Long> cooldownUntil = new HashMap<>();
    /**
     * One dash per player; a new activation replaces the old state, which also starts a fresh set
     * of already-hit entities.
     */
    private static final Map<UUID, DashState> activeStates = new HashMap<>();
    /**
     * Keyed by UUID of any stunned living entity; entries are removed lazily in onServerTick and
     * onLivingChangeTarget once expired or not found.
     */
    private static final Map<UUID, Long> stunnedUntil = new HashMap<>();

    private HuntServer() {}

    /**
     * The class and BloodsenseServer checks exit silently, while a running cooldown still calls
     * sync so the client sees the remaining ticks. Scale drives the rest: range, damage
     * multiplier, homing only at 5 or more, and stopping on a non-marked hit only below 4.
     */
    public static void tryActivate(ServerPlayer player) {
        String sclass = ClassData.getRaw(player);
        if (!"HUNTER".equalsIgnoreCase(sclass)) return;
        if (BloodsenseServer.blocksHunterSkillUse(player, "ORIG_HUNT")) return;

        long now = player.m_284548_().m_46467_();
        long until = cooldownUntil.getOrDefault(player.m_20148_(), 0L);
        // Strictly less, so activation is allowed on the exact tick the cooldown ends; onDeath
        // relies on this by setting the end to the current tick.
        if (now < until) {
            sync(player);
            return;
        }

        int tier = HunterPassiveServer.getPredation(player);
        int scale = SurvivorServer.getEffectiveSkillScale(player, "ORIG_HUNT", HunterPassiveServer.getPredationScale(tier));
        // When the survivor rule applies, every alive living entity other than the player in the
        // player's box grown by 14 counts as marked; 14 equals the largest dash range.
        Set<LivingEntity> marked = SurvivorServer.huntTreatsAnyEntityAsMarked(player)
            ? new HashSet<>(player.m_284548_().m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(14.0D),
                e -> e.m_6084_() && e != player))
            : HunterPassiveServer.getMarkedTargets(player);
        double range = getDashRange(scale);

        // Example: at scale 5, a marked entity 6 blocks ahead and 20 degrees off the look
        // direction becomes the target, and the dash aims straight at it.
        LivingEntity autoTarget = scale >= 5 ? chooseHomingTarget(player, marked, range) : null;
        boolean homing = autoTarget != null;
        Vec3 direction = homing
            ? getHorizontalDirectionTo(player, autoTarget)
            : getHorizontalLookDirection(player);
        // Both helpers already return a normalized vector with their own fallbacks; this extra
        // guard also falls back to +Z.
        if (direction.m_82556_() < 1.0E-6D) {
            direction = new Vec3(0.0D, 0.0D, 1.0D);
        }

        // Only UUIDs are kept, so the dash state holds no entity references across ticks.
        Set<UUID> markedIds = new HashSet<>();
        for (LivingEntity e : marked) markedIds.add(e.m_20148_());

        // Step length is range divided by 7; for example, scale 2 gives 10 blocks in steps of
        // about 1.43.
        activeStates.put(player.m_20148_(), new DashState(
            player.m_9236_().m_46472_(),
            scale,
            getDamageMultiplier(scale),
            range,
            range / DASH_TICKS,
            DASH_TICKS,
            direction,
            homing,
            scale < 4,
            autoTarget == null ? null : autoTarget.m_20148_(),
            markedIds,
            now + DASH_TICKS
        ));
        cooldownUntil.put(player.m_20148_(), now + COOLDOWN_TICKS);
        HunterPassiveServer.consumePredationOnActiveSkill(player);
        player.m_183634_();
        sync(player);
    }

    /**
     * Both values are clamped at 0 before the int cast. Invulnerability is reported as 0 once the
     * DashState is gone, even if invulnerableUntil has not been reached, for example after a
     * collision stop.
     */
    private static void sync(ServerPlayer player) {
        long now = player.m_284548_().m_46467_();
        int cooldownRemain = (int) Math.max(0L, cooldownUntil.getOrDefault(player.m_20148_(), 0L) - now);
        int invRemain = 0;
        DashState state = activeStates.get(player.m_20148_());
        if (state != null) {
            invRemain = (int) Math.max(0L, state.invulnerableUntil - now);
        }
        OriginalsNetwork.CHANNEL.sendTo(new SyncHuntStateS2C(cooldownRemain, invRemain), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Scale 4 and every unlisted value, including negatives, fall to the default of 14.
     */
    private static double getDashRange(int scale) {
        return switch (scale) {
            case 0 -> 5.0D;
            case 1 -> 8.0D;
            case 2 -> 10.0D;
            case 3 -> 12.0D;
            default -> 14.0D;
        };
    }

    /**
     * Only scales 0 and 1 reduce damage; any other value gives full damage.
     */
    private static double getDamageMultiplier(int scale) {
        return switch (scale) {
            case 0 -> 0.50D;
            case 1 -> 0.75D;
            default -> 1.0D;
        };
    }

    /**
     * Drops the vertical look component so the dash stays level; looking nearly straight up or
     * down gives a near-zero vector, which is answered with +Z.
     */
    private static Vec3 getHorizontalLookDirection(ServerPlayer player) {
        Vec3 look = player.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (horizontal.m_82556_() < 1.0E-6D) {
            return new Vec3(0.0D, 0.0D, 1.0D);
        }
        return horizontal.m_82541_();
    }

    /**
     * Falls back to the look direction when the target is null or stands directly above or below
     * the player.
     */
    private static Vec3 getHorizontalDirectionTo(ServerPlayer player, Entity target) {
        if (target == null) return getHorizontalLookDirection(player);
        Vec3 diff = target.m_20182_().m_82546_(player.m_20182_());
        Vec3 horizontal = new Vec3(diff.f_82479_, 0.0D, diff.f_82481_);
        if (horizontal.m_82556_() < 1.0E-6D) {
            return getHorizontalLookDirection(player);
        }
        return horizontal.m_82541_();
    }

    /**
     * Picks the alive marked target in range whose horizontal bearing is closest to the look
     * direction, breaking angle ties within 1e-6 by the shorter distance. The best == null test
     * lets the first in-cone candidate win even though bestDot starts at the cone limit. Example:
     * a target at dot 0.9 and 8 blocks beats one at dot 0.8 and 3 blocks. Returns null when no
     * target passes the range and cone checks.
     */
    private static LivingEntity chooseHomingTarget(ServerPlayer player, Set<LivingEntity> marked, double range) {
        if (player == null || marked == null || marked.isEmpty()) return null;
        Vec3 look = getHorizontalLookDirection(player);
        LivingEntity best = null;
        double bestDot = MAX_HOME_COS;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity target : marked) {
            if (target == null || !target.m_6084_()) continue;
            Vec3 delta = target.m_20182_().m_82546_(player.m_20182_());
            Vec3 horizontal = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_);
            double dist = horizontal.m_82553_();
            if (horizontal.m_82556_() < 1.0E-6D || dist > range) continue;
            double dot = look.m_82526_(horizontal.m_82541_());
            if (dot < MAX_HOME_COS) continue;
            if (best == null || dot > bestDot || (Math.abs(dot - bestDot) < 1.0E-6D && dist < bestDist)) {
                best = target;
                bestDot = dot;
                bestDist = dist;
            }
        }
        return best;
    }

    /**
     * Uses <=, so the player stays protected through the tick equal to invulnerableUntil, but only
     * while the DashState still exists.
     */
    private static boolean isInvulnerable(ServerPlayer player) {
        DashState state = activeStates.get(player.m_20148_());
        return state != null && player.m_284548_().m_46467_() <= state.invulnerableUntil;
    }

    // Attack damage of the held item's main-hand modifiers, applied in attribute operation order
    private static double computeHeldWeaponDamage(ServerPlayer player, double damageMultiplier) {
        ItemStack weapon = player.m_21205_();
        double base = 0.0D;
        // ADDITION amounts sum into the base, each MULTIPLY_BASE then adds base times its amount,
        // and each MULTIPLY_TOTAL scales the running result. Example: additions totalling 6, one
        // MULTIPLY_BASE of 0.5 and one MULTIPLY_TOTAL of 0.2 give (6 + 3) × 1.2 = 10.8.
        for (AttributeModifier modifier : weapon.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                base += modifier.m_22218_();
            }
        }
        double result = base;
        for (AttributeModifier modifier : weapon.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) {
                result += base * modifier.m_22218_();
            }
        }
        for (AttributeModifier modifier : weapon.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                result *= 1.0D + modifier.m_22218_();
            }
        }
        // With no positive result, such as an empty hand, falls back to the player's attack damage
        // attribute value minus 1, but at least 1.
        if (result <= 0.0D) {
            result = Math.max(1.0D, player.m_21133_(Attributes.f_22281_) - 1.0D);
        }
        // Continuing the example: 10.8 at scale 1 becomes 8.1; the returned value never falls
        // below 1.
        return Math.max(1.0D, result * damageMultiplier);
    }

    /**
     * Checks only the IDs captured at activation, so entities marked later during the dash do not
     * count.
     */
    private static boolean isMarkedTarget(DashState state, LivingEntity entity) {
        return entity != null && state.markedTargetIds.contains(entity.m_20148_());
    }

    /**
     * Records a stun ending 20 ticks ahead, zeroes the entity's motion and clears a mob's target;
     * onServerTick repeats the zeroing and clearing each tick until the stun expires.
     */
    private static void applyStun(ServerLevel level, LivingEntity entity) {
        stunnedUntil.put(entity.m_20148_(), level.m_46467_() + STUN_TICKS);
        entity.m_20256_(Vec3.f_82478_);
        entity.f_19864_ = true;
        if (entity instanceof Mob mob) {
            mob.m_6710_(null);
        }
    }

    /** Applies the same 20-tick stun as a Hunt hit on a marked target; ignores null arguments. */
    public static void applyShortStun(ServerLevel level, LivingEntity entity) {
        if (level == null || entity == null) return;
        stunnedUntil.put(entity.m_20148_(), level.m_46467_() + STUN_TICKS);
        entity.m_20256_(Vec3.f_82478_);
        entity.f_19864_ = true;
        if (entity instanceof Mob mob) {
            mob.m_6710_(null);
        }
    }

    private static void applyHit(ServerPlayer player, LivingEntity target, DashState state) {
        float damage;
        // At full scale a low-health marked target takes enough damage to die outright
        if (state.scale >= 5 && isMarkedTarget(state, target) && target.m_21223_() <= 21.0F) {
            // Example: health 15 plus an m_6103_ value of 4 gives 39 + ... → max(40, 39) = 40;
            // health 21 with 0 gives 41.
            damage = Math.max(40.0F, (target.m_21223_() + target.m_6103_()) + 20.0F);
        } else {
            damage = (float) computeHeldWeaponDamage(player, state.damageMultiplier);
        }

        // Keep the target's velocity unchanged by the hit
        Vec3 preservedVelocity = target.m_20184_();
        target.m_6469_(player.m_269291_().m_269075_(player), damage);
        target.m_20256_(preservedVelocity);
        // The stun needs scale 3 or more and a target marked at activation; non-marked targets are
        // only damaged.
        if (state.scale >= 3 && isMarkedTarget(state, target)) {
            applyStun(player.m_284548_(), target);
        }
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // Together with onAttack and onKnockback, this cancels every hurt, attack and knockback
        // event on the dashing player while isInvulnerable holds.
        if (event.getEntity() instanceof ServerPlayer player && isInvulnerable(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Only a kill credited to a ServerPlayer with a running dash counts; the cooldown resets
        // only if the survivor rule allows it and the victim was marked at activation.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        DashState state = activeStates.get(player.m_20148_());
        if (state == null) return;
        if (!SurvivorServer.shouldRefreshHuntCooldown(player)) return;
        if (!state.markedTargetIds.contains(event.getEntity().m_20148_())) return;

        // Setting the end to now lets the next tryActivate pass its strictly-less check at once.
        cooldownUntil.put(player.m_20148_(), player.m_284548_().m_46467_());
        sync(player);
    }

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isInvulnerable(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isInvulnerable(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity entity = event.getEntity();
        // Returns early when the level's f_46443_ flag is set.
        if (entity.m_9236_().f_46443_) return;
        Long until = stunnedUntil.get(entity.m_20148_());
        if (until == null) return;
        long now = entity.m_9236_().m_46467_();
        // Replaces any new target with null while stunned; the first target change after expiry
        // removes the entry.
        if (now <= until) {
            event.setNewTarget(null);
        } else {
            stunnedUntil.remove(entity.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs only in the END phase, so once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Iterates a copy so entries can be removed inside the loop.
        for (UUID uuid : new HashSet<>(stunnedUntil.keySet())) {
            Long until = stunnedUntil.get(uuid);
            boolean foundInLevel = false;
            // The first level holding a living entity with this UUID decides; an entity not found
            // as living in any level loses its entry.
            for (ServerLevel level : event.getServer().m_129785_()) {
                Entity ent = level.m_8791_(uuid);
                if (!(ent instanceof LivingEntity living)) continue;
                foundInLevel = true;
                long now = level.m_46467_();
                if (until != null && now <= until) {
                    living.m_20256_(Vec3.f_82478_);
                    living.f_19864_ = true;
                    if (living instanceof Mob mob) mob.m_6710_(null);
                } else {
                    stunnedUntil.remove(uuid);
                }
                break;
            }
            if (!foundInLevel) {
                stunnedUntil.remove(uuid);
            }
        }
        // Iterates a copy because finished dashes are removed inside the loop.
        for (UUID uuid : new HashSet<>(activeStates.keySet())) {
            DashState state = activeStates.get(uuid);
            if (state == null) continue;
            ServerPlayer player = null;
            // Looks for the player only in the dash's dimension; if the player changed dimension
            // or is gone, the state is dropped without a sync.
            for (ServerLevel level : event.getServer().m_129785_()) {
                if (level.m_46472_() != state.dimension) continue;
                Player p = level.m_46003_(uuid);
                if (p instanceof ServerPlayer sp) {
                    player = sp;
                    break;
                }
            }
            if (player == null) {
                activeStates.remove(uuid);
                continue;
            }

            // Ends the dash before moving when its steps or distance are already used up.
            if (state.dashTicksLeft <= 0 || state.remainingDistance <= 0.001D) {
                activeStates.remove(uuid);
                sync(player);
                continue;
            }

            Vec3 direction = state.baseDirection;
            // Homing re-aims every tick at the target while it is found and alive; otherwise the
            // last direction is kept.
            if (state.homing && state.homingTargetId != null) {
                Entity target = player.m_284548_().m_8791_(state.homingTargetId);
                if (target instanceof LivingEntity living && living.m_6084_()) {
                    direction = getHorizontalDirectionTo(player, living);
                    state.baseDirection = direction;
                }
            }
            // The min stops the final step from overshooting; with step = range / 7 all seven
            // steps are full length, and the 0.001 tolerance absorbs rounding.
            Vec3 step = direction.m_82490_(Math.min(state.stepDistance, state.remainingDistance));
            if (step.m_82556_() < 1.0E-6D) {
                activeStates.remove(uuid);
                sync(player);
                continue;
            }

            // Everything swept through this tick's movement can be hit
            AABB sweep = player.m_20191_().m_82369_(step).m_82400_(HIT_RADIUS);
            List<LivingEntity> targets = player.m_284548_().m_45971_(
                LivingEntity.class,
                TargetingConditions.m_148352_(),
                player,
                sweep
            );
            // Sorted ascending by player.m_20280_ of each target, so when a non-marked hit stops a
            // low-scale dash, the targets earlier in that order have already been hit.
            targets.sort(Comparator.comparingDouble(player::m_20280_));

            boolean stopDash = false;
            for (LivingEntity target : targets) {
                if (target == player || !target.m_6084_()) continue;
                // add returns false for an entity already hit in this dash, so each entity takes
                // at most one hit per dash.
                if (!state.damagedEntities.add(target.m_20148_())) continue;
                applyHit(player, target, state);
                // Below scale 4, the first non-marked entity hit ends the dash, and later entities
                // in this tick's list are not hit.
                if (state.stopOnNonMarked && !isMarkedTarget(state, target)) {
                    stopDash = true;
                    break;
                }
            }

            // Hits are applied before this check, so entities in the sweep are damaged even when
            // the check below then stops the dash.
            AABB moved = player.m_20191_().m_82383_(step);
            if (!player.m_284548_().m_45756_(player, moved)) {
                stopDash = true;
            }

            // Stopping zeroes velocity and removes the state, which also ends invulnerability at
            // once.
            if (stopDash) {
                activeStates.remove(uuid);
                player.m_20256_(Vec3.f_82478_);
                player.f_19864_ = true;
                sync(player);
                continue;
            }

            // Moves the player by position update and also sets velocity to the step vector.
            Vec3 target = player.m_20182_().m_82549_(step);
            player.m_6021_(target.f_82479_, target.f_82480_, target.f_82481_);
            player.m_20256_(step);
            player.f_19812_ = true;
            player.f_19864_ = true;
            player.m_183634_();

            // The counters are updated after the move, so the last step is applied before the
            // state is removed.
            state.remainingDistance -= step.m_82553_();
            state.dashTicksLeft--;
            if (state.dashTicksLeft <= 0 || state.remainingDistance <= 0.001D) {
                activeStates.remove(uuid);
                sync(player);
            }
        }
    }

    /**
     * Clears the cooldown and active dash but leaves stunnedUntil alone, and sends zeros so the
     * client shows no cooldown or invulnerability.
     */
    public static void reset(ServerPlayer sp) {
        UUID uuid = sp.m_20148_();
        cooldownUntil.remove(uuid);
        activeStates.remove(uuid);
        OriginalsNetwork.CHANNEL.sendTo(new SyncHuntStateS2C(0, 0), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Per-dash state: remainingDistance, dashTicksLeft and baseDirection change each tick, and
     * damagedEntities grows as entities are hit.
     */
    private static final class DashState {
        private final ResourceKey<Level> dimension;
        private final int scale;
        private final double damageMultiplier;
        private double remainingDistance;
        private final double stepDistance;
        private int dashTicksLeft;
        private Vec3 baseDirection;
        private final boolean homing;
        private final boolean stopOnNonMarked;
        private final UUID homingTargetId;
        private final Set<UUID> markedTargetIds;
        private final long invulnerableUntil;
        private final Set<UUID> damagedEntities = new HashSet<>();

        private DashState(
            ResourceKey<Level> dimension,
            int scale,
            double damageMultiplier,
            double totalDistance,
            double stepDistance,
            int dashTicks,
            Vec3 baseDirection,
            boolean homing,
            boolean stopOnNonMarked,
            UUID homingTargetId,
            Set<UUID> markedTargetIds,
            long invulnerableUntil
        ) {
            this.dimension = dimension;
            this.scale = scale;
            this.damageMultiplier = damageMultiplier;
            this.remainingDistance = totalDistance;
            this.stepDistance = stepDistance;
            this.dashTicksLeft = dashTicks;
            this.baseDirection = baseDirection;
            this.homing = homing;
            this.stopOnNonMarked = stopOnNonMarked;
            this.homingTargetId = homingTargetId;
            // Copied so later changes to the caller's set do not affect this dash.
            this.markedTargetIds = new HashSet<>(markedTargetIds);
            this.invulnerableUntil = invulnerableUntil;
        }
    }
}
