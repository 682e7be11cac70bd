// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() { }

    /** getEntityHitResult: the entity in the area (not the shooter) whose box, grown by 0.3, the segment meets first. */
    public static EntityHitResult m_37304_(Level level, Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        Entity found = null;
        Vec3 foundAt = null;
        for (Entity e : level.m_6249_(shooter, area, filter)) {
            AABB box = e.m_20191_().m_82400_(0.3D);
            Optional<Vec3> at = box.m_82390_(from) ? Optional.of(from) : box.m_82371_(from, to);
            if (at.isEmpty()) continue;
            double d = from.m_82557_(at.get());
            if (d < best) {
                best = d;
                found = e;
                foundAt = at.get();
            }
        }
        return found == null ? null : new EntityHitResult(found, foundAt);
    }
}
