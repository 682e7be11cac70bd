// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A dropped stack: falls to the ground and lies there (no pick-up or despawn here). */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_32045_(stack);
    }

    public ItemStack m_32055_() { return item; }
    public void m_32045_(ItemStack stack) { this.item = stack; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        m_6478_(MoverType.SELF, m_20184_());
        m_20256_(m_20184_().m_82490_(m_20096_() ? 0.5D : 0.98D));
    }

    @Override
    protected void m_8097_() { }

    @Override
    protected void m_7380_(CompoundTag tag) { }

    @Override
    protected void m_7378_(CompoundTag tag) { }
}
