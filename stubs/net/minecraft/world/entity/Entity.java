// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Position, rotation, motion (landing on solid blocks), flags and Forge's persistent data. */
public abstract class Entity {
    private static int nextId;

    private final EntityType<?> type;
    private Level level;
    private int id = ++nextId;
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    public float f_19859_, f_19860_; // yRotO, xRotO
    public float f_19789_; // fallDistance
    public boolean f_19812_; // hurtMarked
    public boolean f_19864_; // hasImpulse
    public boolean f_19794_; // noPhysics
    public boolean f_19811_; // noCulling
    public int f_19797_; // tickCount
    public int f_19802_; // invulnerableTime
    protected final SynchedEntityData f_19804_;
    protected boolean onGround;
    private boolean removed, invisible, noGravity, silent, invulnerable, shiftKeyDown, sprinting, customNameVisible;
    private int remainingFireTicks;
    private int ticksFrozen;
    private Component customName;
    private Entity vehicle;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    protected abstract void m_8097_();
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);

    public Packet<ClientGamePacketListener> m_5654_() { return null; }

    public void m_8119_() { this.m_6075_(); }

    /** baseTick */
    public void m_6075_() {
        // Only the old rotations, tick counter and fire timer move here; the game's base tick also
        // burns an entity that is on fire and handles water, lava, portals and freezing.
        this.f_19859_ = this.yRot;
        this.f_19860_ = this.xRot;
        this.f_19797_++;
        if (this.remainingFireTicks > 0) this.remainingFireTicks--;
    }

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    protected void m_284535_(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }
    public DamageSources m_269291_() { return level.m_269111_(); }
    public SynchedEntityData m_20088_() { return f_19804_; }

    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- position and rotation
    public Vec3 m_20182_() { return position; }
    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    public BlockPos m_20183_() { return BlockPos.m_274446_(position); }
    public BlockPos m_20097_() { return BlockPos.m_274561_(m_20185_(), m_20186_() - 0.2D, m_20189_()); }

    public void m_6034_(double x, double y, double z) { this.position = new Vec3(x, y, z); }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
    }
    public void m_6027_(double x, double y, double z) { m_7678_(x, y, z, m_146908_(), m_146909_()); }
    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, m_146908_(), m_146909_()); }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    /**
     * A NaN or infinite angle is stored as is here; the game rejects it and keeps the old value.
     */
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    public void m_5616_(float yHeadRot) { }
    public void m_5618_(float yBodyRot) { }

    public void m_7618_(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? m_146892_() : position;
        double dx = target.f_82479_ - from.f_82479_, dy = target.f_82480_ - from.f_82480_, dz = target.f_82481_ - from.f_82481_;
        double h = Math.sqrt(dx * dx + dz * dz);
        // Neither angle is wrapped and the old rotations stay untouched here; the game wraps both
        // into [-180, 180) and copies them to the old ones. Example: dx = -1, dz = -0.01 gives yaw
        // -269.4 here, 90.6 in the game.
        m_146926_((float) -(Math.atan2(dy, h) * (180.0D / Math.PI)));
        m_146922_((float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F);
        m_5616_(m_146908_());
    }

    public Vec3 m_20154_() { return Vec3.m_82498_(m_146909_(), m_146908_()); }

    // ---- size
    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); }
    public Pose m_20089_() { return Pose.STANDING; }
    public float m_20206_() { return m_6972_(m_20089_()).f_20378_; }
    public float m_20205_() { return m_6972_(m_20089_()).f_20377_; }
    public float m_20192_() { return m_20206_() * 0.85F; }
    public double m_20188_() { return m_20186_() + m_20192_(); }
    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); }
    protected AABB m_142242_() { return m_6972_(m_20089_()).m_20393_(position); }
    public AABB m_20191_() { return m_142242_(); }

    // ---- motion
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { this.deltaMovement = v; }
    public void m_20334_(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }
    public void m_5997_(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
        this.f_19864_ = true;
    }

    /** move: coming down into a solid block stops on top of it and lands (fall damage); no other collision. */
    public void m_6478_(MoverType type, Vec3 by) {
        double x = m_20185_() + by.f_82479_, y = m_20186_() + by.f_82480_, z = m_20189_() + by.f_82481_;
        boolean landed = false;
        if (!this.f_19794_ && by.f_82480_ <= 0.0D) {
            // every block passed on the way down, so a fast fall cannot go through a floor
            for (int yb = (int) Math.floor(m_20186_() - 1.0E-4D); !landed && yb >= (int) Math.floor(y - 1.0E-4D); yb--) {
                BlockPos below = BlockPos.m_274561_(x, yb, z);
                if (level.m_8055_(below).m_280555_()) {
                    y = Math.max(y, below.m_123342_() + 1.0D);
                    landed = true;
                }
            }
        }
        m_6034_(x, y, z);
        this.onGround = landed;
        if (landed) {
            if (this.f_19789_ > 0.0F) m_142535_(this.f_19789_, 1.0F, m_269291_().m_268989_());
            m_183634_();
            if (deltaMovement.f_82480_ < 0.0D) m_20334_(deltaMovement.f_82479_, 0.0D, deltaMovement.f_82481_);
        } else if (by.f_82480_ < 0.0D) {
            this.f_19789_ -= (float) by.f_82480_;
        }
    }

    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean onGround) { this.onGround = onGround; } // setOnGround
    public void m_183634_() { this.f_19789_ = 0.0F; }
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) { return false; }

    // ---- distances
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }
    public double m_20280_(Entity e) { return m_20238_(e.m_20182_()); }
    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x, dy = m_20186_() - y, dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- flags
    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void m_142687_(RemovalReason reason) { this.removed = true; }
    public void m_146912_() { this.removed = false; }
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean invisible) { this.invisible = invisible; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public void m_20225_(boolean silent) { this.silent = silent; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
    /**
     * Crouching follows the shift key here, as the pose is always standing; the game reads the
     * crouching pose instead.
     */
    public boolean m_6047_() { return shiftKeyDown; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }
    /**
     * Never in water or lava here, as no fluids are tracked.
     */
    public boolean m_20069_() { return false; }
    public boolean m_20077_() { return false; }
    public boolean m_6087_() { return false; }
    public boolean m_6094_() { return false; }
    public boolean m_5833_() { return false; }

    public boolean m_6060_() { return remainingFireTicks > 0; }
    public int m_20094_() { return remainingFireTicks; }
    public void m_7311_(int ticks) { remainingFireTicks = ticks; }
    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }
    public void m_20095_() { remainingFireTicks = 0; }
    public void m_146917_(int ticks) { ticksFrozen = ticks; }
    /** isFullyFrozen: 140 ticks in powder snow */
    public boolean m_146890_() { return ticksFrozen >= 140; }

    public Entity m_20202_() { return vehicle; }
    public boolean m_20159_() { return vehicle != null; }
    public Entity m_20201_() { return vehicle == null ? this : vehicle.m_20201_(); }
    public boolean m_20365_(Entity e) { return m_20201_() == e.m_20201_(); }

    /**
     * Never allied here; the game compares the two entities' teams.
     */
    public boolean m_7307_(Entity e) { return false; }

    // ---- names and messages
    public Component m_7755_() { return customName != null ? customName : Component.m_237113_(type.m_20675_()); }
    public Component m_5446_() { return m_7755_(); }
    public void m_6593_(Component name) { this.customName = name; }
    public void m_20340_(boolean visible) { this.customNameVisible = visible; }
    public void m_213846_(Component message) { }
    public void m_5496_(SoundEvent sound, float volume, float pitch) { }

    // ---- damage
    public boolean m_6673_(DamageSource source) { return removed || invulnerable; }
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public enum RemovalReason { KILLED, DISCARDED, CHANGED_DIMENSION }
}
