// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.item;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    /** BY_BLOCK */
    public static final Map<Block, Item> f_41373_ = new HashMap<>();
    /** BASE_ATTACK_DAMAGE_UUID, BASE_ATTACK_SPEED_UUID */
    protected static final UUID f_41374_ = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    protected static final UUID f_41375_ = UUID.fromString("FA233E1C-4180-4865-B01B-BCCE9785ACA3");

    /** A readable name (the real game names items through its registry and language files). */
    String name = "item";

    public Item(Properties properties) { }

    @Override public Item m_5456_() { return this; }

    /** getName */
    public Component m_7626_(ItemStack stack) { return Component.m_237113_(name); }
    /** getUseAnimation */
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.NONE; }
    /** getUseDuration */
    public int m_8105_(ItemStack stack) { return 0; }
    /** releaseUsing (a drawn bow let go) */
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) { }
    /** getDefaultAttributeModifiers */
    public Map<Attribute, Collection<AttributeModifier>> m_7167_(EquipmentSlot slot) { return modifiers(); }

    /** The real type is Guava's Multimap; here a map whose get never returns null. */
    protected static Map<Attribute, Collection<AttributeModifier>> modifiers() {
        return new HashMap<>() {
            @Override public Collection<AttributeModifier> get(Object key) { return getOrDefault(key, List.of()); }
        };
    }

    @Override public String toString() { return name; }

    public static class Properties {
    }
}
