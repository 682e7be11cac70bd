package com.telmerex.server;
import com.telmerex.common.OverchargeUtil;
import com.telmerex.common.Skill;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.SyncEvadeS2C;
import com.telmerex.network.SyncSkillCooldownS2C;
import com.telmerex.network.SyncWallKickCooldownS2C;
import com.telmerex.network.SyncWolfsFuryS2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SkillHandler {
    private static final Map<UUID, Long> evadeInvulnUntil = new HashMap<>();
    private static final Map<UUID, Long> evadeCooldownUntil = new HashMap<>();
    private static final Map<UUID, Vec3> iceOrbPos = new HashMap<>();
    private static final Map<UUID, Vec3> iceOrbVel = new HashMap<>();
    private static final Map<UUID, Integer> iceOrbTicks = new HashMap<>();
    private static final Map<UUID, Long> icePrisonCooldownUntil = new HashMap<>();
    private static final Map<ResourceKey<Level>, Map<BlockPos, Long>> icePrisonIndex = new HashMap<>();
    private static final List<IcePrison> icePrisons = new ArrayList<>();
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
    private static final Map<UUID, Boolean> pinDownArrows = new HashMap<>();
    private static final Map<UUID, Long> pinDownCooldownUntil = new HashMap<>();

    private static final Map<UUID, Long> leapCooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> leapWallKickCooldownUntil = new HashMap<>();

    private static void useLeap(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 backEnd = eye.m_82546_(look.m_82490_(1.0));
        BlockHitResult back = player.m_9236_().m_45547_(new ClipContext(eye, backEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        boolean wallKick = back.m_6662_() == HitResult.Type.BLOCK;
        if (!wallKick) {
            long cd = leapCooldownUntil.getOrDefault(player.m_20148_(), 0L);
            if (now < cd) {
                return;
            }
        } else {
            long wcd = leapWallKickCooldownUntil.getOrDefault(player.m_20148_(), 0L);
            if (now < wcd) {
                return;
            }
        }
        Vec3 vel;
        if (wallKick) {
            vel = new Vec3(look.f_82479_ * 1.4D, 0.7D, look.f_82481_ * 1.4D);
        } else {
            vel = new Vec3(look.f_82479_ * 1.3D, 0.6D, look.f_82481_ * 1.3D);
        }
        player.m_6021_(player.m_20185_(), player.m_20186_() + 0.05D, player.m_20189_());
        player.m_20256_(vel);
        player.f_8906_.m_9829_((Packet)new ClientboundSetEntityMotionPacket((Entity)player));
        player.f_19812_ = true;
        if (!wallKick) {
            leapCooldownUntil.put(player.m_20148_(), now + 200L);
            CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(Skill.LEAP.name(), 200), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        } else {
            leapWallKickCooldownUntil.put(player.m_20148_(), now + 40L);
            CCNetwork.CHANNEL.sendTo(new SyncWallKickCooldownS2C(40), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
    }

    private static void useEvade(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = evadeCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd)
            return;
        evadeInvulnUntil.put(player.m_20148_(), now + 20L);
        CCNetwork.CHANNEL.sendTo(new SyncEvadeS2C(20), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    private static void useIcePrison(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = icePrisonCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd) {
            return;
        }
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 start = eye.m_82549_(look.m_82490_(0.8D));
        Vec3 vel = new Vec3(look.f_82479_ * 0.9D, look.f_82480_ * 0.6D + 0.2D, look.f_82481_ * 0.9D);
        iceOrbPos.put(player.m_20148_(), start);
        iceOrbVel.put(player.m_20148_(), vel);
        iceOrbTicks.put(player.m_20148_(), Integer.valueOf(120));

        icePrisonCooldownUntil.put(player.m_20148_(), now + 500L);
        CCNetwork.CHANNEL.sendTo(
                new SyncSkillCooldownS2C(Skill.ICE_PRISON.name(), 500),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

private static void placeIceSphere(ServerLevel level, BlockPos center, int radius, java.util.UUID owner) {
    java.util.Set<BlockPos> blocks = new java.util.HashSet<>();

    // hollow shell: only positions between (radius - 1) and radius from the center
    for (int dx = -radius; dx <= radius; dx++) {
        for (int dy = -radius; dy <= radius; dy++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int dist2 = dx * dx + dy * dy + dz * dz;
                if (dist2 <= radius * radius && dist2 >= (radius - 1) * (radius - 1)) {
                    BlockPos bp = center.m_7918_(dx, dy, dz);
                    if (level.m_46739_(bp)) {
                        var st = level.m_8055_(bp);
                        if (isFissurePassable(st)) {
                            level.m_7731_(bp, Blocks.f_50126_.m_49966_(), 3);
                            blocks.add(bp.m_7949_());
                        }
                    }
                }
            }
        }
    }

    if (!blocks.isEmpty()) {
        long until = level.m_46467_() + 200L; // 10s
        java.util.Map<BlockPos, Long> idx =
                icePrisonIndex.computeIfAbsent(level.m_46472_(), k -> new java.util.HashMap<>());

        for (BlockPos bp : blocks) idx.put(bp, until);

        icePrisons.add(new IcePrison(level.m_46472_(), blocks, until));
    }
}



    private static final Map<ResourceKey<Level>, Map<BlockPos, Long>> fissureIndex = new HashMap<>();
    private static final List<FissureWall> fissureWalls = new ArrayList<>();
    private static final Map<UUID, Long> fissureCooldownUntil = new HashMap<>();

    private static final class FissureWall {
        private final ResourceKey<Level> dimension;
        private final java.util.Set<BlockPos> positions;
        private final long until;

        private FissureWall(ResourceKey<Level> dim, java.util.Set<BlockPos> positions, long until) {
            this.dimension = dim;
            this.positions = positions;
            this.until = until;
        }
    }

    private static void useFissure(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = fissureCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd) {
            return;
        }
        Vec3 pos = player.m_20182_();
        Vec3 look = player.m_20154_();
        Vec3 horiz = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (horiz.m_82556_() < 1.0E-6D) {
            horiz = new Vec3(1.0D, 0.0D, 0.0D);
        }
        horiz = horiz.m_82541_();

        Vec3 start = pos.m_82549_(horiz.m_82490_(3.0D));
        java.util.Set<BlockPos> placed = new java.util.HashSet<>();
        net.minecraft.world.level.block.state.BlockState stone = Blocks.f_50069_.m_49966_();
        net.minecraft.server.level.ServerLevel level = (net.minecraft.server.level.ServerLevel) player.m_9236_();

        int length = 10;
        int height = 3;
        for (int i = 0; i < length; i++) {
            Vec3 p = start.m_82549_(horiz.m_82490_(i));
            BlockPos base = BlockPos.m_274561_(Math.floor(p.f_82479_), Math.floor(player.m_20186_()) + 3.0D, Math.floor(p.f_82481_));

            // scan down from above the player to find the first solid block
            BlockPos groundSolid = null;
            BlockPos cursor = base;
            int maxScan = 32;
            for (int dy = 0; dy < maxScan; dy++) {
                if (!isFissurePassable(level.m_8055_(cursor))) {
                    groundSolid = cursor;
                    break;
                }
                cursor = cursor.m_7495_();
                if (cursor.m_123342_() <= level.m_141937_()) {
                    break;
                }
            }

            if (groundSolid == null) {
                continue;
            }
            BlockPos columnBase = groundSolid.m_7494_();
            for (int h = 0; h < height; h++) {
                BlockPos bp = columnBase.m_6630_(h);
                if (level.m_46739_(bp) && isFissurePassable(level.m_8055_(bp))) {
                    level.m_7731_(bp, stone, 3);
                    placed.add(bp.m_7949_());
                }
            }
        }
        if (!placed.isEmpty()) {
            int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
            for (BlockPos bp : placed) {
                if (bp.m_123341_() < minX) minX = bp.m_123341_();
                if (bp.m_123342_() < minY) minY = bp.m_123342_();
                if (bp.m_123343_() < minZ) minZ = bp.m_123343_();
                if (bp.m_123341_() > maxX) maxX = bp.m_123341_();
                if (bp.m_123342_() > maxY) maxY = bp.m_123342_();
                if (bp.m_123343_() > maxZ) maxZ = bp.m_123343_();
            }
            AABB box = new AABB(minX, minY, minZ, maxX + 1, maxY + 1, maxZ + 1).m_82400_(2.0D);
            for (LivingEntity le : level.m_6443_(LivingEntity.class, box, e -> e != player)) {
                float fissureDamage = Math.min(25.0F, le.m_21233_() * 0.5F);
DamageSource fissureSource = level.m_269111_().m_269075_(player);
hurtWithoutOutgoingSkillModifiers(player, le, fissureSource, fissureDamage);
                le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 160, 1));
            }
        }
        long until = now + 200L; // 10 seconds
        java.util.Map<BlockPos, Long> idx = fissureIndex.computeIfAbsent(level.m_46472_(), k -> new java.util.HashMap<>());
        for (BlockPos bp : placed) {
            idx.put(bp, until);
        }
        fissureWalls.add(new FissureWall(level.m_46472_(), placed, until));
        fissureCooldownUntil.put(player.m_20148_(), now + 400L);
        CCNetwork.CHANNEL.sendTo(
                new SyncSkillCooldownS2C(Skill.FISSURE.name(), 400),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    private static boolean isFissurePassable(net.minecraft.world.level.block.state.BlockState state) {
        if (state.m_60795_()) {
            return true;
        }
        if (state.m_60734_() instanceof net.minecraft.world.level.block.BushBlock) {
            return true;
        }
        if (state.m_60734_() instanceof net.minecraft.world.level.block.SnowLayerBlock) {
            return true;
        }
        return false;
    }

    private static void usePinDown(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = pinDownCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd) {
            return;
        }
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();

        Arrow arrow = new Arrow(player.m_9236_(), player);
        arrow.m_6034_(eye.f_82479_ + look.f_82479_ * 0.6D, eye.f_82480_ + player.m_20192_() * 0.1D, eye.f_82481_ + look.f_82481_ * 0.6D);
        arrow.m_20256_(look.m_82490_(0.9D));
        arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        player.m_9236_().m_7967_((Entity)arrow);

        pinDownArrows.put(arrow.m_20148_(), Boolean.TRUE);
        pinDownCooldownUntil.put(player.m_20148_(), now + 300L);
        CCNetwork.CHANNEL.sendTo(
                new SyncSkillCooldownS2C(Skill.PIN_DOWN.name(), 300),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    private static final Map<UUID, Boolean> ropedArrowProjectiles = new HashMap<>();
    private static final Map<UUID, Vec3> ropedPullTarget = new HashMap<>();
    private static final Map<UUID, Integer> ropedPullTicks = new HashMap<>();
    private static final Map<UUID, Long> ropedArrowCooldownUntil = new HashMap<>();

    private static final Map<UUID, Integer> pendingOvercharge = new HashMap<>();
    private static final Map<UUID, Long> pendingOverchargeExpire = new HashMap<>();
    private static final Map<UUID, Integer> overchargeArrowCharges = new HashMap<>();
    private static final Map<UUID, Integer> pendingBarrage = new HashMap<>();
    private static final Map<UUID, Long> pendingBarrageExpire = new HashMap<>();
    private static final Map<UUID, Float> barrageProjectileDamageMult = new HashMap<>();
    private static final Set<UUID> generatedBarrageArrows = new HashSet<>();

    private static final Map<UUID, Long> wolfsFuryUntil = new HashMap<>();
    private static final Map<UUID, Long> wolfsFuryCooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> noKnockbackVictimUntil = new HashMap<>();

    private static final Map<UUID, Long> infernoUntil = new HashMap<>();
    private static final Map<UUID, Long> infernoCooldownUntil = new HashMap<>();
    private static final Map<UUID, Vec3> infernoAnchor = new HashMap<>();
    private static final Map<UUID, Vec3> infernoLook = new HashMap<>();
    private static final Map<UUID, Long> infernoNextTick = new HashMap<>();
    private static final Map<UUID, Set<UUID>> infernoHits = new HashMap<>();
    private static final Map<UUID, Boolean> voidActive = new HashMap<>();

    private static void useRopedArrow(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cdUntil = ropedArrowCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cdUntil) {
            return;
        }
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();

        Arrow arrow = new Arrow(player.m_9236_(), player);
        arrow.m_6034_(eye.f_82479_ + look.f_82479_ * 0.6D, eye.f_82480_ + player.m_20192_() * 0.1D, eye.f_82481_ + look.f_82481_ * 0.6D);
        arrow.m_20256_(look.m_82490_(1.8D));
        arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        player.m_9236_().m_7967_((Entity)arrow);

        ropedArrowProjectiles.put(arrow.m_20148_(), Boolean.TRUE);
        ropedArrowCooldownUntil.put(player.m_20148_(), now + 300L);
        CCNetwork.CHANNEL.sendTo(
                new SyncSkillCooldownS2C(Skill.ROPED_ARROW.name(), 300),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    private static void useWolfsFury(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = wolfsFuryCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd) {
            return;
        }
        wolfsFuryUntil.put(player.m_20148_(), now + 100L);
        wolfsFuryCooldownUntil.put(player.m_20148_(), now + 400L);
        CCNetwork.CHANNEL.sendTo(new SyncWolfsFuryS2C(100), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        CCNetwork.CHANNEL.sendTo(
                new SyncSkillCooldownS2C(Skill.WOLFS_FURY.name(), 400),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, 1, false, false));
    }

    private static void spawnBarrageArrows(ServerPlayer player, Projectile mainProjectile, int charges) {
        Vec3 baseVelocity = mainProjectile.m_20184_();
        if (baseVelocity.m_82556_() < 1.0E-6D) {
            return;
        }
        float[] spreadAngles = barrageSpreadAngles(charges);
        for (float angle : spreadAngles) {
            Entity created = mainProjectile.m_6095_().m_20615_(player.m_9236_());
            if (!(created instanceof Projectile extraProjectile)) {
                continue;
            }
            generatedBarrageArrows.add(extraProjectile.m_20148_());
            extraProjectile.m_5602_((Entity)player);
            extraProjectile.m_6034_(mainProjectile.m_20185_(), mainProjectile.m_20186_(), mainProjectile.m_20189_());
            extraProjectile.m_20256_(baseVelocity.m_82524_((float)Math.toRadians(angle)));

            if (extraProjectile instanceof AbstractArrow extraArrow && mainProjectile instanceof AbstractArrow mainArrow) {
                extraArrow.m_36781_(mainArrow.m_36789_() * 0.65D);
                extraArrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
                extraArrow.m_36762_(mainArrow.m_36792_());
                extraArrow.m_36793_(mainArrow.m_36795_());
                extraArrow.m_36767_(mainArrow.m_36796_());
                extraArrow.m_36735_(mainArrow.m_150123_());
            } else {
                barrageProjectileDamageMult.put(extraProjectile.m_20148_(), Float.valueOf(0.65F));
            }

            player.m_9236_().m_7967_((Entity)extraProjectile);
        }
    }

    private static float[] barrageSpreadAngles(int charges) {
        switch (Math.max(0, Math.min(4, charges))) {
            case 1:
                return new float[] { 8.0F };
            case 2:
                return new float[] { -7.0F, 7.0F };
            case 3:
                return new float[] { -10.0F, 0.0F, 10.0F };
            case 4:
                return new float[] { -13.0F, -4.0F, 4.0F, 13.0F };
        }
        return new float[0];
    }

    private static boolean isPlayerOwnedProjectile(Entity entity, ServerPlayer player) {
        return (entity instanceof Projectile && ((Projectile)entity).m_19749_() == player);
    }

    private static void armRangerBowCharges(ServerPlayer player, ItemStack stack, int drawTicks) {
        if (stack.m_41619_() || stack.m_41780_() != UseAnim.BOW) {
            pendingOvercharge.remove(player.m_20148_());
            pendingOverchargeExpire.remove(player.m_20148_());
            pendingBarrage.remove(player.m_20148_());
            pendingBarrageExpire.remove(player.m_20148_());
            return;
        }

        int charges = OverchargeUtil.getOverchargeStacks(stack, drawTicks, player);
        long expireAt = player.m_9236_().m_46467_() + 5L;

        if (EquippedSkills.has(player, Skill.HEAVY_ARROWS) && charges > 0) {
            pendingOvercharge.put(player.m_20148_(), charges);
            pendingOverchargeExpire.put(player.m_20148_(), expireAt);
        } else {
            pendingOvercharge.remove(player.m_20148_());
            pendingOverchargeExpire.remove(player.m_20148_());
        }

        if (EquippedSkills.has(player, Skill.AGILITY) && charges > 0) {
            pendingBarrage.put(player.m_20148_(), charges);
            pendingBarrageExpire.put(player.m_20148_(), expireAt);
        } else {
            pendingBarrage.remove(player.m_20148_());
            pendingBarrageExpire.remove(player.m_20148_());
        }
    }
}
