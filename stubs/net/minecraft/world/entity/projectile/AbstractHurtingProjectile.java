// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Fireballs: no gravity, a steady push (the power) each tick with drag, until they hit something. */
public abstract class AbstractHurtingProjectile extends Projectile {
    public double f_36813_, f_36814_, f_36815_; // xPower, yPower, zPower

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity shooter, double x, double y, double z, Level level) {
        this(type, level);
        m_7678_(shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(), m_146908_(), m_146909_());
        m_5602_(shooter);
        double d = Math.sqrt(x * x + y * y + z * z);
        if (d != 0.0D) {
            this.f_36813_ = x / d * 0.1D;
            this.f_36814_ = y / d * 0.1D;
            this.f_36815_ = z / d * 0.1D;
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        HitResult hit = hitAlongMotion();
        if (hit.m_6662_() != HitResult.Type.MISS) impact(hit);
        if (m_213877_()) return;
        Vec3 v = m_20184_();
        m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
        m_20256_(v.m_82520_(f_36813_, f_36814_, f_36815_).m_82490_(0.95D));
    }
}
