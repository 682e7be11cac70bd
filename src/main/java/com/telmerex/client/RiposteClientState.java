/*
 * Mirrors Riposte state on the client: an invulnerability countdown, a cooldown countdown and a
 * primed flag. The countdowns fall by one each end-phase tick, and isAttackLocked reports whether
 * invulnerability is still running. The overlay shows "Invulnerable" in preference to "Primed"
 * when both apply.
 */
package com.telmerex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class RiposteClientState {
    private static int invulnTicks;
    private static int cooldownTicks;
    private static boolean primed;

    private RiposteClientState() {
    }

    public static void set(int invulnerableTicks, int cooldown) {
        // Negative inputs clamp to 0, so neither countdown starts below zero.
        invulnTicks = Math.max(invulnerableTicks, 0);
        cooldownTicks = Math.max(cooldown, 0);
    }

    public static boolean isAttackLocked() {
        return invulnTicks > 0;
    }

    public static void setPrimed(boolean value) {
        boolean wasPrimed = primed;
        primed = value;
        // Priming ends any running invulnerability at once, so isAttackLocked turns false
        // immediately.
        if (value) {
            invulnTicks = 0;
        }
        // The sound plays only on a false-to-true change, so repeated setPrimed(true) calls stay
        // silent. It is also skipped when there is no local player.
        if (value && !wasPrimed) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5496_(SoundEvents.f_11871_, 1.0f, 1.0f);
            }
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // There is no m_91104_ check here, so these counts fall on every end-phase tick.
        if (invulnTicks > 0) {
            invulnTicks--;
        }
        if (cooldownTicks > 0) {
            cooldownTicks--;
        }
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (invulnTicks <= 0 && !primed) {
            return;
        }
        GuiGraphics gfx = event.getGuiGraphics();
        int x = 10;
        int offset = 0;
        int lines = SkillCooldownClient.getActiveCooldownLines();
        int safeY = event.getWindow().m_85446_() - 16 - (lines * 12) - 10;
        int y = safeY - offset;
        if (invulnTicks > 0) {
            gfx.m_280056_(Minecraft.m_91087_().f_91062_, "Riposte: Invulnerable", x, y, 0xFFFFAA00, true);
        } else if (primed) {
            gfx.m_280056_(Minecraft.m_91087_().f_91062_, "Riposte: Primed", x, y, 0xFF00FF00, true);
        }
    }
}
