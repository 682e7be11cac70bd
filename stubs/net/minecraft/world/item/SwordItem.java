// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.item;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class SwordItem extends Item {
    private final float attackDamage;
    private final float attackSpeed;

    /** attackDamage: the main-hand attack damage bonus (tier bonus + the sword's own); attackSpeed: the speed modifier. */
    public SwordItem(float attackDamage, float attackSpeed, Properties properties) {
        super(properties);
        this.attackDamage = attackDamage;
        this.attackSpeed = attackSpeed;
    }

    @Override public Map<Attribute, Collection<AttributeModifier>> m_7167_(EquipmentSlot slot) {
        Map<Attribute, Collection<AttributeModifier>> m = modifiers();
        if (slot == EquipmentSlot.MAINHAND) {
            m.put(Attributes.f_22281_, List.of(new AttributeModifier(f_41374_, "Weapon modifier", attackDamage, AttributeModifier.Operation.ADDITION)));
            m.put(Attributes.f_22283_, List.of(new AttributeModifier(f_41375_, "Weapon modifier", attackSpeed, AttributeModifier.Operation.ADDITION)));
        }
        return m;
    }
}
