package com.telmerex.server;

import com.telmerex.common.ClassData;
import com.telmerex.common.PlayerClass;
import com.telmerex.common.Skill;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.SyncBloodlustS2C;
import com.telmerex.network.SyncExplosivePrimedS2C;
import com.telmerex.network.SyncNapalmPrimedS2C;
import com.telmerex.network.SyncSkillCooldownS2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SkillHandler {
    private static final Map<UUID,Long> noAggroPlayerUntil = new HashMap<>();
    private static final Map<UUID,Long> smokeArrowAggroUntil = new HashMap<>();
    private static final Set<UUID> smokeArrowProjectiles = new HashSet<>();
    private static final Set<UUID> markedForDeathProjectiles = new HashSet<>();

    private static final Map<UUID,Boolean> napalmPrimed = new HashMap<>();
    private static final List<NapalmPatch> napalmPatches = new ArrayList<>();

    private static final class NapalmPatch {
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final long until;
        private NapalmPatch(ResourceKey<Level> dimension, Vec3 center, long until) {
            this.dimension = dimension; this.center = center; this.until = until;
        }
    }
    private static final Map<UUID,Boolean> pinDownArrows = new HashMap<>();

    // Roped Arrow tracking
    private static final Map<UUID,Boolean> ropedArrowProjectiles = new HashMap<>();
    private static final Map<UUID, Vec3> ropedPullTarget = new HashMap<>(); // player -> hit position
    private static final Map<UUID, Integer> ropedPullTicks = new HashMap<>();
    private static final Map<UUID, Integer> pendingOvercharge = new HashMap<>();
    private static final Map<UUID, Long> pendingOverchargeExpire = new HashMap<>();
    private static final Map<UUID, Integer> overchargeArrowCharges = new HashMap<>();
    private static final Map<UUID, Integer> pendingBarrage = new HashMap<>();
    private static final Map<UUID, Long> pendingBarrageExpire = new HashMap<>();
    private static final Map<UUID, Float> barrageProjectileDamageMult = new HashMap<>();
    private static final Set<UUID> generatedBarrageArrows = new HashSet<>();

    @SubscribeEvent
    public static void onArrowLoose(ArrowLooseEvent event) { if (event.getEntity() instanceof ServerPlayer player) armRangerBowCharges(player, event.getBow(), event.getCharge()); }

    @SubscribeEvent
    public static void onStopUsingItem(LivingEntityUseItemEvent.Stop event) { if (!(event.getEntity() instanceof ServerPlayer player)) return; ItemStack stack = event.getItem(); if (stack.m_41619_() || stack.m_41780_() != UseAnim.BOW) return; int drawTicks = Math.max(0, stack.m_41779_() - event.getDuration()); armRangerBowCharges(player, stack, drawTicks); }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        Entity e = event.getEntity();
        if (!(e instanceof Projectile projectile)) return;
        if (!(projectile.m_19749_() instanceof ServerPlayer player)) return;

        if (generatedBarrageArrows.remove(projectile.m_20148_())) return;

        long now = player.m_9236_().m_46467_();

        // Overcharge
        long expireAt = pendingOverchargeExpire.getOrDefault(player.m_20148_(), 0L);
        if (expireAt >= now) {
            int charges = pendingOvercharge.getOrDefault(player.m_20148_(), 0);
            if (charges > 0) overchargeArrowCharges.put(projectile.m_20148_(), charges);
        }
        pendingOvercharge.remove(player.m_20148_());
        pendingOverchargeExpire.remove(player.m_20148_());

        // Barrage
        long barrageExpireAt = pendingBarrageExpire.getOrDefault(player.m_20148_(), 0L);
        if (barrageExpireAt >= now) {
            int barrageCharges = pendingBarrage.getOrDefault(player.m_20148_(), 0);
            if (barrageCharges > 0) spawnBarrageArrows(player, projectile, barrageCharges);
        }
        pendingBarrage.remove(player.m_20148_());
        pendingBarrageExpire.remove(player.m_20148_());
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        Projectile projectile = event.getProjectile();
        if (projectile == null) return;
        if (!(projectile.m_19749_() instanceof ServerPlayer sp)) return;
        overchargeArrowCharges.remove(projectile.m_20148_());
        barrageProjectileDamageMult.remove(projectile.m_20148_());
        generatedBarrageArrows.remove(projectile.m_20148_());
        smokeArrowProjectiles.remove(projectile.m_20148_());

        markedForDeathProjectiles.remove(projectile.m_20148_());
        if (projectile.getPersistentData().m_128471_("cc_marked_for_death_arrow")) {
            HitResult hr = event.getRayTraceResult();
            if (hr instanceof EntityHitResult ehr && ehr.m_82443_() instanceof LivingEntity le && le != sp) {
                setMarkedTarget(sp, le);
            }
            projectile.m_146870_();
            return;
        }

        // Smoke Arrow impact: hit target, apply no-aggro window, break current target's aggro.
        if (projectile.getPersistentData().m_128471_("cc_smoke_arrow")) {
            HitResult hr = event.getRayTraceResult();
            if (hr instanceof EntityHitResult ehr && ehr.m_82443_() instanceof LivingEntity le && le != sp) {
                le.f_19802_ = 0;
                le.m_6469_(sp.m_269291_().m_269075_(sp), 7.0F);
                le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1, false, false));

                if (le instanceof ServerPlayer targetPlayer) {
                    targetPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
                } else if (le instanceof Mob mob) {
                    if (!isSmokeArrowAggroImmune(mob)) {
                        smokeArrowAggroUntil.put(mob.m_20148_(), sp.m_9236_().m_46467_() + 100L);
                        LivingEntity currentTarget = mob.m_5448_();
                        if (currentTarget != null && mob.m_20280_(currentTarget) > (5.0 * 5.0)) {
                            safeClearMobAggro(mob, currentTarget);
                        }
                    }
                }
            }
            projectile.m_146870_();
            return;
        }

        // Pin Down arrow: apply Slowness III
        if (Boolean.TRUE.equals(pinDownArrows.remove(projectile.m_20148_()))) {
            HitResult hr = event.getRayTraceResult();
            if (hr instanceof EntityHitResult ehr && ehr.m_82443_() instanceof LivingEntity le) {
                le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
            }
            return;
        }

        // Roped Arrow: on impact, mark the hit position for tick-based pulling
        if (Boolean.TRUE.equals(ropedArrowProjectiles.remove(projectile.m_20148_()))) {
            HitResult hr = event.getRayTraceResult();
            Vec3 hitPos = hr != null ? hr.m_82450_() : projectile.m_20182_();
            // Store hit position for the tick-based pull
            ropedPullTarget.put(sp.m_20148_(), hitPos);
            ropedPullTicks.put(sp.m_20148_(), 15);
            return;
        }

        // Napalm Shot impact patch at hit location (or projectile position)
        if (EquippedSkills.has(sp, Skill.NAPALM_SHOT) && napalmPrimed.getOrDefault(sp.m_20148_(), false)) {
            napalmPrimed.put(sp.m_20148_(), false);
            // Clear primed client tint
            CCNetwork.CHANNEL.sendTo(
                new SyncNapalmPrimedS2C(false),
                sp.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
            );
            HitResult hit = event.getRayTraceResult();
            Vec3 pos = projectile.m_20182_();
            if (hit != null) pos = hit.m_82450_();
            NapalmPatch patch = new NapalmPatch(sp.m_9236_().m_46472_(), pos, sp.m_9236_().m_46467_() + 100L);
            napalmPatches.add(patch);
            return;
        }

        // Explosive Arrow impact on entity/block: aoe damage + knockback
        if (EquippedSkills.has(sp, Skill.EXPLOSIVE_ARROW) && explosivePrimed.getOrDefault(sp.m_20148_(), false)) {
            explosivePrimed.put(sp.m_20148_(), false);
            // Clear the client tint immediately after use
            CCNetwork.CHANNEL.sendTo(new SyncExplosivePrimedS2C(false), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
            HitResult hit = event.getRayTraceResult();
            Vec3 pos = projectile.m_20182_();
            if (hit != null) pos = hit.m_82450_();
            // Visual + sound at hit location
            if (sp.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0, 0, 0, 0);
                sl.m_8767_(ParticleTypes.f_123812_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0, 0, 0, 0);
                sl.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, 1.0f, 1.0f);
            }
            double radius = 3.5;
            AABB aoe = new AABB(pos.f_82479_ - radius, pos.f_82480_ - radius, pos.f_82481_ - radius, pos.f_82479_ + radius, pos.f_82480_ + radius, pos.f_82481_ + radius);
            for (Entity ent : sp.m_9236_().m_6249_(sp, aoe, e -> e instanceof LivingEntity)) {
                LivingEntity le = (LivingEntity) ent;
                double dist = le.m_20182_().m_82554_(pos);
                float base = 12.0f; // 6 hearts at center
                float dmg = (float)Math.max(0.0, base * (1.0 - (dist / radius)));
                if (dmg > 0.5f) le.m_6469_(sp.m_9236_().m_269111_().m_269075_(sp), dmg);
                // Knockback away from center
                Vec3 away = le.m_20182_().m_82546_(pos).m_82541_();
                double strength = Math.max(0.2, 1.8 * (1.0 - (dist / radius)));
                double up = 0.9 * (1.0 - 0.5 * (dist / radius));
                Vec3 cur = le.m_20184_();
                Vec3 kb = new Vec3(away.f_82479_ * strength, up, away.f_82481_ * strength);
                le.m_20256_(cur.m_82549_(kb));
                le.f_19864_ = true;
            }
        }
    }

    public static void syncNapalmPrimed(ServerPlayer player, boolean primed) {
        napalmPrimed.put(player.m_20148_(), primed);
        CCNetwork.CHANNEL.sendTo(new SyncNapalmPrimedS2C(primed), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    public static void syncNapalmPrimedNow(ServerPlayer player) {
        boolean p = napalmPrimed.getOrDefault(player.m_20148_(), false);
        CCNetwork.CHANNEL.sendTo(new SyncNapalmPrimedS2C(p), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    // Explosive Arrows state
    private static final Map<UUID,Boolean> explosivePrimed = new HashMap<>();
    private static final Map<UUID,Long> explosiveCooldownUntil = new HashMap<>();

    private static void useExplosiveArrow(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = explosiveCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd) return;
        explosivePrimed.put(player.m_20148_(), true);
        explosiveCooldownUntil.put(player.m_20148_(), now + 300L);
        CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(Skill.EXPLOSIVE_ARROW.name(), 300), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        CCNetwork.CHANNEL.sendTo(new SyncExplosivePrimedS2C(true), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    // ---------------- Kill-based effects ----------------
    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        if (EquippedSkills.has(player, Skill.BLOODLUST)) {
            player.m_5634_(2.0F);
            long until = player.m_9236_().m_46467_() + 100L;
            bloodlustUntil.put(player.m_20148_(), until);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, 0, false, false));
            CCNetwork.CHANNEL.sendTo(new SyncBloodlustS2C(100), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
    }

    // Clean up illusion, smoke and mark state on player death
    @SubscribeEvent
    public static void onPlayerDeathCleanup(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        endIllusion(player, false);
        endSmoke(player);
        clearMarkedTarget(player);
        noAggroPlayerUntil.remove(player.m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        endIllusion(player, false);
        endSmoke(player);
        clearMarkedTarget(player);
        noAggroPlayerUntil.remove(player.m_20148_());
    }

    // ---------------- Brute Mechanics ----------------
    private static final Map<UUID,Long> cleaveCooldownUntil = new HashMap<>();
    private static final Map<UUID,Boolean> cleaveReentry = new HashMap<>();
    private static final Map<UUID,Boolean> defensiveStance = new HashMap<>();
    private static final Map<UUID,Boolean> seismicActive = new HashMap<>();
    private static final Map<UUID,Long> seismicCooldownUntil = new HashMap<>();
    private static final Map<UUID,Integer> stampedeLevel = new HashMap<>();
    private static final Map<UUID,Integer> stampedeSprintTicks = new HashMap<>();
    private static final Map<UUID,Vec3> stampedeLastPos = new HashMap<>();
    private static final Map<UUID,Integer> stampedeIdleTicks = new HashMap<>();
    private static final Map<UUID,Long> bloodlustUntil = new HashMap<>();
    private static final Map<UUID,Integer> takedownTicksLeft = new HashMap<>();
    private static final Map<UUID,Long> takedownCooldownUntil = new HashMap<>();
    private static final Map<UUID,Long> takedownExposeUntil = new HashMap<>();
    private static final Map<UUID,Long> cripplingNextApply = new HashMap<>();
    private static final Map<UUID,Long> cripplingArmorUntil = new HashMap<>();
    private static final Map<UUID,BlockState> blockTossHeld = new HashMap<>();
    private static final Map<UUID,Long> blockTossCooldownUntil = new HashMap<>();

    private static void cleaveSplash(ServerPlayer player, LivingEntity primaryTarget, float primaryDamage) {
        long now = player.m_9236_().m_46467_();
        long cd = cleaveCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd) return;
        if (cleaveReentry.getOrDefault(player.m_20148_(), false)) return;
        cleaveReentry.put(player.m_20148_(), true);
        try {
            float splash = Math.max(0.0f, primaryDamage * 0.5f);
            double radius = 3.0;
            AABB box = primaryTarget.m_20191_().m_82400_(radius);
            for (Entity e : primaryTarget.m_9236_().m_6249_(primaryTarget, box, ent -> ent instanceof LivingEntity && ent != primaryTarget && ent != player)) {
                LivingEntity other = (LivingEntity) e;
                other.m_6469_(player.m_269291_().m_269075_(player), splash);
            }
            cleaveCooldownUntil.put(player.m_20148_(), now + 40L);
            CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(Skill.CLEAVE.name(), 40), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        } finally {
            cleaveReentry.put(player.m_20148_(), false);
        }
    }

    private static boolean isInFront(ServerPlayer player, LivingEntity other) {
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 dir = other.m_20182_().m_82546_(player.m_20182_()).m_82541_();
        double dot = look.m_82526_(dir);
        return dot > 0.0; // roughly within 180 deg front cone
    }

    private static boolean isBehind(ServerPlayer attacker, LivingEntity target) {
        Vec3 tLook = target.m_20154_();
        double lx = tLook.f_82479_;
        double lz = tLook.f_82481_;
        double ln = Math.sqrt(lx * lx + lz * lz);
        if (ln < 1.0e-6) return false;
        lx /= ln;
        lz /= ln;

        Vec3 delta = attacker.m_20182_().m_82546_(target.m_20182_());
        double dx = delta.f_82479_;
        double dz = delta.f_82481_;
        double dn = Math.sqrt(dx * dx + dz * dz);
        if (dn < 1.0e-6) return false;
        dx /= dn;
        dz /= dn;

        double dot = lx * dx + lz * dz;
        return dot < -0.5; // ~120 degree rear cone
    }

    private static boolean isBrute(ServerPlayer player) {
        return ClassData.get(player) == PlayerClass.BRUTE;
    }

    private static boolean isRanger(ServerPlayer player) {
        return ClassData.get(player) == PlayerClass.RANGER;
    }

    private static boolean isAssassin(ServerPlayer player) {
        return ClassData.get(player) == PlayerClass.ASSASSIN;
    }

}
