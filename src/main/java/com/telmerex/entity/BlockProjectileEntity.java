/*
 * Server-side projectile that carries a block state, moves by its velocity each tick, and on
 * striking a block or a living entity tries to put that block in the world near the impact. The
 * block state travels as a numeric id in synced entity data, so clients can read it through
 * getBlockStateSynced. The owner UUID and arming counter live only on the server and in saved
 * data. Each tick moveServer sweeps the segment from the current to the next position. It checks
 * block hits first, then living non-owner entities once arming has run out, and only when neither
 * hits does it advance and apply gravity and drag.
 */
package com.telmerex.entity;

import com.telmerex.registry.CCEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Simple projectile that flies until it hits a block or entity, then places its block
 * next to the block face it hit or next to the entity it struck.
 * Uses simple swept segment checks each tick.
 */
public class BlockProjectileEntity extends Entity {
    /**
     * Holds the integer returned by Block.m_49956_, decoded with Block.m_49803_; it starts at 0
     * until setBlockState runs.
     */
    private static final EntityDataAccessor<Integer> DATA_BLOCK_ID =
            SynchedEntityData.m_135353_(BlockProjectileEntity.class, EntityDataSerializers.f_135028_);

    /**
     * The owner is skipped by the entity hit check and, when online, is named as the damage
     * source; null means no owner.
     */
    private UUID ownerId;
    /**
     * Counted down before the checks on each server tick, so starting from 4 the entity test first
     * runs on the fourth tick; the block raycast is never delayed.
     */
    private int armingTicks = 4; // small delay before entity hits are valid

    public BlockProjectileEntity(EntityType<? extends BlockProjectileEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Returns null when the entity type yields no instance; it only configures position, velocity,
     * owner and block and does not add the entity to the level.
     */
    public static BlockProjectileEntity create(ServerLevel level, Vec3 pos, Vec3 velocity, BlockState state, ServerPlayer owner) {
        BlockProjectileEntity e = CCEntities.BLOCK_PROJECTILE.get().m_20615_(level);
        if (e == null) return null;
        e.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        e.m_20256_(velocity);
        e.ownerId = owner == null ? null : owner.m_20148_();
        e.setBlockState(state);
        return e;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_BLOCK_ID, 0);
    }

    public void setBlockState(BlockState state) {
        int id = Block.m_49956_(state);
        this.f_19804_.m_135381_(DATA_BLOCK_ID, id);
    }

    public BlockState getBlockStateSynced() {
        return Block.m_49803_(this.f_19804_.m_135370_(DATA_BLOCK_ID));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Movement and collision run only on the logical server.
        if (!m_9236_().f_46443_) {
            moveServer();
        } else {
            moveClient();
        }
    }

    private void moveClient() {
        // Nothing to do on the client; the server is authoritative.
    }

    private void moveServer() {
        Vec3 vel = m_20184_();
        Vec3 pos = m_20182_();
        // Both the raycast and the entity box span pos to next, so hits anywhere along this tick's
        // path are found, not only at the endpoints.
        Vec3 next = pos.m_82549_(vel);

        if (armingTicks > 0) armingTicks--;

        // Block raycast
        BlockHitResult bhr = m_9236_().m_45547_(new ClipContext(pos, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (bhr.m_6662_() == HitResult.Type.BLOCK) {
            // Targets the neighbouring cell on the side of the face that was hit; for example,
            // striking the top face of a block at y=64 targets y=65.
            BlockPos place = bhr.m_82425_().m_121945_(bhr.m_82434_());
            placeBlockSafely(place, getBlockStateSynced());
            this.m_146870_();
            return;
        }

        if (armingTicks <= 0) {
            // Entity check
            AABB segBox = new AABB(pos, next).m_82400_(0.35);
            LivingEntity hit = null;
            for (Entity e : m_9236_().m_6249_(this, segBox, en -> en instanceof LivingEntity)) {
                if (e == this) continue;
                if (ownerId != null && e.m_20148_().equals(ownerId)) continue;
                hit = (LivingEntity) e;
                break;
            }
            if (hit != null) {
                // Apply 8 damage and place the block next to the entity.
                DamageSource src;
                // The owner is looked up by UUID in the server's player list; if they are offline
                // or there is no owner, the generic source from m_269264_ is used.
                if (ownerId != null && m_9236_() instanceof ServerLevel sl) {
                    ServerPlayer owner = sl.m_7654_().m_6846_().m_11259_(ownerId);
                    src = owner != null ? owner.m_269291_().m_269075_(owner) : m_269291_().m_269264_();
                } else {
                    src = m_269291_().m_269264_();
                }
                hit.m_6469_(src, 8.0f);
                // Determine an adjacent placement: step back along movement vector a bit.
                Vec3 dir = vel.m_82556_() > 1.0E-4 ? vel.m_82541_() : new Vec3(0, 0, 1);
                // Steps 0.8 blocks back horizontally from the struck entity, opposite the flight
                // direction, with Y unchanged; for example, flying along +X into an entity at
                // x=10.5 targets x=9.7.
                BlockPos place = BlockPos.m_274446_(hit.m_20182_().m_82520_(-dir.f_82479_ * 0.8, 0, -dir.f_82481_ * 0.8));
                placeBlockSafely(place, getBlockStateSynced());
                this.m_146870_();
                return;
            }
        }

        // Otherwise move
        m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        // Simple gravity and drag to arc the projectile.
        vel = vel.m_82520_(0, -0.04, 0).m_82490_(0.98);
        // Each tick subtracts 0.04 from vertical speed and then scales every component by 0.98, so
        // a level shot at (1, 0, 0) becomes (0.98, -0.0392, 0) after one tick.
        m_20256_(vel);
    }

    /**
     * Places only where both m_46739_ and m_60795_ pass, first at pos and then at the cell above;
     * otherwise the drop happens at the original pos.
     */
    private void placeBlockSafely(BlockPos pos, BlockState state) {
        // Outside a server level nothing is placed or dropped.
        if (!(m_9236_() instanceof ServerLevel level)) return;
        if (level.m_46739_(pos) && level.m_8055_(pos).m_60795_()) {
            level.m_7731_(pos, state, 3);
        } else {
            // Try above if blocked
            if (level.m_46739_(pos.m_7494_()) && level.m_8055_(pos.m_7494_()).m_60795_()) {
                level.m_7731_(pos.m_7494_(), state, 3);
            } else {
                // Fallback: drop the block as items
                Block.m_49950_(state, level, pos);
            }
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) this.ownerId = tag.m_128342_("Owner");
        // Arming and BlockId read as 0 when missing from the tag, so such an entity can hit
        // entities at once and carries the state for id 0.
        this.armingTicks = tag.m_128451_("Arming");
        this.f_19804_.m_135381_(DATA_BLOCK_ID, tag.m_128451_("BlockId"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Owner is written only when present, matching the conditional read.
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
        tag.m_128405_("Arming", armingTicks);
        tag.m_128405_("BlockId", this.f_19804_.m_135370_(DATA_BLOCK_ID));
    }

    @Override
    public boolean m_6087_() { return false; }
    @Override
    public boolean m_6094_() { return false; }

    @Override
    protected AABB m_142242_() {
        // A 0.5-wide cube centred on the entity's coordinates, built from the fixed radius rather
        // than from the entity type.
        double r = 0.25;
        return new AABB(m_20185_() - r, m_20186_() - r, m_20189_() - r, m_20185_() + r, m_20186_() + r, m_20189_() + r);
    }
}
