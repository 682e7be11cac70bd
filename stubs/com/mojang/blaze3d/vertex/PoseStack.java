// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package com.mojang.blaze3d.vertex;

import org.joml.Quaternionf;

/** Matrix stack: drawing does nothing here, so the pose operations are no-ops. */
public class PoseStack {
    public void m_85836_() {} // pushPose

    public void m_85849_() {} // popPose

    public void m_85837_(double x, double y, double z) {} // translate

    public void m_85841_(float x, float y, float z) {} // scale

    public void m_252781_(Quaternionf rotation) {} // mulPose
}
