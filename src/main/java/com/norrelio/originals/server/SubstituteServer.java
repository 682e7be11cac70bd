/*
 * Implements a timed counter skill that turns an incoming hit into a stealth escape. Once the
 * skill is unlocked and equipped, tryActivate primes the player for a short window, and the first
 * attack or hurt event in that window is cancelled and handled by handleSuccess. Three static maps
 * keyed by player UUID hold an absolute expiry each, read against the player level's m_46467_
 * value, and are shared by the entry points, the event handlers and the tick handler that expires
 * them. After each change, sync sends the remaining counts to the owner, while stealth on and off
 * is broadcast to every listed player.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncSubstituteStateS2C;
import com.norrelio.originals.network.SyncSubstituteStealthS2C;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber
public final class SubstituteServer {
    /**
     * Stored inside the "PlayerPersisted" compound of the player's persistent data; isUnlocked,
     * tryUnlock and isEquipped all read that same compound.
     */
    private static final String NBT_UNLOCK = "CE_Orig_SubstituteUnlocked";
    private static final String EXTRA_ID = "ORIG_SUBSTITUTE";
    private static final int UNLOCK_COST_LEVELS = 25;
    private static final long WINDOW_TICKS = 20L;
    private static final long STEALTH_TICKS = 5L * 20L;
    private static final long COOLDOWN_TICKS = 15L * 20L;
    private static final double SUSPEND_HEIGHT = 7.0D;
    private static final double AGGRO_CLEAR_RADIUS = 24.0D;
    /**
     * These three maps are static, so one copy serves every player; entries leave only through
     * reset, handleSuccess, clearStealth or the tick sweep.
     */
    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();
    private static final Map<UUID, PrimedState> PRIMED_STATES = new HashMap<>();
    private static final Map<UUID, Long> STEALTH_UNTIL = new HashMap<>();

    private SubstituteServer() {
    }

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_("PlayerPersisted");
        return tag.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer player) {
        if (player == null || isUnlocked(player)) {
            return;
        }
        // The flag is written only after the level check and the deduction, so a player below 25
        // pays nothing and stays locked.
        if (player.f_36078_ < UNLOCK_COST_LEVELS) {
            return;
        }
        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag tag = player.getPersistentData().m_128469_("PlayerPersisted");
        tag.m_128379_(NBT_UNLOCK, true);
        player.getPersistentData().m_128365_("PlayerPersisted", tag);
    }

    public static void sync(ServerPlayer player) {
        if (player == null) {
            return;
        }
        long now = player.m_284548_().m_46467_();
        // Remaining time is the stored expiry minus now, floored at zero; e.g. cooldown until 1300
        // at now 1000 sends 300, and a missing entry gives 0 minus now, which clamps to 0.
        int cdTicks = (int) Math.max(0L, COOLDOWNS.getOrDefault(player.m_20148_(), 0L) - now);
        PrimedState primedState = PRIMED_STATES.get(player.m_20148_());
        int primedTicks = (int) Math.max(0L, (primedState == null ? 0L : primedState.until) - now);
        int stealthTicks = (int) Math.max(0L, STEALTH_UNTIL.getOrDefault(player.m_20148_(), 0L) - now);
        OriginalsNetwork.CHANNEL.sendTo(new SyncSubstituteStateS2C(cdTicks, primedTicks, stealthTicks),
                player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Sends sync only when stealth was actually live, so calls while not stealthed cost no packet.
     */
    public static void breakStealthOnAction(ServerPlayer player) {
        if (player == null || !isStealthed(player)) {
            return;
        }
        clearStealth(player);
        sync(player);
    }

    public static void tryActivate(ServerPlayer player) {
        if (player == null || !OriginalsServerEvents.isNinja(player) || !isUnlocked(player) || !isEquipped(player)) {
            return;
        }
        UUID id = player.m_20148_();
        long now = player.m_284548_().m_46467_();
        long cooldownUntil = COOLDOWNS.getOrDefault(id, 0L);
        // A press during cooldown changes nothing but resends the state so the client shows the
        // remaining time.
        if (cooldownUntil > now) {
            sync(player);
            return;
        }
        // Any existing entry blocks activation, including one already expired that the tick sweep
        // has not yet removed.
        if (PRIMED_STATES.containsKey(id) || STEALTH_UNTIL.containsKey(id)) {
            return;
        }
        // Stealth from two other skills ends before priming.
        SilentTakedownServer.breakStealthOnSkillUse(player);
        ClimbingClawsServer.breakStealthOnSkillUse(player);

        // With now at 1000 the window runs to 1020.
        PRIMED_STATES.put(id, new PrimedState(now + WINDOW_TICKS));
        sync(player);
    }

    /**
     * Clears primed, cooldown and stealth together, so the player leaves with no cooldown at all.
     */
    public static void reset(ServerPlayer player) {
        if (player == null) {
            return;
        }
        UUID id = player.m_20148_();
        PRIMED_STATES.remove(id);
        COOLDOWNS.remove(id);
        clearStealth(player);
        sync(player);
    }

    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_("PlayerPersisted");
        // Only slot values 1 to 3 count as equipped; any other value, such as 0 or 4, does not.
        int slot = tag.m_128451_("CCX_SLOT_ORIG_SUBSTITUTE");
        return slot >= 1 && slot <= 3;
    }

    private static boolean isPrimed(ServerPlayer player) {
        PrimedState state = PRIMED_STATES.get(player.m_20148_());
        // The bound is inclusive: a window until 1020 is still primed at 1020, matching the tick
        // sweep, which drops it only once until is below now.
        return state != null && player.m_284548_().m_46467_() <= state.until;
    }

    private static boolean isStealthed(ServerPlayer player) {
        Long until = STEALTH_UNTIL.get(player.m_20148_());
        return until != null && player.m_284548_().m_46467_() <= until;
    }

    private static void applyCooldown(ServerPlayer player) {
        // At now 1000 this sets the cooldown to end at 1300.
        COOLDOWNS.put(player.m_20148_(), player.m_284548_().m_46467_() + COOLDOWN_TICKS);
        sync(player);
    }

    private static void broadcastStealth(ServerPlayer owner, boolean active) {
        if (owner == null) {
            return;
        }
        if (owner.m_20194_() == null) {
            return;
        }
        // One packet is built once and sent to every player in the m_11314_ list, the owner
        // included.
        SyncSubstituteStealthS2C packet = new SyncSubstituteStealthS2C(owner.m_20148_(), active);
        for (ServerPlayer other : owner.m_20194_().m_6846_().m_11314_()) {
            OriginalsNetwork.CHANNEL.sendTo(packet, other.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
    }

    private static void clearAggro(ServerPlayer player) {
        // The box is the player's bounds grown by 24 horizontally and 8 vertically; only living
        // mobs whose current target is this player are reset.
        AABB box = player.m_20191_().m_82377_(AGGRO_CLEAR_RADIUS, 8.0D, AGGRO_CLEAR_RADIUS);
        for (Mob mob : player.m_284548_().m_6443_(Mob.class, box, entity -> entity.m_6084_()
                && entity.m_5448_() == player)) {
            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
        }
    }

    private static void clearStealth(ServerPlayer player) {
        if (player == null) {
            return;
        }
        UUID id = player.m_20148_();
        // The result of remove shows whether stealth was active; the flag and effect are cleared
        // either way, but the broadcast goes out only once, however often this is called.
        boolean wasActive = STEALTH_UNTIL.remove(id) != null;
        player.m_6842_(false);
        player.m_21195_(MobEffects.f_19609_);
        if (wasActive) {
            broadcastStealth(player, false);
        }
    }

    private static void spawnLogSubstitute(ServerPlayer player, Vec3 origin) {
        ServerLevel level = player.m_284548_();
        // The substitute is placed one block above the point where the player was hit.
        BlockPos basePos = BlockPos.m_274561_(origin.f_82479_, origin.f_82480_ + 1.0D, origin.f_82481_);
        BlockState previous = level.m_8055_(basePos);
        FallingBlockEntity log = FallingBlockEntity.m_201971_(level, basePos,
                Blocks.f_49999_.m_49966_());
        // The block state read before the falling entity was created is written back at the same
        // position with flag 3.
        level.m_7731_(basePos, previous, 3);
        log.f_31943_ = false;
        log.f_31947_ = true;
    }

    // Steps upward from startPos until the player's box would collide, up to SUSPEND_HEIGHT.
    private static Vec3 findSuspensionPosition(ServerPlayer player, Vec3 startPos) {
        Vec3 last = startPos;
        double step = 0.25D;
        // Steps of 0.25 give 28 candidates up to 7.0; the small epsilon keeps the last step from
        // being lost to floating point drift, and the clamp keeps it at exactly 7.0.
        for (double dy = step; dy <= SUSPEND_HEIGHT + 1.0E-6D; dy += step) {
            double clampedDy = Math.min(dy, SUSPEND_HEIGHT);
            Vec3 candidate = new Vec3(startPos.f_82479_, startPos.f_82480_ + clampedDy, startPos.f_82481_);
            // The player's current box is shifted by the candidate minus the current position; at
            // the first candidate where m_45756_ returns false, the previous one is returned, so a
            // failure at the first 0.25 step returns startPos itself.
            if (!player.m_284548_().m_45756_(player, player.m_20191_()
                    .m_82386_(candidate.f_82479_ - player.m_20185_(), candidate.f_82480_ - player.m_20186_(),
                            candidate.f_82481_ - player.m_20189_()))) {
                return last;
            }
            last = candidate;
        }
        return last;
    }

    private static void handleSuccess(ServerPlayer player) {
        UUID id = player.m_20148_();
        // An attack event and a hurt event from one hit can both reach this method; removing the
        // primed entry below makes the second call stop here.
        if (!PRIMED_STATES.containsKey(id)) {
            return;
        }
        // Captured before the teleport so the substitute spawns where the player was hit.
        Vec3 attackedPos = player.m_20182_();
        PRIMED_STATES.remove(id);
        // The cooldown starts at success, so the 100-tick stealth runs inside the 300-tick
        // cooldown.
        applyCooldown(player);
        STEALTH_UNTIL.put(id, player.m_284548_().m_46467_() + STEALTH_TICKS);
        player.m_6842_(true);
        // Lasts the full stealth time; the tick handler also renews it in 20-tick pieces while
        // stealth lasts.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, (int) STEALTH_TICKS, 0, false, false));
        broadcastStealth(player, true);
        clearAggro(player);
        Vec3 suspendedPos = findSuspensionPosition(player, attackedPos);
        player.m_6021_(suspendedPos.f_82479_, suspendedPos.f_82480_, suspendedPos.f_82481_);
        player.m_20256_(Vec3.f_82478_);
        player.f_19812_ = true;
        player.f_19864_ = true;
        player.m_183634_();
        spawnLogSubstitute(player, attackedPos);
        sync(player);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onIncomingAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Outside the window, an attack on a stealthed player only drops the mobs' aggro again;
        // the attack itself goes through.
        if (!isPrimed(player)) {
            if (isStealthed(player)) {
                clearAggro(player);
            }
            return;
        }
        // Cancelled first so the hit does no harm, then the escape runs.
        event.setCanceled(true);
        handleSuccess(player);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onIncomingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!isPrimed(player)) {
            return;
        }
        // Covers damage that reaches the hurt stage while still primed, zeroing the amount as well
        // as cancelling.
        event.setAmount(0.0F);
        event.setCanceled(true);
        handleSuccess(player);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onKnockback(LivingKnockBackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Knockback is cancelled while primed, even when no attack or hurt was handled first.
        if (isPrimed(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // A primed player cannot strike; striking while stealthed ends the stealth.
        if (isPrimed(player)) {
            event.setCanceled(true);
            return;
        }
        if (isStealthed(player)) {
            breakStealthOnAction(player);
        }
    }

    @SubscribeEvent
    public static void onTargetChange(LivingChangeTargetEvent event) {
        if (!(event.getNewTarget() instanceof ServerPlayer player)) {
            return;
        }
        // Mobs cannot pick a stealthed player as a new target.
        if (isStealthed(player)) {
            event.setNewTarget(null);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, at the END phase, and returns at once when all three maps are empty.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (COOLDOWNS.isEmpty() && PRIMED_STATES.isEmpty() && STEALTH_UNTIL.isEmpty()) {
            return;
        }
        MinecraftServer server = event.getServer();
        // Each loop works on a copy of the keys because it removes entries while iterating.
        for (UUID id : new java.util.HashSet<>(COOLDOWNS.keySet())) {
            ServerPlayer player = server.m_6846_().m_11259_(id);
            // Entries of players no longer online are dropped; for online players the cooldown
            // ends once its expiry is at or before now, e.g. 1300 ends at 1300.
            if (player == null || COOLDOWNS.getOrDefault(id, 0L) <= (player == null ? Long.MAX_VALUE
                    : player.m_284548_().m_46467_())) {
                COOLDOWNS.remove(id);
                if (player != null) {
                    sync(player);
                }
            }
        }
        for (UUID id : new java.util.HashSet<>(PRIMED_STATES.keySet())) {
            ServerPlayer player = server.m_6846_().m_11259_(id);
            if (player == null) {
                PRIMED_STATES.remove(id);
                continue;
            }
            PrimedState state = PRIMED_STATES.get(id);
            // An entry is kept while until is at least now; at 1021 a window ending at 1020 has
            // lapsed unused, and the cooldown is still applied.
            if (state == null || state.until >= player.m_284548_().m_46467_()) {
                continue;
            }
            PRIMED_STATES.remove(id);
            applyCooldown(player);
            sync(player);
        }
        for (UUID id : new java.util.HashSet<>(STEALTH_UNTIL.keySet())) {
            ServerPlayer player = server.m_6846_().m_11259_(id);
            if (player == null) {
                STEALTH_UNTIL.remove(id);
                continue;
            }
            long now = player.m_284548_().m_46467_();
            long until = STEALTH_UNTIL.getOrDefault(id, 0L);
            // Stealth ends once its expiry is at or before now; until then the flag and a 20-tick
            // effect are renewed and aggro is cleared each tick, so mobs that target the player
            // again lose the target.
            if (until <= now) {
                clearStealth(player);
                sync(player);
                continue;
            }
            player.m_6842_(true);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 20, 0, false, false));
            clearAggro(player);
        }
    }

    /**
     * Holds only the absolute end of the primed window.
     */
    private static final class PrimedState {
        private final long until;

        private PrimedState(long until) {
            this.until = until;
        }
    }
}
