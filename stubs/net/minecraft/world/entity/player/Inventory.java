// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** 36 slots (0-8 the hotbar), 4 armour slots and the offhand. */
public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_)); // items
    public final List<ItemStack> f_35975_ = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_)); // armor
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_)); // offhand
    public int f_35977_; // selected hotbar slot
    public final Player f_35978_; // player

    public Inventory(Player player) { this.f_35978_ = player; }

    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }

    public int m_6643_() { return f_35974_.size(); }
    public ItemStack m_8020_(int slot) { return f_35974_.get(slot); }
    public void m_6836_(int slot, ItemStack stack) { f_35974_.set(slot, stack); }

    /** add: into the selected slot if empty, else the first empty slot; the given stack is emptied. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int slot = m_36056_().m_41619_() ? f_35977_ : -1;
        for (int i = 0; slot < 0 && i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) slot = i;
        if (slot < 0) return false;
        f_35974_.set(slot, stack.m_41777_());
        stack.m_41764_(0);
        return true;
    }
}
