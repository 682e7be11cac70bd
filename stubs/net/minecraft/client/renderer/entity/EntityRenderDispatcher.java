// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.client.renderer.entity;

/** Dispatches entity rendering: only the shadow switch is kept. */
public class EntityRenderDispatcher {
    private boolean shouldRenderShadow = true;

    public void m_114468_(boolean renderShadow) { // setRenderShadow
        this.shouldRenderShadow = renderShadow;
    }
}
