/*
 * Gives a player an unlockable passive that reacts to being hurt by another entity. Its state is
 * kept under three keys in the "PlayerPersisted" compound of the player's persistent data. While
 * CursedServer reports cursed mode, each such hit only adds to a stored count. Outside cursed
 * mode, a hit that lands within 100 ticks of the previous one adds corruption. onCursedModeEnded
 * turns the stored count into a damaging, knockback-dealing shockwave around the player, and
 * onCursedModeStarted and reset clear the timer and the count.
 */
package com.norrelio.originals.server;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber
public final class ReliefServer {
    /**
     * Every getter and setter below reads the "PlayerPersisted" compound, changes one of these
     * keys and writes the compound back under the same name.
     */
    private static final String NBT_UNLOCK = "CE_Orig_ReliefUnlocked";
    private static final String NBT_TIMER_END = "CE_Orig_ReliefTimerEnd";
    private static final String NBT_CURSED_HITS = "CE_Orig_ReliefCursedHits";

    private static final String EXTRA_ID = "ORIG_RELIEF";

    private static final int UNLOCK_COST_LEVELS = 20;
    /**
     * Window length in game ticks: a hit outside cursed mode opens it, and a further hit before it
     * closes costs CORRUPTION_PER_REPEAT_HIT.
     */
    private static final long WINDOW_TICKS = 100L;
    private static final int CORRUPTION_PER_REPEAT_HIT = 10;
    /**
     * Damage is linear in the stored count: three hits taken during cursed mode give a 6.0
     * shockwave.
     */
    private static final float DAMAGE_PER_CURSED_HIT = 2.0f;
    private static final double SHOCKWAVE_RADIUS = 4.5;
    private static final double SHOCKWAVE_KNOCKBACK = 2.4;
    private static final double SHOCKWAVE_UPWARD = 0.35;
    /**
     * Grey dust particles, shared by the ring of puffs and the centre burst.
     */
    private static final DustParticleOptions SHOCKWAVE_PARTICLE = new DustParticleOptions(new Vector3f(0.62f, 0.62f, 0.62f), 1.0f);

    private ReliefServer() {
    }

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag root = player.getPersistentData().m_128469_("PlayerPersisted");
        return root.m_128471_(NBT_UNLOCK);
    }

    /**
     * Returns early when already unlocked, so the cost is never charged twice, or when the
     * player's counter is below the 20 cost. Otherwise it passes -20 to m_6749_ and stores the
     * flag.
     */
    public static void tryUnlock(ServerPlayer player) {
        if (player == null || isUnlocked(player)) {
            return;
        }
        if (player.f_36078_ < UNLOCK_COST_LEVELS) {
            return;
        }
        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag root = player.getPersistentData().m_128469_("PlayerPersisted");
        root.m_128379_(NBT_UNLOCK, true);
        player.getPersistentData().m_128365_("PlayerPersisted", root);
    }

    public static void reset(ServerPlayer player) {
        if (player == null) {
            return;
        }
        setTimerEnd(player, 0L);
        setCursedHits(player, 0);
    }

    public static void onCursedModeStarted(ServerPlayer player) {
        if (player == null) {
            return;
        }
        // Clear any pending hit window and stored hits when transforming.
        setTimerEnd(player, 0L);
        setCursedHits(player, 0);
    }

    /**
     * The timer and the count are both cleared before any early return, so the next cursed mode
     * starts from zero stored hits.
     */
    public static void onCursedModeEnded(ServerPlayer player) {
        if (player == null) {
            return;
        }
        setTimerEnd(player, 0L);

        int totalHits = getCursedHits(player);
        setCursedHits(player, 0);
        if (totalHits <= 0) {
            return;
        }
        // When the level is not a ServerLevel there is no shockwave, but the stored hits were
        // already zeroed above.
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        float shockwaveDamage = totalHits * DAMAGE_PER_CURSED_HIT;
        spawnShockwaveParticles(level, player.m_20182_().m_82520_(0.0, 0.2, 0.0));
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11913_, SoundSource.PLAYERS, 0.9f, 1.15f);

        // The filter leaves out the player, so the shockwave never hits its own source.
        List<LivingEntity> nearby = level.m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(SHOCKWAVE_RADIUS),
                entity -> entity.m_6084_() && entity != player
        );

        for (LivingEntity target : nearby) {
            target.m_6469_(player.m_269291_().m_269425_(), shockwaveDamage);

            double dx = target.m_20185_() - player.m_20185_();
            double dz = target.m_20189_() - player.m_20189_();
            // Only the horizontal offset is used. With dx 3 and dz 4, mag is 5, so the target
            // gains 1.44 x, 0.35 y and 1.92 z on top of its current motion.
            double mag = Math.sqrt((dx * dx) + (dz * dz));
            // A target at the same horizontal spot has no direction, so it is pushed along +z
            // instead of being divided by zero.
            if (mag < 0.000001) {
                dx = 0.0;
                dz = 1.0;
                mag = 1.0;
            }
            double nx = dx / mag;
            double nz = dz / mag;
            target.m_20256_(target.m_20184_().m_82520_(nx * SHOCKWAVE_KNOCKBACK, SHOCKWAVE_UPWARD, nz * SHOCKWAVE_KNOCKBACK));
            target.f_19864_ = true;
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The passive applies only when all three checks hold: the player is of the cursed class,
        // has unlocked it and has it in a slot.
        if (!CursedServer.isCursedClass(player) || !isUnlocked(player) || !isEquipped(player)) {
            return;
        }

        Entity attacker = getAttackingEntity(event);
        // Damage with no entity source, or from the player itself, is ignored.
        if (attacker == null || attacker == player) {
            return;
        }

        boolean cursedModeActive = CursedServer.isCursedMode(player);
        if (cursedModeActive) {
            // In cursed mode a hit only adds to the count and returns, so it never touches the
            // timer and never adds corruption.
            setCursedHits(player, getCursedHits(player) + 1);
            return;
        }

        long now = player.m_284548_().m_46467_();
        long timerEnd = getTimerEnd(player);
        // Example: a hit at tick 1000 sets the end to 1100. A hit at 1050 is inside the window, so
        // it adds 10 corruption and moves the end to 1150.
        if (now < timerEnd) {
            CursedServer.addCorruption(player, CORRUPTION_PER_REPEAT_HIT);
        }
        setTimerEnd(player, now + WINDOW_TICKS);
    }

    private static Entity getAttackingEntity(LivingHurtEvent event) {
        DamageSource source = event.getSource();
        // Prefers the entity returned by m_7639_ and falls back to m_7640_ only when the first is
        // null.
        Entity attacker = source.m_7639_();
        if (attacker != null) {
            return attacker;
        }
        return source.m_7640_();
    }

    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag root = player.getPersistentData().m_128469_("PlayerPersisted");
        int slot = root.m_128451_("CCX_SLOT_" + EXTRA_ID);
        // Only stored slot values 1 through 3 count as equipped.
        return slot >= 1 && slot <= 3;
    }

    private static long getTimerEnd(ServerPlayer player) {
        CompoundTag root = player.getPersistentData().m_128469_("PlayerPersisted");
        return root.m_128454_(NBT_TIMER_END);
    }

    private static void setTimerEnd(ServerPlayer player, long gameTime) {
        CompoundTag root = player.getPersistentData().m_128469_("PlayerPersisted");
        // Negative times are stored as 0, which is also what reset stores. That ends the window
        // for any current time at or above zero.
        root.m_128356_(NBT_TIMER_END, Math.max(0L, gameTime));
        player.getPersistentData().m_128365_("PlayerPersisted", root);
    }

    private static int getCursedHits(ServerPlayer player) {
        CompoundTag root = player.getPersistentData().m_128469_("PlayerPersisted");
        return Math.max(0, root.m_128451_(NBT_CURSED_HITS));
    }

    private static void setCursedHits(ServerPlayer player, int hits) {
        CompoundTag root = player.getPersistentData().m_128469_("PlayerPersisted");
        root.m_128405_(NBT_CURSED_HITS, Math.max(0, hits));
        player.getPersistentData().m_128365_("PlayerPersisted", root);
    }

    private static void spawnShockwaveParticles(ServerLevel level, Vec3 center) {
        // There are 32 puffs, 11.25 degrees apart, on a circle of radius 3.825 (0.85 of
        // SHOCKWAVE_RADIUS), plus one wider burst at the centre.
        for (int i = 0; i < 32; i++) {
            double angle = ((Math.PI * 2.0 * i) / 32.0);
            double offset = SHOCKWAVE_RADIUS * 0.85;
            double x = center.f_82479_ + (Math.cos(angle) * offset);
            double z = center.f_82481_ + (Math.sin(angle) * offset);
            level.m_8767_(SHOCKWAVE_PARTICLE, x, center.f_82480_ + 0.15, z, 2, 0.06, 0.10, 0.06, 0.0);
        }
        level.m_8767_(SHOCKWAVE_PARTICLE, center.f_82479_, center.f_82480_ + 0.25, center.f_82481_, 18, 0.7, 0.15, 0.7, 0.0);
    }
}
