/*
 * Server-side logic for a skill that, once bought with experience levels and equipped, moves the
 * player to a random point on a small ring around themselves and spawns clones on the other
 * points. Three static maps keyed by player UUID hold the cooldown end tick, the entity ids of
 * live clones, and the end tick of a short aggro-redirect window; each end tick is compared with
 * the level's game time. Activation dismisses old clones, builds the ring, opens the redirect
 * window, reassigns nearby hostile mobs, starts the cooldown and sends the remaining ticks to the
 * client. Forge event handlers block hits between an owner and their own clones, replace clone hit
 * damage with the clone's stored value, and send clones after whatever attacks the owner or a
 * clone. A per-tick handler prunes stale clone ids and expired entries.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.entity.OriginalsEntities;
import com.norrelio.originals.entity.ShadowCloneEntity;
import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncShadowDanceStateS2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber
public final class ShadowDanceServer {
    private static final String NBT_UNLOCK = "CE_Orig_ShadowDanceUnlocked";
    /**
     * Forms the key "CCX_SLOT_ORIG_SHADOW_DANCE" read by isEquipped.
     */
    private static final String EXTRA_ID = "ORIG_SHADOW_DANCE";
    private static final int UNLOCK_COST_LEVELS = 30;
    /**
     * Both durations count from the activation tick, so the 800-tick cooldown runs alongside the
     * 400-tick clone lifetime; at 20 ticks per second that is 40 s and 20 s.
     */
    private static final long COOLDOWN_TICKS = 800L;
    private static final long LIFETIME_TICKS = 400L;
    private static final int CLONE_COUNT = 4;
    /**
     * Five ring points: four for clones and one for the player, spaced 2π/5 (72°) apart.
     */
    private static final int RING_POINTS = CLONE_COUNT + 1;
    private static final double RING_RADIUS = 2.3D;
    /**
     * Horizontal half-extent of the mob search box; the vertical half-extent is a fixed 8 in
     * redistributeNearbyAggro.
     */
    private static final double TARGET_RADIUS = 24.0D;
    /**
     * Clones deal 60% of the computed weapon damage, e.g. 7.5 becomes 4.5, with a floor of 1.
     */
    private static final double CLONE_DAMAGE_SCALE = 0.6D;
    private static final long AGGRO_REDIRECT_TICKS = 40L;

    /**
     * Absolute game-time tick at which the skill is ready again; an absent entry means ready.
     */
    private static final Map<UUID, Long> COOLDOWN_UNTIL = new HashMap<>();
    /**
     * Entity ids of each owner's clones, looked up in the owner's current level whenever they are
     * needed.
     */
    private static final Map<UUID, List<Integer>> ACTIVE_CLONE_IDS = new HashMap<>();
    /**
     * Game-time tick at which the redirect window closes; read by isAggroRedirectActive.
     */
    private static final Map<UUID, Long> AGGRO_REDIRECT_UNTIL = new HashMap<>();

    private ShadowDanceServer() {}

    /**
     * Reads the flag from the persisted sub-tag; a player who never unlocked has no flag and reads
     * as false.
     */
    public static boolean isUnlocked(ServerPlayer player) {
        var persisted = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        return persisted.m_128471_(NBT_UNLOCK);
    }

    /**
     * Silent no-op when the player is null, already unlocked or below 30 levels; otherwise deducts
     * 30 levels and sets the flag.
     */
    public static void tryUnlock(ServerPlayer player) {
        if (player == null || isUnlocked(player)) {
            return;
        }
        if (player.f_36078_ < UNLOCK_COST_LEVELS) {
            return;
        }
        player.m_6749_(-UNLOCK_COST_LEVELS);
        var persisted = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        persisted.m_128379_(NBT_UNLOCK, true);
        // Puts the sub-tag back into persistent data, so the flag is kept even when the sub-tag
        // did not exist before this call.
        player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, persisted);
    }

    /**
     * Sends the ticks left on the cooldown, clamped at zero: until 1800 at time 1500 gives 300,
     * and no entry gives 0.
     */
    public static void sync(ServerPlayer player) {
        if (player == null) {
            return;
        }
        long now = player.m_284548_().m_46467_();
        long until = COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        int remaining = (int) Math.max(0L, until - now);
        OriginalsNetwork.CHANNEL.sendTo(new SyncShadowDanceStateS2C(remaining), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Returns silently unless the player is a ninja, has unlocked the skill and has it equipped in
     * slot 1 to 3; while on cooldown it only resends the remaining time.
     */
    public static void tryActivate(ServerPlayer player) {
        if (player == null || !OriginalsServerEvents.isNinja(player) || !isUnlocked(player) || !isEquipped(player)) {
            return;
        }

        UUID playerId = player.m_20148_();
        long now = player.m_284548_().m_46467_();
        long readyAt = COOLDOWN_UNTIL.getOrDefault(playerId, 0L);
        if (readyAt > now) {
            sync(player);
            return;
        }

        // Using the skill ends stealth from the other skills before the player is moved.
        SilentTakedownServer.breakStealthOnSkillUse(player);
        ClimbingClawsServer.breakStealthOnSkillUse(player);
        SubstituteServer.breakStealthOnAction(player);
        // Must come before spawnCircle, which replaces the id list with put; otherwise the old ids
        // would be lost and those clones could no longer be dismissed.
        dismissClones(player);
        spawnCircle(player, now + LIFETIME_TICKS);
        // The window opens before mobs are redistributed and lasts 40 ticks from now.
        AGGRO_REDIRECT_UNTIL.put(playerId, now + AGGRO_REDIRECT_TICKS);
        redistributeNearbyAggro(player);
        COOLDOWN_UNTIL.put(playerId, now + COOLDOWN_TICKS);
        sync(player);
    }

    /**
     * Clears the cooldown and the redirect window, removes clones, then syncs, so the client is
     * sent 0.
     */
    public static void reset(ServerPlayer player) {
        if (player == null) {
            return;
        }
        COOLDOWN_UNTIL.remove(player.m_20148_());
        AGGRO_REDIRECT_UNTIL.remove(player.m_20148_());
        dismissClones(player);
        sync(player);
    }

    public static boolean isShadowClone(Entity entity) {
        return entity instanceof ShadowCloneEntity;
    }

    /**
     * Forces every live clone onto a living attacker, then drops the struck clone's id from its
     * owner's list.
     */
    public static void onCloneStruck(ShadowCloneEntity clone, Entity attacker) {
        ServerPlayer owner = getOwner(clone);
        if (owner != null && attacker instanceof LivingEntity living) {
            retargetClones(owner, living, true);
        }
        removeCloneReference(clone);
    }

    public static void onCloneExpired(ShadowCloneEntity clone) {
        removeCloneReference(clone);
    }

    /**
     * A missing slot key reads as 0, which counts as not equipped.
     */
    private static boolean isEquipped(ServerPlayer player) {
        var persisted = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        int slot = persisted.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    /**
     * The start angle is random in [0, 2π); point i sits at startAngle + 72°·i with radius 2.3.
     * With startAngle 0, point 1 is at offset (0.71, 0, 2.19) from the player.
     */
    private static void spawnCircle(ServerPlayer player, long expiresAt) {
        ServerLevel level = player.m_284548_();
        Vec3 center = player.m_20182_();
        double startAngle = level.f_46441_.m_188500_() * (Math.PI * 2.0);
        // The player takes one random point of the ring; the clones fill the others.
        int playerSlot = level.f_46441_.m_188503_(RING_POINTS);
        List<Vec3> points = new ArrayList<>(RING_POINTS);
        for (int i = 0; i < RING_POINTS; i++) {
            double angle = startAngle + (Math.PI * 2.0 * i / RING_POINTS);
            Vec3 point = center.m_82520_(Math.cos(angle) * RING_RADIUS, 0.0D, Math.sin(angle) * RING_RADIUS);
            // Ring points are resolved before the teleport, so any fallback inside
            // findSafePosition is the player's starting position.
            point = findSafePosition(player, point);
            points.add(point);
        }

        Vec3 playerPoint = points.get(playerSlot);
        // The player moves first; the clones then spawn on the remaining points.
        player.m_6021_(playerPoint.f_82479_, playerPoint.f_82480_, playerPoint.f_82481_);
        player.f_19789_ = 0.0F;
        player.m_183634_();

        // Damage is computed once and passed to each clone with the shared expiry tick.
        float cloneDamage = computeCloneDamage(player);
        List<Integer> clones = new ArrayList<>(CLONE_COUNT);
        for (int slot = 0; slot < RING_POINTS; slot++) {
            if (slot == playerSlot) {
                continue;
            }
            var entity = OriginalsEntities.SHADOW_CLONE.get().m_20615_(level);
            // A failed creation is skipped, so the stored list can hold fewer than four ids.
            if (entity == null) {
                continue;
            }
            Vec3 point = points.get(slot);
            // Clones take the player's yaw and pitch, and their body and head turn to the same
            // yaw.
            entity.m_7678_(point.f_82479_, point.f_82480_, point.f_82481_, player.m_146908_(), player.m_146909_());
            entity.m_146922_(player.m_146908_());
            entity.m_5618_(player.m_146908_());
            entity.m_5616_(player.m_146908_());
            entity.configureFromOwner(player, cloneDamage, expiresAt);
            level.m_7967_(entity);
            // Ids are stored rather than entity references; later lookups resolve them in the
            // owner's level and drop ids that no longer match a live clone.
            clones.add(entity.m_19879_());
        }
        ACTIVE_CLONE_IDS.put(player.m_20148_(), clones);
    }

    /**
     * Keeps the target's X and Z but uses the player's Y, shifts the player's bounding box to each
     * candidate, and returns the first candidate whose box has no collision. Ring points that all
     * fail collapse onto the player's position, so several clones may share it.
     */
    private static Vec3 findSafePosition(ServerPlayer player, Vec3 target) {
        Vec3 current = new Vec3(target.f_82479_, player.m_20186_(), target.f_82481_);
        // Same height first, then one up, one down, two up; falls back to the player's own position.
        double[] offsets = new double[] { 0.0D, 1.0D, -1.0D, 2.0D };
        for (double offset : offsets) {
            Vec3 candidate = current.m_82520_(0.0D, offset, 0.0D);
            AABB box = player.m_20191_().m_82386_(candidate.f_82479_ - player.m_20185_(), candidate.f_82480_ - player.m_20186_(), candidate.f_82481_ - player.m_20189_());
            if (player.m_284548_().m_45756_(player, box)) {
                return candidate;
            }
        }
        return player.m_20182_();
    }

    /**
     * Applies the main-hand stack's attack-damage modifiers in three passes: additions, then
     * MULTIPLY_BASE adding base·amount, then MULTIPLY_TOTAL multiplying by 1 + amount. Example: +5
     * addition and +0.5 base multiplier give base 5 and value 7.5, so the result is 4.5.
     */
    private static float computeCloneDamage(ServerPlayer owner) {
        ItemStack stack = owner.m_21205_();
        double base = 0.0D;
        for (AttributeModifier modifier : stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                base += modifier.m_22218_();
            }
        }
        double value = base;
        for (AttributeModifier modifier : stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) {
                value += base * modifier.m_22218_();
            }
        }
        for (AttributeModifier modifier : stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                value *= 1.0D + modifier.m_22218_();
            }
        }
        // With no positive weapon damage, e.g. an empty hand, it falls back to the owner's own
        // attack-damage value minus 1, at least 1.
        if (value <= 0.0D) {
            value = Math.max(1.0D, owner.m_21133_(Attributes.f_22281_) - 1.0D);
        }
        return (float) Math.max(1.0D, value * CLONE_DAMAGE_SCALE);
    }

    /**
     * Returns null when the clone is not in a server level, has no owner UUID, or the owner is not
     * a player in the clone's level.
     */
    private static ServerPlayer getOwner(ShadowCloneEntity clone) {
        if (!(clone.m_9236_() instanceof ServerLevel level)) {
            return null;
        }
        UUID ownerId = clone.getOwnerUuid();
        if (ownerId == null) {
            return null;
        }
        var player = level.m_46003_(ownerId);
        return player instanceof ServerPlayer serverPlayer ? serverPlayer : null;
    }

    /**
     * Removes the map entry first, then discards each listed clone still found in the player's
     * current level; clones left in another level are not found.
     */
    private static void dismissClones(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        List<Integer> ids = ACTIVE_CLONE_IDS.remove(player.m_20148_());
        if (ids == null) {
            return;
        }
        for (Integer id : ids) {
            Entity entity = level.m_6815_(id);
            if (entity instanceof ShadowCloneEntity clone) {
                clone.m_146870_();
            }
        }
    }

    /**
     * True only while the stored end tick is still ahead; no entry reads as 0 and is false.
     */
    private static boolean isAggroRedirectActive(ServerPlayer player) {
        long until = AGGRO_REDIRECT_UNTIL.getOrDefault(player.m_20148_(), 0L);
        return until > player.m_284548_().m_46467_();
    }

    /**
     * Dead mobs never qualify. Neutral mobs qualify only when tied to the owner: their stored
     * anger UUID matches, they are angry at the owner, or they already target the owner. Other
     * mobs qualify only if they are hostile (Enemy).
     */
    private static boolean isRedirectEligible(Mob mob, ServerPlayer owner) {
        if (!mob.m_6084_()) {
            return false;
        }
        if (mob instanceof NeutralMob neutralMob) {
            return owner.m_20148_().equals(neutralMob.m_6120_()) || neutralMob.m_21674_(owner) || mob.m_5448_() == owner;
        }
        return mob instanceof Enemy;
    }

    /**
     * Calling getActiveClones also prunes dead ids. The owner is added as a fallback, so the list
     * is never empty.
     */
    private static List<LivingEntity> getAggroCandidates(ServerPlayer owner, boolean includeOwner) {
        List<LivingEntity> candidates = new ArrayList<>();
        if (includeOwner) {
            candidates.add(owner);
        }
        for (ShadowCloneEntity clone : getActiveClones(owner)) {
            candidates.add(clone);
        }
        if (candidates.isEmpty()) {
            candidates.add(owner);
        }
        return candidates;
    }

    /**
     * Uniform pick: with the owner and four clones, each has a 1 in 5 chance.
     */
    private static LivingEntity chooseAggroCandidate(ServerPlayer owner, boolean includeOwner) {
        List<LivingEntity> candidates = getAggroCandidates(owner, includeOwner);
        if (candidates.isEmpty()) {
            return owner;
        }
        return candidates.get(owner.m_284548_().f_46441_.m_188503_(candidates.size()));
    }

    /**
     * Each eligible mob gets its own random pick, so mobs spread across the owner and the clones.
     */
    private static void redistributeNearbyAggro(ServerPlayer owner) {
        AABB area = owner.m_20191_().m_82377_(TARGET_RADIUS, 8.0D, TARGET_RADIUS);
        for (Mob mob : owner.m_284548_().m_6443_(Mob.class, area, candidate -> isRedirectEligible(candidate, owner))) {
            LivingEntity chosen = chooseAggroCandidate(owner, true);
            mob.m_6710_(chosen);
            if (chosen != null) {
                // Also starts the mob's navigation toward the chosen entity at speed factor 1.0.
                mob.m_21573_().m_5624_(chosen, 1.0D);
            } else {
                mob.m_21573_().m_26573_();
            }
        }
    }

    /**
     * Works from the clone's stored owner UUID, so it also applies while the owner is offline; an
     * emptied list removes the whole entry.
     */
    private static void removeCloneReference(ShadowCloneEntity clone) {
        UUID ownerId = clone.getOwnerUuid();
        if (ownerId == null) {
            return;
        }
        List<Integer> ids = ACTIVE_CLONE_IDS.get(ownerId);
        if (ids == null) {
            return;
        }
        ids.removeIf(id -> id == clone.m_19879_());
        if (ids.isEmpty()) {
            ACTIVE_CLONE_IDS.remove(ownerId);
        }
    }

    /**
     * Does nothing for a null or dead target. Without force, clones already fighting a live target
     * keep it.
     */
    private static void retargetClones(ServerPlayer owner, LivingEntity target, boolean force) {
        if (target == null || !target.m_6084_()) {
            return;
        }
        List<ShadowCloneEntity> clones = getActiveClones(owner);
        for (ShadowCloneEntity clone : clones) {
            if (!force && isCloneBusy(clone)) {
                continue;
            }
            clone.m_6710_(target);
        }
    }

    private static boolean isCloneBusy(ShadowCloneEntity clone) {
        LivingEntity target = clone.m_5448_();
        return target != null && target.m_6084_();
    }

    /**
     * Resolves ids in the owner's current level and removes from the stored list any id that is
     * not a live clone; the entry itself is removed once the list is empty.
     */
    private static List<ShadowCloneEntity> getActiveClones(ServerPlayer owner) {
        List<ShadowCloneEntity> result = new ArrayList<>();
        List<Integer> ids = ACTIVE_CLONE_IDS.get(owner.m_20148_());
        if (ids == null) {
            return result;
        }
        Iterator<Integer> iterator = ids.iterator();
        while (iterator.hasNext()) {
            Entity entity = owner.m_284548_().m_6815_(iterator.next());
            if (entity instanceof ShadowCloneEntity clone && clone.m_6084_()) {
                result.add(clone);
            } else {
                iterator.remove();
            }
        }
        if (ids.isEmpty()) {
            ACTIVE_CLONE_IDS.remove(owner.m_20148_());
        }
        return result;
    }

    private static ServerPlayer getCloneOwner(Entity entity) {
        if (entity instanceof ShadowCloneEntity clone) {
            return getOwner(clone);
        }
        return null;
    }

    /**
     * Covers melee and projectiles: a hit counts as the owner's when either the causing entity or
     * the direct entity is the owner. For an arrow, the causing entity is the shooter.
     */
    private static boolean isOwnerAttackingOwnClone(Entity attacker, Entity direct, Entity target) {
        if (!(target instanceof ShadowCloneEntity clone)) {
            return false;
        }
        UUID ownerId = clone.getOwnerUuid();
        if (ownerId == null) {
            return false;
        }
        if (attacker instanceof ServerPlayer player && ownerId.equals(player.m_20148_())) {
            return true;
        }
        return direct instanceof ServerPlayer player && ownerId.equals(player.m_20148_());
    }

    private static ServerPlayer getRedirectOwner(Entity entity) {
        if (entity instanceof ServerPlayer player && isAggroRedirectActive(player)) {
            return player;
        }
        return null;
    }

    /**
     * Handles the player's melee swing: hits on the player's own clones are cancelled; otherwise
     * idle clones (force false) join the attack on the living target.
     */
    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (isOwnerAttackingOwnClone(player, player, event.getTarget())) {
            event.setCanceled(true);
            return;
        }
        if (event.getTarget() instanceof LivingEntity living && living.m_6084_()) {
            retargetClones(player, living, false);
        }
    }

    /**
     * Blocks the owner's hits on their own clones. When the owner, or a clone with a resolvable
     * owner, is attacked by a living entity, all of that owner's clones are forced onto the
     * attacker.
     */
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (isOwnerAttackingOwnClone(event.getSource().m_7639_(), event.getSource().m_7640_(), event.getEntity())) {
            event.setCanceled(true);
            return;
        }
        Entity attacker = event.getSource().m_7639_();
        if (!(attacker instanceof LivingEntity living)) {
            return;
        }
        if (event.getEntity() instanceof ServerPlayer player) {
            retargetClones(player, living, true);
            return;
        }
        ServerPlayer owner = getCloneOwner(event.getEntity());
        if (owner != null) {
            retargetClones(owner, living, true);
        }
    }

    /**
     * During the window, an eligible mob that picks the owner as its new target is given a random
     * pick among the owner and clones instead, so the owner can still be chosen.
     */
    @SubscribeEvent
    public static void onTargetChange(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        if (!(event.getNewTarget() instanceof ServerPlayer owner) || !isAggroRedirectActive(owner)) {
            return;
        }
        if (!isRedirectEligible(mob, owner)) {
            return;
        }
        LivingEntity chosen = chooseAggroCandidate(owner, true);
        event.setNewTarget(chosen);
    }

    /**
     * Blocks damage between an owner and their own clones in both directions, replaces clone-dealt
     * damage with the clone's stored damage, and then retargets clones as onLivingAttack does.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Only server-side hurt events are handled.
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        if (isOwnerAttackingOwnClone(event.getSource().m_7639_(), event.getSource().m_7640_(), event.getEntity())) {
            event.setCanceled(true);
            return;
        }
        Entity attacker = event.getSource().m_7639_();
        if (attacker instanceof ShadowCloneEntity clone) {
            ServerPlayer owner = getOwner(clone);
            if (owner != null && event.getEntity() instanceof Player player && owner.m_20148_().equals(player.m_20148_())) {
                event.setCanceled(true);
                return;
            }
            // The clone's own computed damage is discarded in favour of the value it was
            // configured with at spawn.
            event.setAmount(clone.getSnapshotDamage());
        }

        if (!(attacker instanceof LivingEntity living)) {
            return;
        }
        if (event.getEntity() instanceof ServerPlayer player) {
            retargetClones(player, living, true);
            return;
        }
        ServerPlayer owner = getCloneOwner(event.getEntity());
        if (owner != null) {
            retargetClones(owner, living, true);
        }
    }

    /**
     * Runs at the end of each server tick. Each pass iterates a copy of the key set, so removing
     * entries during the loop does not touch the set being iterated.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }

        for (UUID playerId : new ArrayList<>(ACTIVE_CLONE_IDS.keySet())) {
            ServerPlayer player = server.m_6846_().m_11259_(playerId);
            // When the owner is offline or dead, the id list is dropped but the clones are not
            // discarded here.
            if (player != null && player.m_6084_()) {
                getActiveClones(player);
            } else {
                ACTIVE_CLONE_IDS.remove(playerId);
            }
        }

        for (UUID playerId : new ArrayList<>(AGGRO_REDIRECT_UNTIL.keySet())) {
            ServerPlayer player = server.m_6846_().m_11259_(playerId);
            // Expired windows and windows of offline players are removed.
            if (player == null || AGGRO_REDIRECT_UNTIL.getOrDefault(playerId, 0L) <= player.m_284548_().m_46467_()) {
                AGGRO_REDIRECT_UNTIL.remove(playerId);
            }
        }

        for (UUID playerId : new ArrayList<>(COOLDOWN_UNTIL.keySet())) {
            ServerPlayer player = server.m_6846_().m_11259_(playerId);
            // An owner offline at tick end loses the cooldown entry, so the skill is ready on
            // their return.
            if (player == null) {
                COOLDOWN_UNTIL.remove(playerId);
                continue;
            }
            if (COOLDOWN_UNTIL.getOrDefault(playerId, 0L) <= player.m_284548_().m_46467_()) {
                COOLDOWN_UNTIL.remove(playerId);
                // Sends 0 when a cooldown ends, so the client shows the skill as ready.
                sync(player);
            }
        }
    }
}
