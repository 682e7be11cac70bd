/*
 * Tracks, on the client, how many overcharge stacks the bow being drawn holds, and draws that
 * count above the other skill readouts. The count is recomputed from scratch every client tick
 * through OverchargeUtil, so it has no timer of its own and drops to 0 as soon as any check fails.
 */
package com.telmerex.client;

import com.telmerex.common.OverchargeUtil;
import com.telmerex.common.Skill;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class BarrageClientState {
    private BarrageClientState() {}
    // Overcharge stacks of the bow currently being drawn
    private static int charges = 0;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91104_()) return;
        LocalPlayer p = mc.f_91074_;
        // With no local player the count is reset instead of keeping a stale value.
        if (p == null) { charges = 0; return; }

        // The readout depends on the Agility skill sitting in any of the three active slots, not
        // on a separate Barrage skill.
        boolean has = ClientSkills.getActive1() == Skill.AGILITY
                || ClientSkills.getActive2() == Skill.AGILITY
                || ClientSkills.getActive3() == Skill.AGILITY;
        if (!has || !p.m_6117_()) { charges = 0; return; }

        ItemStack stack = p.m_21211_();
        // Only items with the BOW use animation count, so any other item in use clears the count.
        if (stack.m_41780_() != UseAnim.BOW) { charges = 0; return; }
        // used is the stack's m_41779_() minus the player's m_21212_(), and OverchargeUtil gets it
        // together with the stack and the player.
        int used = stack.m_41779_() - p.m_21212_();
        charges = OverchargeUtil.getOverchargeStacks(stack, used, p);
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (charges <= 0) return;
        GuiGraphics gfx = event.getGuiGraphics();
        // Show above Agility
        int x = 10;
        int lines = SkillCooldownClient.getActiveCooldownLines();
        final int safeY = event.getWindow().m_85446_() - 16 - (lines * 12) - 10;
        // 60px above safeY puts this line over Block Toss at 48 and Agility at 36, 12px apart.
        int y = (safeY - 60);
        String text = "Barrage: " + charges;
        int color = 0xFF99DDFF;
        gfx.m_280056_(Minecraft.m_91087_().f_91062_, text, x, y, color, true);
    }
}
