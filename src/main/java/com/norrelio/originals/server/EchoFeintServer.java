/*
 * Runs the Echo Feint skill on the server: an activation arms a short window, and the player's
 * next hit inside it turns into a stun-and-return or a hurt-and-reposition move. tryActivate
 * checks the gates, starts the cooldown and stores a PrimedFeint holding the start position, the
 * mode and the echo that was active then. The attack and hurt handlers consume that entry, and the
 * tick handler drops expired ones. Both maps are static, keyed by player UUID and held only in
 * memory. Each change is followed by sync so the client HUD shows the remaining cooldown and
 * window ticks.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.entity.ShadowCloneEntity;
import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncEchoFeintStateS2C;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber
public final class EchoFeintServer {
    private static final String NBT_UNLOCK = "CE_Orig_EchoFeintUnlocked";
    private static final String EXTRA_ID = "ORIG_ECHO_FEINT";
    /**
     * Deducted from the player's experience levels once, when tryUnlock succeeds.
     */
    private static final int UNLOCK_COST_LEVELS = 25;
    /**
     * The cooldown starts at activation, so with 100 window ticks and 400 cooldown ticks an unused
     * feint still costs the full cooldown, and the window always closes first.
     */
    private static final long WINDOW_TICKS = 100L;
    private static final long COOLDOWN_TICKS = 400L;
    private static final double SWITCHEROO_FORWARD_DISTANCE = 5.0D;

    /**
     * Game time at which each player may activate again. Entries are removed by the tick handler
     * once reached.
     */
    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();
    /**
     * At most one armed feint per player. A new activation replaces any earlier entry.
     */
    private static final Map<UUID, PrimedFeint> PRIMED = new HashMap<>();

    private EchoFeintServer() {
    }

    public static boolean isUnlocked(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return persisted.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer player) {
        if (player == null || isUnlocked(player) || player.f_36078_ < UNLOCK_COST_LEVELS) {
            return;
        }
        // Levels are only taken after the guard above confirms at least 25, so the level count
        // cannot drop below zero here.
        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128379_(NBT_UNLOCK, true);
        // The compound is written back so the flag is kept even when the read above created a new,
        // detached compound because none was stored yet.
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    public static void tryActivate(ServerPlayer player) {
        if (player == null
                || !OriginalsServerEvents.isEcho(player)
                || !isUnlocked(player)
                || !isEquipped(player)
                || PhaseServer.blocksSkillUse(player)
                || TrespassServer.blocksOtherSkillUse(player)
                || HopeServer.blocksSkillUse(player)) {
            return;
        }

        // All timing uses the game time of the player's current level.
        long now = player.m_284548_().m_46467_();
        long cooldownReadyAt = COOLDOWNS.getOrDefault(player.m_20148_(), 0L);
        if (cooldownReadyAt > now) {
            long remaining = cooldownReadyAt - now;
            // Rounds up to whole seconds: 21 ticks left gives (21 + 19) / 20 = 2s, and exactly 20
            // gives 1s.
            long seconds = (remaining + 19L) / 20L;
            player.m_5661_(Component.m_237113_("Echo Feint is on cooldown for " + seconds + "s."), true);
            sync(player);
            return;
        }

        // When the no-summon variant is forced, the echo is ignored, so the feint behaves as if
        // none existed.
        Entity activeEcho = EchoServer.forcesNoEchoSummonVariant(player) ? null : EchoServer.getActiveEcho(player);
        boolean switcheroo = EchoServer.isSwitcherooMode(player);
        // The anchor captures position and rotation now. hadActiveEcho is set only for a live
        // ShadowCloneEntity, while echoId is kept for any active echo. The pending target starts
        // empty.
        PRIMED.put(player.m_20148_(), new PrimedFeint(
                now + WINDOW_TICKS,
                new Anchor(player.m_20182_(), player.m_146908_(), player.m_146909_()),
                switcheroo,
                activeEcho instanceof ShadowCloneEntity clone && clone.m_6084_(),
                activeEcho == null ? null : activeEcho.m_20148_(),
                null
        ));
        COOLDOWNS.put(player.m_20148_(), now + COOLDOWN_TICKS);
        sync(player);
    }

    public static void reset(ServerPlayer player) {
        if (player == null) {
            return;
        }
        COOLDOWNS.remove(player.m_20148_());
        PRIMED.remove(player.m_20148_());
        sync(player);
    }

    public static int getCooldownTicks(ServerPlayer player) {
        if (player == null) {
            return 0;
        }
        long now = player.m_284548_().m_46467_();
        return (int) Math.max(0L, COOLDOWNS.getOrDefault(player.m_20148_(), 0L) - now);
    }

    public static int getActiveTicks(ServerPlayer player) {
        if (player == null) {
            return 0;
        }
        PrimedFeint primed = PRIMED.get(player.m_20148_());
        if (primed == null) {
            return 0;
        }
        // Clamped at zero, so an entry the tick handler has not yet removed reports no active
        // time.
        return (int) Math.max(0L, primed.untilGameTime - player.m_284548_().m_46467_());
    }

    public static void sync(ServerPlayer player) {
        if (player == null) {
            return;
        }
        // Sends both counters in one packet to this player's connection only.
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncEchoFeintStateS2C(getCooldownTicks(player), getActiveTicks(player)),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        // Attacks already cancelled by another handler are left alone.
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        PrimedFeint primed = PRIMED.get(player.m_20148_());
        if (primed == null) {
            return;
        }
        Entity target = event.getTarget();
        if (target == null || !target.m_6084_()) {
            return;
        }

        // Expiry here uses a strict comparison, so a hit on the exact end tick still counts if the
        // tick handler has not removed the entry.
        long now = player.m_284548_().m_46467_();
        if (primed.untilGameTime < now) {
            PRIMED.remove(player.m_20148_());
            sync(player);
            return;
        }

        // In switcheroo mode the attack is allowed through and only the target's UUID is stored.
        // The feint resolves later in onLivingHurt, once that target actually takes damage.
        if (primed.switcheroo) {
            PRIMED.put(player.m_20148_(), primed.withPendingTarget(target.m_20148_()));
            return;
        }

        // A hit on a non-living target keeps the feint armed for a later hit.
        if (!(target instanceof LivingEntity livingTarget)) {
            return;
        }
        // The stun variant replaces the attack entirely, so the hit does no damage.
        event.setCanceled(true);
        consumeStunVariant(player, livingTarget, primed);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Only damage whose source entity is the player who armed the feint is considered.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) {
            return;
        }
        PrimedFeint primed = PRIMED.get(player.m_20148_());
        if (primed == null || primed.pendingTargetId == null) {
            return;
        }
        // Damage to any other entity is ignored, even from the same player.
        if (!event.getEntity().m_20148_().equals(primed.pendingTargetId)) {
            return;
        }
        consumeDamageVariant(player, event.getEntity(), primed);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick at END. It exits early when no player has state.
        if (event.phase != TickEvent.Phase.END || (PRIMED.isEmpty() && COOLDOWNS.isEmpty())) {
            return;
        }
        MinecraftServer server = event.getServer();
        // The keys are copied so entries can be removed while iterating. Players who are offline
        // lose their cooldown, and online players are synced when it runs out.
        for (UUID playerId : new HashSet<>(COOLDOWNS.keySet())) {
            ServerPlayer player = server.m_6846_().m_11259_(playerId);
            if (player == null || COOLDOWNS.getOrDefault(playerId, 0L) <= player.m_284548_().m_46467_()) {
                COOLDOWNS.remove(playerId);
                if (player != null) {
                    sync(player);
                }
            }
        }
        // Armed feints of offline players are dropped silently. Expired ones are dropped and
        // synced.
        for (UUID playerId : new HashSet<>(PRIMED.keySet())) {
            ServerPlayer player = server.m_6846_().m_11259_(playerId);
            PrimedFeint primed = PRIMED.get(playerId);
            if (player == null || primed == null) {
                PRIMED.remove(playerId);
                continue;
            }
            if (primed.untilGameTime <= player.m_284548_().m_46467_()) {
                PRIMED.remove(playerId);
                sync(player);
            }
        }
    }

    private static void consumeStunVariant(ServerPlayer player, LivingEntity target, PrimedFeint primed) {
        // The strike spot is captured before any teleport or swap, so the new echo appears where
        // the player was when attacking.
        Vec3 strikePos = player.m_20182_();
        float strikeYaw = player.m_146908_();
        float strikePitch = player.m_146909_();

        // The target is stunned in every branch, before the player moves.
        HuntServer.applyShortStun(player.m_284548_(), target);
        // An echo that existed at activation but has since died or become exhausted falls back to
        // the no-echo path. The player returns to the anchor and leaves an echo at the strike
        // spot.
        if (primed.hadActiveEcho) {
            ShadowCloneEntity echo = getPrimedEcho(player, primed);
            if (echo != null) {
                EchoServer.swapWithEcho(player, echo, true);
            } else {
                teleportPlayerToAnchor(player, primed.anchor);
                spawnWakeEcho(player, strikePos, strikeYaw, strikePitch);
            }
        } else {
            teleportPlayerToAnchor(player, primed.anchor);
            spawnWakeEcho(player, strikePos, strikeYaw, strikePitch);
        }
        PRIMED.remove(player.m_20148_());
        sync(player);
    }

    private static void consumeDamageVariant(ServerPlayer player, LivingEntity target, PrimedFeint primed) {
        Vec3 strikePos = player.m_20182_();
        float strikeYaw = player.m_146908_();
        float strikePitch = player.m_146909_();
        // Switcheroo path: with a still-valid echo the player swaps places with it, and a Mob
        // target is made to chase the echo. Otherwise an echo is left at the strike spot and the
        // player moves forward past the target.
        if (primed.hadActiveEcho) {
            ShadowCloneEntity echo = getPrimedEcho(player, primed);
            if (echo != null) {
                EchoServer.swapWithEcho(player, echo, true);
                if (target instanceof Mob mob) {
                    EchoServer.forceMobTargetToEcho(mob, echo);
                }
            } else {
                spawnWakeEcho(player, strikePos, strikeYaw, strikePitch);
                teleportPlayerForward(player, target);
            }
        } else {
            spawnWakeEcho(player, strikePos, strikeYaw, strikePitch);
            teleportPlayerForward(player, target);
        }
        PRIMED.remove(player.m_20148_());
        sync(player);
    }

    /**
     * The echo aggro is applied only when spawning succeeds.
     */
    private static void spawnWakeEcho(ServerPlayer player, Vec3 wakePosition, float wakeYaw, float wakePitch) {
        ShadowCloneEntity echo = EchoServer.spawnActiveEchoAt(player, wakePosition, wakeYaw, wakePitch);
        if (echo != null) {
            EchoServer.applySummonAggro(player, echo);
        }
    }

    /**
     * Uses the anchor's stored yaw and pitch as well as its position.
     */
    private static void teleportPlayerToAnchor(ServerPlayer player, Anchor anchor) {
        player.m_8999_(player.m_284548_(), anchor.position.f_82479_, anchor.position.f_82480_, anchor.position.f_82481_, anchor.yaw, anchor.pitch);
        // After each teleport, velocity is zeroed, the motion flags are set and fall distance is
        // cleared, so the move keeps no momentum or pending fall damage.
        player.m_20256_(Vec3.f_82478_);
        player.f_19812_ = true;
        player.f_19864_ = true;
        player.f_19789_ = 0.0F;
        player.m_183634_();
    }

    private static void teleportPlayerForward(ServerPlayer player, LivingEntity target) {
        Vec3 look = player.m_20154_();
        // Only the horizontal part of the look direction is used, so the player keeps their
        // height.
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // Looking nearly straight up or down leaves almost no horizontal part, so a fixed +Z
        // direction is used instead.
        if (horizontal.m_82556_() < 1.0E-6D) {
            horizontal = new Vec3(0.0D, 0.0D, 1.0D);
        }
        // Example: a look of (0.6, -0.8, 0) flattens to (0.6, 0, 0), normalises to (1, 0, 0) and
        // scales to 5 blocks along +X.
        Vec3 destination = player.m_20182_().m_82549_(horizontal.m_82541_().m_82490_(SWITCHEROO_FORWARD_DISTANCE));
        player.m_8999_(player.m_284548_(), destination.f_82479_, destination.f_82480_, destination.f_82481_, player.m_146908_(), player.m_146909_());
        // After moving, the player is turned so their eyes face the target's eye position.
        player.m_7618_(EntityAnchorArgument.Anchor.EYES, target.m_146892_());
        player.m_20256_(Vec3.f_82478_);
        player.f_19812_ = true;
        player.f_19864_ = true;
        player.f_19789_ = 0.0F;
        player.m_183634_();
    }

    private static ShadowCloneEntity getPrimedEcho(ServerPlayer player, PrimedFeint primed) {
        if (player == null || primed == null || primed.echoId == null) {
            return null;
        }
        Entity entity = player.m_284548_().m_8791_(primed.echoId);
        // Returns null when the stored echo is gone from the level, has a different type, is no
        // longer alive or is exhausted.
        if (!(entity instanceof ShadowCloneEntity echo) || !echo.m_6084_() || EchoServer.isExhaustedEcho(echo)) {
            return null;
        }
        return echo;
    }

    private static boolean isEquipped(ServerPlayer player) {
        var data = player.getPersistentData().m_128469_("PlayerPersisted");
        int slot = data.m_128451_("CCX_SLOT_" + EXTRA_ID);
        // The equip slot is read from an int key, and a missing key reads as 0. Only slots 1 to 3
        // count as equipped.
        return slot >= 1 && slot <= 3;
    }

    private record Anchor(Vec3 position, float yaw, float pitch) {
    }

    /**
     * Immutable, so changes replace the whole map entry.
     */
    private record PrimedFeint(long untilGameTime, Anchor anchor, boolean switcheroo, boolean hadActiveEcho, UUID echoId, UUID pendingTargetId) {
        private PrimedFeint withPendingTarget(UUID targetId) {
            return new PrimedFeint(untilGameTime, anchor, switcheroo, hadActiveEcho, echoId, targetId);
        }
    }
}
