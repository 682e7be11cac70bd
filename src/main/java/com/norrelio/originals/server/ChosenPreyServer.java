/*
 * Runs a passive skill tied to marks from HunterPassiveServer and scales from SurvivorServer. When
 * the skill is unlocked and slotted, it narrows an aggro range for marked targets, pushes marked
 * targets away from nearby mobs, and at scale 5 or more turns a marked target's death into area
 * damage. The unlock flag and slot index live in the PlayerPersisted compound. Each effect reads
 * the scale fresh from SurvivorServer.getEffectiveSkillScale, using EXTRA_ID and the owner's
 * predation scale. Activation, mark reconciliation and reset keep no server state.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncChosenActiveS2C;
import com.norrelio.originals.network.SyncChosenStateS2C;

import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber
public final class ChosenPreyServer {
    private static final String NBT_UNLOCK = "CE_Orig_ChosenUnlocked";
    private static final String EXTRA_ID = "ORIG_CHOSEN_PREY";
    private static final int COST_LEVELS = 20;
    /**
     * Radii: 8 by default, 10 for the repel search once scale reaches 1, and 6 as the suppression
     * range at scale 3 or more.
     */
    private static final double PARANOIA_BASE_RADIUS = 8.0D;
    private static final double PARANOIA_SCALE_ONE_RADIUS = 10.0D;
    private static final double SCALE_THREE_AGGRO_RANGE = 6.0D;
    private static final double DEATH_BURST_RADIUS = 5.0D;
    /**
     * Each burst victim takes half its m_21233_ value, capped at 20.
     */
    private static final float DEATH_BURST_RATIO = 0.5f;
    private static final float DEATH_BURST_CAP = 20.0f;

    private ChosenPreyServer() {
    }

    public static boolean isUnlocked(ServerPlayer sp) {
        CompoundTag root = sp.getPersistentData().m_128469_("PlayerPersisted");
        return root.m_128471_(NBT_UNLOCK);
    }

    /**
     * Charges once: the cost is taken only when f_36078_ reaches COST_LEVELS and the flag is not
     * yet set.
     */
    public static void tryUnlock(ServerPlayer sp) {
        if (isUnlocked(sp)) return;
        if (sp.f_36078_ < COST_LEVELS) return;
        sp.m_6749_(-COST_LEVELS);
        CompoundTag root = sp.getPersistentData().m_128469_("PlayerPersisted");
        root.m_128379_(NBT_UNLOCK, true);
        sp.getPersistentData().m_128365_("PlayerPersisted", root);
    }

    private static boolean isEquipped(ServerPlayer sp) {
        CompoundTag root = sp.getPersistentData().m_128469_("PlayerPersisted");
        int idx = root.m_128451_("CCX_SLOT_ORIG_CHOSEN_PREY");
        return idx >= 1 && idx <= 3;
    }

    public static void tryActivate(ServerPlayer sp) {
        // Passive skill: nothing to activate.
    }

    public static boolean isParanoiaEquipped(ServerPlayer sp) {
        // Null-tolerant gate shared by the retarget queries, the suppression range, the repel and
        // the death burst.
        return sp != null && isUnlocked(sp) && isEquipped(sp);
    }

    public static boolean retargetAddsExtraMark(ServerPlayer sp) {
        // A thrill of 5 or more allows an extra mark, and only while the skill is equipped.
        return isParanoiaEquipped(sp) && SurvivorServer.getThrill(sp) >= 5;
    }

    public static boolean retargetIgnoresMinRange(ServerPlayer sp) {
        return isParanoiaEquipped(sp) && SurvivorServer.chosenIgnoresMinRange(sp);
    }

    public static void reconcileSkillMarks(ServerPlayer sp, java.util.Set<UUID> allowed) {
        // No-op.
    }

    /**
     * Returns 6 only for a marked target of an equipped player at scale 3 or more; scale 2, an
     * unmarked target, a null argument or an unequipped player all give 8.
     */
    public static double getAggroSuppressionRange(ServerPlayer sp, LivingEntity target) {
        if (sp == null || target == null) return PARANOIA_BASE_RADIUS;

        if (isParanoiaEquipped(sp) && HunterPassiveServer.isMarkedTarget(sp, target)) {
            int scale = SurvivorServer.getEffectiveSkillScale(sp, EXTRA_ID, HunterPassiveServer.getPredationScale(sp));
            if (scale >= 3) return SCALE_THREE_AGGRO_RANGE;
            return PARANOIA_BASE_RADIUS;
        }

        return PARANOIA_BASE_RADIUS;
    }

    public static void refreshMarkBonuses(ServerPlayer sp, LivingEntity target) {
        if (sp == null || target == null) return;
        if (!isParanoiaEquipped(sp) || !HunterPassiveServer.isMarkedTarget(sp, target)) return;

        int scale = SurvivorServer.getEffectiveSkillScale(sp, EXTRA_ID, HunterPassiveServer.getPredationScale(sp));

        // From scale 1 up, the mob search around the target widens from 8 to 10.
        double repelRange = scale >= 1 ? PARANOIA_SCALE_ONE_RADIUS : PARANOIA_BASE_RADIUS;
        // Push the marked target away from nearby mobs
        net.minecraft.world.phys.Vec3 push = net.minecraft.world.phys.Vec3.f_82478_;
        for (net.minecraft.world.entity.Mob near : sp.m_284548_().m_6443_(
                net.minecraft.world.entity.Mob.class,
                target.m_20191_().m_82400_(repelRange),
                mob -> mob.m_6084_() && mob != target
        )) {
            // Each nearby mob adds the vector from itself to the target, so the sum points away
            // from the crowd: mobs at offsets (3,0,0) and (0,0,-4) give (-3,0,4).
            push = push.m_82549_(target.m_20182_().m_82546_(near.m_20182_()));
        }
        // Skips near-zero sums, such as no nearby mobs or mobs that cancel out, which could not be
        // normalised.
        if (push.m_82556_() > 1.0E-4D) {
            // Normalises the sum and scales it to 0.14: (-3,0,4) becomes (-0.084,0,0.112), applied
            // horizontally only.
            net.minecraft.world.phys.Vec3 dir = push.m_82541_().m_82490_(0.14D);
            target.m_20256_(target.m_20184_().m_82520_(dir.f_82479_, 0.0D, dir.f_82481_));
            target.f_19864_ = true;
            if (target instanceof net.minecraft.world.entity.Mob targetMob) {
                // A mob target also gets a point passed to m_26519_ that lies repelRange times
                // that offset away, 1.4 blocks at range 10, with argument 1.0.
                targetMob.m_21573_().m_26519_(target.m_20185_() + dir.f_82479_ * repelRange, target.m_20186_(), target.m_20189_() + dir.f_82481_ * repelRange, 1.0D);
            }
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        // Each player in the level is checked separately, so two qualifying owners of the same
        // marked target each trigger a burst.
        for (ServerPlayer owner : level.m_6907_()) {
            if (!isParanoiaEquipped(owner) || !HunterPassiveServer.isMarkedTarget(owner, event.getEntity())) continue;
            int scale = SurvivorServer.getEffectiveSkillScale(owner, EXTRA_ID, HunterPassiveServer.getPredationScale(owner));
            if (scale < 5) continue;
            for (LivingEntity e : level.m_6443_(LivingEntity.class,
                    event.getEntity().m_20191_().m_82400_(DEATH_BURST_RADIUS),
                    e -> e.m_6084_() && e != owner && e != event.getEntity())) {
                // Hits every live entity near the body except the owner and the dead entity: an
                // m_21233_ value of 10 gives 5, 40 gives 20, and 100 is capped at 20.
                float hpCap = e.m_21233_() * DEATH_BURST_RATIO;
                float dmg = Math.min(hpCap, DEATH_BURST_CAP);
                e.m_6469_(level.m_269111_().m_269425_(), dmg);
            }
        }
    }

    public static void reset(ServerPlayer sp) {
        // Sends a zeroed state and an inactive flag to the client; no server state is cleared
        // here.
        OriginalsNetwork.CHANNEL.sendTo(new SyncChosenStateS2C(0), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        OriginalsNetwork.CHANNEL.sendTo(new SyncChosenActiveS2C(false), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }
}
