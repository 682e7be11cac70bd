package com.telmerex.server;
import com.telmerex.entity.BlockProjectileEntity;
import com.telmerex.entity.IllusionCloneEntity;
import com.mojang.logging.LogUtils;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.common.Mod;
import org.slf4j.Logger;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SkillHandler {
    private static final Logger LOGGER = LogUtils.getLogger();

    // Track temporary per-player no-aggro windows (player -> expiry game time)
    private static final Map<UUID, Long> noAggroPlayerUntil = new HashMap<>();

    // Illusion: end tick by player and derived state
    private static final Map<UUID, Long> illusionUntil = new HashMap<>();
    private static final Map<UUID, Long> illusionStart = new HashMap<>();
    private static final Map<UUID, Vec3> illusionAnchor = new HashMap<>();
    private static final Map<UUID, UUID> illusionCloneId = new HashMap<>();
    private static final Map<UUID, Long> illusionCooldownUntil = new HashMap<>();

    // Block Toss state
    private static final Map<UUID, BlockState> blockTossHeld = new HashMap<>();
    private static final Map<UUID, Long> blockTossCooldownUntil = new HashMap<>();

    private static void useIllusion(ServerPlayer player) {
        // Error-guard: never crash the server tick due to a cosmetic/skill effect
        try {
            long now = player.m_9236_().m_46467_();
            long cd = illusionCooldownUntil.getOrDefault(player.m_20148_(), 0L);
            if (now < cd) return;
            illusionCooldownUntil.put(player.m_20148_(), now + 400L);
            // Inform client for UI cooldown
            com.telmerex.network.CCNetwork.CHANNEL.sendTo(
                    new com.telmerex.network.SyncSkillCooldownS2C(com.telmerex.common.Skill.ILLUSION.name(), 400),
                    player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
            illusionUntil.put(player.m_20148_(), now + 80L);
            com.telmerex.network.CCNetwork.CHANNEL.sendTo(
                    new com.telmerex.network.SyncIllusionS2C(80),
                    player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
            illusionStart.put(player.m_20148_(), now);
            illusionAnchor.put(player.m_20148_(), player.m_20182_());
            // Make player invisible during Illusion
            player.m_7292_(new MobEffectInstance(MobEffects.f_19609_,
                    100,
                    0, false, false));
            // Hide the player while illusioned
            player.m_6842_(true);
            // Broadcast smoke toggle ON to all players
            net.minecraft.server.MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                for (net.minecraft.server.level.ServerPlayer sp : server.m_6846_().m_11314_()) {
                    com.telmerex.network.CCNetwork.CHANNEL.sendTo(
                            new com.telmerex.network.SyncSmokeBombS2C(player.m_20148_(), true),
                            sp.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
                }
            }
            if (player.m_9236_() instanceof ServerLevel sl) {
                EntityType<IllusionCloneEntity> type = com.telmerex.registry.CCEntities.ILLUSION_CLONE.get();
                IllusionCloneEntity clone = type.m_20615_(sl);
                if (clone != null) {
                    clone.setOwner(player.m_20148_());
                    clone.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
                    clone.setInitialYaw(player.m_146908_());
                    clone.m_6593_(net.minecraft.network.chat.Component.m_237113_(player.m_36316_().getName()));
                    clone.m_20340_(true);
                    // Mirror the player's current equipment onto the clone
                    clone.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, player.m_21205_().m_41777_());
                    clone.m_8061_(net.minecraft.world.entity.EquipmentSlot.OFFHAND, player.m_21206_().m_41777_());
                    clone.m_8061_(net.minecraft.world.entity.EquipmentSlot.HEAD, player.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD).m_41777_());
                    clone.m_8061_(net.minecraft.world.entity.EquipmentSlot.CHEST, player.m_6844_(net.minecraft.world.entity.EquipmentSlot.CHEST).m_41777_());
                    clone.m_8061_(net.minecraft.world.entity.EquipmentSlot.LEGS, player.m_6844_(net.minecraft.world.entity.EquipmentSlot.LEGS).m_41777_());
                    clone.m_8061_(net.minecraft.world.entity.EquipmentSlot.FEET, player.m_6844_(net.minecraft.world.entity.EquipmentSlot.FEET).m_41777_());
                    sl.m_7967_(clone);
                    illusionCloneId.put(player.m_20148_(), clone.m_20148_());
                }
            }
        } catch (Throwable t) {
            LOGGER.error("[Illusion] Exception in useIllusion for {}: {}", player.m_36316_().getName(), t.toString(), t);
        }
    }

    private static void endIllusion(ServerPlayer player, boolean applyNoAggro) {
        illusionUntil.remove(player.m_20148_());
        // Stop client visual immediately
        com.telmerex.network.CCNetwork.CHANNEL.sendTo(
                new com.telmerex.network.SyncIllusionS2C(0),
                player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
        Long illStart = illusionStart.remove(player.m_20148_());
        illusionAnchor.remove(player.m_20148_());
        UUID cid = illusionCloneId.remove(player.m_20148_());
        if (cid != null && player.m_9236_() instanceof ServerLevel sl) {
            Entity ent = sl.m_8791_(cid);
            if (ent != null) {
                // Poof VFX at clone position on end
                Vec3 clonePos = ent.m_20182_();
                spawnDarkSmokePoof(sl, clonePos);
                ent.m_146870_();
            }
        }
        // Always remove invisibility on end
        player.m_21195_(MobEffects.f_19609_);
        // Make the player visible again now that illusion ended
        player.m_6842_(false);
        // Broadcast smoke toggle OFF
        net.minecraft.server.MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            for (net.minecraft.server.level.ServerPlayer sp : server.m_6846_().m_11314_()) {
                com.telmerex.network.CCNetwork.CHANNEL.sendTo(
                        new com.telmerex.network.SyncSmokeBombS2C(player.m_20148_(), false),
                        sp.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
            }
        }
        if (applyNoAggro) {
            long now = player.m_9236_().m_46467_();
            // Apply bonus no-aggro only if Illusion lasted at least 20 ticks
            boolean eligible = (illStart != null) && (now - illStart >= 20L);
            if (eligible) {
                noAggroPlayerUntil.put(player.m_20148_(), now + 16L);
            } else {
                // Illusion ended early: clear any active no-aggro window and re-aggro nearby mobs
                // that are idle or targeting the spawned Illusion Clone.
                Long cur = noAggroPlayerUntil.get(player.m_20148_());
                if (cur != null && now <= cur) {
                    noAggroPlayerUntil.remove(player.m_20148_());
                }
                reAggroNearbyMobs(player, 16.0, cid);
            }
        }
    }

    public static void resetIllusionState(ServerPlayer player) {
        // Stop client visual immediately
        illusionUntil.remove(player.m_20148_());
        com.telmerex.network.CCNetwork.CHANNEL.sendTo(
                new com.telmerex.network.SyncIllusionS2C(0),
                player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
        // Remove derived illusion state and clone without applying no-aggro/poof
        illusionStart.remove(player.m_20148_());
        illusionAnchor.remove(player.m_20148_());
        UUID cid = illusionCloneId.remove(player.m_20148_());
        if (cid != null && player.m_9236_() instanceof ServerLevel sl) {
            Entity ent = sl.m_8791_(cid);
            if (ent != null) {
                ent.m_146870_();
            }
        }
        illusionCooldownUntil.remove(player.m_20148_());
        player.m_21195_(MobEffects.f_19609_);
        player.m_6842_(false);
    }

    // Helper: when Illusion ends early, alert nearby hostile mobs that are idle or targeting the illusion clone.
    private static void reAggroNearbyMobs(ServerPlayer player, double radius, UUID illusionCloneId) {
        AABB box = player.m_20191_().m_82400_(radius);
        for (Entity e : player.m_9236_().m_6249_(player, box, ent -> ent instanceof Mob)) {
            Mob mob = (Mob) e;
            try {
                LivingEntity current = mob.m_5448_();
                boolean targetIsClone = current != null && illusionCloneId != null && current.m_20148_().equals(illusionCloneId);
                boolean hostile = mob instanceof Enemy || (mob.m_6095_() != null && mob.m_6095_().m_20674_() == net.minecraft.world.entity.MobCategory.MONSTER);
                if (!hostile) continue;
                // Respect mob follow range
                double follow = mob.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22277_) != null ? mob.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22277_) : 16.0;
                if (player.m_20280_(mob) > follow * follow) continue;
                // Only force-aggro if mob is not already focused on someone else
                if (current == null || targetIsClone) {
                    mob.m_6710_(player);
                    // Seed brain memory as well
                    net.minecraft.world.entity.ai.Brain<?> brain = mob.m_6274_();
                    brain.m_21879_(net.minecraft.world.entity.ai.memory.MemoryModuleType.f_26372_, player);
                }
            } catch (Throwable t) {
                // Hard-guard any incompatible mobs
                LOGGER.warn("Failed to re-aggro mob {} after Illusion end: {}", mob.getClass().getName(), t.toString());
            }
        }
    }

    // Block Toss
    private static void useBlockToss(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = blockTossCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd) return;
        BlockState held = blockTossHeld.get(player.m_20148_());
        if (held == null) {
            // Pick up a block: use a simple raycast to find a block in view within 4.5 blocks
            double reach = 4.5;
            net.minecraft.world.phys.BlockHitResult bhr = raycastBlock(player, reach);
            if (bhr == null || bhr.m_6662_() != net.minecraft.world.phys.HitResult.Type.BLOCK) return;
            var pos = bhr.m_82425_();
            BlockState state = player.m_9236_().m_8055_(pos);
            if (state.m_60795_()) return; // can't pick air
            // Remove source block
            if (!player.m_9236_().f_46443_) {
                player.m_9236_().m_7471_(pos, false);
            }
            blockTossHeld.put(player.m_20148_(), state);
            // Give slowness while holding
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20 * 300, 3, false, false));
            // Notify client for HUD indicator
            com.telmerex.network.CCNetwork.CHANNEL.sendTo(
                new com.telmerex.network.SyncBlockTossHoldingS2C(true),
                player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
        } else {
            // Throw projectile
            player.m_21195_(MobEffects.f_19597_);
            // Inform client to clear held block state
            com.telmerex.network.CCNetwork.CHANNEL.sendTo(
                new com.telmerex.network.SyncBlockTossHoldingS2C(false),
                player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
            Vec3 eye = player.m_146892_();
            Vec3 dir = player.m_20154_().m_82541_();
            double sx = eye.f_82479_ + dir.f_82479_ * 1.5;
            double sy = eye.f_82480_ + 0.2;
            double sz = eye.f_82481_ + dir.f_82481_ * 1.5;
            Vec3 initialVelocity = new Vec3(dir.f_82479_ * 1.2, dir.f_82480_ * 1.2, dir.f_82481_ * 1.2);
            BlockProjectileEntity proj = BlockProjectileEntity.create((ServerLevel) player.m_9236_(), new Vec3(sx, sy, sz), initialVelocity, held, player);
            if (proj != null) player.m_9236_().m_7967_(proj);
            blockTossHeld.remove(player.m_20148_());
            blockTossCooldownUntil.put(player.m_20148_(), now + 300L);
            com.telmerex.network.CCNetwork.CHANNEL.sendTo(
                    new com.telmerex.network.SyncSkillCooldownS2C(com.telmerex.common.Skill.BLOCK_TOSS.name(), 300),
                    player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
        }
    }

    // Helper: ray-cast blocks along the look direction within range
    private static net.minecraft.world.phys.BlockHitResult raycastBlock(ServerPlayer player, double distance) {
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(distance));
        return player.m_9236_().m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
    }

    // Helper: closest living entity along the look direction within range
    private static LivingEntity raycastEntity(ServerPlayer player, double distance) {
        Vec3 eye = player.m_146892_();
        Vec3 dir = player.m_20154_();
        Vec3 end = eye.m_82549_(dir.m_82490_(distance));
        AABB box = new AABB(eye, end).m_82400_(1.0);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity e : player.m_9236_().m_6249_(player, box, ent -> ent instanceof LivingEntity && ent != player)) {
            LivingEntity le = (LivingEntity) e;
            AABB bb = le.m_20191_().m_82400_(0.3);
            if (bb.m_82371_(eye, end).isPresent()) {
                double d = eye.m_82557_(le.m_20182_());
                if (d < bestDist) { bestDist = d; best = le; }
            }
        }
        return best;
    }

    // Helper to place a block safely, preferring base pos then pos above; drop it as loot if not placed
    private static void placeBlockSafely(ServerPlayer player, BlockPos pos, BlockState state) {
        if (player.m_9236_().m_46739_(pos) && player.m_9236_().m_8055_(pos).m_60795_()) {
            player.m_9236_().m_7731_(pos, state, 3);
        } else {
            BlockPos up = pos.m_7494_();
            if (player.m_9236_().m_46739_(up) && player.m_9236_().m_8055_(up).m_60795_()) {
                player.m_9236_().m_7731_(up, state, 3);
            } else {
                net.minecraft.world.level.block.Block.m_49950_(state, player.m_9236_(), pos);
            }
        }
    }

    // Compute Level Field bonus (0..3) based on nearby hostiles
    private static int computeLevelFieldBonus(ServerPlayer player) {
        int radius = 5;
        AABB aabb = player.m_20191_().m_82400_(radius);
        int hostiles = player.m_9236_().m_6249_(player, aabb, e -> e instanceof Monster).size();
        // One per hostile beyond the first
        int count = Math.max(0, hostiles - 1);
        // Capped at 3
        return Math.min(count, 3);
    }

}
