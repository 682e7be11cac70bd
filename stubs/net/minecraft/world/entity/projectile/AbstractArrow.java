// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Flies with gravity and drag; a hit entity takes speed x base damage (then the arrow is gone); a block stops it. */
public abstract class AbstractArrow extends Projectile {
    public Pickup f_36705_ = Pickup.DISALLOWED; // pickup
    protected boolean f_36703_; // inGround
    private int life;
    private double baseDamage = 2.0D;
    private int knockback;
    private boolean critArrow;
    private byte pierceLevel;
    private boolean shotFromCrossbow;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_());
        m_5602_(shooter);
        if (shooter instanceof Player) this.f_36705_ = Pickup.ALLOWED;
    }

    public void m_36781_(double damage) { this.baseDamage = damage; }
    public double m_36789_() { return baseDamage; }
    public void m_36735_(int knockback) { this.knockback = knockback; }
    public int m_150123_() { return knockback; }
    public void m_36762_(boolean crit) { this.critArrow = crit; }
    public boolean m_36792_() { return critArrow; }
    public void m_36767_(byte pierceLevel) { this.pierceLevel = pierceLevel; }
    public byte m_36796_() { return pierceLevel; }
    public void m_36793_(boolean shotFromCrossbow) { this.shotFromCrossbow = shotFromCrossbow; }
    public boolean m_36795_() { return shotFromCrossbow; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_36703_) {
            if (++life >= 1200) m_146870_();
            return;
        }
        HitResult hit = hitAlongMotion();
        if (hit.m_6662_() != HitResult.Type.MISS) impact(hit);
        if (m_213877_() || f_36703_) return;
        Vec3 v = m_20184_();
        m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
        v = v.m_82490_(0.99D);
        m_20256_(m_20068_() ? v : v.m_82520_(0.0D, -0.05D, 0.0D));
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        Entity target = hit.m_82443_();
        // Unlike Minecraft, a critical arrow gets no random extra damage and pierce level is
        // ignored: the arrow is discarded after any entity hit, even when the hurt fails.
        int damage = (int) Math.ceil(Math.max(0.0D, m_20184_().m_82553_() * baseDamage));
        Entity owner = m_19749_();
        if (target.m_6469_(m_269291_().m_269418_(this, owner == null ? this : owner), (float) damage)) {
            if (knockback > 0 && target instanceof LivingEntity living) {
                // The target's knockback resistance is not applied here, unlike Minecraft.
                Vec3 push = new Vec3(m_20184_().f_82479_, 0.0D, m_20184_().f_82481_).m_82541_().m_82490_(knockback * 0.6D);
                living.m_5997_(push.f_82479_, 0.1D, push.f_82481_);
            }
        }
        m_146870_();
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        Vec3 at = hit.m_82450_();
        m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        m_20256_(Vec3.f_82478_);
        this.f_36703_ = true;
    }

    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
}
