/*
 * Mob that walks straight along a fixed horizontal direction at constant speed while holding a
 * fixed yaw, and removes itself on the server once its owner can no longer be found as a live
 * player. The owner UUID is kept both in a field and in synced entity data, so clients can read it
 * through getOwnerId. Direction and yaw come from setInitialDirection or setInitialYaw and are not
 * saved, so after a reload the clone has no forced movement. It has no AI goals and uses the Forge
 * spawn packet.
 */
package com.telmerex.entity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class IllusionCloneEntity extends Mob {
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER =
            SynchedEntityData.m_135353_(IllusionCloneEntity.class, EntityDataSerializers.f_135041_);
    private UUID ownerId;
    /**
     * Vec3.f_82478_ here means no forced movement, and tick tests it by reference, so only this
     * exact instance turns the movement off.
     */
    private Vec3 initialDirection = Vec3.f_82478_;
    /**
     * Used as the x and z velocity scale on every tick, independent of the movement-speed
     * attribute.
     */
    private static final double FORWARD_SPEED = 0.26D;
    private float fixedYaw;

    public IllusionCloneEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.30D);
    }

    public void setOwner(UUID id) {
        this.ownerId = id;
        // Optional.ofNullable lets a null id clear the synced value.
        this.m_20088_().m_135381_(DATA_OWNER, Optional.ofNullable(id));
    }

    public UUID getOwnerId() {
        Optional<UUID> o = this.m_20088_().m_135370_(DATA_OWNER);
        // The synced value wins, and the field is used only while the synced data is empty.
        return o.orElse(this.ownerId);
    }

    @Override
    public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource source) {
        // Clones do not take fall damage
        return false;
    }

    @Override
    public void m_8119_() {
        // Auto-despawn if owner is missing
        if (!m_9236_().f_46443_) {
            // A null owner, one not found by sl.m_8791_, a non-player, or one failing m_6084_ each
            // remove the clone before any movement.
            UUID owner = getOwnerId();
            if (owner == null) {
                this.m_146870_();
                return;
            } else if (m_9236_() instanceof ServerLevel sl) {
                Entity ent = sl.m_8791_(owner);
                if (!(ent instanceof ServerPlayer sp) || !sp.m_6084_()) {
                    this.m_146870_();
                    return;
                }
            }
        }
        // Lock horizontal movement along initial forward vector and keep facing fixed
        if (initialDirection != Vec3.f_82478_) {
            // Vertical velocity is kept while x and z are overwritten each tick; for example,
            // direction (0, 0, 1) gives (0, y, 0.26).
            double yVel = this.m_20184_().f_82480_;
            double x = initialDirection.f_82479_ * FORWARD_SPEED;
            double z = initialDirection.f_82481_ * FORWARD_SPEED;
            this.m_20334_(x, yVel, z);
            this.m_146922_(fixedYaw);
            this.m_5618_(fixedYaw);
            this.m_5616_(fixedYaw);
            // m_6858_(true) is called only when m_20142_ reports false, so it is not reapplied
            // every tick.
            if (!this.m_20142_()) this.m_6858_(true);
        }
        // The velocity override runs before the superclass tick, so this tick's movement uses it.
        super.m_8119_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.m_20088_().m_135372_(DATA_OWNER, Optional.empty());
    }

    public void setInitialDirection(Vec3 dir) {
        if (dir == null) {
            this.initialDirection = Vec3.f_82478_;
        } else {
            // The direction is normalised before y is dropped, so any vertical part shortens the
            // horizontal speed; for example, (1, 1, 0) becomes about (0.707, 0, 0), giving 0.184
            // per tick.
            Vec3 n = dir.m_82541_();
            this.initialDirection = new Vec3(n.f_82479_, 0, n.f_82481_);
            float yaw = (float)(Mth.m_14136_(-initialDirection.f_82479_, initialDirection.f_82481_) * (180F / Math.PI));
            this.fixedYaw = yaw;
            this.m_146922_(fixedYaw);
            this.m_5618_(fixedYaw);
            this.m_5616_(fixedYaw);
        }
    }

    public void setInitialYaw(float yawDegrees) {
        this.fixedYaw = yawDegrees;
        float rad = yawDegrees * ((float)Math.PI / 180F);
        // Builds the direction from the sine and cosine of the yaw, so it has unit length and the
        // speed is the full 0.26.
        this.initialDirection = new Vec3(-Mth.m_14031_(rad), 0, Mth.m_14089_(rad));
        this.m_146922_(fixedYaw);
        this.m_5618_(fixedYaw);
        this.m_5616_(fixedYaw);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // Only the field is restored, and synced data stays empty until setOwner runs, so
        // getOwnerId falls back to this field.
        if (tag.m_128403_("Owner")) this.ownerId = tag.m_128342_("Owner");
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Builds the client spawn packet through Forge's NetworkHooks.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    // No AI goals; movement is driven from tick
    @Override
    protected void m_8099_() {}
}
