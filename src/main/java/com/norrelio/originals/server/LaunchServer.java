/*
 * Runs a dash ability for the FIRE_SORCERER class that is unlocked once for COST_LEVELS and usable
 * only while placed in extra slot 1 to 3. tryActivate stores a per-tick step, a 10-tick counter,
 * an empty hit set, an invulnerability deadline and a cooldown in static maps keyed by player
 * UUID. onServerTick then moves each dashing player one step per tick and damages and ignites each
 * living entity it touches, once per dash. The hurt, attack and knockback handlers all read the
 * same invulnerability deadline.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncLaunchStateS2C;
import com.telmerex.common.ClassData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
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
public final class LaunchServer {
    private LaunchServer() {}

    /**
     * Boolean flag stored in the PlayerPersisted compound; once set, nothing in this class clears
     * it.
     */
    private static final String NBT_UNLOCK = "CE_Orig_LaunchUnlocked";
    private static final int COST_LEVELS = 25;
    private static final int COOLDOWN_TICKS = 20 * 15;
    private static final double DISTANCE = 15.0D;
    private static final float DAMAGE = 7.0F;
    private static final int FIRE_SECONDS = 5;
    private static final String EXTRA_ID = "ORIG_LAUNCH";

    public static boolean isUnlocked(ServerPlayer sp) {
        CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
        return tag.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer sp) {
        if (isUnlocked(sp)) return;
        // Requires at least COST_LEVELS in f_36078_, then passes -COST_LEVELS to m_6749_ before
        // setting the flag; below that, the call changes nothing.
        if (sp.f_36078_ < COST_LEVELS) return;
        sp.m_6749_(-COST_LEVELS);
        CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
        tag.m_128379_(NBT_UNLOCK, true);
        // Writes the compound back under the same key so that the flag is stored under
        // PlayerPersisted.
        sp.getPersistentData().m_128365_("PlayerPersisted", tag);
    }

    private static boolean isEquipped(ServerPlayer sp) {
        CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
        // Uses the same slot scheme as the kunai ability, keyed "CCX_SLOT_ORIG_LAUNCH".
        int slot = tag.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    // Cooldown map
    private static final Map<UUID, Long> cooldownUntil = new HashMap<>();
    // Invulnerability window
    private static final Map<UUID, Long> invulnerableUntil = new HashMap<>();
    // Dash runtime state: remaining ticks and per-tick dash vector
    private static final Map<UUID, Integer> dashTicksLeft = new HashMap<>();
    private static final Map<UUID, Vec3> dashDirection = new HashMap<>();
    // Track entities already hit during current dash
    private static final Map<UUID, java.util.Set<UUID>> dashHitEntities = new HashMap<>();

    /**
     * 10 ticks at 1.5 blocks per tick covers 15 blocks when nothing blocks the way.
     */
    private static final int DASH_TICKS = 10;

    public static void tryActivate(ServerPlayer sp) {
        // gate by raw class id
        String raw = ClassData.getRaw(sp);
        // A null class id rejects, and the comparison ignores case.
        if (raw == null || !raw.equalsIgnoreCase("FIRE_SORCERER")) return;
        if (!isUnlocked(sp)) return;
        if (!isEquipped(sp)) return;

        ServerLevel level = sp.m_284548_();
        long now = level.m_46467_();

        long cd = cooldownUntil.getOrDefault(sp.m_20148_(), 0L);
        // While cooling down, sends the remaining ticks so the client display is corrected; e.g.
        // with the cooldown ending at 1300 and now at 1000, it sends 300.
        if (now < cd) {
            int cdRemain = (int)(cd - now);
            OriginalsNetwork.CHANNEL.sendTo(new SyncLaunchStateS2C(cdRemain), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
            return;
        }

        // Dash along the look direction
        Vec3 look = sp.m_20154_().m_82541_();
        // Start immediately with per-tick velocity
        dashDirection.put(sp.m_20148_(), look.m_82490_(1.5D)); // 1.5 blocks/tick
        dashTicksLeft.put(sp.m_20148_(), DASH_TICKS);
        // A fresh hit set per dash lets entities struck in an earlier dash be struck again.
        dashHitEntities.put(sp.m_20148_(), new HashSet<>());

        // Invulnerability for entire dash duration (+ small buffer)
        invulnerableUntil.put(sp.m_20148_(), now + DASH_TICKS + 3);
        // Cooldown
        cooldownUntil.put(sp.m_20148_(), now + COOLDOWN_TICKS);

        // The full cooldown is sent at once; it keeps running even if a wall ends the dash early.
        OriginalsNetwork.CHANNEL.sendTo(new SyncLaunchStateS2C(COOLDOWN_TICKS), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    // Prevent damage while invulnerable
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // Cancels while now <= deadline, so a dash started at tick t protects through t + 13. Only
        // this handler removes an expired deadline, and only when that player is hurt again.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        ServerLevel level = sp.m_284548_();
        long now = level.m_46467_();
        Long until = invulnerableUntil.get(sp.m_20148_());
        if (until != null && now <= until) {
            event.setCanceled(true);
        }
        // Clean up if expired
        if (until != null && now > until) invulnerableUntil.remove(sp.m_20148_());
    }

    @SubscribeEvent
    public static void onAttacked(LivingAttackEvent event) {
        // Uses the same window as onHurt but never removes the entry.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        ServerLevel level = sp.m_284548_();
        long now = level.m_46467_();
        Long until = invulnerableUntil.get(sp.m_20148_());
        if (until != null && now <= until) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        // Also cancels knockback within the window, so hits during the dash do not push the player
        // off the dash path.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        ServerLevel level = sp.m_284548_();
        long now = level.m_46467_();
        Long until = invulnerableUntil.get(sp.m_20148_());
        if (until != null && now <= until) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Skips the tick when no dash is running; invulnerability and cooldown need no per-tick
        // work.
        if (dashTicksLeft.isEmpty()) return;

        // Iterates over a copy because entries are removed inside the loop.
        for (UUID id : new HashSet<>(dashTicksLeft.keySet())) {
            int left = dashTicksLeft.getOrDefault(id, 0);
            if (left <= 0) {
                dashTicksLeft.remove(id);
                dashDirection.remove(id);
                dashHitEntities.remove(id);
                continue;
            }

            // Find player by UUID in any loaded level on this tick
            ServerPlayer sp = null;
            // The dash does not record a dimension, so every loaded level is searched for the
            // player.
            for (ServerLevel lvl : event.getServer().m_129785_()) {
                Player p = lvl.m_46003_(id);
                if (p instanceof ServerPlayer spp) { sp = spp; break; }
            }
            if (sp == null) {
                // Player not found; clear
                dashTicksLeft.remove(id);
                dashDirection.remove(id);
                dashHitEntities.remove(id);
                continue;
            }

            ServerLevel level = sp.m_284548_();

            // Constant-velocity movement along the dash vector
            Vec3 step = dashDirection.getOrDefault(id, Vec3.f_82478_);
            // Guards against a zero step, which would leave the player in place for the remaining
            // ticks.
            if (step.m_82556_() == 0D) {
                // No step to apply
                dashTicksLeft.remove(id); dashDirection.remove(id); dashHitEntities.remove(id);
                continue;
            }
            Vec3 prev = sp.m_20182_();
            Vec3 proposed = prev.m_82549_(step);
            // Collision check: the moved bounding box must be free
            AABB swept = sp.m_20191_().m_82383_(step);
            // Only the destination box is tested, so each step is all or nothing: a blocked step
            // drops the rest of the dash but keeps the cooldown and invulnerability.
            boolean canMove = level.m_45756_(sp, swept);
            if (!canMove) {
                // Hit a wall; cancel dash
                dashTicksLeft.remove(id); dashDirection.remove(id); dashHitEntities.remove(id);
                continue;
            }
            // Teleport directly to proposed position
            sp.m_6021_(proposed.f_82479_, proposed.f_82480_, proposed.f_82481_);
            // Reset fall distance
            sp.m_183634_();

            // Particles
            level.m_8767_(ParticleTypes.f_123744_, proposed.f_82479_, proposed.f_82480_ + 0.1, proposed.f_82481_, 8, 0.1, 0.1, 0.1, 0.0);
            level.m_8767_(ParticleTypes.f_175834_, proposed.f_82479_, proposed.f_82480_ + 0.1, proposed.f_82481_, 4, 0.0, 0.0, 0.0, 0.0);

            // Damage each entity once per dash
            AABB hitBox = sp.m_20191_().m_82400_(0.75);
            Set<UUID> hit = dashHitEntities.getOrDefault(id, new HashSet<>());
            ServerPlayer spRef = sp;
            for (Entity e : level.m_6249_(sp, hitBox, en -> en instanceof LivingEntity && en != spRef)) {
                // Set.add returns false for an id already present, which enforces one hit per
                // entity per dash.
                if (!hit.add(e.m_20148_())) continue; // already passed by once
                LivingEntity le = (LivingEntity) e;
                // Fire damage and set on fire
                le.m_6469_(level.m_269111_().m_269425_(), DAMAGE);
                // Ignites the entity for FIRE_SECONDS whether or not the damage call succeeded.
                le.m_20254_(FIRE_SECONDS);
            }

            // Decrements after moving, so a counter of 10 gives exactly ten moves, and the entry
            // is removed on the tenth.
            if (--left <= 0) {
                dashTicksLeft.remove(id); dashDirection.remove(id); dashHitEntities.remove(id);
            } else {
                dashTicksLeft.put(id, left);
            }
        }
    }

    /**
     * Clears all five maps, ending any dash, cooldown and invulnerability at once, and sends 0 so
     * the client shows the ability as ready; the unlock flag in persistent data is not touched.
     */
    public static void reset(ServerPlayer sp) {
        UUID id = sp.m_20148_();
        cooldownUntil.remove(id);
        invulnerableUntil.remove(id);
        dashTicksLeft.remove(id);
        dashDirection.remove(id);
        dashHitEntities.remove(id);
        OriginalsNetwork.CHANNEL.sendTo(new SyncLaunchStateS2C(0), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }
}
