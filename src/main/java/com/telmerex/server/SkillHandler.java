package com.telmerex.server;

import com.telmerex.common.ClassData;
import com.telmerex.common.PlayerClass;
import com.telmerex.common.Skill;
import com.telmerex.entity.IllusionCloneEntity;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.SyncEvadeS2C;
import com.telmerex.network.SyncNapalmPrimedS2C;
import com.telmerex.network.SyncRipostePrimedS2C;
import com.telmerex.network.SyncRiposteS2C;
import com.telmerex.network.SyncSkillCooldownS2C;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import org.slf4j.Logger;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SkillHandler {
    private static final Map<ResourceKey<Level>, Map<BlockPos, Long>> icePrisonIndex = new HashMap<>();
    private static final Map<ResourceKey<Level>, Map<BlockPos, Long>> fissureIndex = new HashMap<>();
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<UUID, Long> riposteInvulnUntil = new HashMap<>();
    private static final Map<UUID, Boolean> ripostePrimed = new HashMap<>();
    private static final Map<UUID, Float> riposteBlockedDamage = new HashMap<>();
    private static final Map<UUID, Long> riposteAttackerLockUntil = new HashMap<>();
    private static final Map<UUID, Long> riposteCooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> disengageInvulnUntil = new HashMap<>();
    private static final Map<UUID, Long> disengageCooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> evadeInvulnUntil = new HashMap<>();
    private static final Map<UUID, Long> evadeCooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> evadeMobNoTargetUntil = new HashMap<>();
    private static final Map<UUID, Long> noAggroPlayerUntil = new HashMap<>();
    private static final Map<UUID, AssassinSweepNoKb> assassinSweepNoKb = new HashMap<>();

    private static final class AssassinSweepNoKb {
        private final UUID attackerId;
        private final long until;

        private AssassinSweepNoKb(UUID attackerId, long until) {
            this.attackerId = attackerId;
            this.until = until;
        }
    }

    private static final Map<UUID, Long> comboCooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> smokeArrowAggroUntil = new HashMap<>();
    private static final Set<UUID> smokeArrowProjectiles = new HashSet<>();
    private static final Map<UUID, Long> shockUntil = new HashMap<>();
    private static final Map<UUID, Long> shockStunUntil = new HashMap<>();
    private static final Map<UUID, Long> shockStunCooldownUntil = new HashMap<>();
    private static final Map<UUID, ShockStunPose> shockStunPose = new HashMap<>();

    private static final class ShockStunPose {
        private final float yaw;
        private final float pitch;

        private ShockStunPose(float yaw, float pitch) {
            this.yaw = yaw;
            this.pitch = pitch;
        }
    }

    private static final UUID SHOCK_FOLLOW_RANGE_UUID = UUID.fromString("6a7b0a61-3c59-4a7f-bd52-4d1f67bed0c4");
    private static final UUID CRIPPLING_ARMOR_UUID = UUID.fromString("3dc52f72-b534-4e2b-bfd7-70d6ecafc4ab");
    private static final Map<UUID, Long> blinkCooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> blinkReturnUntil = new HashMap<>();
    private static final Map<UUID, Vec3> blinkReturnPos = new HashMap<>();
    private static final Map<UUID, Long> smokeInvisibleUntil = new HashMap<>();
    private static final Map<UUID, Long> smokeCooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> slashCooldownUntil = new HashMap<>();
    private static final Map<UUID, UUID> markedTargetByPlayer = new HashMap<>();
    private static final Map<UUID, Long> markedUntilByPlayer = new HashMap<>();
    private static final Set<UUID> markedForDeathProjectiles = new HashSet<>();
    private static final Map<UUID, UUID> pendingMeleeTargetByPlayer = new HashMap<>();
    private static final Map<UUID, Long> pendingMeleeTargetUntilByPlayer = new HashMap<>();
    private static final Map<UUID, Long> illusionUntil = new HashMap<>();
    private static final Map<UUID, Long> illusionStart = new HashMap<>();
    private static final Map<UUID, Vec3> illusionAnchor = new HashMap<>();
    private static final Map<UUID, UUID> illusionCloneId = new HashMap<>();
    private static final Map<UUID, Long> illusionCooldownUntil = new HashMap<>();
    private static final Map<UUID, Integer> sharpshooterStacks = new HashMap<>();
    private static final Map<UUID, Long> sharpshooterExpire = new HashMap<>();
    private static final Map<UUID, Long> bullsUntil = new HashMap<>();
    private static final Map<UUID, Boolean> bullsArmed = new HashMap<>();
    private static final Map<UUID, Long> bullsCooldownUntil = new HashMap<>();
    private static final Map<UUID, Integer> swordCharges = new HashMap<>();
    private static final Map<UUID, Long> swordNextGain = new HashMap<>();
    private static final Map<UUID, Integer> deflectCharges = new HashMap<>();
    private static final Map<UUID, Long> deflectNextGain = new HashMap<>();
    private static final Map<UUID, Integer> bypassOutgoingSkillModifiers = new HashMap<>();
    private static final Map<UUID, Long> holdUntil = new HashMap<>();
    private static final Map<UUID, Long> holdCooldownUntil = new HashMap<>();
    private static final Map<UUID, Vec3> holdAnchor = new HashMap<>();
    private static final Map<UUID, Float> holdOldStep = new HashMap<>();
    private static final UUID HOLD_SPEED_UUID = UUID.fromString("7d2e4b2a-2f6a-4fd3-8c5f-5b22d6d2b7aa");
    private static final UUID BULLS_SPEED_UUID = UUID.fromString("f3a5d1e5-4c83-4f2c-8a4a-6e0b9d3c9a10");

    private SkillHandler() {
    }

    public static void onUseSkill(ServerPlayer player, Skill skill) {
        Long sm = smokeInvisibleUntil.get(player.m_20148_());
        if (sm != null) {
            long now = player.m_9236_().m_46467_();
            if (now <= sm) {
                endSmoke(player);
            }
        }

        // While an illusion is active only the illusion skill itself (which ends it) goes through
        Long illActive = illusionUntil.get(player.m_20148_());
        if (illActive != null && player.m_9236_().m_46467_() <= illActive) {
            if (skill == Skill.ILLUSION) {
                endIllusion(player, true);
            }
            if (skill != Skill.ILLUSION) return;
        }

        if (skill == Skill.RIPOSTE && isKnight(player)) {
            useRiposte(player);
        } else if (skill == Skill.BULLS_CHARGE && isKnight(player)) {
            useBullsCharge(player);
        } else if (skill == Skill.SHIELD_SMASH && isKnight(player)) {
            useShieldSmash(player);
        } else if (skill == Skill.HOLD_POSITION && isKnight(player)) {
            useHoldPosition(player);
        } else if (skill == Skill.DEFENSIVE_STANCE && isKnight(player)) {
            toggleDefensiveStance(player);
        } else if (skill == Skill.BLOCK_TOSS && isBrute(player)) {
            useBlockToss(player);
        } else if (skill == Skill.SEISMIC_SLAM && isBrute(player)) {
            useSeismicSlam(player);
        } else if (skill == Skill.TAKEDOWN && isBrute(player)) {
            useTakedown(player);
        } else if (skill == Skill.WHIRLWIND && isBrute(player)) {
            useWhirlwind(player);
        } else if (skill == Skill.FLESH_HOOK && isBrute(player)) {
            useFleshHook(player);
        } else if (skill == Skill.DISENGAGE && isRanger(player)) {
            useDisengage(player);
        } else if (skill == Skill.NAPALM_SHOT && isRanger(player)) {
            useNapalmShot(player);
        } else if (skill == Skill.EXPLOSIVE_ARROW && isRanger(player)) {
            useExplosiveArrow(player);
        } else if (skill == Skill.PIN_DOWN && isRanger(player)) {
            usePinDown(player);
        } else if (skill == Skill.ROPED_ARROW && isRanger(player)) {
            useRopedArrow(player);
        } else if (skill == Skill.WOLFS_FURY && isRanger(player)) {
            useWolfsFury(player);
        } else if (skill == Skill.INFERNO && isMage(player)) {
            useInferno(player);
        } else if (skill == Skill.IMMOLATE && isMage(player)) {
            useImmolate(player);
        } else if (skill == Skill.FISSURE && isMage(player)) {
            useFissure(player);
        } else if (skill == Skill.LIGHTNING_ORB && isMage(player)) {
            useLightningOrb(player);
        } else if (skill == Skill.VOID && isMage(player)) {
            toggleVoid(player);
        } else if (skill == Skill.ICE_PRISON && isMage(player)) {
            useIcePrison(player);
        } else if (skill == Skill.STATIC_LAZER && isMage(player)) {
            useStaticLazer(player);
        } else if (skill == Skill.LEAP && isAssassin(player)) {
            useLeap(player);
        } else if (skill == Skill.EVADE && isAssassin(player)) {
            useEvade(player);
        } else if (skill == Skill.COMBO_ATTACK && isAssassin(player)) {
            useComboAttack(player);
        } else if (skill == Skill.BLINK && isAssassin(player)) {
            useBlink(player);
        } else if (skill == Skill.SMOKE_BOMB && isAssassin(player)) {
            useSmokeBomb(player);
        } else if (skill == Skill.SLASH && isAssassin(player)) {
            useSlash(player);
        } else if (skill == Skill.ILLUSION && isAssassin(player)) {
            Long ill = illusionUntil.get(player.m_20148_());
            if (ill != null && player.m_9236_().m_46467_() <= ill) {
                endIllusion(player, true);
            } else {
                useIllusion(player);
            }
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer sp)) return;
        ServerLevel level = (ServerLevel) sp.m_9236_();
        Map<BlockPos, Long> idx = fissureIndex.get(level.m_46472_());
        Map<BlockPos, Long> idx2 = icePrisonIndex.get(level.m_46472_());
        Long until = idx == null ? null : idx.get(event.getPos());
        Long until2 = idx2 == null ? null : idx2.get(event.getPos());
        long now = level.m_46467_();
        // Fissure and ice prison blocks cannot be broken while they last
        if ((until != null && now <= until) || (until2 != null && now <= until2)) {
            event.setCanceled(true);
        }
    }

    private static void useRiposte(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cdUntil = riposteCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cdUntil) return;
        riposteInvulnUntil.put(player.m_20148_(), now + 20L);
        ripostePrimed.put(player.m_20148_(), Boolean.FALSE);
        riposteCooldownUntil.put(player.m_20148_(), now + 400L);
        int inv = 20;
        int cd = 400;
        CCNetwork.CHANNEL.sendTo(new SyncRiposteS2C(inv, cd), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    private static boolean isKnight(ServerPlayer player) {
        PlayerClass pc = ClassData.get(player);
        return pc == PlayerClass.KNIGHT;
    }

    private static boolean isMage(ServerPlayer player) {
        PlayerClass pc = ClassData.get(player);
        return pc == PlayerClass.MAGE;
    }

    private static final Map<UUID, Boolean> napalmPrimed = new HashMap<>();
    private static final List<NapalmPatch> napalmPatches = new ArrayList<>();
    private static final Map<UUID, Long> napalmCooldownUntil = new HashMap<>();

    private static void useNapalmShot(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cdUntil = napalmCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cdUntil) return;
        napalmPrimed.put(player.m_20148_(), Boolean.TRUE);
        napalmCooldownUntil.put(player.m_20148_(), now + 300L);
        CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(Skill.NAPALM_SHOT.name(), 300), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        CCNetwork.CHANNEL.sendTo(new SyncNapalmPrimedS2C(true), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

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

    private static void useBullsCharge(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cdUntil = bullsCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cdUntil) return;
        long until = now + 120L;
        bullsUntil.put(player.m_20148_(), until);
        bullsArmed.put(player.m_20148_(), Boolean.TRUE);
        AttributeInstance attr = player.m_21051_(Attributes.f_22279_);
        if (attr != null) {
            if (attr.m_22111_(BULLS_SPEED_UUID) == null) {
                attr.m_22118_(new AttributeModifier(BULLS_SPEED_UUID, "bulls_charge_speed", 0.5D, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
        bullsCooldownUntil.put(player.m_20148_(), now + 400L);
        CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(Skill.BULLS_CHARGE.name(), 400), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    @SubscribeEvent
    public static void onPlayerAttacked(LivingAttackEvent event) {
        // Hitting an illusion clone ends the owner's illusion; the clone itself takes no damage
        if (event.getEntity() instanceof IllusionCloneEntity clone) {
            UUID owner = clone.getOwnerId();
            if (owner != null && event.getEntity().m_9236_() instanceof ServerLevel sl) {
                Entity ent = sl.m_8791_(owner);
                if (ent instanceof ServerPlayer sp) {
                    endIllusion(sp, true);
                }
            }
            event.setCanceled(true);
            return;
        }
        if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
            if (event.getSource().m_7640_() == attacker) {
                Long lockedUntil = riposteAttackerLockUntil.get(attacker.m_20148_());
                if (lockedUntil != null) {
                    long now = attacker.m_9236_().m_46467_();
                    if (now <= lockedUntil) {
                        event.setCanceled(true);
                        return;
                    } else {
                        riposteAttackerLockUntil.remove(attacker.m_20148_());
                    }
                }
            }
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Long sm = smokeInvisibleUntil.get(player.m_20148_());
        if (sm != null) {
            long now = player.m_9236_().m_46467_();
            if (now <= sm) {
                endSmoke(player);
            }
        }
        Long until = riposteInvulnUntil.get(player.m_20148_());
        if (until != null && player.m_9236_().m_46467_() <= until) {
            event.setCanceled(true);
            ripostePrimed.put(player.m_20148_(), Boolean.TRUE);
            riposteBlockedDamage.put(player.m_20148_(), event.getAmount());
            riposteInvulnUntil.remove(player.m_20148_());
            if (event.getSource().m_7639_() instanceof LivingEntity attackerEntity) {
                riposteAttackerLockUntil.put(attackerEntity.m_20148_(), player.m_9236_().m_46467_() + 10L);
                double dx = attackerEntity.m_20185_() - player.m_20185_();
                double dz = attackerEntity.m_20189_() - player.m_20189_();
                double norm = Math.max(1e-4, Math.sqrt(dx * dx + dz * dz));
                dx /= norm;
                dz /= norm;
                attackerEntity.m_147240_(0.9F, -dx, -dz);
            }
            CCNetwork.CHANNEL.sendTo(new SyncRipostePrimedS2C(true), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
            return;
        }

        Long disUntil = disengageInvulnUntil.get(player.m_20148_());
        if (disUntil != null && player.m_9236_().m_46467_() <= disUntil) {
            DamageSource src = event.getSource();
            boolean isProjectile = src.m_7640_() instanceof Projectile;
            if (isProjectile) {
                return;
            }
            event.setCanceled(true);
            if (src.m_7639_() instanceof LivingEntity) {
                Vec3 look = player.m_20154_().m_82541_();
                double launchStrength = 2.2D;
                Vec3 knock = new Vec3(-look.f_82479_ * launchStrength, 1.0D, -look.f_82481_ * launchStrength);
                player.m_20256_(knock);
                player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
                player.f_19812_ = true;
                disengageInvulnUntil.remove(player.m_20148_());
            }
        }

        Long evUntil = evadeInvulnUntil.get(player.m_20148_());
        if (evUntil != null && player.m_9236_().m_46467_() <= evUntil) {
            DamageSource src = event.getSource();
            if (src.m_7639_() instanceof LivingEntity attackerEntity) {
                event.setCanceled(true);
                evadeInvulnUntil.remove(player.m_20148_());

                Vec3 oldPos = player.m_20182_();
                Vec3 target;

                // Sneaking moves the player away from the attacker, otherwise behind it
                Vec3 attLook = attackerEntity.m_20154_().m_82541_();
                if (player.m_6144_()) {
                    Vec3 away = player.m_20182_().m_82546_(attackerEntity.m_20182_());
                    away = new Vec3(away.f_82479_, 0.0D, away.f_82481_);
                    if (away.m_82556_() < 1.0E-6D) {
                        away = new Vec3(-attLook.f_82479_, 0.0D, -attLook.f_82481_);
                    }
                    away = away.m_82541_();
                    target = attackerEntity.m_20182_().m_82549_(away.m_82490_(4.0D));
                } else {
                    target = attackerEntity.m_20182_().m_82546_(attLook.m_82490_(2.0D));
                }
                BlockPos tp = BlockPos.m_274446_(target);
                ServerLevel sl = (ServerLevel) player.m_9236_();
                BlockPos safe = tp;
                if (!(sl.m_8055_(safe).m_60795_() && sl.m_8055_(safe.m_7494_()).m_60795_())) {
                    if (sl.m_8055_(tp.m_7494_()).m_60795_() && sl.m_8055_(tp.m_6630_(2)).m_60795_()) {
                        safe = tp.m_7494_();
                    } else if (sl.m_8055_(tp.m_7495_()).m_60795_() && sl.m_8055_(tp).m_60795_()) {
                        safe = tp.m_7495_();
                    } else {
                        safe = BlockPos.m_274446_(player.m_20182_());
                    }
                }

                spawnDarkSmokePoof(sl, oldPos);
                player.m_6021_(safe.m_123341_() + 0.5, safe.m_123342_(), safe.m_123343_() + 0.5);

                double dx = attackerEntity.m_20185_() - player.m_20185_();
                double dz = attackerEntity.m_20189_() - player.m_20189_();
                float yaw = (float)(Mth.m_14136_(dz, dx) * (180.0/Math.PI)) - 90.0f;
                yaw = Mth.m_14177_(yaw);
                player.m_146922_(yaw);
                player.m_146926_(0.0f);
                player.m_5616_(yaw);
                player.m_5618_(yaw);
                player.f_8906_.m_9774_(player.m_20185_(), player.m_20186_(), player.m_20189_(), yaw, 0.0f);
                if (attackerEntity instanceof Mob mob) {
                    if (mob.m_5448_() == player) {
                        mob.m_6710_(null);
                    }
                    noAggroPlayerUntil.put(player.m_20148_(), player.m_9236_().m_46467_() + 4L);
                }

                CCNetwork.CHANNEL.sendTo(new SyncEvadeS2C(0), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
                evadeCooldownUntil.put(player.m_20148_(), player.m_9236_().m_46467_() + 20L);
                CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(Skill.EVADE.name(), 20), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
            }
        }
    }

}
