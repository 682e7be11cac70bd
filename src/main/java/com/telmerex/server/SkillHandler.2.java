package com.telmerex.server;

import com.telmerex.common.ClassData;
import com.telmerex.common.PlayerClass;
import com.telmerex.common.Skill;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.SyncRipostePrimedS2C;
import com.telmerex.network.SyncSharpshooterS2C;
import com.telmerex.registry.CCMobEffects;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SkillHandler {

    // Riposte state
    private static final Map<UUID, Long> riposteInvulnUntil = new HashMap<>();
    private static final Map<UUID, Boolean> ripostePrimed = new HashMap<>();
    private static final Map<UUID, Float> riposteBlockedDamage = new HashMap<>();
    // Disengage invulnerability (short window after Disengage)
    private static final Map<UUID, Long> disengageInvulnUntil = new HashMap<>();
    private static final Map<UUID, Long> evadeInvulnUntil = new HashMap<>();
    private static final Map<UUID, AssassinSweepNoKb> assassinSweepNoKb = new HashMap<>();

    private static final class AssassinSweepNoKb {
        private final UUID attackerId;
        private final long until;

        private AssassinSweepNoKb(UUID attackerId, long until) {
            this.attackerId = attackerId;
            this.until = until;
        }
    }

    // Shock timers: UUID -> expiry gametime
    private static final Map<UUID, Long> shockUntil = new HashMap<>();

    // Modifiers
    private static final UUID SHOCK_FOLLOW_RANGE_UUID = UUID.fromString("6a7b0a61-3c59-4a7f-bd52-4d1f67bed0c4");
    private static final UUID CRIPPLING_ARMOR_UUID = UUID.fromString("3dc52f72-b534-4e2b-bfd7-70d6ecafc4ab");

    private static final Map<UUID, Long> smokeInvisibleUntil = new HashMap<>();
    private static final Map<UUID, UUID> pendingMeleeTargetByPlayer = new HashMap<>();
    private static final Map<UUID, Long> pendingMeleeTargetUntilByPlayer = new HashMap<>();
    private static final Map<UUID, Long> illusionUntil = new HashMap<>();
    private static final Map<UUID, Integer> sharpshooterStacks = new HashMap<>();
    private static final Map<UUID, Long> sharpshooterExpire = new HashMap<>();
    private static final Map<UUID, Long> bullsUntil = new HashMap<>();
    private static final Map<UUID, Boolean> bullsArmed = new HashMap<>();
    private static final Map<UUID, Integer> swordCharges = new HashMap<>();
    private static final Map<UUID, Long> swordNextGain = new HashMap<>();
    private static final Map<UUID, Integer> deflectCharges = new HashMap<>();
    private static final Map<UUID, Long> deflectNextGain = new HashMap<>();
    private static final Map<UUID, Integer> bypassOutgoingSkillModifiers = new HashMap<>();
    private static final Map<UUID, Boolean> defensiveStance = new HashMap<>();
    private static final Map<UUID, Integer> stampedeLevel = new HashMap<>();
    private static final Map<UUID, Integer> stampedeSprintTicks = new HashMap<>();
    private static final Map<UUID, Integer> takedownTicksLeft = new HashMap<>();
    private static final Map<UUID, Long> takedownExposeUntil = new HashMap<>();
    private static final Map<UUID, Long> cripplingNextApply = new HashMap<>();
    private static final Map<UUID, Long> cripplingArmorUntil = new HashMap<>();
    private static final Map<UUID, Integer> overchargeArrowCharges = new HashMap<>();
    private static final Map<UUID, Float> barrageProjectileDamageMult = new HashMap<>();
    private static final Map<UUID, Long> wolfsFuryUntil = new HashMap<>();
    private static final Map<UUID, Long> noKnockbackVictimUntil = new HashMap<>();
    private static final Map<UUID, Long> infernoUntil = new HashMap<>();
    private static final Map<UUID, Boolean> voidActive = new HashMap<>();
    private static final Map<UUID, Boolean> immolateActive = new HashMap<>();

    private static void spawnDarkSmokePoof(ServerLevel level, Vec3 pos) {
        level.m_8767_(ParticleTypes.f_123765_, pos.f_82479_, pos.f_82480_ + 0.9, pos.f_82481_, 10, 0.18, 0.30, 0.18, 0.010);
        level.m_8767_(ParticleTypes.f_123755_, pos.f_82479_, pos.f_82480_ + 0.9, pos.f_82481_, 8, 0.16, 0.28, 0.16, 0.020);
    }

    @SubscribeEvent
    public static void onPlayerAttackEntity(net.minecraftforge.event.entity.player.AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getTarget() instanceof LivingEntity target)) return;
        // Smoke ends on attacking
        Long smokeUntil = smokeInvisibleUntil.get(player.m_20148_());
        if (smokeUntil != null && player.m_9236_().m_46467_() <= smokeUntil) {
            endSmoke(player);
        }
        // Illusion: attacking while active ends it and cancels the swing
        Long illusionEnd = illusionUntil.get(player.m_20148_());
        if (illusionEnd != null && player.m_9236_().m_46467_() <= illusionEnd) {
            endIllusion(player, true);
            event.setCanceled(true);
            return;
        }
        // Assassin sword sweep: mark nearby entities as swept (no knockback) for 2 ticks
        if (ClassData.get(player) == PlayerClass.ASSASSIN) {
            net.minecraft.world.item.ItemStack held = player.m_21205_();
            if (!held.m_41619_() && held.m_41720_() instanceof SwordItem) {
                long now = player.m_9236_().m_46467_();
                double radius = 6.0D; // 6 blocks
                AABB box = player.m_20191_().m_82400_(radius);
                for (net.minecraft.world.entity.Entity e : player.m_9236_().m_6249_(player, box, ent -> ent instanceof LivingEntity && ent != player)) {
                    assassinSweepNoKb.put(e.m_20148_(), new AssassinSweepNoKb(player.m_20148_(), now + 2));
                }
            }
        }
        Long invulnUntil = riposteInvulnUntil.get(player.m_20148_());
        if (invulnUntil != null) {
            if (player.m_9236_().m_46467_() <= invulnUntil) {
                event.setCanceled(true);
                return;
            }
        }
        Long disUntil = disengageInvulnUntil.get(player.m_20148_());
        if (disUntil != null && player.m_9236_().m_46467_() <= disUntil) {
            event.setCanceled(true); // avoid interaction during invulnerability window
            return;
        }
        Long evUntil = evadeInvulnUntil.get(player.m_20148_());
        if (evUntil != null && player.m_9236_().m_46467_() <= evUntil) {
            event.setCanceled(true);
            return;
        }
        // Defensive Stance: during stance, cannot melee attack
        if (defensiveStance.getOrDefault(player.m_20148_(), false)) {
            event.setCanceled(true);
            return;
        }

        // Inferno: while active, player cannot melee-attack
        Long infernoEnd = infernoUntil.get(player.m_20148_());
        if (infernoEnd != null && player.m_9236_().m_46467_() <= infernoEnd) {
            event.setCanceled(true);
            return;
        }

        pendingMeleeTargetByPlayer.put(player.m_20148_(), target.m_20148_());
        pendingMeleeTargetUntilByPlayer.put(player.m_20148_(), player.m_9236_().m_46467_() + 2);
    }

    @SubscribeEvent
    public static void onPlayerHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_21023_(CCMobEffects.VULNERABLE.get())) {
            event.setAmount(event.getAmount() * 1.15f);
        }
        // Takedown vulnerability while active (+20% damage taken)
        Long takedownUntil = takedownExposeUntil.get(victim.m_20148_());
        if (takedownUntil != null) {
            long now = victim.m_9236_().m_46467_();
            if (now <= takedownUntil) {
                event.setAmount(event.getAmount() * 1.2f);
            } else {
                takedownExposeUntil.remove(victim.m_20148_());
            }
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Takedown: invulnerability
        Integer takedownLeft = takedownTicksLeft.get(player.m_20148_());
        if (takedownLeft != null && takedownLeft > 0) {
            event.setCanceled(true);
            return;
        }
        // Immolate: while active, player takes 15% more damage
        Boolean immolateIsActive = immolateActive.get(player.m_20148_());
        if (immolateIsActive != null && immolateIsActive) {
            event.setAmount(event.getAmount() * 1.15f);
        }
        if (EquippedSkills.has(player, Skill.LEVEL_FIELD)) {
            int bonus = computeLevelFieldBonus(player);
            if (bonus > 0) {
                event.setAmount(event.getAmount() * (1.0f - 0.05f * bonus));
            }
        }
        // Defensive Stance: reduce by 50% if attack in front
        if (defensiveStance.getOrDefault(player.m_20148_(), false)) {
            net.minecraft.world.entity.Entity src = event.getSource().m_7639_();
            if (src instanceof LivingEntity attacker && isInFront(player, attacker)) {
                event.setAmount(event.getAmount() * 0.5f);
            }
        }
        // Void: While active, cap damage at 7 (from anything)
        if (voidActive.getOrDefault(player.m_20148_(), false)) {
            event.setAmount(Math.min(event.getAmount(), 7.0f));
        }
    }

    @SubscribeEvent
    public static void onPlayerDealsDamage(LivingHurtEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        LivingEntity target = event.getEntity();
        if (consumeBypassOutgoingSkillModifiers(target)) {
            return;
        }
        net.minecraft.world.entity.Entity directEntity = event.getSource().m_7640_();
        if (directEntity instanceof Projectile proj) {
            if (proj.getPersistentData().m_128471_("cc_marked_for_death_arrow")) {
                // Projectiles flagged as marked-for-death arrows deal no damage
                event.setAmount(0.0f);
                return;
            }
        }
        float add = 0.0f;
        float mult = 1.0f;
        // Smoke ends on attacking
        Long smokeAtkUntil = smokeInvisibleUntil.get(player.m_20148_());
        if (smokeAtkUntil != null && player.m_9236_().m_46467_() <= smokeAtkUntil) {
            endSmoke(player);
        }
        if (consumeMarkedTargetOnMelee(player, target, directEntity)) {
            mult *= 1.75f;
        }
        // Riposte primed: bonus damage scaled by blocked damage, and slow
        if (ripostePrimed.getOrDefault(player.m_20148_(), false)) {
            add += 4.0f + 0.4f * riposteBlockedDamage.getOrDefault(player.m_20148_(), 0f);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1));
            ripostePrimed.put(player.m_20148_(), false);
            riposteBlockedDamage.remove(player.m_20148_());
            // notify client
            CCNetwork.CHANNEL.sendTo(new SyncRipostePrimedS2C(false), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
        // Bulls On Parade: armed triggers on next hit to +25% and slow
        Long bullsEnd = bullsUntil.get(player.m_20148_());
        Boolean armed = bullsArmed.getOrDefault(player.m_20148_(), false);
        if (bullsEnd != null && player.m_9236_().m_46467_() <= bullsEnd && armed) {
            mult *= 1.25f;
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1));
            bullsArmed.put(player.m_20148_(), false);
            endBulls(player);
        }
        if (EquippedSkills.has(player, Skill.LEVEL_FIELD)) {
            int bonus = computeLevelFieldBonus(player);
            if (bonus > 0) {
                mult *= (1.0f + 0.05f * bonus);
            }
        }
        // Swordsmanship charges
        if (EquippedSkills.has(player, Skill.SWORDSMANSHIP)) {
            int charges = swordCharges.getOrDefault(player.m_20148_(), 0);
            if (charges > 0) {
                mult *= (1.0f + 0.12f * charges);
                swordCharges.put(player.m_20148_(), 0);
                swordNextGain.put(player.m_20148_(), player.m_9236_().m_46467_() + 140L); // 7s cooldown reset
                syncSwordCharges(player, 0);
            }
        }
        // Stampede knockback and reset
        if (EquippedSkills.has(player, Skill.STAMPEDE)) {
            int lvl = stampedeLevel.getOrDefault(player.m_20148_(), 0);
            if (lvl > 0) {
            // apply mult and knockback
            mult *= (1.0f + 0.12f * lvl);
            double dx = target.m_20185_() - player.m_20185_();
            double dz = target.m_20189_() - player.m_20189_();
            double norm = Math.max(0.0001, Math.sqrt(dx*dx + dz*dz));
            dx /= norm; dz /= norm;
            float strength = 1.5f * lvl;
                target.m_147240_(strength, -dx, -dz);
                // reset
                stampedeLevel.remove(player.m_20148_());
                stampedeSprintTicks.remove(player.m_20148_());
                player.m_21195_(MobEffects.f_19596_);
                syncStampedeLevel(player, 0);
            }
        }
        if (add > 0 || mult != 1.0f) {
            event.setAmount((event.getAmount() + add) * mult);
        }

        // Magma blade bonus
        if (EquippedSkills.has(player, Skill.MAGMA_BLADE) && target.m_6060_()){
            event.setAmount(event.getAmount() * 1.30f);
            target.m_20095_();
        }

        // Cleave
        if (EquippedSkills.has(player, Skill.CLEAVE)) {
            cleaveSplash(player, target, event.getAmount());
        }
        // Defensive Stance: reduce by 50% if attack in front
        if (defensiveStance.getOrDefault(player.m_20148_(), false)) {
            net.minecraft.world.entity.Entity srcEnt = event.getSource().m_7639_();
            if (srcEnt instanceof LivingEntity attacker && isInFront(player, attacker)) {
                event.setAmount(event.getAmount() * 0.5f);
            }
        }
        // Sharpshooter: +12% per shot, up to 3 stacks
        if (EquippedSkills.has(player, Skill.SHARPSHOOTER)) {
            net.minecraft.world.entity.Entity direct = event.getSource().m_7640_();
                if (isPlayerOwnedProjectile(direct, player)) {
                int cur = Math.min(3, sharpshooterStacks.getOrDefault(player.m_20148_(), 0));
                if (cur > 0) {
                    event.setAmount(event.getAmount() * (1.0f + 0.12f * cur));
                }
                // increment and refresh
                int next = Math.min(3, cur + 1);
                sharpshooterStacks.put(player.m_20148_(), next);
                long until = player.m_9236_().m_46467_() + 100; // 5s
                sharpshooterExpire.put(player.m_20148_(), until);
                // sync HUD text to client
                int ticks = (int)(until - player.m_9236_().m_46467_());
                CCNetwork.CHANNEL.sendTo(new SyncSharpshooterS2C(next, ticks), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
            }
        }
        // Overcharge and barrage bonuses for projectiles
        net.minecraft.world.entity.Entity directAttack = event.getSource().m_7640_();
        if (isPlayerOwnedProjectile(directAttack, player)) {
            int charges = overchargeArrowCharges.getOrDefault(directAttack.m_20148_(), 0);
            if (charges > 0) {
                event.setAmount(event.getAmount() * (1.0f + 0.10f * charges));
            }
            float barrageMult = barrageProjectileDamageMult.getOrDefault(directAttack.m_20148_(), 1.0f);
            if (barrageMult != 1.0f) {
                event.setAmount(event.getAmount() * barrageMult);
            }
        }
        // Wolfs Fury: melee hits cause no knockback while active
        Long wolfsFuryEnd = wolfsFuryUntil.get(player.m_20148_());
        if (wolfsFuryEnd != null && player.m_9236_().m_46467_() <= wolfsFuryEnd) {
            net.minecraft.world.entity.Entity direct = event.getSource().m_7640_();
            if (direct == player) { // melee only
                noKnockbackVictimUntil.put(target.m_20148_(), player.m_9236_().m_46467_() + 2);
            }
        }
        if (ClassData.get(player) == PlayerClass.ASSASSIN) {
            net.minecraft.world.entity.Entity direct = event.getSource().m_7640_();
            if (direct == player) {
                noKnockbackVictimUntil.put(target.m_20148_(), player.m_9236_().m_46467_() + 2);
            }
        }

        // Backstab: if player stands behind target, do +5 extra damage and inflict vulnerability
        // Only backstab if melee (direct entity is the player)
        if (EquippedSkills.has(player, Skill.BACKSTAB)) {
            net.minecraft.world.entity.Entity direct = event.getSource().m_7640_();
            if (direct == player && isBehind(player, target)) {
                event.setAmount(event.getAmount() + 5.0f);
                // Vulnerability: amplify damage taken by 15% for 3s
                target.m_7292_(new MobEffectInstance(CCMobEffects.VULNERABLE.get(), 60, 0, false, true));
                // Particles around the target
                if (player.m_9236_() instanceof ServerLevel level) {
                    for (int i = 0; i < 8; i++) {
                        double px = target.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 0.6;
                        double py = target.m_20186_() + level.f_46441_.m_188500_() * (target.m_20206_() * 0.8);
                        double pz = target.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * 0.6;
                        level.m_8767_(ParticleTypes.f_123797_, px, py, pz, 1, 0.0, 0.0, 0.0, 0.0);
                    }
                }
            }
        }

        // Shocking Strikes: melee hits shock the target for 3s
        if (EquippedSkills.has(player, Skill.SHOCKING_STRIKES)) {
            net.minecraft.world.entity.Entity direct = event.getSource().m_7640_();
            if (direct == player) {
                LivingEntity livingTarget = target;
                // Apply shock window on hit
                long until = player.m_9236_().m_46467_() + 60; // 3 s
                shockUntil.put(livingTarget.m_20148_(), until);
                // slow
                livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, false));
                if (livingTarget instanceof ServerPlayer sp2) {
                    sp2.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0, false, false));
                }
                // Reduce follow range for mobs
                if (livingTarget instanceof Mob mob) {
                    AttributeInstance attr = mob.m_21051_(Attributes.f_22277_);
                    if (attr != null) {
                        if (attr.m_22111_(SHOCK_FOLLOW_RANGE_UUID) == null) {
                            attr.m_22125_(new AttributeModifier(SHOCK_FOLLOW_RANGE_UUID, "Shocking Strikes", -0.5, AttributeModifier.Operation.MULTIPLY_TOTAL));
                        }
                    }
                }
            }
        }

        // Crippling Blow: slow and -5 armor for 3s; 4s cooldown after hit
        if (EquippedSkills.has(player, Skill.CRIPPLING_BLOW)) {
            long nowTime = player.m_9236_().m_46467_();
            long next = cripplingNextApply.getOrDefault(player.m_20148_(), 0L);
            if (nowTime >= next) {
                long until = nowTime + 60; // 3s
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
                AttributeInstance armorAttr = target.m_21051_(Attributes.f_22284_);
                if (armorAttr != null) {
                    if (armorAttr.m_22111_(CRIPPLING_ARMOR_UUID) != null) {
                        armorAttr.m_22120_(CRIPPLING_ARMOR_UUID);
                    }
                    armorAttr.m_22118_(new AttributeModifier(CRIPPLING_ARMOR_UUID, "Crippling Blow", -5.0, AttributeModifier.Operation.ADDITION));
                    cripplingArmorUntil.put(target.m_20148_(), until);
                }
                cripplingNextApply.put(player.m_20148_(), nowTime + 80); // 4s cooldown
            }
        }

        // Overwhelm: +5% damage per 10% health-ratio lead over the target
        if (EquippedSkills.has(player, Skill.OVERWHELM)) {
            float playerMaxHealth = Math.max(1f, player.m_21233_());
            float targetMaxHealth = Math.max(1f, target.m_21233_());
            float playerRatio = player.m_21223_() / playerMaxHealth;
            float targetRatio = target.m_21223_() / targetMaxHealth;
            float diff = playerRatio - targetRatio;
            if (diff >= 0.10f) {
                int tiers = (int)Math.floor(diff / 0.10f);
                event.setAmount(event.getAmount() * (1.0f + 0.05f * tiers));
            }
        }
    }

    private static boolean consumeBypassOutgoingSkillModifiers(LivingEntity target) {
        UUID id = target.m_20148_();
        Integer depth = bypassOutgoingSkillModifiers.get(id);
        if (depth != null && depth > 0) {
            if (depth == 1) {
                bypassOutgoingSkillModifiers.remove(id);
            } else {
                bypassOutgoingSkillModifiers.put(id, depth - 1);
            }
            return true;
        }
        return false;
    }

    private static boolean hurtWithoutOutgoingSkillModifiers(ServerPlayer player, LivingEntity target, DamageSource source, float amount) {
        UUID id = target.m_20148_();
        bypassOutgoingSkillModifiers.merge(id, 1, Integer::sum);
        try {
            return target.m_6469_(source, amount);
        } finally {
            Integer depth = bypassOutgoingSkillModifiers.get(id);
            if (depth != null) {
                if (depth == 1) {
                    bypassOutgoingSkillModifiers.remove(id);
                } else {
                    bypassOutgoingSkillModifiers.put(id, depth - 1);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerFinalDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!EquippedSkills.has(player, Skill.DEFLECTION)) {
            return;
        }
        int charges = deflectCharges.getOrDefault(player.m_20148_(), 0);
        if (charges <= 0) {
            return;
        }
        event.setAmount(Math.max(0.0f, event.getAmount() * (1.0f - 0.1f * charges)));
        deflectCharges.put(player.m_20148_(), 0);
        deflectNextGain.put(player.m_20148_(), player.m_9236_().m_46467_() + 140L);
        syncDeflectionCharges(player, 0);
    }

}
