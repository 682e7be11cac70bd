/*
 * Shows a screen with four element icons in one row, each with a hover tooltip. Only the Fire slot
 * reacts to a left click, which records and sends the class choice and then closes the screen.
 * Slot positions are worked out in m_7856_ from the screen size and reused by rendering and click
 * tests, so the layout must be computed before either runs. Closing by other means reopens the
 * parent screen.
 */
package com.norrelio.originals.client;

import com.norrelio.originals.network.ChooseExpansionClassC2S;
import com.norrelio.originals.network.OriginalsNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Selection screen for the SORCERER expansion (Fire, Water later, Earth later, Lightning later).
 *  Currently only Fire selectable; others are placeholders. */
public final class OriginalsSorcererElementScreen extends Screen {
    /**
     * Screen to return to when this one is closed without a choice.
     */
    private final Screen parent;
    private int fireX;
    private int waterX;
    private int earthX;
    private int lightningX;
    private int rowY;
    /**
     * Width and height of each icon's hover and click area, in pixels.
     */
    private static final int SLOT_SIZE = 16;

    public OriginalsSorcererElementScreen(Screen parent) {
        super(Component.m_237113_("Choose your element"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int centerY = this.f_96544_ / 2;
        // Shifting up by half the slot size centres the 16-pixel row on the screen's vertical
        // middle.
        this.rowY = centerY - 8;
        // 4 elements spread across the width
        int total = this.f_96543_;
        // The width is split into fifths, and the -8 centres each icon on a fifth line. For a
        // width of 400, the slots start at x = 72, 152, 232 and 312.
        this.fireX = total * 1 / 5 - 8;
        this.waterX = total * 2 / 5 - 8;
        this.earthX = total * 3 / 5 - 8;
        this.lightningX = total * 4 / 5 - 8;
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        m_280273_(gfx);
        Font font = this.f_96547_;
        String title = "Choose your element";
        int titleWidth = font.m_92895_(title);
        gfx.m_280056_(font, title, (this.f_96543_ - titleWidth) / 2, this.f_96544_ / 6, 0xFFFFFF, false);

        ItemStack fire = new ItemStack(Items.f_42448_);
        ItemStack water = new ItemStack(Items.f_42447_);
        ItemStack earth = new ItemStack(Items.f_41958_);
        ItemStack lightning = new ItemStack(Items.f_42251_);

        gfx.m_280480_(fire, fireX, rowY);
        gfx.m_280480_(water, waterX, rowY);
        gfx.m_280480_(earth, earthX, rowY);
        gfx.m_280480_(lightning, lightningX, rowY);

        // The checks form an else-if chain, so at most one tooltip is drawn, with the first
        // matching slot taking priority.
        if (isOver(mouseX, mouseY, fireX, rowY)) {
            gfx.m_280557_(font, Component.m_237113_("Fire"), mouseX, mouseY);
        } else if (isOver(mouseX, mouseY, waterX, rowY)) {
            gfx.m_280557_(font, Component.m_237113_("Coming soon"), mouseX, mouseY);
        } else if (isOver(mouseX, mouseY, earthX, rowY)) {
            gfx.m_280557_(font, Component.m_237113_("Coming soon"), mouseX, mouseY);
        } else if (isOver(mouseX, mouseY, lightningX, rowY)) {
            gfx.m_280557_(font, Component.m_237113_("Coming soon"), mouseX, mouseY);
        }

        // The parent is drawn after the icons and tooltips.
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    private boolean isOver(int mouseX, int mouseY, int x, int y) {
        // The ranges are half-open, so a slot at x = 72 covers mouse x from 72 up to 87 inclusive.
        return mouseX >= x && mouseX < x + SLOT_SIZE && mouseY >= y && mouseY < y + SLOT_SIZE;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Button 0 is the left button. Mouse coordinates are truncated to int before the hit test.
        if (button == 0 && isOver((int) mouseX, (int) mouseY, fireX, rowY)) {
            String choice = "FIRE_SORCERER";
            // The local class is set before sending, so client code reading the raw class sees the
            // choice at once.
            OriginalsClientState.setRawClass(choice);
            OriginalsNetwork.CHANNEL.sendToServer(new ChooseExpansionClassC2S(choice));
            // Passing null closes the screen outright instead of going back to the parent.
            Minecraft.m_91087_().m_91152_(null);
            return true;
        }
        // Other elements are placeholders and do nothing when clicked.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_7379_() {
        // Escape and other close paths return to the parent screen, not to the game.
        Minecraft.m_91087_().m_91152_(parent);
    }
}
