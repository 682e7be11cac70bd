package com.telmerex.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SkillHandler {

    private static final class NapalmPatch {
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final long until;

        private NapalmPatch(ResourceKey<Level> dimension, Vec3 center, long until) {
            this.dimension = dimension;
            this.center = center;
            this.until = until;
        }
    }

    private static final class IcePrison {
        private final ResourceKey<Level> dim;
        private final Set<BlockPos> blocks;
        private final long until;

        private IcePrison(ResourceKey<Level> dim, Set<BlockPos> blocks, long until) {
            this.dim = dim;
            this.blocks = blocks;
            this.until = until;
        }
    }

    private static final class FissureWall {
        private final ResourceKey<Level> dimension;
        private final Set<BlockPos> positions;
        private final long until;

        private FissureWall(ResourceKey<Level> dim, Set<BlockPos> positions, long until) {
            this.dimension = dim;
            this.positions = positions;
            this.until = until;
        }
    }

    private static final class ImmolatePatch {
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final long until;
        private final UUID ownerId;

        private ImmolatePatch(ResourceKey<Level> dimension, Vec3 center, long until, UUID ownerId) {
            this.dimension = dimension;
            this.center = center;
            this.until = until;
            this.ownerId = ownerId;
        }
    }

    // Player -> untilTick mapping (no aggro)
    private static final Map<UUID, Long> noAggroPlayerUntil = new HashMap<>();

    private static final Map<UUID, Long> smokeArrowAggroUntil = new HashMap<>();
    private static final Set<UUID> smokeArrowProjectiles = new HashSet<>();
    private static final Map<UUID, Long> shockUntil = new HashMap<>();
    private static final Map<UUID, Long> shockStunUntil = new HashMap<>();
    private static final Map<UUID, Long> shockStunCooldownUntil = new HashMap<>();

    private static final Map<UUID, ShockStunPose> shockStunPose = new HashMap<>();

    private static final UUID SHOCK_FOLLOW_RANGE_UUID = UUID.fromString("6a7b0a61-3c59-4a7f-bd52-4d1f67bed0c4");
    private static final UUID CRIPPLING_ARMOR_UUID = UUID.fromString("3dc52f72-b534-4e2b-bfd7-70d6ecafc4ab");

    private static final Set<UUID> markedForDeathProjectiles = new HashSet<>();
    private static final List<NapalmPatch> napalmPatches = new ArrayList<>();
    private static final Map<UUID, Long> cripplingArmorUntil = new HashMap<>();
    // dimension -> blockPos -> untilTick
    private static final Map<ResourceKey<Level>, Map<BlockPos, Long>> icePrisonIndex = new HashMap<>();
    private static final List<IcePrison> icePrisons = new ArrayList<>();

    // Fissure wall indexing and records
    private static final Map<ResourceKey<Level>, Map<BlockPos, Long>> fissureIndex = new HashMap<>();
    private static final List<FissureWall> fissureWalls = new ArrayList<>();
    private static final List<ImmolatePatch> immolatePatches = new ArrayList<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        if (!napalmPatches.isEmpty()) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) {
                return;
            }

            long now = 0L;
            Iterator<NapalmPatch> it = napalmPatches.iterator();
            while (it.hasNext()) {
                NapalmPatch p = it.next();
                ServerLevel level = server.m_129880_(p.dimension);
                if (level == null) {
                    it.remove();
                    continue;
                }

                if (now == 0L) {
                    now = level.m_46467_();
                }

                if (now >= p.until) {
                    it.remove();
                    continue;
                }

                level.m_8767_(
                        new ItemParticleOption(ParticleTypes.f_123752_, new ItemStack(Items.f_42593_)),
                        p.center.f_82479_,
                        p.center.f_82480_ + 0.1D,
                        p.center.f_82481_,
                        6,
                        0.4D,
                        0.1D,
                        0.4D,
                        0.0D
                );

                // Set entities in a small area around the patch on fire
                double r = 0.9D;
                AABB aabb = new AABB(
                        p.center.f_82479_ - r,
                        p.center.f_82480_ - 0.1D,
                        p.center.f_82481_ - r,
                        p.center.f_82479_ + r,
                        p.center.f_82480_ + 0.6D,
                        p.center.f_82481_ + r
                );
                for (LivingEntity le : level.m_45976_(LivingEntity.class, aabb)) {
                    le.m_20254_(2);
                }
            }
        }

        if (!immolatePatches.isEmpty()) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) {
                return;
            }

            long now = 0L;
            Iterator<ImmolatePatch> it = immolatePatches.iterator();
            while (it.hasNext()) {
                ImmolatePatch p = it.next();
                ServerLevel level = server.m_129880_(p.dimension);
                if (level == null) {
                    it.remove();
                    continue;
                }

                if (now == 0L) {
                    now = level.m_46467_();
                }

                if (now >= p.until) {
                    it.remove();
                    continue;
                }

                // Small flame particles on the ground
                level.m_8767_(
                        ParticleTypes.f_123744_,
                        p.center.f_82479_,
                        p.center.f_82480_ + 0.05D,
                        p.center.f_82481_,
                        2,
                        0.1D,
                        0.0D,
                        0.1D,
                        0.0D
                );

                double radius = 0.7D;
                AABB box = new AABB(
                        p.center.f_82479_ - radius,
                        p.center.f_82480_,
                        p.center.f_82481_ - radius,
                        p.center.f_82479_ + radius,
                        p.center.f_82480_ + 0.6D,
                        p.center.f_82481_ + radius
                );
                for (LivingEntity le : level.m_45976_(LivingEntity.class, box)) {
                    if (le.m_20148_().equals(p.ownerId)) {
                        continue;
                    }
                    le.m_6469_(level.m_269111_().m_269264_(), 1.0F);
                    le.m_20254_(2);
                }
            }
        }

        // ---------------------------------------------------------------------
        // Keep affected players out of aggro until expiry
        // ---------------------------------------------------------------------
        if (!noAggroPlayerUntil.isEmpty()) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                // Determine a representative "now" tick from some level's game time
                long now = 0L;
                for (ServerLevel lvl : server.m_129785_()) {
                    now = lvl.m_46467_();
                    break;
                }
                if (now != 0L) {
                    Iterator<Map.Entry<UUID, Long>> it = noAggroPlayerUntil.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<UUID, Long> e = it.next();
                        if (now > e.getValue()) {
                            it.remove();
                        }
                    }
                    if (!noAggroPlayerUntil.isEmpty()) {
                        for (ServerLevel lvl : server.m_129785_()) {
                            for (Mob mob : lvl.m_45976_(Mob.class, new AABB(
                                    Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
                                    Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY))) {
                                LivingEntity tgt = mob.m_5448_();
                                if (tgt instanceof ServerPlayer sp) {
                                    Long until = noAggroPlayerUntil.get(sp.m_20148_());
                                    if (until != null && now <= until) {
                                        mob.m_6710_(null);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!smokeArrowAggroUntil.isEmpty()) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                long now = 0L;
                for (ServerLevel lvl : server.m_129785_()) {
                    now = lvl.m_46467_();
                    break;
                }

                if (now != 0L) {
                    Iterator<Map.Entry<UUID, Long>> it = smokeArrowAggroUntil.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<UUID, Long> e = it.next();
                        UUID mobId = e.getKey();
                        long until = e.getValue();

                        boolean expired = now > until;
                        Entity entFound = null;

                        for (ServerLevel lvl : server.m_129785_()) {
                            entFound = lvl.m_8791_(mobId);
                            if (entFound != null) {
                                break;
                            }
                        }

                        // If expired, missing or dead, clean up
                        if (expired || !(entFound instanceof Mob mob) || !mob.m_6084_()) {
                            it.remove();
                            continue;
                        }

                        // While active: drop aggro on targets beyond 5 blocks.
                        LivingEntity currentTarget = mob.m_5448_();
                        if (currentTarget == null) continue;
                        if (mob.m_20280_(currentTarget) > 25.0D) {
                            safeClearMobAggro(mob, currentTarget);
                        }
                    }
                }
            }
        }

        // Particle trails for tracked smoke and marked arrows
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            // Red dust trail for marked arrows
            DustParticleOptions markedTrail = new DustParticleOptions(new Vector3f(1.0F, 0.15F, 0.15F), 1.0F);
            BiConsumer<AbstractArrow, ServerLevel> smokeTrail = (arrow, level) -> {
                Vec3 motion = arrow.m_20184_();
                for (int step = 0; step < 4; step++) {
                    double t = step * 0.3D;
                    double px = arrow.m_20185_() - (motion.f_82479_ * t);
                    double py = arrow.m_20186_() + 0.1D - (motion.f_82480_ * t);
                    double pz = arrow.m_20189_() - (motion.f_82481_ * t);
                    level.m_8767_(
                            ParticleTypes.f_123762_,
                            px,
                            py,
                            pz,
                            1,
                            0.0D,
                            0.0D,
                            0.0D,
                            0.0D
                    );
                    level.m_8767_(
                            ParticleTypes.f_123755_,
                            px,
                            py,
                            pz,
                            1,
                            0.01D,
                            0.01D,
                            0.01D,
                            0.0D
                    );
                }
            };
            BiConsumer<AbstractArrow, ServerLevel> markedTrailEmitter = (arrow, level) -> {
                Vec3 motion = arrow.m_20184_();
                for (int step = 0; step < 4; step++) {
                    double t = step * 0.3D;
                    double px = arrow.m_20185_() - (motion.f_82479_ * t);
                    double py = arrow.m_20186_() + 0.1D - (motion.f_82480_ * t);
                    double pz = arrow.m_20189_() - (motion.f_82481_ * t);
                    level.m_8767_(
                            markedTrail,
                            px,
                            py,
                            pz,
                            1,
                            0.0D,
                            0.0D,
                            0.0D,
                            0.0D
                    );
                }
            };

            emitTrackedArrowTrail(server, smokeArrowProjectiles, smokeTrail);
            emitTrackedArrowTrail(server, markedForDeathProjectiles, markedTrailEmitter);
        }

        // ---------------------------------------------------------------------
        // Shocking Strikes: stagger, slower pursuit and a rare brief stun.
        // ---------------------------------------------------------------------
        if (!shockStunUntil.isEmpty()) {
            MinecraftServer server1 = ServerLifecycleHooks.getCurrentServer();
            if (server1 != null) {
                long now = 0L;
                Iterator<Map.Entry<UUID, Long>> it = shockStunUntil.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<UUID, Long> e = it.next();
                    UUID id = e.getKey();
                    long until = e.getValue();

                    if (now == 0L) {
                        for (ServerLevel lvl : server1.m_129785_()) {
                            now = lvl.m_46467_();
                            break;
                        }
                    }

                    if (now == 0L) break;

                    boolean expired = now > until;
                    Entity entFound = null;
                    for (ServerLevel lvl : server1.m_129785_()) {
                        Entity ent = lvl.m_8791_(id);
                        if (ent != null) {
                            entFound = ent;
                            break;
                        }
                    }

                    if (entFound instanceof Mob mob) {
                        if (expired) {
                            shockStunPose.remove(mob.m_20148_());
                            it.remove();
                        } else {
                            // Re-assert the stun while active
                            holdShockStunnedMob(mob);
                        }
                    } else {
                        shockStunPose.remove(id);
                        it.remove();
                    }
                }
            }
        }

        if (!shockStunCooldownUntil.isEmpty()) {
            MinecraftServer server1 = ServerLifecycleHooks.getCurrentServer();
            if (server1 != null) {
                long now = 0L;
                Iterator<Map.Entry<UUID, Long>> it = shockStunCooldownUntil.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<UUID, Long> e = it.next();
                    UUID id = e.getKey();
                    long until = e.getValue();

                    if (now == 0L) {
                        for (ServerLevel lvl : server1.m_129785_()) {
                            now = lvl.m_46467_();
                            break;
                        }
                    }
                    if (now == 0L) break;

                    if (now > until) {
                        it.remove();
                        continue;
                    }

                    boolean found = false;
                    for (ServerLevel lvl : server1.m_129785_()) {
                        if (lvl.m_8791_(id) != null) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        it.remove();
                    }
                }
            }
        }

        if (!shockUntil.isEmpty()) {
            MinecraftServer server1 = ServerLifecycleHooks.getCurrentServer();
            if (server1 != null) {
                long now = 0L;
                Iterator<Map.Entry<UUID, Long>> it = shockUntil.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<UUID, Long> e = it.next();
                    UUID id = e.getKey();
                    long until = e.getValue();

                    if (now == 0L) {
                        for (ServerLevel lvl : server1.m_129785_()) {
                            now = lvl.m_46467_();
                            break;
                        }
                    }

                    if (now == 0L) {
                        break;
                    }

                    boolean expired = now > until;
                    Entity entFound = null;
                    ServerLevel owner = null;
                    for (ServerLevel lvl : server1.m_129785_()) {
                        Entity ent = lvl.m_8791_(id);
                        if (ent != null) {
                            entFound = ent;
                            owner = lvl;
                            break;
                        }
                    }

                    if (!(entFound instanceof LivingEntity le)) {
                        it.remove();
                        continue;
                    }

                    if (expired) {
                        if (le instanceof Mob mob) {
                            AttributeInstance attr = mob.m_21051_(Attributes.f_22277_);
                            if (attr != null && attr.m_22111_(SHOCK_FOLLOW_RANGE_UUID) != null) {
                                attr.m_22120_(SHOCK_FOLLOW_RANGE_UUID);
                            }
                        }

                        it.remove();
                        continue;
                    }

                    // Play a hurt reaction without losing real health
                    float prevHealth = le.m_21223_();
                    le.m_6469_(le.m_269291_().m_269425_(), 0.001F);
                    le.m_21153_(prevHealth);
                    le.f_19802_ = 0; // reset invulnerability frames

                    if (owner != null) {
                        owner.m_7605_(le, (byte) 2); // HURT animation and sound packet
                    }

                    // Slowness for all, plus Blindness for players
                    le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 1, false, false));
                    if (le instanceof ServerPlayer sp) {
                        sp.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 10, 0, false, false));
                    }

                    if (le instanceof Mob mob) {
                        AttributeInstance attr = mob.m_21051_(Attributes.f_22277_);
                        if (attr != null && attr.m_22111_(SHOCK_FOLLOW_RANGE_UUID) == null) {
                            attr.m_22125_(new AttributeModifier(
                                    SHOCK_FOLLOW_RANGE_UUID,
                                    "Shocking Strikes",
                                    -0.5D,
                                    AttributeModifier.Operation.MULTIPLY_TOTAL
                            ));
                        }

                        // Rare stun: occasionally lock the mob briefly.
                        if (owner != null) {
                            if (owner.f_46441_.m_188501_() < 0.03F) {
                                long stunCooldownUntil = shockStunCooldownUntil.getOrDefault(mob.m_20148_(), 0L);
                                if (now > stunCooldownUntil) {
                                    long stunUntil = now + 7L; // ~0.35s
                                    applyShockStun(mob, stunUntil);
                                    shockStunCooldownUntil.put(mob.m_20148_(), now + 15L);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!cripplingArmorUntil.isEmpty()) {
            MinecraftServer server1 = ServerLifecycleHooks.getCurrentServer();
            if (server1 != null) {
                long now = 0L;
                Iterator<Map.Entry<UUID, Long>> it = cripplingArmorUntil.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<UUID, Long> e = it.next();
                    UUID id = e.getKey();
                    long until = e.getValue();

                    if (now == 0L) {
                        for (ServerLevel lvl : server1.m_129785_()) {
                            now = lvl.m_46467_();
                            break;
                        }
                    }

                    if (now == 0L) break;
                    boolean expired = now > until;
                    Entity entFound = null;
                    for (ServerLevel lvl : server1.m_129785_()) {
                        Entity ent = lvl.m_8791_(id);
                        if (ent != null) {
                            entFound = ent;
                            break;
                        }
                    }

                    if (!(entFound instanceof LivingEntity le)) {
                        it.remove();
                        continue;
                    }

                    AttributeInstance armorAttr = le.m_21051_(Attributes.f_22284_);
                    if (armorAttr == null) {
                        it.remove();
                        continue;
                    }

                    if (expired) {
                        if (armorAttr.m_22111_(CRIPPLING_ARMOR_UUID) != null) {
                            armorAttr.m_22120_(CRIPPLING_ARMOR_UUID);
                        }
                        it.remove();
                        continue;
                    }

                    if (armorAttr.m_22111_(CRIPPLING_ARMOR_UUID) == null) {
                        armorAttr.m_22118_(new AttributeModifier(
                                CRIPPLING_ARMOR_UUID,
                                "Crippling Blow",
                                -5.0D,
                                AttributeModifier.Operation.ADDITION
                        ));
                    }
                }
            }
        }

        // Fissure: remove expired wall blocks
        if (!fissureWalls.isEmpty()) {
            MinecraftServer server1 = ServerLifecycleHooks.getCurrentServer();
            if (server1 == null) return;
            long now = 0L;
            Iterator<FissureWall> it = fissureWalls.iterator();
            while (it.hasNext()) {
                FissureWall w = it.next();
                ServerLevel lvl = server1.m_129880_(w.dimension);
                if (lvl == null) {
                    it.remove();
                    continue;
                }
                if (now == 0L) now = lvl.m_46467_();
                if (now >= w.until) {
                    // expire: restore to AIR
                    Map<BlockPos, Long> idx = fissureIndex.get(w.dimension);
                    if (idx != null) {
                        for (BlockPos bp : w.positions) {
                            idx.remove(bp);
                            if (lvl.m_8055_(bp).m_60713_(Blocks.f_50069_)) {
                                lvl.m_7471_(bp, false);
                            }
                        }
                    }
                    it.remove();
                }
            }
        }

        // Ice Prison: restore AIR once expired
        if (!icePrisons.isEmpty()) {
            MinecraftServer server1 = ServerLifecycleHooks.getCurrentServer();
            if (server1 == null) return;
            long now = 0L;
            Iterator<IcePrison> it = icePrisons.iterator();
            while (it.hasNext()) {
                IcePrison p = it.next();
                ServerLevel lvl = server1.m_129880_(p.dim);
                if (lvl == null) {
                    it.remove();
                    continue;
                }
                if (now == 0L) now = lvl.m_46467_();
                if (now >= p.until) {
                    Map<BlockPos, Long> idx = icePrisonIndex.get(p.dim);
                    if (idx != null) {
                        for (BlockPos bp : p.blocks) {
                            idx.remove(bp);
                            if (lvl.m_8055_(bp).m_60713_(Blocks.f_50126_)) {
                                lvl.m_7471_(bp, false);
                            }
                        }
                    }
                    it.remove();
                }
            }
        }
    }

}
