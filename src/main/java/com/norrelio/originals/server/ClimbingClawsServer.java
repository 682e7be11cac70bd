/*
 * Tracks a crouch-to-stealth ability on the server. While the player passes the isEnabled checks,
 * the tick handler counts consecutive crouch ticks and enters stealth at 60. Stealth holds while
 * crouch stays down and ends on release, damage, an attack or a leap, and each ending starts a
 * 400-tick cooldown. Cooldown, charge and stealth state live in static in-memory collections keyed
 * by player UUID, while only the unlock flag sits in persistent player NBT. Changes are pushed to
 * the owner through syncState, stealth on/off is broadcast to every player on the server, and mobs
 * other than piglins and hoglins drop a stealthed player as target.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncClimbingClawsStateS2C;
import com.norrelio.originals.network.SyncClimbingClawsStealthS2C;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber
public final class ClimbingClawsServer {
    private static final String NBT_UNLOCK = "CE_Orig_ClimbingClawsUnlocked";
    private static final String EXTRA_ID = "ORIG_CLIMBING_CLAWS";
    private static final int UNLOCK_COST_LEVELS = 20;
    private static final long CROUCH_TICKS_REQUIRED = 60L; // 3.0s × 20tps
    private static final long COOLDOWN_TICKS        = 400L; // 20s × 20tps
    private static final double AGGRO_CLEAR_RADIUS = 24.0;
    private static final double LEAP_VERTICAL = 1.30;
    private static final double LEAP_HORIZONTAL = 0.40;

    /**
     * Holds the absolute level time at which each player's cooldown ends, not a remaining count;
     * isCoolingDown and syncState compare it with the current time.
     */
    private static final Map<UUID, Long>    COOLDOWN_UNTIL = new HashMap<>();
    /**
     * Counts consecutive qualifying crouch ticks; entries are removed rather than zeroed, so a
     * present entry means a charge is in progress, which onHurt relies on.
     */
    private static final Map<UUID, Long>    CROUCH_TICKS   = new HashMap<>();
    /**
     * Membership in this set is the only stealth flag; isStealthed reads it and endStealth uses
     * the result of removal to act once.
     */
    private static final Set<UUID>          STEALTHED_PLAYERS = new HashSet<>();
    private static final Map<UUID, Boolean> LAST_SHIFT_DOWN = new HashMap<>();

    private ClimbingClawsServer() {}

    public static boolean isUnlocked(ServerPlayer sp) {
        CompoundTag pd = sp.getPersistentData();
        // The unlock flag lives in the PlayerPersisted compound inside the player's persistent
        // data.
        CompoundTag persisted = pd.m_128469_("PlayerPersisted");
        return persisted.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer sp) {
        if (sp == null || isUnlocked(sp)) return;
        // Unlocking needs at least 20 levels; below that the call returns without any change or
        // message.
        if (sp.f_36078_ < UNLOCK_COST_LEVELS) return;
        sp.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag pd = sp.getPersistentData();
        CompoundTag persisted = pd.m_128469_("PlayerPersisted");
        persisted.m_128379_(NBT_UNLOCK, true);
        pd.m_128365_("PlayerPersisted", persisted);
    }

    public static void syncState(ServerPlayer sp) {
        if (sp == null) return;
        long now = sp.m_284548_().m_46467_();
        // Remaining cooldown is end time minus now, clamped at 0; e.g. end 1400 at now 1100 gives
        // 300, and a player with no entry gets 0.
        int cooldown = (int) Math.max(0L, COOLDOWN_UNTIL.getOrDefault(sp.m_20148_(), 0L) - now);
        // Crouch progress is reported as 0 while stealthed, since beginStealth drops the charge.
        int crouchTicks = isStealthed(sp)
            ? 0
            : (int) Math.max(0L, CROUCH_TICKS.getOrDefault(sp.m_20148_(), 0L));
        OriginalsNetwork.CHANNEL.sendTo(
            new SyncClimbingClawsStateS2C(cooldown, crouchTicks, isStealthed(sp)),
            sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    public static void breakStealthOnSkillUse(ServerPlayer sp) {
        if (sp == null || !isStealthed(sp)) return;
        endStealth(sp);
    }

    public static void triggerLeap(ServerPlayer sp) {
        if (sp == null || !isEnabled(sp)) return;
        // Leaping needs active stealth with crouch held, checked before endStealth clears stealth
        // and starts the cooldown.
        if (!isStealthed(sp) || !sp.m_6144_()) return;

        endStealth(sp);

        Vec3 look = sp.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0, look.f_82481_);
        // Looking straight up or down leaves an almost zero horizontal vector that cannot be
        // normalized, so no horizontal push is used; otherwise it is scaled to length 0.40, e.g.
        // look (0.6, -0.5, 0.8) gives (0.24, 0, 0.32).
        if (horizontal.m_82556_() > 1.0E-6) {
            horizontal = horizontal.m_82541_().m_82490_(LEAP_HORIZONTAL);
        } else {
            horizontal = Vec3.f_82478_;
        }
        // Velocity is replaced rather than added to, so the vertical part is always 1.30 whatever
        // the prior motion.
        sp.m_20334_(horizontal.f_82479_, LEAP_VERTICAL, horizontal.f_82481_);
        sp.f_19812_ = true;
        sp.f_19864_ = true;
        sp.f_19789_ = 0.0F;
        sp.m_183634_();
    }

    public static boolean isStealthed(ServerPlayer sp) {
        return sp != null && STEALTHED_PLAYERS.contains(sp.m_20148_());
    }

    public static void reset(ServerPlayer sp) {
        if (sp == null) return;
        UUID id = sp.m_20148_();
        COOLDOWN_UNTIL.remove(id);
        CROUCH_TICKS.remove(id);
        LAST_SHIFT_DOWN.remove(id);
        // The off broadcast is sent only if stealth was active; unlike endStealth, reset starts no
        // cooldown.
        if (isStealthed(sp)) {
            broadcastStealth(sp, false);
        }
        STEALTHED_PLAYERS.remove(id);
        sp.m_6842_(false);
        sp.m_21195_(MobEffects.f_19609_);
        syncState(sp);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Internal
    // ─────────────────────────────────────────────────────────────────────────

    private static boolean isEquipped(ServerPlayer sp) {
        CompoundTag pd = sp.getPersistentData();
        CompoundTag data = pd.m_128469_("PlayerPersisted");
        int slot = data.m_128451_("CCX_SLOT_" + EXTRA_ID);
        // Only slot values 1 to 3 count as equipped; any other stored value means unequipped.
        return slot >= 1 && slot <= 3;
    }

    private static boolean isEnabled(ServerPlayer sp) {
        return sp != null
            && OriginalsServerEvents.isNinja(sp)
            && isUnlocked(sp)
            && isEquipped(sp);
    }

    private static boolean canEnterStealth(ServerPlayer sp) {
        return sp != null
            && !sp.m_20069_()
            && !sp.m_20077_()
            && !sp.m_150110_().f_35935_
            && !sp.m_20159_();
    }

    private static boolean ignoresShadowLeap(Mob mob) {
        // Piglins and hoglins are exempt both in clearAggro and in onTargetChange, so they keep
        // chasing a stealthed player.
        return mob instanceof AbstractPiglin || mob instanceof Hoglin;
    }

    private static boolean isCoolingDown(ServerPlayer sp) {
        // A missing entry defaults to 0, which is never after the current time, so a player
        // without a cooldown entry is not cooling down.
        return COOLDOWN_UNTIL.getOrDefault(sp.m_20148_(), 0L) > sp.m_284548_().m_46467_();
    }

    private static void broadcastStealth(ServerPlayer owner, boolean active) {
        if (owner == null || owner.m_20194_() == null) return;
        SyncClimbingClawsStealthS2C packet = new SyncClimbingClawsStealthS2C(owner.m_20148_(), active);
        // The packet goes to every listed player, the owner included.
        for (ServerPlayer other : owner.m_20194_().m_6846_().m_11314_()) {
            OriginalsNetwork.CHANNEL.sendTo(packet, other.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
    }

    private static void clearAggro(ServerPlayer sp) {
        // The search box is the player's bounding box grown by 24 blocks horizontally and 8
        // vertically.
        AABB searchBox = sp.m_20191_().m_82377_(AGGRO_CLEAR_RADIUS, 8.0, AGGRO_CLEAR_RADIUS);
        List<Mob> mobs = sp.m_284548_().m_6443_(Mob.class, searchBox,
            mob -> mob.m_6084_() && mob.m_5448_() == sp && !ignoresShadowLeap(mob));
        for (Mob mob : mobs) {
            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
        }
    }

    private static void beginStealth(ServerPlayer sp) {
        UUID id = sp.m_20148_();
        STEALTHED_PLAYERS.add(id);
        CROUCH_TICKS.remove(id);
        sp.m_6842_(true);
        // The effect lasts just 20 ticks; onPlayerTick reapplies it every tick while stealth
        // holds.
        sp.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 20, 0, false, false));
        broadcastStealth(sp, true);
        clearAggro(sp);
        syncState(sp);
    }

    private static void applyCooldown(ServerPlayer sp) {
        COOLDOWN_UNTIL.put(sp.m_20148_(), sp.m_284548_().m_46467_() + COOLDOWN_TICKS);
        syncState(sp);
    }

    private static void endStealth(ServerPlayer sp) {
        UUID id = sp.m_20148_();
        // Removal reports whether the player was stealthed, so repeated calls are no-ops and the
        // cooldown starts once per stealth.
        boolean wasStealthed = STEALTHED_PLAYERS.remove(id);
        if (!wasStealthed) return;
        sp.m_6842_(false);
        sp.m_21195_(MobEffects.f_19609_);
        broadcastStealth(sp, false);
        applyCooldown(sp);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;

        UUID id = sp.m_20148_();
        long now = sp.m_284548_().m_46467_();

        // Losing any enable condition drops the charge, and ending an active stealth here still
        // starts the cooldown.
        if (!isEnabled(sp)) {
            CROUCH_TICKS.remove(id);
            LAST_SHIFT_DOWN.remove(id);
            if (isStealthed(sp)) endStealth(sp);
            return;
        }

        // While stealthed, the hidden state, the effect and aggro clearing are renewed each tick,
        // and releasing crouch ends stealth.
        if (isStealthed(sp)) {
            sp.m_6842_(true);
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 20, 0, false, false));
            clearAggro(sp);
            boolean shift = sp.m_6144_();
            LAST_SHIFT_DOWN.put(id, shift);
            if (!shift) {
                endStealth(sp);
            }
            return;
        }

        LAST_SHIFT_DOWN.put(id, sp.m_6144_());

        // Cooldown or a blocked state resets the charge; when blocked but not cooling down and not
        // crouching, state is synced every tick.
        if (isCoolingDown(sp) || !canEnterStealth(sp)) {
            CROUCH_TICKS.remove(id);
            if (!isCoolingDown(sp) && !sp.m_6144_()) {
                syncState(sp);
            }
            return;
        }

        if (!sp.m_6144_()) {
            // Releasing crouch drops the charge, and a sync is sent only if a charge existed.
            if (CROUCH_TICKS.remove(id) != null) {
                syncState(sp);
            }
            return;
        }

        // Example: the 60th consecutive crouch tick makes ticks 60 and begins stealth, while ticks
        // 1 to 59 each sync progress.
        long ticks = CROUCH_TICKS.getOrDefault(id, 0L) + 1L;
        CROUCH_TICKS.put(id, ticks);

        if (ticks >= CROUCH_TICKS_REQUIRED) {
            beginStealth(sp);
            return;
        }

        syncState(sp);
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp) || !isEnabled(sp)) return;
        UUID id = sp.m_20148_();
        // Damage always cancels the charge; hadCharge makes a sync go out only when something
        // changed, since endStealth syncs through applyCooldown.
        boolean hadCharge = CROUCH_TICKS.remove(id) != null;
        LAST_SHIFT_DOWN.remove(id);
        if (isStealthed(sp)) {
            endStealth(sp);
            return;
        }
        if (hadCharge) {
            syncState(sp);
        }
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        // No isEnabled check here, so any stealthed player who attacks loses stealth.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (isStealthed(sp)) {
            endStealth(sp);
        }
    }

    @SubscribeEvent
    public static void onTargetChange(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (!(event.getNewTarget() instanceof ServerPlayer sp)) return;
        // This blocks new targeting as it happens; clearAggro handles mobs already targeting the
        // player.
        if (isStealthed(sp) && !ignoresShadowLeap(mob)) {
            event.setNewTarget(null);
        }
    }
}
