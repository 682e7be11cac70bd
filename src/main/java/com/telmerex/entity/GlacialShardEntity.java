/*
 * Server-driven shard that flies straight with slight slowdown, damages the first living non-owner
 * entity near its path, and ends on any block collision or after about three seconds. At creation
 * it captures the owner's UUID and a snapshot of damage from the owner's main-hand additive
 * modifiers, and these are the only values saved. Rotation is derived from velocity at creation
 * and refreshed each tick from the current velocity, so the shard points along its flight.
 */
package com.telmerex.entity;

import com.telmerex.registry.CCEntities;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class GlacialShardEntity extends Entity {
    private UUID ownerId;
    /**
     * Taken once at creation, so changing or losing the weapon afterwards does not alter this
     * shard's damage.
     */
    private float snappedWeaponDamage;

    public GlacialShardEntity(EntityType<? extends GlacialShardEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public static GlacialShardEntity create(ServerLevel level, Vec3 pos, Vec3 velocity, ServerPlayer owner) {
        GlacialShardEntity e = CCEntities.GLACIAL_SHARD.get().m_20615_(level);
        if (e == null) return null;
        e.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        e.m_20256_(velocity);
        e.ownerId = owner == null ? null : owner.m_20148_();
        // Without an owner there is no weapon bonus, and damage stays at the base 4.
        e.snappedWeaponDamage = owner == null ? 0.0f : getHeldWeaponDamage(owner);
        // Orient shard along initial velocity
        float yaw = (float)(Mth.m_14136_(velocity.f_82479_, velocity.f_82481_) * (180F/Math.PI));
        float pitch = (float)(Mth.m_14136_(velocity.f_82480_, Math.sqrt(velocity.f_82479_*velocity.f_82479_ + velocity.f_82481_*velocity.f_82481_)) * (180F/Math.PI));
        e.m_146922_(yaw);
        e.m_146926_(pitch);
        // The other two rotation fields get the same values, so all four start consistent.
        e.f_19859_ = yaw;
        e.f_19860_ = pitch;
        return e;
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_) {
            moveServer();
        }
    }

    private void moveServer() {
        Vec3 vel = m_20184_();
        Vec3 pos = m_20182_();
        Vec3 next = pos.m_82549_(vel);
        BlockHitResult bhr = m_9236_().m_45547_(new ClipContext(pos, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        // Hitting a block simply ends the shard, with no placement or damage.
        if (bhr.m_6662_() == HitResult.Type.BLOCK) {
            this.m_146870_();
            return;
        }
        // The box is grown 0.25 around the swept segment, and the first living non-owner entity
        // found is hit.
        AABB segBox = new AABB(pos, next).m_82400_(0.25);
        LivingEntity hit = null;
        for (Entity e : m_9236_().m_6249_(this, segBox, en -> en instanceof LivingEntity)) {
            if (e == this) continue;
            if (ownerId != null && e.m_20148_().equals(ownerId)) continue;
            hit = (LivingEntity) e;
            break;
        }
        if (hit != null) {
            // Starts with the generic source and swaps in the owner's source only when the owner
            // is online on this server.
            DamageSource src = m_269291_().m_269264_();
            if (ownerId != null && m_9236_() instanceof ServerLevel sl) {
                ServerPlayer owner = sl.m_7654_().m_6846_().m_11259_(ownerId);
                if (owner != null) src = owner.m_269291_().m_269075_(owner);
            }
            // Damage is 4 plus 35% of the snapped weapon damage; for example, +6 of additive
            // modifiers gives 4 + 2.1 = 6.1.
            hit.m_6469_(src, 4.0f + snappedWeaponDamage * 0.35f);
            this.m_146870_();
            return;
        }
        m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        // Continuously update rotation to follow path
        if (vel.m_82556_() > 1.0E-6) {
            float yaw = (float)(Mth.m_14136_(vel.f_82479_, vel.f_82481_) * (180F/Math.PI));
            float pitch = (float)(Mth.m_14136_(vel.f_82480_, Math.sqrt(vel.f_82479_*vel.f_82479_ + vel.f_82481_*vel.f_82481_)) * (180F/Math.PI));
            m_146922_(yaw);
            m_146926_(pitch);
        }
        // gentle slow-down
        vel = vel.m_82490_(0.995);
        // Scaling by 0.995 per tick leaves about 74% of the starting speed after 60 ticks.
        m_20256_(vel);
        // The removal happens after this tick's move, once f_19797_ exceeds 60.
        if (f_19797_ > 60) { // ~3s
            this.m_146870_();
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) this.ownerId = tag.m_128342_("Owner");
        // WeaponDamage is read only when present; otherwise the field keeps 0.
        if (tag.m_128441_("WeaponDamage")) this.snappedWeaponDamage = tag.m_128457_("WeaponDamage");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
        tag.m_128350_("WeaponDamage", this.snappedWeaponDamage);
    }

    @Override
    public boolean m_6087_() { return false; }
    @Override
    public boolean m_6094_() { return false; }

    @Override
    protected AABB m_142242_() {
        double r = 0.15;
        return new AABB(m_20185_() - r, m_20186_() - r, m_20189_() - r, m_20185_() + r, m_20186_() + r, m_20189_() + r);
    }

    /**
     * Sums only ADDITION modifiers for attribute f_22281_ in the MAINHAND slot of the item from
     * m_21205_, so multiply operations are ignored and a negative total clamps to 0; for example,
     * +5 and -1 give 4.
     */
    private static float getHeldWeaponDamage(ServerPlayer owner) {
        float damage = 0.0f;
        for (AttributeModifier modifier : owner.m_21205_().m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                damage += (float) modifier.m_22218_();
            }
        }
        return Math.max(0.0f, damage);
    }
}
