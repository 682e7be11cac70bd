/*
 * Shows five built-in class slots in one centered row and any registered extra classes in a second
 * row below it, each as an icon in a bordered 20px square with a hover tooltip. Layout happens in
 * m_7856_, which rebuilds both slot lists from the current width and height; rendering and clicks
 * only read those lists. Clicking a built-in slot sends a ChooseClassC2S with the enum name to the
 * server and closes the screen. Clicking an extra slot hands the screen to that entry's onClick.
 */
package com.telmerex.client;

import com.telmerex.api.ClientExtraClasses;
import com.telmerex.common.PlayerClass;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.ChooseClassC2S;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ClassSelectScreen extends Screen {
    /**
     * SLOT_SIZE is both the drawn square's side and the hit box size; SLOT_SPACING is the gap
     * between squares, so columns are 40px apart.
     */
    private static final int SLOT_SIZE = 20;
    private static final int SLOT_SPACING = 20;
    private static final boolean SHOW_UNFINISHED_CLASSES = false;

    private final List<SlotEntry> slots = new ArrayList<>();
    private final List<ExtraSlot> extraSlots = new ArrayList<>();
    private int titleY;

    public ClassSelectScreen() {
        super(Component.m_237113_("Choose Your Class"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Clearing first means a repeat run rebuilds the slots instead of adding duplicates to the
        // old ones.
        this.slots.clear();
        this.extraSlots.clear();

        // Built-in classes in order: Knight, Brute, Ranger, Mage, Assassin (40px per slot)
        PlayerClass[] classes = new PlayerClass[] {
                PlayerClass.KNIGHT, PlayerClass.BRUTE, PlayerClass.RANGER, PlayerClass.MAGE, PlayerClass.ASSASSIN
        };

        int total = classes.length;
        // Five slots and four gaps give 5*20 + 4*20 = 180px, so on a 400px-wide screen startX =
        // (400-180)/2 = 110 and slot i sits at x = 110 + 40*i.
        int totalWidth = total * SLOT_SIZE + (total - 1) * SLOT_SPACING;
        int startX = (this.f_96543_ - totalWidth) / 2;

        // Center the title, the built-in row and one extra row vertically.
        int rowPitch = Math.min(60, Math.max(24, (this.f_96544_ - 60) / 2));
        // rowPitch is half of (height - 60), clamped to 24..60. At height 240 that is 90, capped
        // to 60, so gridHeight = 80 and titleY = (240-80-30)/2 = 65. The built-in row then sits at
        // y = 95 and the extra row at 155; on short screens titleY never goes below 4.
        int gridHeight = SLOT_SIZE + 1 * rowPitch;
        titleY = Math.max(4, (this.f_96544_ - gridHeight - 30) / 2);
        int y = titleY + 30;

        for (int i = 0; i < total; i++) {
            PlayerClass pc = classes[i];
            int x = startX + i * (SLOT_SIZE + SLOT_SPACING);
            ItemStack icon = iconFor(pc);
            slots.add(new SlotEntry(x, y, pc, icon));
        }

        // Registered extra classes render on a second row at orderIndex positions
        List<ClientExtraClasses.Entry> extras = ClientExtraClasses.getEntries();
        if (!extras.isEmpty()) {
            int y2 = y + rowPitch;
            ArrayList<ClientExtraClasses.Entry> ordered = new ArrayList<>(extras);
            // The sort works on a copy so the registry list keeps its order; the sort is stable,
            // so entries with equal orderIndex stay in registration order.
            ordered.sort(Comparator.comparingInt(e -> e.orderIndex));
            for (var e : ordered) {
                // orderIndex maps onto the built-in columns, so 2 lands under the third built-in
                // slot. Negative values are clamped to column 0, indices past 4 reach beyond the
                // built-in row's right edge, and equal indices share a position and overlap.
                int col = Math.max(0, e.orderIndex);
                int x = startX + col * (SLOT_SIZE + SLOT_SPACING);
                extraSlots.add(new ExtraSlot(x, y2, e));
            }
        }
    }

    /**
     * Classes without a case of their own get the default item as their icon.
     */
    private static ItemStack iconFor(PlayerClass pc) {
        switch (pc) {
            case KNIGHT -> { return new ItemStack(Items.f_42383_); }
            case BRUTE -> { return new ItemStack(Items.f_42391_); }
            case RANGER -> { return new ItemStack(Items.f_42411_); }
            case MAGE -> { return new ItemStack(Items.f_42613_); }
            case ASSASSIN -> { return new ItemStack(Items.f_42545_); }
            case MYSTIC -> { return new ItemStack(Items.f_151049_); }
            case SEER -> { return new ItemStack(Items.f_151059_); }
            case ESPER -> { return new ItemStack(Items.f_42584_); }
            default -> { return new ItemStack(Items.f_42127_); }
        }
    }

    private void choose(PlayerClass pc) {
        // Only the enum name is sent, and the screen closes right after sending without waiting
        // for a reply.
        CCNetwork.CHANNEL.sendToServer(new ChooseClassC2S(pc.name()));
        this.m_7379_(); // onClose
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Built-in slots are checked before extra slots, and the first hit consumes the click.
        for (SlotEntry se : slots) {
            if (se.contains(mouseX, mouseY)) {
                choose(se.playerClass);
                return true;
            }
        }
        for (ExtraSlot es : extraSlots) {
            if (es.contains(mouseX, mouseY)) {
                if (es.entry.onClick != null) {
                    es.entry.onClick.accept(this);
                }
                // An extra slot consumes the click even when its onClick is null.
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(gfx);

        // Title
        gfx.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, titleY, 0xFFFFFF);

        // Slot backgrounds
        for (SlotEntry se : slots) {
            int bg = 0x88_000000;
            int border = 0xFF_AAAAAA;
            // border
            gfx.m_280509_(se.x - 1, se.y - 1, se.x + SLOT_SIZE + 1, se.y + SLOT_SIZE + 1, border);
            // background
            gfx.m_280509_(se.x, se.y, se.x + SLOT_SIZE, se.y + SLOT_SIZE, bg);
            // icon (2px inset)
            gfx.m_280480_(se.icon, se.x + 2, se.y + 2);
        }

        // Render extra content slots
        for (ExtraSlot es : extraSlots) {
            int bg = 0x88_000000;
            int border = 0xFF_AAAAAA;
            gfx.m_280509_(es.x - 1, es.y - 1, es.x + SLOT_SIZE + 1, es.y + SLOT_SIZE + 1, border);
            gfx.m_280509_(es.x, es.y, es.x + SLOT_SIZE, es.y + SLOT_SIZE, bg);
            // A null iconSupplier yields the empty stack, and an empty icon leaves only the
            // bordered square.
            ItemStack icon = es.entry.iconSupplier == null ? ItemStack.f_41583_ : es.entry.iconSupplier.get();
            if (!icon.m_41619_()) gfx.m_280480_(icon, es.x + 2, es.y + 2);
        }

        // Tooltip for hovered slot
        for (SlotEntry se : slots) {
            // Only the first hovered built-in slot gets a tooltip.
            if (se.contains(mouseX, mouseY)) {
                gfx.m_280666_(this.f_96547_, tooltipFor(se.playerClass), mouseX, mouseY);
                break;
            }
        }
        // Tooltip for hovered extra slot
        for (ExtraSlot es : extraSlots) {
            // An extra slot shows a tooltip only when its supplier exists and returns a non-empty
            // list; the supplier is called again on each frame while the slot is hovered.
            if (es.contains(mouseX, mouseY) && es.entry.tooltipSupplier != null) {
                List<Component> tt = es.entry.tooltipSupplier.get();
                if (tt != null && !tt.isEmpty()) {
                    gfx.m_280666_(this.f_96547_, tt, mouseX, mouseY);
                    break;
                }
            }
        }

        super.m_88315_(gfx, mouseX, mouseY, partialTicks);
    }

    private static String displayName(PlayerClass pc) {
        // Turns the enum name into title case, so ASSASSIN becomes Assassin; enum constant names
        // are never empty, so charAt(0) always finds a character.
        String key = pc.name().toLowerCase();
        return Character.toUpperCase(key.charAt(0)) + key.substring(1);
    }

    @Override
    public boolean m_7043_() { return false; }

    /**
     * Draw position, hit box and icon for one built-in class, fixed when the layout is built.
     */
    private static class SlotEntry {
        final int x, y;
        final PlayerClass playerClass;
        final ItemStack icon;

        SlotEntry(int x, int y, PlayerClass pc, ItemStack icon) {
            this.x = x;
            this.y = y;
            this.playerClass = pc;
            this.icon = icon;
        }

        /**
         * Bounds are inclusive on both ends, so a point exactly at x + SLOT_SIZE still counts as
         * inside.
         */
        boolean contains(double mx, double my) {
            return mx >= x && mx <= x + SLOT_SIZE && my >= y && my <= y + SLOT_SIZE;
        }
    }

    /**
     * Holds a position and the registered entry; the icon and tooltip come from the entry's
     * suppliers at render time and are not stored here.
     */
    private static class ExtraSlot {
        final int x, y;
        final ClientExtraClasses.Entry entry;

        ExtraSlot(int x, int y, ClientExtraClasses.Entry entry) {
            this.x = x;
            this.y = y;
            this.entry = entry;
        }

        boolean contains(double mx, double my) {
            return mx >= x && mx <= x + SLOT_SIZE && my >= y && my <= y + SLOT_SIZE;
        }
    }

    /**
     * Each of the five built-in classes gets a description and a max-health line, and Assassin
     * also gets a passive line; any other class gets a gray placeholder line.
     */
    private static List<Component> tooltipFor(PlayerClass pc) {
        List<Component> lines = new ArrayList<>();
        lines.add(classTitle(pc));
        if (pc == PlayerClass.KNIGHT) {
            lines.add(Component.m_237113_("Good offense and defense, but limited mobility. Good for one on one combat, and can hold it's own."));
            lines.add(Component.m_237113_("Max health: 12 hearts."));
        } else if (pc == PlayerClass.BRUTE) {
            lines.add(Component.m_237113_("Crowd controller and damage dealer. Excels at creating enemy weakness and exploiting it."));
            lines.add(Component.m_237113_("Max health: 11 hearts."));
        } else if (pc == PlayerClass.RANGER) {
            lines.add(Component.m_237113_("Fights well at a distance, and can easily create distance, but also has the capability to get close for a kill."));
            lines.add(Component.m_237113_("Max health: 10 hearts."));
        } else if (pc == PlayerClass.MAGE) {
            lines.add(Component.m_237113_("Uses magic to deal absurd damage and support allies and oneself."));
            lines.add(Component.m_237113_("Max health: 9 hearts."));
        } else if (pc == PlayerClass.ASSASSIN) {
            lines.add(Component.m_237113_("Cunning, but vulnerable. By keeping attention off itself, and employing stealth, strikes when the time is right to deal high damage. Has good escape options."));
            lines.add(Component.m_237113_("Max health: 8 hearts."));
            lines.add(Component.m_237113_("Passive: Speed II; melee attacks deal no knockback."));
        } else {
            lines.add(Component.m_237113_("Abilities coming soon.").m_130940_(ChatFormatting.GRAY));
        }
        return lines;
    }

    /**
     * Colors the title per class; Brute and Esper both use AQUA.
     */
    private static Component classTitle(PlayerClass pc) {
        MutableComponent base = Component.m_237113_(displayName(pc));
        return switch (pc) {
            case KNIGHT -> base.m_130940_(ChatFormatting.WHITE);
            case BRUTE -> base.m_130940_(ChatFormatting.AQUA);
            case RANGER -> base.m_130940_(ChatFormatting.GRAY);
            case MAGE -> base.m_130940_(ChatFormatting.YELLOW);
            case ASSASSIN -> base.m_130940_(ChatFormatting.DARK_GRAY);
            case MYSTIC -> base.m_130940_(ChatFormatting.LIGHT_PURPLE);
            case SEER -> base.m_130940_(ChatFormatting.GOLD);
            case ESPER -> base.m_130940_(ChatFormatting.AQUA);
            default -> base.m_130940_(ChatFormatting.WHITE);
        };
    }
}
