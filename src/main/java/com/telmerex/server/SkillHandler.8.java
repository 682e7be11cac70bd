package com.telmerex.server;
import com.telmerex.common.Skill;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SkillHandler {
    private static final Map<UUID, Long> disengageInvulnUntil = new HashMap<>();
    private static final Map<UUID, Long> disengageCooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> noAggroPlayerUntil = new HashMap<>();
    // Assassin sweep: brief per-target no-kb against the sweep attacker
    private static final Map<UUID, AssassinSweepNoKb> assassinSweepNoKb = new HashMap<>();
    private static final class AssassinSweepNoKb { private final UUID attackerId; private final long until; private AssassinSweepNoKb(UUID attackerId, long until){this.attackerId=attackerId;this.until=until;} }
    private static final Map<UUID, Long> smokeArrowAggroUntil = new HashMap<>();
    private static final Map<UUID, Long> shockStunUntil = new HashMap<>();
    private static final Map<UUID, ShockStunPose> shockStunPose = new HashMap<>();
    private static final Map<UUID, Long> smokeInvisibleUntil = new HashMap<>();
    private static final Map<UUID, Long> illusionUntil = new HashMap<>();
    // Map from player -> clone's UUID
    private static final Map<UUID, UUID> illusionCloneId = new HashMap<>();
    private static final Map<UUID, Long> bullsUntil = new HashMap<>();
    private static final Map<UUID, Boolean> bullsArmed = new HashMap<>();
    private static final Map<UUID, Integer> swordCharges = new HashMap<>();
    private static final Map<UUID, Long> swordNextGain = new HashMap<>();
    private static final Map<UUID, Integer> deflectCharges = new HashMap<>();
    private static final Map<UUID, Long> holdUntil = new HashMap<>();
    private static final UUID BULLS_SPEED_UUID = UUID.fromString("f3a5d1e5-4c83-4f2c-8a4a-6e0b9d3c9a10");
    private static final Map<UUID, Boolean> defensiveStance = new HashMap<>();
    private static final Map<UUID, Integer> stampedeLevel = new HashMap<>();
    private static final Map<UUID, Long> noKnockbackVictimUntil = new HashMap<>();
    private static final Map<UUID, Boolean> voidActive = new HashMap<>();

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onKnockback(net.minecraftforge.event.entity.living.LivingKnockBackEvent event) {
        // Global: honor no-knockback window set by other skills
        long nowKb = event.getEntity().m_9236_().m_46467_();
        Long noKb = noKnockbackVictimUntil.get(event.getEntity().m_20148_());
        if (noKb != null && nowKb <= noKb) {
            event.setStrength(0.0F); event.setRatioX(0.0); event.setRatioZ(0.0);
        }
        // Assassin sweep: per-target no-kb against the sweep attacker only
        if (event.getEntity() instanceof LivingEntity le) {
            var ns = assassinSweepNoKb.get(le.m_20148_());
            if (ns != null) {
                long now = le.m_9236_().m_46467_();
                if (now <= ns.until) {
                    var last = le.m_21188_();
                    if (last == null || (last instanceof ServerPlayer att2 && att2.m_20148_().equals(ns.attackerId))) {
                        event.setStrength(0.0F); event.setRatioX(0.0); event.setRatioZ(0.0);
                    }
                } else {
                    assassinSweepNoKb.remove(le.m_20148_());
                }
            }
        }
        if (event.getEntity() instanceof ServerPlayer player) {
            // Void: fully block any knockback
            if (voidActive.getOrDefault(player.m_20148_(), false)) { event.setCanceled(true); return; }
            // Hold: no knockback
            Long holdEnd = holdUntil.get(player.m_20148_());
            if (holdEnd != null && player.m_9236_().m_46467_() <= holdEnd) {
                event.setCanceled(true);
            }
            // Defensive stance: cancel frontal knockback
            if (defensiveStance.getOrDefault(player.m_20148_(), false)) {
                Vec3 look = player.m_20154_().m_82541_();
                double kx = event.getStrength() * event.getRatioX();
                double kz = event.getStrength() * event.getRatioZ();
                Vec3 kb = new Vec3(kx, 0, kz);
                if (look.m_82526_(kb) < 0) { // pushing against look -> frontal
                    event.setCanceled(true);
                }
            }
        }
    }



    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onMobChangeTarget(net.minecraftforge.event.entity.living.LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof net.minecraft.world.entity.Mob mob)) return;
        // If mob is shock-stunned, block retargeting and keep them standing in place
        Long stun = shockStunUntil.get(mob.m_20148_());
        long mobNow = mob.m_9236_().m_46467_();
        if (stun != null) {
            if (mobNow <= stun) {
                // Keep the mob from re-targeting entirely during stun
                holdShockStunnedMob(mob);
                if (event.isCancelable()) event.setCanceled(true);
                return;
            } else {
                shockStunUntil.remove(mob.m_20148_());
                shockStunPose.remove(mob.m_20148_());
            }
        }

        LivingEntity newTarget = event.getNewTarget();
        // Smoke Arrow: mobs will not choose targets farther than 5 blocks
        Long smokeArrowUntil = smokeArrowAggroUntil.get(mob.m_20148_());
        if (smokeArrowUntil != null) {
            if (mobNow <= smokeArrowUntil) {
                // Only block if new target exists and is not within smoke range
                if (newTarget != null && mob.m_20280_(newTarget) > 25.0) {
                    safeClearMobAggro(mob, newTarget);
                    if (event.isCancelable()) event.setCanceled(true);
                    // lock state: do not attempt further retarget this tick
                    event.setNewTarget(null);
                    return;
                }
            } else {
                smokeArrowAggroUntil.remove(mob.m_20148_());
            }
        }
        if (newTarget instanceof ServerPlayer player) {
            long now = player.m_9236_().m_46467_();
            // No-aggro window
            Long na = noAggroPlayerUntil.get(player.m_20148_());
            if (na != null && now <= na) {
                safeClearMobAggro(mob, player);
                if (event.isCancelable()) event.setCanceled(true);
                return;
            }
            // Smoke invisibility
            Long sm = smokeInvisibleUntil.get(player.m_20148_());
            if (sm != null && now <= sm) {
                safeClearMobAggro(mob, player);
                if (event.isCancelable()) event.setCanceled(true);
                return;
            }
            // Illusion: if target is player, retarget to clone if within mob's follow range; otherwise cancel
            Long ill = illusionUntil.get(player.m_20148_());
            if (ill != null && now <= ill) {
                UUID cid = illusionCloneId.get(player.m_20148_());
                if (cid != null && player.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                    net.minecraft.world.entity.Entity ent = sl.m_8791_(cid);
                    if (ent instanceof LivingEntity clone) {
                        // Determine reach using mob's follow range
                        double follow = mob.m_21133_(Attributes.f_22277_);
                        double max = follow <= 0 ? 16.0D : follow;
                        if (mob.m_20280_(clone) <= max * max) {
                            // Also set brain memories and make mobs angry for a while
                            if (mob instanceof net.minecraft.world.entity.NeutralMob nm) {
                                try {
                                    var brain = mob.m_6274_();
                                    brain.m_21879_(net.minecraft.world.entity.ai.memory.MemoryModuleType.f_26372_, clone);
                                    brain.m_21879_(net.minecraft.world.entity.ai.memory.MemoryModuleType.f_26334_, cid);
                                    nm.m_6925_(cid);
                                    if (nm.m_6784_() < 60) nm.m_7870_(60);
                                } catch (Throwable ignored) {}
                            }
                            event.setNewTarget(clone);
                            return;
                        }
                    }
                }
                // Fallback: ensure mobs angry at player lose that anger and cancel retarget
                try {
                    if (mob instanceof net.minecraft.world.entity.NeutralMob nm) {
                        var brain = mob.m_6274_();
                        if (brain.m_21874_(net.minecraft.world.entity.ai.memory.MemoryModuleType.f_26334_)) {
                            java.util.Optional<UUID> angry = brain.m_21952_(net.minecraft.world.entity.ai.memory.MemoryModuleType.f_26334_);
                            if (angry.isPresent() && player.m_20148_().equals(angry.get())) {
                                brain.m_21936_(net.minecraft.world.entity.ai.memory.MemoryModuleType.f_26334_);
                            }
                        }
                        UUID cur = ((net.minecraft.world.entity.NeutralMob)nm).m_6120_();
                        if (cur != null && cur.equals(player.m_20148_())) {
                            nm.m_6925_(null);
                            ((net.minecraft.world.entity.NeutralMob)nm).m_7870_(0);
                        }
                    }
                } catch (Throwable ignored) {}
                safeClearMobAggro(mob, player);
                if (event.isCancelable()) event.setCanceled(true);
            }
        }
    }

    private static void endBulls(ServerPlayer player) {
        bullsUntil.remove(player.m_20148_());
        bullsArmed.remove(player.m_20148_());
        var attr = player.m_21051_(Attributes.f_22279_);
        if (attr != null && attr.m_22111_(BULLS_SPEED_UUID) != null) {
            attr.m_22120_(BULLS_SPEED_UUID);
        }
    }

    public static void syncStampedeLevel(ServerPlayer player, int level) {
        com.telmerex.network.CCNetwork.CHANNEL.sendTo(new com.telmerex.network.SyncStampedeLevelS2C(level), player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
    }

    public static void syncStampedeLevelNow(ServerPlayer player) {
        int lvl = stampedeLevel.getOrDefault(player.m_20148_(), 0);
        syncStampedeLevel(player, lvl);
    }

    private static void syncSwordCharges(ServerPlayer player, int charges) {
        com.telmerex.network.CCNetwork.CHANNEL.sendTo(new com.telmerex.network.SyncSwordChargesS2C(charges), player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
    }

    public static void syncDeflectionCharges(ServerPlayer player, int charges) {
        com.telmerex.network.CCNetwork.CHANNEL.sendTo(new com.telmerex.network.SyncDeflectionChargesS2C(charges), player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
    }

    public static void syncDeflectionChargesNow(ServerPlayer player) {
        int c = deflectCharges.getOrDefault(player.m_20148_(), 0);
        syncDeflectionCharges(player, c);
    }

    public static void resetSwordCharges(ServerPlayer player) {
        swordCharges.put(player.m_20148_(), 0);
        swordNextGain.remove(player.m_20148_());
        syncSwordCharges(player, 0);
    }

    public static void syncSwordChargesNow(ServerPlayer player) {
        int c = swordCharges.getOrDefault(player.m_20148_(), 0);
        syncSwordCharges(player, c);
    }

    // Shield Smash internals
    private static final Map<UUID, Long> shieldSmashCooldownUntil = new HashMap<>();

    private static void useShieldSmash(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = shieldSmashCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd) return;
        // Find target directly in front like a melee attack
        LivingEntity target = findMeleeTarget(player, 3.0);
        if (target != null) {
            // Knockback with strength 3.5 straight away from player
            double dx = target.m_20185_() - player.m_20185_();
            double dz = target.m_20189_() - player.m_20189_();
            double norm = Math.max(0.0001, Math.sqrt(dx*dx + dz*dz));
            dx /= norm; dz /= norm;
            float strength = 3.5f;
            // Use vanilla knockback
            target.m_147240_(strength, -dx, -dz);
        }
        shieldSmashCooldownUntil.put(player.m_20148_(), now + 500);
        com.telmerex.network.CCNetwork.CHANNEL.sendTo(new com.telmerex.network.SyncSkillCooldownS2C(Skill.SHIELD_SMASH.name(), 500), player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
    }

    // Disengage internals
    private static void useDisengage(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = disengageCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd) return;
        disengageInvulnUntil.put(player.m_20148_(), now + 20); // ~1s invuln
        disengageCooldownUntil.put(player.m_20148_(), now + 300); // 15s cd
        com.telmerex.network.CCNetwork.CHANNEL.sendTo(new com.telmerex.network.SyncDisengageS2C(20, 300), player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
        com.telmerex.network.CCNetwork.CHANNEL.sendTo(new com.telmerex.network.SyncSkillCooldownS2C(Skill.DISENGAGE.name(), 300), player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
    }

    // Seismic internals
    private static final Map<UUID, Boolean> seismicActive = new HashMap<>();
    private static final Map<UUID, Long> seismicCooldownUntil = new HashMap<>();
    private static void useSeismicSlam(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = seismicCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd) return;
        // Launch upward with a horizontal push along the look direction
        Vec3 look = player.m_20154_();
        Vec3 horiz = new Vec3(look.f_82479_, 0, look.f_82481_);
        if (horiz.m_82556_() > 1e-6) horiz = horiz.m_82541_();
        double horizStrength = 0.6; // knockback strength
        double upStrength = 1.05; // higher vertical jump
        Vec3 newVel = new Vec3(horiz.f_82479_ * horizStrength, upStrength, horiz.f_82481_ * horizStrength);
        player.m_6021_(player.m_20185_(), player.m_20186_() + 0.2, player.m_20189_());
        player.m_20256_(newVel);
        player.f_8906_.m_9829_((Packet<?>)new ClientboundSetEntityMotionPacket(player));
        player.m_6862_(true);
        player.f_19812_ = true;
        seismicActive.put(player.m_20148_(), true);
        seismicCooldownUntil.put(player.m_20148_(), now + 500); // 25s
        com.telmerex.network.CCNetwork.CHANNEL.sendTo(new com.telmerex.network.SyncSkillCooldownS2C(Skill.SEISMIC_SLAM.name(), 500), player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
    }

    // Takedown internals
    private static final Map<UUID, Integer> takedownTicksLeft = new HashMap<>();
    private static final Map<UUID, Long> takedownCooldownUntil = new HashMap<>();
    private static void useTakedown(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = takedownCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd) return;
        takedownTicksLeft.put(player.m_20148_(), 12); // ~0.6s
        // rush
        Vec3 look = player.m_20154_().m_82541_();
        player.m_20334_(look.f_82479_ * 1.6, 0, look.f_82481_ * 1.6);
        player.f_19864_ = true;
        takedownCooldownUntil.put(player.m_20148_(), now + 400); // 20s
        com.telmerex.network.CCNetwork.CHANNEL.sendTo(new com.telmerex.network.SyncSkillCooldownS2C(Skill.TAKEDOWN.name(), 400), player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
    }

    // Whirlwind: AoE damage that scales with nearby enemies and pulls them in
    private static final Map<UUID, Long> whirlwindCooldownUntil = new HashMap<>();
    private static void useWhirlwind(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = whirlwindCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd) return;
        final double radius = 6.0; // within 6 blocks
        AABB box = player.m_20191_().m_82400_(radius);
        java.util.List<LivingEntity> hits = player.m_9236_().m_6443_(LivingEntity.class, box, ent -> ent != player);
        float damage = 9.0f + (hits.size() * 2.0f);
        for (LivingEntity le : hits) {
            le.m_6469_(player.m_269291_().m_269075_(player), damage);
            Vec3 dir = player.m_20182_().m_82546_(le.m_20182_()).m_82541_();
            Vec3 pull = new Vec3(dir.f_82479_ * 1.0, 0.2, dir.f_82481_ * 1.0); // pull in
            le.m_20256_(le.m_20184_().m_82549_(pull));
        }
        // 20s cooldown
        whirlwindCooldownUntil.put(player.m_20148_(), now + 400);
        com.telmerex.network.CCNetwork.CHANNEL.sendTo(new com.telmerex.network.SyncSkillCooldownS2C(Skill.WHIRLWIND.name(), 400), player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
    }

    // Static Lazer: charge 1s, then fire
    private static final Map<UUID, Long> staticLazerFireAt = new HashMap<>();
    private static final Map<UUID, Long> staticLazerCooldownUntil = new HashMap<>();
    private static void useStaticLazer(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = staticLazerCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd) return;
        // 1 second charge = 20 ticks
        staticLazerFireAt.put(player.m_20148_(), now + 20);
        // 25-second cooldown (recharge) = 500 ticks
        staticLazerCooldownUntil.put(player.m_20148_(), now + 500);
        com.telmerex.network.CCNetwork.CHANNEL.sendTo(new com.telmerex.network.SyncSkillCooldownS2C(Skill.STATIC_LAZER.name(), 500), player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
    }

    // Lightning Orb: launch an orb in view direction
    private static final Map<UUID, Vec3> lightningOrbPos = new HashMap<>();
    private static final Map<UUID, Vec3> lightningOrbVel = new HashMap<>();
    private static final Map<UUID, Integer> lightningOrbTicks = new HashMap<>();
    private static final Map<UUID, Long> lightningOrbCooldownUntil = new HashMap<>();
    private static void useLightningOrb(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = lightningOrbCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd) return;
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 start = eye.m_82549_(look.m_82490_(0.8));
        Vec3 vel = new Vec3(look.f_82479_ * 0.9, look.f_82480_ * 0.6 + 0.2, look.f_82481_ * 0.9);
        lightningOrbPos.put(player.m_20148_(), start);
        lightningOrbVel.put(player.m_20148_(), vel);
        lightningOrbTicks.put(player.m_20148_(), 120); // 6 seconds
        // 20s cooldown
        lightningOrbCooldownUntil.put(player.m_20148_(), now + 400);
        com.telmerex.network.CCNetwork.CHANNEL.sendTo(new com.telmerex.network.SyncSkillCooldownS2C(Skill.LIGHTNING_ORB.name(), 400), player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
    }

    private static final Map<UUID, Vec3> lightningOrbImpact = new HashMap<>();
    private static final Map<UUID, Long> lightningOrbDetonateAt = new HashMap<>();

    private static final Map<UUID, Vec3> iceOrbPos = new HashMap<>();
    private static final Map<UUID, Vec3> iceOrbVel = new HashMap<>();
    private static final Map<UUID, Integer> iceOrbTicks = new HashMap<>();
    private static final Map<UUID, Long> icePrisonCooldownUntil = new HashMap<>();
    // Active prisons indexed by dimension and block position
    private static final java.util.Map<net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level>, java.util.Map<net.minecraft.core.BlockPos, Long>> icePrisonIndex = new java.util.HashMap<>();
    private static final java.util.List<IcePrison> icePrisons = new java.util.ArrayList<>();
    private static final class IcePrison {
        private final net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dim;
        private final java.util.Set<net.minecraft.core.BlockPos> blocks;
        private final long until;
        private IcePrison(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dim, java.util.Set<net.minecraft.core.BlockPos> blocks, long until) {
            this.dim = dim; this.blocks = blocks; this.until = until;
        }
    }

    private static final Map<UUID, Vec3> fleshHookPos = new HashMap<>();
    private static final Map<UUID, Vec3> fleshHookVel = new HashMap<>();
    private static final Map<UUID, Vec3> fleshHookOrigin = new HashMap<>();
    private static final Map<UUID, Integer> fleshHookTicks = new HashMap<>();
    private static final Map<UUID, Long> fleshHookCooldownUntil = new HashMap<>();
    // Assassin: Pin Down state
    private static final Map<UUID, Boolean> pinDownArrows = new HashMap<>();
    private static final Map<UUID, Long> pinDownCooldownUntil = new HashMap<>();

    // Leap cooldown tracking
    private static final Map<UUID, Long> leapCooldownUntil = new HashMap<>();
    // Wall-kick cooldown
    private static final Map<UUID, Long> leapWallKickCooldownUntil = new HashMap<>();

}
