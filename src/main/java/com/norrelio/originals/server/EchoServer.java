/*
 * Runs the server side of the echo ability set: a shadow-clone "echo" per player, swapping places
 * with it, leaps, dash slashes, rewinds to recorded positions, a shockwave displace, and an
 * echo-commanded melee strike. All state sits in static maps keyed by player, mob or clone UUID,
 * so entry points resolve UUIDs back to entities through findEntity and drop entries that no
 * longer resolve. Skill methods move entities and re-route mob aggro, then call sync to push
 * cooldowns, distortion and flags to the owner's client as one SyncEchoStateS2C. tickServer and
 * the subscribed Forge events advance slashes, time out distant echoes, re-apply forced mob
 * targets and prune expired timers each tick.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.entity.OriginalsEntities;
import com.norrelio.originals.entity.ShadowCloneEntity;
import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncEchoEntityS2C;
import com.norrelio.originals.network.SyncEchoStateS2C;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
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
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber
public final class EchoServer {
    private static final String NBT_PROLIFERATE_UNLOCK = "CE_Orig_ProliferateUnlocked";
    private static final String PROLIFERATE_EXTRA_ID = "ORIG_PROLIFERATE";
    private static final int PROLIFERATE_UNLOCK_COST_LEVELS = 25;
    /**
     * Owner player UUID to the UUID of that owner's single current echo; when a new echo is made
     * the old one is either dismissed or moved to EXHAUSTED_ECHOES.
     */
    private static final Map<UUID, UUID> ACTIVE_ECHOES = new HashMap<>();
    /**
     * Per owner, echoes replaced while proliferate was active; they stay in the world and still
     * join Echo Attack, but forced targeting drops them. LinkedHashSet keeps insertion order for
     * iteration.
     */
    private static final Map<UUID, LinkedHashSet<UUID>> EXHAUSTED_ECHOES = new HashMap<>();
    /**
     * Owner UUID to the tick at which an out-of-range active echo is discarded; no entry means the
     * echo is in range or no timer has started.
     */
    private static final Map<UUID, Long> ACTIVE_ECHO_OUT_OF_RANGE_UNTIL = new HashMap<>();
    private static final Map<UUID, Boolean> PROLIFERATE_ACTIVE = new HashMap<>();
    private static final Map<UUID, Long> PROLIFERATE_COOLDOWN_UNTIL = new HashMap<>();
    private static final Map<UUID, Boolean> SWITCHEROO_MODE = new HashMap<>();
    private static final Map<UUID, Long> SWAP_COOLDOWN_UNTIL = new HashMap<>();
    private static final Map<UUID, Long> ATTACK_COOLDOWN_UNTIL = new HashMap<>();
    /**
     * A missing entry means full distortion (MAX_DISTORTION); setDistortion removes the entry
     * instead of storing the maximum, so only reduced values are kept.
     */
    private static final Map<UUID, Integer> DISTORTION = new HashMap<>();
    /**
     * Mob UUID to the tick until which onTargetChange cancels every new target, set by
     * applyAggroSuppression when the echo a mob was chasing goes away.
     */
    private static final Map<UUID, Long> MOB_AGGRO_DISABLED_UNTIL = new HashMap<>();
    /**
     * Mob UUID to the end of a short window in which chooseAggroTarget ignores the mob's current
     * target and uses the per-mob split instead.
     */
    private static final Map<UUID, Long> MOB_SUMMON_AGGRO_RESET_UNTIL = new HashMap<>();
    /**
     * Mob UUID to echo UUID; tickServer and onTargetChange keep pinning the mob on that echo until
     * it can't be found, fails m_6084_ or becomes exhausted.
     */
    private static final Map<UUID, UUID> FORCED_ECHO_TARGETS = new HashMap<>();
    /**
     * Cooldown lengths in ticks; the messages convert with (remain + 19) / 20, rounding up at 20
     * ticks per second, so 100 ticks show as 5s.
     */
    private static final long SWAP_COOLDOWN_TICKS = 100L;
    private static final long ATTACK_COOLDOWN_TICKS = 40L;
    private static final long PROLIFERATE_COOLDOWN_TICKS = 800L;
    private static final long ACTIVE_ECHO_OUT_OF_RANGE_TICKS = 100L;
    private static final int RECURSIVE_REWIND_LONG_TICKS = 160;
    private static final int RECURSIVE_REWIND_SHORT_TICKS = 80;
    /**
     * Longer than the 160-tick rewind lookback, so a continuously recorded history holds a sample
     * old enough for either rewind length.
     */
    private static final int POSITION_HISTORY_RETENTION_TICKS = 200;
    private static final long MOB_AGGRO_DISABLED_TICKS = 15L;
    private static final long SUMMON_AGGRO_RESET_TICKS = 6L;
    private static final int SLASH_TICKS = 6;
    private static final int SLASH_POST_INVULNERABLE_TICKS = 2;
    private static final int MAX_DISTORTION = 3;
    private static final double RETARGET_RADIUS = 32.0D;
    private static final double SWAP_MAX_RANGE = 32.0D;
    /**
     * Squared so it can be compared against squared distances without square roots; 32 blocks
     * gives 1024.
     */
    private static final double SWAP_MAX_RANGE_SQR = SWAP_MAX_RANGE * SWAP_MAX_RANGE;
    private static final double ECHO_ATTACK_RANGE = 2.75D;
    private static final double ECHO_ATTACK_RANGE_SQR = ECHO_ATTACK_RANGE * ECHO_ATTACK_RANGE;
    private static final double DISPLACE_PUSH_RADIUS = 5.0D;
    private static final double DISPLACE_PULL_RADIUS = 8.0D;
    private static final double DISPLACE_PUSH_HORIZONTAL = 1.35D;
    private static final double DISPLACE_PUSH_VERTICAL = 0.80D;
    private static final double DISPLACE_PULL_HORIZONTAL = 1.15D;
    private static final double DISPLACE_PULL_VERTICAL = 0.12D;
    /**
     * A slash covers SLASH_DISTANCE in steps of SLASH_STEP_DISTANCE, one step per tick, so 6
     * blocks across the 6 SLASH_TICKS.
     */
    private static final double SLASH_DISTANCE = 6.0D;
    private static final double SLASH_STEP_DISTANCE = 1.0D;
    private static final double SLASH_HIT_RADIUS = 1.15D;
    private static final Vec3 DECOY_LEAP_VECTOR = new Vec3(0.0D, 0.48D, 0.0D);
    private static final Vec3 PLAYER_LEAP_VECTOR = new Vec3(0.0D, 0.60D, 0.0D);
    private static final double DECOY_LEAP_HORIZONTAL = 1.15D;
    private static final double PLAYER_LEAP_HORIZONTAL = 1.40D;
    /**
     * Slashes in progress, keyed by the UUID of the moving player or clone; each SlashState
     * carries its own set of already-hit targets.
     */
    private static final Map<UUID, SlashState> PLAYER_SLASHES = new HashMap<>();
    private static final Map<UUID, SlashState> ECHO_SLASHES = new HashMap<>();
    /**
     * Deadline ticks are start + SLASH_TICKS + SLASH_POST_INVULNERABLE_TICKS and are inclusive, so
     * a slash begun at tick 1000 protects through tick 1008.
     */
    private static final Map<UUID, Long> PLAYER_SLASH_INVULNERABLE_UNTIL = new HashMap<>();
    private static final Map<UUID, Long> ECHO_SLASH_INVULNERABLE_UNTIL = new HashMap<>();
    /**
     * Per echo player, samples ordered oldest first, at most one per tick, trimmed to
     * POSITION_HISTORY_RETENTION_TICKS by recordPositionSample.
     */
    private static final Map<UUID, Deque<PositionSample>> POSITION_HISTORY = new HashMap<>();

    private EchoServer() {}

    /**
     * Reads the flag from the "PlayerPersisted" compound inside the player's persistent data; a
     * null player counts as locked.
     */
    public static boolean isProliferateUnlocked(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return persisted.m_128471_(NBT_PROLIFERATE_UNLOCK);
    }

    /**
     * Charges PROLIFERATE_UNLOCK_COST_LEVELS once: it returns with no change when already unlocked
     * or when f_36078_ is below 25, otherwise passes -25 to m_6749_ and sets the flag.
     */
    public static void tryUnlockProliferate(ServerPlayer player) {
        if (player == null || isProliferateUnlocked(player)) {
            return;
        }
        if (player.f_36078_ < PROLIFERATE_UNLOCK_COST_LEVELS) {
            return;
        }
        player.m_6749_(-PROLIFERATE_UNLOCK_COST_LEVELS);
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128379_(NBT_PROLIFERATE_UNLOCK, true);
        // Puts the compound back under "PlayerPersisted" so the flag lands in the persistent data
        // whichever tag instance m_128469_ returned.
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    /**
     * Equipped only when the integer under "CCX_SLOT_ORIG_PROLIFERATE" is 1, 2 or 3; any other
     * value, 0 included, means not equipped.
     */
    public static boolean isProliferateEquipped(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        int slot = persisted.m_128451_("CCX_SLOT_ORIG_PROLIFERATE");
        return slot >= 1 && slot <= 3;
    }

    public static boolean isProliferateActive(ServerPlayer player) {
        return player != null && PROLIFERATE_ACTIVE.getOrDefault(player.m_20148_(), false);
    }

    /**
     * While proliferate is active, skills that would otherwise reuse the existing echo take their
     * summon branch instead, through getSummonVariantActiveEcho.
     */
    public static boolean forcesNoEchoSummonVariant(ServerPlayer player) {
        return isProliferateActive(player);
    }

    /**
     * True only for an echo clone whose ServerPlayer owner's exhausted set holds its UUID; such
     * echoes lose forced targeting and don't count for hasActiveEcho.
     */
    public static boolean isExhaustedEcho(ShadowCloneEntity clone) {
        if (clone == null || !clone.isEchoClone()) {
            return false;
        }
        if (!(clone.getOwner() instanceof ServerPlayer owner)) {
            return false;
        }
        LinkedHashSet<UUID> exhausted = EXHAUSTED_ECHOES.get(owner.m_20148_());
        return exhausted != null && exhausted.contains(clone.m_20148_());
    }

    /**
     * Spawns a new echo at the player's position and rotation, then launches either the echo as a
     * decoy or, in switcheroo, the player forward along the horizontal look. Both leap vectors and
     * the weapon damage snapshot are taken before the spawn. Aggro is then reset and re-split, and
     * RelayServer queues a follow-up carrying the same switcheroo flag.
     */
    public static void spawnProjectionalLeap(ServerPlayer player, boolean switcheroo) {
        if (player == null || !OriginalsServerEvents.isEcho(player)) {
            return;
        }
        ShadowCloneEntity clone = OriginalsEntities.SHADOW_CLONE.get().m_20615_(player.m_284548_());
        if (clone == null) {
            return;
        }
        // Must run before setActiveEcho, while the map still points at the previous echo it
        // dismisses or exhausts.
        prepareForNewEcho(player);

        Vec3 startPos = player.m_20182_();
        Vec3 decoyLeapMotion = computeLeapMotion(player, DECOY_LEAP_HORIZONTAL, DECOY_LEAP_VECTOR);
        Vec3 playerLeapMotion = computeLeapMotion(player, PLAYER_LEAP_HORIZONTAL, PLAYER_LEAP_VECTOR);
        float snapshotDamage = computeHeldWeaponDamage(player);
        clone.m_7678_(startPos.f_82479_, startPos.f_82480_, startPos.f_82481_, player.m_146908_(), player.m_146909_());
        clone.m_146922_(player.m_146908_());
        clone.m_146926_(player.m_146909_());
        clone.m_5618_(player.m_146908_());
        clone.m_5616_(player.m_146908_());
        // configureFromOwner receives the snapshot damage, 0L, 1 and the player's m_21233_ value.
        clone.configureFromOwner(player, snapshotDamage, 0L, 1, player.m_21233_());
        player.m_284548_().m_7967_(clone);
        setActiveEcho(player, clone);

        if (switcheroo) {
            launchPlayer(player, playerLeapMotion);
        } else {
            launchEntity(clone, decoyLeapMotion);
        }

        // Order matters: clearing drops mobs that targeted the owner and opens their summon-reset
        // window, so the redistribution that follows splits them with prefersOwnerTarget instead
        // of keeping them on the owner.
        clearOwnerAggroForSummon(player, clone);
        redistributeNearbyAggro(player, clone);
        RelayServer.queueProjectionalLeap(player, switcheroo);
    }

    /**
     * A null echo or one failing m_6084_ clears the mapping instead of storing it, so entries are
     * only written for entities that passed that check.
     */
    public static void setActiveEcho(ServerPlayer player, Entity echo) {
        if (player == null) {
            return;
        }
        if (echo == null || !echo.m_6084_()) {
            ACTIVE_ECHOES.remove(player.m_20148_());
            return;
        }
        ACTIVE_ECHOES.put(player.m_20148_(), echo.m_20148_());
    }

    /**
     * Dismisses without aggro suppression: the clone is discarded but mobs chasing it get no
     * aggro-disabled window.
     */
    public static void clearActiveEcho(ServerPlayer player) {
        dismissActiveEcho(player, false);
    }

    /**
     * Registers the spawned echo as active but, unlike spawnProjectionalLeap, applies no launch
     * and no aggro changes.
     */
    public static ShadowCloneEntity spawnActiveEchoAt(ServerPlayer player, Vec3 position, float yaw, float pitch) {
        ShadowCloneEntity clone = spawnEchoAt(player, position, yaw, pitch);
        if (clone != null) {
            setActiveEcho(player, clone);
        }
        return clone;
    }

    /**
     * Resolves the stored UUID across all levels; a missing entity or one failing m_6084_ also
     * deletes the stale mapping, so callers can read null as "no echo".
     */
    public static Entity getActiveEcho(ServerPlayer player) {
        if (player == null) {
            return null;
        }
        UUID echoId = ACTIVE_ECHOES.get(player.m_20148_());
        if (echoId == null) {
            return null;
        }
        Entity echo = findEntity(player.m_20194_(), echoId, null);
        if (echo == null || !echo.m_6084_()) {
            ACTIVE_ECHOES.remove(player.m_20148_());
            return null;
        }
        return echo;
    }

    /**
     * Swaps with the active echo when off cooldown and within SWAP_MAX_RANGE, sending an action
     * bar message on each refusal. The cooldown starts only after swapWithEcho succeeds.
     */
    public static void trySwapWithActiveEcho(ServerPlayer player) {
        if (PhaseServer.blocksSkillUse(player)) {
            return;
        }
        if (!OriginalsServerEvents.isEcho(player)) {
            return;
        }
        long now = player.m_284548_().m_46467_();
        long readyAt = SWAP_COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        if (readyAt > now) {
            long remain = readyAt - now;
            // Rounds remaining ticks up to seconds: 21 ticks left gives (21 + 19) / 20 = 2s,
            // exactly 20 gives 1s.
            long seconds = (remain + 19L) / 20L;
            player.m_5661_(Component.m_237113_("Echo swap is on cooldown for " + seconds + "s."), true);
            sync(player);
            return;
        }

        Entity echo = getActiveEcho(player);
        if (echo == null) {
            player.m_5661_(Component.m_237113_("You do not have an active Echo to swap with."), true);
            return;
        }
        // Squared comparison: an echo 33 blocks away gives 1089 > 1024 and is refused.
        if (player.m_20280_(echo) > SWAP_MAX_RANGE_SQR) {
            player.m_5661_(Component.m_237113_("Your Echo is too far away to swap with."), true);
            return;
        }

        if (!swapWithEcho(player, echo, true)) {
            return;
        }

        SWAP_COOLDOWN_UNTIL.put(player.m_20148_(), now + SWAP_COOLDOWN_TICKS);
        sync(player);
    }

    /**
     * Exchanges places: the player teleports to the echo's position and rotation and takes over
     * its motion, while the echo moves to the player's old spot, takes the player's yaw and pitch,
     * and has its motion zeroed. Every position and angle is read before either entity moves,
     * since the second move would otherwise read the first one's new spot.
     */
    public static boolean swapWithEcho(ServerPlayer player, Entity echo, boolean redistributeAggro) {
        if (player == null || echo == null || !echo.m_6084_()) {
            return false;
        }

        Vec3 playerPos = player.m_20182_();
        Vec3 echoPos = echo.m_20182_();
        Vec3 echoMotion = echo.m_20184_();
        float playerYaw = player.m_146908_();
        float playerPitch = player.m_146909_();
        float echoYaw = echo.m_146908_();
        float echoPitch = echo.m_146909_();

        player.m_8999_(player.m_284548_(), echoPos.f_82479_, echoPos.f_82480_, echoPos.f_82481_, echoYaw, echoPitch);
        echo.m_6021_(playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_);
        echo.m_146922_(playerYaw);
        echo.m_146926_(playerPitch);
        echo.m_5616_(playerYaw);
        echo.m_5618_(playerYaw);
        player.m_20256_(echoMotion);
        echo.m_20256_(Vec3.f_82478_);
        // Calls m_26573_ on the echo's navigation, the same call made wherever this class
        // relocates an entity or clears a mob's target.
        if (echo instanceof net.minecraft.world.entity.Mob mob) {
            mob.m_21573_().m_26573_();
        }
        // Broadcasts the echo's new position, rotation and motion to every player in its level
        // immediately.
        syncEchoEntity(echo);
        // The same post-move flags and fall value reset that launchEntity and advanceSlash apply
        // after moving an entity.
        player.f_19812_ = true;
        player.f_19864_ = true;
        echo.f_19812_ = true;
        echo.f_19864_ = true;
        player.f_19789_ = 0.0F;
        echo.f_19789_ = 0.0F;

        if (redistributeAggro) {
            clearOwnerAggroForSummon(player, echo);
            redistributeNearbyAggro(player, echo);
        }
        return true;
    }

    /**
     * Applies the same two-step aggro reset that follows every summon, for callers outside this
     * class.
     */
    public static void applySummonAggro(ServerPlayer owner, Entity echo) {
        if (owner == null || echo == null || !echo.m_6084_()) {
            return;
        }
        clearOwnerAggroForSummon(owner, echo);
        redistributeNearbyAggro(owner, echo);
    }

    /**
     * Pins the mob onto the echo by recording it in FORCED_ECHO_TARGETS, so tickServer re-applies
     * the target and navigation every tick; piglins and hoglins are left alone.
     */
    public static void forceMobTargetToEcho(Mob mob, ShadowCloneEntity echo) {
        if (mob == null || echo == null || !echo.m_6084_()) {
            return;
        }
        if (isImmuneToEchoAggroTricks(mob)) {
            return;
        }
        FORCED_ECHO_TARGETS.put(mob.m_20148_(), echo.m_20148_());
        mob.m_6710_(echo);
        mob.m_21573_().m_5624_(echo, 1.0D);
    }

    /**
     * Handles a strike on an echo: refills the owner's distortion to MAX_DISTORTION if it was
     * empty, notifies PhaseServer, may activate proliferate, then unregisters the clone and
     * suppresses aggro on it.
     */
    public static void onEchoCloneStruck(ShadowCloneEntity clone, Entity attacker) {
        // Evaluated before handleEchoCloneRemoved, because that call removes the clone from
        // ACTIVE_ECHOES and this check would then always fail; only the owner's current active
        // echo can trigger proliferate, not an exhausted one.
        boolean activateProliferate = clone.getOwner() instanceof ServerPlayer owner
            && clone.m_20148_().equals(ACTIVE_ECHOES.get(owner.m_20148_()))
            && canActivateProliferate(owner);
        if (clone.getOwner() instanceof ServerPlayer owner && getDistortion(owner) <= 0) {
            setDistortion(owner, MAX_DISTORTION);
            sync(owner);
        }
        if (clone.getOwner() instanceof ServerPlayer owner) {
            PhaseServer.onEchoCloneRemoved(owner);
            if (activateProliferate) {
                activateProliferate(owner);
            }
        }
        handleEchoCloneRemoved(clone);
    }

    /**
     * Same cleanup as a strike but with no distortion refill and no proliferate activation.
     */
    public static void onEchoCloneExpired(ShadowCloneEntity clone) {
        if (clone.getOwner() instanceof ServerPlayer owner) {
            PhaseServer.onEchoCloneRemoved(owner);
        }
        handleEchoCloneRemoved(clone);
    }

    public static boolean isSwitcherooMode(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        return SWITCHEROO_MODE.getOrDefault(player.m_20148_(), false);
    }

    /**
     * Stores only true; false removes the entry so the default of false applies.
     */
    public static void setSwitcherooMode(ServerPlayer player, boolean active) {
        if (player == null) {
            return;
        }
        if (active) {
            SWITCHEROO_MODE.put(player.m_20148_(), true);
        } else {
            SWITCHEROO_MODE.remove(player.m_20148_());
        }
    }

    /**
     * Flips the mode that selects the variant used by leap relays, slash, rewind and displace, and
     * reports the new state.
     */
    public static void toggleSwitcherooMode(ServerPlayer player) {
        if (PhaseServer.blocksSkillUse(player)) {
            return;
        }
        if (!OriginalsServerEvents.isEcho(player)) {
            return;
        }
        boolean active = !isSwitcherooMode(player);
        setSwitcherooMode(player, active);
        player.m_5661_(Component.m_237113_("Switcheroo mode " + (active ? "enabled" : "disabled") + "."), true);
        sync(player);
    }

    /**
     * Three cases: with an existing echo (and proliferate inactive) the echo dashes along its own
     * facing, and in switcheroo the player first teleports onto it; with no echo in switcheroo, a
     * new echo is left at the player and the player dashes; otherwise a new echo spawns at the
     * player and dashes along the player's facing. Only the two spawning branches queue a relay
     * follow-up.
     */
    public static boolean tryEchoSlash(ServerPlayer player) {
        if (PhaseServer.blocksSkillUse(player)) {
            return false;
        }
        if (player == null || !OriginalsServerEvents.isEcho(player)) {
            return false;
        }
        Entity activeEcho = getSummonVariantActiveEcho(player);
        boolean switcheroo = isSwitcherooMode(player);

        if (activeEcho instanceof ShadowCloneEntity clone && clone.m_6084_()) {
            Vec3 originalEchoPos = clone.m_20182_();
            if (switcheroo) {
                // Uses the echo position captured before beginEchoSlash starts moving it.
                player.m_8999_(player.m_284548_(), originalEchoPos.f_82479_, originalEchoPos.f_82480_, originalEchoPos.f_82481_, clone.m_146908_(), clone.m_146909_());
                player.m_20256_(Vec3.f_82478_);
                player.f_19812_ = true;
                player.f_19864_ = true;
                player.f_19789_ = 0.0F;
            }
            beginEchoSlash(player, clone, getHorizontalFacing(clone));
            clearOwnerAggroForSummon(player, clone);
            redistributeNearbyAggro(player, clone);
            sync(player);
            return true;
        }

        if (switcheroo) {
            ShadowCloneEntity clone = spawnEchoAt(player, player.m_20182_(), player.m_146908_(), player.m_146909_());
            if (clone == null) {
                return false;
            }
            setActiveEcho(player, clone);
            beginPlayerSlash(player, getHorizontalFacing(player));
            clearOwnerAggroForSummon(player, clone);
            redistributeNearbyAggro(player, clone);
            RelayServer.queueEchoSlashSummon(player, true);
            sync(player);
            return true;
        }

        ShadowCloneEntity clone = spawnEchoAt(player, player.m_20182_(), player.m_146908_(), player.m_146909_());
        if (clone == null) {
            return false;
        }
        setActiveEcho(player, clone);
        beginEchoSlash(player, clone, getHorizontalFacing(player));
        clearOwnerAggroForSummon(player, clone);
        redistributeNearbyAggro(player, clone);
        RelayServer.queueEchoSlashSummon(player, false);
        sync(player);
        return true;
    }

    /**
     * Relay follow-up of a projectional leap, acting on the current echo with roles reversed: if
     * the original cast launched the player, the echo now snaps to the player and is launched as a
     * decoy; otherwise the player teleports to the echo and is launched. Nothing happens when no
     * echo passes the checks.
     */
    public static void performRelayProjectionalLeap(ServerPlayer player, boolean originalSwitcheroo) {
        if (player == null || !OriginalsServerEvents.isEcho(player)) {
            return;
        }
        Entity activeEntity = getActiveEcho(player);
        if (!(activeEntity instanceof ShadowCloneEntity clone) || !clone.m_6084_()) {
            return;
        }
        if (originalSwitcheroo) {
            Vec3 playerPos = player.m_20182_();
            float playerYaw = player.m_146908_();
            float playerPitch = player.m_146909_();
            clone.m_6021_(playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_);
            clone.m_146922_(playerYaw);
            clone.m_146926_(playerPitch);
            clone.m_5616_(playerYaw);
            clone.m_5618_(playerYaw);
            clone.m_20256_(Vec3.f_82478_);
            clone.m_21573_().m_26573_();
            launchEntity(clone, computeLeapMotion(player, DECOY_LEAP_HORIZONTAL, DECOY_LEAP_VECTOR));
            syncEchoEntity(clone);
        } else {
            Vec3 echoPos = clone.m_20182_();
            float echoYaw = clone.m_146908_();
            float echoPitch = clone.m_146909_();
            player.m_8999_(player.m_284548_(), echoPos.f_82479_, echoPos.f_82480_, echoPos.f_82481_, echoYaw, echoPitch);
            launchPlayer(player, computeLeapMotion(player, PLAYER_LEAP_HORIZONTAL, PLAYER_LEAP_VECTOR));
        }
        clearOwnerAggroForSummon(player, clone);
        redistributeNearbyAggro(player, clone);
        sync(player);
    }

    /**
     * Relay follow-up of an echo slash with roles reversed: if the player dashed originally, the
     * echo is moved onto the player and dashes along the player's facing; otherwise the player
     * teleports to the echo and dashes. Unlike the direct casts, no PhaseServer check is made
     * here.
     */
    public static void performRelayEchoSlash(ServerPlayer player, boolean originalSwitcheroo) {
        if (player == null || !OriginalsServerEvents.isEcho(player)) {
            return;
        }
        Entity activeEntity = getActiveEcho(player);
        if (!(activeEntity instanceof ShadowCloneEntity clone) || !clone.m_6084_()) {
            return;
        }
        if (originalSwitcheroo) {
            Vec3 playerPos = player.m_20182_();
            float playerYaw = player.m_146908_();
            float playerPitch = player.m_146909_();
            clone.m_6021_(playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_);
            clone.m_146922_(playerYaw);
            clone.m_146926_(playerPitch);
            clone.m_5616_(playerYaw);
            clone.m_5618_(playerYaw);
            clone.m_20256_(Vec3.f_82478_);
            beginEchoSlash(player, clone, getHorizontalFacing(player));
            syncEchoEntity(clone);
        } else {
            Vec3 echoPos = clone.m_20182_();
            float echoYaw = clone.m_146908_();
            float echoPitch = clone.m_146909_();
            player.m_8999_(player.m_284548_(), echoPos.f_82479_, echoPos.f_82480_, echoPos.f_82481_, echoYaw, echoPitch);
            player.m_20256_(Vec3.f_82478_);
            player.f_19812_ = true;
            player.f_19864_ = true;
            player.f_19789_ = 0.0F;
            // m_183634_ is also called by launchPlayer and applyPositionSample after the player is
            // moved.
            player.m_183634_();
            beginPlayerSlash(player, getHorizontalFacing(player));
        }
        clearOwnerAggroForSummon(player, clone);
        redistributeNearbyAggro(player, clone);
        sync(player);
    }

    /**
     * With an echo (and proliferate inactive) both player and echo rewind; without one, the player
     * rewinds and a new echo is left where the player stood, with a relay follow-up queued.
     */
    public static boolean tryRecursiveRewind(ServerPlayer player) {
        if (PhaseServer.blocksSkillUse(player)) {
            return false;
        }
        if (player == null || !OriginalsServerEvents.isEcho(player)) {
            return false;
        }
        Entity activeEntity = getSummonVariantActiveEcho(player);
        if (activeEntity instanceof ShadowCloneEntity clone && clone.m_6084_()) {
            return performRecursiveRewindWithActiveEcho(player, clone, isSwitcherooMode(player));
        }
        return performRecursiveRewindWithoutActiveEcho(player, isSwitcherooMode(player), true);
    }

    public static void performRelayRecursiveRewind(ServerPlayer player, boolean originalSwitcheroo) {
        if (player == null || !OriginalsServerEvents.isEcho(player)) {
            return;
        }
        Entity activeEntity = getActiveEcho(player);
        if (!(activeEntity instanceof ShadowCloneEntity clone) || !clone.m_6084_()) {
            return;
        }
        // The relayed rewind uses the opposite variant of the original cast.
        performRecursiveRewindWithActiveEcho(player, clone, !originalSwitcheroo);
    }

    /**
     * Commands every living echo, the active one plus any exhausted ones, to hit its nearest valid
     * target within ECHO_ATTACK_RANGE using its own snapshot damage. One distortion is spent and
     * the 40-tick cooldown starts only if at least one hit was accepted; if targets were found but
     * all refused the damage, nothing is spent and no message is shown.
     */
    public static void tryEchoAttack(ServerPlayer player) {
        if (PhaseServer.blocksSkillUse(player)) {
            return;
        }
        if (!OriginalsServerEvents.isEcho(player)) {
            return;
        }
        long now = player.m_284548_().m_46467_();
        long readyAt = ATTACK_COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L);
        if (readyAt > now) {
            long remain = readyAt - now;
            long seconds = (remain + 19L) / 20L;
            player.m_5661_(Component.m_237113_("Echo Attack is on cooldown for " + seconds + "s."), true);
            sync(player);
            return;
        }

        int currentDistortion = getDistortion(player);
        if (currentDistortion <= 0) {
            player.m_5661_(Component.m_237113_("You need Distortion to use Echo Attack."), true);
            sync(player);
            return;
        }
        List<ShadowCloneEntity> echoes = getAttackEchoes(player);
        if (echoes.isEmpty()) {
            player.m_5661_(Component.m_237113_("You do not have an active Echo to command."), true);
            return;
        }
        boolean foundTarget = false;
        boolean hitTarget = false;
        for (ShadowCloneEntity clone : echoes) {
            LivingEntity target = findNearestEchoAttackTarget(clone, player);
            if (target == null) {
                continue;
            }
            foundTarget = true;
            // m_6469_ returns false when the target refuses the damage; that echo then skips its
            // swing.
            if (!target.m_6469_(clone.m_269291_().m_269333_(clone), clone.getSnapshotDamage())) {
                continue;
            }
            hitTarget = true;
            clone.m_6674_(net.minecraft.world.InteractionHand.MAIN_HAND);
        }
        if (!foundTarget) {
            player.m_5661_(Component.m_237113_("No target is within your Echo's melee range."), true);
            return;
        }
        if (!hitTarget) {
            return;
        }
        // Example: at full distortion 3 a successful attack leaves 2; at 0 the check above already
        // refused the skill.
        setDistortion(player, currentDistortion - 1);
        ATTACK_COOLDOWN_UNTIL.put(player.m_20148_(), now + ATTACK_COOLDOWN_TICKS);
        sync(player);
    }

    /**
     * Blasts entities around the active echo with its snapshot damage, then dismisses the echo
     * with aggro suppression. The default mode pushes within 5 blocks; switcheroo pulls within 8.
     * This method has no cooldown and no PhaseServer check.
     */
    public static boolean tryDisplace(ServerPlayer player) {
        if (player == null || !OriginalsServerEvents.isEcho(player)) {
            return false;
        }
        Entity echo = getActiveEcho(player);
        if (!(echo instanceof ShadowCloneEntity clone) || !clone.m_6084_()) {
            player.m_5661_(Component.m_237113_("You do not have an active Echo to displace from."), true);
            return false;
        }
        boolean switcheroo = isSwitcherooMode(player);
        Vec3 center = clone.m_20182_();
        float snapshotDamage = clone.getSnapshotDamage();
        // Center and damage are read from the clone before dismissActiveEcho discards it.
        applyDisplaceMotion(player, center, switcheroo, snapshotDamage);
        dismissActiveEcho(player, true);
        sync(player);
        return true;
    }

    /**
     * Clears the per-player state of the echo kit, discarding active and exhausted echoes with
     * aggro suppression, and syncs the result. Mob-keyed maps and echo slashes in progress are
     * left to their own pruning.
     */
    public static void reset(ServerPlayer player) {
        dismissActiveEcho(player, true);
        dismissExhaustedEchoes(player, true);
        setSwitcherooMode(player, false);
        if (player != null) {
            ACTIVE_ECHO_OUT_OF_RANGE_UNTIL.remove(player.m_20148_());
            PROLIFERATE_ACTIVE.remove(player.m_20148_());
            PROLIFERATE_COOLDOWN_UNTIL.remove(player.m_20148_());
            POSITION_HISTORY.remove(player.m_20148_());
            SWAP_COOLDOWN_UNTIL.remove(player.m_20148_());
            ATTACK_COOLDOWN_UNTIL.remove(player.m_20148_());
            DISTORTION.remove(player.m_20148_());
            PLAYER_SLASHES.remove(player.m_20148_());
            PLAYER_SLASH_INVULNERABLE_UNTIL.remove(player.m_20148_());
            sync(player);
        }
    }

    /**
     * Builds one snapshot of the owner's echo state; cooldowns are sent as remaining ticks clamped
     * at 0, so an expired or absent entry reads 0. Leap cooldown and relay activity come from
     * ProjectionalLeapServer and RelayServer.
     */
    public static void sync(ServerPlayer player) {
        if (player == null) {
            return;
        }
        long now = player.m_284548_().m_46467_();
        int swapCooldownTicks = (int) Math.max(0L, SWAP_COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L) - now);
        int leapCooldownTicks = ProjectionalLeapServer.getCooldownTicks(player);
        int attackCooldownTicks = (int) Math.max(0L, ATTACK_COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L) - now);
        int proliferateCooldownTicks = getProliferateCooldownTicks(player);
        int activeEchoOutOfRangeTicks = getActiveEchoOutOfRangeTicks(player);
        OriginalsNetwork.CHANNEL.sendTo(
            new SyncEchoStateS2C(
                leapCooldownTicks,
                swapCooldownTicks,
                attackCooldownTicks,
                proliferateCooldownTicks,
                activeEchoOutOfRangeTicks,
                getDistortion(player),
                isSwitcherooMode(player),
                RelayServer.isActive(player),
                isProliferateActive(player),
                hasActiveEcho(player)
            ),
            player.f_8906_.f_9742_,
            NetworkDirection.PLAY_TO_CLIENT
        );
    }

    /**
     * Sends the echo's position, rotation and motion to every player in the echo's server level,
     * not only the owner; an echo in a non-server level sends nothing.
     */
    private static void syncEchoEntity(Entity echo) {
        if (echo == null || !(echo.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        SyncEchoEntityS2C message = new SyncEchoEntityS2C(
            echo.m_19879_(),
            echo.m_20185_(),
            echo.m_20186_(),
            echo.m_20189_(),
            echo.m_146908_(),
            echo.m_146909_(),
            echo.m_20184_().f_82479_,
            echo.m_20184_().f_82480_,
            echo.m_20184_().f_82481_
        );
        for (ServerPlayer other : level.m_6907_()) {
            OriginalsNetwork.CHANNEL.sendTo(message, other.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
    }

    /**
     * Rewrites mob target changes: piglins and hoglins are ignored, a mob in an aggro-disabled
     * window gets no target, and a forced mob stays on its echo while that echo is valid.
     * Otherwise, if the new target is an echo player or one of their echo clones,
     * chooseAggroTarget picks between owner and echo.
     */
    @SubscribeEvent
    public static void onTargetChange(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        if (mob.m_9236_().m_5776_()) {
            return;
        }
        if (isImmuneToEchoAggroTricks(mob)) {
            return;
        }

        long blockedUntil = MOB_AGGRO_DISABLED_UNTIL.getOrDefault(mob.m_20148_(), 0L);
        // The window set by applyAggroSuppression lasts 15 ticks after an echo leaves.
        if (blockedUntil > mob.m_9236_().m_46467_()) {
            event.setNewTarget(null);
            mob.m_21573_().m_26573_();
            return;
        }

        UUID forcedEchoId = FORCED_ECHO_TARGETS.get(mob.m_20148_());
        if (forcedEchoId != null) {
            Entity forcedEcho = findEntity(mob.m_20194_(), forcedEchoId, null);
            if (forcedEcho instanceof ShadowCloneEntity clone && clone.m_6084_() && !isExhaustedEcho(clone)) {
                event.setNewTarget(clone);
                mob.m_21573_().m_5624_(clone, 1.0D);
                return;
            }
            // The forced echo is gone, failing m_6084_ or exhausted: the pin is forgotten and the
            // rules below decide.
            FORCED_ECHO_TARGETS.remove(mob.m_20148_());
        }

        LivingEntity newTarget = event.getNewTarget();
        ServerPlayer owner = null;
        Entity echo = null;

        if (newTarget instanceof ServerPlayer player && OriginalsServerEvents.isEcho(player)) {
            owner = player;
            echo = getActiveEcho(player);
        } else if (newTarget instanceof ShadowCloneEntity clone
            && clone.isEchoClone()
            && clone.m_6084_()
            && !clone.m_213877_()
            && clone.getOwner() instanceof ServerPlayer player
            && OriginalsServerEvents.isEcho(player)) {
            owner = player;
            echo = clone;
        }

        // Targets unrelated to an echo owner, or an owner with no active echo, pass through
        // unchanged.
        if (owner == null || echo == null || !echo.m_6084_()) {
            return;
        }

        LivingEntity chosen = chooseAggroTarget(mob, owner, echo);
        event.setNewTarget(chosen);
    }

    /**
     * Per-tick housekeeping. Each online player records history, updates proliferate and prunes
     * exhausted echoes. Active echoes are dropped with their owners, and one that stays out of
     * range (another level or 32 blocks or more) for ACTIVE_ECHO_OUT_OF_RANGE_TICKS is discarded.
     * Expired timers are then pruned and forced targets re-applied.
     */
    public static void tickServer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }

        long now = getServerGameTime(server);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (OriginalsServerEvents.isEcho(player)) {
                recordPositionSample(player);
            } else {
                POSITION_HISTORY.remove(player.m_20148_());
            }
            updateProliferateState(player);
            cleanupExhaustedEchoes(player);
        }

        Iterator<Map.Entry<UUID, UUID>> it = ACTIVE_ECHOES.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, UUID> entry = it.next();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            // Owner offline or no longer an echo: switcheroo and the timeout are forgotten, but
            // the echo entity itself isn't touched here.
            if (player == null || !OriginalsServerEvents.isEcho(player)) {
                SWITCHEROO_MODE.remove(entry.getKey());
                ACTIVE_ECHO_OUT_OF_RANGE_UNTIL.remove(entry.getKey());
                it.remove();
                continue;
            }
            Entity echo = findEntity(server, entry.getValue(), null);
            if (echo == null || !echo.m_6084_()) {
                ACTIVE_ECHO_OUT_OF_RANGE_UNTIL.remove(entry.getKey());
                it.remove();
                sync(player);
                continue;
            }
            // Timeout example: first seen far at tick 1000, the deadline is 1100; returning within
            // range earlier removes the timer, otherwise at tick 1100 or later the echo is
            // discarded.
            if (isTooFarFromOwner(player, echo)) {
                Long until = ACTIVE_ECHO_OUT_OF_RANGE_UNTIL.get(entry.getKey());
                if (until == null) {
                    ACTIVE_ECHO_OUT_OF_RANGE_UNTIL.put(entry.getKey(), now + ACTIVE_ECHO_OUT_OF_RANGE_TICKS);
                    sync(player);
                } else if (until <= now) {
                    ACTIVE_ECHO_OUT_OF_RANGE_UNTIL.remove(entry.getKey());
                    it.remove();
                    if (echo instanceof ShadowCloneEntity clone && clone.m_6084_()) {
                        PhaseServer.onEchoCloneRemoved(player);
                        // Runs before m_146870_ because applyAggroSuppression looks for mobs whose
                        // target is this clone, giving them the 15-tick disabled window.
                        applyAggroSuppression(clone);
                        clone.m_146870_();
                    }
                    sync(player);
                }
                continue;
            }
            if (ACTIVE_ECHO_OUT_OF_RANGE_UNTIL.remove(entry.getKey()) != null) {
                sync(player);
            }
        }

        Iterator<Map.Entry<UUID, Long>> disabledIt = MOB_AGGRO_DISABLED_UNTIL.entrySet().iterator();
        while (disabledIt.hasNext()) {
            Map.Entry<UUID, Long> entry = disabledIt.next();
            // Mob timers are compared against the clock of server.m_129783_(), the level
            // getServerGameTime reads.
            if (entry.getValue() <= server.m_129783_().m_46467_()) {
                disabledIt.remove();
            }
        }

        Iterator<Map.Entry<UUID, Long>> summonIt = MOB_SUMMON_AGGRO_RESET_UNTIL.entrySet().iterator();
        while (summonIt.hasNext()) {
            Map.Entry<UUID, Long> entry = summonIt.next();
            if (entry.getValue() <= server.m_129783_().m_46467_()) {
                summonIt.remove();
            }
        }

        // Re-applies each forced target every tick; the pin ends when either entity can't be
        // found, the echo fails m_6084_, or it becomes exhausted.
        Iterator<Map.Entry<UUID, UUID>> forcedIt = FORCED_ECHO_TARGETS.entrySet().iterator();
        while (forcedIt.hasNext()) {
            Map.Entry<UUID, UUID> entry = forcedIt.next();
            Entity mobEntity = findEntity(server, entry.getKey(), null);
            Entity echoEntity = findEntity(server, entry.getValue(), null);
            if (!(mobEntity instanceof Mob mob) || !(echoEntity instanceof ShadowCloneEntity clone) || !clone.m_6084_() || isExhaustedEcho(clone)) {
                forcedIt.remove();
                continue;
            }
            mob.m_6710_(clone);
            mob.m_21573_().m_5624_(clone, 1.0D);
        }

        // Player-keyed cooldowns and invulnerability windows are removed once past on the player's
        // own level clock or when the player is offline; a removed entry reads as ready.
        Iterator<Map.Entry<UUID, Long>> swapIt = SWAP_COOLDOWN_UNTIL.entrySet().iterator();
        while (swapIt.hasNext()) {
            Map.Entry<UUID, Long> entry = swapIt.next();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player == null || entry.getValue() <= player.m_284548_().m_46467_()) {
                swapIt.remove();
            }
        }
        Iterator<Map.Entry<UUID, Long>> attackIt = ATTACK_COOLDOWN_UNTIL.entrySet().iterator();
        while (attackIt.hasNext()) {
            Map.Entry<UUID, Long> entry = attackIt.next();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player == null || entry.getValue() <= player.m_284548_().m_46467_()) {
                attackIt.remove();
            }
        }
        Iterator<Map.Entry<UUID, Long>> playerInvulIt = PLAYER_SLASH_INVULNERABLE_UNTIL.entrySet().iterator();
        while (playerInvulIt.hasNext()) {
            Map.Entry<UUID, Long> entry = playerInvulIt.next();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player == null || entry.getValue() <= player.m_284548_().m_46467_()) {
                playerInvulIt.remove();
            }
        }
        Iterator<Map.Entry<UUID, Long>> echoInvulIt = ECHO_SLASH_INVULNERABLE_UNTIL.entrySet().iterator();
        while (echoInvulIt.hasNext()) {
            Map.Entry<UUID, Long> entry = echoInvulIt.next();
            Entity entity = findEntity(server, entry.getKey(), null);
            if (entity == null || !entity.m_6084_() || entry.getValue() <= entity.m_9236_().m_46467_()) {
                echoInvulIt.remove();
            }
        }
    }

    /**
     * Advances every slash by one step at the end of each server tick. Key sets are copied first
     * because entries are removed during the loop when a slash finishes or a lookup fails. A slash
     * also ends if its entity is gone or is no longer in the dimension where it began.
     */
    @SubscribeEvent
    public static void onSlashServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (PLAYER_SLASHES.isEmpty() && ECHO_SLASHES.isEmpty()) {
            return;
        }
        MinecraftServer server = event.getServer();

        for (UUID playerId : new HashSet<>(PLAYER_SLASHES.keySet())) {
            ServerPlayer player = server.m_6846_().m_11259_(playerId);
            SlashState state = PLAYER_SLASHES.get(playerId);
            if (player == null || state == null || player.m_284548_().m_46472_() != state.dimension) {
                PLAYER_SLASHES.remove(playerId);
                continue;
            }
            if (!advanceSlash(player, state)) {
                PLAYER_SLASHES.remove(playerId);
            }
        }

        for (UUID echoId : new HashSet<>(ECHO_SLASHES.keySet())) {
            Entity entity = findEntity(server, echoId, null);
            SlashState state = ECHO_SLASHES.get(echoId);
            if (!(entity instanceof ShadowCloneEntity clone) || state == null || !clone.m_6084_() || clone.m_9236_().m_46472_() != state.dimension) {
                ECHO_SLASHES.remove(echoId);
                continue;
            }
            if (!advanceSlash(clone, state)) {
                ECHO_SLASHES.remove(echoId);
            }
        }
    }

    /**
     * This and the next two handlers cancel damage, attacks and knockback on a player or echo
     * clone while its slash invulnerability lasts.
     */
    @SubscribeEvent
    public static void onSlashHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isSlashInvulnerable(player)) {
            event.setCanceled(true);
        }
        if (event.getEntity() instanceof ShadowCloneEntity clone && isSlashInvulnerable(clone)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onSlashAttack(LivingAttackEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isSlashInvulnerable(player)) {
            event.setCanceled(true);
        }
        if (event.getEntity() instanceof ShadowCloneEntity clone && isSlashInvulnerable(clone)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onSlashKnockback(LivingKnockBackEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isSlashInvulnerable(player)) {
            event.setCanceled(true);
        }
        if (event.getEntity() instanceof ShadowCloneEntity clone && isSlashInvulnerable(clone)) {
            event.setCanceled(true);
        }
    }

    /**
     * Removes the mapping and timeout before discarding, so handleEchoCloneRemoved finds nothing
     * to unmap and only syncs if an exhausted entry changes. With suppressAggro false, mobs
     * chasing the clone get no disabled window. A null stored UUID finds no entity, leaving only
     * the map cleanup.
     */
    private static void dismissActiveEcho(ServerPlayer player, boolean suppressAggro) {
        if (player == null) {
            return;
        }
        UUID echoId = ACTIVE_ECHOES.get(player.m_20148_());
        Entity echo = findEntity(player.m_20194_(), echoId, null);
        ACTIVE_ECHOES.remove(player.m_20148_());
        ACTIVE_ECHO_OUT_OF_RANGE_UNTIL.remove(player.m_20148_());
        if (echo instanceof ShadowCloneEntity clone && clone.m_6084_()) {
            if (suppressAggro) {
                handleEchoCloneRemoved(clone);
            }
            clone.m_146870_();
        }
    }

    /**
     * Unregisters a clone from its owner's active slot and exhausted set, syncing the owner only
     * if either changed, then suppresses aggro around it. Returns early when the clone's level
     * reports m_5776_.
     */
    private static void handleEchoCloneRemoved(ShadowCloneEntity clone) {
        if (clone == null || clone.m_9236_().m_5776_()) {
            return;
        }
        if (clone.getOwner() instanceof ServerPlayer owner) {
            boolean stateChanged = false;
            UUID activeId = ACTIVE_ECHOES.get(owner.m_20148_());
            if (activeId != null && activeId.equals(clone.m_20148_())) {
                ACTIVE_ECHOES.remove(owner.m_20148_());
                ACTIVE_ECHO_OUT_OF_RANGE_UNTIL.remove(owner.m_20148_());
                stateChanged = true;
            }
            LinkedHashSet<UUID> exhausted = EXHAUSTED_ECHOES.get(owner.m_20148_());
            if (exhausted != null) {
                stateChanged |= exhausted.remove(clone.m_20148_());
                if (exhausted.isEmpty()) {
                    EXHAUSTED_ECHOES.remove(owner.m_20148_());
                }
            }
            if (stateChanged) {
                sync(owner);
            }
        }
        applyAggroSuppression(clone);
    }

    /**
     * Mobs within 32 blocks horizontally and 8 vertically whose target is this clone lose it and
     * get 15 ticks in which onTargetChange refuses any new target; piglins and hoglins are
     * skipped.
     */
    private static void applyAggroSuppression(ShadowCloneEntity clone) {
        AABB box = clone.m_20191_().m_82377_(RETARGET_RADIUS, 8.0D, RETARGET_RADIUS);
        long disabledUntil = clone.m_9236_().m_46467_() + MOB_AGGRO_DISABLED_TICKS;
        for (net.minecraft.world.entity.Mob mob : clone.m_9236_().m_6443_(net.minecraft.world.entity.Mob.class, box, LivingEntity::m_6084_)) {
            if (isImmuneToEchoAggroTricks(mob)) {
                continue;
            }
            if (mob.m_5448_() != clone) {
                continue;
            }
            clearMobTargetForAggroReset(mob);
            mob.m_21573_().m_26573_();
            MOB_AGGRO_DISABLED_UNTIL.put(mob.m_20148_(), disabledUntil);
        }
    }

    /**
     * Clears more than the target: piglins lose two brain memories, and neutral mobs get
     * m_6925_(null) and m_7870_(0), before m_6710_(null) runs for every mob.
     */
    private static void clearMobTargetForAggroReset(Mob mob) {
        if (mob == null) {
            return;
        }
        if (mob instanceof AbstractPiglin piglin) {
            piglin.m_6274_().m_21936_(MemoryModuleType.f_26372_);
            piglin.m_6274_().m_21936_(MemoryModuleType.f_26334_);
        }
        if (mob instanceof NeutralMob neutralMob) {
            neutralMob.m_6925_(null);
            neutralMob.m_7870_(0);
        }
        mob.m_6710_(null);
    }

    /**
     * For each entity in a box of ±radius horizontally and ±4 vertically, skipping echo clones,
     * keeps those within the radius of center by squared distance, damages living ones, and adds
     * horizontal motion away from the center (push) or toward it (pull) plus a fixed lift. In pull
     * mode mobs are also sent to path to the center at speed 1.2.
     */
    private static void applyDisplaceMotion(ServerPlayer player, Vec3 center, boolean switcheroo, float snapshotDamage) {
        double radius = switcheroo ? DISPLACE_PULL_RADIUS : DISPLACE_PUSH_RADIUS;
        double radiusSqr = radius * radius;
        AABB box = new AABB(center, center).m_82377_(radius, 4.0D, radius);
        for (Entity entity : player.m_284548_().m_6249_(player, box, target -> target != null && target.m_6084_() && !target.m_213877_())) {
            if (entity instanceof ShadowCloneEntity clone && clone.isEchoClone()) {
                continue;
            }
            // The box is a coarse filter; this exact check trims its corners: with push radius 5,
            // an offset of (4, 0, 4) gives 32 > 25 and is skipped.
            double distanceSqr = entity.m_20275_(center.f_82479_, center.f_82480_, center.f_82481_);
            if (distanceSqr > radiusSqr) {
                continue;
            }
            if (entity instanceof LivingEntity living) {
                living.m_6469_(player.m_269291_().m_269075_(player), snapshotDamage);
            }
            Vec3 direction = switcheroo ? center.m_82546_(entity.m_20182_()) : entity.m_20182_().m_82546_(center);
            // The vertical difference is dropped so direction is flat; lift comes only from the
            // vertical constants.
            direction = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_);
            if (direction.m_82556_() < 1.0E-6D) {
                // Entity sits on the center: pick a stable per-entity direction instead.
                double angle = (entity.m_19879_() * 31 % 360) * (Math.PI / 180.0D);
                // Example: entity id 10 gives 310 degrees; pull negates the vector, so the two
                // modes send such an entity in opposite directions.
                direction = switcheroo ? new Vec3(Math.cos(angle), 0.0D, Math.sin(angle)).m_82490_(-1.0D) : new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
            }
            direction = direction.m_82541_();
            double horizontal = switcheroo ? DISPLACE_PULL_HORIZONTAL : DISPLACE_PUSH_HORIZONTAL;
            double vertical = switcheroo ? DISPLACE_PULL_VERTICAL : DISPLACE_PUSH_VERTICAL;
            // Example push with unit direction (1, 0, 0) adds (1.35, 0.80, 0); pull with (0, 0,
            // -1) adds (0, 0.12, -1.15). The result is added to existing motion, not replacing it.
            Vec3 addedMotion = new Vec3(direction.f_82479_ * horizontal, vertical, direction.f_82481_ * horizontal);
            entity.m_20256_(entity.m_20184_().m_82549_(addedMotion));
            entity.f_19864_ = true;
            entity.f_19789_ = 0.0F;
            if (entity instanceof Mob mob && switcheroo) {
                mob.m_21573_().m_26519_(center.f_82479_, center.f_82480_, center.f_82481_, 1.2D);
            }
        }
    }

    /**
     * Flattens the look vector; looking straight up or down leaves almost no horizontal part, so a
     * yaw-only vector is used instead, and if that is degenerate too only verticalVector is
     * returned. Otherwise the result is the unit horizontal direction times horizontalScale plus
     * verticalVector: facing +Z with the player values gives (0, 0.60, 1.40).
     */
    private static Vec3 computeLeapMotion(ServerPlayer player, double horizontalScale, Vec3 verticalVector) {
        Vec3 forward = player.m_20154_();
        forward = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_);
        if (forward.m_82556_() < 1.0E-6D) {
            forward = Vec3.m_82498_(0.0F, player.m_146908_());
            forward = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_);
        }
        if (forward.m_82556_() < 1.0E-6D) {
            return verticalVector;
        }
        return forward.m_82541_().m_82490_(horizontalScale).m_82549_(verticalVector);
    }

    /**
     * Shared spawn path: creates the clone, retires the previous echo through prepareForNewEcho,
     * positions it, snapshots held-weapon damage and adds it to the level. It doesn't register the
     * echo as active; callers call setActiveEcho. If creation returns null, nothing is changed.
     */
    private static ShadowCloneEntity spawnEchoAt(ServerPlayer player, Vec3 position, float yaw, float pitch) {
        ShadowCloneEntity clone = OriginalsEntities.SHADOW_CLONE.get().m_20615_(player.m_284548_());
        if (clone == null) {
            return null;
        }
        prepareForNewEcho(player);
        clone.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, yaw, pitch);
        clone.m_146922_(yaw);
        clone.m_146926_(pitch);
        clone.m_5618_(yaw);
        clone.m_5616_(yaw);
        clone.configureFromOwner(player, computeHeldWeaponDamage(player), 0L, 1, player.m_21233_());
        player.m_284548_().m_7967_(clone);
        return clone;
    }

    /**
     * Non-echo players always read 0; for echo players a missing entry reads as full and stored
     * values are clamped to 0..3.
     */
    private static int getDistortion(ServerPlayer player) {
        if (player == null || !OriginalsServerEvents.isEcho(player)) {
            return 0;
        }
        return Math.max(0, Math.min(MAX_DISTORTION, DISTORTION.getOrDefault(player.m_20148_(), MAX_DISTORTION)));
    }

    /**
     * Values at or above MAX_DISTORTION, and any value for a non-echo player, remove the entry:
     * setDistortion(p, 5) clamps to 3 and clears, so getDistortion then reads 3.
     */
    private static void setDistortion(ServerPlayer player, int amount) {
        if (player == null) {
            return;
        }
        int clamped = Math.max(0, Math.min(MAX_DISTORTION, amount));
        if (!OriginalsServerEvents.isEcho(player) || clamped >= MAX_DISTORTION) {
            DISTORTION.remove(player.m_20148_());
            return;
        }
        DISTORTION.put(player.m_20148_(), clamped);
    }

    /**
     * Searches ±2.75 horizontally and ±0.75 vertically around the clone and keeps the candidate
     * with the smallest squared distance no greater than 2.75² (about 7.56), excluding the clone,
     * its owner and any candidate for which the clone's m_7307_ is true. Equal distances keep the
     * later candidate, since only larger ones are skipped.
     */
    private static LivingEntity findNearestEchoAttackTarget(ShadowCloneEntity clone, ServerPlayer owner) {
        AABB box = clone.m_20191_().m_82377_(ECHO_ATTACK_RANGE, 0.75D, ECHO_ATTACK_RANGE);
        LivingEntity nearest = null;
        double bestDistance = ECHO_ATTACK_RANGE_SQR;
        for (LivingEntity target : clone.m_9236_().m_6443_(LivingEntity.class, box, candidate ->
            candidate.m_6084_()
                && candidate != clone
                && candidate != owner
                && !clone.m_7307_(candidate))) {
            double distance = clone.m_20280_(target);
            if (distance > bestDistance) {
                continue;
            }
            bestDistance = distance;
            nearest = target;
        }
        return nearest;
    }

    /**
     * Builds damage from the main-hand item's Attributes.f_22281_ modifiers only: additions first,
     * then each MULTIPLY_BASE adds a multiple of the addition total, then each MULTIPLY_TOTAL
     * scales the sum. Example: +6, base 0.5 and total 0.1 give (6 + 3) × 1.1 = 9.9. A non-positive
     * result falls back to the player's attribute value minus 1, and the returned value is at
     * least 1.
     */
    private static float computeHeldWeaponDamage(ServerPlayer owner) {
        ItemStack weapon = owner.m_21205_();
        double weaponDamage = 0.0D;
        for (net.minecraft.world.entity.ai.attributes.AttributeModifier modifier : weapon.m_41638_(net.minecraft.world.entity.EquipmentSlot.MAINHAND).get(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_)) {
            if (modifier.m_22217_() == net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION) {
                weaponDamage += modifier.m_22218_();
            }
        }
        double scaledDamage = weaponDamage;
        for (net.minecraft.world.entity.ai.attributes.AttributeModifier modifier : weapon.m_41638_(net.minecraft.world.entity.EquipmentSlot.MAINHAND).get(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_)) {
            if (modifier.m_22217_() == net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.MULTIPLY_BASE) {
                scaledDamage += weaponDamage * modifier.m_22218_();
            }
        }
        for (net.minecraft.world.entity.ai.attributes.AttributeModifier modifier : weapon.m_41638_(net.minecraft.world.entity.EquipmentSlot.MAINHAND).get(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_)) {
            if (modifier.m_22217_() == net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.MULTIPLY_TOTAL) {
                scaledDamage *= (1.0D + modifier.m_22218_());
            }
        }
        if (scaledDamage <= 0.0D) {
            // Example: an empty hand has no modifiers and gives 0; with an attribute value of 1
            // the fallback is max(1, 0) = 1.
            scaledDamage = Math.max(1.0D, owner.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_) - 1.0D);
        }
        return (float) Math.max(1.0D, scaledDamage);
    }

    /**
     * Player slashes read damage fresh from the held weapon, whereas echo slashes use the clone's
     * snapshot.
     */
    private static void beginPlayerSlash(ServerPlayer player, Vec3 direction) {
        PLAYER_SLASHES.put(player.m_20148_(), new SlashState(player.m_284548_().m_46472_(), player.m_20148_(), computeHeldWeaponDamage(player), direction));
        PLAYER_SLASH_INVULNERABLE_UNTIL.put(player.m_20148_(), player.m_284548_().m_46467_() + SLASH_TICKS + SLASH_POST_INVULNERABLE_TICKS);
    }

    /**
     * Turns the clone to face the dash with yaw = degrees(atan2(-x, z)): direction (0, 0, 1) gives
     * 0 and (-1, 0, 0) gives 90. The clone's target is cleared first.
     */
    private static void beginEchoSlash(ServerPlayer player, ShadowCloneEntity clone, Vec3 direction) {
        clone.m_6710_(null);
        clone.m_146922_((float) Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_)));
        clone.m_5616_(clone.m_146908_());
        clone.m_5618_(clone.m_146908_());
        ECHO_SLASHES.put(clone.m_20148_(), new SlashState(clone.m_9236_().m_46472_(), player.m_20148_(), clone.getSnapshotDamage(), direction));
        ECHO_SLASH_INVULNERABLE_UNTIL.put(clone.m_20148_(), clone.m_9236_().m_46467_() + SLASH_TICKS + SLASH_POST_INVULNERABLE_TICKS);
        syncEchoEntity(clone);
    }

    /**
     * Moves the entity one step per call and hits targets on the way; returns false once the slash
     * is finished or blocked, and the caller then removes its state. Every stop zeros motion.
     * Trace for 6 ticks and 6 blocks in steps of 1: after the sixth step ticksLeft and
     * remainingDistance are both 0, so it returns false and the entity never takes a seventh step.
     */
    private static boolean advanceSlash(Entity entity, SlashState state) {
        if (state.ticksLeft <= 0 || state.remainingDistance <= 0.001D) {
            entity.m_20256_(Vec3.f_82478_);
            entity.f_19864_ = true;
            return false;
        }
        Vec3 step = state.direction.m_82490_(Math.min(SLASH_STEP_DISTANCE, state.remainingDistance));
        AABB moved = entity.m_20191_().m_82383_(step);
        // If the shifted box fails the level's m_45756_ check the slash ends here, without moving
        // or hitting.
        if (!entity.m_9236_().m_45756_(entity, moved)) {
            entity.m_20256_(Vec3.f_82478_);
            entity.f_19864_ = true;
            return false;
        }
        Vec3 nextPos = entity.m_20182_().m_82549_(step);
        entity.m_6021_(nextPos.f_82479_, nextPos.f_82480_, nextPos.f_82481_);
        entity.m_20256_(step);
        entity.f_19812_ = true;
        entity.f_19864_ = true;
        entity.f_19789_ = 0.0F;
        applySlashHits(entity, state);
        if (entity instanceof ShadowCloneEntity clone) {
            syncEchoEntity(clone);
        }
        // Directions come from getHorizontalFacing and are unit length, so the step length equals
        // min(1, remaining).
        state.remainingDistance -= step.m_82553_();
        state.ticksLeft--;
        return state.ticksLeft > 0 && state.remainingDistance > 0.001D;
    }

    /**
     * Damages living entities within ±1.15 horizontally and ±0.75 vertically of the attacker,
     * excluding the attacker, the owner and m_7307_ matches. hitTargets limits each target to one
     * hit per slash, even if it stays in reach across several steps.
     */
    private static void applySlashHits(Entity attacker, SlashState state) {
        Entity owner = findEntity(net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer(), state.ownerId, state.dimension);
        AABB box = attacker.m_20191_().m_82377_(SLASH_HIT_RADIUS, 0.75D, SLASH_HIT_RADIUS);
        for (LivingEntity target : attacker.m_9236_().m_6443_(LivingEntity.class, box, candidate ->
            candidate.m_6084_()
                && candidate != attacker
                && candidate != owner
                && !attacker.m_7307_(candidate))) {
            // Set.add returns false for a UUID already hit by this slash.
            if (!state.hitTargets.add(target.m_20148_())) {
                continue;
            }
            target.m_6469_(attacker.m_269291_().m_269333_(attacker instanceof LivingEntity living ? living : null), state.damage);
        }
    }

    /**
     * Inclusive comparison: protection still holds on the deadline tick itself.
     */
    private static boolean isSlashInvulnerable(ServerPlayer player) {
        Long until = PLAYER_SLASH_INVULNERABLE_UNTIL.get(player.m_20148_());
        return until != null && player.m_284548_().m_46467_() <= until;
    }

    private static boolean isSlashInvulnerable(ShadowCloneEntity clone) {
        Long until = ECHO_SLASH_INVULNERABLE_UNTIL.get(clone.m_20148_());
        return until != null && clone.m_9236_().m_46467_() <= until;
    }

    public static boolean isEchoSlashInvulnerable(ShadowCloneEntity clone) {
        return clone != null && clone.isEchoClone() && isSlashInvulnerable(clone);
    }

    /**
     * Uses yaw only, ignoring pitch, and falls back to +Z if the flattened vector is degenerate;
     * the result is unit length.
     */
    private static Vec3 getHorizontalFacing(Entity entity) {
        Vec3 forward = Vec3.m_82498_(0.0F, entity.m_146908_());
        forward = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_);
        if (forward.m_82556_() < 1.0E-6D) {
            return new Vec3(0.0D, 0.0D, 1.0D);
        }
        return forward.m_82541_();
    }

    /**
     * Tries the hinted dimension first, then scans every level, so a wrong or null hint still
     * finds the entity. A null server or UUID returns null.
     */
    private static Entity findEntity(MinecraftServer server, UUID entityId, ResourceKey<Level> dimension) {
        if (server == null || entityId == null) {
            return null;
        }
        if (dimension != null) {
            ServerLevel level = server.m_129880_(dimension);
            if (level != null) {
                Entity entity = level.m_8791_(entityId);
                if (entity != null) {
                    return entity;
                }
            }
        }
        for (ServerLevel level : server.m_129785_()) {
            Entity entity = level.m_8791_(entityId);
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Both overloads read the clock of server.m_129783_(), not the player's own level, and return
     * 0 when it is unavailable.
     */
    private static long getServerGameTime(ServerPlayer player) {
        return player == null ? 0L : getServerGameTime(player.m_20194_());
    }

    private static long getServerGameTime(MinecraftServer server) {
        return server == null || server.m_129783_() == null ? 0L : server.m_129783_().m_46467_();
    }

    /**
     * Losing any requirement (echo, unlock, equip) ends an active proliferate without a cooldown,
     * or clears a pending cooldown if it was inactive. While eligible and active, falling to half
     * of m_21233_ or below ends it and starts the 800-tick cooldown.
     */
    private static void updateProliferateState(ServerPlayer player) {
        if (player == null) {
            return;
        }
        boolean wasActive = isProliferateActive(player);
        if (!canUseProliferate(player)) {
            if (wasActive) {
                deactivateProliferate(player, false);
            } else {
                PROLIFERATE_COOLDOWN_UNTIL.remove(player.m_20148_());
            }
            return;
        }
        if (wasActive && player.m_21223_() <= player.m_21233_() * 0.5F) {
            deactivateProliferate(player, true);
        }
    }

    private static boolean canUseProliferate(ServerPlayer player) {
        return player != null
            && OriginalsServerEvents.isEcho(player)
            && isProliferateUnlocked(player)
            && isProliferateEquipped(player);
    }

    /**
     * Needs eligibility, not already active, m_21223_ above half of m_21233_, and an expired
     * cooldown. Example: with m_21233_ 20, a value of 10 fails and 10.5 passes.
     */
    private static boolean canActivateProliferate(ServerPlayer player) {
        if (!canUseProliferate(player) || isProliferateActive(player)) {
            return false;
        }
        if (player.m_21223_() <= player.m_21233_() * 0.5F) {
            return false;
        }
        long now = getServerGameTime(player);
        return PROLIFERATE_COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L) <= now;
    }

    private static void activateProliferate(ServerPlayer player) {
        if (!canActivateProliferate(player)) {
            return;
        }
        PROLIFERATE_ACTIVE.put(player.m_20148_(), true);
        sync(player);
    }

    /**
     * Starts the cooldown whenever asked, even if proliferate wasn't active; only a real
     * active-to-inactive change discards exhausted echoes and syncs.
     */
    private static void deactivateProliferate(ServerPlayer player, boolean startCooldown) {
        if (player == null) {
            return;
        }
        boolean wasActive = PROLIFERATE_ACTIVE.remove(player.m_20148_()) != null;
        if (startCooldown) {
            PROLIFERATE_COOLDOWN_UNTIL.put(player.m_20148_(), getServerGameTime(player) + PROLIFERATE_COOLDOWN_TICKS);
        }
        if (!wasActive) {
            return;
        }
        dismissExhaustedEchoes(player, true);
        sync(player);
    }

    /**
     * Example: a cooldown until tick 1800 read at tick 1000 reports 800; after the deadline it
     * reports 0.
     */
    private static int getProliferateCooldownTicks(ServerPlayer player) {
        if (player == null) {
            return 0;
        }
        long now = getServerGameTime(player);
        return (int) Math.max(0L, PROLIFERATE_COOLDOWN_UNTIL.getOrDefault(player.m_20148_(), 0L) - now);
    }

    private static int getActiveEchoOutOfRangeTicks(ServerPlayer player) {
        if (player == null) {
            return 0;
        }
        long now = getServerGameTime(player);
        return (int) Math.max(0L, ACTIVE_ECHO_OUT_OF_RANGE_UNTIL.getOrDefault(player.m_20148_(), 0L) - now);
    }

    /**
     * Returns null while proliferate is active, so callers take their summon branch and
     * prepareForNewEcho turns the old echo into an exhausted one.
     */
    private static Entity getSummonVariantActiveEcho(ServerPlayer player) {
        return forcesNoEchoSummonVariant(player) ? null : getActiveEcho(player);
    }

    /**
     * An active echo that is also listed as exhausted reports false.
     */
    private static boolean hasActiveEcho(ServerPlayer player) {
        Entity echo = getActiveEcho(player);
        return echo instanceof ShadowCloneEntity clone && clone.m_6084_() && !isExhaustedEcho(clone);
    }

    /**
     * Being in another level counts as too far at any distance; otherwise 32 blocks or more
     * (squared 1024) does.
     */
    private static boolean isTooFarFromOwner(ServerPlayer player, Entity echo) {
        if (player == null || echo == null || !echo.m_6084_()) {
            return false;
        }
        if (echo.m_9236_() != player.m_9236_()) {
            return true;
        }
        return player.m_20280_(echo) >= SWAP_MAX_RANGE_SQR;
    }

    /**
     * Retires the current echo before a new one is registered: without proliferate it is dismissed
     * with aggro suppression; with proliferate it joins the exhausted set, loses its target and
     * stays in the world, and its ACTIVE_ECHOES entry is left for setActiveEcho to overwrite. A
     * stale entry with no valid echo is removed.
     */
    private static void prepareForNewEcho(ServerPlayer player) {
        if (player == null) {
            return;
        }
        Entity echo = getActiveEcho(player);
        if (echo instanceof ShadowCloneEntity clone && clone.m_6084_()) {
            if (!isProliferateActive(player)) {
                dismissActiveEcho(player, true);
                return;
            }
            EXHAUSTED_ECHOES.computeIfAbsent(player.m_20148_(), ignored -> new LinkedHashSet<>()).add(clone.m_20148_());
            clone.m_6710_(null);
            return;
        }
        ACTIVE_ECHOES.remove(player.m_20148_());
    }

    /**
     * Removes the whole exhausted set before iterating, so the handleEchoCloneRemoved calls in the
     * loop find no set to change.
     */
    private static void dismissExhaustedEchoes(ServerPlayer player, boolean suppressAggro) {
        if (player == null) {
            return;
        }
        LinkedHashSet<UUID> exhaustedIds = EXHAUSTED_ECHOES.remove(player.m_20148_());
        if (exhaustedIds == null || exhaustedIds.isEmpty()) {
            return;
        }
        for (UUID exhaustedId : exhaustedIds) {
            Entity echo = findEntity(player.m_20194_(), exhaustedId, null);
            if (echo instanceof ShadowCloneEntity clone && clone.m_6084_()) {
                if (suppressAggro) {
                    handleEchoCloneRemoved(clone);
                }
                clone.m_146870_();
            }
        }
    }

    /**
     * Drops exhausted UUIDs whose entity can't be found or fails m_6084_, and removes the owner's
     * key once the set is empty.
     */
    private static void cleanupExhaustedEchoes(ServerPlayer player) {
        if (player == null) {
            return;
        }
        LinkedHashSet<UUID> exhaustedIds = EXHAUSTED_ECHOES.get(player.m_20148_());
        if (exhaustedIds == null || exhaustedIds.isEmpty()) {
            EXHAUSTED_ECHOES.remove(player.m_20148_());
            return;
        }
        exhaustedIds.removeIf(exhaustedId -> {
            Entity echo = findEntity(player.m_20194_(), exhaustedId, null);
            return !(echo instanceof ShadowCloneEntity clone) || !clone.m_6084_();
        });
        if (exhaustedIds.isEmpty()) {
            EXHAUSTED_ECHOES.remove(player.m_20148_());
        }
    }

    /**
     * The active echo comes first, then exhausted ones in insertion order; a null player yields an
     * empty list.
     */
    private static List<ShadowCloneEntity> getAttackEchoes(ServerPlayer player) {
        List<ShadowCloneEntity> echoes = new ArrayList<>();
        if (player == null) {
            return echoes;
        }
        Entity activeEcho = getActiveEcho(player);
        if (activeEcho instanceof ShadowCloneEntity clone && clone.m_6084_()) {
            echoes.add(clone);
        }
        LinkedHashSet<UUID> exhaustedIds = EXHAUSTED_ECHOES.get(player.m_20148_());
        if (exhaustedIds == null) {
            return echoes;
        }
        for (UUID exhaustedId : exhaustedIds) {
            Entity echo = findEntity(player.m_20194_(), exhaustedId, null);
            if (echo instanceof ShadowCloneEntity clone && clone.m_6084_()) {
                echoes.add(clone);
            }
        }
        return echoes;
    }

    /**
     * Teleports the player to the historical sample and spawns the new echo at the position and
     * rotation captured before that teleport, marking where the player just stood.
     */
    private static boolean performRecursiveRewindWithoutActiveEcho(ServerPlayer player, boolean originalSwitcheroo, boolean allowRelayQueue) {
        PositionSample rewindSample = getHistoricalSample(player, RECURSIVE_REWIND_LONG_TICKS);
        Vec3 wakePosition = player.m_20182_();
        float wakeYaw = player.m_146908_();
        float wakePitch = player.m_146909_();
        // The pose read above must be captured before this call moves the player.
        applyPositionSample(player, rewindSample);

        ShadowCloneEntity clone = spawnEchoAt(player, wakePosition, wakeYaw, wakePitch);
        if (clone == null) {
            return false;
        }
        setActiveEcho(player, clone);
        clearOwnerAggroForSummon(player, clone);
        redistributeNearbyAggro(player, clone);
        if (allowRelayQueue) {
            RelayServer.queueRecursiveRewind(player, originalSwitcheroo);
        }
        sync(player);
        return true;
    }

    /**
     * Both samples come from the player's own history: in switcheroo the player goes back 160
     * ticks and the echo to the player's spot 80 ticks ago, otherwise the lengths swap. The echo's
     * own past positions are never used.
     */
    private static boolean performRecursiveRewindWithActiveEcho(ServerPlayer player, ShadowCloneEntity clone, boolean switcheroo) {
        PositionSample playerSample = getHistoricalSample(player, switcheroo ? RECURSIVE_REWIND_LONG_TICKS : RECURSIVE_REWIND_SHORT_TICKS);
        PositionSample echoSample = getHistoricalSample(player, switcheroo ? RECURSIVE_REWIND_SHORT_TICKS : RECURSIVE_REWIND_LONG_TICKS);

        applyPositionSample(player, playerSample);
        applyPositionSample(clone, echoSample);
        clearOwnerAggroForSummon(player, clone);
        redistributeNearbyAggro(player, clone);
        sync(player);
        return true;
    }

    /**
     * Keeps at most one sample per tick by replacing a same-tick sample, then drops samples more
     * than 200 ticks old. Example: at tick 500 a sample from 299 (201 old) is dropped and one from
     * 300 stays.
     */
    private static void recordPositionSample(ServerPlayer player) {
        if (player == null) {
            return;
        }
        long now = player.m_284548_().m_46467_();
        Deque<PositionSample> history = POSITION_HISTORY.computeIfAbsent(player.m_20148_(), ignored -> new ArrayDeque<>());
        PositionSample latest = history.peekLast();
        if (latest != null && latest.gameTime == now) {
            history.pollLast();
        }
        history.addLast(PositionSample.capture(player, now));
        while (!history.isEmpty() && now - history.peekFirst().gameTime > POSITION_HISTORY_RETENTION_TICKS) {
            history.pollFirst();
        }
    }

    /**
     * Walks newest to oldest and returns the newest sample at or before now - lookbackTicks.
     * Example: history from 300 to 500 at tick 500 with lookback 160 returns the tick 340 sample;
     * if history began at 450, none qualifies and the oldest (450) is returned. With no history
     * the current pose is returned, so the rewind doesn't move the player.
     */
    private static PositionSample getHistoricalSample(ServerPlayer player, int lookbackTicks) {
        if (player == null) {
            return null;
        }
        Deque<PositionSample> history = POSITION_HISTORY.get(player.m_20148_());
        long now = player.m_284548_().m_46467_();
        if (history == null || history.isEmpty()) {
            return PositionSample.capture(player, now);
        }
        long targetTime = now - lookbackTicks;
        PositionSample oldest = history.peekFirst();
        Iterator<PositionSample> it = history.descendingIterator();
        while (it.hasNext()) {
            PositionSample sample = it.next();
            if (sample.gameTime <= targetTime) {
                return sample;
            }
        }
        return oldest != null ? oldest : PositionSample.capture(player, now);
    }

    /**
     * Teleports the player with the sample's rotation, zeroes motion and applies the same
     * post-move flags and m_183634_ call as the other relocations.
     */
    private static void applyPositionSample(ServerPlayer player, PositionSample sample) {
        if (player == null || sample == null) {
            return;
        }
        player.m_8999_(player.m_284548_(), sample.x, sample.y, sample.z, sample.yaw, sample.pitch);
        player.m_20256_(Vec3.f_82478_);
        player.f_19812_ = true;
        player.f_19864_ = true;
        player.f_19789_ = 0.0F;
        player.m_183634_();
    }

    /**
     * The clone version moves within its current level, stops navigation and broadcasts the new
     * state to nearby clients.
     */
    private static void applyPositionSample(ShadowCloneEntity clone, PositionSample sample) {
        if (clone == null || sample == null) {
            return;
        }
        clone.m_6021_(sample.x, sample.y, sample.z);
        clone.m_146922_(sample.yaw);
        clone.m_146926_(sample.pitch);
        clone.m_5616_(sample.yaw);
        clone.m_5618_(sample.yaw);
        clone.m_20256_(Vec3.f_82478_);
        clone.f_19812_ = true;
        clone.f_19864_ = true;
        clone.f_19789_ = 0.0F;
        clone.m_21573_().m_26573_();
        syncEchoEntity(clone);
    }

    /**
     * Mutable progress of one slash: remainingDistance and ticksLeft count down from
     * SLASH_DISTANCE and SLASH_TICKS, and the dimension is fixed at the start so a dimension
     * change ends the slash.
     */
    private static final class SlashState {
        private final ResourceKey<Level> dimension;
        private final UUID ownerId;
        private final float damage;
        private final Vec3 direction;
        /**
         * UUIDs already damaged by this slash.
         */
        private final Set<UUID> hitTargets = new HashSet<>();
        private double remainingDistance = SLASH_DISTANCE;
        private int ticksLeft = SLASH_TICKS;

        private SlashState(ResourceKey<Level> dimension, UUID ownerId, float damage, Vec3 direction) {
            this.dimension = dimension;
            this.ownerId = ownerId;
            this.damage = damage;
            this.direction = direction;
        }
    }

    /**
     * Replaces motion rather than adding to it and resets the fall value.
     */
    private static void launchEntity(Entity entity, Vec3 motion) {
        entity.m_20256_(motion);
        entity.f_19812_ = true;
        entity.f_19864_ = true;
        entity.f_19789_ = 0.0F;
    }

    /**
     * Unlike launchEntity, the player launch calls m_183634_ instead of resetting f_19789_
     * directly.
     */
    private static void launchPlayer(ServerPlayer player, Vec3 motion) {
        player.m_20256_(motion);
        player.f_19812_ = true;
        player.f_19864_ = true;
        player.m_183634_();
    }

    /**
     * Searches the box from m_82367_ over the owner's and echo's boxes, each inflated by 32
     * horizontally and 8 vertically. Eligible mobs currently targeting the owner lose the target,
     * stop navigating, and enter the 6-tick summon-reset window.
     */
    private static void clearOwnerAggroForSummon(ServerPlayer owner, Entity echo) {
        AABB box = owner.m_20191_().m_82377_(RETARGET_RADIUS, 8.0D, RETARGET_RADIUS)
            .m_82367_(echo.m_20191_().m_82377_(RETARGET_RADIUS, 8.0D, RETARGET_RADIUS));
        long resetUntil = owner.m_284548_().m_46467_() + SUMMON_AGGRO_RESET_TICKS;
        for (Mob mob : owner.m_284548_().m_6443_(Mob.class, box, candidate -> isRedirectEligible(candidate, owner))) {
            if (mob.m_5448_() != owner) {
                continue;
            }

            clearMobTargetForAggroReset(mob);
            mob.m_21573_().m_26573_();
            MOB_SUMMON_AGGRO_RESET_UNTIL.put(mob.m_20148_(), resetUntil);
        }
    }

    /**
     * Re-targets every eligible mob in the same box through chooseAggroTarget; a null choice
     * clears the target and stops navigation. Unlike the clearing pass, mobs that were not
     * targeting the owner are re-evaluated too.
     */
    private static void redistributeNearbyAggro(ServerPlayer owner, Entity echo) {
        AABB box = owner.m_20191_().m_82377_(RETARGET_RADIUS, 8.0D, RETARGET_RADIUS)
            .m_82367_(echo.m_20191_().m_82377_(RETARGET_RADIUS, 8.0D, RETARGET_RADIUS));
        for (Mob mob : owner.m_284548_().m_6443_(Mob.class, box, candidate -> isRedirectEligible(candidate, owner))) {
            LivingEntity chosen = chooseAggroTarget(mob, owner, echo);
            mob.m_6710_(chosen);
            if (chosen != null) {
                mob.m_21573_().m_5624_(chosen, 1.0D);
            } else {
                mob.m_21573_().m_26573_();
            }
        }
    }

    /**
     * If PhaseServer blocks the owner's skills, only the echo can be chosen and only when in
     * range. Otherwise: echo alone in range picks the echo, owner alone picks the owner; both in
     * range picks the stable split during the summon window, else keeps whichever of the two is
     * already the target, else the split. Neither in range returns null, which clears the target.
     */
    private static LivingEntity chooseAggroTarget(Mob mob, ServerPlayer owner, Entity echo) {
        boolean ownerInRange = isWithinAggroRange(mob, owner);
        boolean echoInRange = isWithinAggroRange(mob, echo);
        if (PhaseServer.blocksSkillUse(owner)) {
            return echoInRange && echo instanceof LivingEntity livingEcho ? livingEcho : null;
        }
        if (echoInRange && !ownerInRange && echo instanceof LivingEntity livingEcho) {
            return livingEcho;
        }
        if (ownerInRange && !echoInRange) {
            return owner;
        }
        if (ownerInRange && echoInRange && echo instanceof LivingEntity livingEcho) {
            if (isSummonAggroResetActive(mob)) {
                return prefersOwnerTarget(mob, owner, livingEcho) ? owner : livingEcho;
            }
            LivingEntity current = mob.m_5448_();
            if (current == owner) {
                return owner;
            }
            if (current == livingEcho) {
                return livingEcho;
            }
            return prefersOwnerTarget(mob, owner, livingEcho) ? owner : livingEcho;
        }
        // Reached when neither is in range or when the echo isn't a LivingEntity; in the latter
        // case an owner in range is still chosen.
        return ownerInRange ? owner : null;
    }

    private static boolean isSummonAggroResetActive(Mob mob) {
        if (mob == null) {
            return false;
        }
        return MOB_SUMMON_AGGRO_RESET_UNTIL.getOrDefault(mob.m_20148_(), 0L) > mob.m_9236_().m_46467_();
    }

    // Deterministic per-mob split between owner and echo, derived from the entity UUIDs.
    private static boolean prefersOwnerTarget(Mob mob, ServerPlayer owner, LivingEntity echo) {
        long mix = mob.m_20148_().getLeastSignificantBits()
            ^ mob.m_20148_().getMostSignificantBits()
            ^ owner.m_20148_().getLeastSignificantBits()
            ^ echo.m_20148_().getMostSignificantBits();
        // Only the lowest bit decides: an even mix prefers the owner, an odd one the echo.
        return (mix & 1L) == 0L;
    }

    /**
     * Uses the mob's Attributes.f_22277_ value as range; a non-positive value falls back to the
     * attribute's m_22115_ raised to at least 16, or to 16 without the attribute. Compared
     * squared: a range of 16 accepts squared distances up to 256.
     */
    private static boolean isWithinAggroRange(Mob mob, Entity entity) {
        if (mob == null || entity == null) {
            return false;
        }
        double aggroRange = mob.m_21133_(Attributes.f_22277_);
        if (aggroRange <= 0.0D) {
            AttributeInstance attribute = mob.m_21051_(Attributes.f_22277_);
            aggroRange = attribute == null ? 16.0D : Math.max(16.0D, attribute.m_22115_());
        }
        return mob.m_20280_(entity) <= aggroRange * aggroRange;
    }

    /**
     * Neutral mobs qualify only when tied to the owner (m_6120_ equal to the owner's UUID,
     * m_21674_ true for the owner, or already targeting the owner); other mobs qualify if they
     * implement Enemy, target the owner, or target any ShadowCloneEntity. Mobs failing m_6084_,
     * piglins and hoglins never qualify.
     */
    private static boolean isRedirectEligible(Mob mob, ServerPlayer owner) {
        if (!mob.m_6084_()) {
            return false;
        }
        if (isImmuneToEchoAggroTricks(mob)) {
            return false;
        }
        if (mob instanceof NeutralMob neutralMob) {
            return owner.m_20148_().equals(neutralMob.m_6120_()) || neutralMob.m_21674_(owner) || mob.m_5448_() == owner;
        }
        return mob instanceof Enemy || mob.m_5448_() == owner || mob.m_5448_() instanceof ShadowCloneEntity;
    }

    /**
     * Piglins and hoglins are kept out of every redirection path in this class: forcing,
     * suppression, summon clearing, redistribution and target rewriting.
     */
    private static boolean isImmuneToEchoAggroTricks(Mob mob) {
        return mob instanceof AbstractPiglin || mob instanceof Hoglin;
    }

    /**
     * One recorded player pose together with the tick it was taken on.
     */
    private record PositionSample(long gameTime, double x, double y, double z, float yaw, float pitch) {
        private static PositionSample capture(ServerPlayer player, long gameTime) {
            return new PositionSample(gameTime, player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        }
    }
}
