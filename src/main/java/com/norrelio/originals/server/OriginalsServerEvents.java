/*
 * Applies class-specific rules for players on the server: attack and interaction vetoes, cancelled
 * fall damage, a Ninja wall jump, and exact health targets enforced through per-class attribute
 * modifiers. Forge events drive it. Login, respawn and dimension changes reset the matching skill
 * modules, apply class health and push state to the client. Respawn and dimension changes also
 * record per-player tick countdowns in two static maps, which the server tick handler drains to
 * repeat the health fix and to run a delayed sync. Players whose raw class is not one of the five
 * expansion classes have every expansion modifier stripped on each of their ticks.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncRawClassV2S2C;
import com.telmerex.common.ClassData;
import com.telmerex.network.RequestEquippedSkillsC2S;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber
public final class OriginalsServerEvents {
    private OriginalsServerEvents() {}

    /**
     * Player id to the number of remaining server ticks on which applyClassHealth is re-run;
     * entries are dropped when they count down to zero or the player can no longer be found.
     */
    private static final Map<UUID, Integer> HEALTH_REAPPLY_TICKS = new HashMap<>();

    /**
     * Player id to a countdown in server ticks; when it reaches zero, runExpansionRespawnSync runs
     * once for that player and the entry is removed.
     */
    private static final Map<UUID, Integer> EXPANSION_RESPAWN_SYNC_TICKS = new HashMap<>();

    /**
     * Holds the earliest game time at which each player may wall jump again, not the time of the
     * last jump.
     */
    private static final Map<UUID, Long> NINJA_WALL_JUMP_COOLDOWNS = new HashMap<>();
    private static final long NINJA_WALL_JUMP_COOLDOWN_TICKS = 8L;
    private static final double NINJA_WALL_CHECK_DISTANCE = 0.75D;
    private static final double NINJA_WALL_JUMP_HORIZONTAL = 0.5D;
    private static final double NINJA_WALL_JUMP_VERTICAL = 0.8D;

    /**
     * A new request never shortens a pending countdown: with 3 ticks pending, a call with 10 sets
     * 10, but with 10 pending, a call with 4 leaves 10. A null player or a count of zero or less
     * is ignored.
     */
    public static void queueHealthReapply(ServerPlayer sp, int ticks) {
        if (sp == null || ticks <= 0) return;
        UUID id = sp.m_20148_();
        int max = Math.max(HEALTH_REAPPLY_TICKS.getOrDefault(id, 0), ticks);
        HEALTH_REAPPLY_TICKS.put(id, max);
    }

    /**
     * Same max-merge rule as queueHealthReapply, applied to the delayed sync map.
     */
    private static void queueExpansionRespawnSync(ServerPlayer sp, int ticks) {
        if (sp == null || ticks <= 0) return;
        UUID id = sp.m_20148_();
        int max = Math.max(EXPANSION_RESPAWN_SYNC_TICKS.getOrDefault(id, 0), ticks);
        EXPANSION_RESPAWN_SYNC_TICKS.put(id, max);
    }

    /**
     * Matches the stored raw class name without regard to case; a null player or a null raw name
     * gives false. isCursed and isEcho follow the same pattern.
     */
    public static boolean isNinja(ServerPlayer sp) {
        if (sp == null) return false;
        String raw = com.telmerex.common.ClassData.getRaw(sp);
        return raw != null && "NINJA".equalsIgnoreCase(raw);
    }

    public static boolean isCursed(ServerPlayer sp) {
        if (sp == null) return false;
        String raw = com.telmerex.common.ClassData.getRaw(sp);
        return raw != null && "CURSED".equalsIgnoreCase(raw);
    }

    public static boolean isEcho(ServerPlayer sp) {
        if (sp == null) return false;
        String raw = com.telmerex.common.ClassData.getRaw(sp);
        return raw != null && "ECHO".equalsIgnoreCase(raw);
    }

    /**
     * Launches a Ninja away from a wall behind them, at most once per cooldown window. Every guard
     * must pass before velocity is changed or the cooldown is stamped, so failed attempts cost
     * nothing.
     */
    public static void tryNinjaWallJump(ServerPlayer sp) {
        if (!isNinja(sp)) return;
        // Aborts unless m_6144_ is true and m_20096_, m_20069_, m_20077_, the f_35935_ flag of
        // m_150110_ and m_20159_ are all false.
        if (sp.m_20096_() || !sp.m_6144_() || sp.m_20069_() || sp.m_20077_() || sp.m_150110_().f_35935_ || sp.m_20159_()) return;

        long now = sp.m_284548_().m_46467_();
        // A player with no entry gets 0, so the first jump is never blocked. Example: a jump at
        // game time 1000 stores 1008, so a try at 1007 is refused and one at 1008 is allowed.
        long nextAllowed = NINJA_WALL_JUMP_COOLDOWNS.getOrDefault(sp.m_20148_(), 0L);
        if (now < nextAllowed) return;

        // Only the horizontal part of the look vector is kept, so looking up or down does not tilt
        // the launch.
        Vec3 forward = sp.m_20154_();
        forward = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_);
        // A squared length under 1.0E-6 means the look vector was almost vertical; the direction
        // is then rebuilt from m_146908_ with a zero first argument and flattened again.
        if (forward.m_82556_() < 1.0E-6D) {
            forward = Vec3.m_82498_(0.0F, sp.m_146908_());
            forward = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_);
        }
        // If even the rebuilt vector has no usable length, there is no direction to launch along.
        if (forward.m_82556_() < 1.0E-6D) return;
        forward = forward.m_82541_();

        // Look for a wall behind the player, opposite the facing direction.
        Vec3 start = sp.m_20182_().m_82520_(0.0D, sp.m_20206_() * 0.6D, 0.0D);
        // The ray starts at 60% of the player's height (m_20206_) and reaches 0.75 blocks
        // backward, because the start point minus the scaled forward vector points behind the
        // player.
        Vec3 wallCheckEnd = start.m_82546_(forward.m_82490_(NINJA_WALL_CHECK_DISTANCE));
        // The ray tests collision shapes only and ignores fluids; any result other than a block
        // hit cancels the jump.
        HitResult wallHit = sp.m_9236_().m_45547_(new ClipContext(start, wallCheckEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, sp));
        if (wallHit.m_6662_() != HitResult.Type.BLOCK) return;

        // The launch points along forward, away from the wall. Vertical speed is the larger of the
        // current value and 0.8, so a faster upward motion is kept. Example: forward (0,0,1) with
        // current y of -0.3 gives (0, 0.8, 0.5).
        Vec3 motion = sp.m_20184_();
        sp.m_20334_(
                forward.f_82479_ * NINJA_WALL_JUMP_HORIZONTAL,
                Math.max(motion.f_82480_, NINJA_WALL_JUMP_VERTICAL),
                forward.f_82481_ * NINJA_WALL_JUMP_HORIZONTAL
        );
        sp.f_19812_ = true;
        sp.f_19864_ = true;
        // This is the same field onLivingFall zeroes when it cancels a fall.
        sp.f_19789_ = 0.0F;
        sp.m_183634_();

        // The stored value is the next allowed time, 8 ticks after this jump.
        NINJA_WALL_JUMP_COOLDOWNS.put(sp.m_20148_(), now + NINJA_WALL_JUMP_COOLDOWN_TICKS);
    }

    /**
     * Runs the vetoes in a fixed order; the first one that applies cancels the attack and stops.
     * Bloodsense cancels when it does not allow the target, unlike the other checks, which cancel
     * when they report a block.
     */
    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        if (SurvivorServer.blocksAttack(sp, e.getTarget())) {
            e.setCanceled(true);
            return;
        }
        if (!BloodsenseServer.canAttackEntity(sp, e.getTarget())) {
            e.setCanceled(true);
            return;
        }
        if (HopeServer.blocksSkillUse(sp)) {
            e.setCanceled(true);
            return;
        }
        if (TrespassServer.isNormalModeActive(sp)) {
            e.setCanceled(true);
            return;
        }
        // With no earlier veto, an active Technobeam still cancels the attack.
        if (!TechnobeamServer.isActive(sp)) return;

        e.setCanceled(true);
    }

    /**
     * Uses the same chain as onAttackEntity without the Survivor and Bloodsense target checks,
     * since no entity is involved. onLeftClickEmpty below uses the same chain.
     */
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        if (HopeServer.blocksSkillUse(sp)) {
            e.setCanceled(true);
            return;
        }
        if (TrespassServer.isNormalModeActive(sp)) {
            e.setCanceled(true);
            return;
        }
        if (!TechnobeamServer.isActive(sp)) return;

        e.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        if (HopeServer.blocksSkillUse(sp)) {
            e.setCanceled(true);
            return;
        }
        if (TrespassServer.isNormalModeActive(sp)) {
            e.setCanceled(true);
            return;
        }
        if (!TechnobeamServer.isActive(sp)) return;

        e.setCanceled(true);
    }

    /**
     * Right-click item use is blocked only by the Hope check.
     */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        if (HopeServer.blocksSkillUse(sp)) e.setCanceled(true);
    }

    /**
     * The Bloodsense entity check runs before the Hope check; either one cancels the interaction.
     */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        if (BloodsenseServer.blocksEntityInteraction(sp, e.getTarget())) {
            e.setCanceled(true);
            return;
        }
        if (HopeServer.blocksSkillUse(sp)) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRightClickBlockLock(PlayerInteractEvent.RightClickBlock e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        if (HopeServer.blocksSkillUse(sp)) e.setCanceled(true);
    }

    /**
     * Both branches cancel the fall and zero f_19789_. Survivor is checked first, and the Ninja
     * check runs only when Survivor does not apply.
     */
    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        if (SurvivorServer.ignoresFallDamage(sp)) {
            e.setCanceled(true);
            sp.f_19789_ = 0.0F;
            return;
        }
        if (!isNinja(sp)) return;

        e.setCanceled(true);
        sp.f_19789_ = 0.0F;
    }

    public static void resetAllHunterSkills(ServerPlayer sp) {
        HunterPassiveServer.reset(sp);
        HuntServer.reset(sp);
        SnareServer.reset(sp);
        ConcussTrapServer.reset(sp);
        WitheringServer.reset(sp);
        BloodsenseServer.reset(sp);
        SurvivorServer.reset(sp);
        SmokescreenServer.reset(sp);
        HuntingGroundServer.reset(sp);
        ChosenPreyServer.reset(sp);
    }

    /**
     * Defaults to resetting with client sync enabled. Three of the modules (Forcefield,
     * ShockGrenade, AntiGravityGrenade) take no sync flag at all.
     */
    public static void resetAllArtificerSkills(ServerPlayer sp) {
        resetAllArtificerSkills(sp, true);
    }

    /**
     * Callers pass false when a full HUD sync follows, as runExpansionRespawnSync and onLogin do
     * through syncArtificerHudState.
     */
    public static void resetAllArtificerSkills(ServerPlayer sp, boolean syncClient) {
        ArcaneTurretServer.reset(sp, syncClient);
        SniperTurretServer.reset(sp, syncClient);
        MagitechSupplierServer.reset(sp, syncClient);
        PowerUpServer.reset(sp, syncClient);
        ForcefieldServer.reset(sp);
        ShockGrenadeServer.reset(sp);
        TelePadServer.reset(sp, syncClient);
        AntiGravityGrenadeServer.reset(sp);
        TechnobeamServer.reset(sp, syncClient);
        PropulsionBootsServer.reset(sp, syncClient);
        MagiMechSuitServer.reset(sp, syncClient);
        MagitechBlasterServer.reset(sp, syncClient);
    }

    /**
     * Skipped for a null player or a non-Artificer. The base Artificer state is sent before each
     * module's state.
     */
    public static void syncArtificerHudState(ServerPlayer sp) {
        if (sp == null || !ArtificerServer.isArtificer(sp)) return;
        ArtificerServer.sync(sp);
        ArcaneTurretServer.sync(sp);
        SniperTurretServer.sync(sp);
        MagitechSupplierServer.sync(sp);
        PowerUpServer.sync(sp);
        TelePadServer.sync(sp);
        TechnobeamServer.sync(sp);
        PropulsionBootsServer.sync(sp);
        MagiMechSuitServer.sync(sp);
        MagitechBlasterServer.sync(sp);
    }

    public static void resetAllNinjaSkills(ServerPlayer sp) {
        KunaiTossServer.reset(sp);
        DiveAttackServer.reset(sp);
        SmoothLandingServer.reset(sp);
        BackswayServer.reset(sp);
        SubstituteServer.reset(sp);
        SilentTakedownServer.reset(sp);
        ClimbingClawsServer.reset(sp);
        ShadowDanceServer.reset(sp);
        ShadowShiftServer.reset(sp);
    }

    public static void resetAllCursedSkills(ServerPlayer sp) {
        ResentmentServer.reset(sp);
        HopeServer.reset(sp);
        FuryServer.reset(sp);
        FearServer.reset(sp);
        DisturbanceServer.reset(sp);
        PainServer.reset(sp);
        ReliefServer.reset(sp);
        PanicServer.reset(sp);
        TrespassServer.reset(sp);
    }

    public static void resetAllEchoSkills(ServerPlayer sp) {
        EchoServer.reset(sp);
        ProjectionalLeapServer.reset(sp);
        EchoSlashServer.reset(sp);
        RecursiveRewindServer.reset(sp);
        EchoFeintServer.reset(sp);
        RelayServer.reset(sp);
        RepositionServer.reset(sp);
        DisplaceServer.reset(sp);
        PhaseServer.reset(sp);
    }

    /**
     * Resets every class's skill groups and Cursed corruption, whatever the player's current class
     * is.
     */
    private static void resetAllExpansionLifecycleState(ServerPlayer sp) {
        resetAllHunterSkills(sp);
        resetAllArtificerSkills(sp);
        resetAllNinjaSkills(sp);
        resetAllCursedSkills(sp);
        resetAllEchoSkills(sp);
        CursedServer.resetCorruption(sp);
    }

    /**
     * Resets only the group for the given raw class, and Cursed also clears corruption. A null or
     * non-expansion name does nothing. The callers here send ARTIFICER to the no-sync overload
     * rather than this branch.
     */
    private static void resetSelectedExpansionLifecycleState(ServerPlayer sp, String raw) {
        if (sp == null || !isExpansionClass(raw)) return;
        if ("HUNTER".equalsIgnoreCase(raw)) {
            resetAllHunterSkills(sp);
        } else if ("ARTIFICER".equalsIgnoreCase(raw)) {
            resetAllArtificerSkills(sp);
        } else if ("NINJA".equalsIgnoreCase(raw)) {
            resetAllNinjaSkills(sp);
        } else if ("CURSED".equalsIgnoreCase(raw)) {
            resetAllCursedSkills(sp);
            CursedServer.resetCorruption(sp);
        } else if ("ECHO".equalsIgnoreCase(raw)) {
            resetAllEchoSkills(sp);
        }
    }

    /**
     * The delayed counterpart of onLogin's expansion path. State is reset before health is applied
     * and before anything is sent, so the client receives the reset state.
     */
    private static void runExpansionRespawnSync(ServerPlayer sp) {
        if (sp == null) return;
        String raw = ClassData.getRaw(sp);
        if (!isExpansionClass(raw)) {
            applyClassHealth(sp);
            RequestEquippedSkillsC2S.syncToClient(sp);
            return;
        }

        // Artificer modules are reset without their own client sync; the client gets their state
        // from syncArtificerHudState after ArtificerServer.initialize below.
        if ("ARTIFICER".equalsIgnoreCase(raw)) {
            resetAllArtificerSkills(sp, false);
        } else {
            resetSelectedExpansionLifecycleState(sp, raw);
        }
        applyClassHealth(sp);
        if (ArtificerServer.isArtificer(sp)) {
            ArtificerServer.initialize(sp);
            syncArtificerHudState(sp);
        }
        // The equipped-skill sync and the raw class packet are sent to every expansion class. Only
        // Cursed and Echo get the extra module syncs that follow.
        RequestEquippedSkillsC2S.syncToClient(sp);
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncRawClassV2S2C(raw),
                sp.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
        if ("CURSED".equalsIgnoreCase(raw)) {
            CursedServer.sync(sp);
            ResentmentServer.sync(sp);
            FearServer.sync(sp);
        } else if ("ECHO".equalsIgnoreCase(raw)) {
            EchoServer.sync(sp);
            EchoFeintServer.sync(sp);
        }
    }

    /**
     * Each expansion class has a fixed target value: 20 for Hunter and Echo, 18 for Artificer and
     * Cursed, 14 for Ninja. The matching force method strips old fixes and adds a corrective
     * modifier. Any other class, null included, only has fixes removed and health clamped.
     */
    private static void applyClassHealth(ServerPlayer sp) {
        String raw = ClassData.getRaw(sp);
        var inst = sp.m_21051_(Attributes.f_22276_);
        if (inst == null) return;
        double target = inst.m_22115_();
        if ("HUNTER".equalsIgnoreCase(raw)) {
            target = 20.0;
            ensureHunterHealthExact(sp);
        } else if ("ARTIFICER".equalsIgnoreCase(raw)) {
            target = 18.0;
            forceArtificerHealthExact(sp);
        } else if ("NINJA".equalsIgnoreCase(raw)) {
            target = 14.0;
            forceNinjaStatsExact(sp);
        } else if ("CURSED".equalsIgnoreCase(raw)) {
            target = 18.0;
            forceCursedHealthExact(sp);
        } else if ("ECHO".equalsIgnoreCase(raw)) {
            target = 20.0;
            forceEchoHealthExact(sp);
        } else {
            cleanupExpansionAttributeFixes(sp);
            if (sp.m_21223_() > sp.m_21233_()) sp.m_21153_(sp.m_21233_());
            return;
        }

        // Sets the base to the same target the force method already set. The health reading
        // (m_21223_) is then clamped so it never stays above the ceiling m_21233_.
        inst.m_22100_(target);
        if (sp.m_21223_() > sp.m_21233_()) sp.m_21153_(sp.m_21233_());
    }

    /**
     * Case-insensitive membership test for the five expansion classes; null yields false.
     */
    private static boolean isExpansionClass(String raw) {
        return "HUNTER".equalsIgnoreCase(raw)
                || "ARTIFICER".equalsIgnoreCase(raw)
                || "NINJA".equalsIgnoreCase(raw)
                || "CURSED".equalsIgnoreCase(raw)
                || "ECHO".equalsIgnoreCase(raw);
    }

    /**
     * The fixed UUIDs let each call find and remove exactly the modifiers this code added earlier.
     * Each class has its own UUID and name.
     */
    private static final UUID HUNTER_HEALTH_FIX_UUID =
            UUID.fromString("d6f1a2c5-0c3a-4e2a-9e7f-4a2c6b5f2b11");
    private static final String HUNTER_HEALTH_FIX_NAME = "ORIG_HUNTER_HEALTH_FIX";

    private static final UUID ARTIFICER_HEALTH_FIX_UUID =
            UUID.fromString("e3a8f8b5-1f0f-4e17-9c42-2e42d7c747c8");
    private static final String ARTIFICER_HEALTH_FIX_NAME = "ORIG_ARTIFICER_HEALTH_FIX";

    private static final UUID NINJA_HEALTH_FIX_UUID =
            UUID.fromString("f0dbe89b-e31e-48d2-893c-00ab8ab8f66d");
    private static final String NINJA_HEALTH_FIX_NAME = "ORIG_NINJA_HEALTH_FIX";

    private static final UUID CURSED_HEALTH_FIX_UUID =
            UUID.fromString("0ce59bf7-6ece-432f-b53c-6c01230e5126");
    private static final String CURSED_HEALTH_FIX_NAME = "ORIG_CURSED_HEALTH_FIX";

    private static final UUID ECHO_HEALTH_FIX_UUID =
            UUID.fromString("41f17f4a-d3c7-4d7d-befb-e69fb6d8cb5f");
    private static final String ECHO_HEALTH_FIX_NAME = "ORIG_ECHO_HEALTH_FIX";

    private static final UUID NINJA_ATTACK_SPEED_UUID =
            UUID.fromString("51353a2d-4c93-4d68-94fb-1a4d2f6da3aa");
    private static final String NINJA_ATTACK_SPEED_NAME = "ORIG_NINJA_ATTACK_SPEED";
    /**
     * Applied as MULTIPLY_TOTAL, so the final value is scaled by 1.15; for example, 4.0 becomes
     * 4.6.
     */
    private static final double NINJA_ATTACK_SPEED_BONUS = 0.15;

    /**
     * The same algorithm as the other force methods, with a target of 20. It is private only in
     * visibility.
     */
    private static void ensureHunterHealthExact(ServerPlayer sp) {
        var inst = sp.m_21051_(Attributes.f_22276_);
        if (inst == null) return;

        // Clearing all five class fixes first means a class switch never leaves two fixes stacked,
        // and the total is measured without this code's own earlier correction.
        inst.m_22120_(HUNTER_HEALTH_FIX_UUID);
        inst.m_22120_(ARTIFICER_HEALTH_FIX_UUID);
        inst.m_22120_(NINJA_HEALTH_FIX_UUID);
        inst.m_22120_(CURSED_HEALTH_FIX_UUID);
        inst.m_22120_(ECHO_HEALTH_FIX_UUID);
        removeNinjaAttackSpeed(sp);

        // The base is set before the total is read, so delta measures only what other modifiers
        // add on top.
        inst.m_22100_(20.0);

        // Example: base 20 with other modifiers adding +4 reads 24, giving delta -4 and a -4
        // ADDITION fix. A difference within 0.01 adds no modifier.
        double desired = 20.0;
        double current = sp.m_21233_();
        double delta = desired - current;
        if (Math.abs(delta) > 0.01) {
            AttributeModifier fix = new AttributeModifier(
                    HUNTER_HEALTH_FIX_UUID,
                    HUNTER_HEALTH_FIX_NAME,
                    delta,
                    AttributeModifier.Operation.ADDITION
            );
            inst.m_22125_(fix);
        }

        if (sp.m_21223_() > sp.m_21233_()) sp.m_21153_(sp.m_21233_());
    }

    /**
     * The Artificer variant targets 18 and drops any Ninja attack speed bonus.
     */
    public static void forceArtificerHealthExact(ServerPlayer sp) {
        var inst = sp.m_21051_(Attributes.f_22276_);
        if (inst == null) return;

        inst.m_22120_(HUNTER_HEALTH_FIX_UUID);
        inst.m_22120_(ARTIFICER_HEALTH_FIX_UUID);
        inst.m_22120_(NINJA_HEALTH_FIX_UUID);
        inst.m_22120_(CURSED_HEALTH_FIX_UUID);
        inst.m_22120_(ECHO_HEALTH_FIX_UUID);
        removeNinjaAttackSpeed(sp);

        inst.m_22100_(18.0);

        double desired = 18.0;
        double current = sp.m_21233_();
        double delta = desired - current;
        if (Math.abs(delta) > 0.01) {
            AttributeModifier fix = new AttributeModifier(
                    ARTIFICER_HEALTH_FIX_UUID,
                    ARTIFICER_HEALTH_FIX_NAME,
                    delta,
                    AttributeModifier.Operation.ADDITION
            );
            inst.m_22125_(fix);
        }

        if (sp.m_21223_() > sp.m_21233_()) sp.m_21153_(sp.m_21233_());
    }

    /**
     * The only variant that does not remove the Ninja bonus up front. It targets 14 and then
     * re-adds the bonus through applyNinjaAttackSpeed.
     */
    public static void forceNinjaStatsExact(ServerPlayer sp) {
        var inst = sp.m_21051_(Attributes.f_22276_);
        if (inst == null) return;

        inst.m_22120_(HUNTER_HEALTH_FIX_UUID);
        inst.m_22120_(ARTIFICER_HEALTH_FIX_UUID);
        inst.m_22120_(NINJA_HEALTH_FIX_UUID);
        inst.m_22120_(CURSED_HEALTH_FIX_UUID);
        inst.m_22120_(ECHO_HEALTH_FIX_UUID);

        inst.m_22100_(14.0);

        double desired = 14.0;
        double current = sp.m_21233_();
        double delta = desired - current;
        if (Math.abs(delta) > 0.01) {
            AttributeModifier fix = new AttributeModifier(
                    NINJA_HEALTH_FIX_UUID,
                    NINJA_HEALTH_FIX_NAME,
                    delta,
                    AttributeModifier.Operation.ADDITION
            );
            inst.m_22125_(fix);
        }

        applyNinjaAttackSpeed(sp);

        if (sp.m_21223_() > sp.m_21233_()) sp.m_21153_(sp.m_21233_());
    }

    /**
     * The Cursed variant targets 18; the steps are the same as the Artificer variant.
     */
    public static void forceCursedHealthExact(ServerPlayer sp) {
        var inst = sp.m_21051_(Attributes.f_22276_);
        if (inst == null) return;

        inst.m_22120_(HUNTER_HEALTH_FIX_UUID);
        inst.m_22120_(ARTIFICER_HEALTH_FIX_UUID);
        inst.m_22120_(NINJA_HEALTH_FIX_UUID);
        inst.m_22120_(CURSED_HEALTH_FIX_UUID);
        inst.m_22120_(ECHO_HEALTH_FIX_UUID);
        removeNinjaAttackSpeed(sp);

        inst.m_22100_(18.0);

        double desired = 18.0;
        double current = sp.m_21233_();
        double delta = desired - current;
        if (Math.abs(delta) > 0.01) {
            AttributeModifier fix = new AttributeModifier(
                    CURSED_HEALTH_FIX_UUID,
                    CURSED_HEALTH_FIX_NAME,
                    delta,
                    AttributeModifier.Operation.ADDITION
            );
            inst.m_22125_(fix);
        }

        if (sp.m_21223_() > sp.m_21233_()) sp.m_21153_(sp.m_21233_());
    }

    /**
     * The Echo variant targets 20; the steps are the same as the Hunter variant.
     */
    public static void forceEchoHealthExact(ServerPlayer sp) {
        var inst = sp.m_21051_(Attributes.f_22276_);
        if (inst == null) return;

        inst.m_22120_(HUNTER_HEALTH_FIX_UUID);
        inst.m_22120_(ARTIFICER_HEALTH_FIX_UUID);
        inst.m_22120_(NINJA_HEALTH_FIX_UUID);
        inst.m_22120_(CURSED_HEALTH_FIX_UUID);
        inst.m_22120_(ECHO_HEALTH_FIX_UUID);
        removeNinjaAttackSpeed(sp);

        inst.m_22100_(20.0);

        double desired = 20.0;
        double current = sp.m_21233_();
        double delta = desired - current;
        if (Math.abs(delta) > 0.01) {
            AttributeModifier fix = new AttributeModifier(
                    ECHO_HEALTH_FIX_UUID,
                    ECHO_HEALTH_FIX_NAME,
                    delta,
                    AttributeModifier.Operation.ADDITION
            );
            inst.m_22125_(fix);
        }

        if (sp.m_21223_() > sp.m_21233_()) sp.m_21153_(sp.m_21233_());
    }

    /**
     * Confirms the attribute exists, then removes all class fixes and the Ninja bonus through
     * cleanupExpansionAttributeFixes.
     */
    private static void removeHunterHealthFix(ServerPlayer sp) {
        var inst = sp.m_21051_(Attributes.f_22276_);
        if (inst == null) return;
        cleanupExpansionAttributeFixes(sp);
    }

    /**
     * Removes every fix this code manages, so it can run repeatedly, as onPlayerTick does each
     * tick, with no effect once nothing is left.
     */
    private static void cleanupExpansionAttributeFixes(ServerPlayer sp) {
        var inst = sp.m_21051_(Attributes.f_22276_);
        if (inst == null) return;
        inst.m_22120_(HUNTER_HEALTH_FIX_UUID);
        inst.m_22120_(ARTIFICER_HEALTH_FIX_UUID);
        inst.m_22120_(NINJA_HEALTH_FIX_UUID);
        inst.m_22120_(CURSED_HEALTH_FIX_UUID);
        inst.m_22120_(ECHO_HEALTH_FIX_UUID);
        removeNinjaAttackSpeed(sp);
    }

    private static void applyNinjaAttackSpeed(ServerPlayer sp) {
        AttributeInstance attribute = sp.m_21051_(Attributes.f_22283_);
        if (attribute == null) return;
        // Removing by UUID before adding lets this run on every health reapply without putting a
        // second modifier with the same UUID on the attribute.
        attribute.m_22120_(NINJA_ATTACK_SPEED_UUID);
        attribute.m_22125_(new AttributeModifier(
                NINJA_ATTACK_SPEED_UUID,
                NINJA_ATTACK_SPEED_NAME,
                NINJA_ATTACK_SPEED_BONUS,
                AttributeModifier.Operation.MULTIPLY_TOTAL
        ));
    }

    private static void removeNinjaAttackSpeed(ServerPlayer sp) {
        AttributeInstance attribute = sp.m_21051_(Attributes.f_22283_);
        if (attribute == null) return;
        attribute.m_22120_(NINJA_ATTACK_SPEED_UUID);
    }

    /**
     * Drops the pending delayed sync and resets every class's modules and Cursed corruption.
     * Health reapply entries are not removed here; the server tick loop drops them once the player
     * lookup returns null.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        EXPANSION_RESPAWN_SYNC_TICKS.remove(sp.m_20148_());

        resetAllHunterSkills(sp);
        resetAllArtificerSkills(sp);
        resetAllNinjaSkills(sp);
        resetAllCursedSkills(sp);
        resetAllEchoSkills(sp);
        CursedServer.resetCorruption(sp);
    }

    /**
     * Runs once per tick, in the END phase. Delayed syncs are processed before health reapplies,
     * so a player queued with 1 sync tick and 10 reapply ticks gets the sync and the first reapply
     * on the same tick.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;

        // Echo's server-wide tick runs every tick, whether or not any countdowns are pending.
        EchoServer.tickServer();

        // The explicit iterator allows entries to be removed during the loop without a
        // ConcurrentModificationException.
        for (Iterator<Map.Entry<UUID, Integer>> it = EXPANSION_RESPAWN_SYNC_TICKS.entrySet().iterator(); it.hasNext(); ) {
            var entry = it.next();
            // A null lookup means the player is no longer on the server list, so the pending entry
            // is discarded.
            ServerPlayer sp = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(entry.getKey());
            if (sp == null) {
                it.remove();
                continue;
            }

            // The entry is removed before the sync runs, so it fires exactly once. With a count of
            // 1, it fires on the first tick after being queued.
            int left = entry.getValue() - 1;
            if (left > 0) {
                entry.setValue(left);
            } else {
                it.remove();
                runExpansionRespawnSync(sp);
            }
        }

        if (HEALTH_REAPPLY_TICKS.isEmpty()) return;

        for (Iterator<Map.Entry<UUID, Integer>> it = HEALTH_REAPPLY_TICKS.entrySet().iterator(); it.hasNext(); ) {
            var entry = it.next();
            ServerPlayer sp = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(entry.getKey());
            if (sp == null) {
                it.remove();
                continue;
            }

            // Health is applied before the count is decremented, so a count of 10 gives 10
            // applications on 10 consecutive ticks.
            applyClassHealth(sp);

            int left = entry.getValue() - 1;
            if (left <= 0) it.remove();
            else entry.setValue(left);
        }
    }

    /**
     * Only players outside the expansion classes are touched. Leftover fixes and the Ninja bonus
     * from a previous class are removed within one tick, and health is clamped to the new ceiling.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        if (!(e.player instanceof ServerPlayer sp)) return;

        String raw = ClassData.getRaw(sp);
        if (isExpansionClass(raw)) return;

        cleanupExpansionAttributeFixes(sp);

        if (sp.m_21223_() > sp.m_21233_()) sp.m_21153_(sp.m_21233_());
    }

    /**
     * Non-expansion players only get an immediate health pass. Expansion players also get 10 ticks
     * of reapplication and a full state sync on the next server tick.
     */
    @SubscribeEvent
    public static void onChangeDim(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;

        String raw = ClassData.getRaw(sp);
        if (!isExpansionClass(raw)) {
            applyClassHealth(sp);
            return;
        }

        applyClassHealth(sp);
        queueHealthReapply(sp, 10);
        queueExpansionRespawnSync(sp, 1);
    }

    /**
     * Clears both countdowns so nothing queued before death fires; onRespawn queues fresh ones.
     */
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        HEALTH_REAPPLY_TICKS.remove(sp.m_20148_());
        EXPANSION_RESPAWN_SYNC_TICKS.remove(sp.m_20148_());
    }

    /**
     * Runs the same reset, health and sync sequence as runExpansionRespawnSync, but immediately
     * instead of after a tick delay.
     */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;

        String raw = ClassData.getRaw(sp);
        if (!isExpansionClass(raw)) {
            applyClassHealth(sp);
            RequestEquippedSkillsC2S.syncToClient(sp);
            return;
        }

        if ("ARTIFICER".equalsIgnoreCase(raw)) {
            resetAllArtificerSkills(sp, false);
        } else {
            resetSelectedExpansionLifecycleState(sp, raw);
        }
        applyClassHealth(sp);

        if (ArtificerServer.isArtificer(sp)) {
            ArtificerServer.initialize(sp);
            syncArtificerHudState(sp);
        }

        RequestEquippedSkillsC2S.syncToClient(sp);

        OriginalsNetwork.CHANNEL.sendTo(
                new SyncRawClassV2S2C(raw == null ? "" : raw),
                sp.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );

        if ("CURSED".equalsIgnoreCase(raw)) {
            CursedServer.sync(sp);
            ResentmentServer.sync(sp);
            FearServer.sync(sp);
        } else if ("ECHO".equalsIgnoreCase(raw)) {
            EchoServer.sync(sp);
            EchoFeintServer.sync(sp);
        }
    }

    /**
     * Handles expansion players the same way as onChangeDim: an immediate health pass, 10 reapply
     * ticks and a sync on the next tick.
     */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;

        String raw = ClassData.getRaw(sp);
        if (!isExpansionClass(raw)) {
            applyClassHealth(sp);
            return;
        }

        applyClassHealth(sp);
        queueHealthReapply(sp, 10);
        queueExpansionRespawnSync(sp, 1);
    }
}
