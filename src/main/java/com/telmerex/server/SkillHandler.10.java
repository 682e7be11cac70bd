package com.telmerex.server;
import com.telmerex.common.Skill;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.SyncAgilityS2C;
import com.telmerex.network.SyncBloodlustS2C;
import com.telmerex.network.SyncDefensiveStanceS2C;
import com.telmerex.network.SyncExplosivePrimedS2C;
import com.telmerex.network.SyncImmolateS2C;
import com.telmerex.network.SyncInfernoS2C;
import com.telmerex.network.SyncSharpshooterS2C;
import com.telmerex.network.SyncSkillCooldownS2C;
import com.telmerex.network.SyncVoidS2C;
import com.telmerex.network.SyncWolfsFuryS2C;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SkillHandler {

    
    private static final Map<UUID, Long> riposteCooldownUntil = new HashMap<>(); // tick time when available again; <= now = ready

    private static final Map<UUID, Long> disengageCooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> evadeCooldownUntil = new HashMap<>();
    
    
    private static final Map<UUID, Long> comboCooldownUntil = new HashMap<>(); // tick time when available again; <= now = ready
    private static final Map<UUID, Long> blinkCooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> smokeCooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> slashCooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> illusionCooldownUntil = new HashMap<>();
    private static final Map<UUID, Integer> sharpshooterStacks = new HashMap<>();
    private static final Map<UUID, Long> sharpshooterExpire = new HashMap<>();
    private static final Map<UUID, Long> bullsCooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> holdUntil = new HashMap<>();
    private static final Map<UUID, Long> holdCooldownUntil = new HashMap<>();
    private static final Map<UUID, Vec3> holdAnchor = new HashMap<>();
    private static final java.util.UUID HOLD_SPEED_UUID = java.util.UUID.fromString("7d2e4b2a-2f6a-4fd3-8c5f-5b22d6d2b7aa");
    private static final Map<UUID, Long> napalmCooldownUntil = new HashMap<>();
    
    private static final Map<UUID, Boolean> explosivePrimed = new HashMap<>();
    private static final Map<UUID, Long> explosiveCooldownUntil = new HashMap<>();
    
    private static final Map<java.util.UUID, Long> cleaveCooldownUntil = new HashMap<>();
    private static final Map<java.util.UUID, Boolean> defensiveStance = new HashMap<>();
    private static final Map<java.util.UUID, Long> seismicCooldownUntil = new HashMap<>();
    private static final Map<java.util.UUID, Long> bloodlustUntil = new HashMap<>();
    private static final Map<java.util.UUID, Long> takedownCooldownUntil = new HashMap<>();
    private static final Map<java.util.UUID, Long> blockTossCooldownUntil = new HashMap<>();
    
    private static final Map<java.util.UUID, Long> shieldSmashCooldownUntil = new HashMap<>();
    
    private static final Map<java.util.UUID, Long> whirlwindCooldownUntil = new HashMap<>();
    private static final Map<java.util.UUID, Long> staticLazerCooldownUntil = new HashMap<>();
    private static final Map<java.util.UUID, Long> lightningOrbCooldownUntil = new HashMap<>();
    private static final Map<java.util.UUID, Long> icePrisonCooldownUntil = new HashMap<>();
    
    private static final Map<java.util.UUID, Vec3> fleshHookPos = new HashMap<>();
    private static final Map<java.util.UUID, Vec3> fleshHookVel = new HashMap<>();
    private static final Map<java.util.UUID, Vec3> fleshHookOrigin = new HashMap<>();
    private static final Map<java.util.UUID, Integer> fleshHookTicks = new HashMap<>();
    private static final Map<java.util.UUID, Long> fleshHookCooldownUntil = new HashMap<>();
    private static final Map<java.util.UUID, Long> pinDownCooldownUntil = new HashMap<>();
    
    private static final Map<java.util.UUID, Long> leapCooldownUntil = new HashMap<>();
    private static final Map<java.util.UUID, Long> leapWallKickCooldownUntil = new HashMap<>();
    private static final Map<java.util.UUID, Long> fissureCooldownUntil = new HashMap<>();
    private static final Map<java.util.UUID, Long> ropedArrowCooldownUntil = new HashMap<>();
    private static final Map<java.util.UUID, Long> wolfsFuryUntil = new HashMap<>();
    private static final Map<java.util.UUID, Long> wolfsFuryCooldownUntil = new HashMap<>();
    private static final Map<java.util.UUID, Long> infernoUntil = new HashMap<>();
    private static final Map<java.util.UUID, Long> infernoCooldownUntil = new HashMap<>();
    private static final Map<java.util.UUID, Vec3> infernoAnchor = new HashMap<>();
    private static final Map<java.util.UUID, Vec3> infernoLook = new HashMap<>();
    private static final Map<java.util.UUID, Long> infernoNextTick = new HashMap<>();
    private static final Map<java.util.UUID, java.util.Set<java.util.UUID>> infernoHits = new HashMap<>();
    private static final Map<java.util.UUID, Boolean> voidActive = new HashMap<>();
    private static void useInferno(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        Long act = infernoUntil.get(player.m_20148_());
        if (act != null && now <= act) {
            // Already active: cancel early and set fire to everything it hit
            infernoUntil.remove(player.m_20148_());
            infernoAnchor.remove(player.m_20148_());
            infernoLook.remove(player.m_20148_());
            infernoNextTick.remove(player.m_20148_());
            CCNetwork.CHANNEL.sendTo(new SyncInfernoS2C(false),
                    player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
            if (player.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                java.util.Set<java.util.UUID> hitSet = infernoHits.remove(player.m_20148_());
                if (hitSet != null) {
                    for (java.util.UUID id : hitSet) {
                        Entity e = serverLevel.m_8791_(id);
                        if (e instanceof LivingEntity living) {
                            living.m_20254_(4);
                        }
                    }
                }
            }
            return;
        }
        long cd = infernoCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd) return;
        infernoUntil.put(player.m_20148_(), now + 120);
        infernoAnchor.put(player.m_20148_(), player.m_20182_());
        infernoLook.put(player.m_20148_(), player.m_20154_().m_82541_());
        infernoNextTick.put(player.m_20148_(), now);
        infernoHits.put(player.m_20148_(), new java.util.HashSet<>());
        CCNetwork.CHANNEL.sendTo(new SyncInfernoS2C(true),
                player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        infernoCooldownUntil.put(player.m_20148_(), now + 20 * 20);
        CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(Skill.INFERNO.name(), 20 * 20), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }
    private static void useImmolate(ServerPlayer player) {
        boolean active = immolateActive.getOrDefault(player.m_20148_(), false);
        boolean now = !active;
        immolateActive.put(player.m_20148_(), now);
        CCNetwork.CHANNEL.sendTo(new SyncImmolateS2C(now), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }
    private static void toggleVoid(ServerPlayer player) {
        boolean active = voidActive.getOrDefault(player.m_20148_(), false);
        boolean now = !active;
        voidActive.put(player.m_20148_(), now);
        // Apply/remove the slowness effect
        if (!now) {
            if (player.m_21023_(net.minecraft.world.effect.MobEffects.f_19597_)) {
                player.m_21195_(net.minecraft.world.effect.MobEffects.f_19597_);
            }
        } else {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 2, false, false));
        }
        CCNetwork.CHANNEL.sendTo(new SyncVoidS2C(now), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    public static boolean isVoidActive(ServerPlayer player) {
        return voidActive.getOrDefault(player.m_20148_(), false);
    }
    private static final Map<UUID, Boolean> immolateActive = new HashMap<>();
    private static final java.util.List<ImmolatePatch> immolatePatches = new java.util.ArrayList<>();

    private static final class ImmolatePatch {
        private final net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension;
        private final Vec3 center;
        private final long until;
        private final UUID ownerId;

        private ImmolatePatch(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension,
                              Vec3 center, long until, UUID ownerId) {
            this.dimension = dimension;
            this.center = center;
            this.until = until;
            this.ownerId = ownerId;
        }
    }

    public static void clearAgility(ServerPlayer player) {
        CCNetwork.CHANNEL.sendTo(new SyncAgilityS2C(0), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    public static void syncAgilityNow(ServerPlayer player) {
        CCNetwork.CHANNEL.sendTo(new SyncAgilityS2C(0), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }
    public static void clearWolfsFuryOnMiss(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        Long until = wolfsFuryUntil.get(player.m_20148_());
        if (until != null && now <= until) {
            wolfsFuryUntil.remove(player.m_20148_());
            CCNetwork.CHANNEL.sendTo(new SyncWolfsFuryS2C(0), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
    }
    private static void useFleshHook(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = fleshHookCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd) return;
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 start = eye.m_82549_(look.m_82490_(1.0));
        Vec3 vel = new Vec3(look.f_82479_ * 1.3, look.f_82480_ * 0.6 + 0.15, look.f_82481_ * 1.3);
        fleshHookPos.put(player.m_20148_(), start);
        fleshHookVel.put(player.m_20148_(), vel);
        fleshHookOrigin.put(player.m_20148_(), player.m_20182_());
        fleshHookTicks.put(player.m_20148_(), 30);
        fleshHookCooldownUntil.put(player.m_20148_(), now + 300);
        CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(Skill.FLESH_HOOK.name(), 300), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    private static LivingEntity findMeleeTarget(ServerPlayer player, double reach) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        Vec3 end = eye.m_82549_(look.m_82490_(reach));
        AABB box = player.m_20191_().m_82369_(look.m_82490_(reach)).m_82400_(1.0);
        LivingEntity closest = null;
        double closestDist = Double.MAX_VALUE;
        for (Entity e : player.m_9236_().m_6249_(player, box, ent -> ent instanceof LivingEntity && ent.m_6087_() && ent != player)) {
            AABB bb = e.m_20191_().m_82400_(0.3);
            if (bb.m_82371_(eye, end).isPresent()) {
                double d = eye.m_82557_(e.m_20182_());
                if (d < closestDist) {
                    closestDist = d;
                    closest = (LivingEntity) e;
                }
            }
        }
        return closest;
    }
    private static void useHoldPosition(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = holdCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd) return;
        holdUntil.put(player.m_20148_(), now + 100); // 5s
        holdAnchor.put(player.m_20148_(), player.m_20182_());
        holdCooldownUntil.put(player.m_20148_(), now + 300); // 15s
        // Resistance for the duration; the speed modifier below roots the player in place
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 0));
        AttributeInstance attr = player.m_21051_(Attributes.f_22279_);
        if (attr != null && attr.m_22111_(HOLD_SPEED_UUID) == null) {
            attr.m_22118_(new AttributeModifier(HOLD_SPEED_UUID, "hold_position_speed", -1.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(Skill.HOLD_POSITION.name(), 300), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }
    private static void toggleDefensiveStance(ServerPlayer player) {
        boolean active = defensiveStance.getOrDefault(player.m_20148_(), false);
        boolean now = !active;
        defensiveStance.put(player.m_20148_(), now);
        if (now) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20 * 300, 3, false, false)); // Slowness IV
        } else {
            player.m_21195_(MobEffects.f_19597_);
        }
        CCNetwork.CHANNEL.sendTo(new SyncDefensiveStanceS2C(now), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    public static void syncSharpshooter(ServerPlayer player, int bonus, int ticks) {
        int clamped = Math.max(0, Math.min(3, bonus));
        sharpshooterStacks.put(player.m_20148_(), clamped);
        if (ticks <= 0) {
            sharpshooterExpire.remove(player.m_20148_());
        } else {
            sharpshooterExpire.put(player.m_20148_(), player.m_9236_().m_46467_() + ticks);
        }
        CCNetwork.CHANNEL.sendTo(new SyncSharpshooterS2C(clamped, ticks), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    public static void syncSharpshooterNow(ServerPlayer player) {
        int cur = Math.min(3, sharpshooterStacks.getOrDefault(player.m_20148_(), 0));
        long now = player.m_9236_().m_46467_();
        int ticks = 0;
        Long until = sharpshooterExpire.get(player.m_20148_());
        if (until != null && until > now) {
            ticks = (int) (until - now);
        }
        CCNetwork.CHANNEL.sendTo(new SyncSharpshooterS2C(cur, ticks), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    public static void syncBloodlustNow(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        Long until = bloodlustUntil.get(player.m_20148_());
        int ticks = 0;
        if (until != null && until > now) {
            ticks = (int)(until - now);
        }
        CCNetwork.CHANNEL.sendTo(new SyncBloodlustS2C(ticks), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    public static void clearDefensiveStance(ServerPlayer player) {
        if (defensiveStance.remove(player.m_20148_()) != null) {
            player.m_21195_(MobEffects.f_19597_);
            CCNetwork.CHANNEL.sendTo(new SyncDefensiveStanceS2C(false), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
    }

    public static void deactivateAllActiveSkills(ServerPlayer player) {
        // Defensive Stance
        clearDefensiveStance(player);
        // Marked-target reset
        clearMarkedTarget(player);
        // Void
        if (voidActive.remove(player.m_20148_()) != null) {
            // Remove the effect if present
            if (player.m_21023_(MobEffects.f_19597_)) player.m_21195_(MobEffects.f_19597_);
            CCNetwork.CHANNEL.sendTo(new SyncVoidS2C(false), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
        clearAgility(player);
        clearWolfsFuryOnMiss(player);
        // Immolate
        if (immolateActive.remove(player.m_20148_()) != null) {
            CCNetwork.CHANNEL.sendTo(new SyncImmolateS2C(false), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
        // Explosive primed reset
        if (explosivePrimed.remove(player.m_20148_()) != null) {
            CCNetwork.CHANNEL.sendTo(new SyncExplosivePrimedS2C(false), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
    }
    
    public static void clearAllCooldowns(ServerPlayer player) {
        java.util.UUID id = player.m_20148_();
        riposteCooldownUntil.remove(id);
        disengageCooldownUntil.remove(id);
        evadeCooldownUntil.remove(id);
        // Reset additional class cooldowns
        blinkCooldownUntil.remove(id);
        comboCooldownUntil.remove(player.m_20148_());
        smokeCooldownUntil.remove(id);
        slashCooldownUntil.remove(id);
        illusionCooldownUntil.remove(id);
        bullsCooldownUntil.remove(id);
        holdCooldownUntil.remove(id);
        napalmCooldownUntil.remove(id);
        explosiveCooldownUntil.remove(id);
        cleaveCooldownUntil.remove(id);
        seismicCooldownUntil.remove(id);
        takedownCooldownUntil.remove(id);
        blockTossCooldownUntil.remove(id);
        shieldSmashCooldownUntil.remove(id);
        whirlwindCooldownUntil.remove(id);
        staticLazerCooldownUntil.remove(id);
        lightningOrbCooldownUntil.remove(id);
        icePrisonCooldownUntil.remove(id);
        fleshHookCooldownUntil.remove(id);
        pinDownCooldownUntil.remove(id);
        leapCooldownUntil.remove(id);
        leapWallKickCooldownUntil.remove(id);
        fissureCooldownUntil.remove(id);
        ropedArrowCooldownUntil.remove(id);
        wolfsFuryCooldownUntil.remove(id);
        infernoCooldownUntil.remove(id);
        infernoLook.remove(id);
        // Reset the marked target
        clearMarkedTarget(player);
        for (Skill s : Skill.values()) {
            CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(s.name(), 0), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
    }
    
    // Update Inferno aiming while it is active
    public static void updateInfernoAim(ServerPlayer player, Vec3 look) {
        if (player == null) return;
        Long inf = infernoUntil.get(player.m_20148_());
        if (inf == null || player.m_9236_().m_46467_() > inf) return;
        if (look.m_82556_() < 1.0E-6) return;
        infernoLook.put(player.m_20148_(), look.m_82541_());
    }
    public static void syncExplosivePrimed(ServerPlayer player, boolean primed) {
        explosivePrimed.put(player.m_20148_(), primed);
        CCNetwork.CHANNEL.sendTo(new SyncExplosivePrimedS2C(primed), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    public static void syncExplosivePrimedNow(ServerPlayer player) {
        boolean p = explosivePrimed.getOrDefault(player.m_20148_(), Boolean.FALSE);
        CCNetwork.CHANNEL.sendTo(new SyncExplosivePrimedS2C(p), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }
}
