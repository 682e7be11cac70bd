/*
 * Runs a timed circular zone skill on the server. Once the skill is unlocked and equipped,
 * tryActivate records a zone centred on the player's block, starts a cooldown and sends both
 * timers to the client. Per-player state lives in two static maps keyed by player UUID, which the
 * tick, damage and death handlers all share. Each tick draws the ring and, at scale 2 or more,
 * pulls marked targets back inside. Hits landed inside grant predation, and kills inside can move
 * marks, extend the zone or heal the killer. Expired zones are dropped by the tick or damage
 * handler, whichever notices first.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncHuntingStateS2C;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber
public final class HuntingGroundServer {
    private static final String NBT_UNLOCK = "CE_Orig_HuntGroundUnlocked";
    private static final String EXTRA_ID = "ORIG_HUNTING_GROUND";
    private static final int COST_LEVELS = 20;

    /**
     * Scale 0 or below uses the first value of each pair and any positive scale uses the second:
     * 160 ticks at radius 5, or 240 ticks at radius 6.
     */
    private static final int SCALE_ZERO_DURATION_TICKS = 160;
    private static final int SCALE_ONE_DURATION_TICKS = 240;
    /**
     * The cooldown counts from activation, so after a 240-tick zone ends, 260 ticks of cooldown
     * remain.
     */
    private static final int COOLDOWN_TICKS = 500;
    private static final double SCALE_ZERO_RADIUS = 5.0;
    private static final double SCALE_ONE_RADIUS = 6.0;
    /**
     * Containment holds marks at the radius minus this padding, so at radius 6 they stop at 5.8
     * blocks, just inside isInside's boundary.
     */
    private static final double CONTAINMENT_PADDING = 0.2;
    private static final float HEAL_AMOUNT = 4.0f;

    /**
     * Centre, scale and radius are fixed at activation, and only expiresAt changes, through the
     * kill extension in onDeath. containedMarks holds marks that have been seen inside the zone at
     * least once.
     */
    private static final class HuntingGroundState {
        private final Vec3 center;
        private final int scale;
        private final double radius;
        private long expiresAt;
        private final Set<UUID> containedMarks = new HashSet<>();

        private HuntingGroundState(Vec3 center, int scale, double radius, long expiresAt) {
            this.center = center;
            this.scale = scale;
            this.radius = radius;
            this.expiresAt = expiresAt;
        }
    }

    /**
     * Both maps store game-time ticks of the owner's level. cooldownUntil entries are only
     * overwritten or cleared by reset, never removed on expiry.
     */
    private static final Map<UUID, Long> cooldownUntil = new HashMap<>();
    private static final Map<UUID, HuntingGroundState> activeStates = new HashMap<>();

    private HuntingGroundServer() {
    }

    public static boolean isUnlocked(ServerPlayer sp) {
        CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
        return tag.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer sp) {
        if (isUnlocked(sp)) {
            return;
        }
        if (sp.f_36078_ < COST_LEVELS) {
            return;
        }
        sp.m_6749_(-COST_LEVELS);
        // The compound is put back under the same key so the flag reaches persistent data even if
        // the read created a fresh compound.
        CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
        tag.m_128379_(NBT_UNLOCK, true);
        sp.getPersistentData().m_128365_("PlayerPersisted", tag);
    }

    private static boolean isEquipped(ServerPlayer sp) {
        CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
        // Slot values 1 to 3 count as equipped; 0, or any other value, does not.
        int slot = tag.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    /**
     * Checks run in order: unlocked, equipped, not blocked by Bloodsense, then cooldown. During
     * cooldown the method only resends the remaining timers and consumes nothing.
     */
    public static void tryActivate(ServerPlayer sp) {
        if (!isUnlocked(sp)) {
            return;
        }
        if (!isEquipped(sp)) {
            return;
        }
        if (BloodsenseServer.blocksHunterSkillUse(sp, EXTRA_ID)) {
            return;
        }

        ServerLevel level = sp.m_284548_();
        long now = level.m_46467_();
        long cd = cooldownUntil.getOrDefault(sp.m_20148_(), 0L);
        if (now < cd) {
            sync(sp, now);
            return;
        }

        // For radius and duration only the sign of the scale matters, but larger values unlock
        // more behaviour elsewhere: mark transfer at 1, containment at 2, healing at 4.
        int scale = SurvivorServer.getEffectiveSkillScale(sp, EXTRA_ID, HunterPassiveServer.getPredationScale(sp));
        double radius = getRadius(scale);
        int duration = getDurationTicks(scale);
        // The centre snaps to the middle of the block column with Y floored, so a player at (10.7,
        // 64.3, -3.2) gets (10.5, 64.0, -3.5).
        Vec3 center = new Vec3(Math.floor(sp.m_20185_()) + 0.5, Math.floor(sp.m_20186_()), Math.floor(sp.m_20189_()) + 0.5);
        // Reactivating replaces any earlier zone, which also discards its containedMarks.
        activeStates.put(sp.m_20148_(), new HuntingGroundState(center, scale, radius, now + duration));
        cooldownUntil.put(sp.m_20148_(), now + COOLDOWN_TICKS);

        // Predation is consumed only after the scale has been computed from it, so this activation
        // still uses the pre-consumption value.
        HunterPassiveServer.consumePredationOnActiveSkill(sp);

        OriginalsNetwork.CHANNEL.sendTo(new SyncHuntingStateS2C(COOLDOWN_TICKS, duration), sp.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT);
    }

    private static int getDurationTicks(int scale) {
        return scale <= 0 ? SCALE_ZERO_DURATION_TICKS : SCALE_ONE_DURATION_TICKS;
    }

    private static double getRadius(int scale) {
        return scale <= 0 ? SCALE_ZERO_RADIUS : SCALE_ONE_RADIUS;
    }

    /**
     * Only horizontal distance counts, so the zone is a vertical cylinder with an inclusive edge.
     * At radius 5, dx 3 and dz 4 give 25 ≤ 25, which is inside.
     */
    private static boolean isInside(HuntingGroundState state, Vec3 position) {
        if (state == null || position == null) {
            return false;
        }
        double dx = position.f_82479_ - state.center.f_82479_;
        double dz = position.f_82481_ - state.center.f_82481_;
        return (dx * dx + dz * dz) <= state.radius * state.radius;
    }

    private static void sync(ServerPlayer player, long now) {
        // Both values are clamped at zero, so once a timer has passed the client receives 0 for
        // it.
        int cooldownRemain = (int) Math.max(0L, cooldownUntil.getOrDefault(player.m_20148_(), 0L) - now);
        HuntingGroundState state = activeStates.get(player.m_20148_());
        int activeRemain = state == null ? 0 : (int) Math.max(0L, state.expiresAt - now);
        OriginalsNetwork.CHANNEL.sendTo(new SyncHuntingStateS2C(cooldownRemain, activeRemain), player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Works in two passes. The first prunes ids that are no longer marked and adds live marks
     * currently inside. The second pulls every contained mark back. A mark that has never entered
     * the zone is never pulled in.
     */
    private static void enforceContainment(ServerPlayer owner, HuntingGroundState state) {
        if (owner == null || state == null || state.scale < 2) {
            return;
        }
        Set<UUID> currentMarks = HunterPassiveServer.getMarkedTargetIds(owner);
        state.containedMarks.retainAll(currentMarks);
        for (UUID markId : currentMarks) {
            // The lookup runs in the owner's current level. An id not found there is not added
            // here and is removed in the second pass.
            Entity entity = owner.m_284548_().m_8791_(markId);
            if (entity instanceof LivingEntity living && living.m_6084_() && isInside(state, living.m_20182_())) {
                state.containedMarks.add(markId);
            }
        }
        // The loop walks a copy because entries are removed inside it.
        for (UUID markId : new HashSet<>(state.containedMarks)) {
            Entity entity = owner.m_284548_().m_8791_(markId);
            if (!(entity instanceof LivingEntity living) || !living.m_6084_()) {
                state.containedMarks.remove(markId);
                continue;
            }
            Vec3 offset = living.m_20182_().m_82546_(state.center);
            Vec3 horizontal = new Vec3(offset.f_82479_, 0.0, offset.f_82481_);
            double distance = horizontal.m_82553_();
            double maxDistance = Math.max(0.0, state.radius - CONTAINMENT_PADDING);
            // Targets within range are left alone. The near-zero check avoids normalising a
            // zero-length vector.
            if (distance <= maxDistance || distance < 1.0E-6) {
                continue;
            }
            // With the centre at (0.5, 64, 0.5), radius 6 and a mob at (8.5, 70, 0.5), the
            // horizontal distance is 8 and maxDistance is 5.8, so the mob moves to (6.3, 70, 0.5)
            // and keeps its Y.
            Vec3 clamped = state.center.m_82549_(horizontal.m_82541_().m_82490_(maxDistance));
            living.m_6021_(clamped.f_82479_, living.m_20186_(), clamped.f_82481_);
            // Velocity is zeroed, and for mobs navigation is stopped as well, so the target does
            // not keep heading back out.
            living.m_20256_(Vec3.f_82478_);
            living.f_19864_ = true;
            if (living instanceof Mob mob) {
                mob.m_21573_().m_26573_();
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase runs, and the loop walks a copy so states can be removed during
        // iteration. An offline owner loses the zone but keeps the cooldown.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (activeStates.isEmpty()) {
            return;
        }
        MinecraftServer server = event.getServer();
        SimpleParticleType particle = ParticleTypes.f_123748_;
        for (Map.Entry<UUID, HuntingGroundState> entry : new HashMap<>(activeStates).entrySet()) {
            UUID ownerId = entry.getKey();
            HuntingGroundState state = entry.getValue();
            ServerPlayer owner = server.m_6846_().m_11259_(ownerId);
            if (owner == null || state == null) {
                activeStates.remove(ownerId);
                continue;
            }
            ServerLevel level = owner.m_284548_();
            long now = level.m_46467_();
            // The comparison is strict, so the zone is still active on the tick equal to
            // expiresAt.
            if (now > state.expiresAt) {
                activeStates.remove(ownerId);
                sync(owner, now);
                continue;
            }
            // Draws 40 particles evenly around the edge, one every 9 degrees, just above the
            // centre's Y.
            int points = 40;
            for (int i = 0; i < points; i++) {
                double angle = (Math.PI * 2.0) * i / points;
                double px = state.center.f_82479_ + Math.cos(angle) * state.radius;
                double pz = state.center.f_82481_ + Math.sin(angle) * state.radius;
                level.m_8767_(particle, px, state.center.f_82480_ + 0.05, pz, 1, 0.0, 0.0, 0.0, 0.0);
            }
            enforceContainment(owner, state);
        }
    }

    @SubscribeEvent
    public static void onDamage(LivingHurtEvent event) {
        var victim = event.getEntity();
        // Runs only on the server and only when the damage source resolves to a ServerPlayer. The
        // victim's position is tested, not the attacker's. Each hit gives 1 predation, or 2 if the
        // victim is marked.
        if (victim == null || victim.m_9236_().f_46443_) {
            return;
        }
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker) {
            if (victim == attacker) {
                return;
            }
            HuntingGroundState state = activeStates.get(attacker.m_20148_());
            if (state == null) {
                return;
            }
            long now = attacker.m_284548_().m_46467_();
            if (now > state.expiresAt) {
                activeStates.remove(attacker.m_20148_());
                sync(attacker, now);
                return;
            }
            if (!isInside(state, victim.m_20182_())) {
                return;
            }
            int gain = 1;
            if (HunterPassiveServer.isMarkedTarget(attacker, victim)) {
                gain += 1;
            }
            HunterPassiveServer.grantPredation(attacker, gain);
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (dead == null || dead.m_9236_().f_46443_) {
            return;
        }
        // Any living killer counts, not only the zone owner. Only the first live zone, with an
        // online owner, that contains the corpse is processed, and "marked" is judged against that
        // zone's owner.
        LivingEntity killer = event.getSource() != null && event.getSource().m_7639_() instanceof LivingEntity living ? living : null;
        if (killer == null) {
            return;
        }
        ServerLevel level = (ServerLevel) dead.m_9236_();
        long now = level.m_46467_();
        for (Map.Entry<UUID, HuntingGroundState> entry : activeStates.entrySet()) {
            HuntingGroundState state = entry.getValue();
            if (state == null || now > state.expiresAt) {
                continue;
            }
            ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(entry.getKey());
            if (owner == null || !isInside(state, dead.m_20182_())) {
                continue;
            }
            boolean marked = HunterPassiveServer.isMarkedTarget(owner, dead);
                if (marked && state.scale >= 1) {
                    // Prefers the first live Enemy inside the zone, searched in a box the size of
                    // the radius around the corpse, excluding the owner and the corpse. Otherwise
                    // it falls back to a weighted pick within 0 to 48.
                    LivingEntity preferred = level.m_6443_(LivingEntity.class, dead.m_20191_().m_82400_(state.radius), candidate ->
                        candidate instanceof Enemy
                            && candidate.m_6084_()
                            && candidate != owner
                            && candidate != dead
                            && isInside(state, candidate.m_20182_())
                ).stream().findFirst().orElse(null);
                if (preferred == null) {
                    preferred = HunterPassiveServer.chooseWeightedMark(owner, 0.0, 48.0, null, null, HunterPassiveServer.getMarkedTargetIds(owner));
                }
                if (preferred != null) {
                    // Mark-loss suppression is sized to the current mark count before every mark
                    // is replaced with the chosen target.
                    SurvivorServer.suppressNextMarkLoss(owner, HunterPassiveServer.getMarkedTargetIds(owner).size());
                    HunterPassiveServer.replaceAllMarks(owner, preferred);
                }
            }
            if (marked && SurvivorServer.getThrill(owner) >= 5) {
                // Each marked kill at thrill 5 or more adds 40 ticks to the zone.
                state.expiresAt += 40L;
            }
            // The heal goes to the killer. At thrill 15 or more, any kill inside the zone heals,
            // marked or not.
            if ((marked && state.scale >= 4) || SurvivorServer.getThrill(owner) >= 15) {
                killer.m_5634_(HEAL_AMOUNT);
            }
            break;
        }
    }

    /**
     * Clears both the zone and the cooldown, then sends zeros so the client display resets.
     */
    public static void reset(ServerPlayer sp) {
        UUID id = sp.m_20148_();
        activeStates.remove(id);
        cooldownUntil.remove(id);
        OriginalsNetwork.CHANNEL.sendTo(new SyncHuntingStateS2C(0, 0), sp.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT);
    }
}
