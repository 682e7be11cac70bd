/*
 * Runs a timed armour ability on the server, keyed by player UUID in one shared map. Activation
 * needs a prior unlock, an equipped slot and some ingenuity. It clears three other abilities and
 * stores a timestamped state. Each server tick then charges ingenuity, refreshes effects and
 * knockback immunity, and draws the suit in particles. The entry is removed on expiry, dimension
 * change, lost prerequisites or running out of ingenuity. Firing is gated by per-weapon cooldowns
 * kept in that state. Each start or end pushes the new active flag to the client through sync.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncMagiMechSuitStateV2S2C;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Vector3f;

@Mod.EventBusSubscriber
public final class MagiMechSuitServer {
    /**
     * Boolean flag kept in the player's "PlayerPersisted" compound; once set, isUnlocked returns
     * true and nothing in this class clears it.
     */
    private static final String NBT_UNLOCK = "CE_Orig_MagiMechSuitUnlocked";
    /**
     * Suffix of the "CCX_SLOT_" key that isEquipped reads from the same persisted compound.
     */
    private static final String EXTRA_ID = "ORIG_MAGIMECH_SUIT";

    public static final int UNLOCK_COST_LEVELS = 30;
    private static final int COST_INGENUITY_PER_SECOND = 1;
    /**
     * The drain runs once per 20 game ticks, so COST_INGENUITY_PER_SECOND is only per second while
     * the server keeps 20 ticks per second.
     */
    private static final long COST_INTERVAL_TICKS = 20L;
    /**
     * 400 ticks, which is twenty seconds at 20 ticks per second.
     */
    private static final long DURATION_TICKS = 20L * 20L;
    private static final long ARCANE_COOLDOWN_TICKS = 20L;
    private static final long SNIPER_COOLDOWN_TICKS = 60L;
    private static final long BLASTER_COOLDOWN_TICKS = 60L;
    /**
     * Slowness and resistance last 12 ticks but are reapplied every tick while the suit is active.
     * They therefore stay on continuously and wear off about 12 ticks after the suit ends.
     */
    private static final int SLOWNESS_TICKS = 12;
    private static final int SLOWNESS_AMPLIFIER = 2;
    private static final int RESISTANCE_TICKS = 12;
    private static final int RESISTANCE_AMPLIFIER = 0;
    /**
     * Fixed UUID so the same modifier can be found and removed on later ticks and on reset.
     */
    private static final UUID KNOCKBACK_IMMUNITY_UUID = UUID.fromString("e436ec0e-c563-490a-ab1a-5863a3360f54");
    private static final String KNOCKBACK_IMMUNITY_NAME = "champions_originals_magi_mech_knockback_immunity";
    private static final DustParticleOptions SUIT_BLUE = new DustParticleOptions(new Vector3f(0.42F, 0.86F, 1.0F), 0.95F);
    private static final DustParticleOptions SUIT_GREEN = new DustParticleOptions(new Vector3f(0.24F, 1.0F, 0.44F), 0.95F);
    /**
     * A player's entry exists here only while the suit is active; isActive, tryFire and the tick
     * loop all treat absence as inactive.
     */
    private static final Map<UUID, SuitState> ACTIVE_SUITS = new HashMap<>();

    private MagiMechSuitServer() {
    }

    /**
     * Returns false for a null player; otherwise reads the unlock flag from the persisted
     * compound.
     */
    public static boolean isUnlocked(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        CompoundTag tag = player.getPersistentData().m_128469_("PlayerPersisted");
        return tag.m_128471_(NBT_UNLOCK);
    }

    public static boolean isActive(ServerPlayer player) {
        return player != null && ACTIVE_SUITS.containsKey(player.m_20148_());
    }

    /**
     * Checks run in order: already unlocked or null returns silently, then missing sniper or
     * blaster unlocks show a message, then too few levels returns silently. Only when all pass are
     * UNLOCK_COST_LEVELS deducted and the flag written. The compound is stored back under
     * "PlayerPersisted" after the flag is set.
     */
    public static void tryUnlock(ServerPlayer player) {
        if (player == null || isUnlocked(player)) {
            return;
        }
        if (!SniperTurretServer.isUnlocked(player) || !MagitechBlasterServer.isUnlocked(player)) {
            player.m_5661_(Component.m_237113_("Requires all Arcane Constructs upgrades unlocked."), true);
            return;
        }
        if (player.f_36078_ < UNLOCK_COST_LEVELS) {
            return;
        }
        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag tag = player.getPersistentData().m_128469_("PlayerPersisted");
        tag.m_128379_(NBT_UNLOCK, true);
        player.getPersistentData().m_128365_("PlayerPersisted", tag);
    }

    /**
     * Returns silently on a null player, a non-artificer, a locked suit, an empty slot or an
     * already active suit. Only the zero-ingenuity case shows a message.
     */
    public static void tryActivate(ServerPlayer player) {
        if (player == null || !ArtificerServer.isArtificer(player) || !isUnlocked(player) || !isEquipped(player) || isActive(player)) {
            return;
        }
        if (ArtificerServer.getIngenuity(player) <= 0) {
            player.m_5661_(Component.m_237113_("Not enough ingenuity."), true);
            return;
        }
        // The other three abilities are reset before the suit state is stored, so they are cleared
        // by the time the suit is active.
        ArcaneTurretServer.reset(player);
        MagitechSupplierServer.reset(player);
        PowerUpServer.reset(player);
        // Example: activating at game time 1000 stores expiry 1400 and a first drain at 1020. The
        // current dimension is also recorded so the tick loop can end the suit on travel.
        long now = player.m_284548_().m_46467_();
        ACTIVE_SUITS.put(player.m_20148_(), new SuitState(player.m_284548_().m_46472_(), now + DURATION_TICKS, now + COST_INTERVAL_TICKS));
        applyKnockbackImmunity(player);
        sync(player);
    }

    /**
     * Does nothing unless the player has an entry in ACTIVE_SUITS. Index 1 is arcane, 2 is sniper
     * and 3 is blaster; any other value is ignored.
     */
    public static void tryFire(ServerPlayer player, int weaponIndex) {
        if (player == null) {
            return;
        }
        SuitState state = ACTIVE_SUITS.get(player.m_20148_());
        if (state == null) {
            return;
        }
        long now = player.m_284548_().m_46467_();
        switch (weaponIndex) {
            case 1 -> {
                // The cooldown fields start at 0, so the first shot of each weapon passes this
                // check.
                if (now < state.nextArcaneAt) {
                    return;
                }
                // The cooldown is set only when the fire call reports success, so a failed shot
                // can be retried on the next request. Example: arcane fired at tick 1000 blocks it
                // until 1020.
                if (ArcaneTurretServer.fireMagiMechArcane(player)) {
                    state.nextArcaneAt = now + ARCANE_COOLDOWN_TICKS;
                }
            }
            case 2 -> {
                if (now < state.nextSniperAt) {
                    return;
                }
                // Sniper and blaster share a 60-tick cooldown length but keep separate timestamps,
                // so firing one does not delay the other.
                if (ArcaneTurretServer.fireMagiMechSniper(player)) {
                    state.nextSniperAt = now + SNIPER_COOLDOWN_TICKS;
                }
            }
            case 3 -> {
                if (now < state.nextBlasterAt) {
                    return;
                }
                if (ArcaneTurretServer.fireMagiMechBlaster(player)) {
                    state.nextBlasterAt = now + BLASTER_COOLDOWN_TICKS;
                }
            }
            default -> {
            }
        }
    }

    public static void reset(ServerPlayer player) {
        reset(player, true);
    }

    /**
     * Removes the entry and the knockback modifier even if the suit was not active. Passing false
     * skips the client packet, leaving the client's shown state unchanged.
     */
    public static void reset(ServerPlayer player, boolean syncClient) {
        if (player == null) {
            return;
        }
        ACTIVE_SUITS.remove(player.m_20148_());
        removeKnockbackImmunity(player);
        if (syncClient) {
            sync(player);
        }
    }

    /**
     * Sends whatever isActive reports at call time, so it must run after the map is changed for
     * the client to see the new state.
     */
    public static void sync(ServerPlayer player) {
        if (player == null) {
            return;
        }
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncMagiMechSuitStateV2S2C(isActive(player)),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Equipped means the stored slot number is 1, 2 or 3; any other value counts as not equipped.
     */
    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_("PlayerPersisted");
        int slot = tag.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Acts only in the END phase so the work runs once per server tick rather than twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (ACTIVE_SUITS.isEmpty()) {
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // An explicit iterator is used so entries can be removed with it.remove() during the loop
        // without a concurrent modification error.
        Iterator<Map.Entry<UUID, SuitState>> it = ACTIVE_SUITS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, SuitState> entry = it.next();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            // A player who is offline keeps no modifier cleanup or packet, because there is no
            // player object to apply them to. The entry is still dropped.
            if (player == null || !ArtificerServer.isArtificer(player) || !isUnlocked(player) || !isEquipped(player)) {
                it.remove();
                if (player != null) {
                    removeKnockbackImmunity(player);
                    sync(player);
                }
                continue;
            }

            SuitState state = entry.getValue();
            ServerLevel level = player.m_284548_();
            long now = level.m_46467_();
            // Compares the stored dimension key with the current one by reference. Any change of
            // level, as well as reaching expiresAt, ends the suit on this tick.
            if (state.dimension != level.m_46472_() || now >= state.expiresAt) {
                it.remove();
                removeKnockbackImmunity(player);
                sync(player);
                continue;
            }

            // Example: with 5 ingenuity after activating at tick 1000, drains at 1020, 1040, 1060,
            // 1080 and 1100 leave 0. The check after the spend then ends the suit at 1100, before
            // the 1400 expiry.
            if (now >= state.nextDrainAt) {
                if (!ArtificerServer.trySpendIngenuity(player, COST_INGENUITY_PER_SECOND) || ArtificerServer.getIngenuity(player) <= 0) {
                    it.remove();
                    removeKnockbackImmunity(player);
                    sync(player);
                    continue;
                }
                // The next drain is scheduled from the current tick, not from the old target, so a
                // late tick does not cause back-to-back charges.
                state.nextDrainAt = now + COST_INTERVAL_TICKS;
            }

            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SLOWNESS_TICKS, SLOWNESS_AMPLIFIER, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, RESISTANCE_TICKS, RESISTANCE_AMPLIFIER, false, false, true));
            // Reapplied every tick so the modifier comes back if something else removes it while
            // the suit is active.
            applyKnockbackImmunity(player);
            renderSuit(level, player, now);
        }
    }

    /**
     * Removing by UUID before adding lets this run every tick without stacking a second copy of
     * the same modifier. The +1.0 addition is applied to the attribute's base value.
     */
    private static void applyKnockbackImmunity(ServerPlayer player) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22278_);
        if (attribute == null) {
            return;
        }
        attribute.m_22120_(KNOCKBACK_IMMUNITY_UUID);
        attribute.m_22118_(new AttributeModifier(
                KNOCKBACK_IMMUNITY_UUID,
                KNOCKBACK_IMMUNITY_NAME,
                1.0D,
                AttributeModifier.Operation.ADDITION));
    }

    /**
     * Safe to call when the modifier is absent; it just removes nothing.
     */
    private static void removeKnockbackImmunity(ServerPlayer player) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22278_);
        if (attribute != null) {
            attribute.m_22120_(KNOCKBACK_IMMUNITY_UUID);
        }
    }

    /**
     * Builds the suit in world space from the player's position and yaw, then emits particle
     * lines, quad outlines and clusters. It runs every tick, so each particle burst only has to
     * last until the next redraw.
     */
    private static void renderSuit(ServerLevel level, ServerPlayer player, long now) {
        Vec3 base = player.m_20182_();
        // Vertical bob of at most 0.03 blocks. The phase advances 0.15 radians per tick, giving a
        // cycle of about 42 ticks.
        double bob = Math.sin(now * 0.15D) * 0.03D;
        Vec3 forward = Vec3.m_82498_(0.0F, player.m_146908_()).m_82541_();
        // Rotates the horizontal forward vector by 90 degrees, (x, z) to (-z, x), giving a
        // sideways axis at the same height. left is its negation.
        Vec3 right = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_).m_82541_();
        Vec3 left = right.m_82490_(-1.0D);
        Vec3 front = forward.m_82490_(0.06D);

        Vec3 chest = base.m_82520_(0.0D, 1.15D + bob, 0.0D);
        Vec3 waist = base.m_82520_(0.0D, 0.78D + bob, 0.0D);
        // A point 0.10 blocks behind the player. Its multiples place parts further back; for
        // example upperBack sits 0.17 behind chest and lowerBack 0.15 behind waist.
        Vec3 backBias = forward.m_82490_(-0.10D);
        Vec3 upperBack = chest.m_82549_(backBias.m_82490_(1.7D));
        Vec3 lowerBack = waist.m_82549_(backBias.m_82490_(1.5D));
        Vec3 chestRight = chest.m_82549_(right.m_82490_(0.22D)).m_82549_(backBias.m_82490_(0.8D));
        Vec3 chestLeft = chest.m_82549_(left.m_82490_(0.22D)).m_82549_(backBias.m_82490_(0.8D));
        Vec3 waistRight = waist.m_82549_(right.m_82490_(0.18D)).m_82549_(backBias.m_82490_(0.7D));
        Vec3 waistLeft = waist.m_82549_(left.m_82490_(0.18D)).m_82549_(backBias.m_82490_(0.7D));
        Vec3 shoulderRight = chest.m_82549_(right.m_82490_(0.34D)).m_82549_(backBias.m_82490_(0.5D));
        Vec3 shoulderLeft = chest.m_82549_(left.m_82490_(0.34D)).m_82549_(backBias.m_82490_(0.5D));
        // Elbows, hands, knees and boots are offset from base at fixed heights instead of from
        // chest or waist. They still add bob, so the whole figure moves together.
        Vec3 elbowRight = base.m_82520_(0.0D, 0.78D + bob, 0.0D).m_82549_(right.m_82490_(0.28D)).m_82549_(backBias.m_82490_(0.4D));
        Vec3 elbowLeft = base.m_82520_(0.0D, 0.78D + bob, 0.0D).m_82549_(left.m_82490_(0.28D)).m_82549_(backBias.m_82490_(0.4D));
        Vec3 handRight = base.m_82520_(0.0D, 0.38D + bob, 0.0D).m_82549_(right.m_82490_(0.24D)).m_82549_(backBias.m_82490_(0.25D));
        Vec3 handLeft = base.m_82520_(0.0D, 0.38D + bob, 0.0D).m_82549_(left.m_82490_(0.24D)).m_82549_(backBias.m_82490_(0.25D));
        Vec3 hipRight = waist.m_82549_(right.m_82490_(0.16D)).m_82549_(backBias.m_82490_(0.35D));
        Vec3 hipLeft = waist.m_82549_(left.m_82490_(0.16D)).m_82549_(backBias.m_82490_(0.35D));
        Vec3 kneeRight = base.m_82520_(0.0D, 0.44D + bob, 0.0D).m_82549_(right.m_82490_(0.14D)).m_82549_(backBias.m_82490_(0.2D));
        Vec3 kneeLeft = base.m_82520_(0.0D, 0.44D + bob, 0.0D).m_82549_(left.m_82490_(0.14D)).m_82549_(backBias.m_82490_(0.2D));
        Vec3 bootRight = base.m_82520_(0.0D, 0.08D + bob, 0.0D).m_82549_(right.m_82490_(0.12D)).m_82549_(backBias.m_82490_(0.1D));
        Vec3 bootLeft = base.m_82520_(0.0D, 0.08D + bob, 0.0D).m_82549_(left.m_82490_(0.12D)).m_82549_(backBias.m_82490_(0.1D));
        // front pushes the torso panels 0.06 blocks ahead of the chest line, so they sit in front
        // of the back-biased frame drawn from chestRight to waistRight.
        Vec3 chestFront = chest.m_82549_(front);
        Vec3 waistFront = waist.m_82549_(front.m_82490_(0.8D));
        Vec3 torsoTopRight = chestFront.m_82549_(right.m_82490_(0.23D));
        Vec3 torsoTopLeft = chestFront.m_82549_(left.m_82490_(0.23D));
        Vec3 torsoMidRight = chest.m_82549_(right.m_82490_(0.17D)).m_82549_(front.m_82490_(0.5D));
        Vec3 torsoMidLeft = chest.m_82549_(left.m_82490_(0.17D)).m_82549_(front.m_82490_(0.5D));
        Vec3 torsoBottomRight = waistFront.m_82549_(right.m_82490_(0.18D));
        Vec3 torsoBottomLeft = waistFront.m_82549_(left.m_82490_(0.18D));
        Vec3 spineTop = upperBack.m_82549_(front.m_82490_(0.2D));
        Vec3 spineBottom = lowerBack.m_82549_(front.m_82490_(0.2D));

        // Torso: two stacked quads, crossed diagonals and a centre line at the front. A spine and
        // two links to the front points are drawn at the back.
        sendPanelOutline(level, torsoTopRight, torsoTopLeft, torsoMidLeft, torsoMidRight, SUIT_BLUE, 4);
        sendPanelOutline(level, torsoMidRight, torsoMidLeft, torsoBottomLeft, torsoBottomRight, SUIT_GREEN, 4);
        sendDenseLine(level, torsoTopRight, torsoBottomLeft, SUIT_BLUE, 5);
        sendDenseLine(level, torsoTopLeft, torsoBottomRight, SUIT_GREEN, 5);
        sendDenseLine(level, chestFront, waistFront, SUIT_BLUE, 6);
        sendPanelOutline(level, chestRight, chestLeft, waistLeft, waistRight, SUIT_GREEN, 4);
        sendDenseLine(level, spineTop, spineBottom, SUIT_BLUE, 7);
        sendDenseLine(level, upperBack, chest, SUIT_GREEN, 4);
        sendDenseLine(level, lowerBack, waist, SUIT_BLUE, 4);

        // Each limb segment is widened into a thin quad. Outer points are pushed further than
        // inner ones, for example 0.08 against 0.05 at the shoulders, so the band is off-centre
        // toward the outside.
        Vec3 shoulderRightOuter = shoulderRight.m_82549_(right.m_82490_(0.08D));
        Vec3 shoulderRightInner = shoulderRight.m_82549_(left.m_82490_(0.05D));
        Vec3 shoulderLeftOuter = shoulderLeft.m_82549_(left.m_82490_(0.08D));
        Vec3 shoulderLeftInner = shoulderLeft.m_82549_(right.m_82490_(0.05D));
        Vec3 elbowRightOuter = elbowRight.m_82549_(right.m_82490_(0.06D));
        Vec3 elbowRightInner = elbowRight.m_82549_(left.m_82490_(0.04D));
        Vec3 elbowLeftOuter = elbowLeft.m_82549_(left.m_82490_(0.06D));
        Vec3 elbowLeftInner = elbowLeft.m_82549_(right.m_82490_(0.04D));
        Vec3 forearmRightOuter = handRight.m_82549_(right.m_82490_(0.05D));
        Vec3 forearmRightInner = handRight.m_82549_(left.m_82490_(0.035D));
        Vec3 forearmLeftOuter = handLeft.m_82549_(left.m_82490_(0.05D));
        Vec3 forearmLeftInner = handLeft.m_82549_(right.m_82490_(0.035D));
        sendPanelOutline(level, shoulderRightOuter, shoulderRightInner, elbowRightInner, elbowRightOuter, SUIT_GREEN, 3);
        sendPanelOutline(level, elbowRightOuter, elbowRightInner, forearmRightInner, forearmRightOuter, SUIT_BLUE, 3);
        sendDenseLine(level, shoulderRightOuter, forearmRightOuter, SUIT_GREEN, 4);
        sendDenseLine(level, shoulderRightInner, forearmRightInner, SUIT_BLUE, 4);
        // Left-side corners are listed inner-first, mirroring the right side, so each outline
        // still visits its four corners in order around the quad.
        sendPanelOutline(level, shoulderLeftInner, shoulderLeftOuter, elbowLeftOuter, elbowLeftInner, SUIT_BLUE, 3);
        sendPanelOutline(level, elbowLeftInner, elbowLeftOuter, forearmLeftOuter, forearmLeftInner, SUIT_GREEN, 3);
        sendDenseLine(level, shoulderLeftOuter, forearmLeftOuter, SUIT_BLUE, 4);
        sendDenseLine(level, shoulderLeftInner, forearmLeftInner, SUIT_GREEN, 4);

        Vec3 thighRightOuter = hipRight.m_82549_(right.m_82490_(0.06D));
        Vec3 thighRightInner = hipRight.m_82549_(left.m_82490_(0.04D));
        Vec3 thighLeftOuter = hipLeft.m_82549_(left.m_82490_(0.06D));
        Vec3 thighLeftInner = hipLeft.m_82549_(right.m_82490_(0.04D));
        Vec3 kneeRightOuter = kneeRight.m_82549_(right.m_82490_(0.05D));
        Vec3 kneeRightInner = kneeRight.m_82549_(left.m_82490_(0.03D));
        Vec3 kneeLeftOuter = kneeLeft.m_82549_(left.m_82490_(0.05D));
        Vec3 kneeLeftInner = kneeLeft.m_82549_(right.m_82490_(0.03D));
        Vec3 shinRightOuter = bootRight.m_82549_(right.m_82490_(0.05D));
        Vec3 shinRightInner = bootRight.m_82549_(left.m_82490_(0.03D));
        Vec3 shinLeftOuter = bootLeft.m_82549_(left.m_82490_(0.05D));
        Vec3 shinLeftInner = bootLeft.m_82549_(right.m_82490_(0.03D));
        sendPanelOutline(level, thighRightOuter, thighRightInner, kneeRightInner, kneeRightOuter, SUIT_BLUE, 3);
        sendPanelOutline(level, kneeRightOuter, kneeRightInner, shinRightInner, shinRightOuter, SUIT_GREEN, 3);
        sendDenseLine(level, thighRightOuter, shinRightOuter, SUIT_BLUE, 4);
        sendPanelOutline(level, thighLeftInner, thighLeftOuter, kneeLeftOuter, kneeLeftInner, SUIT_GREEN, 3);
        sendPanelOutline(level, kneeLeftInner, kneeLeftOuter, shinLeftOuter, shinLeftInner, SUIT_BLUE, 3);
        sendDenseLine(level, thighLeftOuter, shinLeftOuter, SUIT_GREEN, 4);
        // Short horizontal bars 0.14 blocks wide across each boot.
        sendDenseLine(level, bootRight.m_82549_(right.m_82490_(0.07D)), bootRight.m_82549_(left.m_82490_(0.07D)), SUIT_BLUE, 4);
        sendDenseLine(level, bootLeft.m_82549_(left.m_82490_(0.07D)), bootLeft.m_82549_(right.m_82490_(0.07D)), SUIT_GREEN, 4);

        // Joint clusters scatter the given number of particles around a single point; the back
        // clusters use 4 and knees and boots use 2.
        sendDenseCluster(level, chestRight, SUIT_BLUE, 3);
        sendDenseCluster(level, chestLeft, SUIT_GREEN, 3);
        sendDenseCluster(level, upperBack, SUIT_BLUE, 4);
        sendDenseCluster(level, lowerBack, SUIT_GREEN, 4);
        sendDenseCluster(level, shoulderRight, SUIT_GREEN, 3);
        sendDenseCluster(level, shoulderLeft, SUIT_BLUE, 3);
        sendDenseCluster(level, hipRight, SUIT_BLUE, 3);
        sendDenseCluster(level, hipLeft, SUIT_GREEN, 3);
        sendDenseCluster(level, kneeRight, SUIT_GREEN, 2);
        sendDenseCluster(level, kneeLeft, SUIT_BLUE, 2);
        sendDenseCluster(level, bootRight, SUIT_BLUE, 2);
        sendDenseCluster(level, bootLeft, SUIT_GREEN, 2);
    }

    private static void sendPoint(ServerLevel level, Vec3 point, DustParticleOptions particle) {
        // One particle with a 0.015-block spread and zero speed.
        level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.015D, 0.015D, 0.015D, 0.0D);
    }

    /**
     * Emits steps + 1 evenly spaced bursts, including both ends. For example, steps 4 gives
     * progress 0, 0.25, 0.5, 0.75 and 1. That is five spawn calls of 2 particles each.
     */
    private static void sendDenseLine(ServerLevel level, Vec3 start, Vec3 end, DustParticleOptions particle, int steps) {
        for (int i = 0; i <= steps; i++) {
            double progress = (double) i / (double) steps;
            Vec3 point = start.m_165921_(end, progress);
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 2, 0.02D, 0.02D, 0.02D, 0.0D);
        }
    }

    /**
     * Wider 0.03 spread than lines and points, so the count particles form a small blob around the
     * point.
     */
    private static void sendDenseCluster(ServerLevel level, Vec3 point, DustParticleOptions particle, int count) {
        level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, count, 0.03D, 0.03D, 0.03D, 0.0D);
    }

    /**
     * Draws four edges p1-p2-p3-p4 and back to p1. The corners are sent twice because each is the
     * end of one edge and the start of the next.
     */
    private static void sendPanelOutline(ServerLevel level, Vec3 p1, Vec3 p2, Vec3 p3, Vec3 p4, DustParticleOptions particle, int steps) {
        sendDenseLine(level, p1, p2, particle, steps);
        sendDenseLine(level, p2, p3, particle, steps);
        sendDenseLine(level, p3, p4, particle, steps);
        sendDenseLine(level, p4, p1, particle, steps);
    }

    /**
     * Per-activation record. dimension and expiresAt are fixed at creation, while the drain and
     * cooldown times are advanced in place by the tick loop and tryFire.
     */
    private static final class SuitState {
        private final ResourceKey<Level> dimension;
        private final long expiresAt;
        private long nextDrainAt;
        /**
         * Weapon cooldown timestamps are left at their default 0 until a weapon first fires
         * successfully.
         */
        private long nextArcaneAt;
        private long nextSniperAt;
        private long nextBlasterAt;

        private SuitState(ResourceKey<Level> dimension, long expiresAt, long nextDrainAt) {
            this.dimension = dimension;
            this.expiresAt = expiresAt;
            this.nextDrainAt = nextDrainAt;
        }
    }
}
