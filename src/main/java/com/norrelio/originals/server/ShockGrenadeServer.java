/*
 * Runs a thrown shock grenade ability entirely on the server, from unlocking and throwing through
 * flight, landing, detonation and the lingering shock on everything caught in the blast.
 * tryActivate queues a GrenadeData per throw in ACTIVE_GRENADES, keyed by the thrower; each END
 * server tick moves it, detonates it on an entity hit or after a ground fuse, and drops it on
 * expiry. detonate damages and shocks living entities in a sphere, registering them in
 * SHOCKED_ENTITIES. The second half of onServerTick then drives per-tick shock pulses, random
 * position locks and mob target suppression until each shock expires, with onLivingChangeTarget
 * blocking new targets meanwhile.
 */
package com.norrelio.originals.server;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Vector3f;

@Mod.EventBusSubscriber
public final class ShockGrenadeServer {
    /**
     * Flag key inside the "PlayerPersisted" compound; true once tryUnlock has charged the level
     * cost.
     */
    private static final String NBT_UNLOCK = "CE_Orig_ShockGrenadeUnlocked";
    private static final String EXTRA_ID = "ORIG_SHOCK_GRENADE";
    private static final int UNLOCK_COST_LEVELS = 20;
    private static final int COST_INGENUITY = 3;

    private static final float BASE_DAMAGE = 5.0F;
    private static final double BLAST_RADIUS = 4.0;

    /**
     * Durations are written as seconds times 20 ticks, so the shock lasts 100 ticks, blindness 40,
     * the ground fuse 60 and a grenade at most 200 ticks after its throw.
     */
    private static final long SHOCK_DURATION_TICKS = 5L * 20L;
    private static final long BLINDNESS_TICKS = 2L * 20L;
    private static final long GROUND_FUSE_TICKS = 3L * 20L;
    private static final long MAX_GRENADE_LIFETIME_TICKS = 10L * 20L;

    /**
     * With an interval of 1, a shocked entity gets a pulse on every server tick it stays tracked.
     */
    private static final long SHOCK_TICK_INTERVAL = 1L;

    /**
     * Each shock pulse has a 3% roll to pin the entity in place for 7 ticks.
     */
    private static final long LOCK_TICKS = 7L;
    private static final double LOCK_CHANCE = 0.03;

    /**
     * TRAIL_STEP is the spacing of trail particles along one tick of flight; ENTITY_HIT_RADIUS is
     * how far from the flight segment an entity may be and still count as hit.
     */
    private static final double TRAIL_STEP = 0.2;
    private static final double ENTITY_HIT_RADIUS = 0.95;

    private static final DustParticleOptions TRAIL_PARTICLE = new DustParticleOptions(new Vector3f(1.0F, 0.9F, 0.2F), 0.9F);
    private static final DustParticleOptions BURST_PARTICLE = new DustParticleOptions(new Vector3f(1.0F, 0.95F, 0.3F), 1.15F);

    /**
     * Fixed UUID so the modifier added by applyAggroModifier can be found and removed by that same
     * UUID.
     */
    private static final UUID AGGRO_RANGE_MODIFIER_UUID = UUID.fromString("2f11b731-0b8d-4f18-8dbc-d4b6343d4ef0");
    private static final String AGGRO_RANGE_MODIFIER_NAME = "ORIG_SHOCK_GRENADE_AGGRO";

    /**
     * Keyed by thrower UUID; a player may have several grenades in flight or primed at once.
     */
    private static final Map<UUID, List<GrenadeData>> ACTIVE_GRENADES = new HashMap<>();
    /**
     * Keyed by the shocked entity's UUID, with each entry remembering its own dimension so the
     * tick loop can resolve it on the right level.
     */
    private static final Map<UUID, ShockedEntityData> SHOCKED_ENTITIES = new HashMap<>();

    /**
     * Resolved once by reflection; a failed lookup leaves the field null and
     * clearInvulnerabilityFrames then skips it.
     */
    private static final Field ENTITY_INVULNERABLE_TIME = findField(Entity.class, "invulnerableTime");
    private static final Field LIVING_HURT_TIME = findField(LivingEntity.class, "hurtTime");
    private static final Field LIVING_HURT_DURATION = findField(LivingEntity.class, "hurtDuration");

    private ShockGrenadeServer() {
    }

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_("PlayerPersisted");
        return tag.m_128471_(NBT_UNLOCK);
    }

    /**
     * Charges 20 levels once; already unlocked players, null players and players below the cost
     * are left untouched, and the flag is written back into the same persisted compound it was
     * read from.
     */
    public static void tryUnlock(ServerPlayer player) {
        if (player == null || isUnlocked(player)) {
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
     * Checks run in order so ingenuity is only spent after the artificer, unlock and equip checks
     * all pass; only a failed spend tells the player why.
     */
    public static void tryActivate(ServerPlayer player) {
        if (player == null || !ArtificerServer.isArtificer(player)) {
            return;
        }
        if (!isUnlocked(player) || !isEquipped(player)) {
            return;
        }
        if (!ArtificerServer.trySpendIngenuity(player, COST_INGENUITY)) {
            player.m_5661_(Component.m_237113_("Not enough ingenuity."), true);
            return;
        }

        // The grenade starts 0.55 blocks ahead of the player along the look vector and flies at
        // 0.82 along it plus 0.18 upward, so a level throw begins with vertical speed 0.18.
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 start = player.m_146892_().m_82549_(look.m_82490_(0.55));
        Vec3 velocity = look.m_82490_(0.82).m_82520_(0.0, 0.18, 0.0);

        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();

        // The expiry is fixed at throw time, so a grenade that lands more than 140 ticks after its
        // throw is dropped at tick 200 before its 60-tick fuse runs out.
        ACTIVE_GRENADES.computeIfAbsent(player.m_20148_(), id -> new ArrayList<>()).add(
                new GrenadeData(level.m_46472_(), start, velocity, now, now + MAX_GRENADE_LIFETIME_TICKS)
        );
    }

    /**
     * Discards all of this player's grenades without detonating them; shocks already applied keep
     * running.
     */
    public static void reset(ServerPlayer player) {
        if (player == null) {
            return;
        }

        ACTIVE_GRENADES.remove(player.m_20148_());
    }

    /**
     * Only slot values 1 through 3 count as equipped; any other stored value, including an absent
     * key's default, fails.
     */
    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_("PlayerPersisted");
        int slot = tag.m_128451_("CCX_SLOT_ORIG_SHOCK_GRENADE");
        return slot >= 1 && slot <= 3;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Work runs once per server tick, on the END phase only.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();

        if (!ACTIVE_GRENADES.isEmpty()) {
            Iterator<Map.Entry<UUID, List<GrenadeData>>> mapIt = ACTIVE_GRENADES.entrySet().iterator();
            while (mapIt.hasNext()) {
                Map.Entry<UUID, List<GrenadeData>> entry = mapIt.next();
                ServerPlayer owner = server.m_6846_().m_11259_(entry.getKey());
                // Grenades of an offline owner or one who is no longer an artificer are discarded
                // silently, since detonate and kill credit need a live owner.
                if (owner == null || !ArtificerServer.isArtificer(owner)) {
                    mapIt.remove();
                    continue;
                }

                List<GrenadeData> grenades = entry.getValue();
                Iterator<GrenadeData> it = grenades.iterator();
                while (it.hasNext()) {
                    GrenadeData grenade = it.next();
                    ServerLevel level = server.m_129880_(grenade.dimension);
                    if (level == null) {
                        it.remove();
                        continue;
                    }

                    long now = level.m_46467_();
                    // Expiry is checked before the fuse, so an expired grounded grenade never
                    // detonates.
                    if (now >= grenade.expiresAt) {
                        it.remove();
                        continue;
                    }

                    if (grenade.grounded) {
                        renderPrimedGrenade(level, grenade.pos, now);
                        if (now >= grenade.detonateAt) {
                            detonate(level, owner, grenade.pos);
                            it.remove();
                        }
                        continue;
                    }

                    if (tickFlyingGrenade(level, owner, grenade, now)) {
                        it.remove();
                    }
                }

                // Emptied lists are removed so the map only holds owners with live grenades.
                if (grenades.isEmpty()) {
                    mapIt.remove();
                }
            }
        }

        // Runs after the grenade loop, so an entity shocked by this tick's detonation already has
        // nextShockTickAt equal to now and gets its first pulse in the same tick.
        if (!SHOCKED_ENTITIES.isEmpty()) {
            Iterator<Map.Entry<UUID, ShockedEntityData>> it = SHOCKED_ENTITIES.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, ShockedEntityData> entry = it.next();
                ShockedEntityData data = entry.getValue();
                ServerLevel level = server.m_129880_(data.dimension);
                if (level == null) {
                    it.remove();
                    continue;
                }

                Entity entity = level.m_8791_(entry.getKey());
                // A missing, dead or removed entity is untracked; removeAggroModifier accepts the
                // null entity because its instanceof check rejects it.
                if (!(entity instanceof LivingEntity living) || !living.m_6084_() || living.m_213877_()) {
                    removeAggroModifier(entity);
                    it.remove();
                    continue;
                }

                long now = level.m_46467_();
                if (now >= data.expiresAt) {
                    removeAggroModifier(living);
                    it.remove();
                    continue;
                }

                // Reapplied every tick so a mob cannot regain its target or full range while
                // shocked.
                if (living instanceof Mob mob) {
                    applyAggroModifier(mob);
                    clearMobTarget(mob);
                }

                if (now >= data.nextShockTickAt) {
                    applyShockTick(level, living, data, now);
                }

                // While the lock lasts the entity is put back at lockedPos's coordinates, its
                // velocity overwritten and f_19789_ reset each tick, with f_19864_ set as well.
                if (now < data.lockUntil && data.lockedPos != null) {
                    living.m_6021_(data.lockedPos.f_82479_, data.lockedPos.f_82480_, data.lockedPos.f_82481_);
                    living.m_20256_(Vec3.f_82478_);
                    living.f_19789_ = 0.0F;
                    living.f_19864_ = true;
                    spawnLockParticles(level, data.lockedPos);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        // Only mobs are affected, and nothing happens when the level's f_46443_ flag is set.
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().f_46443_) {
            return;
        }

        ShockedEntityData data = SHOCKED_ENTITIES.get(mob.m_20148_());
        if (data == null) {
            return;
        }

        long now = mob.m_9236_().m_46467_();
        // Expired entries may linger until the tick loop removes them, so the time is rechecked
        // here rather than relying on map membership.
        if (now >= data.expiresAt) {
            return;
        }

        // Replacing the new target with null stops a shocked mob from picking a target until its
        // shock expires.
        event.setNewTarget(null);
    }

    /**
     * Returns true when the grenade detonated and must be removed, false when it stays tracked,
     * either still flying or newly grounded.
     */
    private static boolean tickFlyingGrenade(ServerLevel level, ServerPlayer owner, GrenadeData grenade, long now) {
        Vec3 start = grenade.pos;
        Vec3 velocity = grenade.velocity;
        Vec3 end = start.m_82549_(velocity);

        renderTrail(level, start, end);

        // Entities are tested before blocks, so an entity near the segment triggers detonation
        // even if a wall lies closer along the same step.
        LivingEntity hitEntity = findHitEntity(level, owner, start, end);
        if (hitEntity != null) {
            // Detonates at the entity's position raised by 0.35 times m_20206_ rather than at the
            // grenade's position.
            detonate(level, owner, hitEntity.m_20182_().m_82520_(0.0, hitEntity.m_20206_() * 0.35, 0.0));
            return true;
        }

        HitResult blockHit = level.m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                owner
        ));

        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            // Lands at the block hit point lifted 0.05 upward, stops, and starts the 60-tick fuse;
            // e.g. landing at tick 1000 detonates at tick 1060 unless expired first.
            grenade.pos = blockHit.m_82450_().m_82520_(0.0, 0.05, 0.0);
            grenade.velocity = Vec3.f_82478_;
            grenade.grounded = true;
            grenade.detonateAt = now + GROUND_FUSE_TICKS;
            spawnLandingBurst(level, grenade.pos);
            return false;
        }

        grenade.pos = end;
        // Drag and gravity per tick: velocity times 0.98, then 0.04 down, so a vertical speed of
        // 0.18 becomes 0.1364 on the next tick.
        grenade.velocity = velocity.m_82490_(0.98).m_82520_(0.0, -0.04, 0.0);
        return false;
    }

    /**
     * Returns the candidate nearest the segment start among those whose bounding box centre lies
     * within ENTITY_HIT_RADIUS of the segment, or null; the thrower is excluded.
     */
    private static LivingEntity findHitEntity(ServerLevel level, ServerPlayer owner, Vec3 start, Vec3 end) {
        // The box around the segment is grown by the hit radius so the broad query includes every
        // entity the exact distance test could accept.
        AABB box = new AABB(start, end).m_82400_(ENTITY_HIT_RADIUS);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;

        for (LivingEntity living : level.m_6443_(
                LivingEntity.class,
                box,
                candidate -> candidate.m_6084_() && !candidate.m_213877_() && candidate != owner
        )) {
            double dist = distanceToSegmentSqr(living.m_20191_().m_82399_(), start, end);
            // squared hit radius
            if (dist > ENTITY_HIT_RADIUS * ENTITY_HIT_RADIUS) {
                continue;
            }

            // Ranks by squared distance from the segment start to the entity position, so the
            // first entity along the path wins.
            double along = start.m_82557_(living.m_20182_());
            if (along < bestDist) {
                bestDist = along;
                best = living;
            }
        }

        return best;
    }

    /**
     * Projects the point onto the segment, clamps the parameter to 0..1 and returns the squared
     * distance to that closest point; e.g. start (0,0,0), end (1,0,0), point (2,1,0) gives t 2
     * clamped to 1 and a result of 2.
     */
    private static double distanceToSegmentSqr(Vec3 point, Vec3 start, Vec3 end) {
        Vec3 seg = end.m_82546_(start);
        double segLenSqr = seg.m_82556_();
        // A near-zero segment, as with a grounded zero velocity, would divide by almost nothing,
        // so the distance to the start is used instead.
        if (segLenSqr < 1.0E-6) {
            return point.m_82557_(start);
        }
        double t = point.m_82546_(start).m_82526_(seg) / segLenSqr;
        t = Math.max(0.0, Math.min(1.0, t));
        Vec3 closest = start.m_82549_(seg.m_82490_(t));
        return point.m_82557_(closest);
    }

    /**
     * The owner is not excluded, so the thrower can be damaged and shocked by their own blast.
     */
    private static void detonate(ServerLevel level, ServerPlayer owner, Vec3 center) {
        spawnDetonationBurst(level, center);

        // The cube query is only a broad phase; the squared-distance check below trims it to a
        // sphere of radius 4, i.e. 16 squared.
        AABB box = new AABB(center, center).m_82377_(BLAST_RADIUS, BLAST_RADIUS, BLAST_RADIUS);
        long now = level.m_46467_();
        // Damage is computed once through PowerUpServer.modifyDamage from the base of 5 and reused
        // for every target.
        float damage = PowerUpServer.modifyDamage(owner, BASE_DAMAGE);

        for (LivingEntity living : level.m_6443_(
                LivingEntity.class,
                box,
                entity -> entity.m_6084_() && !entity.m_213877_()
        )) {
            if (living.m_20182_().m_82557_(center) > BLAST_RADIUS * BLAST_RADIUS) {
                continue;
            }

            // Kill credit goes to the owner only when the hurt call returns true and the target is
            // no longer alive right after it.
            if (living.m_6469_(level.m_269111_().m_269425_(), damage)) {
                if (!living.m_6084_()) {
                    PowerUpServer.registerSkillKill(owner);
                }
            }

            // The shock is applied whether or not the damage went through.
            applyShock(level, living, now);
        }
    }

    /**
     * Gives a 100-tick effect at amplifier 1 to all, adds 40-tick blindness for players, and
     * creates or refreshes the tracking entry.
     */
    private static void applyShock(ServerLevel level, LivingEntity living, long now) {
        living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, (int) SHOCK_DURATION_TICKS, 1, false, true));
        if (living instanceof Player) {
            living.m_7292_(new MobEffectInstance(MobEffects.f_19610_, (int) BLINDNESS_TICKS, 0, false, true));
        }

        ShockedEntityData data = SHOCKED_ENTITIES.computeIfAbsent(
                living.m_20148_(),
                id -> new ShockedEntityData(level.m_46472_())
        );

        data.dimension = level.m_46472_();
        // Repeat shocks extend but never shorten the shock: hit at tick 0 expires at 100, hit
        // again at 30 expires at 130.
        data.expiresAt = Math.max(data.expiresAt, now + SHOCK_DURATION_TICKS);
        // Sets the next pulse due immediately, so the tick loop pulses on its next pass.
        data.nextShockTickAt = now;

        if (living instanceof Mob mob) {
            clearMobTarget(mob);
            applyAggroModifier(mob);
        }
    }

    /**
     * Each pulse clears damage cooldowns via reflection, drops mob targets, rolls for a lock and
     * schedules the next pulse SHOCK_TICK_INTERVAL later.
     */
    private static void applyShockTick(ServerLevel level, LivingEntity living, ShockedEntityData data, long now) {
        sendFakeDamageTick(level, living);
        clearInvulnerabilityFrames(living);

        if (living instanceof Mob mob) {
            clearMobTarget(mob);
        }

        if (level.f_46441_.m_188500_() < LOCK_CHANCE) {
            // A lock extends to at least 7 ticks from now and re-captures the current position, so
            // a new roll during a lock moves the pin point.
            data.lockUntil = Math.max(data.lockUntil, now + LOCK_TICKS);
            data.lockedPos = living.m_20182_();
        }

        data.nextShockTickAt = now + SHOCK_TICK_INTERVAL;
        spawnShockPulse(level, living.m_20182_().m_82520_(0.0, living.m_20206_() * 0.5, 0.0));
    }

    private static void clearMobTarget(Mob mob) {
        mob.m_6710_(null);
        mob.m_21573_().m_26573_();
    }

    private static void sendFakeDamageTick(ServerLevel level, LivingEntity living) {
        // Passes the same damage source detonate uses for real damage, but without any damage
        // amount.
        DamageSource damageSource = level.m_269111_().m_269425_();
        level.m_269196_(living, damageSource);
        living.f_19864_ = true;
    }

    /**
     * Puts the named modifier, -0.5 with MULTIPLY_TOTAL, on the f_22277_ attribute, scaling its
     * total by 0.5; mobs without that attribute are skipped.
     */
    private static void applyAggroModifier(Mob mob) {
        AttributeInstance attribute = mob.m_21051_(Attributes.f_22277_);
        if (attribute == null) {
            return;
        }

        // Removing by the fixed UUID first keeps one instance, since this runs on every shocked
        // tick.
        attribute.m_22120_(AGGRO_RANGE_MODIFIER_UUID);
        attribute.m_22118_(new AttributeModifier(
                AGGRO_RANGE_MODIFIER_UUID,
                AGGRO_RANGE_MODIFIER_NAME,
                -0.5,
                AttributeModifier.Operation.MULTIPLY_TOTAL
        ));
    }

    private static void removeAggroModifier(Entity entity) {
        if (!(entity instanceof Mob mob)) {
            return;
        }

        AttributeInstance attribute = mob.m_21051_(Attributes.f_22277_);
        if (attribute != null) {
            attribute.m_22120_(AGGRO_RANGE_MODIFIER_UUID);
        }
    }

    private static void clearInvulnerabilityFrames(LivingEntity living) {
        trySetInt(ENTITY_INVULNERABLE_TIME, living, 0);
        trySetInt(LIVING_HURT_TIME, living, 0);
        trySetInt(LIVING_HURT_DURATION, living, 0);
    }

    /**
     * Null fields or targets are ignored and an access failure is swallowed, so a field that could
     * not be resolved or written leaves the entity unchanged.
     */
    private static void trySetInt(Field field, Object target, int value) {
        if (field == null || target == null) {
            return;
        }

        try {
            field.setInt(target, value);
        } catch (IllegalAccessException ignored) {
        }
    }

    /**
     * Returns the field made accessible, or null when it does not exist on that class or cannot be
     * opened.
     */
    private static Field findField(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private static void renderTrail(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        // Particles are spaced at most 0.2 apart and include both endpoints; a 0.85-block step
        // gives ceil(4.25) = 5 steps and 6 particles.
        int steps = Math.max(1, (int) Math.ceil(length / TRAIL_STEP));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 point = start.m_82549_(delta.m_82490_(t));
            level.m_8767_(TRAIL_PARTICLE, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private static void renderPrimedGrenade(ServerLevel level, Vec3 pos, long now) {
        // Four particles 90 degrees apart circle the grenade at radius 0.18, turning 0.18 radians
        // per tick and bobbing by up to 0.04.
        double bob = Math.sin(now * 0.2) * 0.04;
        for (int i = 0; i < 4; i++) {
            double angle = (now * 0.18) + (i * (Math.PI / 2.0));
            double x = pos.f_82479_ + Math.cos(angle) * 0.18;
            double z = pos.f_82481_ + Math.sin(angle) * 0.18;
            level.m_8767_(TRAIL_PARTICLE, x, pos.f_82480_ + 0.08 + bob, z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private static void spawnLandingBurst(ServerLevel level, Vec3 pos) {
        for (int i = 0; i < 10; i++) {
            double ox = (level.f_46441_.m_188500_() - 0.5) * 0.35;
            double oy = level.f_46441_.m_188500_() * 0.15;
            double oz = (level.f_46441_.m_188500_() - 0.5) * 0.35;
            level.m_8767_(TRAIL_PARTICLE, pos.f_82479_ + ox, pos.f_82480_ + oy, pos.f_82481_ + oz, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private static void spawnDetonationBurst(ServerLevel level, Vec3 center) {
        for (int i = 0; i < 36; i++) {
            // Spread is up to 3 blocks either way horizontally and 0.8 vertically, centred 0.35
            // above the blast point.
            double ox = (level.f_46441_.m_188500_() - 0.5) * BLAST_RADIUS * 1.5;
            double oy = (level.f_46441_.m_188500_() - 0.5) * 1.6;
            double oz = (level.f_46441_.m_188500_() - 0.5) * BLAST_RADIUS * 1.5;
            level.m_8767_(BURST_PARTICLE, center.f_82479_ + ox, center.f_82480_ + 0.35 + oy, center.f_82481_ + oz, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private static void spawnShockPulse(ServerLevel level, Vec3 center) {
        for (int i = 0; i < 5; i++) {
            double ox = (level.f_46441_.m_188500_() - 0.5) * 0.7;
            double oy = (level.f_46441_.m_188500_() - 0.5) * 0.7;
            double oz = (level.f_46441_.m_188500_() - 0.5) * 0.7;
            level.m_8767_(BURST_PARTICLE, center.f_82479_ + ox, center.f_82480_ + oy, center.f_82481_ + oz, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private static void spawnLockParticles(ServerLevel level, Vec3 center) {
        for (int i = 0; i < 2; i++) {
            double ox = (level.f_46441_.m_188500_() - 0.5) * 0.35;
            double oz = (level.f_46441_.m_188500_() - 0.5) * 0.35;
            level.m_8767_(TRAIL_PARTICLE, center.f_82479_ + ox, center.f_82480_ + 0.1, center.f_82481_ + oz, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * pos and velocity change each flying tick; detonateAt holds the spawn time until landing sets
     * the real fuse end, and only grounded grenades read it.
     */
    private static final class GrenadeData {
        private final ResourceKey<Level> dimension;
        private Vec3 pos;
        private Vec3 velocity;
        private boolean grounded;
        private long detonateAt;
        private final long expiresAt;

        private GrenadeData(ResourceKey<Level> dimension, Vec3 pos, Vec3 velocity, long spawnedAt, long expiresAt) {
            this.dimension = dimension;
            this.pos = pos;
            this.velocity = velocity;
            this.detonateAt = spawnedAt;
            this.expiresAt = expiresAt;
        }
    }

    /**
     * Fields start at zero or null, so a zero lockUntil means no lock and lockedPos stays null
     * until the first successful lock roll.
     */
    private static final class ShockedEntityData {
        private ResourceKey<Level> dimension;
        private long expiresAt;
        private long nextShockTickAt;
        private long lockUntil;
        private Vec3 lockedPos;

        private ShockedEntityData(ResourceKey<Level> dimension) {
            this.dimension = dimension;
        }
    }
}
