// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;

/**
 * The client: one instance, holding the client player, the client level and the open screen, which the host sets.
 * The window is GUI-scaled to 427x240, the size screens are laid out for.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_; // player
    public ClientLevel f_91073_; // level
    public Screen f_91080_; // screen
    public MultiPlayerGameMode f_91072_; // gameMode
    public HitResult f_91077_; // hitResult
    public final Font f_91062_ = new Font(); // font
    public final Options f_91066_ = new Options(); // options
    public final Gui f_91065_ = new ForgeGui(this); // gui
    private final Window window = new Window(427, 240);
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    private Minecraft() {}

    public static Minecraft m_91087_() { return INSTANCE; } // getInstance

    public Window m_91268_() { return window; } // getWindow

    public ItemRenderer m_91291_() { return itemRenderer; } // getItemRenderer

    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; } // getEntityRenderDispatcher

    /** isPaused: a pause screen is open (single player). */
    public boolean m_91104_() {
        return f_91080_ != null && f_91080_.m_7043_();
    }

    /** setScreen: fires ScreenEvent.Opening (cancel keeps the old screen), then opens and lays out the new one; null closes. */
    public void m_91152_(Screen screen) {
        if (screen != null) {
            ScreenEvent.Opening event = new ScreenEvent.Opening(f_91080_, screen);
            if (MinecraftForge.EVENT_BUS.post(event)) return;
            screen = event.getNewScreen();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }
}
