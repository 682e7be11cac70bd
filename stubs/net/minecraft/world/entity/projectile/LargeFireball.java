// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** A hit entity takes 6 damage; the explosion is not simulated here. */
public class LargeFireball extends AbstractHurtingProjectile {
    private int explosionPower = 1;

    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
        super(type, level);
    }

    public LargeFireball(Level level, LivingEntity shooter, double x, double y, double z, int explosionPower) {
        super(EntityType.f_20463_, shooter, x, y, z, level);
        this.explosionPower = explosionPower;
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        Entity owner = m_19749_();
        hit.m_82443_().m_6469_(m_269291_().m_269299_(this, owner instanceof LivingEntity living ? living : null), 6.0F);
    }

    @Override
    protected void m_6532_(HitResult hit) {
        super.m_6532_(hit);
        // Discarded on every side here; the game explodes and discards only on the server.
        m_146870_();
    }
}
