/*
 * Tracks a combo level and a remaining-tick timer on the client. The timer counts down once per
 * client tick, and while both values are positive the class draws a line showing the level and the
 * seconds left. set is the only way in, and once the timer hits zero the level drops back to 0, so
 * the line stays hidden until the next set.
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
public final class ComboAttackClientState {
    private ComboAttackClientState() {}

    private static int level = 0;
    private static int ticks = 0;

    public static void set(int lvl, int remainingTicks) {
        // The level is clamped to 0..3 and the ticks to at least 0, so set(5, -4) stores level 3
        // with no time left, and nothing is drawn.
        level = Math.max(0, Math.min(3, lvl));
        ticks = Math.max(0, remainingTicks);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the timer drops by one per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // No decrement happens while mc.m_91104_() returns true, so the timer holds its value
        // during those ticks.
        if (mc.m_91104_()) return;

        if (ticks > 0) ticks--;
        // Dropping the level when the timer runs out means a later set with a timer but no fresh
        // level would still show nothing.
        if (ticks == 0 && level > 0) {
            level = 0;
        }
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (level <= 0 || ticks <= 0) return;

        GuiGraphics gfx = event.getGuiGraphics();
        int x = 10;

        // Keep it above the action bar and any cooldown overlay lines.
        int activeLines = SkillCooldownClient.getActiveCooldownLines();
        // With 2 cooldown lines, baseY is the window value minus 16, minus 24, minus 10, i.e. 50
        // less, and this line then sits 36 higher than that.
        int baseY = event.getWindow().m_85446_()
                - 16
                - activeLines * 12
                - 10;
        int y = baseY - 36;

        // This rounds up to whole seconds: 21 ticks gives 40 / 20 = 2s, 20 ticks gives 1s, and 1
        // tick still shows 1s.
        int secs = (ticks + 19) / 20;
        String msg = "Combo Attack: " + level + " (" + secs + "s)";
        gfx.m_280056_(Minecraft.m_91087_().f_91062_, msg, x, y, 0xFF77AAFF, true);
    }
}
