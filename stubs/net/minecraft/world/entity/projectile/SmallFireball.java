// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** A hit entity burns for 5 s and takes 5 damage; blocks are not set alight here. */
public class SmallFireball extends AbstractHurtingProjectile {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
        super(type, level);
    }

    public SmallFireball(Level level, LivingEntity shooter, double x, double y, double z) {
        super(EntityType.f_20527_, shooter, x, y, z, level);
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        Entity target = hit.m_82443_();
        Entity owner = m_19749_();
        int fire = target.m_20094_();
        target.m_20254_(5);
        if (!target.m_6469_(m_269291_().m_269299_(this, owner instanceof LivingEntity living ? living : null), 5.0F)) target.m_7311_(fire);
    }

    @Override
    protected void m_6532_(HitResult hit) {
        super.m_6532_(hit);
        // Discarded on every side here; the game discards only on the server.
        m_146870_();
    }
}
