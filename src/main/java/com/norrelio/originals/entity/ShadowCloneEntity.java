/*
 * A pathfinder mob that stands in for a player. configureFromOwner stores the owner UUID, damage
 * snapshot and role in synched data, plus an expiry tick in a field, and dresses the clone in the
 * owner's armor. On the server, each tick discards the clone when its owner is gone or its expiry
 * tick is reached. Any hit from someone other than the summoner also dispels it, and EchoServer or
 * ShadowDanceServer is notified first, chosen by role. Echo-role clones never hold a target or
 * attack. All ally and summoner checks go through the owner UUID.
 */
package com.norrelio.originals.entity;

import com.norrelio.originals.server.EchoServer;
import com.norrelio.originals.server.ShadowDanceServer;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class ShadowCloneEntity extends PathfinderMob {
    /**
     * Owner, damage snapshot and role live in synched entity data so both sides read the same
     * values; their defaults are set in m_8097_.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID =
            SynchedEntityData.m_135353_(ShadowCloneEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Float> SNAPSHOT_DAMAGE =
            SynchedEntityData.m_135353_(ShadowCloneEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> CLONE_ROLE =
            SynchedEntityData.m_135353_(ShadowCloneEntity.class, EntityDataSerializers.f_135028_);

    private static final String NBT_OWNER = "Owner";
    private static final String NBT_EXPIRE_TICK = "ExpireTick";
    private static final String NBT_DAMAGE = "SnapshotDamage";
    private static final String NBT_ROLE = "CloneRole";

    /**
     * isEchoClone compares only against ROLE_ECHO, so any role value other than 1 behaves as the
     * shadow-dance role.
     */
    public static final int ROLE_SHADOW_DANCE = 0;
    public static final int ROLE_ECHO = 1;

    /**
     * An absolute tick compared with serverLevel.m_46467_() each server tick. A value of 0 or less
     * never expires the clone, because the check requires it to be positive. It is saved to NBT
     * but not synched.
     */
    private long expireTick;

    public ShadowCloneEntity(EntityType<? extends ShadowCloneEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
        this.m_21530_();
    }

    /**
     * configureFromOwner later overwrites the f_22276_ base with the requested health and the
     * f_22281_ base with the damage snapshot, and m_7327_ resets f_22281_ again before every
     * attack.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.31)
                .m_22268_(Attributes.f_22281_, 2.0)
                .m_22268_(Attributes.f_22277_, 24.0)
                .m_22268_(Attributes.f_22278_, 0.35);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.15D, true));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Only Enemy instances that pass m_6084_ and are not allied under m_7307_ are chosen, so
        // the owner, the owner's allies and sibling clones are never auto-targeted.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(
                this,
                LivingEntity.class,
                10,
                true,
                false,
                target -> target instanceof Enemy && target.m_6084_() && !this.m_7307_(target)
        ));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(SNAPSHOT_DAMAGE, 1.0F);
        this.f_19804_.m_135372_(CLONE_ROLE, ROLE_SHADOW_DANCE);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // All lifetime logic below runs server-side only; the client copy just ticks normally.
        if (this.m_9236_().m_5776_()) {
            return;
        }

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            UUID ownerUuid = getOwnerUuid();
            // The owner is looked up in this clone's own level. An unset owner or an owner not
            // found there discards the clone without calling either expiry callback.
            if (ownerUuid == null || serverLevel.m_46003_(ownerUuid) == null) {
                this.m_146870_();
                return;
            }

            // The role callback runs before m_146870_, so the handler still sees the clone before
            // it is removed.
            if (this.expireTick > 0L && serverLevel.m_46467_() >= this.expireTick) {
                if (isEchoClone()) {
                    EchoServer.onEchoCloneExpired(this);
                } else {
                    ShadowDanceServer.onCloneExpired(this);
                }
                this.m_146870_();
                return;
            }

            // An exhausted echo emits one particle when f_19797_ is a multiple of 4, at 55% of the
            // clone's height.
            if (isEchoClone() && EchoServer.isExhaustedEcho(this) && this.f_19797_ % 4 == 0) {
                serverLevel.m_8767_(ParticleTypes.f_123790_,
                        this.m_20185_(), this.m_20186_() + (double) this.m_20206_() * 0.55D, this.m_20189_(),
                        1, 0.14D, 0.22D, 0.14D, 0.0D);
            }

            if (isEchoClone()) {
                // Echo clones have their target cleared every tick, in addition to m_6710_
                // refusing any target for them.
                m_6710_(null);
            }

            // Keep body and head facing the entity's yaw
            this.m_5618_(this.m_146908_());
            this.m_5616_(this.m_146908_());
            this.f_20884_ = this.m_146908_();
            this.f_20886_ = this.m_146908_();
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_6673_(source)) {
            return false;
        }

        // The order matters: the m_6673_ check, then echo slash invulnerability, then hits from
        // the summoner are all refused before anything dispels the clone.
        if (isEchoClone() && EchoServer.isEchoSlashInvulnerable(this)) {
            return false;
        }

        // Both source entities are checked, so the summoner's own hits and hits from entities for
        // which the summoner is the other source entity are ignored.
        if (isSummoner(source.m_7639_()) || isSummoner(source.m_7640_())) {
            return false;
        }

        // The client reports the hit as taken but leaves dispelling to the server.
        if (this.m_9236_().m_5776_()) {
            return true;
        }

        // Any hit not from the summoner dispels the clone
        if (isEchoClone()) {
            // The amount is never applied: any accepted hit, even 0.5 from a zombie, notifies the
            // role's handler with the attacker and then removes the clone.
            EchoServer.onEchoCloneStruck(this, source.m_7639_());
        } else {
            ShadowDanceServer.onCloneStruck(this, source.m_7639_());
        }
        this.m_146870_();
        return true;
    }

    @Override
    public boolean m_7327_(Entity target) {
        if (isEchoClone()) {
            return false;
        }
        if (isSummoner(target)) {
            return false;
        }
        // The attack attribute is reset to the synched snapshot right before the attack so the
        // superclass uses it, even if something changed the base since configureFromOwner.
        AttributeInstance attackDamage = this.m_21051_(Attributes.f_22281_);
        if (attackDamage != null) {
            attackDamage.m_22100_(getSnapshotDamage());
        }
        return super.m_7327_(target);
    }

    @Override
    public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource source) {
        // Echo clones return false here instead of going through the inherited handling.
        if (isEchoClone()) {
            return false;
        }
        return super.m_142535_(fallDistance, damageMultiplier, source);
    }

    @Override
    public void m_6710_(LivingEntity target) {
        // Echo clones can never hold a target, and other clones silently drop the summoner as a
        // target.
        if (isEchoClone()) {
            super.m_6710_(null);
            return;
        }
        super.m_6710_(isSummoner(target) ? null : target);
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        // Echo clones return false for every target, and other clones return false for the
        // summoner before the inherited check runs.
        if (isEchoClone()) {
            return false;
        }
        return !isSummoner(target) && super.m_6779_(target);
    }

    @Override
    public boolean m_7307_(Entity entity) {
        // Allies are this clone, the owner player, clones sharing the same owner UUID, and any
        // living entity the owner counts as an ally. getOwner is null on the client, so that last
        // check only applies server-side.
        if (entity == this) {
            return true;
        }

        UUID ownerUuid = getOwnerUuid();
        if (ownerUuid != null) {
            if (entity instanceof Player player && ownerUuid.equals(player.m_20148_())) {
                return true;
            }
            if (entity instanceof ShadowCloneEntity clone && ownerUuid.equals(clone.getOwnerUuid())) {
                return true;
            }
            if (entity instanceof LivingEntity living) {
                LivingEntity owner = getOwner();
                if (owner != null && owner.m_7307_(living)) {
                    return true;
                }
            }
        }

        return super.m_7307_(entity);
    }

    @Override
    public boolean m_6573_(Player player) {
        // Fixed results, independent of the player, the distance or any clone state.
        return false;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean m_8023_() {
        return true;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The owner entry is only written when an owner exists. On load it is only restored if
        // present; otherwise getOwnerUuid stays null and the next server tick discards the clone.
        UUID ownerUuid = getOwnerUuid();
        if (ownerUuid != null) {
            tag.m_128362_(NBT_OWNER, ownerUuid);
        }
        tag.m_128356_(NBT_EXPIRE_TICK, this.expireTick);
        tag.m_128350_(NBT_DAMAGE, getSnapshotDamage());
        tag.m_128405_(NBT_ROLE, getCloneRole());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_(NBT_OWNER)) {
            setOwnerUuid(tag.m_128342_(NBT_OWNER));
        }
        this.expireTick = tag.m_128454_(NBT_EXPIRE_TICK);
        // The stored damage goes back through setSnapshotDamage, so it is bounded the same way as
        // when it was first set.
        setSnapshotDamage(tag.m_128457_(NBT_DAMAGE));
        setCloneRole(tag.m_128451_(NBT_ROLE));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawning packet is used so the client builds this custom entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Shadow-dance shortcut: the role is ROLE_SHADOW_DANCE and max health is 1.0.
     */
    public void configureFromOwner(Player owner, float snapshotDamage, long expiresAt) {
        configureFromOwner(owner, snapshotDamage, expiresAt, ROLE_SHADOW_DANCE, 1.0D);
    }

    public void configureFromOwner(Player owner, float snapshotDamage, long expiresAt, int role, double maxHealth) {
        // Owner, damage, expiry and role are stored first, so role checks and ally checks are
        // already valid for everything after.
        setOwnerUuid(owner.m_20148_());
        setSnapshotDamage(snapshotDamage);
        this.expireTick = expiresAt;
        setCloneRole(role);

        this.m_6593_(owner.m_5446_().m_6881_());
        this.m_20340_(true);
        // Both hands are set to ItemStack.f_41583_, while the four armor slots take the owner's
        // head, chest, legs and feet stacks through m_41777_.
        this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.HEAD, owner.m_6844_(EquipmentSlot.HEAD).m_41777_());
        this.m_8061_(EquipmentSlot.CHEST, owner.m_6844_(EquipmentSlot.CHEST).m_41777_());
        this.m_8061_(EquipmentSlot.LEGS, owner.m_6844_(EquipmentSlot.LEGS).m_41777_());
        this.m_8061_(EquipmentSlot.FEET, owner.m_6844_(EquipmentSlot.FEET).m_41777_());

        AttributeInstance maxHealthAttr = this.m_21051_(Attributes.f_22276_);
        if (maxHealthAttr != null) {
            // Health below 1.0 is raised to 1.0 (0.4 becomes 1.0), and current health is set to
            // the same value so the clone starts full.
            maxHealthAttr.m_22100_(Math.max(1.0D, maxHealth));
        }
        AttributeInstance attackDamageAttr = this.m_21051_(Attributes.f_22281_);
        if (attackDamageAttr != null) {
            // The raw snapshotDamage is set here, while the synched value passes through
            // setSnapshotDamage's bounds; m_7327_ replaces this base with the synched value before
            // each attack.
            attackDamageAttr.m_22100_(snapshotDamage);
        }
        this.m_21153_((float) Math.max(1.0D, maxHealth));
    }

    public UUID getOwnerUuid() {
        return this.f_19804_.m_135370_(OWNER_UUID).orElse(null);
    }

    public void setOwnerUuid(UUID ownerUuid) {
        this.f_19804_.m_135381_(OWNER_UUID, Optional.ofNullable(ownerUuid));
    }

    public float getSnapshotDamage() {
        return this.f_19804_.m_135370_(SNAPSHOT_DAMAGE);
    }

    public void setSnapshotDamage(float snapshotDamage) {
        // Mth.m_14036_ is applied with bounds 1.0F and 2048.0F before the value is synched, and
        // the m_8097_ default of 1.0F sits at the lower bound.
        this.f_19804_.m_135381_(SNAPSHOT_DAMAGE, Mth.m_14036_(snapshotDamage, 1.0F, 2048.0F));
    }

    public int getCloneRole() {
        return this.f_19804_.m_135370_(CLONE_ROLE);
    }

    public void setCloneRole(int role) {
        this.f_19804_.m_135381_(CLONE_ROLE, role);
    }

    public boolean isEchoClone() {
        return getCloneRole() == ROLE_ECHO;
    }

    public LivingEntity getOwner() {
        UUID ownerUuid = getOwnerUuid();
        // Returns null on the client or when no owner is set; the lookup only searches the clone's
        // current level.
        if (ownerUuid == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        return serverLevel.m_46003_(ownerUuid);
    }

    private boolean isSummoner(Entity entity) {
        UUID ownerUuid = getOwnerUuid();
        // Only Player instances can match, so a null entity or a non-player source is never
        // treated as the summoner.
        return ownerUuid != null && entity instanceof Player player && ownerUuid.equals(player.m_20148_());
    }
}
