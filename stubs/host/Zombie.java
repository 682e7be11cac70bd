// Stand-in host: a plain hostile mob for the level (Minecraft's zombie without its AI), 20 health.
package host;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public static final EntityType<Zombie> TYPE =
            EntityType.Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20712_("zombie");

    static {
        // Sets just three attributes; Minecraft's zombie also has follow range, armor and
        // reinforcement chance.
        DefaultAttributes.SUPPLIERS.put(TYPE, Mob.m_21552_().m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22281_, 3.0).m_22268_(Attributes.f_22279_, 0.23).m_22265_());
    }

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public Zombie(Level level) {
        this(TYPE, level);
    }
}
