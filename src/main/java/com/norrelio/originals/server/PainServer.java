/*
 * Runs the Pain ability on the server. Taking more than 2 damage outside cursed mode adds a stack,
 * up to 10, to the player's persistent data and adds corruption through CursedServer. In cursed
 * mode, tryActivate spends 2 stacks to launch a wave toward a target chosen along the player's
 * look ray. onServerTick moves each wave, draws it and damages what it crosses, and removes it
 * when it expires, hits a block or loses its owner. When cursed mode ends, leftover stacks turn
 * into damage to the player. SUPPRESSED_GAIN keeps that damage from adding new stacks.
 */
package com.norrelio.originals.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Vector3f;

@Mod.EventBusSubscriber
public final class PainServer {
    /**
     * Keys inside the "PlayerPersisted" compound: a boolean for unlock state and an int for the
     * stack count.
     */
    private static final String NBT_UNLOCK = "CE_Orig_PainUnlocked";
    private static final String NBT_STACKS = "CE_Orig_PainStacks";

    /**
     * Used to build the equip-slot key "CCX_SLOT_ORIG_PAIN" that isEquipped reads.
     */
    private static final String EXTRA_ID = "ORIG_PAIN";

    private static final int UNLOCK_COST_LEVELS = 20;
    private static final int MAX_STACKS = 10;
    private static final float MIN_TRIGGER_DAMAGE = 2.0f;
    private static final int CORRUPTION_PER_TRIGGER = 5;
    private static final int STACKS_PER_TRIGGER = 1;
    private static final int STACKS_PER_CAST = 2;
    private static final float BASE_DAMAGE = 5.0f;
    private static final float DAMAGE_PER_STACK = 2.0f;
    private static final float DAMAGE_PER_LEFTOVER_STACK = 2.0f;
    private static final long WAVE_LIFETIME_TICKS = 24L;
    private static final double WAVE_SPEED = 0.55D;
    /**
     * 12 × 1.1 gives a search reach of 13.2 blocks from the eye.
     */
    private static final double WAVE_TARGET_RANGE = 12.0D * 1.1D;
    private static final double WAVE_HALF_WIDTH = 1.0D;
    private static final double WAVE_HEIGHT = 3.0D;
    /**
     * Dust colour components of 0.95, 0.10 and 0.10 at scale 1.
     */
    private static final DustParticleOptions WAVE_PARTICLE = new DustParticleOptions(new Vector3f(0.95f, 0.10f, 0.10f), 1.0f);

    /**
     * Static list shared by every level and player. onServerTick advances and prunes it, and reset
     * drops a player's entries.
     */
    private static final List<WaveState> WAVES = new ArrayList<>();
    // Players currently taking self-inflicted leftover damage, which must not grant new stacks.
    private static final Set<UUID> SUPPRESSED_GAIN = new HashSet<>();

    private PainServer() {
    }

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return persisted.m_128471_(NBT_UNLOCK);
    }

    /**
     * Each guard returns without cost, so the f_36078_ check and the m_6749_(-20) call only happen
     * for a player who is not yet unlocked. The compound is written back under the same key after
     * the flag is set.
     */
    public static void tryUnlock(ServerPlayer player) {
        if (player == null) {
            return;
        }
        if (isUnlocked(player)) {
            return;
        }
        if (player.f_36078_ < UNLOCK_COST_LEVELS) {
            return;
        }
        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128379_(NBT_UNLOCK, true);
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    /**
     * Clamps whatever is stored to 0..10, so a stored 15 reads as 10 and -3 reads as 0.
     */
    public static int getPainStacks(ServerPlayer player) {
        if (player == null) {
            return 0;
        }
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        return Math.max(0, Math.min(MAX_STACKS, persisted.m_128451_(NBT_STACKS)));
    }

    /**
     * Clears the stacks, the waves this player owns and any pending suppression entry.
     */
    public static void reset(ServerPlayer player) {
        if (player == null) {
            return;
        }
        setPainStacks(player, 0);
        WAVES.removeIf(wave -> wave.ownerId.equals(player.m_20148_()));
        SUPPRESSED_GAIN.remove(player.m_20148_());
    }

    public static void sync(ServerPlayer player) {
        CursedServer.sync(player);
    }

    /**
     * Gate order: class, unlock, equip and cursed mode, then the two cross-ability blocks, then at
     * least 2 stacks, then a target. Only after all of these pass are stacks spent, so a failed
     * cast keeps its stacks.
     */
    public static void tryActivate(ServerPlayer player) {
        if (player == null || !CursedServer.isCursedClass(player) || !isUnlocked(player) || !isEquipped(player) || !CursedServer.isCursedMode(player)) {
            return;
        }
        if (TrespassServer.blocksOtherSkillUse(player) || HopeServer.blocksSkillUse(player)) {
            return;
        }

        int stacksAtCast = getPainStacks(player);
        if (stacksAtCast < STACKS_PER_CAST) {
            return;
        }

        LivingEntity target = findWaveTarget(player);
        if (target == null) {
            player.m_5661_(Component.m_237113_("Pain needs a target."), true);
            return;
        }

        // The direction to the target is flattened to the XZ plane so the wave travels level. If
        // the target is straight above or below, the length is near zero and +Z is used.
        Vec3 forward = target.m_20182_().m_82546_(player.m_20182_());
        forward = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_);
        if (forward.m_82556_() < 1.0E-6D) {
            forward = new Vec3(0.0D, 0.0D, 1.0D);
        } else {
            forward = forward.m_82541_();
        }

        // Damage uses the stack count from before the deduction: 6 stacks gives 5 + 2 × 6 = 17
        // damage and leaves 4 stacks.
        setPainStacks(player, stacksAtCast - STACKS_PER_CAST);
        // Horizontal perpendicular (-z, 0, x) of forward, which renderWave uses to spread
        // particles across the wave's width.
        Vec3 right = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        // Starts 1.5 above the feet and 1 block ahead. renderWave offsets its particles by -1.5
        // from this centre.
        Vec3 start = player.m_20182_().m_82520_(0.0D, 1.5D, 0.0D).m_82549_(forward.m_82490_(1.0D));
        // Expires 24 game ticks after the cast. At 0.55 per tick the wave covers up to about 13.2
        // blocks, close to WAVE_TARGET_RANGE.
        WAVES.add(new WaveState(
            player.m_284548_(),
            player.m_20148_(),
            start,
            forward.m_82490_(WAVE_SPEED),
            right,
            player.m_284548_().m_46467_() + WAVE_LIFETIME_TICKS,
            BASE_DAMAGE + (DAMAGE_PER_STACK * stacksAtCast)
        ));
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 0.85f, 0.75f);
        sync(player);
    }

    /**
     * Casts a block ray from the eye and cuts it short at the first collider. Living candidates in
     * the inflated box around that segment are kept only if their bounding box, grown by 0.2,
     * intersects the segment. The candidate whose intersection point is nearest the eye by squared
     * distance wins. Returns null for a zero look vector or when nothing intersects.
     */
    private static LivingEntity findWaveTarget(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        if (look.m_82556_() < 1.0E-6D) {
            return null;
        }
        Vec3 end = eye.m_82549_(look.m_82541_().m_82490_(WAVE_TARGET_RANGE));
        HitResult blockHit = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // Ending the segment at a block hit keeps entities behind walls out of the search.
        Vec3 clippedEnd = blockHit.m_6662_() == HitResult.Type.MISS ? end : blockHit.m_82450_();
        AABB searchBox = new AABB(eye, clippedEnd).m_82377_(0.8D, 1.0D, 0.8D);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // Excludes the caster, dead entities and any entity whose m_7307_(player) returns true.
        for (LivingEntity candidate : level.m_6443_(LivingEntity.class, searchBox, entity -> entity.m_6084_() && entity != player && !entity.m_7307_(player))) {
            Vec3 hitPos = candidate.m_20191_().m_82400_(0.2D).m_82371_(eye, clippedEnd).orElse(null);
            if (hitPos == null) {
                continue;
            }
            double dist = eye.m_82557_(hitPos);
            if (dist < bestDist) {
                bestDist = dist;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Stacks are zeroed before the damage, and each stack costs 2 health: 7 stacks deal 14. The
     * player's UUID sits in SUPPRESSED_GAIN only for the duration of the damage call, so
     * onLivingHurt ignores this hit. The finally block removes it even if the call throws.
     */
    public static void onCursedModeEnded(ServerPlayer player) {
        if (player == null) {
            return;
        }
        int stacks = getPainStacks(player);
        if (stacks <= 0) {
            return;
        }
        setPainStacks(player, 0);
        SUPPRESSED_GAIN.add(player.m_20148_());
        try {
            float leftoverDamage = stacks * DAMAGE_PER_LEFTOVER_STACK;
            player.m_6469_(player.m_269291_().m_269425_(), leftoverDamage);
        } finally {
            SUPPRESSED_GAIN.remove(player.m_20148_());
        }
    }

    /**
     * Counts as equipped only for slot values 1, 2 or 3.
     */
    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        int slot = persisted.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    /**
     * Clamps before writing, so adding a stack at 10 stays at 10 and subtracting below 0 stores 0.
     */
    private static void setPainStacks(ServerPlayer player, int stacks) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128405_(NBT_STACKS, Math.max(0, Math.min(MAX_STACKS, stacks)));
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    /**
     * Width runs -1, -0.5, 0, 0.5, 1 and height runs 0.15 to 2.65 in steps of 0.5, giving 5 × 6 =
     * 30 particles per call. The small epsilon keeps the last width step from being lost to
     * floating-point drift.
     */
    private static void renderWave(ServerLevel level, Vec3 center, Vec3 right) {
        for (double width = -WAVE_HALF_WIDTH; width <= WAVE_HALF_WIDTH + 0.000001D; width += 0.5D) {
            for (double height = 0.15D; height <= WAVE_HEIGHT + 0.000001D; height += 0.5D) {
                Vec3 point = center.m_82549_(right.m_82490_(width)).m_82520_(0.0D, height - 1.5D, 0.0D);
                level.m_8767_(WAVE_PARTICLE, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }
    }

    /**
     * Stacks are gained only by a Pain-equipped, unlocked cursed-class player outside cursed mode.
     * The damage must be strictly above 2.0, so a hit of exactly 2.0 gains nothing. Each
     * qualifying hit adds 1 stack and 5 corruption, and corruption is still added when stacks are
     * already at 10.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!CursedServer.isCursedClass(player) || !isUnlocked(player) || !isEquipped(player)) {
            return;
        }
        if (SUPPRESSED_GAIN.contains(player.m_20148_())) {
            return;
        }
        if (event.getAmount() <= MIN_TRIGGER_DAMAGE) {
            return;
        }
        if (CursedServer.isCursedMode(player)) {
            return;
        }
        setPainStacks(player, getPainStacks(player) + STACKS_PER_TRIGGER);
        CursedServer.addCorruption(player, CORRUPTION_PER_TRIGGER);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Handles only the END phase, so each wave moves once per server tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }

        Iterator<WaveState> it = WAVES.iterator();
        while (it.hasNext()) {
            WaveState wave = it.next();
            // Removal goes through the iterator because waves are dropped while the list is being
            // walked.
            if (wave.level.m_46467_() >= wave.expiresAt) {
                it.remove();
                continue;
            }
            ServerPlayer owner = wave.level.m_7654_().m_6846_().m_11259_(wave.ownerId);
            // A wave is dropped if its owner is offline, in another level or dead, since its
            // damage is credited to the owner.
            if (owner == null || owner.m_284548_() != wave.level || !owner.m_6084_()) {
                it.remove();
                continue;
            }

            // Each tick sweeps from the old position to position plus velocity and stops at the
            // first block.
            Vec3 start = wave.position;
            Vec3 end = start.m_82549_(wave.velocity);
            BlockHitResult blockHit = wave.level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
            Vec3 actualEnd = blockHit.m_6662_() == HitResult.Type.BLOCK ? blockHit.m_82450_() : end;
            wave.position = actualEnd;
            renderWave(wave.level, actualEnd, wave.right);

            // Each entity is damaged at most once per wave.
            AABB hitBox = new AABB(start, actualEnd).m_82377_(WAVE_HALF_WIDTH + 0.35D, 1.5D, WAVE_HALF_WIDTH + 0.35D);
            for (LivingEntity living : wave.level.m_6443_(LivingEntity.class, hitBox, entity -> entity.m_6084_() && entity != owner)) {
                // add returns false for a UUID already in the set, which is what skips repeat
                // hits.
                if (!wave.hitEntities.add(living.m_20148_())) {
                    continue;
                }
                living.m_6469_(owner.m_269291_().m_269425_(), wave.damage);
            }

            // A block hit removes the wave only after this tick's damage has been applied, so the
            // last partial step can still hit entities.
            if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
                it.remove();
            }
        }
    }

    /**
     * Per-wave state. position is the only field that changes, and hitEntities belongs to this
     * wave alone.
     */
    private static final class WaveState {
        private final ServerLevel level;
        private final UUID ownerId;
        private Vec3 position;
        private final Vec3 velocity;
        private final Vec3 right;
        private final long expiresAt;
        private final float damage;
        private final Set<UUID> hitEntities = new HashSet<>();

        private WaveState(ServerLevel level, UUID ownerId, Vec3 position, Vec3 velocity, Vec3 right, long expiresAt, float damage) {
            this.level = level;
            this.ownerId = ownerId;
            this.position = position;
            this.velocity = velocity;
            this.right = right;
            this.expiresAt = expiresAt;
            this.damage = damage;
        }
    }
}
