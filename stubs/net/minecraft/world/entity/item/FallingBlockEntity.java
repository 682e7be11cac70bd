// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A block taken out of the level that falls and is set down where it lands. */
public class FallingBlockEntity extends Entity {
    private BlockState blockState;
    public boolean f_31943_ = true; // dropItem
    public boolean f_31947_; // cancelDrop: vanishes on landing instead of being set down
    public int f_31942_; // time

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    /** fall: the block at pos becomes a falling entity (the spot is emptied). */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity e = new FallingBlockEntity(EntityType.f_20450_, level);
        e.blockState = state;
        e.m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
        level.m_7471_(pos, false);
        level.m_7967_(e);
        return e;
    }


    @Override
    public void m_8119_() {
        super.m_8119_();
        f_31942_++;
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        m_6478_(MoverType.SELF, m_20184_());
        m_20256_(m_20184_().m_82490_(0.98D));
        if (m_9236_().f_46443_) return;
        if (m_20096_()) {
            BlockPos at = m_20183_();
            // Sets down only into air and never drops an item; Minecraft also fills replaceable
            // spots and may drop one otherwise.
            if (!f_31947_ && m_9236_().m_8055_(at).m_60795_()) m_9236_().m_7731_(at, blockState, 3);
            m_146870_();
        } else if (f_31942_ > 600) {
            m_146870_();
        }
    }

    @Override
    protected void m_8097_() { }

    @Override
    protected void m_7380_(CompoundTag tag) { }

    @Override
    protected void m_7378_(CompoundTag tag) { }
}
