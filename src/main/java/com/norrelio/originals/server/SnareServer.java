/*
 * Runs a server-side trap skill: a player who has paid levels to unlock it drops a snare at their
 * feet, which arms after a delay and then slows, freezes or reduces the aggro range of the first
 * living entity that steps in. tryActivate adds snares to per-player lists, onServerTick ages,
 * arms, triggers and removes them, and each change is sent to the owner's client as cooldown, time
 * left and primed state. Freezes and aggro reductions are kept in their own maps with an end tick,
 * enforced by the living-tick and change-target handlers and cleared by a cleanup pass at each
 * server tick end. Apart from the unlock flag in player data, all state sits in static maps keyed
 * by UUID.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncSnareStateS2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Vector3f;

@Mod.EventBusSubscriber
public final class SnareServer {

  /**
   * Boolean flag inside the player's "PlayerPersisted" compound; it is the only part of this skill
   * kept on the player.
   */
  private static final String NBT_UNLOCK = "CE_Orig_SnareUnlocked";

  private static final int COST_LEVELS = 20;
  private static final int DURATION_TICKS = 400; // 20s
  private static final int REARM_WAIT_TICKS = 160; // 8s
  private static final int PRIME_DELAY = 60; // 3s
  private static final int COOLDOWN_TICKS = 200; // 10s
  /**
   * With thrill at 15 or more, a player may hold up to this many snares at once, each at least
   * MIN_THRILL_SNARE_SPACING blocks from the others.
   */
  private static final int MAX_THRILL_SNARES = 3;
  private static final double MIN_THRILL_SNARE_SPACING = 4.0D;
  /**
   * Tiers by scale: 0 gives 100 ticks of slowness, 1 to 3 give 140 ticks, and 4 and up add a
   * 40-tick freeze first.
   */
  private static final int SCALE_ZERO_SLOW_TICKS = 100;
  private static final int SCALE_ONE_SLOW_TICKS = 140;
  private static final int SCALE_FOUR_FREEZE_TICKS = 40;
  /**
   * MULTIPLY_TOTAL scales the follow range by 1 - 0.33, so a 16-block range becomes about 10.7.
   */
  private static final double SCALE_ONE_AGGRO_REDUCTION = -0.33D;
  /**
   * Marked targets caught at scale 2 or 3 take 30% of max health, capped at 15; 40 max health
   * gives min(12, 15) = 12, and 100 gives 15.
   */
  private static final float SCALE_TWO_MARK_DAMAGE_RATIO = 0.30F;
  private static final float SCALE_TWO_MARK_DAMAGE_CAP = 15.0F;

  private SnareServer() {}

  /**
   * A fixed UUID lets applyAggroModifier drop any earlier copy before adding, so repeated catches
   * never stack, and lets removeAggroModifier find it again.
   */
  private static final UUID AGGRO_RANGE_MODIFIER_UUID = UUID.fromString("ab0fe63d-0607-4bfb-a53f-e1cb6b21cf3a");
  private static final String AGGRO_RANGE_MODIFIER_NAME = "hunter_hunting_snare_aggro";

  /**
   * One placed snare: pos, startTick, scale and expiresAt are set at placement, while primed,
   * dormantUntil and rearmCount change as the tick handler arms it, triggers it and puts it to
   * sleep between rearms.
   */
  private static final class SnareData {
    final Vec3 pos;
    final long startTick;
    final int scale;
    final long expiresAt;
    int rearmCount;
    boolean primed;
    boolean expired;
    long dormantUntil;

    SnareData(Vec3 pos, long startTick, int scale, long expiresAt, int rearmCount) {
      this.pos = pos;
      this.startTick = startTick;
      this.scale = scale;
      this.expiresAt = expiresAt;
      this.rearmCount = rearmCount;
    }
  }

  /**
   * Position a frozen entity is pinned to until the game tick in until.
   */
  private static final class FrozenState {
    private final Vec3 anchor;
    private final long until;

    private FrozenState(Vec3 anchor, long until) {
      this.anchor = anchor;
      this.until = until;
    }
  }

  /**
   * Game tick per player before which tryActivate only resends state.
   */
  private static final Map<UUID, Long> cooldownUntil = new HashMap<>();
  /**
   * Live snares per owner; owners whose list is empty or who are offline are dropped at the end of
   * onServerTick.
   */
  private static final Map<UUID, List<SnareData>> snares = new HashMap<>();
  /**
   * Owner UUID to a map of mob UUID and the tick at which its reduced follow range ends.
   */
  private static final Map<UUID, Map<UUID, Long>> aggroReducedTargets = new HashMap<>();
  /**
   * Entity UUID to freeze anchor, removed by onLivingTick or the cleanup once expired, dead or not
   * found.
   */
  private static final Map<UUID, FrozenState> frozenTargets = new HashMap<>();

  /**
   * An absent compound or key reads as false, so players start locked.
   */
  public static boolean isUnlocked(ServerPlayer sp) {
    CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
    return tag.m_128471_(NBT_UNLOCK);
  }

  /**
   * Unlocks once: does nothing if already unlocked or the player's level is under COST_LEVELS,
   * otherwise deducts 20 levels and sets the flag.
   */
  public static void tryUnlock(ServerPlayer sp) {
    if (isUnlocked(sp)) return;
    if (sp.f_36078_ < COST_LEVELS) return;
    sp.m_6749_(-COST_LEVELS);
    CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
    tag.m_128379_(NBT_UNLOCK, true);
    // Writes the compound back, since a compound that was missing is read as a new one not yet
    // attached to the player data.
    sp.getPersistentData().m_128365_("PlayerPersisted", tag);
  }

  /**
   * Places a snare; during cooldown it only resends current state so the client display stays
   * correct.
   */
  public static void tryActivate(ServerPlayer sp) {
    if (!isUnlocked(sp)) return;
    if (BloodsenseServer.blocksHunterSkillUse(sp, "ORIG_SNARE")) return;
    ServerLevel level = sp.m_284548_();
    long now = level.m_46467_();

    long cd = cooldownUntil.getOrDefault(sp.m_20148_(), 0L);
    if (now < cd) {
      int cdRemain = (int)(cd - now);
      int activeRemain = activeRemain(sp, now);
      OriginalsNetwork.CHANNEL.sendTo(
          new SyncSnareStateS2C(cdRemain, activeRemain, isPrimed(sp, now)),
          sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
      return;
    }

    // Snaps to the centre of the block column at the floor of foot height, e.g. x = -3.2 gives -4
    // + 0.5 = -3.5.
    double cx = Math.floor(sp.m_20185_()) + 0.5;
    double cy = Math.floor(sp.m_20186_());
    double cz = Math.floor(sp.m_20189_()) + 0.5;
    Vec3 pos = new Vec3(cx, cy, cz);

    // The tier is fixed into the snare at placement, so later scale changes do not affect it.
    int scale = SurvivorServer.getEffectiveSkillScale(sp, "ORIG_SNARE", HunterPassiveServer.getPredationScale(sp));

    List<SnareData> playerSnares = snares.computeIfAbsent(sp.m_20148_(), ignored -> new ArrayList<>());
    // Below thrill 15, placing a snare discards any earlier one.
    boolean multiSnare = SurvivorServer.getThrill(sp) >= 15;
    if (multiSnare) {
      // A fourth snare, or one within 4 blocks of another, is refused silently with no cooldown
      // started.
      if (playerSnares.size() >= MAX_THRILL_SNARES) return;
      double minSpacingSqr = MIN_THRILL_SNARE_SPACING * MIN_THRILL_SNARE_SPACING;
      for (SnareData existing : playerSnares) {
        if (existing.pos.m_82557_(pos) < minSpacingSqr) {
          return;
        }
      }
    } else {
      playerSnares.clear();
    }

    // Thrill 5 or more doubles the lifetime to 800 ticks and gives one rearm, so the snare can
    // catch twice.
    long expiresAt = now + (SurvivorServer.getThrill(sp) >= 5 ? DURATION_TICKS * 2L : DURATION_TICKS);
    SnareData data = new SnareData(pos, now, scale, expiresAt, SurvivorServer.getThrill(sp) >= 5 ? 1 : 0);
    playerSnares.add(data);
    // Cooldown and predation are spent only once a snare was actually placed.
    cooldownUntil.put(sp.m_20148_(), now + COOLDOWN_TICKS);
    HunterPassiveServer.consumePredationOnActiveSkill(sp);
    spawnRedParticles(level, pos, 20);

    syncPlayerSnares(sp, now);
  }

  private static void spawnRedParticles(ServerLevel level, Vec3 pos, int count) {
    DustParticleOptions red = new DustParticleOptions(new Vector3f(1.0f, 0.0f, 0.0f), 1.0f);
    for (int i = 0; i < count; i++) {
      double ox = (level.f_46441_.m_188500_() - 0.5) * 0.6;
      double oz = (level.f_46441_.m_188500_() - 0.5) * 0.6;
      level.m_8767_(red, pos.f_82479_ + ox, pos.f_82480_ + 0.05, pos.f_82481_ + oz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
    }
  }

  /**
   * Longest time left among the player's snares, clamped at zero; 0 with no snares.
   */
  private static int activeRemain(ServerPlayer sp, long now) {
    int best = 0;
    for (SnareData d : snares.getOrDefault(sp.m_20148_(), List.of())) {
      best = Math.max(best, (int) Math.max(0L, d.expiresAt - now));
    }
    return best;
  }

  /**
   * True when any snare is armed, not yet spent and not dormant.
   */
  private static boolean isPrimed(ServerPlayer sp, long now) {
    for (SnareData d : snares.getOrDefault(sp.m_20148_(), List.of())) {
      if (d.primed && !d.expired && d.dormantUntil == 0L) return true;
    }
    return false;
  }

  /**
   * Sends cooldown left (clamped at zero), longest lifetime left and the primed flag in one
   * packet.
   */
  private static void syncPlayerSnares(ServerPlayer sp, long now) {
    OriginalsNetwork.CHANNEL.sendTo(
        new SyncSnareStateS2C((int) Math.max(0L, cooldownUntil.getOrDefault(sp.m_20148_(), 0L) - now), activeRemain(sp, now), isPrimed(sp, now)),
        sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
  }

  @SubscribeEvent
  public static void onServerTick(TickEvent.ServerTickEvent event) {
    // Handles only the END phase, so the work runs once per tick.
    if (event.phase != TickEvent.Phase.END) return;
    // Cleanup runs before the early return, so freezes and aggro reductions still expire when no
    // snares exist.
    cleanupTemporaryEffects();
    if (snares.isEmpty()) return;
    List<UUID> emptyOwners = new ArrayList<>();

    // Iterates a copy, and owners are removed only after the loop.
    for (var e : new HashMap<>(snares).entrySet()) {
      UUID pid = e.getKey();
      ServerPlayer sp = null;
      // The lookup goes through the server's player list; an owner not found gets their snares
      // dropped.
      for (ServerLevel sl : spOwningLevels()) {
        sp = sl.m_7654_().m_6846_().m_11259_(pid);
        if (sp != null) break;
      }
      if (sp == null) {
        emptyOwners.add(pid);
        continue;
      }
      ServerLevel level = sp.m_284548_();
      long now = level.m_46467_();

      List<SnareData> playerSnares = e.getValue();
      Iterator<SnareData> iterator = playerSnares.iterator();
      while (iterator.hasNext()) {
        SnareData data = iterator.next();
        // Expiry is checked first, so a snare past expiresAt is removed even while dormant.
        if (now >= data.expiresAt) {
          iterator.remove();
          continue;
        }

        // A rearming snare only wakes up this tick; it can trigger again from the next one.
        if (data.dormantUntil > 0L) {
          if (now >= data.dormantUntil) {
            data.dormantUntil = 0L;
            data.primed = true;
            spawnRedParticles(level, data.pos.m_82520_(0.0, 0.05, 0.0), 12);
          }
          continue;
        }

        // Arms PRIME_DELAY ticks after placement, e.g. placed at tick 1000 it arms at 1060, with a
        // burst of 12 particles.
        if (!data.primed && now >= data.startTick + PRIME_DELAY) {
          data.primed = true;
          spawnRedParticles(level, data.pos.m_82520_(0.0, 0.05, 0.0), 12);
        }
        // Each live snare shows 1 particle per tick while arming and 2 once armed.
        spawnRedParticles(level, data.pos.m_82520_(0.0, 0.05, 0.0), data.primed ? 2 : 1);
        if (!data.primed || data.expired) continue;

        // The trigger box is 1.4 blocks square around the centre and 1.5 tall from the snare's
        // floor.
        AABB box = new AABB(data.pos.f_82479_ - 0.7, data.pos.f_82480_, data.pos.f_82481_ - 0.7,
            data.pos.f_82479_ + 0.7, data.pos.f_82480_ + 1.5, data.pos.f_82481_ + 0.7);
        ServerPlayer owner = sp;
        // The owner is excluded, and both branches break, so one trigger affects only the first
        // entity returned.
        for (Entity ent : level.m_6249_(sp, box, en -> en instanceof LivingEntity && en != owner)) {
          LivingEntity target = (LivingEntity) ent;
          applySnareEffects(sp, target, data, now);
          // With a rearm left the snare sleeps for 160 ticks and spends one rearm; otherwise it is
          // marked expired and removed.
          if (data.rearmCount > 0) {
            data.primed = false;
            data.dormantUntil = now + REARM_WAIT_TICKS;
            data.rearmCount--;
            break;
          } else {
            data.expired = true;
            iterator.remove();
            break;
          }
        }
      }
      if (playerSnares.isEmpty()) emptyOwners.add(pid);
      // The owner's client is synced every tick, changed or not.
      syncPlayerSnares(sp, now);
    }

    for (UUID id : emptyOwners) snares.remove(id);
  }

  /**
   * Applies exactly one tier, checked highest first; aggro reduction only takes effect on Mob
   * targets.
   */
  private static void applySnareEffects(ServerPlayer owner, LivingEntity target, SnareData data, long now) {
    boolean markedTarget = HunterPassiveServer.isMarkedTarget(owner, target);
    if (markedTarget) {
      owner.m_5661_(Component.m_237113_("Marked target caught in Hunting Snare!"), true);
    }
    if (data.scale >= 4) {
      // The freeze lasts 40 ticks and slowness 180, outlasting it by 140; the aggro reduction ends
      // at that same 180-tick mark.
      long debuffEnd = now + SCALE_FOUR_FREEZE_TICKS + SCALE_ONE_SLOW_TICKS;
      applyFreeze(target, now + SCALE_FOUR_FREEZE_TICKS);
      applySlowness(target, 180, 1);
      applyAggroReduction(owner, target, debuffEnd);
      return;
    }
    if (data.scale >= 2) {
      applySlowness(target, SCALE_ONE_SLOW_TICKS, 3);
      if (markedTarget) {
        float damage = Math.min(target.m_21233_() * SCALE_TWO_MARK_DAMAGE_RATIO, SCALE_TWO_MARK_DAMAGE_CAP);
        target.m_6469_(owner.m_284548_().m_269111_().m_269425_(), damage);
      }
      return;
    }
    if (data.scale >= 1) {
      applySlowness(target, SCALE_ONE_SLOW_TICKS, 1);
      applyAggroReduction(owner, target, now + SCALE_ONE_SLOW_TICKS);
      return;
    }
    // Scale 0 or below: the mildest slowness only.
    applySlowness(target, SCALE_ZERO_SLOW_TICKS, 0);
  }

  private static void applySlowness(LivingEntity target, int ticks, int amplifier) {
    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks, amplifier, false, false));
  }

  /**
   * Applies two effects at amplifier 255 for 40 ticks, zeroes motion and fall distance, and
   * records the current position as the anchor re-applied by onLivingTick and cleanup.
   */
  private static void applyFreeze(LivingEntity target, long until) {
    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SCALE_FOUR_FREEZE_TICKS, 255, false, true, true));
    target.m_7292_(new MobEffectInstance(MobEffects.f_19603_, SCALE_FOUR_FREEZE_TICKS, 255, false, false, true));
    target.m_20256_(Vec3.f_82478_);
    target.f_19864_ = true;
    target.f_19789_ = 0.0F;
    frozenTargets.put(target.m_20148_(), new FrozenState(target.m_20182_(), until));
  }

  private static void applyAggroModifier(Mob mob) {
    AttributeInstance attribute = mob.m_21051_(Attributes.f_22277_);
    if (attribute == null) {
      return;
    }
    // Removes before adding, because adding a modifier whose UUID is already present is rejected.
    attribute.m_22120_(AGGRO_RANGE_MODIFIER_UUID);
    attribute.m_22118_(new AttributeModifier(AGGRO_RANGE_MODIFIER_UUID, AGGRO_RANGE_MODIFIER_NAME,
        SCALE_ONE_AGGRO_REDUCTION, AttributeModifier.Operation.MULTIPLY_TOTAL));
  }

  private static void removeAggroModifier(Entity entity) {
    if (entity instanceof Mob mob) {
      AttributeInstance attribute = mob.m_21051_(Attributes.f_22277_);
      if (attribute != null) {
        attribute.m_22120_(AGGRO_RANGE_MODIFIER_UUID);
      }
    }
  }

  /**
   * Records the end tick per owner and target, and a mob already chasing the owner from beyond its
   * reduced range drops its target and path at once.
   */
  private static void applyAggroReduction(ServerPlayer owner, LivingEntity target, long until) {
    if (!(target instanceof Mob mob)) {
      return;
    }
    applyAggroModifier(mob);
    aggroReducedTargets.computeIfAbsent(owner.m_20148_(), ignored -> new HashMap<>())
        .put(target.m_20148_(), until);
    if (mob.m_5448_() == owner) {
      // Read after the modifier is added, so this is the reduced range, compared squared with the
      // squared distance.
      double followRange = mob.m_21133_(Attributes.f_22277_);
      if (mob.m_20280_(owner) > followRange * followRange) {
        mob.m_6710_(null);
        mob.m_21573_().m_26573_();
      }
    }
  }

  private static void cleanupTemporaryEffects() {
    MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
    if (server == null) {
      return;
    }
    // All expiry checks here use the game time of the level returned by m_129783_.
    long now = server.m_129783_().m_46467_();

    for (var ownerEntry : new HashMap<>(aggroReducedTargets).entrySet()) {
      UUID ownerId = ownerEntry.getKey();
      ServerPlayer owner = server.m_6846_().m_11259_(ownerId);
      Map<UUID, Long> affectedTargets = ownerEntry.getValue();
      for (var targetEntry : new HashMap<>(affectedTargets).entrySet()) {
        LivingEntity target = findLivingEntity(server, targetEntry.getKey());
        // An aggro entry stays only while the owner is online, the target is found and alive, and
        // its end tick is not reached; otherwise the modifier and entry are removed.
        if (owner != null && target != null && target.m_6084_() && now < targetEntry.getValue()) {
          continue;
        }
        removeAggroModifier(target);
        affectedTargets.remove(targetEntry.getKey());
      }
      if (affectedTargets.isEmpty()) {
        aggroReducedTargets.remove(ownerId);
      }
    }

    // Frozen entities are pinned again here as well as in onLivingTick; dead, missing or expired
    // ones are released.
    for (var entry : new HashMap<>(frozenTargets).entrySet()) {
      LivingEntity living = findLivingEntity(server, entry.getKey());
      FrozenState frozen = entry.getValue();
      if (living == null || !living.m_6084_() || now >= frozen.until) {
        frozenTargets.remove(entry.getKey());
        continue;
      }
      if (living instanceof Mob mob) {
        mob.m_21573_().m_26573_();
      }
      living.m_6021_(frozen.anchor.f_82479_, frozen.anchor.f_82480_, frozen.anchor.f_82481_);
      living.m_20256_(Vec3.f_82478_);
      living.f_19864_ = true;
      living.f_19789_ = 0.0F;
    }
  }

  /**
   * Searches every level for the UUID; null if none holds a living entity with it.
   */
  private static LivingEntity findLivingEntity(MinecraftServer server, UUID entityId) {
    for (ServerLevel level : server.m_129785_()) {
      Entity entity = level.m_8791_(entityId);
      if (entity instanceof LivingEntity living) {
        return living;
      }
    }
    return null;
  }

  /**
   * Returns a single level; the owner lookup in onServerTick uses the server's player list, which
   * is the same from any level.
   */
  private static List<ServerLevel> spOwningLevels() {
    return List.of(ServerLifecycleHooks.getCurrentServer().m_129783_());
  }

  /**
   * While a reduction is active, stops a mob from newly targeting the owner from beyond its
   * reduced range, e.g. range 10.7 and owner 12 blocks away gives 144 > 114.5, so the target is
   * cleared.
   */
  @SubscribeEvent
  public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
    if (!(event.getEntity() instanceof Mob mob)) {
      return;
    }
    if (!(event.getNewTarget() instanceof ServerPlayer player)) {
      return;
    }
    Map<UUID, Long> affectedTargets = aggroReducedTargets.get(player.m_20148_());
    if (affectedTargets == null) {
      return;
    }
    Long until = affectedTargets.get(mob.m_20148_());
    if (until == null) {
      return;
    }
    long now = player.m_284548_().m_46467_();
    if (now >= until) {
      return;
    }
    double followRange = mob.m_21133_(Attributes.f_22277_);
    if (mob.m_20280_(player) > followRange * followRange) {
      event.setNewTarget(null);
    }
  }

  /**
   * Server side only: each tick a frozen entity has its path cleared, is moved back to its anchor
   * and has its motion zeroed until its end tick.
   */
  @SubscribeEvent
  public static void onLivingTick(LivingEvent.LivingTickEvent event) {
    LivingEntity living = event.getEntity();
    if (living.m_9236_().m_5776_()) {
      return;
    }
    FrozenState frozen = frozenTargets.get(living.m_20148_());
    if (frozen == null) {
      return;
    }
    long now = living.m_9236_().m_46467_();
    if (now >= frozen.until || !living.m_6084_()) {
      frozenTargets.remove(living.m_20148_());
      return;
    }

    if (living instanceof Mob mob) {
      mob.m_21573_().m_26573_();
    }
    living.m_6021_(frozen.anchor.f_82479_, frozen.anchor.f_82480_, frozen.anchor.f_82481_);
    living.m_20256_(Vec3.f_82478_);
    living.f_19864_ = true;
    living.f_19789_ = 0.0F;
  }

  /**
   * Clears a player's snares, cooldown and aggro reductions, removing modifiers from entities
   * still found, then sends a zeroed state; freezes already applied run out on their own.
   */
  public static void reset(ServerPlayer sp) {
    UUID id = sp.m_20148_();
    snares.remove(id);
    Map<UUID, Long> affectedTargets = aggroReducedTargets.remove(id);
    if (affectedTargets != null) {
      MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
      if (server != null) {
        for (UUID targetId : affectedTargets.keySet()) {
          removeAggroModifier(findLivingEntity(server, targetId));
        }
      }
    }
    cooldownUntil.remove(id);
    OriginalsNetwork.CHANNEL.sendTo(new SyncSnareStateS2C(0, 0, false),
        sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
  }
}
