// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

/** Makes an entity's renderer. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context); // create

    /** What renderers are made with. */
    class Context {
        private final ItemRenderer itemRenderer;
        private final ItemInHandRenderer itemInHandRenderer;
        private final ModelManager modelManager;

        public Context(ItemRenderer itemRenderer, ItemInHandRenderer itemInHandRenderer, ModelManager modelManager) {
            this.itemRenderer = itemRenderer;
            this.itemInHandRenderer = itemInHandRenderer;
            this.modelManager = modelManager;
        }

        public ItemRenderer m_174025_() { return itemRenderer; } // getItemRenderer

        public ItemInHandRenderer m_234598_() { return itemInHandRenderer; } // getItemInHandRenderer

        public ModelManager m_266367_() { return modelManager; } // getModelManager

        public ModelPart m_174023_(ModelLayerLocation layer) { return new ModelPart(); } // bakeLayer
    }
}
