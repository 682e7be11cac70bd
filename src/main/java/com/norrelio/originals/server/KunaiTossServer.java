/*
 * Runs a server-side kunai throw ability. Players who pass the ninja check and have it in slot 1
 * to 3 spend one of three charges to launch a simulated projectile, which is held in a static list
 * rather than spawned as a world entity. Per-player charge state lives in a static map keyed by
 * UUID. The end-phase server tick refills charges one at a time and steps each projectile along
 * its velocity, resolving whichever of an entity hit or a block hit is nearer. Each charge change
 * is pushed to the owning client through sync.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncKunaiTossStateS2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Vector3f;

@Mod.EventBusSubscriber
public final class KunaiTossServer {
    private static final String EXTRA_ID = "ORIG_KUNAI_TOSS";
    private static final int MAX_CHARGES = 3;
    /**
     * 20 × 6 = 120 ticks between single-charge refills, which is six seconds at the standard 20
     * ticks per second.
     */
    private static final long RECHARGE_TICKS = 20L * 6L;
    private static final float BASE_DAMAGE = 4.0f;
    /**
     * With height clamped to 6 blocks, the bonus counts at most 5 blocks, so a throw reaches at
     * most 4 + 5 × 2 = 14 before MAX_DAMAGE is applied.
     */
    private static final float BONUS_DAMAGE_PER_BLOCK = 2.0f;
    private static final float MAX_DAMAGE = 16.0f;
    private static final double PROJECTILE_SPEED = 1.55D;
    private static final double GRAVITY_PER_TICK = 0.010D;
    private static final long PROJECTILE_LIFETIME_TICKS = 28L;
    /**
     * Inflates both the broad search box and each candidate's bounding box, so a thin kunai path
     * still hits entities it passes close to.
     */
    private static final double PROJECTILE_HIT_RADIUS = 0.32D;
    private static final DustParticleOptions TRAIL_PARTICLE = new DustParticleOptions(new Vector3f(0.07F, 0.07F, 0.07F), 0.75F);
    private static final DustParticleOptions HIT_PARTICLE = new DustParticleOptions(new Vector3f(0.03F, 0.03F, 0.03F), 0.9F);

    /**
     * A player with no entry counts as fully charged, both in sync and in getState.
     */
    private static final Map<UUID, ChargeState> STATES = new HashMap<>();
    private static final List<KunaiProjectile> PROJECTILES = new ArrayList<>();

    private KunaiTossServer() { }

    public static void tryActivate(ServerPlayer player) {
        if (player == null || !OriginalsServerEvents.isNinja(player) || !isEquipped(player)) return;
        ChargeState state = getState(player);
        // The out-of-charges notice is sent to the action bar, and the client is resynced so its
        // display matches the server.
        if (state.charges <= 0) {
            player.m_5661_(Component.m_237113_("No kunai charges."), true);
            sync(player);
            return;
        }
        // Using the throw ends stealth granted by the three other abilities before the kunai is
        // launched.
        SilentTakedownServer.breakStealthOnSkillUse(player); ClimbingClawsServer.breakStealthOnSkillUse(player); SubstituteServer.breakStealthOnAction(player);
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        state.charges--;
        // A timer is started only when none is pending; 0 (idle) or a past deadline both pass.
        // Throwing at tick 1000 with full charges sets 1120, and a second throw at 1050 leaves
        // 1120 unchanged.
        if (state.charges < MAX_CHARGES && state.nextRechargeAt <= now) {
            state.nextRechargeAt = now + RECHARGE_TICKS;
        }

        // Spawns 0.35 blocks ahead of the eyes along the look direction, so the first segment
        // starts clear of the thrower's own head.
        Vec3 start = player.m_146892_().m_82549_(player.m_20154_().m_82490_(0.35D));
        Vec3 velocity = player.m_20154_().m_82541_().m_82490_(PROJECTILE_SPEED);
        float damage = computeThrowDamage(player);
        // Expiry is stored as an absolute game time, which the tick handler compares against the
        // projectile level's clock.
        PROJECTILES.add(new KunaiProjectile(player.m_20148_(), level.m_46472_(), start, velocity, damage, now + PROJECTILE_LIFETIME_TICKS));
        // An initial short trail makes the throw visible on the same tick, before the first
        // tick-handler step.
        renderTrail(level, start, start.m_82549_(velocity.m_82490_(0.45D)));
        sync(player);
    }

    /**
     * Dropping the state makes the player read as fully charged, and this player's in-flight kunai
     * are removed.
     */
    public static void reset(ServerPlayer player) {
        if (player == null) return;
        STATES.remove(player.m_20148_());
        PROJECTILES.removeIf(projectile -> projectile.ownerId.equals(player.m_20148_()));
        sync(player);
    }

    /**
     * Sends the charge count plus the ticks left on the running timer; this is 0 when full or when
     * no timer is pending.
     */
    public static void sync(ServerPlayer player) {
        if (player == null) return;
        ChargeState state = STATES.get(player.m_20148_());
        long now = player.m_284548_().m_46467_();
        int charges = state == null ? MAX_CHARGES : state.charges;
        int rechargeTicks = 0;
        if (state != null && charges < MAX_CHARGES && state.nextRechargeAt > now) {
            rechargeTicks = (int) (state.nextRechargeAt - now);
        }
        OriginalsNetwork.CHANNEL.sendTo(new SyncKunaiTossStateS2C(charges, rechargeTicks), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    private static ChargeState getState(ServerPlayer player) {
        return STATES.computeIfAbsent(player.m_20148_(), id -> new ChargeState(MAX_CHARGES, 0L));
    }

    /**
     * The slot is read from the nested PlayerPersisted compound. A missing tag reads as 0, which
     * counts as not equipped.
     */
    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_("PlayerPersisted");
        int slot = tag.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    /**
     * Example: feet 3 blocks above ground gives bonus max(0, 3 − 1) = 2, so 4 + 2 × 2 = 8 damage;
     * standing on ground gives 4.
     */
    private static float computeThrowDamage(ServerPlayer player) {
        int bonusBlocks = Math.max(0, blocksAboveGround(player) - 1);
        return Math.min(MAX_DAMAGE, BASE_DAMAGE + bonusBlocks * BONUS_DAMAGE_PER_BLOCK);
    }

    /**
     * Scans down from the block below the feet until it reaches the level's minimum Y or a block
     * whose state passes the loop test. Feet at Y 70 with that block at 66 give (70 − 66) − 1 = 3,
     * clamped to 0..6.
     */
    private static int blocksAboveGround(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        int feetY = Mth.m_14107_(player.m_20186_());
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(Mth.m_14107_(player.m_20185_()), feetY - 1, Mth.m_14107_(player.m_20189_()));
        while (cursor.m_123342_() > level.m_141937_() && !level.m_8055_(cursor).m_280555_()) {
            cursor.m_122184_(0, -1, 0);
        }
        return Math.max(0, Math.min(6, (feetY - cursor.m_123342_()) - 1));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Work is done once per tick in the END phase and skipped entirely when nothing is
        // tracked.
        if (event.phase != TickEvent.Phase.END) return;
        if (STATES.isEmpty() && PROJECTILES.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();

        Iterator<Map.Entry<UUID, ChargeState>> it = STATES.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, ChargeState> entry = it.next();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            // An offline owner's state is discarded, so after reconnecting they start fully
            // charged.
            if (player == null) {
                it.remove();
                continue;
            }
            ChargeState state = entry.getValue();
            long now = player.m_284548_().m_46467_();
            boolean changed = false;
            // The loop catches up several refills if ticks were missed. Each new deadline chains
            // from the previous one, not from now, so the 120-tick cadence holds; 0 means no timer
            // and is excluded.
            while (state.charges < MAX_CHARGES && state.nextRechargeAt > 0L && now >= state.nextRechargeAt) {
                state.charges++;
                changed = true;
                state.nextRechargeAt = state.charges < MAX_CHARGES ? state.nextRechargeAt + RECHARGE_TICKS : 0L;
            }
            // Clears a leftover timer when charges are already full, for example after a refund
            // filled them.
            if (state.charges >= MAX_CHARGES && state.nextRechargeAt != 0L) {
                state.nextRechargeAt = 0L;
                changed = true;
            }
            if (changed) sync(player);
        }

        Iterator<KunaiProjectile> projectileIterator = PROJECTILES.iterator();
        while (projectileIterator.hasNext()) {
            KunaiProjectile projectile = projectileIterator.next();
            ServerPlayer owner = server.m_6846_().m_11259_(projectile.ownerId);
            if (owner == null) {
                projectileIterator.remove();
                continue;
            }
            ServerLevel level = server.m_129880_(projectile.dimension);
            // Projectiles whose level is gone or whose lifetime has passed are dropped without an
            // impact effect.
            if (level == null || level.m_46467_() >= projectile.expiresAt) {
                projectileIterator.remove();
                continue;
            }
            Vec3 start = projectile.position;
            Vec3 end = start.m_82549_(projectile.velocity);
            renderTrail(level, start, end);

            ProjectileHit entityHit = findEntityHit(level, owner, start, end);
            HitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
            // Squared distances from the segment start are compared; a miss counts as infinitely
            // far.
            double entityDist = entityHit == null ? Double.MAX_VALUE : start.m_82557_(entityHit.hitPos);
            double blockDist = blockHit.m_6662_() == HitResult.Type.MISS ? Double.MAX_VALUE : start.m_82557_(blockHit.m_82450_());

            // An entity wins ties, so a target standing against a wall is still struck.
            if (entityHit != null && entityDist <= blockDist) {
                impactEntity(owner, level, entityHit.entity, entityHit.hitPos, projectile.damage);
                projectileIterator.remove();
                continue;
            }

            if (blockDist < Double.MAX_VALUE) {
                renderImpact(level, blockHit.m_82450_());
                projectileIterator.remove();
                continue;
            }

            projectile.position = end;
            // Movement happens before decay. Each tick the velocity keeps 99.5% of itself and
            // loses 0.01 vertically, so a level 1.55 throw becomes about 1.542 horizontal and
            // −0.01 vertical on the next step.
            projectile.velocity = projectile.velocity.m_82490_(0.995D).m_82520_(0.0D, -GRAVITY_PER_TICK, 0.0D);
        }
    }

    /**
     * Returns the living entity whose inflated box the segment enters first. A start point already
     * inside a box counts as a hit at distance 0.
     */
    private static ProjectileHit findEntityHit(ServerLevel level, ServerPlayer owner, Vec3 start, Vec3 end) {
        AABB search = new AABB(start, end).m_82400_(PROJECTILE_HIT_RADIUS);
        LivingEntity best = null; Vec3 bestHitPos = null; double bestDist = Double.MAX_VALUE;
        // Skips dead entities, the owner, and any entity rejected by the m_5833_ test.
        for (LivingEntity candidate : level.m_6443_(LivingEntity.class, search, entity -> entity.m_6084_() && entity != owner && !entity.m_5833_())) {
            AABB hitBox = candidate.m_20191_().m_82400_(PROJECTILE_HIT_RADIUS);
            Optional<Vec3> clip = hitBox.m_82390_(start) ? Optional.of(start) : hitBox.m_82371_(start, end);
            if (clip.isEmpty()) continue;
            Vec3 hitPos = clip.get();
            double dist = start.m_82557_(hitPos);
            if (dist < bestDist) { bestDist = dist; best = candidate; bestHitPos = hitPos; }
        }
        return best == null ? null : new ProjectileHit(best, bestHitPos);
    }

    private static void impactEntity(ServerPlayer owner, ServerLevel level, LivingEntity target, Vec3 hitPos, float damage) {
        // Motion is captured before damage and the damage passes through
        // BackswayServer.applyFlyingPhantomBonusDamage, whose result is what is applied.
        Vec3 prevMotion = target.m_20184_(); float finalDamage = BackswayServer.applyFlyingPhantomBonusDamage(owner, target, damage);
        boolean hurt = target.m_6469_(owner.m_269291_().m_269075_(owner), finalDamage);
        renderImpact(level, hitPos);
        if (!hurt) return;
        // Restoring the pre-hit motion undoes any velocity change the hurt call applied, and the
        // f_19812_ flag is cleared. A kill refunds one charge.
        target.m_20256_(prevMotion); target.f_19812_ = false;
        if (!target.m_6084_()) refundCharge(owner);
    }

    private static void refundCharge(ServerPlayer player) {
        // Capped at MAX_CHARGES, so a refund while full does nothing but resync.
        ChargeState state = getState(player); state.charges = Math.min(MAX_CHARGES, state.charges + 1);
        if (state.charges >= MAX_CHARGES) state.nextRechargeAt = 0L;
        sync(player);
    }

    private static void renderTrail(ServerLevel level, Vec3 start, Vec3 end) {
        // Draws four points at 0, 1/3, 2/3 and 1 along the segment; the last point repeats as the
        // next tick's first.
        for (int step = 0; step <= 3; step++) {
            double progress = step / 3.0D; Vec3 point = start.m_165921_(end, progress);
            level.m_8767_(TRAIL_PARTICLE, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    private static void renderImpact(ServerLevel level, Vec3 center) {
        // Six particles scattered 0.08 around the impact point.
        level.m_8767_(HIT_PARTICLE, center.f_82479_, center.f_82480_, center.f_82481_, 6, 0.08D, 0.08D, 0.08D, 0.0D);
    }

    private static final class ChargeState {
        /**
         * nextRechargeAt is an absolute game time, or 0 when no refill is pending.
         */
        private int charges; private long nextRechargeAt;
        private ChargeState(int charges, long nextRechargeAt) { this.charges = charges; this.nextRechargeAt = nextRechargeAt; }
    }

    private static final class KunaiProjectile {
        /**
         * Position and velocity are replaced each tick. The dimension key is resolved to a level
         * per tick, so a kunai in an unloaded level is dropped.
         */
        private final UUID ownerId; private final ResourceKey<Level> dimension; private Vec3 position; private Vec3 velocity; private final float damage; private final long expiresAt;
        private KunaiProjectile(UUID ownerId, ResourceKey<Level> dimension, Vec3 position, Vec3 velocity, float damage, long expiresAt) { this.ownerId = ownerId; this.dimension = dimension; this.position = position; this.velocity = velocity; this.damage = damage; this.expiresAt = expiresAt; }
    }

    private record ProjectileHit(LivingEntity entity, Vec3 hitPos) { }
}
