// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A screen: its title and size; the subclasses lay it out (init), draw it (render) and take clicks (mouseClicked). */
public abstract class Screen {
    protected final Component f_96539_; // title
    public int f_96543_; // width
    public int f_96544_; // height
    protected Minecraft f_96541_; // minecraft
    protected Font f_96547_; // font

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** init(Minecraft, width, height): called by Minecraft.setScreen; sets the size and lays the screen out. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        this.m_7856_();
    }

    protected void m_7856_() {} // init

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {} // render

    public void m_280273_(GuiGraphics graphics) {} // renderBackground

    public boolean m_6375_(double mouseX, double mouseY, int button) { return false; } // mouseClicked

    public boolean m_7043_() { return true; } // isPauseScreen

    /** keyPressed: Esc closes the screen. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode != org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE) return false;
        this.m_7379_();
        return true;
    }

    /** onClose: closes the screen. */
    public void m_7379_() {
        this.f_96541_.m_91152_(null);
    }
}
