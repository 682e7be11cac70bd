/*
 * Runs the Disturbance skill for Cursed players and links it to CursedServer. Outside cursed mode,
 * activating with 50 or more corruption spends 50 and hits nearby living entities with damage and
 * horizontal knockback. Inside cursed mode it instead adds corruption, grants a timed effect and
 * raises a per-mode use count, which CursedServer reads as the Chaos amplifier. Unlocking costs
 * levels and is persisted, and while the skill is unlocked and equipped it also doubles passive
 * corruption growth.
 */
package com.norrelio.originals.server;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DisturbanceServer {
    private static final String NBT_UNLOCK = "CE_Orig_DisturbanceUnlocked";
    private static final String NBT_CURSE_USES = "CE_Orig_DisturbanceCurseUses";
    private static final String EXTRA_ID = "ORIG_DISTURBANCE";

    private static final int UNLOCK_COST_LEVELS = 25;
    private static final int REQUIRED_CORRUPTION = 50;
    private static final int CORRUPTION_DELTA = 50;
    private static final int CURSED_MODE_CORRUPTION_GAIN = 20;

    private static final double BLAST_RADIUS = 3.0;
    private static final float DAMAGE_RATIO = 0.35f;
    private static final float DAMAGE_CAP = 15.0f;
    private static final double KNOCKBACK_HORIZONTAL = 2.1;
    private static final double KNOCKBACK_VERTICAL = 0.45;

    private static final int STRENGTH_DURATION_TICKS = 120;
    private static final int STRENGTH_AMPLIFIER = 1;
    private static final int MAX_CHAOS_LEVEL = 4;

    private DisturbanceServer() {
    }

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return persisted.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer player) {
        if (player == null || isUnlocked(player) || player.f_36078_ < UNLOCK_COST_LEVELS) {
            return;
        }
        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128379_(NBT_UNLOCK, true);
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    public static boolean isEquipped(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        int slot = persisted.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    /**
     * CursedServer uses this to halve its growth interval.
     */
    public static boolean boostsCorruptionGrowth(ServerPlayer player) {
        return player != null && isUnlocked(player) && isEquipped(player);
    }

    /**
     * Capped at MAX_CHAOS_LEVEL - 1 = 3, so 0 uses gives amplifier 0 and five uses still gives 3.
     */
    public static int getChaosAmplifier(ServerPlayer player) {
        if (player == null) {
            return 0;
        }
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        int curseUses = Math.max(0, persisted.m_128451_(NBT_CURSE_USES));
        return Math.min(MAX_CHAOS_LEVEL - 1, curseUses);
    }

    public static void resetCursedModeUses(ServerPlayer player) {
        if (player == null) {
            return;
        }
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128405_(NBT_CURSE_USES, 0);
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    public static void reset(ServerPlayer player) {
        resetCursedModeUses(player);
    }

    /**
     * The guards match tryVent's, and the branch depends on the current mode rather than on
     * corruption. In normal mode, CORRUPTION_DELTA is spent through reduceCorruption, which cannot
     * start cursed mode.
     */
    public static void tryActivate(ServerPlayer player) {
        if (player == null || !CursedServer.isCursedClass(player) || !isUnlocked(player) || !isEquipped(player)) {
            return;
        }
        if (TrespassServer.blocksOtherSkillUse(player) || HopeServer.blocksSkillUse(player)) {
            return;
        }

        if (CursedServer.isCursedMode(player)) {
            activateCursedMode(player);
            return;
        }

        // Exactly 50 is enough and leaves corruption at 0.
        if (CursedServer.getCorruption(player) < REQUIRED_CORRUPTION) {
            return;
        }

        CursedServer.reduceCorruption(player, CORRUPTION_DELTA);
        blastNearbyTargets(player);

        player.m_9236_().m_6263_(
                null,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_215771_,
                SoundSource.PLAYERS,
                0.90f,
                1.15f
        );
    }

    /**
     * In cursed mode, addCorruption keeps the mode on and caps corruption at 100. Until the use
     * count hits its cap, each raise makes CursedServer's refreshEffect reapply Chaos at the
     * higher amplifier on the next tick.
     */
    private static void activateCursedMode(ServerPlayer player) {
        CursedServer.addCorruption(player, CURSED_MODE_CORRUPTION_GAIN);
        incrementCursedModeUses(player);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, STRENGTH_DURATION_TICKS, STRENGTH_AMPLIFIER, false, true, true));
        player.m_9236_().m_6263_(
                null,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11736_,
                SoundSource.PLAYERS,
                0.95f,
                0.70f
        );
    }

    /**
     * The count is stored already capped, so the tag never goes above 3.
     */
    private static void incrementCursedModeUses(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        int current = Math.max(0, persisted.m_128451_(NBT_CURSE_USES));
        persisted.m_128405_(NBT_CURSE_USES, Math.min(MAX_CHAOS_LEVEL - 1, current + 1));
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    private static void blastNearbyTargets(ServerPlayer player) {
        // The box reaches BLAST_RADIUS sideways and 2.0 up and down. The squared-distance test
        // below then keeps only entities within distance 3, compared as 9.
        AABB bounds = player.m_20191_().m_82377_(BLAST_RADIUS, 2.0, BLAST_RADIUS);
        for (LivingEntity living : player.m_284548_().m_6443_(LivingEntity.class, bounds, entity -> entity.m_6084_() && entity != player)) {
            if (living.m_20280_(player) > BLAST_RADIUS * BLAST_RADIUS) {
                continue;
            }
            // Damage is DAMAGE_RATIO of the value read from the target, capped at DAMAGE_CAP: a
            // value of 20 gives 7, and a value of 60 gives 21, which is capped to 15.
            float damage = Math.min(DAMAGE_CAP, living.m_21233_() * DAMAGE_RATIO);
            living.m_6469_(player.m_269291_().m_269425_(), damage);

            // The push points horizontally from the player to the target with y dropped. It is
            // then normalised, so each target gets the same 2.1 horizontal strength plus a fixed
            // 0.45 upward.
            Vec3 push = living.m_20182_().m_82546_(player.m_20182_());
            push = new Vec3(push.f_82479_, 0.0, push.f_82481_);
            // Targets standing exactly on the player get a direction derived from their entity id
            if (push.m_82556_() < 0.0001) {
                // The degrees come from the id times 29, mod 360; for example, entity id 5 gives
                // 145 degrees.
                double angle = (living.m_19879_() * 29 % 360) * (Math.PI / 180.0);
                push = new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
            }
            push = push.m_82541_();
            living.m_5997_(push.f_82479_ * KNOCKBACK_HORIZONTAL, KNOCKBACK_VERTICAL, push.f_82481_ * KNOCKBACK_HORIZONTAL);
            living.f_19864_ = true;
        }
    }
}
