// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** No path-finding: walks the mob straight at its goal (a point or an entity) each tick, at its movement speed. */
public class PathNavigation {
    protected final Mob f_26494_; // mob
    protected final Level f_26495_; // level
    private Vec3 goal;
    private Entity goalEntity;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    /**
     * Always true here; Minecraft returns false when no path is found.
     */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.goal = new Vec3(x, y, z);
        this.goalEntity = null;
        this.speedModifier = speed;
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) {
        this.goal = null;
        this.goalEntity = entity;
        this.speedModifier = speed;
        return true;
    }

    public void m_26573_() {
        this.goal = null;
        this.goalEntity = null;
    }


    public void m_7638_() {
        Vec3 to = goalEntity != null ? (goalEntity.m_6084_() ? goalEntity.m_20182_() : null) : goal;
        if (to == null) {
            m_26573_();
            return;
        }
        double dx = to.f_82479_ - f_26494_.m_20185_(), dz = to.f_82481_ - f_26494_.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 0.5D) {
            if (goalEntity == null) m_26573_();
            return;
        }
        // Sets the position straight toward the goal, through blocks; Minecraft follows a computed
        // path via the mob's move control.
        double step = Math.min(dist, f_26494_.m_21133_(Attributes.f_22279_) * speedModifier);
        f_26494_.m_6034_(f_26494_.m_20185_() + dx / dist * step, f_26494_.m_20186_(), f_26494_.m_20189_() + dz / dist * step);
        float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        f_26494_.m_146922_(yaw);
        f_26494_.m_5618_(yaw);
        f_26494_.m_5616_(yaw);
    }
}
