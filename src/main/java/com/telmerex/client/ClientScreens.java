/*
 * Opens either the class selection screen or the class GUI screen on the client, and does nothing
 * when there is no local player.
 */
package com.telmerex.client;

import net.minecraft.client.Minecraft;

public final class ClientScreens {
    private ClientScreens() {}

    public static void openClassScreen() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        mc.m_91152_(new ClassSelectScreen());
    }

    public static void openClassGui() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        mc.m_91152_(new ClassGuiScreen());
    }
}
