/*
 * Keeps two client-side tick timers, invulnerability and cooldown, and decrements both at the end
 * of each client tick. While the invulnerability timer is positive, the class draws an
 * "Invulnerable" line, and isActive reports true. set overwrites both timers at once and doesn't
 * add to them. The logout handler calls set(0, 0) to zero both.
 */
package com.telmerex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public final class DisengageClientState {
    private DisengageClientState() {}

    private static int invulnTicks = 0;
    private static int cooldownTicks = 0;

    public static void set(int inv, int cd) {
        // Negative input is stored as 0, so set(-5, 40) gives no invulnerability and a 40-tick
        // cooldown.
        invulnTicks = Math.max(0, inv);
        cooldownTicks = Math.max(0, cd);
    }

    public static boolean isActive() {
        return invulnTicks > 0;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // While mc.m_91104_() returns true, neither timer moves.
        if (mc.m_91104_()) return;

        // Each timer stops at zero and never goes negative, so isActive turns false on the tick it
        // reaches 0.
        if (invulnTicks > 0) invulnTicks--;
        if (cooldownTicks > 0) cooldownTicks--;
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (invulnTicks <= 0) return;

        GuiGraphics gfx = event.getGuiGraphics();
        int x = 10;

        // Render above the cooldown panel lines rather than overlapping them.
        int activeLines = SkillCooldownClient.getActiveCooldownLines();
        int baseY = event.getWindow().m_85446_()
                - 16
                - activeLines * 12
                - 10;
        int y = baseY - 24;

        gfx.m_280056_(Minecraft.m_91087_().f_91062_, "Disengage: Invulnerable", x, y, 0xFFFFDD44, true);
    }
}
