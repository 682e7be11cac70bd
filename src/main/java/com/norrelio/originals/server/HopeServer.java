/*
 * Tracks one per-player ability entirely in the player's persisted NBT sub-tag: a one-time unlock,
 * then either a normal-mode toggle that swallows corruption gain or a cursed-mode burst of bonus
 * armor. Public entry points (tryUnlock, tryUse, preventCorruptionGain, the cursed-mode hooks)
 * change that state, while the tick and hurt handlers expire timers, break the armor and enforce
 * the immobilization that follows. All timers are absolute game-time ticks compared against "now",
 * and every change that the client should see ends with syncState, which sends remaining-tick
 * counts to that player only.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncHopeStateS2C;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

/**
 * Static-only holder, subscribed to the Forge event bus so that onPlayerTick and onLivingHurt run
 * without any registration elsewhere.
 */
@Mod.EventBusSubscriber
public final class HopeServer {
    /**
     * Every key lives inside the PERSISTED_NBT_TAG sub-compound of the player's persistent data,
     * never at its top level.
     */
    private static final String NBT_UNLOCK = "CE_Orig_HopeUnlocked";
    private static final String NBT_ON = "CE_Orig_HopeOn";
    /**
     * This and the other *End keys hold absolute game ticks; the setters clamp negatives to 0, so
     * 0 acts as "unset" and always reads as already expired.
     */
    private static final String NBT_CAN_TOGGLE_OFF_AT = "CE_Orig_HopeCanToggleOffAt";
    private static final String NBT_COOLDOWN_END = "CE_Orig_HopeCooldownEnd";
    private static final String NBT_ARMOR_BONUS = "CE_Orig_HopeArmorBonus";
    private static final String NBT_ARMOR_END = "CE_Orig_HopeArmorEnd";
    private static final String NBT_IMMOBILIZED_END = "CE_Orig_HopeImmobilizedEnd";
    private static final String NBT_LOCKED_YAW = "CE_Orig_HopeLockedYaw";
    private static final String NBT_LOCKED_PITCH = "CE_Orig_HopeLockedPitch";
    /**
     * Joined into the key "CCX_SLOT_ORIG_HOPE", which isEquipped reads.
     */
    private static final String EXTRA_ID = "ORIG_HOPE";

    /**
     * Charged once, only when every unlock condition in tryUnlock passes.
     */
    private static final int UNLOCK_COST_LEVELS = 40;
    /**
     * After a normal-mode turn-on, presses that would switch it off are ignored for 100 ticks.
     */
    private static final long MIN_NORMAL_DURATION_TICKS = 100L;
    /**
     * Applied only when a hit forces normal mode off; turning it off by hand sets no cooldown.
     */
    private static final long FORCED_OFF_COOLDOWN_TICKS = 240L;
    /**
     * Divisor for the blocked corruption amount, so a blocked gain of 6 passes 3.0 to m_5634_.
     */
    private static final int NORMAL_HEAL_RATIO = 2;

    /**
     * Cursed burst numbers: +8 armor for 400 ticks, with a 700-tick cooldown counted from
     * activation, so after a natural expiry the player waits another 300 ticks. Each hit removes 2
     * points, so the fourth hit reaches 0 and shatters, dealing 4 damage and freezing the player
     * for 100 ticks.
     */
    private static final int CURSED_ARMOR_BONUS = 8;
    private static final long CURSED_ARMOR_DURATION_TICKS = 400L;
    private static final long CURSED_COOLDOWN_TICKS = 700L;
    private static final int ARMOR_LOSS_PER_HIT = 2;
    private static final float SHATTER_DAMAGE = 4.0F;
    private static final long SHATTER_IMMOBILIZE_TICKS = 100L;

    /**
     * A fixed UUID lets applyArmorModifier remove the previous bonus before adding a new one,
     * which keeps at most one such modifier on the player.
     */
    private static final UUID ARMOR_MODIFIER_UUID =
            UUID.fromString("7d42d946-fbd2-4cb8-8c70-6e7d818c8d0d");
    private static final String ARMOR_MODIFIER_NAME = "orig.hope.armor";

    private HopeServer() {
    }

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        return persisted.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer player) {
        if (player == null
                || isUnlocked(player)
                || player.f_36078_ < UNLOCK_COST_LEVELS
                || !allOtherCursedSkillsUnlocked(player)) {
            return;
        }

        // Charged only after every check has passed, so a failed attempt costs nothing.
        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag persisted = player.getPersistentData().m_128469_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        persisted.m_128379_(NBT_UNLOCK, true);
        // Each setter in this class writes the sub-tag back under PERSISTED_NBT_TAG after changing
        // it; the getters only read.
        player.getPersistentData().m_128365_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG, persisted);
        syncState(player);
    }

    /**
     * Every one of the seven other skills must be unlocked first; if any one is missing, tryUnlock
     * does nothing.
     */
    public static boolean allOtherCursedSkillsUnlocked(ServerPlayer player) {
        return FuryServer.isUnlocked(player)
                && PainServer.isUnlocked(player)
                && ReliefServer.isUnlocked(player)
                && PanicServer.isUnlocked(player)
                && TrespassServer.isUnlocked(player)
                && FearServer.isUnlocked(player)
                && DisturbanceServer.isUnlocked(player);
    }

    public static boolean isActive(ServerPlayer player) {
        if (player == null) {
            return false;
        }

        CompoundTag persisted = player.getPersistentData().m_128469_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        return persisted.m_128471_(NBT_ON);
    }

    /**
     * Corruption is blocked only while the toggle is on and the player is not in cursed mode;
     * cursed mode never blocks it.
     */
    public static boolean blocksCorruptionGain(ServerPlayer player) {
        return player != null && isActive(player) && !CursedServer.isCursedMode(player);
    }

    /**
     * Skill use is blocked only during the immobilization after a shatter, whatever the toggle or
     * armor state.
     */
    public static boolean blocksSkillUse(ServerPlayer player) {
        return isImmobilized(player);
    }

    public static boolean isImmobilized(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        // The comparison is strict, so on the tick equal to the stored end the player is already
        // free.
        return getImmobilizedEnd(player) > player.m_284548_().m_46467_();
    }

    public static boolean isArmorActive(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        long now = player.m_284548_().m_46467_();
        // Both parts are needed: a zero bonus or an end at or before now each counts as inactive.
        return getArmorBonus(player) > 0 && getArmorEnd(player) > now;
    }

    /**
     * The packet carries remaining ticks instead of absolute ticks, so it needs no shared clock;
     * an end of 0 or in the past is sent as 0.
     */
    public static void syncState(ServerPlayer player) {
        if (player == null) {
            return;
        }

        long now = player.m_284548_().m_46467_();
        OriginalsNetwork.CHANNEL.sendTo(new SyncHopeStateS2C(
                        isActive(player),
                        remainingTicks(getCooldownEnd(player), now),
                        getArmorBonus(player),
                        remainingTicks(getArmorEnd(player), now),
                        remainingTicks(getImmobilizedEnd(player), now)),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT);
    }

    public static void tryUse(ServerPlayer player) {
        // Any failed gate returns silently, without sound or sync.
        if (player == null || !CursedServer.isCursedClass(player)
                || !isUnlocked(player) || !isEquipped(player)) {
            return;
        }
        if (isImmobilized(player)) {
            return;
        }

        long now = player.m_284548_().m_46467_();
        if (!CursedServer.isCursedMode(player)) {
            // Normal mode: toggle, with a minimum on-time before it can be switched off
            if (!isActive(player)) {
                // Cooldown is checked only when turning on; turning off is limited by the minimum
                // on-time instead.
                if (getCooldownEnd(player) > now) {
                    return;
                }

                setActive(player, true);
                // Turned on at tick 1000, it can be switched off from tick 1100 onward.
                setCanToggleOffAt(player, now + MIN_NORMAL_DURATION_TICKS);
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11739_, SoundSource.PLAYERS, 0.8F, 1.35F);
                syncState(player);
                return;
            }

            if (now < getCanToggleOffAt(player)) {
                return;
            }

            // A manual switch-off starts no cooldown, so the player can turn it back on at once.
            setActive(player, false);
            setCanToggleOffAt(player, 0L);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11738_, SoundSource.PLAYERS, 0.75F, 1.1F);
            syncState(player);
            return;
        }

        // Cursed mode: grants a temporary armor bonus instead
        if (isActive(player)) {
            // A toggle still on from normal mode is dropped without cooldown before the cursed
            // burst is judged, even if the burst then fails its checks.
            setActive(player, false);
            setCanToggleOffAt(player, 0L);
        }

        // A burst cannot be refreshed while armor is up or cooldown runs.
        if (getCooldownEnd(player) > now || isArmorActive(player)) {
            return;
        }

        // Used at tick 2000: armor lasts until 2400, and the next burst is possible at 2700.
        setCooldownEnd(player, now + CURSED_COOLDOWN_TICKS);
        setArmorBonus(player, CURSED_ARMOR_BONUS);
        setArmorEnd(player, now + CURSED_ARMOR_DURATION_TICKS);
        // The stored bonus drives expiry, hit loss and sync; the attribute modifier is what makes
        // the armor count in play.
        applyArmorModifier(player, CURSED_ARMOR_BONUS);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11736_, SoundSource.PLAYERS, 0.9F, 1.3F);
        syncState(player);
    }

    /**
     * Returns true to tell the caller that the gain was swallowed and that half of it was passed
     * to m_5634_ (5 becomes 2.5). A zero or negative amount is left to the caller.
     */
    public static boolean preventCorruptionGain(ServerPlayer player, int amount) {
        if (blocksCorruptionGain(player) && amount > 0) {
            player.m_5634_(amount / (float) NORMAL_HEAL_RATIO);
            return true;
        }
        return false;
    }

    /**
     * Clears every timer and the look lock and removes the armor modifier; the tick handler calls
     * this when the skill is unequipped while anything is still live.
     */
    public static void reset(ServerPlayer player) {
        if (player == null) {
            return;
        }

        setActive(player, false);
        setCanToggleOffAt(player, 0L);
        setCooldownEnd(player, 0L);
        setArmorBonus(player, 0);
        setArmorEnd(player, 0L);
        setImmobilizedEnd(player, 0L);
        clearLockedLook(player);
        applyArmorModifier(player, 0);
        syncState(player);
    }

    /**
     * Entering cursed mode drops the normal toggle without a cooldown; armor and existing
     * cooldowns are left as they are.
     */
    public static void onCursedModeStarted(ServerPlayer player) {
        if (player == null) {
            return;
        }

        if (isActive(player)) {
            setActive(player, false);
            setCanToggleOffAt(player, 0L);
        }

        syncState(player);
    }

    /**
     * Leaving cursed mode strips the armor and releases any freeze; the cooldown end is kept, so a
     * burst used just before still has to run out.
     */
    public static void onCursedModeEnded(ServerPlayer player) {
        if (player == null) {
            return;
        }

        setArmorBonus(player, 0);
        setArmorEnd(player, 0L);
        applyArmorModifier(player, 0);
        setImmobilizedEnd(player, 0L);
        clearLockedLook(player);
        syncState(player);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per player tick, in the END phase only, and only for server-side players of
        // the cursed class.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)
                || !CursedServer.isCursedClass(player)) {
            return;
        }

        long now = player.m_284548_().m_46467_();
        boolean changed = false;

        // Unequipping resets only when some effect is live; otherwise nothing is cleared and a
        // pending cooldown stays stored.
        if (!isEquipped(player) && (isActive(player) || isArmorActive(player) || isImmobilized(player))) {
            reset(player);
            return;
        }

        // Also catches a positive bonus whose end is 0, for example after a shatter cleared the
        // end.
        if (getArmorEnd(player) <= now && getArmorBonus(player) > 0) {
            setArmorBonus(player, 0);
            setArmorEnd(player, 0L);
            applyArmorModifier(player, 0);
            changed = true;
        }

        // Reapplied each tick for the whole freeze: motion zeroed, the f_19864_ and f_19789_
        // fields set, and the stored yaw (through three setters) and pitch written back, so the
        // view snaps back to the angle saved at shatter time.
        if (isImmobilized(player)) {
            // Freeze movement and keep the view locked to the stored direction
            player.m_20256_(Vec3.f_82478_);
            player.f_19864_ = true;
            player.f_19789_ = 0.0F;

            float lockedYaw = getLockedYaw(player);
            float lockedPitch = getLockedPitch(player);
            player.m_146922_(lockedYaw);
            player.m_5616_(lockedYaw);
            player.m_5618_(lockedYaw);
            player.m_146926_(lockedPitch);
        } else if (getImmobilizedEnd(player) != 0L) {
            setImmobilizedEnd(player, 0L);
            clearLockedLook(player);
            changed = true;
        }

        // Syncs only when something changed, so idle ticks send no packet.
        if (changed) {
            syncState(player);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !CursedServer.isCursedClass(player)
                || !isUnlocked(player)
                || !isEquipped(player)) {
            return;
        }

        // Damage with no entity behind it, or caused by the player themself, never affects this
        // skill.
        Entity attacker = getAttackingEntity(event);
        if(attacker == null || attacker == player){
            return;
        }
        long now = player.m_284548_().m_46467_();
        // A hit while normal mode is blocking forces it off, and Math.max keeps a longer cooldown
        // already pending: with now 1000 and a stored end of 1500, the end stays 1500 instead of
        // dropping to 1240.
        if (blocksCorruptionGain(player)) {
            setActive(player, false);
            setCanToggleOffAt(player, 0L);
            setCooldownEnd(player, Math.max(getCooldownEnd(player),
                    now + FORCED_OFF_COOLDOWN_TICKS));

            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11738_, SoundSource.PLAYERS, 0.85F, 0.7F);
            syncState(player);
            return;
        }

        // Armor loss applies only in cursed mode with the armor still live.
        if (!CursedServer.isCursedMode(player) || !isArmorActive(player)) {
            return;
        }

        // Clamped at 0, so the bonus steps 8, 6, 4, 2, 0 over four hits.
        int nextArmor = Math.max(0, getArmorBonus(player) - ARMOR_LOSS_PER_HIT);
        setArmorBonus(player, nextArmor);
        applyArmorModifier(player, nextArmor);

        // The armor end is cleared before the shatter, so later hits, including any hurt event
        // raised by the shatter damage itself, see the armor as inactive and cannot shatter again.
        if (nextArmor <= 0 && getArmorEnd(player) > now) {
            setArmorEnd(player, 0L);
            triggerShatter(player, now);
        }

        syncState(player);
    }

    private static void triggerShatter(ServerPlayer player, long now) {
        setImmobilizedEnd(player, now + SHATTER_IMMOBILIZE_TICKS);
        // The current yaw and pitch are saved so the tick handler can hold the view on them for
        // the whole freeze.
        setLockedLook(player, player.m_146908_(), player.m_146909_());

        player.m_6469_(player.m_269291_().m_269425_(), SHATTER_DAMAGE);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11983_, SoundSource.PLAYERS, 0.9F, 0.7F);
    }

    private static Entity getAttackingEntity(LivingHurtEvent event) {
        // Uses the result of m_7639_ when present and falls back to m_7640_, so damage that only
        // carries the second entity still counts as an attack.
        Entity attacker = event.getSource().m_7639_();
        if (attacker != null) {
            return attacker;
        }
        return event.getSource().m_7640_();
    }

    /**
     * Always removes by UUID first; an amount of 0 or less then leaves no modifier at all, and a
     * player without this attribute is left unchanged.
     */
    private static void applyArmorModifier(ServerPlayer player, int amount) {
        AttributeInstance instance = player.m_21051_(Attributes.f_22284_);
        if (instance == null) {
            return;
        }

        instance.m_22120_(ARMOR_MODIFIER_UUID);
        if (amount > 0) {
            instance.m_22118_(new AttributeModifier(
                    ARMOR_MODIFIER_UUID,
                    ARMOR_MODIFIER_NAME,
                    amount,
                    AttributeModifier.Operation.ADDITION));
        }
    }

    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        int slotIndex = persisted.m_128451_("CCX_SLOT_" + EXTRA_ID);
        // Only slot values 1 to 3 count as equipped; 0 or anything else means the skill is not
        // equipped.
        return slotIndex >= 1 && slotIndex <= 3;
    }

    /**
     * Clamps both ends: end 1240 at now 1000 gives 240, an end in the past gives 0, and a gap
     * beyond int range gives Integer.MAX_VALUE.
     */
    private static int remainingTicks(long endTick, long now) {
        long remaining = Math.max(0L, endTick - now);
        return (int) Math.min(Integer.MAX_VALUE, remaining);
    }

    private static long getCanToggleOffAt(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        return persisted.m_128454_(NBT_CAN_TOGGLE_OFF_AT);
    }

    private static void setCanToggleOffAt(ServerPlayer player, long gameTime) {
        CompoundTag persisted = player.getPersistentData().m_128469_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        persisted.m_128356_(NBT_CAN_TOGGLE_OFF_AT, Math.max(0L, gameTime));
        player.getPersistentData().m_128365_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG, persisted);
    }

    private static long getCooldownEnd(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        return persisted.m_128454_(NBT_COOLDOWN_END);
    }

    private static void setCooldownEnd(ServerPlayer player, long gameTime) {
        CompoundTag persisted = player.getPersistentData().m_128469_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        persisted.m_128356_(NBT_COOLDOWN_END, Math.max(0L, gameTime));
        player.getPersistentData().m_128365_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG, persisted);
    }

    private static int getArmorBonus(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        // A negative stored value reads as 0, so callers never see negative armor.
        return Math.max(0, persisted.m_128451_(NBT_ARMOR_BONUS));
    }

    private static void setArmorBonus(ServerPlayer player, int amount) {
        CompoundTag persisted = player.getPersistentData().m_128469_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        persisted.m_128405_(NBT_ARMOR_BONUS, Math.max(0, amount));
        player.getPersistentData().m_128365_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG, persisted);
    }

    private static long getArmorEnd(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        return persisted.m_128454_(NBT_ARMOR_END);
    }

    private static void setArmorEnd(ServerPlayer player, long gameTime) {
        CompoundTag persisted = player.getPersistentData().m_128469_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        persisted.m_128356_(NBT_ARMOR_END, Math.max(0L, gameTime));
        player.getPersistentData().m_128365_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG, persisted);
    }

    private static long getImmobilizedEnd(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        return persisted.m_128454_(NBT_IMMOBILIZED_END);
    }

    private static void setImmobilizedEnd(ServerPlayer player, long gameTime) {
        CompoundTag persisted = player.getPersistentData().m_128469_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        persisted.m_128356_(NBT_IMMOBILIZED_END, Math.max(0L, gameTime));
        player.getPersistentData().m_128365_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG, persisted);
    }

    private static float getLockedYaw(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        return persisted.m_128457_(NBT_LOCKED_YAW);
    }

    private static float getLockedPitch(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        return persisted.m_128457_(NBT_LOCKED_PITCH);
    }

    private static void setLockedLook(ServerPlayer player, float yaw, float pitch) {
        CompoundTag persisted = player.getPersistentData().m_128469_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        persisted.m_128350_(NBT_LOCKED_YAW, yaw);
        persisted.m_128350_(NBT_LOCKED_PITCH, pitch);
        player.getPersistentData().m_128365_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG, persisted);
    }

    /**
     * Zeroed angles mark the lock as cleared; they are read only while a freeze is running, so the
     * zeros are never applied.
     */
    private static void clearLockedLook(ServerPlayer player) {
        setLockedLook(player, 0.0F, 0.0F);
    }

    /**
     * Does not sync; every caller sends syncState itself once its other changes are done.
     */
    private static void setActive(ServerPlayer player, boolean active) {
        CompoundTag persisted = player.getPersistentData().m_128469_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        persisted.m_128379_(NBT_ON, active);
        player.getPersistentData().m_128365_(
                net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG, persisted);
    }
}
