/*
 * Holds a Sharpshooter stack count clamped to 0–10 and a display timer. The timer counts down each
 * end-phase tick, and the overlay shows "Sharpshooter: N" only while the timer is positive and
 * SHARPSHOOTER is equipped.
 */
package com.telmerex.client;

import com.telmerex.common.Skill;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class SharpshooterClientState {
    private static int stacks;
    private static int remainingTicks;

    private SharpshooterClientState() {}

    public static void setStacks(int count) {
        // Changes only the count and leaves the timer as it is. The new value therefore shows only
        // if a set call started a timer that has not yet run out.
        stacks = Math.max(0, Math.min(10, count));
    }

    public static void set(int bonus, int ticks) {
        // For example, set(12, -5) stores 10 stacks and a timer of 0, which hides the line at
        // once.
        stacks = Math.max(0, Math.min(10, bonus));
        remainingTicks = Math.max(0, ticks);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (remainingTicks > 0) {
            remainingTicks--;
        }
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        Skill active1 = ClientSkills.getActive1();
        Skill active2 = ClientSkills.getActive2();
        Skill active3 = ClientSkills.getActive3();
        boolean equipped = active1 == Skill.SHARPSHOOTER || active2 == Skill.SHARPSHOOTER || active3 == Skill.SHARPSHOOTER;
        // A count of 0 is still drawn while the timer runs, because visibility hinges on the
        // timer, not the stacks.
        if (!equipped || remainingTicks <= 0) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        GuiGraphics gfx = event.getGuiGraphics();
        int x = 10;
        int offset = 24;
        int lines = SkillCooldownClient.getActiveCooldownLines();
        int safeY = event.getWindow().m_85446_() - 16 - (lines * 12) - 10;
        int y = safeY - offset;
        gfx.m_280056_(font, "Sharpshooter: " + stacks, x, y, 0xFF77CC33, true);
    }
}
