package com.telmerex.server;

import com.telmerex.common.ClassData;
import com.telmerex.common.PlayerClass;
import com.telmerex.common.Skill;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.SyncBloodlustS2C;
import com.telmerex.network.SyncEvadeS2C;
import com.telmerex.network.SyncInfernoS2C;
import com.telmerex.network.SyncSharpshooterS2C;
import com.telmerex.network.SyncSkillCooldownS2C;
import com.telmerex.network.SyncWolfsFuryS2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SkillHandler {
    private static final Map<UUID, Long> evadeInvulnUntil = new HashMap<>();
    private static final Map<UUID, Long> evadeCooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> noAggroPlayerUntil = new HashMap<>();
    private static final Map<UUID, Long> smokeInvisibleUntil = new HashMap<>();
    private static final Map<UUID, UUID> markedTargetByPlayer = new HashMap<>();
    private static final Map<UUID, Long> markedUntilByPlayer = new HashMap<>();
    private static final Map<UUID, Long> illusionUntil = new HashMap<>();
    private static final Map<UUID, Vec3> illusionAnchor = new HashMap<>();
    private static final Map<UUID, UUID> illusionCloneId = new HashMap<>();

    private static final Map<UUID, Integer> sharpshooterStacks = new HashMap<>();
    private static final Map<UUID, Long> sharpshooterExpire = new HashMap<>();
    private static final Map<UUID, Long> bullsUntil = new HashMap<>();
    private static final Map<UUID, Integer> swordCharges = new HashMap<>();
    private static final Map<UUID, Long> swordNextGain = new HashMap<>();
    private static final Map<UUID, Integer> deflectCharges = new HashMap<>();
    private static final Map<UUID, Long> deflectNextGain = new HashMap<>();
    private static final Map<UUID, Long> holdUntil = new HashMap<>();
    private static final Map<UUID, net.minecraft.world.phys.Vec3> holdAnchor = new HashMap<>();
    private static final java.util.UUID HOLD_SPEED_UUID = java.util.UUID.fromString("7d2e4b2a-2f6a-4fd3-8c5f-5b22d6d2b7aa");
    private static final Map<UUID, Boolean> defensiveStance = new HashMap<>();
    private static final Map<UUID, Boolean> seismicActive = new HashMap<>();

    private static final Map<UUID, Integer> stampedeLevel = new HashMap<>();
    private static final Map<UUID, Integer> stampedeSprintTicks = new HashMap<>();
    private static final Map<UUID, Vec3> stampedeLastPos = new HashMap<>();
    private static final Map<UUID, Integer> stampedeIdleTicks = new HashMap<>();
    private static final Map<UUID, Long> bloodlustUntil = new HashMap<>();
    private static final Map<UUID, Integer> takedownTicksLeft = new HashMap<>();
    private static final Map<UUID, Long> takedownExposeUntil = new HashMap<>();
    private static final Map<UUID, Long> staticLazerFireAt = new HashMap<>();
    private static final Map<UUID, Vec3> lightningOrbPos = new HashMap<>();
    private static final Map<UUID, Vec3> lightningOrbVel = new HashMap<>();
    private static final Map<UUID, Integer> lightningOrbTicks = new HashMap<>();
    private static final Map<UUID, Vec3> lightningOrbImpact = new HashMap<>();
    private static final Map<UUID, Long> lightningOrbDetonateAt = new HashMap<>();
    private static final Map<UUID, Vec3> iceOrbPos = new HashMap<>();
    private static final Map<UUID, Vec3> iceOrbVel = new HashMap<>();
    private static final Map<UUID, Integer> iceOrbTicks = new HashMap<>();
    private static final Map<UUID, Vec3> fleshHookPos = new HashMap<>();
    private static final Map<UUID, Vec3> fleshHookVel = new HashMap<>();
    private static final Map<UUID, Vec3> fleshHookOrigin = new HashMap<>();
    private static final Map<UUID, Integer> fleshHookTicks = new HashMap<>();
    private static final Map<UUID, Vec3> ropedPullTarget = new HashMap<>();
    private static final Map<UUID, Integer> ropedPullTicks = new HashMap<>();
    private static final Map<UUID, Long> wolfsFuryUntil = new HashMap<>();
    private static final Map<UUID, Long> infernoUntil = new HashMap<>();
    private static final Map<UUID, Vec3> infernoAnchor = new HashMap<>();
    private static final Map<UUID, Vec3> infernoLook = new HashMap<>();
    private static final Map<UUID, Long> infernoNextTick = new HashMap<>();
    private static final Map<UUID, Set<UUID>> infernoHits = new HashMap<>();
    private static final Map<UUID, Boolean> voidActive = new HashMap<>();
    private static final Map<UUID, Boolean> immolateActive = new HashMap<>();
    private static final List<ImmolatePatch> immolatePatches = new ArrayList<>();


    private static final class ImmolatePatch {
        private final ResourceKey<Level> dimension;
        private final net.minecraft.world.phys.Vec3 center;
        private final long until;
        private final java.util.UUID ownerId;

        private ImmolatePatch(ResourceKey<Level> dimension,
                net.minecraft.world.phys.Vec3 center, long until, java.util.UUID ownerId) {
            this.dimension = dimension;
            this.center = center;
            this.until = until;
            this.ownerId = ownerId;
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (!(event.player instanceof ServerPlayer player)) return;
        if (event.phase == TickEvent.Phase.END) {
            Long markedUntil = markedUntilByPlayer.get(player.m_20148_());
            if (markedUntil != null) {
                if (player.m_9236_().m_46467_() >= markedUntil) {
                    clearMarkedTarget(player);
                } else {
                    UUID markedTargetId = markedTargetByPlayer.get(player.m_20148_());
                    if (markedTargetId == null) {
                        clearMarkedTarget(player);
                    } else {
                        Entity marked = ((ServerLevel) player.m_9236_()).m_8791_(markedTargetId);
                        if (!(marked instanceof LivingEntity living) || !living.m_6084_()) {
                            clearMarkedTarget(player);
                        }
                    }
                }
            }
        }
        Long smUse = smokeInvisibleUntil.get(player.m_20148_());
        if (smUse != null && player.m_9236_().m_46467_() <= smUse) {
            if (player.m_6117_()) {
                endSmoke(player);
            }
        }
        if (seismicActive.getOrDefault(player.m_20148_(), false)) {
            player.f_19789_ = 0.0F;
            if (player.m_20096_()) {
                seismicActive.put(player.m_20148_(), false);
                double radius = 5.0D;
                AABB box = player.m_20191_().m_82400_(radius);
                for (Entity e : player.m_9236_().m_6249_(player, box, entity -> entity instanceof LivingEntity && entity != player)) {
                    LivingEntity le = (LivingEntity) e;
                    le.m_6469_(player.m_269291_().m_269075_(player), 7.0F);
                    Vec3 v = le.m_20184_();
                    le.m_20334_(v.f_82479_, Math.max(v.f_82480_, 1.1D), v.f_82481_);
                }
            }
        }
        Long end = bullsUntil.get(player.m_20148_());
        if (event.phase == TickEvent.Phase.END && end != null && player.m_9236_().m_46467_() > end) {
            endBulls(player);
        }
        Long holdEnd = holdUntil.get(player.m_20148_());
        if (holdEnd != null) {
            if (player.m_9236_().m_46467_() <= holdEnd) {
                player.m_20334_(0.0D, 0.0D, 0.0D);
                Vec3 anchor = holdAnchor.get(player.m_20148_());
                if (anchor != null) {
                    player.m_6021_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
                }
            } else {
                if (event.phase == TickEvent.Phase.END) {
                    holdUntil.remove(player.m_20148_());
                    holdAnchor.remove(player.m_20148_());
                    AttributeInstance attr = player.m_21051_(Attributes.f_22279_);
                    if (attr != null && attr.m_22111_(HOLD_SPEED_UUID) != null) {
                        attr.m_22120_(HOLD_SPEED_UUID);
                    }
                }
            }
        }
        // Defensive stance prevents upward movement unless a seismic leap is in progress
        if (defensiveStance.getOrDefault(player.m_20148_(), false)) {
            if (!seismicActive.getOrDefault(player.m_20148_(), false)) {
                Vec3 v = player.m_20184_();
                if (v.f_82480_ > 0.0D) {
                    player.m_20334_(v.f_82479_, 0.0D, v.f_82481_);
                }
            }
        }

        if (EquippedSkills.has(player, Skill.STAMPEDE)) {
            if (event.phase == TickEvent.Phase.END) {
                Vec3 prev = stampedeLastPos.get(player.m_20148_());
                Vec3 curPos = player.m_20182_();
                double movedSq = 0.0D;
                if (prev != null) {
                    double dx = curPos.f_82479_ - prev.f_82479_;
                    double dz = curPos.f_82481_ - prev.f_82481_;
                    movedSq = dx * dx + dz * dz;
                }
                stampedeLastPos.put(player.m_20148_(), curPos);

                boolean moving = player.m_20142_() && !player.m_6047_() && movedSq > 1.0E-6D;
                if (moving) {
                    int ticks = stampedeSprintTicks.getOrDefault(player.m_20148_(), 0) + 1;
                    stampedeSprintTicks.put(player.m_20148_(), ticks);
                    stampedeIdleTicks.put(player.m_20148_(), 0);
                    int current = stampedeLevel.getOrDefault(player.m_20148_(), 0);
                    int nextLevel = current;
                    if (current < 1 && ticks >= 100) nextLevel = 1;
                    else if (current < 2 && ticks >= 200) nextLevel = 2;
                    else if (current < 3 && ticks >= 300) nextLevel = 3;
                    if (nextLevel != current) {
                        stampedeLevel.put(player.m_20148_(), nextLevel);
                        if (nextLevel > 0) {
                            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 120, nextLevel - 1, false, false));
                        }
                        syncStampedeLevel(player, nextLevel);
                    } else if (current > 0) {
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, current - 1, false, false));
                    }
                } else {
                    int idle = stampedeIdleTicks.getOrDefault(player.m_20148_(), 0) + 1;
                    stampedeIdleTicks.put(player.m_20148_(), idle);
                    if (idle >= 10) {
                        if (stampedeLevel.remove(player.m_20148_()) != null) {
                            player.m_21195_(MobEffects.f_19596_);
                            syncStampedeLevel(player, 0);
                        }
                        stampedeSprintTicks.remove(player.m_20148_());
                    }
                }
            }
        } else {
            if (stampedeLevel.remove(player.m_20148_()) != null) {
                player.m_21195_(MobEffects.f_19596_);
                syncStampedeLevel(player, 0);
            }
            stampedeSprintTicks.remove(player.m_20148_());
            stampedeLastPos.remove(player.m_20148_());
            stampedeIdleTicks.remove(player.m_20148_());
        }
        Long bl = bloodlustUntil.get(player.m_20148_());
        if (bl != null) {
            if (player.m_9236_().m_46467_() <= bl) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, 1, false, false));
            } else {
                bloodlustUntil.remove(player.m_20148_());
                player.m_21195_(MobEffects.f_19600_);
                CCNetwork.CHANNEL.sendTo(new SyncBloodlustS2C(0), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
            }
        }
        Long wf = wolfsFuryUntil.get(player.m_20148_());
        if (wf != null) {
            long now = player.m_9236_().m_46467_();
            if (now <= wf) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, 0, false, false));
            } else {
                wolfsFuryUntil.remove(player.m_20148_());
                CCNetwork.CHANNEL.sendTo(new SyncWolfsFuryS2C(0), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
            }
        }

        if (ClassData.get(player) == PlayerClass.ASSASSIN) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 1, false, false));
        }

        Long na = noAggroPlayerUntil.get(player.m_20148_());
        if (na != null && player.m_9236_().m_46467_() <= na) {
            clearTargetsNearby(player, 48.0D);
        }

        Long inf = infernoUntil.get(player.m_20148_());
        if (inf != null) {
            long nowInf = player.m_9236_().m_46467_();
            if (nowInf <= inf) {
                Vec3 anchor = infernoAnchor.get(player.m_20148_());
                if (anchor != null) {
                    player.m_20334_(0.0D, 0.0D, 0.0D);
                    player.m_6021_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
                }
                Vec3 eye = player.m_146892_();
                Vec3 look = infernoLook.getOrDefault(player.m_20148_(), player.m_20154_());
                if (look.m_82556_() < 1.0E-6D) {
                    look = player.m_20154_();
                }
                look = look.m_82541_();
                Vec3 infernoEnd = eye.m_82549_(look.m_82490_(6.0D));
                if (player.m_9236_() instanceof ServerLevel serverLevel) {
                    int steps = 12;
                    double start = 1.0D;
                    double span = 6.0D - start;
                    for (int i = 0; i <= steps; i++) {
                        double d = start + i * (span / (double) steps);
                        Vec3 p = eye.m_82549_(look.m_82490_(d));
                        serverLevel.m_8767_(ParticleTypes.f_123744_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02D, 0.02D, 0.02D, 0.0D);
                    }
                }
                // Beam damage is applied every 3 ticks
                Long nextD = infernoNextTick.getOrDefault(player.m_20148_(), 0L);
                if (nowInf >= nextD) {
                    infernoNextTick.put(player.m_20148_(), nowInf + 3L);
                    AABB beam = new AABB(eye, infernoEnd).m_82400_(0.5D);
                    for (LivingEntity le : player.m_9236_().m_6443_(LivingEntity.class, beam, other -> other != player)) {
                        le.f_19802_ = 0;
                        le.m_6469_(player.m_269291_().m_269425_(), 1.0F);
                        Set<UUID> set = infernoHits.get(player.m_20148_());
                        if (set != null) {
                            set.add(le.m_20148_());
                        }
                    }
                }
            } else {
                infernoUntil.remove(player.m_20148_());
                infernoAnchor.remove(player.m_20148_());
                infernoLook.remove(player.m_20148_());
                infernoNextTick.remove(player.m_20148_());
                CCNetwork.CHANNEL.sendTo(new SyncInfernoS2C(false), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
                if (player.m_9236_() instanceof ServerLevel serverLevel) {
                    Set<UUID> hitSet = infernoHits.remove(player.m_20148_());
                    if (hitSet != null) {
                        for (UUID id : hitSet) {
                            Entity e = serverLevel.m_8791_(id);
                            if (e instanceof LivingEntity le) {
                                le.m_20254_(4);
                            }
                        }
                    }
                }
            }
        }

        Long smUntil = smokeInvisibleUntil.get(player.m_20148_());
        if (smUntil != null) {
            long nowSm = player.m_9236_().m_46467_();
            if (nowSm <= smUntil) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 10, 0, false, false));
                deAggroNearbyMobs(player, 5, 48.0D);
            } else {
                endSmoke(player);
            }
        }

        Long illUntil = illusionUntil.get(player.m_20148_());
        if (illUntil != null) {
            long nowIll = player.m_9236_().m_46467_();
            if (nowIll <= illUntil) {
                Vec3 anchor = illusionAnchor.get(player.m_20148_());
                if (anchor != null) {
                    player.m_20334_(0.0D, 0.0D, 0.0D);
                    player.m_6021_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
                }
                player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 10, 0, false, false));
                UUID cid = illusionCloneId.get(player.m_20148_());
                if (cid != null && player.m_9236_() instanceof ServerLevel illLevel) {
                    Entity ent = illLevel.m_8791_(cid);
                    if (ent instanceof LivingEntity clone) {
                        // Redirect nearby mobs from the player to the illusion clone
                        double radius = 48.0D;
                        AABB box = player.m_20191_().m_82400_(radius);
                        for (Entity e : player.m_9236_().m_6249_(player, box, entity -> entity instanceof Mob)) {
                            Mob mob = (Mob) e;
                            if (mob.m_5448_() == player) {
                                mob.m_6710_(null);
                            }
                            if (!(mob instanceof NeutralMob)) {
                                double follow = mob.m_21133_(Attributes.f_22277_);
                                if (follow <= 0.0D) follow = 16.0D;
                                if (mob.m_20280_(clone) <= follow * follow) {
                                    mob.m_6710_(clone);
                                }
                            }
                            try {
                                Brain<?> brain = mob.m_6274_();
                                boolean angryAtPlayer = false;
                                if (brain.m_21874_(MemoryModuleType.f_26334_)) {
                                    Optional<UUID> angry = brain.m_21952_(MemoryModuleType.f_26334_);
                                    angryAtPlayer = angry.isPresent() && angry.get().equals(player.m_20148_());
                                }
                                LivingEntity attackMem = (LivingEntity) brain.m_21952_(MemoryModuleType.f_26372_).orElse(null);
                                boolean attackIsPlayer = attackMem == player;
                                if (mob instanceof NeutralMob && (angryAtPlayer || attackIsPlayer)) {
                                    brain.m_21879_(MemoryModuleType.f_26371_, new EntityTracker(clone, true));
                                    brain.m_21879_(MemoryModuleType.f_26370_, new WalkTarget(new EntityTracker(clone, false), 1.2F, 1));
                                    brain.m_21879_(MemoryModuleType.f_26372_, clone);
                                    brain.m_21879_(MemoryModuleType.f_26334_, cid);
                                    NeutralMob neutral = (NeutralMob) mob;
                                    neutral.m_6925_(cid);
                                    if (neutral.m_6784_() < 60) {
                                        neutral.m_7870_(60);
                                    }
                                }
                            } catch (Throwable ignored) {}
                        }
                    }
                }
            } else {
                endIllusion(player, true);
            }
        }

        Boolean immActive = immolateActive.get(player.m_20148_());
        if (immActive != null && immActive) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, 0, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 0, false, false));
            // Leave a burning patch every 4 ticks
            int tickMod = (int) (player.m_9236_().m_46467_() & 3L);
            if (tickMod == 0) {
                immolatePatches.add(new ImmolatePatch(player.m_9236_().m_46472_(),
                        player.m_20182_(), player.m_9236_().m_46467_() + 80L, player.m_20148_()));
            }
        }

        if (voidActive.getOrDefault(player.m_20148_(), false)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 2, false, false));
        }

        Integer rpTicks = ropedPullTicks.get(player.m_20148_());
        Vec3 target = ropedPullTarget.get(player.m_20148_());
        if (rpTicks != null && rpTicks > 0 && target != null && event.phase == TickEvent.Phase.END) {
            Vec3 pos = player.m_20182_();
            Vec3 dir = target.m_82546_(pos);
            double dist = dir.m_82553_();
            if (dist < 0.8D) {
                ropedPullTicks.remove(player.m_20148_());
                ropedPullTarget.remove(player.m_20148_());
            } else {
                Vec3 vel = dir.m_82541_().m_82490_(1.6D);
                vel = new Vec3(vel.f_82479_, Math.max(vel.f_82480_, 0.2D), vel.f_82481_);
                player.m_20256_(vel);
                player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
                player.f_19812_ = true;
                ropedPullTicks.put(player.m_20148_(), rpTicks - 1);
            }
        } else if (rpTicks != null && rpTicks <= 0) {
            ropedPullTicks.remove(player.m_20148_());
            ropedPullTarget.remove(player.m_20148_());
        }

        if (event.phase == TickEvent.Phase.END) {
            Vec3 pos = lightningOrbPos.get(player.m_20148_());
            Vec3 vel = lightningOrbVel.get(player.m_20148_());
            Integer ticks = lightningOrbTicks.get(player.m_20148_());
            if (pos != null && vel != null && ticks != null && ticks > 0) {
                Vec3 next = pos.m_82549_(vel);
                if (player.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 3, 0.02D, 0.02D, 0.02D, 0.0D);
                    serverLevel.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, new ItemStack(Items.f_41959_)), pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                }
                ClipContext ctx = new ClipContext(pos, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);
                BlockHitResult bhr = player.m_9236_().m_45547_(ctx);
                if (bhr.m_6662_() == HitResult.Type.BLOCK) {
                    Vec3 impact = bhr.m_82450_();
                    lightningOrbPos.remove(player.m_20148_());
                    lightningOrbVel.remove(player.m_20148_());
                    lightningOrbTicks.remove(player.m_20148_());
                    lightningOrbImpact.put(player.m_20148_(), impact);
                    lightningOrbDetonateAt.put(player.m_20148_(), player.m_9236_().m_46467_() + 40L);
                } else {
                    pos = next;
                    vel = vel.m_82520_(0.0D, -0.04D, 0.0D).m_82490_(0.99D);
                    lightningOrbPos.put(player.m_20148_(), pos);
                    lightningOrbVel.put(player.m_20148_(), vel);
                    lightningOrbTicks.put(player.m_20148_(), ticks - 1);
                }
            }
        }

        if (event.phase == TickEvent.Phase.END) {
            Long detAt = lightningOrbDetonateAt.get(player.m_20148_());
            Vec3 impact = lightningOrbImpact.get(player.m_20148_());
            if (detAt != null && impact != null) {
                long now = player.m_9236_().m_46467_();
                if (now >= detAt) {
                    if (player.m_9236_() instanceof ServerLevel serverLevel) {
                        double radius = 7.0D;
                        AABB aabb = new AABB(impact.f_82479_ - radius, impact.f_82480_ - radius, impact.f_82481_ - radius, impact.f_82479_ + radius, impact.f_82480_ + radius, impact.f_82481_ + radius);
                        for (LivingEntity le : serverLevel.m_45976_(LivingEntity.class, aabb)) {
                            LightningBolt bolt = EntityType.f_20465_.m_20615_(serverLevel);
                            if (bolt != null) {
                                bolt.m_6027_(le.m_20185_(), le.m_20186_(), le.m_20189_());
                                bolt.m_20879_(player);
                                bolt.m_20874_(true);
                                serverLevel.m_7967_(bolt);
                            }
                            le.m_6469_(le.m_269291_().m_269548_(), 14.0F);
                            le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1));
                        }
                    }
                    lightningOrbImpact.remove(player.m_20148_());
                    lightningOrbDetonateAt.remove(player.m_20148_());
                }
            }
        }

        if (event.phase == TickEvent.Phase.END) {
            Vec3 ipPos = iceOrbPos.get(player.m_20148_());
            Vec3 ipVel = iceOrbVel.get(player.m_20148_());
            Integer ipTicks = iceOrbTicks.get(player.m_20148_());
            if (ipPos != null && ipVel != null && ipTicks != null && ipTicks > 0) {
                Vec3 next = ipPos.m_82549_(ipVel);
                if (player.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123810_, ipPos.f_82479_, ipPos.f_82480_, ipPos.f_82481_, 2, 0.02D, 0.02D, 0.02D, 0.0D);
                }
                ClipContext ctx = new ClipContext(ipPos, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);
                BlockHitResult bhr = player.m_9236_().m_45547_(ctx);
                if (bhr.m_6662_() == HitResult.Type.BLOCK) {
                    Vec3 hit = bhr.m_82450_();
                    placeIceSphere((ServerLevel) player.m_9236_(), BlockPos.m_274446_(hit), 5, player.m_20148_());
                    iceOrbPos.remove(player.m_20148_());
                    iceOrbVel.remove(player.m_20148_());
                    iceOrbTicks.remove(player.m_20148_());
                } else {
                    ipPos = next;
                    ipVel = ipVel.m_82520_(0.0D, -0.04D, 0.0D).m_82490_(0.99D);
                    iceOrbPos.put(player.m_20148_(), ipPos);
                    iceOrbVel.put(player.m_20148_(), ipVel);
                    iceOrbTicks.put(player.m_20148_(), ipTicks - 1);
                }
            }
        }

        if (event.phase == TickEvent.Phase.END) {
            long fireAt = staticLazerFireAt.getOrDefault(player.m_20148_(), -1L);
            if (fireAt > 0 && player.m_9236_().m_46467_() >= fireAt) {
                staticLazerFireAt.remove(player.m_20148_());
                net.minecraft.world.phys.Vec3 eye = player.m_146892_();
                net.minecraft.world.phys.Vec3 look = player.m_20154_().m_82541_();
                net.minecraft.world.phys.Vec3 endBeam = eye.m_82549_(look.m_82490_(30.0D));
                ClipContext ctx = new ClipContext(eye, endBeam, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);
                BlockHitResult bhr = player.m_9236_().m_45547_(ctx);
                if (bhr.m_6662_() == HitResult.Type.BLOCK) {
                    endBeam = bhr.m_82450_();
                }
                if (player.m_9236_() instanceof ServerLevel serverLevel) {
                    int steps = 30;
                    for (int i = 0; i <= steps; i++) {
                        double fraction = (double) i / steps;
                        net.minecraft.world.phys.Vec3 p = eye.m_165921_(endBeam, fraction);
                        serverLevel.m_8767_(ParticleTypes.f_175830_, p.f_82479_, p.f_82480_, p.f_82481_, 2, 0.01D, 0.01D, 0.01D, 0.0D);
                    }
                }
                AABB beam = new AABB(eye, endBeam).m_82400_(0.5D);
                for (LivingEntity le : player.m_9236_().m_6443_(LivingEntity.class, beam, other -> other != player)) {
                    float before = le.m_21223_();
                    hurtWithoutOutgoingSkillModifiers(player, le, player.m_9236_().m_269111_().m_269075_(player), 20.0F);
                    // A quarter of the damage absorbed by armor is dealt again as a bonus
                    float dealt = Math.max(0.0F, before - le.m_21223_());
                    float mitigated = Math.max(0.0F, 20.0F - dealt);
                    float armorPierceBonus = mitigated * 0.25F;
                    if (armorPierceBonus > 0.0F && le.m_6084_()) {
                        le.m_6469_(player.m_9236_().m_269111_().m_269425_(), armorPierceBonus);
                    }
                }
            }
        }

        Integer tk = takedownTicksLeft.get(player.m_20148_());
        if (tk != null && tk > 0 && event.phase == TickEvent.Phase.END) {
            net.minecraft.world.phys.Vec3 look = player.m_20154_().m_82541_();
            net.minecraft.world.phys.Vec3 step = new net.minecraft.world.phys.Vec3(look.f_82479_ * 1.6D, 0.0D, look.f_82481_ * 1.6D);
            net.minecraft.world.phys.Vec3 prevPos = player.m_20182_();
            player.m_6478_(MoverType.SELF, step);
            net.minecraft.world.phys.Vec3 curPos = player.m_20182_();
            if (curPos.m_82557_(prevPos) < 1.0E-4D) {
                takedownTicksLeft.remove(player.m_20148_());
                player.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
                return;
            }
            AABB seg = new AABB(prevPos, curPos).m_82400_(0.4D);
            LivingEntity hit = null;
            for (LivingEntity le : player.m_9236_().m_6443_(LivingEntity.class, seg, other -> other != player)) {
                hit = le;
                break;
            }
            if (hit != null) {
                hit.m_6469_(player.m_269291_().m_269075_(player), 13.0F);
                hit.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 3));
                takedownExposeUntil.put(hit.m_20148_(), player.m_9236_().m_46467_() + 100L);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 3));
                takedownTicksLeft.remove(player.m_20148_());
                player.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
            } else {
                takedownTicksLeft.put(player.m_20148_(), tk - 1);
            }
        }

        if (event.phase == TickEvent.Phase.END) {
            Vec3 fhPos = fleshHookPos.get(player.m_20148_());
            Integer fhTicks = fleshHookTicks.get(player.m_20148_());
            if (fhPos != null && fhTicks != null && fhTicks > 0) {
                Vec3 vel = fleshHookVel.getOrDefault(player.m_20148_(), Vec3.f_82478_);
                Vec3 next = fhPos.m_82549_(vel);
                if (player.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123810_, fhPos.f_82479_, fhPos.f_82480_, fhPos.f_82481_, 2, 0.02D, 0.02D, 0.02D, 0.0D);
                }
                ClipContext ctx = new ClipContext(fhPos, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);
                BlockHitResult bhr = player.m_9236_().m_45547_(ctx);
                if (bhr.m_6662_() == HitResult.Type.BLOCK) {
                    fleshHookPos.remove(player.m_20148_());
                    fleshHookVel.remove(player.m_20148_());
                    fleshHookTicks.remove(player.m_20148_());
                } else {
                    AABB path = new AABB(fhPos, next).m_82400_(0.35D);
                    LivingEntity hit = null;
                    for (LivingEntity le : player.m_9236_().m_6443_(LivingEntity.class, path, other -> other != player)) {
                        hit = le;
                        break;
                    }
                    if (hit != null) {
                        // Yank the hooked entity back toward where the hook was thrown from
                        Vec3 origin = fleshHookOrigin.getOrDefault(player.m_20148_(), player.m_20182_());
                        Vec3 dir = origin.m_82546_(hit.m_20182_()).m_82541_();
                        hit.m_20256_(dir.m_82490_(2.2D).m_82520_(0.0D, 0.35D, 0.0D));
                        fleshHookPos.remove(player.m_20148_());
                        fleshHookVel.remove(player.m_20148_());
                        fleshHookTicks.remove(player.m_20148_());
                    } else {
                        vel = vel.m_82520_(0.0D, -0.04D, 0.0D).m_82490_(0.99D);
                        fleshHookVel.put(player.m_20148_(), vel);
                        fleshHookPos.put(player.m_20148_(), next);
                        fleshHookTicks.put(player.m_20148_(), fhTicks - 1);
                    }
                }
            }
        }

        if (EquippedSkills.has(player, Skill.SWORDSMANSHIP)) {
            if (event.phase == TickEvent.Phase.END) {
                int current = swordCharges.getOrDefault(player.m_20148_(), 0);
                long now = player.m_9236_().m_46467_();
                Long nextObj = swordNextGain.get(player.m_20148_());
                if (nextObj == null) {
                    nextObj = now + 140L;
                    swordNextGain.put(player.m_20148_(), nextObj);
                }
                long next = nextObj;
                if (current < 3 && now >= next) {
                    current = current + 1;
                    swordCharges.put(player.m_20148_(), current);
                    swordNextGain.put(player.m_20148_(), now + 140L);
                    syncSwordCharges(player, current);
                } else if (current >= 3 && now >= next) {
                    swordNextGain.put(player.m_20148_(), now + 140L);
                }
            }
        } else {
            if (swordCharges.remove(event.player.m_20148_()) != null) {
                syncSwordCharges(player, 0);
            }
            swordNextGain.remove(event.player.m_20148_());
        }

        if (EquippedSkills.has(player, Skill.DEFLECTION)) {
            if (event.phase == TickEvent.Phase.END) {
                int current = deflectCharges.getOrDefault(player.m_20148_(), 0);
                long now = player.m_9236_().m_46467_();
                Long nextObj = deflectNextGain.get(player.m_20148_());
                if (nextObj == null) {
                    nextObj = now + 140L;
                    deflectNextGain.put(player.m_20148_(), nextObj);
                }
                long next = nextObj;
                if (current < 3 && now >= next) {
                    current = current + 1;
                    deflectCharges.put(player.m_20148_(), current);
                    deflectNextGain.put(player.m_20148_(), now + 140L);
                    syncDeflectionCharges(player, current);
                } else if (current >= 3 && now >= next) {
                    deflectNextGain.put(player.m_20148_(), now + 140L);
                }
            }
        } else {
            if (deflectCharges.remove(player.m_20148_()) != null) {
                syncDeflectionCharges(player, 0);
            }
            deflectNextGain.remove(player.m_20148_());
        }

        Long ssUntil = sharpshooterExpire.get(player.m_20148_());
        if (ssUntil != null) {
            long now = player.m_9236_().m_46467_();
            if (now >= ssUntil) {
                sharpshooterExpire.remove(player.m_20148_());
                sharpshooterStacks.put(player.m_20148_(), 0);
                CCNetwork.CHANNEL.sendTo(new SyncSharpshooterS2C(0, 0), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
            }
        }

        // When the evade window ends, its cooldown starts
        Long evUntil = evadeInvulnUntil.get(player.m_20148_());
        if (evUntil != null) {
            long nowEv = player.m_9236_().m_46467_();
            if (nowEv > evUntil) {
                evadeInvulnUntil.remove(player.m_20148_());
                evadeCooldownUntil.put(player.m_20148_(), nowEv + 300L);
                CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(Skill.EVADE.name(), 300), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
                CCNetwork.CHANNEL.sendTo(new SyncEvadeS2C(0), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
            }
        }

    }

}
