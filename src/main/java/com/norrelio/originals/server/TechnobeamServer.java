/*
 * Runs a toggled beam ability on the server. tryUnlock spends levels once to set a persisted flag,
 * and tryActivate toggles a per-player BeamState in ACTIVE_BEAMS. onServerTick then drives every
 * active beam at the end of each server tick. A beam is dropped when its owner is gone or no
 * longer qualifies, has changed dimension, or cannot pay the ingenuity upkeep. Otherwise the beam
 * slows the owner, traces a ray of up to BEAM_LENGTH blocks that block colliders cut short, draws
 * particles along it and damages living entities near the segment. Every change is sent to the
 * owner's client through sync, which reports only whether a beam is active.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncTechnobeamStateV2S2C;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Vector3f;

@Mod.EventBusSubscriber
public final class TechnobeamServer {
    /**
     * The unlock flag is kept inside the "PlayerPersisted" compound of the player's persistent
     * data, next to the slot key read by isEquipped.
     */
    private static final String NBT_UNLOCK = "CE_Orig_TechnobeamUnlocked";
    private static final String EXTRA_ID = "ORIG_TECHNOBEAM";

    private static final int UNLOCK_COST_LEVELS = 25;
    private static final int COST_INGENUITY_PER_INTERVAL = 2;
    private static final float BASE_DAMAGE = 7.0F;
    /**
     * One period serves both the upkeep and the per-target damage: every 10 ticks the owner pays
     * COST_INGENUITY_PER_INTERVAL, and each target can be hit at most once in that span.
     */
    private static final long DAMAGE_INTERVAL_TICKS = 10L;
    private static final int SELF_SLOW_TICKS = 12;
    private static final int SELF_SLOW_AMPLIFIER = 2;

    private static final double BEAM_LENGTH = 10.0;
    private static final double HIT_RADIUS = 0.45;
    private static final double PARTICLE_STEP = 0.22;

    private static final DustParticleOptions CORE_PARTICLE = new DustParticleOptions(new Vector3f(0.96F, 0.86F, 0.34F), 0.85F);
    private static final DustParticleOptions GLOW_PARTICLE = new DustParticleOptions(new Vector3f(0.56F, 0.92F, 1.0F), 0.95F);

    /**
     * Keyed by player UUID, and having an entry is the whole "active" state that sync reports; the
     * map is held only in memory by this class.
     */
    private static final Map<UUID, BeamState> ACTIVE_BEAMS = new HashMap<>();

    private TechnobeamServer() {
    }

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return persisted.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer player) {
        if (player == null || isUnlocked(player)) {
            return;
        }
        // The full level cost must be available up front; nothing is taken when this check fails.
        if (player.f_36078_ < UNLOCK_COST_LEVELS) {
            return;
        }
        // Levels are removed first, then the flag is set and the compound is stored back under the
        // same key so the flag stays in the player's persistent data.
        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128379_(NBT_UNLOCK, true);
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    public static void tryActivate(ServerPlayer player) {
        if (player == null || !ArtificerServer.isArtificer(player)) {
            return;
        }
        if (!isUnlocked(player) || !isEquipped(player)) {
            return;
        }
        // Removal is the toggle: if a beam existed, this call turns it off and returns, so a
        // second press deactivates it. Activating charges nothing; the first upkeep is due
        // DAMAGE_INTERVAL_TICKS later.
        BeamState state = ACTIVE_BEAMS.remove(player.m_20148_());
        if (state != null) {
            sync(player);
            return;
        }
        long now = player.m_284548_().m_46467_();
        // The starting dimension is recorded so the tick handler can end the beam after a
        // dimension change; e.g. a beam activated at game time 1000 has its first upkeep due at
        // 1010.
        ACTIVE_BEAMS.put(player.m_20148_(), new BeamState(player.m_284548_().m_46472_(), now + DAMAGE_INTERVAL_TICKS));
        sync(player);
    }

    public static void reset(ServerPlayer player) {
        reset(player, true);
    }

    /**
     * Clears any beam for the player; when syncClient is false, no packet is sent to the client.
     */
    public static void reset(ServerPlayer player, boolean syncClient) {
        if (player == null) {
            return;
        }
        ACTIVE_BEAMS.remove(player.m_20148_());
        if (syncClient) {
            sync(player);
        }
    }

    public static boolean isActive(ServerPlayer player) {
        return player != null && ACTIVE_BEAMS.containsKey(player.m_20148_());
    }

    public static void sync(ServerPlayer player) {
        if (player == null) {
            return;
        }
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncTechnobeamStateV2S2C(ACTIVE_BEAMS.containsKey(player.m_20148_())),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    /**
     * The ability counts as equipped only when the stored slot number for EXTRA_ID is 1, 2 or 3;
     * any other stored value fails.
     */
    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        int slot = persisted.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Works once per server tick, in the END phase, and skips the player lookup entirely when
        // no beams exist.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (ACTIVE_BEAMS.isEmpty()) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();

        // An explicit iterator lets entries be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<UUID, BeamState>> iterator = ACTIVE_BEAMS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, BeamState> entry = iterator.next();
            ServerPlayer owner = server.m_6846_().m_11259_(entry.getKey());
            // The owner is looked up by UUID on every tick. An owner who is offline gets no sync,
            // while one who lost Artificer status, the unlock or the equipped slot is told the
            // beam stopped.
            if (owner == null
                    || !ArtificerServer.isArtificer(owner)
                    || !isUnlocked(owner)
                    || !isEquipped(owner)) {
                iterator.remove();
                if (owner != null) {
                    sync(owner);
                }
                continue;
            }

            BeamState state = entry.getValue();
            ServerLevel level = owner.m_284548_();
            long now = level.m_46467_();

            if (!state.dimension.equals(level.m_46472_())) {
                iterator.remove();
                sync(owner);
                continue;
            }

            // Upkeep is charged at most once per tick, and nextCostAt moves ahead by exactly one
            // interval, so a beam started at 1000 pays at 1010, 1020 and so on. A failed payment
            // ends the beam before any effect this tick.
            if (now >= state.nextCostAt) {
                if (!ArtificerServer.trySpendIngenuity(owner, COST_INGENUITY_PER_INTERVAL)) {
                    iterator.remove();
                    sync(owner);
                    continue;
                }
                state.nextCostAt += DAMAGE_INTERVAL_TICKS;
            }

            // Slowness is reapplied every tick with a 12-tick duration, so it runs out shortly
            // after the beam ends.
            owner.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SELF_SLOW_TICKS, SELF_SLOW_AMPLIFIER, false, false, true));

            // The beam runs from the start point along the normalized facing direction for
            // BEAM_LENGTH. A ray trace against block colliders, ignoring fluids, shortens it to
            // the hit point; on a miss it keeps the full length.
            Vec3 start = owner.m_146892_();
            Vec3 aim = owner.m_20154_().m_82541_();
            Vec3 intendedEnd = start.m_82549_(aim.m_82490_(BEAM_LENGTH));
            HitResult blockHit = level.m_45547_(new ClipContext(
                    start,
                    intendedEnd,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    owner
            ));
            Vec3 end = blockHit.m_6662_() == HitResult.Type.MISS ? intendedEnd : blockHit.m_82450_();

            renderBeam(level, start, end);

            // touched gathers every entity inside the beam this tick, so that timers for targets
            // no longer hit can be dropped afterwards.
            Set<UUID> touched = new HashSet<>();
            // The broad phase uses the segment's bounding box grown by HIT_RADIUS, filtered to
            // living, not-removed entities other than the owner.
            AABB beamBox = new AABB(start, end).m_82400_(HIT_RADIUS);
            float damage = PowerUpServer.modifyDamage(owner, BASE_DAMAGE);

            for (LivingEntity living : level.m_6443_(
                    LivingEntity.class,
                    beamBox,
                    entity -> entity.m_6084_() && !entity.m_213877_() && entity != owner
            )) {
                // The narrow phase requires the target's box, grown by HIT_RADIUS, to contain the
                // start point or be crossed by the segment; this skips entities that sit in a
                // corner of the broad box away from the line.
                AABB hitBox = living.m_20191_().m_82400_(HIT_RADIUS);
                if (!hitBox.m_82390_(start) && hitBox.m_82371_(start, end).isEmpty()) {
                    continue;
                }

                touched.add(living.m_20148_());
                // Each target has its own cooldown. A target first touched at tick 1003 is hit
                // then and next at 1013 or later, independent of the upkeep schedule. An unknown
                // target defaults to 0 and is hit at once.
                long nextDamageAt = state.nextDamageTicksByTarget.getOrDefault(living.m_20148_(), 0L);
                if (now < nextDamageAt) {
                    continue;
                }
                state.nextDamageTicksByTarget.put(living.m_20148_(), now + DAMAGE_INTERVAL_TICKS);

                // A kill is credited only when the damage call reports success and the target is
                // no longer alive afterwards.
                if (living.m_6469_(level.m_269111_().m_269425_(), damage) && !living.m_6084_()) {
                    PowerUpServer.registerSkillKill(owner);
                }
            }

            // Leaving the beam clears a target's timer, so a target that comes back into it is
            // damaged at once.
            state.nextDamageTicksByTarget.entrySet().removeIf(target -> !touched.contains(target.getKey()));
        }
    }

    /**
     * Places particles at evenly spaced points from start to end, both ends included, using steps
     * = ceil(length / PARTICLE_STEP), with a minimum of 1. A 10-block beam gives 46 steps: 47 core
     * particles, plus glow particles on the 24 even indices.
     */
    private static void renderBeam(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        int steps = Math.max(1, (int) Math.ceil(length / PARTICLE_STEP));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / (double) steps;
            Vec3 point = start.m_82549_(delta.m_82490_(t));
            level.m_8767_(CORE_PARTICLE, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            if ((i & 1) == 0) {
                level.m_8767_(GLOW_PARTICLE, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.03D, 0.03D, 0.03D, 0.0D);
            }
        }
    }

    /**
     * Holds the state of one beam. nextCostAt is changed in place, and nextDamageTicksByTarget
     * maps each target UUID to the earliest game time that target can be damaged again.
     */
    private static final class BeamState {
        private final ResourceKey<Level> dimension;
        private long nextCostAt;
        private final Map<UUID, Long> nextDamageTicksByTarget = new HashMap<>();

        private BeamState(ResourceKey<Level> dimension, long nextCostAt) {
            this.dimension = dimension;
            this.nextCostAt = nextCostAt;
        }
    }
}
