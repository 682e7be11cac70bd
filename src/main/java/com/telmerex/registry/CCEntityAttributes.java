/*
 * Supplies the illusion clone's default attributes when Forge fires EntityAttributeCreationEvent
 * on the mod bus. m_22265_ finishes the builder returned by IllusionCloneEntity.createAttributes,
 * and the entity type must already be registered for get() to succeed.
 */
package com.telmerex.registry;

import com.telmerex.entity.IllusionCloneEntity;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "champions_compendium", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class CCEntityAttributes {
    private CCEntityAttributes() {}

    @SubscribeEvent
    public static void onAttributes(EntityAttributeCreationEvent e) {
        e.put(CCEntities.ILLUSION_CLONE.get(), IllusionCloneEntity.createAttributes().m_22265_());
    }
}
