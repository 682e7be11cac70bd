/*
 * Runs the server side of the class skills. onUseSkill sends each key press to a use, toggle or
 * end method, but only when the player's class matches the skill. Forge handlers for attacks, hurt
 * and final damage, knockback, mob retargeting, projectiles, block breaks, deaths and logouts then
 * apply the windows and damage changes those skills set up. All state lives in static maps and
 * lists keyed by player, mob or projectile UUID, and most entries hold an absolute game tick at
 * which a window or cooldown ends, so checks compare the level's current time with that tick.
 * onPlayerTick advances per-player work such as orbs, beams, pulls, charges and stacks, and
 * onServerTick drives ground patches, temporary ice and stone structures, no-aggro sweeps and
 * shock timers. Client HUD state is kept in step by sync packets sent whenever a value changes,
 * and the public ...Now methods resend stored values on request (the agility one always sends
 * zero).
 */
package com.telmerex.server;

import com.telmerex.common.ClassData;
import com.telmerex.common.OverchargeUtil;
import com.telmerex.common.PlayerClass;
import com.telmerex.common.Skill;
import com.telmerex.entity.BlockProjectileEntity;
import com.telmerex.entity.IllusionCloneEntity;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.SyncAgilityS2C;
import com.telmerex.network.SyncBloodlustS2C;
import com.telmerex.network.SyncDefensiveStanceS2C;
import com.telmerex.network.SyncEvadeS2C;
import com.telmerex.network.SyncExplosivePrimedS2C;
import com.telmerex.network.SyncImmolateS2C;
import com.telmerex.network.SyncInfernoS2C;
import com.telmerex.network.SyncMarkedForDeathS2C;
import com.telmerex.network.SyncNapalmPrimedS2C;
import com.telmerex.network.SyncRipostePrimedS2C;
import com.telmerex.network.SyncRiposteS2C;
import com.telmerex.network.SyncSharpshooterS2C;
import com.telmerex.network.SyncSkillCooldownS2C;
import com.telmerex.network.SyncSmokeBombS2C;
import com.telmerex.network.SyncVoidS2C;
import com.telmerex.network.SyncWallKickCooldownS2C;
import com.telmerex.network.SyncWolfsFuryS2C;
import com.telmerex.registry.CCMobEffects;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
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
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.joml.Vector3f;
import org.slf4j.Logger;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SkillHandler {
    // dimension -> blockPos -> untilTick
    private static final Map<ResourceKey<Level>, Map<BlockPos, Long>> icePrisonIndex = new HashMap<>();
    // Fissure wall indexing and records
    private static final Map<ResourceKey<Level>, Map<BlockPos, Long>> fissureIndex = new HashMap<>();
    private static final Logger LOGGER = LogUtils.getLogger();
    // Riposte state
    private static final Map<UUID, Long> riposteInvulnUntil = new HashMap<>();
    /**
     * Set TRUE when an attack lands inside the Riposte window. The player's next damaging hit in
     * onPlayerDealsDamage reads it, adds bonus damage and resets it to false.
     */
    private static final Map<UUID, Boolean> ripostePrimed = new HashMap<>();
    /**
     * Amount of the attack that Riposte cancelled. It scales the counter-hit bonus: 4 + 0.4 ×
     * amount, so a blocked 10-damage hit gives +8 on the counter.
     */
    private static final Map<UUID, Float> riposteBlockedDamage = new HashMap<>();
    /**
     * Keyed by the attacker, not the Riposte user. Until this tick, onPlayerAttacked cancels that
     * attacker's direct hits on anything. Expired entries are removed lazily when the attacker
     * next swings.
     */
    private static final Map<UUID, Long> riposteAttackerLockUntil = new HashMap<>();
    private static final Map<UUID, Long> riposteCooldownUntil = new HashMap<>(); // tick time when available again; <= now = ready
    // Disengage invulnerability (short window after Disengage)
    private static final Map<UUID, Long> disengageInvulnUntil = new HashMap<>();
    /**
     * Disengage and Evade keep their windows and cooldowns in separate maps. clearAllCooldowns
     * empties the cooldown maps, which lets each skill fire on the next press.
     */
    private static final Map<UUID, Long> disengageCooldownUntil = new HashMap<>();
    /**
     * Evade window, 20 ticks from useEvade. The first attack from a living source inside it is
     * cancelled and teleports the player.
     */
    private static final Map<UUID, Long> evadeInvulnUntil = new HashMap<>();
    /**
     * Set to now+20 after a successful evade, or to now+300 by onPlayerTick when the window runs
     * out unused. useEvade is the only reader.
     */
    private static final Map<UUID, Long> evadeCooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> evadeMobNoTargetUntil = new HashMap<>();
    /** Proteger jugador de IA: hasta qué tick no puede ser target. */
    private static final Map<UUID, Long> noAggroPlayerUntil = new HashMap<>();
    // Assassin sweep: brief per-target no-kb against the sweep attacker
    private static final Map<UUID, AssassinSweepNoKb> assassinSweepNoKb = new HashMap<>();

    /**
     * Records which player's sword sweep touched a victim and until what tick. onKnockback zeroes
     * the victim's knockback only if its last recorded attacker is that player, or if none is
     * recorded.
     */
    private static final class AssassinSweepNoKb {
        private final UUID attackerId;
        private final long until;

        private AssassinSweepNoKb(UUID attackerId, long until) {
            this.attackerId = attackerId;
            this.until = until;
        }
    }

    /** Combo: cooldown by player and arrows fired by combo. */
    private static final Map<UUID, Long> comboCooldownUntil = new HashMap<>();
    /**
     * Mob UUID to the end tick of its Smoke Arrow state. While it runs, the mob drops any target
     * farther than 5 blocks (25 squared) and cannot pick a new one beyond that range.
     */
    private static final Map<UUID, Long> smokeArrowAggroUntil = new HashMap<>();
    /**
     * Arrows fired by Combo Attack, kept for their smoke trail in onServerTick. An entry leaves
     * the set on impact, or when the arrow can no longer be found alive in any level.
     */
    private static final Set<UUID> smokeArrowProjectiles = new HashSet<>();
    // Shock timers: UUID -> expiry gametime
    private static final Map<UUID, Long> shockUntil = new HashMap<>();
    /**
     * Mob UUID to the last tick of a brief shock stun. While it runs, the mob is held in place
     * each server tick and its retarget events are cancelled.
     */
    private static final Map<UUID, Long> shockStunUntil = new HashMap<>();
    /**
     * Minimum gap between shock stuns on one mob. After a stun starts at tick T, another cannot
     * start until after T+15.
     */
    private static final Map<UUID, Long> shockStunCooldownUntil = new HashMap<>();
    /**
     * Facing captured when a stun starts. holdShockStunnedMob keeps writing it back, so the
     * stunned mob cannot turn.
     */
    private static final Map<UUID, ShockStunPose> shockStunPose = new HashMap<>();

    /**
     * Immutable yaw and pitch pair. It is stored once per stun and removed when the stun expires
     * or the mob is gone.
     */
    private static final class ShockStunPose {
        private final float yaw;
        private final float pitch;

        private ShockStunPose(float yaw, float pitch) {
            this.yaw = yaw;
            this.pitch = pitch;
        }
    }

    // Modifiers
    private static final UUID SHOCK_FOLLOW_RANGE_UUID = UUID.fromString("6a7b0a61-3c59-4a7f-bd52-4d1f67bed0c4");
    /**
     * Fixed modifier ids, together with the shock follow-range id above, let the same attribute
     * modifier be found, refreshed or removed later instead of a new copy being added on every
     * hit.
     */
    private static final UUID CRIPPLING_ARMOR_UUID = UUID.fromString("3dc52f72-b534-4e2b-bfd7-70d6ecafc4ab");
    /** Blink: cooldown y retorno. */
    private static final Map<UUID, Long> blinkCooldownUntil = new HashMap<>();
    /**
     * Blink return window. A second Blink press up to this tick teleports back to blinkReturnPos
     * instead of blinking forward.
     */
    private static final Map<UUID, Long> blinkReturnUntil = new HashMap<>();
    /**
     * Where the first Blink started. It is cleared when the return is used, or when the forward
     * blink is cancelled for landing too close.
     */
    private static final Map<UUID, Vec3> blinkReturnPos = new HashMap<>();
    /** SmokeBomb: invisibilidad y cooldown */
    private static final Map<UUID, Long> smokeInvisibleUntil = new HashMap<>();
    /**
     * Smoke Bomb cooldown. It is set at activation, so it runs while the invisibility is still
     * active.
     */
    private static final Map<UUID, Long> smokeCooldownUntil = new HashMap<>();
    /** Slash skill: cooldown by player. */
    private static final Map<UUID, Long> slashCooldownUntil = new HashMap<>();
    /** Marked-for-death target by player and the tick it expires at. */
    private static final Map<UUID, UUID> markedTargetByPlayer = new HashMap<>();
    private static final Map<UUID, Long> markedUntilByPlayer = new HashMap<>();
    /** Projectiles created by MarkedForDeath arrow. */
    private static final Set<UUID> markedForDeathProjectiles = new HashSet<>();
    /** Melee skill hit tolerance after activation by player. */
    private static final Map<UUID, UUID> pendingMeleeTargetByPlayer = new HashMap<>();
    /**
     * Set by onPlayerAttackEntity to the swing tick + 2. A damage event for the same target within
     * that window counts as this melee hit and can consume a Marked-for-Death mark.
     */
    private static final Map<UUID, Long> pendingMeleeTargetUntilByPlayer = new HashMap<>();
    // Illusion: end tick by player and derived state
    private static final Map<UUID, Long> illusionUntil = new HashMap<>();
    /**
     * Tick the illusion began. endIllusion uses it to decide whether at least 20 ticks passed,
     * which selects the no-aggro reward or the re-aggro penalty.
     */
    private static final Map<UUID, Long> illusionStart = new HashMap<>();
    /**
     * Position the player is teleported back to every tick while the illusion lasts, so the player
     * stays at the spot where the clone appeared.
     */
    private static final Map<UUID, Vec3> illusionAnchor = new HashMap<>();
    // Map from player -> clone's UUID
    private static final Map<UUID, UUID> illusionCloneId = new HashMap<>();
    /**
     * Illusion cooldown, 400 ticks from activation, longer than the 80-tick illusion.
     * resetIllusionState clears it.
     */
    private static final Map<UUID, Long> illusionCooldownUntil = new HashMap<>();
    /**
     * Sharpshooter stacks, 0 to 3. Each owned projectile hit reads the current count for its bonus
     * and then increments it.
     */
    private static final Map<UUID, Integer> sharpshooterStacks = new HashMap<>();
    /**
     * Tick at which the stacks reset to 0. Every projectile hit pushes it to that hit's tick +
     * 100.
     */
    private static final Map<UUID, Long> sharpshooterExpire = new HashMap<>();
    /**
     * End tick of the Bull's Charge window (activation + 120). onPlayerTick ends the charge in its
     * END phase once the tick has passed.
     */
    private static final Map<UUID, Long> bullsUntil = new HashMap<>();
    /**
     * TRUE while the charge is waiting for its first hit. That hit consumes it and ends the charge
     * early.
     */
    private static final Map<UUID, Boolean> bullsArmed = new HashMap<>();
    private static final Map<UUID, Long> bullsCooldownUntil = new HashMap<>();
    /**
     * Swordsmanship charges, 0 to 3. onPlayerTick adds one every 140 ticks, and the next damaging
     * hit spends all of them at once.
     */
    private static final Map<UUID, Integer> swordCharges = new HashMap<>();
    /**
     * Tick of the next charge gain. It is restarted at now+140 whenever charges are spent, so
     * spending restarts the wait.
     */
    private static final Map<UUID, Long> swordNextGain = new HashMap<>();
    /**
     * Deflection charges, 0 to 3. They refill like Swordsmanship and are spent all at once by
     * onPlayerFinalDamage.
     */
    private static final Map<UUID, Integer> deflectCharges = new HashMap<>();
    private static final Map<UUID, Long> deflectNextGain = new HashMap<>();
    /**
     * Target UUID to nesting depth. While the depth is above zero, onPlayerDealsDamage returns at
     * once, so skill damage from hurtWithoutOutgoingSkillModifiers is not scaled again by
     * passives.
     */
    private static final Map<UUID, Integer> bypassOutgoingSkillModifiers = new HashMap<>();
    /**
     * End tick of Hold Position (activation + 100). Until then onPlayerTick pins the player to
     * holdAnchor and knockback is cancelled.
     */
    private static final Map<UUID, Long> holdUntil = new HashMap<>();
    private static final Map<UUID, Long> holdCooldownUntil = new HashMap<>();
    private static final Map<UUID, Vec3> holdAnchor = new HashMap<>();
    private static final Map<UUID, Float> holdOldStep = new HashMap<>();
    /**
     * Fixed ids for the speed modifiers of Hold Position and Bull's Charge. They are checked
     * before adding and used for removal.
     */
    private static final UUID HOLD_SPEED_UUID = UUID.fromString("7d2e4b2a-2f6a-4fd3-8c5f-5b22d6d2b7aa");
    private static final UUID BULLS_SPEED_UUID = UUID.fromString("f3a5d1e5-4c83-4f2c-8a4a-6e0b9d3c9a10");

    private SkillHandler() {
    }

    /**
     * Entry point for a skill key press. Any activation first breaks Smoke Bomb invisibility.
     * While an illusion is running, only ILLUSION gets through. After that, each skill runs only
     * when the player's class matches it, and a mismatched pair does nothing.
     */
    public static void onUseSkill(ServerPlayer player, Skill skill) {
        // Using any skill, including one that then fails on its cooldown or class check, ends
        // smoke invisibility that is still running.
        Long sm = smokeInvisibleUntil.get(player.m_20148_());
        if (sm != null) {
            long now = player.m_9236_().m_46467_();
            if (now <= sm) {
                endSmoke(player);
            }
        }

        // While an illusion is active only the illusion skill itself (which ends it) goes through
        Long illusionEnd = illusionUntil.get(player.m_20148_());
        // An ILLUSION press during an active illusion ends it here and then falls through to the
        // dispatch. Since illusionUntil has just been removed, the ILLUSION branch sees no
        // illusion and calls useIllusion, which returns on the 400-tick cooldown because the
        // illusion lasted at most 80 ticks.
        if (illusionEnd != null && player.m_9236_().m_46467_() <= illusionEnd) {
            if (skill == Skill.ILLUSION) {
                endIllusion(player, true);
            }
            if (skill != Skill.ILLUSION) return;
        }

        // One branch per skill, each gated on the owning class. The tests are ordered equality
        // checks, so at most one skill method runs per press.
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
            // Pressing again while the illusion is active ends it early (with the no-aggro or
            // re-aggro rules in endIllusion). Otherwise a new illusion starts.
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
        // Only breaks by server players are checked. Each dimension's index maps a block position
        // to its expiry tick, and a position is protected only while now is at or before that
        // tick. Expired entries are ignored here and removed by onServerTick.
        if (!(event.getPlayer() instanceof ServerPlayer sp)) return;
        ServerLevel level = (ServerLevel) sp.m_9236_();
        Map<BlockPos, Long> fissureIdx = fissureIndex.get(level.m_46472_());
        Map<BlockPos, Long> iceIdx = icePrisonIndex.get(level.m_46472_());
        Long fissureUntil = fissureIdx == null ? null : fissureIdx.get(event.getPos());
        Long iceUntil = iceIdx == null ? null : iceIdx.get(event.getPos());
        long now = level.m_46467_();
        // Fissure and ice prison blocks cannot be broken while they last
        if ((fissureUntil != null && now <= fissureUntil) || (iceUntil != null && now <= iceUntil)) {
            event.setCanceled(true);
        }
    }

    /**
     * Opens a 20-tick parry window and starts the 400-tick cooldown at the same moment, so the
     * cooldown counts from activation, not from the parry. Setting primed to FALSE drops any
     * counter left over from an earlier parry that was never used.
     */
    private static void useRiposte(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cdUntil = riposteCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cdUntil) return;
        riposteInvulnUntil.put(player.m_20148_(), now + 20L);
        ripostePrimed.put(player.m_20148_(), Boolean.FALSE);
        riposteCooldownUntil.put(player.m_20148_(), now + 400L);
        // These values are sent to the client for its HUD and must match the 20 and 400 ticks
        // stored above.
        int inv = 20;
        int cd = 400;
        CCNetwork.CHANNEL.sendTo(new SyncRiposteS2C(inv, cd), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Class checks read ClassData on every call, so a class change applies to the next press with
     * no cached state.
     */
    private static boolean isKnight(ServerPlayer player) {
        PlayerClass pc = ClassData.get(player);
        return pc == PlayerClass.KNIGHT;
    }

    private static boolean isMage(ServerPlayer player) {
        PlayerClass pc = ClassData.get(player);
        return pc == PlayerClass.MAGE;
    }

    /**
     * TRUE after Napalm Shot is activated. onProjectileImpact consumes it on the next impact of
     * any projectile this player owns, provided NAPALM_SHOT is equipped.
     */
    private static final Map<UUID, Boolean> napalmPrimed = new HashMap<>();
    /**
     * Burning ground patches. Each is processed every server tick until its until tick and then
     * dropped.
     */
    private static final List<NapalmPatch> napalmPatches = new ArrayList<>();
    private static final Map<UUID, Long> napalmCooldownUntil = new HashMap<>();

    /**
     * The 300-tick cooldown starts when the shot is primed, not when it is fired, so an unfired
     * prime still uses up the cooldown.
     */
    private static void useNapalmShot(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cdUntil = napalmCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cdUntil) return;
        napalmPrimed.put(player.m_20148_(), Boolean.TRUE);
        napalmCooldownUntil.put(player.m_20148_(), now + 300L);
        CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(Skill.NAPALM_SHOT.name(), 300), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        CCNetwork.CHANNEL.sendTo(new SyncNapalmPrimedS2C(true), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * A napalm patch is stored as dimension, centre and expiry tick, with the expiry at impact +
     * 100. onServerTick looks the level up by the dimension key, so a patch survives the owner
     * leaving that level.
     */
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

    /**
     * Opens a 120-tick charge window with a MULTIPLY_TOTAL +0.5 speed modifier (total speed ×1.5),
     * added only if missing so repeated use never stacks it. endBulls removes the modifier on the
     * first hit inside the window or when the window lapses. The 400-tick cooldown counts from
     * activation.
     */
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

    /**
     * LivingAttackEvent fires before any damage is applied, and cancelling it stops the hit
     * entirely. The order is: clone hits, then the Riposte lock on the attacker, then the victim
     * player's windows (Riposte, Disengage, Evade). A Riposte parry returns at once, so that hit
     * never reaches the later windows.
     */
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
            // Cancelled even when the owner cannot be found, so a clone never takes damage from
            // any source.
            event.setCanceled(true);
            return;
        }
        // The lock applies only when the direct entity is the attacker itself, so a locked mob's
        // projectiles still go through. An expired lock is removed here on the attacker's next
        // swing.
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
        // From here on, only attacks on server players matter.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Being attacked ends smoke invisibility. This happens before the checks below, so the
        // smoke ends even if Riposte or Evade then cancels the hit.
        Long sm = smokeInvisibleUntil.get(player.m_20148_());
        if (sm != null) {
            long now = player.m_9236_().m_46467_();
            if (now <= sm) {
                endSmoke(player);
            }
        }
        // The first attack inside the Riposte window is cancelled and uses up the window. The
        // blocked amount is saved for the counter-hit, and the player is told the counter is
        // primed.
        Long until = riposteInvulnUntil.get(player.m_20148_());
        if (until != null && player.m_9236_().m_46467_() <= until) {
            event.setCanceled(true);
            ripostePrimed.put(player.m_20148_(), Boolean.TRUE);
            riposteBlockedDamage.put(player.m_20148_(), event.getAmount());
            riposteInvulnUntil.remove(player.m_20148_());
            if (event.getSource().m_7639_() instanceof LivingEntity attackerEntity) {
                // The attacker cannot strike again for 10 ticks. It is pushed with strength 0.9
                // along the negated player-to-attacker direction, which with this knockback call
                // pushes it away from the player, as Shield Smash does.
                riposteAttackerLockUntil.put(attackerEntity.m_20148_(), player.m_9236_().m_46467_() + 10L);
                double dx = attackerEntity.m_20185_() - player.m_20185_();
                double dz = attackerEntity.m_20189_() - player.m_20189_();
                // The floor of 1e-4 avoids dividing by zero when attacker and player share the
                // same horizontal position. In that case the push direction is effectively zero.
                double norm = Math.max(1e-4, Math.sqrt(dx * dx + dz * dz));
                dx /= norm;
                dz /= norm;
                attackerEntity.m_147240_(0.9F, -dx, -dz);
            }
            CCNetwork.CHANNEL.sendTo(new SyncRipostePrimedS2C(true), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
            return;
        }

        // A projectile hit during Disengage returns from the handler here, so it takes normal
        // damage and also skips the Evade check below. Other hits are cancelled, and only a hit
        // from a living source launches the player and closes the window.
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
                // Launch opposite to the horizontal look direction at 2.2 per axis with 1.0
                // upward. Looking along +x, for example, gives a velocity of (-2.2, 1.0, 0).
                Vec3 knock = new Vec3(-look.f_82479_ * launchStrength, 1.0D, -look.f_82481_ * launchStrength);
                player.m_20256_(knock);
                // The motion packet and impulse flag push the new velocity to the client at once,
                // so the launch is not overwritten by client-side movement.
                player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
                player.f_19812_ = true;
                disengageInvulnUntil.remove(player.m_20148_());
            }
        }

        // Evade reacts only to living attackers, and the first such hit uses up the window. Hits
        // from non-living sources fall through to normal damage.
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
                // Sneaking lands the player 4 blocks from the attacker along the
                // attacker-to-player line, on the player's side. Otherwise the player lands 2
                // blocks behind the attacker's facing. If both stand on the same spot, the
                // attacker's reversed look is used as the away direction.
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
                // The landing block needs air at feet and head. Failing that, one block up (needs
                // air at +1 and +2) is tried, then one down (needs air at -1 and 0). If all fail,
                // the player's current block is used, so the evade may not move the player.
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
                // Teleports to the centre of the chosen block column. The y coordinate is the
                // block's floor.
                player.m_6021_(safe.m_123341_() + 0.5, safe.m_123342_(), safe.m_123343_() + 0.5);

                // Turns the player toward the attacker. The arc tangent of dz over dx in degrees,
                // minus 90, gives the yaw, which is then wrapped. An attacker straight along +z
                // gives 90 - 90 = 0, the yaw that faces +z.
                double dx = attackerEntity.m_20185_() - player.m_20185_();
                double dz = attackerEntity.m_20189_() - player.m_20189_();
                float yaw = (float)(Mth.m_14136_(dz, dx) * (180.0/Math.PI)) - 90.0f;
                yaw = Mth.m_14177_(yaw);
                player.m_146922_(yaw);
                player.m_146926_(0.0f);
                player.m_5616_(yaw);
                player.m_5618_(yaw);
                // Sends the new position and facing to the client. Setting rotation on the server
                // alone would leave the client's camera unchanged.
                player.f_8906_.m_9774_(player.m_20185_(), player.m_20186_(), player.m_20189_(), yaw, 0.0f);
                // Only Mob attackers drop their target and trigger the 4-tick no-aggro window. A
                // player attacker is still evaded but keeps nothing in that window.
                if (attackerEntity instanceof Mob mob) {
                    if (mob.m_5448_() == player) {
                        mob.m_6710_(null);
                    }
                    noAggroPlayerUntil.put(player.m_20148_(), player.m_9236_().m_46467_() + 4L);
                }

                // A successful evade removes its window, so onPlayerTick's 300-tick cooldown path
                // never runs. Only this short 20-tick cooldown applies.
                CCNetwork.CHANNEL.sendTo(new SyncEvadeS2C(0), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
                evadeCooldownUntil.put(player.m_20148_(), player.m_9236_().m_46467_() + 20L);
                CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(Skill.EVADE.name(), 20), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
            }
        }
    }
    /**
     * Toggled by Defensive Stance. While TRUE, melee swings are cancelled, frontal damage and
     * knockback are reduced, and upward motion is clamped.
     */
    private static final Map<UUID, Boolean> defensiveStance = new HashMap<>();
    /**
     * Stampede level 0 to 3, earned by continuous sprinting. The next damaging hit spends it for
     * bonus damage and knockback.
     */
    private static final Map<UUID, Integer> stampedeLevel = new HashMap<>();
    /**
     * Consecutive END-phase sprint ticks. Levels are reached at 100, 200 and 300.
     */
    private static final Map<UUID, Integer> stampedeSprintTicks = new HashMap<>();
    // Takedown internals
    private static final Map<UUID, Integer> takedownTicksLeft = new HashMap<>();
    /**
     * Victim UUID to the end of its +20% damage-taken window, applied by onPlayerHurt to every
     * source.
     */
    private static final Map<UUID, Long> takedownExposeUntil = new HashMap<>();
    /**
     * Per-attacker gate for Crippling Blow. A hit applies the effect only when now ≥ this tick,
     * then pushes it 80 ticks ahead.
     */
    private static final Map<UUID, Long> cripplingNextApply = new HashMap<>();
    /**
     * Target UUID to the end of the -5 armor penalty. onServerTick removes the modifier after this
     * tick and re-adds it if it goes missing earlier.
     */
    private static final Map<UUID, Long> cripplingArmorUntil = new HashMap<>();
    /**
     * Projectile UUID to the Overcharge stacks it carries. The entry is removed on its first
     * damage event, or on an impact that hits no entity.
     */
    private static final Map<UUID, Integer> overchargeArrowCharges = new HashMap<>();
    /**
     * Damage multiplier for extra barrage projectiles that are not arrows; arrows have their base
     * damage set directly instead. The entry is removed on first use.
     */
    private static final Map<UUID, Float> barrageProjectileDamageMult = new HashMap<>();
    /**
     * End tick of Wolf's Fury. While it runs, the player's melee hits set a 2-tick no-knockback
     * window on the victim.
     */
    private static final Map<UUID, Long> wolfsFuryUntil = new HashMap<>();
    /**
     * Victim UUID to a tick up to which onKnockback zeroes every knockback, whoever the attacker.
     */
    private static final Map<UUID, Long> noKnockbackVictimUntil = new HashMap<>();
    /**
     * End tick of the Inferno beam. While it runs the player is anchored, cannot melee, and the
     * beam hits every 3 ticks.
     */
    private static final Map<UUID, Long> infernoUntil = new HashMap<>();
    /**
     * Toggled by Void. While TRUE, incoming damage is capped at 7, knockback is cancelled, and a
     * slowing effect is refreshed every tick.
     */
    private static final Map<UUID, Boolean> voidActive = new HashMap<>();
    /**
     * Toggled by Immolate with no cooldown. While TRUE, the player takes 15% more damage and
     * leaves burning patches behind.
     */
    private static final Map<UUID, Boolean> immolateActive = new HashMap<>();

    /**
     * Shared puff of two particle bursts 0.9 blocks above the given point. It is used when Evade
     * moves the player and when a clone is removed.
     */
    private static void spawnDarkSmokePoof(ServerLevel level, Vec3 pos) {
        level.m_8767_(ParticleTypes.f_123765_, pos.f_82479_, pos.f_82480_ + 0.9, pos.f_82481_, 10, 0.18, 0.30, 0.18, 0.010);
        level.m_8767_(ParticleTypes.f_123755_, pos.f_82479_, pos.f_82480_ + 0.9, pos.f_82481_, 8, 0.16, 0.28, 0.16, 0.020);
    }

    /**
     * Called when a player swings at an entity, before any damage. Non-living targets are ignored.
     * Smoke ends, an illusion ends and cancels the swing, and a sword sweep is recorded. Active
     * invulnerability windows, Defensive Stance and Inferno then cancel the swing. A swing that
     * passes is recorded as the pending melee target.
     */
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
            // Every living entity within 6 blocks is marked, not only those the sweep hits, each
            // for 2 ticks. The marking happens before the cancel checks below, so a swing that is
            // then cancelled still leaves the marks.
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
        // No attacking during the Riposte window. The window is only for the parry.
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

        // Lets onPlayerDealsDamage tell this melee hit from other damage to the same target. It is
        // valid for 2 ticks and consumed or cleared on first check.
        pendingMeleeTargetByPlayer.put(player.m_20148_(), target.m_20148_());
        pendingMeleeTargetUntilByPlayer.put(player.m_20148_(), player.m_9236_().m_46467_() + 2);
    }

    /**
     * Handles incoming damage. Vulnerable and Takedown exposure apply to any living victim. The
     * rest applies only to players and compounds in order: Immolate, Level Field, Defensive
     * Stance, then the Void cap. Example: 10 damage with Vulnerable (11.5), Immolate (13.225), two
     * Level Field points (11.9) and a frontal hit in stance gives 5.95, under the cap of 7.
     */
    @SubscribeEvent
    public static void onPlayerHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_21023_(CCMobEffects.VULNERABLE.get())) {
            event.setAmount(event.getAmount() * 1.15f);
        }
        // Takedown vulnerability while active (+20% damage taken)
        Long takedownUntil = takedownExposeUntil.get(victim.m_20148_());
        // An expired exposure entry is removed on the victim's next hurt. Until then it multiplies
        // damage from every source by 1.2.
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
        // Takedown cancels the event outright, so no later multiplier matters while the dash runs.
        if (takedownLeft != null && takedownLeft > 0) {
            event.setCanceled(true);
            return;
        }
        // Immolate: while active, player takes 15% more damage
        Boolean immolateIsActive = immolateActive.get(player.m_20148_());
        if (immolateIsActive != null && immolateIsActive) {
            event.setAmount(event.getAmount() * 1.15f);
        }
        // Each bonus point removes 5%. Three or more nearby monsters beyond the first give the
        // full 15% reduction.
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

    /**
     * Handles damage the player causes, including through owned projectiles. One-shot bonuses
     * build an additive term and a combined multiplier, applied once as (amount + add) × mult.
     * Later steps then multiply or add to the result directly. Example: base 6, Riposte that
     * blocked 10 (+8) and two Swordsmanship charges (×1.24) give 14 × 1.24 = 17.36.
     */
    @SubscribeEvent
    public static void onPlayerDealsDamage(LivingHurtEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        LivingEntity target = event.getEntity();
        // Skill damage sent through hurtWithoutOutgoingSkillModifiers takes this early return, so
        // passives such as Cleave and Sharpshooter neither scale it nor react to it.
        if (consumeBypassOutgoingSkillModifiers(target)) {
            return;
        }
        net.minecraft.world.entity.Entity directEntity = event.getSource().m_7640_();
        if (directEntity instanceof Projectile proj) {
            // Tagged Slash arrows only mark their target. Their damage is forced to zero, and none
            // of the bonuses below are consumed by them.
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
        // A consumed mark gives ×1.75, but only for the melee hit recorded in onPlayerAttackEntity
        // on that same target. Projectiles never consume it.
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
        // Bull's Charge gives ×1.25 and a slow on the first hit inside the window. endBulls then
        // removes the speed modifier and the window at once.
        if (bullsEnd != null && player.m_9236_().m_46467_() <= bullsEnd && armed) {
            mult *= 1.25f;
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1));
            bullsArmed.put(player.m_20148_(), false);
            endBulls(player);
        }
        // Mirror of the reduction in onPlayerHurt: +5% per bonus point, so up to ×1.15 among many
        // monsters.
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
        // Skipped when nothing changed, so the amount is only rewritten when at least one bonus
        // applied.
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
            int charges = Optional.ofNullable(overchargeArrowCharges.remove(directAttack.m_20148_())).orElse(0);
            if (charges > 0) {
                event.setAmount(event.getAmount() * (1.0f + 0.10f * charges));
            }
            float barrageMult = Optional.ofNullable(barrageProjectileDamageMult.remove(directAttack.m_20148_())).orElse(1.0f);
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
        // Assassins get the same 2-tick no-knockback on every melee hit, with or without Wolf's
        // Fury.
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
            // The +5 is added after all multipliers, so it is never scaled by them. The 60-tick
            // Vulnerable then raises later damage taken by 15% in onPlayerHurt.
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
                // Apply shock window on hit
                long until = player.m_9236_().m_46467_() + 60; // 3 s
                shockUntil.put(target.m_20148_(), until);
                // slow
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, false));
                if (target instanceof ServerPlayer targetPlayer) {
                    targetPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0, false, false));
                }
                // Reduce follow range for mobs
                if (target instanceof Mob mob) {
                    AttributeInstance attr = mob.m_21051_(Attributes.f_22277_);
                    if (attr != null) {
                        if (attr.m_22111_(SHOCK_FOLLOW_RANGE_UUID) == null) {
                            // MULTIPLY_TOTAL -0.5 halves the mob's follow range. The existence
                            // check keeps a second hit from stacking it.
                            attr.m_22125_(new AttributeModifier(SHOCK_FOLLOW_RANGE_UUID, "Shocking Strikes", -0.5, AttributeModifier.Operation.MULTIPLY_TOTAL));
                        }
                    }
                }
            }
        }

        // Crippling Blow: slow and -5 armor for 3s; 4s cooldown after hit
        if (EquippedSkills.has(player, Skill.CRIPPLING_BLOW)) {
            // Gated per attacker, not per target: one application every 80 ticks, whichever enemy
            // is hit. The armor modifier is removed first so that re-applying it refreshes the
            // penalty instead of failing on a duplicate id.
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

    /**
     * Uses up one level of bypass depth for this target: depth 1 removes the key and higher depths
     * drop by one. Any positive depth returns true.
     */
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

    /**
     * Raises the target's depth before dealing the damage, so the nested hurt event calls
     * consumeBypassOutgoingSkillModifiers and skips player passives. The finally block handles a
     * hurt that never reached that handler (for example an invulnerable target) by undoing one
     * level itself. If the handler already consumed it, the key is gone and nothing changes.
     */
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

    /**
     * Runs on the later damage event, so Deflection reduces whatever is left after the hurt-stage
     * changes. Each stored charge removes 10% (3 charges give ×0.7), all charges are spent at
     * once, and regrowth restarts 140 ticks out.
     */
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
    // Assassin: Pin Down state
    private static final Map<UUID, Boolean> pinDownArrows = new HashMap<>();

    // Roped Arrow tracking
    private static final Map<UUID,Boolean> ropedArrowProjectiles = new HashMap<>();
    private static final Map<UUID, Vec3> ropedPullTarget = new HashMap<>(); // player -> hit position
    /**
     * Pull ticks left for Roped Arrow. Impact sets 15, and onPlayerTick counts down one per END
     * phase until the player arrives or the count runs out.
     */
    private static final Map<UUID, Integer> ropedPullTicks = new HashMap<>();
    /**
     * Overcharge stacks from the last bow release. They are valid for 5 ticks, until the first
     * owned projectile joins the world.
     */
    private static final Map<UUID, Integer> pendingOvercharge = new HashMap<>();
    private static final Map<UUID, Long> pendingOverchargeExpire = new HashMap<>();
    /**
     * Barrage stack count from the last bow release, with the same 5-tick window as Overcharge.
     */
    private static final Map<UUID, Integer> pendingBarrage = new HashMap<>();
    private static final Map<UUID, Long> pendingBarrageExpire = new HashMap<>();
    /**
     * Extra projectiles spawned by a barrage. onEntityJoin skips them, so they neither take the
     * pending bonuses nor start another volley while the barrage count is still pending.
     */
    private static final Set<UUID> generatedBarrageArrows = new HashSet<>();

    /**
     * Arms pending Ranger bonuses from the bow's charge when the arrow is loosed.
     */
    @SubscribeEvent
    public static void onArrowLoose(ArrowLooseEvent event) { if (event.getEntity() instanceof ServerPlayer player) armRangerBowCharges(player, event.getBow(), event.getCharge()); }

    /**
     * Also arms pending bonuses when a bow-type item stops being used. Draw time is the item's
     * full use duration minus the time left: 72000 with 71980 left gives 20. When both this and
     * onArrowLoose fire, the later call overwrites the pending values.
     */
    @SubscribeEvent
    public static void onStopUsingItem(LivingEntityUseItemEvent.Stop event) { if (!(event.getEntity() instanceof ServerPlayer player)) return; ItemStack stack = event.getItem(); if (stack.m_41619_() || stack.m_41780_() != UseAnim.BOW) return; int drawTicks = Math.max(0, stack.m_41779_() - event.getDuration()); armRangerBowCharges(player, stack, drawTicks); }

    /**
     * The first projectile a player owns after arming takes the pending Overcharge stacks and may
     * spawn barrage extras. Pending values are cleared on every owned projectile join, even an
     * expired one, so they never carry to a later shot.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        Entity e = event.getEntity();
        if (!(e instanceof Projectile projectile)) return;
        if (!(projectile.m_19749_() instanceof ServerPlayer player)) return;

        // Barrage extras leave the set here on first join and stop before the pending checks.
        if (generatedBarrageArrows.remove(projectile.m_20148_())) return;

        long now = player.m_9236_().m_46467_();

        // Overcharge
        long expireAt = pendingOverchargeExpire.getOrDefault(player.m_20148_(), 0L);
        // With no pending entry, the default 0 is always below now, so nothing is applied.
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

    /**
     * Handles only projectiles owned by a server player. Tracking entries are cleared first. Then
     * at most one special arrow kind (Marked, Smoke, Pin Down, Roped) handles the impact and
     * returns. Otherwise a primed Napalm or Explosive shot is spent on this impact, whatever
     * projectile it is.
     */
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        Projectile projectile = event.getProjectile();
        if (projectile == null) return;
        if (!(projectile.m_19749_() instanceof ServerPlayer sp)) return;
        generatedBarrageArrows.remove(projectile.m_20148_());
        smokeArrowProjectiles.remove(projectile.m_20148_());
        // A bonus is read when the arrow deals damage; one that hits no entity never does
        if (!(event.getRayTraceResult() instanceof EntityHitResult)) {
            overchargeArrowCharges.remove(projectile.m_20148_());
            barrageProjectileDamageMult.remove(projectile.m_20148_());
        }

        markedForDeathProjectiles.remove(projectile.m_20148_());
        // Slash arrows mark a living entity other than the shooter, then are removed, so they
        // never deal their own damage or stick in a block.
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
                // Invulnerability ticks are reset so the fixed 7 damage lands even if the target
                // was hit a moment earlier.
                le.f_19802_ = 0;
                le.m_6469_(sp.m_269291_().m_269075_(sp), 7.0F);
                le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1, false, false));

                if (le instanceof ServerPlayer targetPlayer) {
                    targetPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));
                } else if (le instanceof Mob mob) {
                    // Piglins, piglin brutes and hoglins still take the damage and slow but are
                    // left out of the 5-block aggro limit.
                    if (!isSmokeArrowAggroImmune(mob)) {
                        smokeArrowAggroUntil.put(mob.m_20148_(), sp.m_9236_().m_46467_() + 100L);
                        LivingEntity currentTarget = mob.m_5448_();
                        // Drops the mob's current target only if it is farther than 5 blocks (25
                        // squared). Nearby targets are kept.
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
            // Falls back to the projectile's position when there is no hit result. onPlayerTick
            // then pulls the shooter toward this point for up to 15 ticks.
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
            // The shooter is excluded from the search, so the explosion never hurts or pushes the
            // player who fired it.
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

    /**
     * Sets the primed flag and tells the client in one call, for callers outside this class.
     */
    public static void syncNapalmPrimed(ServerPlayer player, boolean primed) {
        napalmPrimed.put(player.m_20148_(), primed);
        CCNetwork.CHANNEL.sendTo(new SyncNapalmPrimedS2C(primed), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Resends the stored primed flag without changing it, for example to restore the client tint.
     */
    public static void syncNapalmPrimedNow(ServerPlayer player) {
        boolean p = napalmPrimed.getOrDefault(player.m_20148_(), false);
        CCNetwork.CHANNEL.sendTo(new SyncNapalmPrimedS2C(p), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    // Explosive Arrows state
    private static final Map<UUID,Boolean> explosivePrimed = new HashMap<>();
    private static final Map<UUID,Long> explosiveCooldownUntil = new HashMap<>();

    /**
     * Priming starts the 300-tick cooldown at once. The prime stays until the next owned
     * projectile impact, or until deactivateAllActiveSkills clears it.
     */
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
        // Bloodlust on a kill: heals 2, opens a 100-tick window and tells the client. onPlayerTick
        // keeps a stronger effect refreshed until the window ends.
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
        // Ends illusion without the no-aggro or re-aggro step, and clears smoke, the mark and any
        // no-aggro window, so nothing carries over past death.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        endIllusion(player, false);
        endSmoke(player);
        clearMarkedTarget(player);
        noAggroPlayerUntil.remove(player.m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Same cleanup as on death, so per-player entries that would hide or protect the player do
        // not outlive the session.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        endIllusion(player, false);
        endSmoke(player);
        clearMarkedTarget(player);
        noAggroPlayerUntil.remove(player.m_20148_());
    }

    // ---------------- Brute Mechanics ----------------
    private static final Map<UUID,Long> cleaveCooldownUntil = new HashMap<>();
    /**
     * Re-entry guard: the splash damage below raises its own hurt events with this player as
     * source. Without the flag each splash hit would start another Cleave.
     */
    private static final Map<UUID,Boolean> cleaveReentry = new HashMap<>();
    // Seismic internals
    private static final Map<UUID, Boolean> seismicActive = new HashMap<>();
    /**
     * Seismic Slam cooldown. The leap itself is tracked by seismicActive until the player lands.
     */
    private static final Map<UUID,Long> seismicCooldownUntil = new HashMap<>();
    /**
     * Position at the previous END tick, used to measure horizontal movement for Stampede.
     */
    private static final Map<UUID,Vec3> stampedeLastPos = new HashMap<>();
    /**
     * Consecutive END ticks without sprinting movement. At 10, Stampede is reset.
     */
    private static final Map<UUID,Integer> stampedeIdleTicks = new HashMap<>();
    /**
     * End tick of the Bloodlust window, refreshed by each kill to that kill's tick + 100.
     */
    private static final Map<UUID,Long> bloodlustUntil = new HashMap<>();
    private static final Map<UUID,Long> takedownCooldownUntil = new HashMap<>();
    // Block Toss state
    private static final Map<UUID, BlockState> blockTossHeld = new HashMap<>();
    /**
     * Block Toss cooldown. It starts only when a held block is thrown, not when one is picked up.
     */
    private static final Map<UUID,Long> blockTossCooldownUntil = new HashMap<>();

    /**
     * Hits every other living entity within 3 blocks of the primary target's box for half the
     * primary damage, excluding the player and the target. A 12-damage hit splashes 6 to each. The
     * 40-tick cooldown starts after a splash, and calls during the cooldown do nothing.
     */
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

    /**
     * A positive dot product of the look vector and the unit direction to the other entity means
     * it is less than 90 degrees from straight ahead.
     */
    private static boolean isInFront(ServerPlayer player, LivingEntity other) {
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 dir = other.m_20182_().m_82546_(player.m_20182_()).m_82541_();
        double dot = look.m_82526_(dir);
        return dot > 0.0; // roughly within 180 deg front cone
    }

    /**
     * Works on horizontal vectors only. A dot below -0.5 means the attacker sits more than 120
     * degrees from the target's facing, that is within 60 degrees of straight behind it. A
     * zero-length facing or offset returns false.
     */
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

    /**
     * Same lookup as isKnight; only the compared class differs.
     */
    private static boolean isBrute(ServerPlayer player) {
        return ClassData.get(player) == PlayerClass.BRUTE;
    }

    private static boolean isRanger(ServerPlayer player) {
        return ClassData.get(player) == PlayerClass.RANGER;
    }

    private static boolean isAssassin(ServerPlayer player) {
        return ClassData.get(player) == PlayerClass.ASSASSIN;
    }

    /**
     * Two-phase skill. The first press teleports up to 12 blocks forward and opens a 100-tick
     * return window. A second press inside that window teleports back for free. Only the forward
     * blink checks and sets the 300-tick cooldown.
     */
    private static void useBlink(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = blinkCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        Long retUntil = blinkReturnUntil.get(player.m_20148_());
        Vec3 retPos = blinkReturnPos.get(player.m_20148_());

        // Second activation within 5s: return, drawing blink particles along the path.
        if (retUntil != null && now <= retUntil && retPos != null) {
            Vec3 cur = player.m_20182_();
            if (player.m_9236_() instanceof ServerLevel sl) {
                int steps = 24;
                for (int i = 1; i <= steps; i++) {
                    double t = (double) i / (double) steps;
                    Vec3 p = cur.m_165921_(retPos, t);
                    sl.m_8767_(ParticleTypes.f_123755_, p.f_82479_, p.f_82480_ + 0.2, p.f_82481_, 1, 0.02, 0.02,
                            0.02, 0.0);
                }
            }
            player.m_6021_(retPos.f_82479_, retPos.f_82480_, retPos.f_82481_);
            // Horizontal velocity is zeroed on return, while vertical velocity is kept so falling
            // continues.
            player.m_20334_(0, player.m_20184_().f_82480_, 0);
            // Return used: clear the return window.
            blinkReturnUntil.remove(player.m_20148_());
            blinkReturnPos.remove(player.m_20148_());
            // Protect from AI aggro for 8 ticks after arriving.
            deAggroNearbyMobs(player, 8, 48.0);
            return;
        }

        // Initial activation, gated by cooldown.
        if (now < cd)
            return;

        // The return point is stored before the destination is known. If the landing spot turns
        // out too close, the entries are removed again below.
        Vec3 start = player.m_20182_();
        blinkReturnPos.put(player.m_20148_(), start);
        blinkReturnUntil.put(player.m_20148_(), now + 100L); // return window 5s

        // Determine blink destination: 12 blocks or until the line of sight hits a wall.
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 endDesired = start.m_82549_(look.m_82490_(12.0));
        Vec3 eyeStart = player.m_146892_();
        Vec3 eyeEnd = eyeStart.m_82549_(look.m_82490_(12.0));
        // The ray starts at the eyes and stops at collision shapes, so the blink ends before a
        // wall rather than passing through it.
        BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(eyeStart, eyeEnd,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        Vec3 end = endDesired;
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            // Land just before hitting wall (margin 0.3) measuring distance from eyes, applying from start.
            double distFromEyes = Math.max(0.0, eyeStart.m_82554_(hit.m_82450_()) - 0.3);
            end = start.m_82549_(look.m_82490_(distFromEyes));
        }

        // Player hitbox safety: step back until both feet and head free.
        if (player.m_9236_() instanceof ServerLevel slCheck) {
            // Backs off 0.2 blocks at a time, at most 60 steps (12 blocks), until the feet and
            // head blocks at the landing point are both air.
            double stepBack = 0.2;
            int steps = 60; // max 12 blocks
            while (steps-- > 0) {
                BlockPos feet = BlockPos.m_274446_(end);
                BlockPos head = feet.m_7494_();
                if (slCheck.m_8055_(feet).m_60795_() && slCheck.m_8055_(head).m_60795_())
                    break;
                end = end.m_82546_(look.m_82490_(stepBack));
            }
            // Cancel if the landing spot is too close to the start.
            if (end.m_82554_(start) < 0.5) {
                blinkReturnUntil.remove(player.m_20148_());
                blinkReturnPos.remove(player.m_20148_());
                return;
            }
        }

        // Start particles (still in origin).
        if (player.m_9236_() instanceof ServerLevel sl) {
            int steps = 24;
            for (int i = 1; i <= steps; i++) {
                double t = (double) i / (double) steps;
                Vec3 p = start.m_165921_(end, t);
                sl.m_8767_(ParticleTypes.f_123755_, p.f_82479_, p.f_82480_ + 0.2, p.f_82481_, 1, 0.02, 0.02, 0.02,
                        0.0);
            }
        }
        // Teleport to the destination.
        player.m_6021_(end.f_82479_, end.f_82480_, end.f_82481_);
        // The 300-tick cooldown starts at the forward blink. Returning neither resets nor extends
        // it.
        blinkCooldownUntil.put(player.m_20148_(), now + 300L);
        CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(Skill.BLINK.name(), 300),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT);
        deAggroNearbyMobs(player, 8, 48.0);
    }

    /**
     * Shorter form of the overload below, with a 24-block radius.
     */
    private static void deAggroNearbyMobs(ServerPlayer player, int ticks) {
        deAggroNearbyMobs(player, ticks, 24.0);
    }

    /**
     * Fires a tagged arrow at speed 1.5 with no inaccuracy. Its base damage is 0, and the fixed 7
     * damage, slow and aggro limit come from onProjectileImpact when it hits. The 500-tick
     * cooldown starts on firing.
     */
    private static void useComboAttack(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = comboCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd)
            return;

        // Fire one arrow forward (no consumption).
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Arrow arrow = new Arrow(player.m_9236_(), player);
        arrow.m_6034_(eye.f_82479_ + look.f_82479_ * 0.6, eye.f_82480_ - 0.1, eye.f_82481_ + look.f_82481_ * 0.6);
        arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0f, 1.5f, 0.0f);
        arrow.m_36781_(0.0); // zero base damage
        arrow.m_36735_(0); // no knockback
        arrow.m_36762_(false); // not critical
        arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        arrow.getPersistentData().m_128379_("cc_smoke_arrow", true);
        smokeArrowProjectiles.add(arrow.m_20148_());
        player.m_9236_().m_7967_(arrow);

        comboCooldownUntil.put(player.m_20148_(), now + 500L);
        CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(Skill.COMBO_ATTACK.name(), 500),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Mobs that still take Smoke Arrow's damage and slow but are not given its 5-block aggro
     * limit.
     */
    private static boolean isSmokeArrowAggroImmune(Mob mob) {
        return (mob instanceof Piglin) || (mob instanceof PiglinBrute) || (mob instanceof Hoglin);
    }

    /**
     * Clears aggro toward the player on every Mob in the radius, then extends the global no-aggro
     * window to now + ticks. The window is only moved later, never shortened, so a longer window
     * already running is kept.
     */
    private static void deAggroNearbyMobs(ServerPlayer player, int ticks, double radius) {
        // Clear vision aggro and lock for defined ticks
        AABB box = player.m_20191_().m_82400_(radius);
        for (Entity e : player.m_9236_().m_6249_(player, box, ent -> ent instanceof Mob)) {
            Mob mob = (Mob) e;
            // Clear aggro/target and brain memories toward the player.
            safeClearMobAggro(mob, player);
        }
        long until = player.m_9236_().m_46467_() + ticks;
        Long cur = noAggroPlayerUntil.get(player.m_20148_());
        if (cur == null || until > cur)
            noAggroPlayerUntil.put(player.m_20148_(), until);
    }

    /** Clear aggro toward the player for nearby mobs, without any lock. */
    private static void clearTargetsNearby(ServerPlayer player, double radius) {
        // Unlike deAggroNearbyMobs, this leaves noAggroPlayerUntil alone. onPlayerTick calls it
        // every tick while a window is running.
        AABB box = player.m_20191_().m_82400_(radius);
        for (Entity e : player.m_9236_().m_6249_(player, box, ent -> ent instanceof Mob)) {
            Mob mob = (Mob) e;
            // Clear target and brain memories toward the player.
            safeClearMobAggro(mob, player);
        }
    }

    /**
     * Removes only aggro aimed at the given entity: the direct target, the brain's attack-target
     * memory, the brain's angry-at memory, and NeutralMob anger. Navigation stops only when the
     * target or attack memory pointed at it. Any exception is logged, so one mob cannot break a
     * whole sweep or tick.
     */
    private static void safeClearMobAggro(Mob mob, LivingEntity player) {
        try {
            boolean targeted = mob.m_5448_() == player;
            if (targeted)
                mob.m_6710_(null);
            Brain<?> brain = mob.m_6274_();
            if (brain.m_21874_(MemoryModuleType.f_26372_)) {
                LivingEntity memTarget = brain.m_21952_(MemoryModuleType.f_26372_).orElse(null);
                if (memTarget == player) {
                    brain.m_21936_(MemoryModuleType.f_26372_);
                    targeted = true;
                }
            }
            if (brain.m_21874_(MemoryModuleType.f_26334_)) {
                Optional<java.util.UUID> angryAt = brain.m_21952_(MemoryModuleType.f_26334_);
                if (angryAt.isPresent() && player.m_20148_().equals(angryAt.get()))
                    brain.m_21936_(MemoryModuleType.f_26334_);
            }
            if (mob instanceof NeutralMob neutral) {
                java.util.UUID cur = neutral.m_6120_();
                if (cur != null && cur.equals(player.m_20148_())) {
                    neutral.m_6925_(null);
                    neutral.m_7870_(0);
                }
            }
            // Stop current pathfinding.
            if (targeted && mob.m_21573_() != null)
                mob.m_21573_().m_26573_();
        } catch (Throwable t) {
            LOGGER.warn("Failed to clear aggro for mob {} ({}): {}",
                    mob.m_5446_().getString(), mob.getClass().getName(), t.toString());
        }
    }

    /**
     * Unlike safeClearMobAggro, this clears target, both memories, anger and navigation whatever
     * they point at. It is used to freeze a stunned mob completely.
     */
    private static void safeClearMobTarget(Mob mob) {
        try {
            mob.m_6710_(null);
            Brain<?> brain = mob.m_6274_();
            if (brain.m_21874_(MemoryModuleType.f_26372_))
                brain.m_21936_(MemoryModuleType.f_26372_);
            if (brain.m_21874_(MemoryModuleType.f_26334_))
                brain.m_21936_(MemoryModuleType.f_26334_);
            if (mob instanceof NeutralMob neutral) {
                neutral.m_6925_(null);
                neutral.m_7870_(0);
            }
            if (mob.m_21573_() != null)
                mob.m_21573_().m_26573_();
        } catch (Throwable t) {
            LOGGER.warn("Failed to clear target for mob {} ({}): {}",
                    mob.m_5446_().getString(), mob.getClass().getName(), t.toString());
        }
    }

    /**
     * putIfAbsent keeps the facing from when the stun first started if the stun is refreshed
     * before it ends.
     */
    private static void applyShockStun(Mob mob, long stunUntil) {
        shockStunUntil.put(mob.m_20148_(), stunUntil);
        shockStunPose.putIfAbsent(mob.m_20148_(), new ShockStunPose(mob.m_146908_(), mob.m_146909_()));
        holdShockStunnedMob(mob);
    }

    /**
     * Called every server tick during a stun and on each retarget attempt. Horizontal velocity is
     * zeroed, vertical is kept so the mob can still fall, and the saved facing is written to head
     * and body.
     */
    private static void holdShockStunnedMob(Mob mob) {
        safeClearMobTarget(mob);
        ShockStunPose pose = shockStunPose.computeIfAbsent(mob.m_20148_(),
                id -> new ShockStunPose(mob.m_146908_(), mob.m_146909_()));
        Vec3 velocity = mob.m_20184_();
        mob.m_20334_(0.0, velocity.f_82480_, 0.0);
        mob.m_146922_(pose.yaw);
        mob.m_146926_(pose.pitch);
        mob.m_5618_(pose.yaw);
        mob.m_5616_(pose.yaw);
    }

    /**
     * Adds a 100-tick invisibility effect, sets the invisible flag and opens a matching window.
     * Every online player is told, so their clients can hide this player. onPlayerTick refreshes a
     * 5-tick no-aggro each tick while it lasts. Skills, attacks, being attacked and the tick check
     * all end it early.
     */
    private static void useSmokeBomb(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = smokeCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd)
            return;
        // Soft smoke particles around the player.
        if (player.m_9236_() instanceof ServerLevel sl) {
            for (int i = 0; i < 24; i++) {
                double ox = (sl.f_46441_.m_188500_() - 0.5) * 2.0;
                double oy = sl.f_46441_.m_188500_() * 1.5;
                double oz = (sl.f_46441_.m_188500_() - 0.5) * 2.0;
                sl.m_8767_(ParticleTypes.f_123813_, player.m_20185_() + ox, player.m_20186_() + oy,
                        player.m_20189_() + oz, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        // Actual invisibility (~5s) for the player
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19609_, 100, 0, false, false));
        player.m_6842_(true);
        smokeInvisibleUntil.put(player.m_20148_(), now + 100L);

        // Sync smoke state to all clients.
        var server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            for (ServerPlayer sp : server.m_6846_().m_11314_()) {
                CCNetwork.CHANNEL.sendTo(new SyncSmokeBombS2C(player.m_20148_(), true),
                        sp.f_8906_.f_9742_,
                        NetworkDirection.PLAY_TO_CLIENT);
            }
        }
        // Brief protection from aggro (5 ticks).
        deAggroNearbyMobs(player, 5, 48.0);
        smokeCooldownUntil.put(player.m_20148_(), now + 500L);

        CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(Skill.SMOKE_BOMB.name(), 500),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Can be called when no smoke is active. It still removes the invisibility effect, clears the
     * flag and tells every online player that smoke is OFF.
     */
    private static void endSmoke(ServerPlayer player) {
        smokeInvisibleUntil.remove(player.m_20148_());
        player.m_21195_(MobEffects.f_19609_);
        player.m_6842_(false);
        var server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            for (ServerPlayer sp : server.m_6846_().m_11314_()) {
                CCNetwork.CHANNEL.sendTo(new SyncSmokeBombS2C(player.m_20148_(), false),
                        sp.f_8906_.f_9742_,
                        NetworkDirection.PLAY_TO_CLIENT);
            }
        }
    }

    /**
     * Same shot as Combo Attack, but tagged for Marked-for-Death and tracked for the red trail.
     * Its damage is forced to 0 in onPlayerDealsDamage, and its impact only sets the mark.
     */
    private static void useSlash(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = slashCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd)
            return;

        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Arrow arrow = new Arrow(player.m_9236_(), player);
        arrow.m_6034_(eye.f_82479_ + look.f_82479_ * 0.6, eye.f_82480_ - 0.1, eye.f_82481_ + look.f_82481_ * 0.6);
        arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0f, 1.5f, 0.0f);
        arrow.m_36781_(0.0);
        arrow.m_36735_(0);
        arrow.m_36762_(false);
        arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        arrow.getPersistentData().m_128379_("cc_marked_for_death_arrow", true);
        markedForDeathProjectiles.add(arrow.m_20148_());
        player.m_9236_().m_7967_(arrow);

        slashCooldownUntil.put(player.m_20148_(), now + 500L);
        CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(Skill.SLASH.name(), 500),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * A player has only one mark: a new one replaces the old target and restarts the 300-tick
     * timer shown on the client.
     */
    private static void setMarkedTarget(ServerPlayer player, LivingEntity target) {
        markedTargetByPlayer.put(player.m_20148_(), target.m_20148_());
        markedUntilByPlayer.put(player.m_20148_(), player.m_9236_().m_46467_() + 300L);
        syncMarkedTarget(player, target.m_5446_().getString(), 300);
    }

    /**
     * Consume marker only if it matches target and is still active; an expired
     * marker on the same target is cleared as well.
     */
    private static boolean consumeMarkedTarget(ServerPlayer player, LivingEntity target) {
        // An expiry tick equal to now already counts as expired.
        UUID markedTargetId = markedTargetByPlayer.get(player.m_20148_());
        if (markedTargetId == null || !markedTargetId.equals(target.m_20148_()))
            return false;
        Long until = markedUntilByPlayer.get(player.m_20148_());
        if (until == null || until <= player.m_9236_().m_46467_()) {
            clearMarkedTarget(player);
            return false;
        }
        clearMarkedTarget(player);
        return true;
    }

    /**
     * An expired or missing pending swing clears the pending state and returns false. A non-melee
     * hit or a different target also returns false but leaves the pending swing, so its own hurt
     * event can still match within the 2 ticks.
     */
    private static boolean consumeMarkedTargetOnMelee(ServerPlayer player, LivingEntity target, Entity directEntity) {
        UUID playerId = player.m_20148_();
        Long meleeUntil = pendingMeleeTargetUntilByPlayer.get(playerId);
        if (meleeUntil == null || meleeUntil < player.m_9236_().m_46467_()) {
            pendingMeleeTargetByPlayer.remove(playerId);
            pendingMeleeTargetUntilByPlayer.remove(playerId);
            return false;
        }
        UUID pendingTargetId = pendingMeleeTargetByPlayer.get(playerId);
        if (directEntity != player || pendingTargetId == null || !pendingTargetId.equals(target.m_20148_()))
            return false;
        pendingMeleeTargetByPlayer.remove(playerId);
        pendingMeleeTargetUntilByPlayer.remove(playerId);
        return consumeMarkedTarget(player, target);
    }

    /**
     * Also drops the pending melee swing, and sends an empty name with 0 ticks to clear the mark
     * from the HUD.
     */
    private static void clearMarkedTarget(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        markedTargetByPlayer.remove(playerId);
        markedUntilByPlayer.remove(playerId);
        pendingMeleeTargetByPlayer.remove(playerId);
        pendingMeleeTargetUntilByPlayer.remove(playerId);
        syncMarkedTarget(player, "", 0);
    }

    private static void syncMarkedTarget(ServerPlayer player, String targetName, int ticks) {
        CCNetwork.CHANNEL.sendTo(new SyncMarkedForDeathS2C(targetName, ticks),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * For each tracked arrow UUID, every level is searched until the arrow is found. An arrow that
     * is missing, not an AbstractArrow or not alive is removed through the iterator, so the sets
     * shrink on their own.
     */
    private static void emitTrackedArrowTrail(MinecraftServer server, Set<UUID> trackedProjectiles,
            BiConsumer<AbstractArrow, ServerLevel> emitter) {
        Iterator<UUID> it = trackedProjectiles.iterator();
        while (it.hasNext()) {
            UUID arrowId = it.next();
            Entity found = null;
            ServerLevel foundLevel = null;
            for (ServerLevel lvl : server.m_129785_()) {
                found = lvl.m_8791_(arrowId);
                if (found != null) {
                    foundLevel = lvl;
                    break;
                }
            }
            if (!(found instanceof AbstractArrow arrow) || !arrow.m_6084_() || foundLevel == null) {
                it.remove();
                continue;
            }
            emitter.accept(arrow, foundLevel);
        }
    }

    /**
     * Starts the 400-tick cooldown, an 80-tick illusion and invisibility, anchors the player, and
     * spawns a clone with the player's name and gear. The clone's UUID is kept so mobs can be
     * redirected to it and it can be removed when the illusion ends. Any exception is logged
     * instead of being thrown.
     */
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
            // The illusion window and the client's 80-tick timer must agree. onPlayerTick ends the
            // illusion once now passes this tick.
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
            // Without a clone, the illusion still hides and anchors the player, but there is no
            // target for mobs to be redirected to.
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

    /**
     * Clears all illusion state, removes the clone with a poof, and makes the player visible to
     * everyone. When applyNoAggro is set, an illusion that lasted at least 20 ticks grants 16
     * ticks of no-aggro. A shorter one cancels any no-aggro window and re-aggroes nearby hostiles
     * (started at 1000 and ended at 1015: 15 < 20, re-aggro).
     */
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

    /**
     * Removes the illusion and its clone with no poof, no no-aggro step and no smoke-OFF
     * broadcast, and also clears the cooldown so Illusion is ready at once.
     */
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
        // Mobs that are not Enemy or MONSTER are skipped. A mob beyond its own follow range (16
        // when it has none) is skipped. Only mobs with no target, or mobs aimed at the clone, are
        // turned onto the player, with the attack memory set to match.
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
        // Two presses. The first lifts the block under the crosshair within 4.5 blocks, removes it
        // from the world and slows the holder heavily. The second throws it as a
        // BlockProjectileEntity at speed 1.2. Only the throw starts the 300-tick cooldown.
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
                // The block is removed only on the server side. The held state is what the throw
                // later carries.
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
            // If the projectile cannot be created, the held block is still dropped from state and
            // the cooldown still starts.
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
        // Uses outline shapes, so blocks with no collision can still be picked up if the crosshair
        // is on their outline.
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
        // Counts Monster entities within 5 blocks. The first is free and the total is capped at 3:
        // one nearby gives 0, three give 2, five or more give 3.
        int radius = 5;
        AABB aabb = player.m_20191_().m_82400_(radius);
        int hostiles = player.m_9236_().m_6249_(player, aabb, e -> e instanceof Monster).size();
        // One per hostile beyond the first
        int count = Math.max(0, hostiles - 1);
        // Capped at 3
        return Math.min(count, 3);
    }

    /**
     * A placed ice sphere: its dimension, the block positions set to ice, and the tick after which
     * they are cleared.
     */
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

    /**
     * A Fissure wall: the stone positions placed and their expiry tick, used by onServerTick to
     * remove them.
     */
    private static final class FissureWall {
        private final ResourceKey<Level> dimension;
        private final Set<BlockPos> positions;
        private final long until;

        private FissureWall(ResourceKey<Level> dim, Set<BlockPos> positions, long until) {
            this.dimension = dim;
            this.positions = positions;
            this.until = until;
        }
    }

    /**
     * A burning patch left by Immolate. It remembers its owner so the owner walking through it
     * takes no damage.
     */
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
    /**
     * Active ice spheres, fissure walls and immolate patches. Each list is processed and pruned in
     * onServerTick.
     */
    private static final List<IcePrison> icePrisons = new ArrayList<>();
    private static final List<FissureWall> fissureWalls = new ArrayList<>();
    private static final List<ImmolatePatch> immolatePatches = new ArrayList<>();

    /**
     * Runs once per server tick in the END phase. It processes napalm and immolate patches, keeps
     * no-aggro and Smoke Arrow rules enforced on mobs, draws arrow trails, runs shock, stun and
     * crippling timers, and removes expired fissure and ice blocks. A null server at a patch or
     * block section returns from the whole handler.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        if (!napalmPatches.isEmpty()) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) {
                return;
            }

            // Time is read once from the first patch's level and reused for every patch, so all
            // patches share one "now" this tick.
            long now = 0L;
            Iterator<NapalmPatch> it = napalmPatches.iterator();
            while (it.hasNext()) {
                NapalmPatch p = it.next();
                ServerLevel level = server.m_129880_(p.dimension);
                if (level == null) {
                    it.remove();
                    continue;
                }

                if (now == 0L) {
                    now = level.m_46467_();
                }

                // The patch ends when now reaches its expiry tick, so one created at T+100 burns
                // through tick T+99.
                if (now >= p.until) {
                    it.remove();
                    continue;
                }

                level.m_8767_(
                        new ItemParticleOption(ParticleTypes.f_123752_, new ItemStack(Items.f_42593_)),
                        p.center.f_82479_,
                        p.center.f_82480_ + 0.1D,
                        p.center.f_82481_,
                        6,
                        0.4D,
                        0.1D,
                        0.4D,
                        0.0D
                );

                // Set entities in a small area around the patch on fire
                double r = 0.9D;
                AABB aabb = new AABB(
                        p.center.f_82479_ - r,
                        p.center.f_82480_ - 0.1D,
                        p.center.f_82481_ - r,
                        p.center.f_82479_ + r,
                        p.center.f_82480_ + 0.6D,
                        p.center.f_82481_ + r
                );
                // Every living entity in the box, including the shooter, is set on fire for 2 each
                // tick it stands there.
                for (LivingEntity le : level.m_45976_(LivingEntity.class, aabb)) {
                    le.m_20254_(2);
                }
            }
        }

        // Immolate patches deal 1 damage and fire every server tick to everyone in a 0.7-block box
        // except the owner. The patches last 80 ticks each.
        if (!immolatePatches.isEmpty()) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) {
                return;
            }

            long now = 0L;
            Iterator<ImmolatePatch> it = immolatePatches.iterator();
            while (it.hasNext()) {
                ImmolatePatch p = it.next();
                ServerLevel level = server.m_129880_(p.dimension);
                if (level == null) {
                    it.remove();
                    continue;
                }

                if (now == 0L) {
                    now = level.m_46467_();
                }

                if (now >= p.until) {
                    it.remove();
                    continue;
                }

                // Small flame particles on the ground
                level.m_8767_(
                        ParticleTypes.f_123744_,
                        p.center.f_82479_,
                        p.center.f_82480_ + 0.05D,
                        p.center.f_82481_,
                        2,
                        0.1D,
                        0.0D,
                        0.1D,
                        0.0D
                );

                double radius = 0.7D;
                AABB box = new AABB(
                        p.center.f_82479_ - radius,
                        p.center.f_82480_,
                        p.center.f_82481_ - radius,
                        p.center.f_82479_ + radius,
                        p.center.f_82480_ + 0.6D,
                        p.center.f_82481_ + radius
                );
                for (LivingEntity le : level.m_45976_(LivingEntity.class, box)) {
                    if (le.m_20148_().equals(p.ownerId)) {
                        continue;
                    }
                    le.m_6469_(level.m_269111_().m_269264_(), 1.0F);
                    le.m_20254_(2);
                }
            }
        }

        // ---------------------------------------------------------------------
        // Keep affected players out of aggro until expiry
        // ---------------------------------------------------------------------
        if (!noAggroPlayerUntil.isEmpty()) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                // Determine a representative "now" tick from some level's game time
                long now = 0L;
                // The first level's game time is used as the shared clock for all the checks in
                // this section.
                for (ServerLevel lvl : server.m_129785_()) {
                    now = lvl.m_46467_();
                    break;
                }
                if (now != 0L) {
                    // Expired no-aggro entries are pruned first, so the scan below only happens
                    // while at least one window is running.
                    Iterator<Map.Entry<UUID, Long>> it = noAggroPlayerUntil.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<UUID, Long> e = it.next();
                        if (now > e.getValue()) {
                            it.remove();
                        }
                    }
                    if (!noAggroPlayerUntil.isEmpty()) {
                        for (ServerLevel lvl : server.m_129785_()) {
                            // Every Mob in every level is scanned with an unbounded box, and any
                            // mob aiming at a protected player drops its target.
                            for (Mob mob : lvl.m_45976_(Mob.class, new AABB(
                                    Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
                                    Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY))) {
                                LivingEntity tgt = mob.m_5448_();
                                if (tgt instanceof ServerPlayer sp) {
                                    Long until = noAggroPlayerUntil.get(sp.m_20148_());
                                    if (until != null && now <= until) {
                                        mob.m_6710_(null);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Keeps the Smoke Arrow 5-block limit enforced each tick. Entries are removed once
        // expired, or when the mob is missing, not a Mob, or dead.
        if (!smokeArrowAggroUntil.isEmpty()) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                long now = 0L;
                for (ServerLevel lvl : server.m_129785_()) {
                    now = lvl.m_46467_();
                    break;
                }

                if (now != 0L) {
                    Iterator<Map.Entry<UUID, Long>> it = smokeArrowAggroUntil.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<UUID, Long> e = it.next();
                        UUID mobId = e.getKey();
                        long until = e.getValue();

                        boolean expired = now > until;
                        Entity entFound = null;

                        for (ServerLevel lvl : server.m_129785_()) {
                            entFound = lvl.m_8791_(mobId);
                            if (entFound != null) {
                                break;
                            }
                        }

                        // If expired, missing or dead, clean up
                        if (expired || !(entFound instanceof Mob mob) || !mob.m_6084_()) {
                            it.remove();
                            continue;
                        }

                        // While active: drop aggro on targets beyond 5 blocks.
                        LivingEntity currentTarget = mob.m_5448_();
                        if (currentTarget == null) continue;
                        // 25 is 5 blocks squared, compared with the squared distance to the
                        // current target.
                        if (mob.m_20280_(currentTarget) > 25.0D) {
                            safeClearMobAggro(mob, currentTarget);
                        }
                    }
                }
            }
        }

        // Particle trails for tracked smoke and marked arrows
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            // Red dust trail for marked arrows
            DustParticleOptions markedTrail = new DustParticleOptions(new Vector3f(1.0F, 0.15F, 0.15F), 1.0F);
            BiConsumer<AbstractArrow, ServerLevel> smokeTrail = (arrow, level) -> {
                Vec3 motion = arrow.m_20184_();
                // Four points behind the arrow at 0, 0.3, 0.6 and 0.9 of its per-tick motion, so
                // fast arrows draw longer trails.
                for (int step = 0; step < 4; step++) {
                    double t = step * 0.3D;
                    double px = arrow.m_20185_() - (motion.f_82479_ * t);
                    double py = arrow.m_20186_() + 0.1D - (motion.f_82480_ * t);
                    double pz = arrow.m_20189_() - (motion.f_82481_ * t);
                    level.m_8767_(
                            ParticleTypes.f_123762_,
                            px,
                            py,
                            pz,
                            1,
                            0.0D,
                            0.0D,
                            0.0D,
                            0.0D
                    );
                    level.m_8767_(
                            ParticleTypes.f_123755_,
                            px,
                            py,
                            pz,
                            1,
                            0.01D,
                            0.01D,
                            0.01D,
                            0.0D
                    );
                }
            };
            BiConsumer<AbstractArrow, ServerLevel> markedTrailEmitter = (arrow, level) -> {
                Vec3 motion = arrow.m_20184_();
                for (int step = 0; step < 4; step++) {
                    double t = step * 0.3D;
                    double px = arrow.m_20185_() - (motion.f_82479_ * t);
                    double py = arrow.m_20186_() + 0.1D - (motion.f_82480_ * t);
                    double pz = arrow.m_20189_() - (motion.f_82481_ * t);
                    level.m_8767_(
                            markedTrail,
                            px,
                            py,
                            pz,
                            1,
                            0.0D,
                            0.0D,
                            0.0D,
                            0.0D
                    );
                }
            };

            // Smoke arrows get grey puffs, marked arrows red dust. Arrows gone from the world
            // leave the sets here.
            emitTrackedArrowTrail(server, smokeArrowProjectiles, smokeTrail);
            emitTrackedArrowTrail(server, markedForDeathProjectiles, markedTrailEmitter);
        }

        // ---------------------------------------------------------------------
        // Shocking Strikes: stagger, slower pursuit and a rare brief stun.
        // ---------------------------------------------------------------------
        if (!shockStunUntil.isEmpty()) {
            MinecraftServer server1 = ServerLifecycleHooks.getCurrentServer();
            if (server1 != null) {
                long now = 0L;
                Iterator<Map.Entry<UUID, Long>> it = shockStunUntil.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<UUID, Long> e = it.next();
                    UUID id = e.getKey();
                    long until = e.getValue();

                    // All shock sections take their clock from the first level. With no level
                    // available the loop stops and keeps its entries for the next tick.
                    if (now == 0L) {
                        for (ServerLevel lvl : server1.m_129785_()) {
                            now = lvl.m_46467_();
                            break;
                        }
                    }

                    if (now == 0L) break;

                    boolean expired = now > until;
                    Entity entFound = null;
                    for (ServerLevel lvl : server1.m_129785_()) {
                        Entity ent = lvl.m_8791_(id);
                        if (ent != null) {
                            entFound = ent;
                            break;
                        }
                    }

                    // While the stun runs, the mob is pinned again every tick. Once expired, or
                    // when the entity is gone or not a Mob, both the stun and its saved pose are
                    // removed.
                    if (entFound instanceof Mob mob) {
                        if (expired) {
                            shockStunPose.remove(mob.m_20148_());
                            it.remove();
                        } else {
                            // Re-assert the stun while active
                            holdShockStunnedMob(mob);
                        }
                    } else {
                        shockStunPose.remove(id);
                        it.remove();
                    }
                }
            }
        }

        if (!shockStunCooldownUntil.isEmpty()) {
            MinecraftServer server1 = ServerLifecycleHooks.getCurrentServer();
            if (server1 != null) {
                long now = 0L;
                Iterator<Map.Entry<UUID, Long>> it = shockStunCooldownUntil.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<UUID, Long> e = it.next();
                    UUID id = e.getKey();
                    long until = e.getValue();

                    if (now == 0L) {
                        for (ServerLevel lvl : server1.m_129785_()) {
                            now = lvl.m_46467_();
                            break;
                        }
                    }
                    if (now == 0L) break;

                    // Entries are removed when expired or when the entity can no longer be found,
                    // so this map only holds live, still-blocked mobs.
                    if (now > until) {
                        it.remove();
                        continue;
                    }

                    boolean found = false;
                    for (ServerLevel lvl : server1.m_129785_()) {
                        if (lvl.m_8791_(id) != null) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        it.remove();
                    }
                }
            }
        }

        if (!shockUntil.isEmpty()) {
            MinecraftServer server1 = ServerLifecycleHooks.getCurrentServer();
            if (server1 != null) {
                long now = 0L;
                Iterator<Map.Entry<UUID, Long>> it = shockUntil.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<UUID, Long> e = it.next();
                    UUID id = e.getKey();
                    long until = e.getValue();

                    if (now == 0L) {
                        for (ServerLevel lvl : server1.m_129785_()) {
                            now = lvl.m_46467_();
                            break;
                        }
                    }

                    if (now == 0L) {
                        break;
                    }

                    boolean expired = now > until;
                    Entity entFound = null;
                    ServerLevel foundLevel = null;
                    for (ServerLevel lvl : server1.m_129785_()) {
                        Entity ent = lvl.m_8791_(id);
                        if (ent != null) {
                            entFound = ent;
                            foundLevel = lvl;
                            break;
                        }
                    }

                    // Missing or non-living entries are dropped without touching attributes. A
                    // shocked mob that unloaded mid-shock keeps its follow-range modifier.
                    if (!(entFound instanceof LivingEntity le)) {
                        it.remove();
                        continue;
                    }

                    // On expiry, the half follow range is removed for mobs and the entry is
                    // dropped.
                    if (expired) {
                        if (le instanceof Mob mob) {
                            AttributeInstance attr = mob.m_21051_(Attributes.f_22277_);
                            if (attr != null && attr.m_22111_(SHOCK_FOLLOW_RANGE_UUID) != null) {
                                attr.m_22120_(SHOCK_FOLLOW_RANGE_UUID);
                            }
                        }

                        it.remove();
                        continue;
                    }

                    // Play a hurt reaction without losing real health
                    float prevHealth = le.m_21223_();
                    le.m_6469_(le.m_269291_().m_269425_(), 0.001F);
                    // Restoring the saved health undoes the 0.001 damage, so the flinch costs
                    // nothing even when it repeats every tick.
                    le.m_21153_(prevHealth);
                    le.f_19802_ = 0; // reset invulnerability frames

                    if (foundLevel != null) {
                        foundLevel.m_7605_(le, (byte) 2); // HURT animation and sound packet
                    }

                    // Slowness for all, plus Blindness for players
                    le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 1, false, false));
                    if (le instanceof ServerPlayer sp) {
                        sp.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 10, 0, false, false));
                    }

                    if (le instanceof Mob mob) {
                        AttributeInstance attr = mob.m_21051_(Attributes.f_22277_);
                        if (attr != null && attr.m_22111_(SHOCK_FOLLOW_RANGE_UUID) == null) {
                            attr.m_22125_(new AttributeModifier(
                                    SHOCK_FOLLOW_RANGE_UUID,
                                    "Shocking Strikes",
                                    -0.5D,
                                    AttributeModifier.Operation.MULTIPLY_TOTAL
                            ));
                        }

                        // Rare stun: occasionally lock the mob briefly.
                        if (foundLevel != null) {
                            // 3% per tick. Over a full 60-tick shock, the chance of at least one
                            // successful roll is 1 - 0.97^60 ≈ 84%. The 15-tick cooldown limits
                            // how often a success turns into a stun.
                            if (foundLevel.f_46441_.m_188501_() < 0.03F) {
                                long stunCooldownUntil = shockStunCooldownUntil.getOrDefault(mob.m_20148_(), 0L);
                                if (now > stunCooldownUntil) {
                                    // A 7-tick stun; the cooldown runs 15 ticks from the same
                                    // moment.
                                    long stunUntil = now + 7L; // ~0.35s
                                    applyShockStun(mob, stunUntil);
                                    shockStunCooldownUntil.put(mob.m_20148_(), now + 15L);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!cripplingArmorUntil.isEmpty()) {
            MinecraftServer server1 = ServerLifecycleHooks.getCurrentServer();
            if (server1 != null) {
                long now = 0L;
                Iterator<Map.Entry<UUID, Long>> it = cripplingArmorUntil.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<UUID, Long> e = it.next();
                    UUID id = e.getKey();
                    long until = e.getValue();

                    if (now == 0L) {
                        for (ServerLevel lvl : server1.m_129785_()) {
                            now = lvl.m_46467_();
                            break;
                        }
                    }

                    if (now == 0L) break;
                    boolean expired = now > until;
                    Entity entFound = null;
                    for (ServerLevel lvl : server1.m_129785_()) {
                        Entity ent = lvl.m_8791_(id);
                        if (ent != null) {
                            entFound = ent;
                            break;
                        }
                    }

                    // Entries whose entity is missing are dropped, and so are entries with no
                    // armor attribute.
                    if (!(entFound instanceof LivingEntity le)) {
                        it.remove();
                        continue;
                    }

                    AttributeInstance armorAttr = le.m_21051_(Attributes.f_22284_);
                    if (armorAttr == null) {
                        it.remove();
                        continue;
                    }

                    if (expired) {
                        if (armorAttr.m_22111_(CRIPPLING_ARMOR_UUID) != null) {
                            armorAttr.m_22120_(CRIPPLING_ARMOR_UUID);
                        }
                        it.remove();
                        continue;
                    }

                    // Re-adds the -5 armor modifier while the entry is live, in case something
                    // removed it before expiry.
                    if (armorAttr.m_22111_(CRIPPLING_ARMOR_UUID) == null) {
                        armorAttr.m_22118_(new AttributeModifier(
                                CRIPPLING_ARMOR_UUID,
                                "Crippling Blow",
                                -5.0D,
                                AttributeModifier.Operation.ADDITION
                        ));
                    }
                }
            }
        }

        // Fissure: remove expired wall blocks
        if (!fissureWalls.isEmpty()) {
            // A null server returns from the whole handler, skipping the ice section below for
            // this tick.
            MinecraftServer server1 = ServerLifecycleHooks.getCurrentServer();
            if (server1 == null) return;
            long now = 0L;
            Iterator<FissureWall> it = fissureWalls.iterator();
            while (it.hasNext()) {
                FissureWall w = it.next();
                ServerLevel lvl = server1.m_129880_(w.dimension);
                if (lvl == null) {
                    it.remove();
                    continue;
                }
                if (now == 0L) now = lvl.m_46467_();
                if (now >= w.until) {
                    // expire: restore to AIR
                    Map<BlockPos, Long> idx = fissureIndex.get(w.dimension);
                    if (idx != null) {
                        for (BlockPos bp : w.positions) {
                            idx.remove(bp);
                            // Only positions that are still stone are cleared, and their index
                            // entries are removed. A position changed to another block after
                            // placement is left as it is.
                            if (lvl.m_8055_(bp).m_60713_(Blocks.f_50069_)) {
                                lvl.m_7471_(bp, false);
                            }
                        }
                    }
                    it.remove();
                }
            }
        }

        // Ice Prison: restore AIR once expired
        if (!icePrisons.isEmpty()) {
            MinecraftServer server1 = ServerLifecycleHooks.getCurrentServer();
            if (server1 == null) return;
            long now = 0L;
            Iterator<IcePrison> it = icePrisons.iterator();
            while (it.hasNext()) {
                IcePrison p = it.next();
                ServerLevel lvl = server1.m_129880_(p.dim);
                if (lvl == null) {
                    it.remove();
                    continue;
                }
                if (now == 0L) now = lvl.m_46467_();
                if (now >= p.until) {
                    Map<BlockPos, Long> idx = icePrisonIndex.get(p.dim);
                    if (idx != null) {
                        for (BlockPos bp : p.blocks) {
                            idx.remove(bp);
                            // Same rule as Fissure: only positions still holding the placed ice
                            // are turned back to air, and the index entries go with them.
                            if (lvl.m_8055_(bp).m_60713_(Blocks.f_50126_)) {
                                lvl.m_7471_(bp, false);
                            }
                        }
                    }
                    it.remove();
                }
            }
        }
    }
    // Static Lazer: charge 1s, then fire
    private static final Map<UUID, Long> staticLazerFireAt = new HashMap<>();
    // Lightning Orb: launch an orb in view direction
    private static final Map<UUID, Vec3> lightningOrbPos = new HashMap<>();
    /**
     * The Lightning Orb is tracked per player: position, velocity and ticks of flight left. After
     * a block impact, its impact point and detonation tick are kept.
     */
    private static final Map<UUID, Vec3> lightningOrbVel = new HashMap<>();
    private static final Map<UUID, Integer> lightningOrbTicks = new HashMap<>();
    private static final Map<UUID, Vec3> lightningOrbImpact = new HashMap<>();
    private static final Map<UUID, Long> lightningOrbDetonateAt = new HashMap<>();
    /**
     * The Ice Prison orb moves with the same physics as the Lightning Orb but builds an ice shell
     * where it hits.
     */
    private static final Map<UUID, Vec3> iceOrbPos = new HashMap<>();
    private static final Map<UUID, Vec3> iceOrbVel = new HashMap<>();
    private static final Map<UUID, Integer> iceOrbTicks = new HashMap<>();
    /**
     * The Flesh Hook is tracked by position, velocity, the thrower's position at launch and ticks
     * left. It is advanced in onPlayerTick.
     */
    private static final Map<UUID, Vec3> fleshHookPos = new HashMap<>();
    private static final Map<UUID, Vec3> fleshHookVel = new HashMap<>();
    private static final Map<UUID, Vec3> fleshHookOrigin = new HashMap<>();
    private static final Map<UUID, Integer> fleshHookTicks = new HashMap<>();
    /**
     * Inferno state: anchor position, aim direction, next damage tick and the set of entities hit.
     * The set is ignited when the beam ends.
     */
    private static final Map<UUID, Vec3> infernoAnchor = new HashMap<>();
    private static final Map<UUID, Vec3> infernoLook = new HashMap<>();
    private static final Map<UUID, Long> infernoNextTick = new HashMap<>();
    private static final Map<UUID, Set<UUID>> infernoHits = new HashMap<>();

    /**
     * Runs for server players in both phases of each tick. Sections without a phase check run
     * twice per tick; those that count or move things once per tick check for END. An early return
     * inside the Takedown section skips every section after it for that call.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (!(event.player instanceof ServerPlayer player)) return;
        if (event.phase == TickEvent.Phase.END) {
            // The mark is cleared when it expires or when its target is no longer a living entity
            // in the player's level, which also clears the HUD.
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
        // Fall distance is reset every tick while the slam is active, so the landing deals no fall
        // damage. On landing, every living entity within 5 blocks takes 7 damage and is thrown up
        // at least 1.1.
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
        // The player is frozen to the anchor in both phases while the hold lasts. Cleanup and
        // removal of the speed modifier happen only in END.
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

        // Counted once per tick in END. Sprinting with real horizontal movement (over 1e-6
        // squared) adds a tick. Levels come at 100, 200 and 300 ticks, one step per tick. Ten
        // non-moving ticks reset everything.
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
                            // The effect amplifier is level - 1. Reaching a level applies a
                            // 120-tick effect, and later ticks at the same level refresh it for
                            // 40.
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
        // While Bloodlust runs, a level-1 effect is refreshed each tick. On expiry it is removed
        // and the client timer is zeroed.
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

        // Assassins get this effect refreshed every tick, 40 ticks long with amplifier 1, so it
        // never runs out while the class is kept.
        if (ClassData.get(player) == PlayerClass.ASSASSIN) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 1, false, false));
        }

        // While a no-aggro window runs, nearby mobs are stripped of aggro toward the player every
        // tick, not only when the window starts.
        Long na = noAggroPlayerUntil.get(player.m_20148_());
        if (na != null && player.m_9236_().m_46467_() <= na) {
            clearTargetsNearby(player, 48.0D);
        }

        // During Inferno the player is pinned to the anchor and the beam follows infernoLook,
        // which updateInfernoAim can change. Particles run from 1 to 6 blocks in 13 points. Damage
        // of 1 lands every 3 ticks; the next-tick stamp keeps the two phases from both hitting.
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
                        // Invulnerability ticks are reset so each 3-tick pulse lands even on a
                        // target hit moments before.
                        le.f_19802_ = 0;
                        le.m_6469_(player.m_269291_().m_269425_(), 1.0F);
                        Set<UUID> set = infernoHits.get(player.m_20148_());
                        if (set != null) {
                            set.add(le.m_20148_());
                        }
                    }
                }
            } else {
                // When the beam ends naturally, every entity it touched is set on fire for 4. The
                // early cancel in useInferno does the same.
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

        // Invisibility is refreshed in 10-tick pieces and the 5-tick no-aggro is renewed every
        // tick, so both stop shortly after the window ends. A window that has passed is ended
        // here.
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

        // While the illusion lasts, the player is pinned and kept invisible, and mobs within 48
        // blocks are turned from the player to the clone. Once the window passes, endIllusion runs
        // with its no-aggro rules.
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
                            // Non-neutral mobs target the clone only within their follow range (16
                            // if it reads zero or less). Neutral mobs are redirected only through
                            // brain memories, and only if they were angry at or attacking the
                            // player.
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
                                LivingEntity attackMem = brain.m_21952_(MemoryModuleType.f_26372_).orElse(null);
                                boolean attackIsPlayer = attackMem == player;
                                if (mob instanceof NeutralMob && (angryAtPlayer || attackIsPlayer)) {
                                    brain.m_21879_(MemoryModuleType.f_26371_, new EntityTracker(clone, true));
                                    brain.m_21879_(MemoryModuleType.f_26370_, new WalkTarget(new EntityTracker(clone, false), 1.2F, 1));
                                    brain.m_21879_(MemoryModuleType.f_26372_, clone);
                                    brain.m_21879_(MemoryModuleType.f_26334_, cid);
                                    NeutralMob neutral = (NeutralMob) mob;
                                    neutral.m_6925_(cid);
                                    // Anger is raised to at least 60 so a redirected neutral mob
                                    // keeps chasing the clone for the rest of the illusion.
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

        // Each END tick sets velocity 1.6 toward the hit point, with at least 0.2 upward so the
        // player lifts off the ground. The pull ends on arrival within 0.8 blocks or when the 15
        // ticks run out.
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

        // The orb moves one velocity step per END tick, with gravity 0.04 and drag 0.99. On block
        // contact the impact point is saved and detonation is set 40 ticks later. An orb that hits
        // no block within its 120 ticks just stops and never detonates.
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
                // Every living entity in the 7-block cube around the impact, except the caster,
                // gets a lightning bolt at its feet, 14 damage and a slow.
                if (now >= detAt) {
                    if (player.m_9236_() instanceof ServerLevel serverLevel) {
                        double radius = 7.0D;
                        AABB aabb = new AABB(impact.f_82479_ - radius, impact.f_82480_ - radius, impact.f_82481_ - radius, impact.f_82479_ + radius, impact.f_82480_ + radius, impact.f_82481_ + radius);
                        for (LivingEntity le : serverLevel.m_45976_(LivingEntity.class, aabb)) {
                            if (le == player) continue;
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

        // Same flight as the Lightning Orb. On block contact, a radius-5 ice shell is built around
        // the hit block at once.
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

        // The default -1 means no pending shot. The beam fires along the player's look at the
        // moment of firing, not at activation, up to 30 blocks or the first block.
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
                // The hit area is the box spanning the beam, grown by 0.5, so a diagonal beam also
                // catches entities off the line inside that box.
                AABB beam = new AABB(eye, endBeam).m_82400_(0.5D);
                for (LivingEntity le : player.m_9236_().m_6443_(LivingEntity.class, beam, other -> other != player)) {
                    float before = le.m_21223_();
                    // The 20-damage hit skips outgoing passives. A quarter of whatever armor and
                    // reductions removed is then dealt again: if 12 got through, 8 was absorbed
                    // and 2 more follows.
                    hurtWithoutOutgoingSkillModifiers(player, le, player.m_9236_().m_269111_().m_269075_(player), 20.0F);
                    // A quarter of the damage absorbed by armor is dealt again as a bonus
                    float dealt = Math.max(0.0F, before - le.m_21223_());
                    float mitigated = Math.max(0.0F, 20.0F - dealt);
                    float armorPierceBonus = mitigated * 0.25F;
                    if (armorPierceBonus > 0.0F && le.m_6084_()) {
                        le.f_19802_ = 0;
                        le.m_6469_(player.m_9236_().m_269111_().m_269425_(), armorPierceBonus);
                    }
                }
            }
        }

        // Moves the player 1.6 blocks per END tick along the horizontal look, with collisions. If
        // the player does not move (under 0.01 squared), the dash ends. The first living entity in
        // the swept box takes 13 damage, and both are slowed. The target is exposed for 100 ticks
        // and the dash ends.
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

        // The hook travels up to 30 ticks with gravity and drag. A block stops it. The first
        // living entity on its path is flung toward the thrower's launch position at 2.2 plus 0.35
        // upward, and the hook is cleared.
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

        // The first tick with the skill equipped seeds the timer 140 ticks out. After that, one
        // charge is added every 140 ticks up to 3, and at 3 the timer keeps rolling without
        // adding. Unequipping clears charges and timer and zeroes the HUD.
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

        // Same refill rules as Swordsmanship, but for the damage reduction spent in
        // onPlayerFinalDamage.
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

        // After 100 ticks with no owned projectile hit, stacks drop to 0 and the HUD is cleared.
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
        // An Evade window that expired without an attack gives the full 300-tick cooldown. A
        // successful evade already removed the window and set only 20.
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

    /**
     * Knockback rules in order: any no-knockback window, then the Assassin sweep rule. Then, for
     * players only, Void cancels everything, Hold Position cancels, and Defensive Stance cancels
     * knockback whose vector points the same way the player faces.
     */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onKnockback(net.minecraftforge.event.entity.living.LivingKnockBackEvent event) {
        // Global: honor no-knockback window set by other skills
        long nowKb = event.getEntity().m_9236_().m_46467_();
        Long noKb = noKnockbackVictimUntil.get(event.getEntity().m_20148_());
        if (noKb != null && nowKb <= noKb) {
            event.setStrength(0.0F); event.setRatioX(0.0); event.setRatioZ(0.0);
        }
        // Assassin sweep: per-target no-kb against the sweep attacker only
        if ((Object) event.getEntity() instanceof LivingEntity le) {
            var ns = assassinSweepNoKb.get(le.m_20148_());
            if (ns != null) {
                long now = le.m_9236_().m_46467_();
                // Applies only while the mark lasts. An expired mark is removed here on the
                // victim's next knockback.
                if (now <= ns.until) {
                    var last = le.m_21188_();
                    if (last == null || (last instanceof ServerPlayer attacker && attacker.m_20148_().equals(ns.attackerId))) {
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
                // A positive dot of the knockback vector with the look counts as frontal, and only
                // that knockback is cancelled. Knockback from behind still goes through.
                if (look.m_82526_(kb) > 0) { // ratio points toward the attacker -> frontal
                    event.setCanceled(true);
                }
            }
        }
    }



    /**
     * Filters mob retargeting. A shock stun blocks any change. A Smoke Arrow mob cannot pick
     * targets beyond 5 blocks. A player in a no-aggro or smoke window cannot be picked. During an
     * illusion the mob is redirected to the clone when within follow range, otherwise the retarget
     * is cancelled and any anger at the player is cleared.
     */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onMobChangeTarget(net.minecraftforge.event.entity.living.LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof net.minecraft.world.entity.Mob mob)) return;
        // If mob is shock-stunned, block retargeting and keep them standing in place
        Long stun = shockStunUntil.get(mob.m_20148_());
        long mobNow = mob.m_9236_().m_46467_();
        // An expired stun is cleaned up here as well as in onServerTick, so a mob is released at
        // whichever runs first.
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
                        // Follow range of zero or less is treated as 16. A clone farther than that
                        // is not targeted, and the fallback cancel below runs instead.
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
                        UUID cur = nm.m_6120_();
                        if (cur != null && cur.equals(player.m_20148_())) {
                            nm.m_6925_(null);
                            nm.m_7870_(0);
                        }
                    }
                } catch (Throwable ignored) {}
                safeClearMobAggro(mob, player);
                if (event.isCancelable()) event.setCanceled(true);
            }
        }
    }

    /**
     * Ends Bull's Charge: clears the window and armed flag and removes the speed modifier if
     * present. Called both after the first hit and when the window runs out.
     */
    private static void endBulls(ServerPlayer player) {
        bullsUntil.remove(player.m_20148_());
        bullsArmed.remove(player.m_20148_());
        var attr = player.m_21051_(Attributes.f_22279_);
        if (attr != null && attr.m_22111_(BULLS_SPEED_UUID) != null) {
            attr.m_22120_(BULLS_SPEED_UUID);
        }
    }

    /**
     * Sends the Stampede level to the client HUD. Callers pass 0 after every reset.
     */
    public static void syncStampedeLevel(ServerPlayer player, int level) {
        com.telmerex.network.CCNetwork.CHANNEL.sendTo(new com.telmerex.network.SyncStampedeLevelS2C(level), player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Resends the stored Stampede level, 0 when none is stored.
     */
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

    /**
     * Zeroes the charges and removes the gain timer, so the next END tick seeds a fresh 140-tick
     * wait.
     */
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

    /**
     * Pushes the closest living entity within 3 blocks under the crosshair away with strength 3.5.
     * The 500-tick cooldown starts even when nothing was hit.
     */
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
        // Opens a 20-tick window in which melee is cancelled and the player is launched back on
        // the first living attacker's hit. The 300-tick cooldown starts together with the window.
        long now = player.m_9236_().m_46467_();
        long cd = disengageCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd) return;
        disengageInvulnUntil.put(player.m_20148_(), now + 20); // ~1s invuln
        disengageCooldownUntil.put(player.m_20148_(), now + 300); // 15s cd
        com.telmerex.network.CCNetwork.CHANNEL.sendTo(new com.telmerex.network.SyncDisengageS2C(20, 300), player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
        com.telmerex.network.CCNetwork.CHANNEL.sendTo(new com.telmerex.network.SyncSkillCooldownS2C(Skill.DISENGAGE.name(), 300), player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
    }
    /**
     * Launches the player 1.05 upward with 0.6 along the horizontal look, and marks the slam
     * active until onPlayerTick sees the landing. Looking straight up or down leaves the
     * horizontal part at zero.
     */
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
        // The 0.2 lift and the motion packet make the jump start on the client at once; the
        // impulse flag is set as in the other launches.
        player.m_6021_(player.m_20185_(), player.m_20186_() + 0.2, player.m_20189_());
        player.m_20256_(newVel);
        player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
        player.m_6862_(true);
        player.m_6853_(false);
        player.f_19812_ = true;
        seismicActive.put(player.m_20148_(), true);
        seismicCooldownUntil.put(player.m_20148_(), now + 500); // 25s
        com.telmerex.network.CCNetwork.CHANNEL.sendTo(new com.telmerex.network.SyncSkillCooldownS2C(Skill.SEISMIC_SLAM.name(), 500), player.f_8906_.f_9742_, net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT);
    }
    /**
     * Starts a 12-tick dash, handled by onPlayerTick each END tick, and sets an initial horizontal
     * velocity of 1.6 along the look. The player takes no damage while the dash runs. The 400-tick
     * cooldown starts at activation.
     */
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
    /**
     * Hits every living entity within 6 blocks for 9 + 2 per entity hit, so three targets take 15
     * each. Each is pulled 1.0 toward the player plus 0.2 upward, added to its current velocity.
     */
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
    private static final Map<UUID, Long> staticLazerCooldownUntil = new HashMap<>();
    /**
     * Only schedules the shot. onPlayerTick fires it 20 ticks later along the player's aim at that
     * moment.
     */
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
    private static final Map<UUID, Long> lightningOrbCooldownUntil = new HashMap<>();
    /**
     * Starts 0.8 blocks in front of the eyes. Horizontal speed is 0.9 × look and vertical is 0.6 ×
     * look + 0.2, so a level throw arcs up before gravity brings it down.
     */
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
    private static final Map<UUID, Long> icePrisonCooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> fleshHookCooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> pinDownCooldownUntil = new HashMap<>();

    // Leap cooldown tracking
    private static final Map<UUID, Long> leapCooldownUntil = new HashMap<>();
    // Wall-kick cooldown
    private static final Map<UUID, Long> leapWallKickCooldownUntil = new HashMap<>();

    /**
     * If a block lies within 1 block behind the eyes, the leap counts as a wall kick: stronger
     * (1.4 forward, 0.7 up) with its own 40-tick cooldown. Otherwise it is a normal leap (1.3
     * forward, 0.6 up) with a 200-tick cooldown. Each kind checks only its own cooldown.
     */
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
        player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
        player.f_19812_ = true;
        if (!wallKick) {
            leapCooldownUntil.put(player.m_20148_(), now + 200L);
            CCNetwork.CHANNEL.sendTo(new SyncSkillCooldownS2C(Skill.LEAP.name(), 200), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        } else {
            leapWallKickCooldownUntil.put(player.m_20148_(), now + 40L);
            CCNetwork.CHANNEL.sendTo(new SyncWallKickCooldownS2C(40), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
    }

    /**
     * Opens only a 20-tick window. No cooldown is set here: it comes later, 20 ticks after a
     * successful evade or 300 when the window runs out.
     */
    private static void useEvade(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cd = evadeCooldownUntil.getOrDefault(player.m_20148_(), 0L);
        if (now < cd)
            return;
        evadeInvulnUntil.put(player.m_20148_(), now + 20L);
        CCNetwork.CHANNEL.sendTo(new SyncEvadeS2C(20), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Throws an orb with the same start and velocity as Lightning Orb. onPlayerTick builds the ice
     * shell where it lands. The 500-tick cooldown starts on the throw.
     */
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

/**
 * Replaces passable blocks in a hollow shell with ice, counting offsets whose squared distance
 * lies between (radius-1)² and radius². For radius 5 that is 16 to 25: (3,4,0) at 25 and (3,3,0)
 * at 18 are included, (2,2,2) at 12 is not. Blocks last 200 ticks and cannot be broken until then.
 */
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

    // Nothing is recorded when no position was replaced.
    if (!blocks.isEmpty()) {
        long until = level.m_46467_() + 200L; // 10s
        java.util.Map<BlockPos, Long> idx =
                icePrisonIndex.computeIfAbsent(level.m_46472_(), k -> new java.util.HashMap<>());

        for (BlockPos bp : blocks) idx.put(bp, until);

        icePrisons.add(new IcePrison(level.m_46472_(), blocks, until));
    }
}
    private static final Map<UUID, Long> fissureCooldownUntil = new HashMap<>();

    /**
     * Raises up to 3 stone blocks on each of 10 columns in a line starting 3 blocks ahead. Each
     * column's ground is found by scanning down up to 32 blocks from 3 above the player. Living
     * entities near the wall take min(25, half their max health) without passives and are slowed.
     * The cooldown starts even if nothing was placed.
     */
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
                // Stops at the world's minimum height so the scan never reads below the bottom of
                // the level.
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
        // The hit area is the bounding box of all placed blocks, grown by 2. A 20-health mob
        // inside takes 10, and an 80-health one is capped at 25.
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

    /**
     * Air, plants and snow layers count as passable. Fissure and Ice Prison overwrite only these
     * and treat anything else as solid ground.
     */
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

    /**
     * A slow arrow (speed 0.9) with default damage that cannot be picked up. On impact with a
     * living entity it applies a strong slow for 100 ticks through pinDownArrows.
     */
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
        player.m_9236_().m_7967_(arrow);

        pinDownArrows.put(arrow.m_20148_(), Boolean.TRUE);
        pinDownCooldownUntil.put(player.m_20148_(), now + 300L);
        CCNetwork.CHANNEL.sendTo(
                new SyncSkillCooldownS2C(Skill.PIN_DOWN.name(), 300),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }
    private static final Map<UUID, Long> ropedArrowCooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> wolfsFuryCooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> infernoCooldownUntil = new HashMap<>();

    /**
     * A fast arrow (speed 1.8). Wherever it lands, block or entity, becomes the point the shooter
     * is pulled toward.
     */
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
        player.m_9236_().m_7967_(arrow);

        ropedArrowProjectiles.put(arrow.m_20148_(), Boolean.TRUE);
        ropedArrowCooldownUntil.put(player.m_20148_(), now + 300L);
        CCNetwork.CHANNEL.sendTo(
                new SyncSkillCooldownS2C(Skill.ROPED_ARROW.name(), 300),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    /**
     * A 100-tick window with a 400-tick cooldown, both starting now. An effect is applied at once
     * and then refreshed by onPlayerTick while the window lasts.
     */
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

    /**
     * Spawns one extra projectile of the main projectile's type per spread angle. Each is rotated
     * about the vertical axis from the main velocity and registered as generated before it joins
     * the world. Arrows copy the main arrow's settings at 65% base damage; other projectiles get a
     * 0.65 damage multiplier instead.
     */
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
            extraProjectile.m_5602_(player);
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

            player.m_9236_().m_7967_(extraProjectile);
        }
    }

    /**
     * Stack counts are clamped to 0 to 4. Zero gives no extras and 5 or more gives 4. Odd counts
     * other than 3 are offset, and the other sets are spread symmetrically around the main shot.
     */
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

    /**
     * True only when the entity is a projectile whose owner is exactly this player.
     */
    private static boolean isPlayerOwnedProjectile(Entity entity, ServerPlayer player) {
        return (entity instanceof Projectile && ((Projectile)entity).m_19749_() == player);
    }

    /**
     * OverchargeUtil turns the bow and draw time into a stack count, and equipped skills decide
     * its use: HEAVY_ARROWS stores it for Overcharge and AGILITY stores it for Barrage. Both
     * expire 5 ticks later. Any non-bow item or zero count clears the pending values.
     */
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
    /**
     * A second press while active ends the beam early and ignites everything it hit, without
     * changing the cooldown. A fresh cast runs 120 ticks and starts a 400-tick cooldown; damage
     * can land on the very first tick because the next-damage tick is set to now.
     */
    private static void useInferno(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        Long infernoEnd = infernoUntil.get(player.m_20148_());
        if (infernoEnd != null && now <= infernoEnd) {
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
    /**
     * A free toggle with no cooldown. onPlayerTick applies the buffs and patches, and onPlayerHurt
     * the extra 15% damage taken.
     */
    private static void useImmolate(ServerPlayer player) {
        boolean active = immolateActive.getOrDefault(player.m_20148_(), false);
        boolean enabled = !active;
        immolateActive.put(player.m_20148_(), enabled);
        CCNetwork.CHANNEL.sendTo(new SyncImmolateS2C(enabled), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }
    /**
     * Turning Void off removes the slowing effect whatever its source. Turning it on applies it at
     * once, and onPlayerTick then refreshes it each tick.
     */
    private static void toggleVoid(ServerPlayer player) {
        boolean active = voidActive.getOrDefault(player.m_20148_(), false);
        boolean enabled = !active;
        voidActive.put(player.m_20148_(), enabled);
        // Apply/remove the slowness effect
        if (!enabled) {
            if (player.m_21023_(net.minecraft.world.effect.MobEffects.f_19597_)) {
                player.m_21195_(net.minecraft.world.effect.MobEffects.f_19597_);
            }
        } else {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 2, false, false));
        }
        CCNetwork.CHANNEL.sendTo(new SyncVoidS2C(enabled), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    public static boolean isVoidActive(ServerPlayer player) {
        return voidActive.getOrDefault(player.m_20148_(), false);
    }

    /**
     * Both agility methods send zero; no agility value is stored in this class.
     */
    public static void clearAgility(ServerPlayer player) {
        CCNetwork.CHANNEL.sendTo(new SyncAgilityS2C(0), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    public static void syncAgilityNow(ServerPlayer player) {
        CCNetwork.CHANNEL.sendTo(new SyncAgilityS2C(0), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }
    /**
     * Ends Wolf's Fury at once if it is still running, and clears the client timer. The cooldown
     * is left as it was.
     */
    public static void clearWolfsFuryOnMiss(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        Long until = wolfsFuryUntil.get(player.m_20148_());
        if (until != null && now <= until) {
            wolfsFuryUntil.remove(player.m_20148_());
            CCNetwork.CHANNEL.sendTo(new SyncWolfsFuryS2C(0), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
    }
    /**
     * The hook starts 1 block in front of the eyes with speed 1.3 forward and 0.6 × look + 0.15
     * up. The thrower's current position is kept as the pull destination, and the hook flies for
     * 30 ticks.
     */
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

    /**
     * Searches a box swept along the look and grown by 1, then keeps entities whose slightly grown
     * bounding box the eye-to-reach segment crosses. The closest by squared distance from the eyes
     * wins; null means no one was in reach.
     */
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
    /**
     * For 100 ticks the player is anchored, gets the Resistance effect and has movement speed
     * removed entirely (MULTIPLY_TOTAL -1.0 brings it to 0). The 300-tick cooldown starts together
     * with the hold. onPlayerTick removes the modifier afterwards.
     */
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
    /**
     * The slow applied on entry lasts 6000 ticks, so it stays until the stance is turned off,
     * which removes the slowing effect whatever its source.
     */
    private static void toggleDefensiveStance(ServerPlayer player) {
        boolean active = defensiveStance.getOrDefault(player.m_20148_(), false);
        boolean enabled = !active;
        defensiveStance.put(player.m_20148_(), enabled);
        if (enabled) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20 * 300, 3, false, false)); // Slowness IV
        } else {
            player.m_21195_(MobEffects.f_19597_);
        }
        CCNetwork.CHANNEL.sendTo(new SyncDefensiveStanceS2C(enabled), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Stores a clamped stack count and an expiry relative to now. Zero or negative ticks removes
     * the expiry, so the stacks are then never reset by time.
     */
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

    /**
     * Resends current stacks (capped at 3) and the ticks left, 0 when expired or unset.
     */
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

    /**
     * Sends the ticks left in the Bloodlust window, 0 if none or already passed.
     */
    public static void syncBloodlustNow(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        Long until = bloodlustUntil.get(player.m_20148_());
        int ticks = 0;
        if (until != null && until > now) {
            ticks = (int)(until - now);
        }
        CCNetwork.CHANNEL.sendTo(new SyncBloodlustS2C(ticks), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Only acts, and only sends an update, when a stance entry existed for the player.
     */
    public static void clearDefensiveStance(ServerPlayer player) {
        if (defensiveStance.remove(player.m_20148_()) != null) {
            player.m_21195_(MobEffects.f_19597_);
            CCNetwork.CHANNEL.sendTo(new SyncDefensiveStanceS2C(false), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
    }

    /**
     * Turns off toggles and primed shots: stance, mark, Void, agility display, Wolf's Fury,
     * Immolate and Explosive Arrow. Each client update is sent only when there was state to clear,
     * except agility and the mark, which always send.
     */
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
    
    /**
     * Removes every stored cooldown and the Inferno aim, clears the mark, and sends a zero
     * cooldown to the client for every Skill value so all HUD timers reset.
     */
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
        // Aim updates are accepted only while Inferno is running and only for a non-zero vector,
        // which is stored normalised.
        if (player == null) return;
        Long inf = infernoUntil.get(player.m_20148_());
        if (inf == null || player.m_9236_().m_46467_() > inf) return;
        if (look.m_82556_() < 1.0E-6) return;
        infernoLook.put(player.m_20148_(), look.m_82541_());
    }
    /**
     * Sets the primed flag and tells the client, the counterpart of syncNapalmPrimed.
     */
    public static void syncExplosivePrimed(ServerPlayer player, boolean primed) {
        explosivePrimed.put(player.m_20148_(), primed);
        CCNetwork.CHANNEL.sendTo(new SyncExplosivePrimedS2C(primed), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Resends the stored Explosive Arrow primed flag, false when unset.
     */
    public static void syncExplosivePrimedNow(ServerPlayer player) {
        boolean p = explosivePrimed.getOrDefault(player.m_20148_(), Boolean.FALSE);
        CCNetwork.CHANNEL.sendTo(new SyncExplosivePrimedS2C(p), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

}
