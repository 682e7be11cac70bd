/*
 * Runs a timed smoke zone ability for each player on the server. The ability is unlocked by
 * spending 20 levels, which sets a persistent flag. Activation requires the unlock, an equip slot,
 * a BloodsenseServer check and an expired cooldown. Two static maps keyed by player UUID hold the
 * cooldown end (in game time) and the live SmokeState: tryActivate fills both, and onServerTick
 * counts the state down, spawns particles, applies effects to the owner and to living entities
 * inside, and drops the state once it expires or the owner is no longer found. onMobTarget strips
 * targets aimed at an owner standing in their smoke, and reset wipes a player's entries. Each of
 * these paths, except a drop for a missing owner, sends the owner a SyncSmokescreenStateS2C packet
 * with cooldown remaining, active ticks remaining, centre and radius.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncSmokescreenStateS2C;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber
public final class SmokescreenServer {
    private SmokescreenServer() {}

    /**
     * Boolean key inside the "PlayerPersisted" compound of the player's persistent data, written
     * by tryUnlock.
     */
    private static final String NBT_UNLOCK = "CE_Orig_SmokeUnlocked";
    /**
     * Builds the equip slot key "CCX_SLOT_ORIG_SMOKESCREEN" and is passed as the skill id to
     * BloodsenseServer and SurvivorServer.
     */
    private static final String EXTRA_ID = "ORIG_SMOKESCREEN";
    private static final int COST_LEVELS = 20;

    private static final int BASE_DURATION_TICKS = 200;
    private static final int SHORT_DURATION_TICKS = 140;
    private static final int LONG_DURATION_TICKS = 240;
    /**
     * The cooldown starts at activation, so its 500 ticks include the active time, which is at
     * most 240.
     */
    private static final int COOLDOWN_TICKS = 500;

    private static final double BASE_RADIUS = 6.0;
    private static final double SMALL_RADIUS = 4.0;
    private static final double NORMAL_DETECTION_RANGE = 5.0;
    /**
     * Read only in onMobTarget for scales below 2: scale 0 or below uses 12 blocks and scale 1
     * uses 5.
     */
    private static final double SCALE_ZERO_DETECTION_RANGE = 12.0;

    private static final int DAMAGE_INTERVAL_TICKS = 10;
    private static final float THRILL_DAMAGE = 1.0F;

    /**
     * Absolute game tick at which each player's cooldown ends; entries persist past that tick
     * until reset removes them.
     */
    private static final Map<UUID, Long> cooldownUntil = new HashMap<>();
    /**
     * One live smoke per owner; put in tryActivate replaces any earlier entry for the same UUID.
     */
    private static final Map<UUID, SmokeState> activeStates = new HashMap<>();

    public static boolean isUnlocked(ServerPlayer sp) {
        CompoundTag root = sp.getPersistentData();
        CompoundTag persisted = root.m_128469_("PlayerPersisted");
        return persisted.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer sp) {
        if (isUnlocked(sp)) return;
        if (sp.f_36078_ < COST_LEVELS) return;

        sp.m_6749_(-COST_LEVELS);

        CompoundTag root = sp.getPersistentData();
        CompoundTag persisted = root.m_128469_("PlayerPersisted");
        persisted.m_128379_(NBT_UNLOCK, true);
        root.m_128365_("PlayerPersisted", persisted);
    }

    /**
     * Equipped only when the stored slot number is 1, 2 or 3; any other value disables the
     * ability.
     */
    private static boolean isEquipped(ServerPlayer sp) {
        CompoundTag persisted = sp.getPersistentData().m_128469_("PlayerPersisted");
        int slot = persisted.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    /**
     * Unlock, equip and BloodsenseServer gates come before the cooldown check, so a blocked player
     * gets no resync packet at all.
     */
    public static void tryActivate(ServerPlayer sp) {
        if (!isUnlocked(sp)) return;
        if (!isEquipped(sp)) return;

        if (BloodsenseServer.blocksHunterSkillUse(sp, EXTRA_ID)) return;

        ServerLevel level = sp.m_284548_();
        long now = level.m_46467_();

        long cd = cooldownUntil.getOrDefault(sp.m_20148_(), 0L);
        if (now < cd) {
            // Still on cooldown: only resync the client with the current state
            int cdRemain = (int) (cd - now);
            int activeRemain = activeRemain(sp, now);
            SmokeState current = activeStates.get(sp.m_20148_());
            // If the smoke has already expired, the packet reports activeRemain 0 and uses the
            // player's position and BASE_RADIUS.
            Vec3 centerNow = current == null ? sp.m_20182_() : current.center;
            double radius = current == null ? BASE_RADIUS : current.radius;
            OriginalsNetwork.CHANNEL.sendTo(new SyncSmokescreenStateS2C(cdRemain, activeRemain, centerNow.f_82479_, centerNow.f_82480_, centerNow.f_82481_, radius), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
            return;
        }

        // This scale sets duration, radius and detection range, and is compared against 2, 3 and 4
        // in later checks.
        int scale = SurvivorServer.getEffectiveSkillScale(sp, EXTRA_ID, HunterPassiveServer.getPredationScale(sp));
        // Smoke is anchored to the centre of the block the player stands on
        Vec3 center = new Vec3(Math.floor(sp.m_20185_()) + 0.5D, Math.floor(sp.m_20186_()), Math.floor(sp.m_20189_()) + 0.5D);

        // All sizes are fixed here: scale 0 or below gives 140 ticks, radius 4 and detection 12;
        // scales 1 to 3 give 200, 6 and 5; scale 4 or above gives 240, 6 and 5.
        SmokeState state = new SmokeState(center, scale, getDurationTicks(scale), getRadius(scale), getDetectionRange(scale));
        activeStates.put(sp.m_20148_(), state);
        // Stored as absolute game time so later calls get the remaining ticks by subtraction.
        cooldownUntil.put(sp.m_20148_(), now + COOLDOWN_TICKS);
        HunterPassiveServer.consumePredationOnActiveSkill(sp);

        OriginalsNetwork.CHANNEL.sendTo(new SyncSmokescreenStateS2C(COOLDOWN_TICKS, state.remainingTicks, center.f_82479_, center.f_82480_, center.f_82481_, state.radius), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Returns the live state's remaining ticks clamped at 0, or 0 when the player has no smoke.
     */
    private static int activeRemain(ServerPlayer sp, long now) {
        SmokeState state = activeStates.get(sp.m_20148_());
        return state == null ? 0 : Math.max(0, state.remainingTicks);
    }

    private static int getDurationTicks(int scale) {
        if (scale <= 0) return SHORT_DURATION_TICKS;
        if (scale >= 4) return LONG_DURATION_TICKS;
        return BASE_DURATION_TICKS;
    }

    private static double getRadius(int scale) {
        return scale <= 0 ? SMALL_RADIUS : BASE_RADIUS;
    }

    private static double getDetectionRange(int scale) {
        return scale <= 0 ? SCALE_ZERO_DETECTION_RANGE : NORMAL_DETECTION_RANGE;
    }

    // Horizontal (XZ) distance check only; height is ignored
    private static boolean isInsideSmoke(SmokeState state, Vec3 pos) {
        if (state == null || pos == null) return false;
        double dx = pos.f_82479_ - state.center.f_82479_;
        double dz = pos.f_82481_ - state.center.f_82481_;
        // Compares squared lengths, so a point exactly on the rim counts as inside.
        return dx * dx + dz * dz <= state.radius * state.radius;
    }

    /**
     * Needs a live smoke of at least minScale with the owner within its horizontal radius.
     */
    public static boolean isOwnerInsideSmoke(ServerPlayer sp, int minScale) {
        if (sp == null) return false;
        SmokeState state = activeStates.get(sp.m_20148_());
        return state != null
                && state.scale >= minScale
                && state.remainingTicks > 0
                && isInsideSmoke(state, sp.m_20182_());
    }

    /**
     * Outside a scale-3-or-higher smoke this returns 1; inside it returns 2 on even game ticks, so
     * ticks 100 and 101 yield 3 instead of 2.
     */
    public static int getStalkBuildProgressPerTick(ServerPlayer sp, long now) {
        if (!isOwnerInsideSmoke(sp, 3)) return 1;
        // Extra progress on every other tick while inside the smoke
        return ((now & 1L) == 0L) ? 2 : 1;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Works once per tick in the END phase, and returns at once when no smoke is live.
        if (event.phase != TickEvent.Phase.END) return;
        if (activeStates.isEmpty()) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();

        // Loops over a copy because entries are removed inside the loop, which would break
        // iteration of the live HashMap.
        for (Map.Entry<UUID, SmokeState> e : new HashMap<>(activeStates).entrySet()) {
            UUID id = e.getKey();
            SmokeState state = e.getValue();
            ServerPlayer sp = server.m_6846_().m_11259_(id);
            // An owner not found in the server's player list loses the state with no packet sent.
            if (sp == null || state == null) {
                activeStates.remove(id);
                continue;
            }

            ServerLevel level = sp.m_284548_();

            // Expiry is handled on the tick after the count reaches 0: owner effects are undone
            // and a final packet with 0 active ticks, centred on the player, is sent. A 200-tick
            // smoke therefore takes 200 countdown ticks plus one cleanup tick.
            if (state.remainingTicks <= 0) {
                sp.m_6842_(false);
                sp.m_21195_(MobEffects.f_19609_);
                activeStates.remove(id);
                OriginalsNetwork.CHANNEL.sendTo(new SyncSmokescreenStateS2C(Math.max(0, (int) (cooldownUntil.getOrDefault(id, 0L) - level.m_46467_())), 0, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), state.radius), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
                continue;
            }

            state.remainingTicks--;
            // tickCounter is 1 on the first countdown tick, so the damage check below fires on
            // counter values 10, 20, 30 and so on.
            state.tickCounter++;
            Vec3 center = state.center;

            // Twenty particles per tick, spread over a square of ±radius in X and Z (its corners
            // lie outside the circle) and from 0 to 2 blocks above the centre.
            for (int i = 0; i < 20; i++) {
                double ox = (level.f_46441_.m_188500_() - 0.5D) * 2.0D * state.radius;
                double oz = (level.f_46441_.m_188500_() - 0.5D) * 2.0D * state.radius;
                double px = center.f_82479_ + ox;
                double pz = center.f_82481_ + oz;
                double py = center.f_82480_ + level.f_46441_.m_188500_() * 2.0D;
                level.m_8767_(ParticleTypes.f_123755_, px, py, pz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }

            // Owner effects follow position on every tick: inside, a 20-tick f_19609_ is renewed;
            // stepping out clears it at once.
            if (isInsideSmoke(state, sp.m_20182_())) {
                sp.m_6842_(true);
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 20, 0, false, false));
            } else {
                sp.m_6842_(false);
                sp.m_21195_(MobEffects.f_19609_);
            }

            // The box runs from 1 below to 3 above the centre height; the filter then applies the
            // circle test and excludes the owner and entities failing m_6084_.
            AABB area = new AABB(center.f_82479_ - state.radius, center.f_82480_ - 1.0D, center.f_82481_ - state.radius, center.f_82479_ + state.radius, center.f_82480_ + 3.0D, center.f_82481_ + state.radius);
            for (LivingEntity living : level.m_6443_(LivingEntity.class, area, candidate -> candidate.m_6084_() && candidate != sp && isInsideSmoke(state, candidate.m_20182_()))) {
                // At scale 4 or above, a 20-tick amplifier-1 f_19597_ is renewed on each entity
                // every tick while it stays inside.
                if (state.scale >= 4) {
                    living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 1, false, false));
                }
                // When SurvivorServer allows damage for this scale, 1.0 damage lands once every 10
                // ticks.
                if (SurvivorServer.smokeDealsDamage(sp, state.scale) && state.tickCounter % DAMAGE_INTERVAL_TICKS == 0) {
                    living.m_6469_(level.m_269111_().m_269425_(), THRILL_DAMAGE);
                }
            }

            if (SurvivorServer.shouldGrantInstantStalkFromSmoke(sp, level.m_46467_())) {
                HunterPassiveServer.setStalkStage(sp, 3);
            }

            // Per-tick sync; cooldown remaining is clamped at 0 once the end time has passed or
            // the entry is gone.
            OriginalsNetwork.CHANNEL.sendTo(new SyncSmokescreenStateS2C(Math.max(0, (int) (cooldownUntil.getOrDefault(id, 0L) - level.m_46467_())), state.remainingTicks, center.f_82479_, center.f_82480_, center.f_82481_, state.radius), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
    }

    /**
     * Intervenes only when the new target is a player standing inside their own live smoke.
     */
    @SubscribeEvent
    public static void onMobTarget(LivingChangeTargetEvent event) {
        if (!(event.getNewTarget() instanceof ServerPlayer sp)) return;
        SmokeState state = activeStates.get(sp.m_20148_());
        if (state == null || state.remainingTicks <= 0 || !isInsideSmoke(state, sp.m_20182_())) return;
        Entity mob = event.getEntity();
        if (mob == null) return;
        boolean mobInsideSmoke = isInsideSmoke(state, mob.m_20182_());
        // At scale 2 or above, mobs outside the smoke cannot target the owner and mobs inside
        // always can. Below 2, the m_20270_ distance is compared to detectionRange: at scale 0, a
        // mob 13 blocks away loses the target and one 10 blocks away keeps it.
        if (state.scale >= 2) {
            if (!mobInsideSmoke) event.setNewTarget(null);
            return;
        }
        if (mob.m_20270_(sp) > state.detectionRange) {
            event.setNewTarget(null);
        }
    }

    /**
     * Removing both entries lets the next tryActivate start with no cooldown; the owner's effects
     * are undone and the client gets zeros.
     */
    public static void reset(ServerPlayer sp) {
        UUID id = sp.m_20148_();
        activeStates.remove(id);
        cooldownUntil.remove(id);
        sp.m_6842_(false);
        sp.m_21195_(MobEffects.f_19609_);
        OriginalsNetwork.CHANNEL.sendTo(new SyncSmokescreenStateS2C(0, 0, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), BASE_RADIUS), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Per-activation record; after creation only remainingTicks and tickCounter change, both in
     * onServerTick.
     */
    private static final class SmokeState {
        private final Vec3 center;
        private final int scale;
        private int remainingTicks;
        private final double radius;
        private final double detectionRange;
        private int tickCounter;

        private SmokeState(Vec3 center, int scale, int remainingTicks, double radius, double detectionRange) {
            this.center = center;
            this.scale = scale;
            this.remainingTicks = remainingTicks;
            this.radius = radius;
            this.detectionRange = detectionRange;
        }
    }
}
