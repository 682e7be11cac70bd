/*
 * Recomputes an Overcharge count every unpaused client tick from the bow the player is drawing,
 * via OverchargeUtil. It draws "Overcharge: N" 48 pixels above the cooldown-based safe line while
 * the count is positive.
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
public final class OverchargeClientState {
    private static int charges;

    private OverchargeClientState() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91104_()) {
            return;
        }
        LocalPlayer player = mc.f_91074_;
        // With no local player the count is zeroed, so a stale value is not drawn.
        if (player == null) {
            charges = 0;
            return;
        }
        boolean equipped = ClientSkills.getActive1() == Skill.HEAVY_ARROWS
                || ClientSkills.getActive2() == Skill.HEAVY_ARROWS
                || ClientSkills.getActive3() == Skill.HEAVY_ARROWS;
        // If HEAVY_ARROWS is in no active slot, or m_6117_ is false, the count resets to 0 on
        // every tick.
        if (!equipped || !player.m_6117_()) {
            charges = 0;
            return;
        }
        ItemStack stack = player.m_21211_();
        // Only items whose use animation is BOW count, and any other held-use item zeroes the
        // count.
        if (stack.m_41780_() != UseAnim.BOW) {
            charges = 0;
            return;
        }
        // Elapsed draw time is the total use duration minus the remaining use ticks: a duration of
        // 100 with 80 remaining gives 20.
        int drawTicks = stack.m_41779_() - player.m_21212_();
        charges = OverchargeUtil.getOverchargeStacks(stack, drawTicks, player);
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (charges <= 0) {
            return;
        }
        GuiGraphics gfx = event.getGuiGraphics();
        int x = 10;
        int offset = 48;
        int lines = SkillCooldownClient.getActiveCooldownLines();
        int safeY = event.getWindow().m_85446_() - 16 - (lines * 12) - 10;
        int y = safeY - offset;
        Minecraft mc = Minecraft.m_91087_();
        gfx.m_280056_(mc.f_91062_, "Overcharge: " + charges, x, y, 0xFFFFCC55, true);
    }
}
