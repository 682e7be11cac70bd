/*
 * Runs a toggled flight ability on the server for players who pass ArtificerServer.isArtificer,
 * have unlocked it for 30 levels and have it equipped in slot 1–3. tryActivate creates a
 * FlightState; onPlayerTick then charges Ingenuity every 20 ticks, eases the rise speed toward a
 * target and steers horizontal velocity from the input stored by updateMovementInput. A manual
 * stop gives slow fall until landing, while a forced stop starts a 140-tick cooldown. All maps are
 * keyed by player UUID, kept only in memory and cleared by reset.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncPropulsionBootsStateV2S2C;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber
public final class PropulsionBootsServer {
    /**
     * Boolean key inside the Forge persisted sub-tag, which is kept across death.
     */
    private static final String NBT_UNLOCK = "CE_Orig_PropulsionBootsUnlocked";
    private static final String EXTRA_ID = "ORIG_PROPULSION_BOOTS";

    private static final int UNLOCK_COST_LEVELS = 30;
    private static final int COST_INGENUITY_PER_SECOND = 2;
    private static final long COST_INTERVAL_TICKS = 20L;
    /**
     * Set only by a forced stop. 140 ticks is 7 seconds at 20 ticks per second.
     */
    private static final long FORCED_OFF_COOLDOWN_TICKS = 140L;

    /**
     * Vertical speeds in blocks per tick. With no movement input the rise eases up to 0.52 by 0.03
     * per tick. With input it eases down to 0.15 by 0.04 per tick.
     */
    private static final double FAST_RISE_SPEED = 0.52D;
    private static final double LOW_RISE_SPEED = 0.15D;
    private static final double RISE_ACCEL = 0.03D;
    private static final double RISE_DECEL = 0.04D;

    /**
     * While steering, each tick keeps 68% of the old horizontal velocity and adds 0.72 × 0.32 =
     * 0.2304. Held input therefore settles where v = 0.68v + 0.2304, which is v = 0.72. With no
     * input, velocity is scaled by 0.78 per tick, so 0.5 becomes 0.39 and then about 0.304.
     */
    private static final double HORIZONTAL_SPEED = 0.72D;
    private static final double HORIZONTAL_BLEND = 0.32D;
    private static final double HORIZONTAL_DRAG = 0.78D;
    private static final int SLOW_FALL_REFRESH_TICKS = 10;

    /**
     * An entry here is exactly what isActive reports as active flight.
     */
    private static final Map<UUID, FlightState> ACTIVE_FLIGHT = new HashMap<>();
    /**
     * Game time from which activation is allowed again. Expired entries stay in the map, so
     * readers compare against the current time.
     */
    private static final Map<UUID, Long> COOLDOWN_UNTIL = new HashMap<>();
    /**
     * Latest clamped forward input in x and strafe input in z. It is removed when flight ends, so
     * the next flight starts with no input.
     */
    private static final Map<UUID, Vec3> MOVEMENT_INPUTS = new HashMap<>();
    /**
     * Players who ended flight by hand and still need slow fall. onPlayerTick handles them whether
     * or not flight is active.
     */
    private static final Set<UUID> SLOW_FALL_PENDING = new HashSet<>();

    private PropulsionBootsServer() {}

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        return tag.m_128471_(NBT_UNLOCK);
    }

    /**
     * Costs 30 levels once; with fewer levels nothing changes. The compound is put back because
     * reading a missing compound returns a fresh tag that is not attached, so without the put a
     * first unlock would be lost.
     */
    public static void tryUnlock(ServerPlayer player) {
        if (player == null || isUnlocked(player)) return;
        if (player.f_36078_ < UNLOCK_COST_LEVELS) return;

        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag tag = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        tag.m_128379_(NBT_UNLOCK, true);
        player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, tag);
    }

    /**
     * A call while flight is active turns it off by hand. During cooldown the call only re-syncs,
     * so the client can show the remaining time. Flight starts with riseSpeed 0.364 and the first
     * charge 20 ticks later, and any pending slow fall is cleared.
     */
    public static void tryActivate(ServerPlayer player) {
        if (player == null || !ArtificerServer.isArtificer(player)) return;
        if (!isUnlocked(player) || !isEquipped(player)) return;

        long now = player.m_284548_().m_46467_();
        long readyAt = COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        if (readyAt > now) {
            sync(player);
            return;
        }

        if (isActive(player)) {
            deactivate(player, true);
            return;
        }

        ACTIVE_FLIGHT.put(player.m_20148_(), new FlightState(player.m_284548_().m_46472_(), now + COST_INTERVAL_TICKS, 0.364D));
        SLOW_FALL_PENDING.remove(player.m_20148_());
        sync(player);
    }

    public static void updateMovementInput(ServerPlayer player, float forward, float strafe) {
        if (player == null) return;
        // Out-of-range input is clamped to -1..1, so 1.7 becomes 1.0.
        double clampedForward = Math.max(-1.0D, Math.min(1.0D, forward));
        double clampedStrafe = Math.max(-1.0D, Math.min(1.0D, strafe));
        MOVEMENT_INPUTS.put(player.m_20148_(), new Vec3(clampedForward, 0.0D, clampedStrafe));
    }

    public static void reset(ServerPlayer player) {
        reset(player, true);
    }

    /**
     * Clears cooldown and pending slow fall as well as flight. Passing false for syncClient skips
     * the packet.
     */
    public static void reset(ServerPlayer player, boolean syncClient) {
        if (player == null) return;
        ACTIVE_FLIGHT.remove(player.m_20148_());
        COOLDOWN_UNTIL.remove(player.m_20148_());
        MOVEMENT_INPUTS.remove(player.m_20148_());
        SLOW_FALL_PENDING.remove(player.m_20148_());
        if (syncClient) {
            sync(player);
        }
    }

    public static boolean isActive(ServerPlayer player) {
        return player != null && ACTIVE_FLIGHT.containsKey(player.m_20148_());
    }

    public static void sync(ServerPlayer player) {
        if (player == null) return;
        long now = player.m_284548_().m_46467_();
        // Floored at 0 because stale cooldown entries remain after they expire.
        int cooldownTicks = (int) Math.max(0L, COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L) - now);
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncPropulsionBootsStateV2S2C(isActive(player), cooldownTicks),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        // An absent key reads as 0, which counts as not equipped.
        int slot = tag.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    /**
     * With manual true there is no cooldown and slow fall lasts until landing. With manual false,
     * slow fall is dropped and the 140-tick cooldown begins.
     */
    private static void deactivate(ServerPlayer player, boolean manual) {
        if (player == null) return;
        ACTIVE_FLIGHT.remove(player.m_20148_());
        MOVEMENT_INPUTS.remove(player.m_20148_());
        if (manual) {
            SLOW_FALL_PENDING.add(player.m_20148_());
        } else {
            SLOW_FALL_PENDING.remove(player.m_20148_());
            COOLDOWN_UNTIL.put(player.m_20148_(), player.m_284548_().m_46467_() + FORCED_OFF_COOLDOWN_TICKS);
        }
        sync(player);
    }

    /**
     * Unit vector on the XZ plane from yaw alone; yaw 0 gives (0, 0, 1). If the flattened vector
     * is near zero, it falls back to +Z.
     */
    private static Vec3 horizontalDirection(float yawDegrees) {
        Vec3 direction = Vec3.m_82498_(0.0F, yawDegrees);
        direction = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_);
        if (direction.m_82556_() < 1.0E-6D) {
            return new Vec3(0.0D, 0.0D, 1.0D);
        }
        return direction.m_82541_();
    }

    /**
     * Strafe is negated against the yaw+90 vector. At yaw 0, forward 1 and strafe 1 give (0,0,1) +
     * (1,0,0), normalized to about (0.707, 0, 0.707). Missing or cancelling input returns zero,
     * which the tick treats as no direction.
     */
    private static Vec3 getInputDirection(ServerPlayer player) {
        Vec3 input = MOVEMENT_INPUTS.getOrDefault(player.m_20148_(), Vec3.f_82478_);
        Vec3 forward = horizontalDirection(player.m_146908_());
        Vec3 right = horizontalDirection(player.m_146908_() + 90.0F);

        Vec3 movement = forward.m_82490_(input.f_82479_).m_82549_(right.m_82490_(-input.f_82481_));
        if (movement.m_82556_() < 1.0E-6D) {
            return Vec3.f_82478_;
        }
        return movement.m_82541_();
    }

    /**
     * Steps toward target without overshooting. approach(0.364, 0.52, 0.03) gives 0.394, and from
     * 0.514 it gives 0.52.
     */
    private static double approach(double current, double target, double step) {
        if (current < target) {
            return Math.min(target, current + step);
        }
        if (current > target) {
            return Math.max(target, current - step);
        }
        return current;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }

        UUID playerId = player.m_20148_();
        // While airborne, a 10-tick slow fall with hidden particles is renewed each tick so it
        // never lapses mid-fall. Ground, water or lava ends the pending state and removes the
        // effect.
        if (SLOW_FALL_PENDING.contains(playerId)) {
            if (player.m_20096_() || player.m_20069_() || player.m_20077_()) {
                SLOW_FALL_PENDING.remove(playerId);
                player.m_21195_(MobEffects.f_19591_);
            } else {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, SLOW_FALL_REFRESH_TICKS, 0, false, false, true));
            }
        }

        FlightState state = ACTIVE_FLIGHT.get(playerId);
        if (state == null) return;
        // Rechecked every tick, so losing the class, the unlock or the slot mid-flight forces a
        // stop with cooldown.
        if (!ArtificerServer.isArtificer(player) || !isUnlocked(player) || !isEquipped(player)) {
            deactivate(player, false);
            return;
        }

        long now = player.m_284548_().m_46467_();
        // Flight is bound to the dimension it started in; changing dimension forces it off.
        if (!state.dimension.equals(player.m_284548_().m_46472_())) {
            deactivate(player, false);
            return;
        }

        // Charges 2 Ingenuity per 20 ticks. Failing to pay, or being left at 0 after paying,
        // forces flight off. The next charge is timed from now, not from the old due time.
        if (now >= state.nextDrainAt) {
            if (!ArtificerServer.trySpendIngenuity(player, COST_INGENUITY_PER_SECOND)) {
                deactivate(player, false);
                return;
            }
            if (ArtificerServer.getIngenuity(player) <= 0) {
                deactivate(player, false);
                return;
            }
            state.nextDrainAt = now + COST_INTERVAL_TICKS;
        }

        Vec3 inputDirection = getInputDirection(player);
        boolean hasDirection = inputDirection.m_82556_() > 1.0E-6D;
        // Rise speed eases toward 0.15 while steering and toward 0.52 while hovering.
        state.riseSpeed = approach(state.riseSpeed, hasDirection ? LOW_RISE_SPEED : FAST_RISE_SPEED, hasDirection ? RISE_DECEL : RISE_ACCEL);

        Vec3 currentMotion = player.m_20184_();
        Vec3 currentHorizontal = new Vec3(currentMotion.f_82479_, 0.0D, currentMotion.f_82481_);
        Vec3 horizontal;
        if (hasDirection) {
            horizontal = currentHorizontal.m_82490_(1.0D - HORIZONTAL_BLEND)
                    .m_82549_(inputDirection.m_82490_(HORIZONTAL_SPEED * HORIZONTAL_BLEND));
        } else {
            horizontal = currentHorizontal.m_82490_(HORIZONTAL_DRAG);
        }

        // Vertical speed is set outright each tick, so gravity cannot build up during flight.
        player.m_20334_(horizontal.f_82479_, state.riseSpeed, horizontal.f_82481_);

        // Flags the velocity as changed so the server sends the new motion to the client.
        player.f_19812_ = true;
        player.f_19864_ = true;

        // Fall distance is cleared every flight tick, so landing does not count height gained
        // while flying.
        player.f_19789_ = 0.0F;
        player.m_183634_();
    }

    private static final class FlightState {
        private final ResourceKey<Level> dimension;
        private long nextDrainAt;
        private double riseSpeed;

        private FlightState(ResourceKey<Level> dimension, long nextDrainAt, double riseSpeed) {
            this.dimension = dimension;
            this.nextDrainAt = nextDrainAt;
            this.riseSpeed = riseSpeed;
        }
    }
}
