/*
 * Tracks whether Inferno is active on the client. While it is, each unpaused end-of-tick sends the
 * player's m_20154_ vector to the server in an UpdateInfernoAimC2S packet. Each overlay pass also
 * draws an "Inferno: ON" label one row above the offset-0 slot, but only when INFERNO is equipped.
 */
package com.telmerex.client;

import com.telmerex.common.Skill;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.UpdateInfernoAimC2S;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class InfernoClientState {
    private static boolean active;

    private InfernoClientState() {}

    public static void setActive(boolean value) {
        active = value;
    }

    public static boolean isActive() {
        return active;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both START and END phases, and filtering to END sends at most one
        // packet per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91104_()) {
            return;
        }
        // Only setActive(true) starts the packet stream, which then runs once per tick until
        // setActive(false).
        if (!active) {
            return;
        }
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return;
        }
        // The packet is sent on every qualifying tick, not only when the vector changes.
        CCNetwork.CHANNEL.sendToServer(new UpdateInfernoAimC2S(player.m_20154_()));
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        Skill active1 = ClientSkills.getActive1();
        Skill active2 = ClientSkills.getActive2();
        Skill active3 = ClientSkills.getActive3();
        boolean equipped = active1 == Skill.INFERNO || active2 == Skill.INFERNO || active3 == Skill.INFERNO;
        if (!equipped || !active) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        GuiGraphics gfx = event.getGuiGraphics();
        int x = 10;
        // The 12-pixel offset stacks this line one text row above labels drawn at offset 0, on the
        // same safe line the other overlay classes compute.
        int offset = 12;
        int lines = SkillCooldownClient.getActiveCooldownLines();
        int safeY = event.getWindow().m_85446_() - 16 - (lines * 12) - 10;
        int y = safeY - offset;
        gfx.m_280056_(font, "Inferno: ON", x, y, 0xFFFF0000, true);
    }
}
