/*
 * Starts the host and checks what mod loading registered: the altar block, its item and block
 * entity, effects from both namespaces, entity attributes, renderers, key mappings and a single
 * class command.
 */
package com.telmerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrelio.originals.entity.OriginalsEntities;
import com.telmerex.registry.CCBlocks;
import com.telmerex.registry.CCEntities;
import com.telmerex.registry.CCMobEffects;
import host.Host;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startRegistersTheModsParts() {
        Host.start();
        // The altar must be found under the champions_compendium namespace, the same object
        // CHAMPIONS_ALTAR holds.
        assertEquals(CCBlocks.CHAMPIONS_ALTAR.get(),
                ForgeRegistries.BLOCKS.getValue(new ResourceLocation("champions_compendium", "champions_altar")));
        assertNotNull(CCBlocks.CHAMPIONS_ALTAR_ITEM.get());
        assertNotNull(CCBlocks.CHAMPIONS_ALTAR_BE.get());
        assertNotNull(CCMobEffects.VULNERABLE.get());
        assertNotNull(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("champions_expansion_originals", "chaos")));
        // The clone's attribute supplier must exist and give m_22245_ above 0 for that attribute.
        assertTrue(DefaultAttributes.SUPPLIERS.get(CCEntities.ILLUSION_CLONE.get()).m_22245_(Attributes.f_22276_) > 0);
        assertNotNull(DefaultAttributes.SUPPLIERS.get(OriginalsEntities.SHADOW_CLONE.get()));
        assertEquals(4, Host.renderers.entityRenderers.size());
        assertEquals(1, Host.renderers.blockEntityRenderers.size());
        assertTrue(Host.keyMappings.mappings.size() >= 4);
        // Exactly one root named class: CommandNode.addChild merges a second registration into the
        // existing node.
        assertEquals(1, Host.commands.getRoot().getChildren().stream().filter(n -> n.getName().equals("class")).count());
    }
}
