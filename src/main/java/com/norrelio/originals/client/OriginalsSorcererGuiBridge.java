/*
 * Client-side Forge screen-event handlers that reshape ClassGuiScreen's skill slots while the fire
 * sorcerer class is selected, reading and writing its private fields by reflection. Before each
 * render, the three active slots are forced to match the equipped slots held in
 * OriginalsClientState, the resulting slot contents are written back into that state, and the
 * inactive list is rearranged so that each skill not in an active slot has a single icon, locked
 * or unlocked, in the inactive list. After rendering, the text for the skill icon under the cursor
 * is drawn. Left clicks either take a skill out of an active slot and rebuild the inactive list,
 * or send an unlock request to the server when a locked icon is clicked. Icons are recognized only
 * by item type plus display-name text, so each make helper and its matching is helper must stay in
 * step.
 */
package com.norrelio.originals.client;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.UnlockEmberShieldC2S;
import com.norrelio.originals.network.UnlockExtinguishC2S;
import com.norrelio.originals.network.UnlockFireBlastC2S;
import com.norrelio.originals.network.UnlockFuelC2S;
import com.norrelio.originals.network.UnlockHellfireC2S;
import com.norrelio.originals.network.UnlockIgniteC2S;
import com.norrelio.originals.network.UnlockLaunchC2S;
import com.norrelio.originals.network.UnlockTriBlastC2S;
import com.telmerex.client.ClassGuiScreen;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.SetExtraSkillSlotC2S;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OriginalsSorcererGuiBridge {
    /**
     * Private constructor, so the class is used only through its static handlers.
     */
    private OriginalsSorcererGuiBridge() {}

    /**
     * True for a Scorch icon: a non-null stack that passes the m_41619_() check as false, is an
     * Items.f_42258_ stack, passes m_41788_(), and has the exact plain name text "Scorch". The
     * name comparison is case-sensitive, so a stack named "scorch" is not counted.
     */
    private static boolean isScorchIcon(ItemStack st) {
        if (st == null || st.m_41619_()) return false;
        if (!st.m_150930_(Items.f_42258_)) return false;
        return st.m_41788_() && "Scorch".equals(st.m_41786_().getString());
    }

    /**
     * Builds the Scorch icon that isScorchIcon accepts. If the label text changes, isScorchIcon
     * must change with it, or the pre-render pass stops finding the icon and places a new one at
     * index 0 on every frame.
     */
    private static ItemStack makeScorchStack() {
        ItemStack s = new ItemStack(Items.f_42258_);
        s.m_41714_(Component.m_237113_("Scorch"));
        return s;
    }

    /**
     * True for the unlocked Fire Blast icon: an Items.f_42613_ stack whose name text is exactly
     * "Fire Blast". Tri-Blast icons use the same item, so the name alone tells the two apart.
     */
    private static boolean isFireBlastIcon(ItemStack st) {
        if (st == null || st.m_41619_()) return false;
        if (!st.m_150930_(Items.f_42613_)) return false;
        return st.m_41788_() && "Fire Blast".equals(st.m_41786_().getString());
    }

    /**
     * Matches the locked Fire Blast icon by its "LOCKED" name text. getString returns the plain
     * text without its styling, so the red colour set in makeFireBlastLockedStack does not affect
     * the comparison. The check is not tied to a list index, so a "LOCKED" f_42613_ stack counts
     * as the locked Fire Blast icon wherever it sits.
     */
    private static boolean isFireBlastLockedIcon(ItemStack st) {
        if (st == null || st.m_41619_()) return false;
        if (!st.m_150930_(Items.f_42613_)) return false;
        return st.m_41788_() && "LOCKED".equals(st.m_41786_().getString());
    }

    /**
     * Unlocked Fire Blast icon, placed when OriginalsClientState.isFireBlastUnlocked() is true.
     */
    private static ItemStack makeFireBlastStack() {
        ItemStack s = new ItemStack(Items.f_42613_);
        s.m_41714_(Component.m_237113_("Fire Blast"));
        return s;
    }

    /**
     * Locked Fire Blast icon, named "LOCKED" in red. Fire Blast is the only skill whose locked
     * icon carries a name; the other locked icons are plain stacks told apart by item and, for
     * most of them, by list index.
     */
    private static ItemStack makeFireBlastLockedStack() {
        ItemStack s = new ItemStack(Items.f_42613_);
        s.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        return s;
    }

    /**
     * True for the unlocked Hellfire icon: an Items.f_42593_ stack named exactly "Hellfire".
     */
    private static boolean isHellfireIcon(ItemStack st) {
        if (st == null || st.m_41619_()) return false;
        if (!st.m_150930_(Items.f_42593_)) return false;
        return st.m_41788_() && "Hellfire".equals(st.m_41786_().getString());
    }

    /**
     * Every Items.f_42593_ stack that is not the named Hellfire icon counts as locked, at any
     * index. An unnamed stack of that item, or one carrying some other name, is treated as the
     * locked Hellfire icon by both the reconciliation and the unlock click.
     */
    private static boolean isHellfireLockedIcon(ItemStack st) {
        if (st == null || st.m_41619_()) return false;
        if (!st.m_150930_(Items.f_42593_)) return false;
        return !OriginalsSorcererGuiBridge.isHellfireIcon(st);
    }

    /**
     * Unlocked Hellfire icon, named so that isHellfireIcon accepts it.
     */
    private static ItemStack makeHellfireStack() {
        ItemStack s = new ItemStack(Items.f_42593_);
        s.m_41714_(Component.m_237113_("Hellfire"));
        return s;
    }

    /**
     * Locked Hellfire icon: an unnamed Items.f_42593_ stack, which isHellfireLockedIcon accepts
     * because it is not named "Hellfire".
     */
    private static ItemStack makeHellfireLockedStack() {
        return new ItemStack(Items.f_42593_);
    }

    /**
     * True for the unlocked Tri-Blast icon: an Items.f_42613_ stack named exactly "Tri-Blast".
     */
    private static boolean isTriBlastIcon(ItemStack st) {
        if (st == null || st.m_41619_()) return false;
        if (!st.m_150930_(Items.f_42613_)) return false;
        return st.m_41788_() && "Tri-Blast".equals(st.m_41786_().getString());
    }

    /**
     * Matches the locked Tri-Blast icon only at inactive index 3. The gate is needed because Fire
     * Blast icons use the same item: for example, a "Fire Blast" stack at index 1 returns false
     * here on the index check, while a plain f_42613_ stack at index 3 returns true.
     */
    private static boolean isTriBlastLockedIcon(int index, ItemStack st) {
        if (index != 3) return false;
        if (st == null || st.m_41619_()) return false;
        if (!st.m_150930_(Items.f_42613_)) return false;
        return !OriginalsSorcererGuiBridge.isTriBlastIcon(st);
    }

    /**
     * Unlocked Tri-Blast icon.
     */
    private static ItemStack makeTriBlastStack() {
        ItemStack s = new ItemStack(Items.f_42613_);
        s.m_41714_(Component.m_237113_("Tri-Blast"));
        return s;
    }

    /**
     * Locked Tri-Blast icon: an unnamed Items.f_42613_ stack, recognized only because it sits at
     * index 3.
     */
    private static ItemStack makeTriBlastLockedStack() {
        return new ItemStack(Items.f_42613_);
    }

    /**
     * True for the unlocked Ignite icon: an Items.f_42409_ stack named exactly "Ignite".
     */
    private static boolean isIgniteIcon(ItemStack st) {
        if (st == null || st.m_41619_()) return false;
        if (!st.m_150930_(Items.f_42409_)) return false;
        return st.m_41788_() && "Ignite".equals(st.m_41786_().getString());
    }

    /**
     * Matches a locked Ignite icon only at inactive index 4, which is Ignite's default position;
     * at any other index a plain f_42409_ stack is not treated as Ignite.
     */
    private static boolean isIgniteLockedIcon(int index, ItemStack st) {
        if (index != 4) return false;
        if (st == null || st.m_41619_()) return false;
        if (!st.m_150930_(Items.f_42409_)) return false;
        return !OriginalsSorcererGuiBridge.isIgniteIcon(st);
    }

    /**
     * Unlocked Ignite icon.
     */
    private static ItemStack makeIgniteStack() {
        ItemStack s = new ItemStack(Items.f_42409_);
        s.m_41714_(Component.m_237113_("Ignite"));
        return s;
    }

    /**
     * Locked Ignite icon: an unnamed Items.f_42409_ stack.
     */
    private static ItemStack makeIgniteLockedStack() {
        return new ItemStack(Items.f_42409_);
    }

    /**
     * True for the unlocked Launch icon: an Items.f_42688_ stack named exactly "Launch".
     */
    private static boolean isLaunchIcon(ItemStack st) {
        if (st == null || st.m_41619_()) return false;
        if (!st.m_150930_(Items.f_42688_)) return false;
        return st.m_41788_() && "Launch".equals(st.m_41786_().getString());
    }

    /**
     * Matches a locked Launch icon only at inactive index 5, its default position.
     */
    private static boolean isLaunchLockedIcon(int index, ItemStack st) {
        if (index != 5) return false;
        if (st == null || st.m_41619_()) return false;
        if (!st.m_150930_(Items.f_42688_)) return false;
        return !OriginalsSorcererGuiBridge.isLaunchIcon(st);
    }

    /**
     * Unlocked Launch icon.
     */
    private static ItemStack makeLaunchStack() {
        ItemStack s = new ItemStack(Items.f_42688_);
        s.m_41714_(Component.m_237113_("Launch"));
        return s;
    }

    /**
     * Locked Launch icon: an unnamed Items.f_42688_ stack.
     */
    private static ItemStack makeLaunchLockedStack() {
        return new ItemStack(Items.f_42688_);
    }

    /**
     * True for the unlocked Ember Shield icon: an Items.f_42025_ stack named exactly "Ember
     * Shield".
     */
    private static boolean isEmberShieldIcon(ItemStack st) {
        if (st == null || st.m_41619_()) return false;
        if (!st.m_150930_(Items.f_42025_)) return false;
        return st.m_41788_() && "Ember Shield".equals(st.m_41786_().getString());
    }

    /**
     * Matches a locked Ember Shield icon only at inactive index 6, its default position.
     */
    private static boolean isEmberShieldLockedIcon(int index, ItemStack st) {
        if (index != 6) return false;
        if (st == null || st.m_41619_()) return false;
        if (!st.m_150930_(Items.f_42025_)) return false;
        return !OriginalsSorcererGuiBridge.isEmberShieldIcon(st);
    }

    /**
     * Unlocked Ember Shield icon.
     */
    private static ItemStack makeEmberShieldStack() {
        ItemStack s = new ItemStack(Items.f_42025_);
        s.m_41714_(Component.m_237113_("Ember Shield"));
        return s;
    }

    /**
     * Locked Ember Shield icon: an unnamed Items.f_42025_ stack.
     */
    private static ItemStack makeEmberShieldLockedStack() {
        return new ItemStack(Items.f_42025_);
    }

    /**
     * True for the unlocked Fuel icon: an Items.f_42200_ stack named exactly "Fuel the Fire".
     */
    private static boolean isFuelIcon(ItemStack st) {
        if (st == null || st.m_41619_()) return false;
        if (!st.m_150930_(Items.f_42200_)) return false;
        return st.m_41788_() && "Fuel the Fire".equals(st.m_41786_().getString());
    }

    /**
     * Matches a locked Fuel icon only at inactive index 8. This is the one default index past
     * Extinguish's 7, so a list of 8 or fewer entries never shows a locked Fuel icon.
     */
    private static boolean isFuelLockedIcon(int index, ItemStack st) {
        if (index != 8) return false;
        if (st == null || st.m_41619_()) return false;
        if (!st.m_150930_(Items.f_42200_)) return false;
        return !OriginalsSorcererGuiBridge.isFuelIcon(st);
    }

    /**
     * Unlocked Fuel icon, labelled "Fuel the Fire" to match isFuelIcon.
     */
    private static ItemStack makeFuelStack() {
        ItemStack s = new ItemStack(Items.f_42200_);
        s.m_41714_(Component.m_237113_("Fuel the Fire"));
        return s;
    }

    /**
     * Locked Fuel icon: an unnamed Items.f_42200_ stack.
     */
    private static ItemStack makeFuelLockedStack() {
        return new ItemStack(Items.f_42200_);
    }

    /**
     * True for the unlocked Extinguish icon: an Items.f_41870_ stack named exactly "Extinguish".
     */
    private static boolean isExtinguishIcon(ItemStack st) {
        if (st == null || st.m_41619_()) return false;
        if (!st.m_150930_(Items.f_41870_)) return false;
        return st.m_41788_() && "Extinguish".equals(st.m_41786_().getString());
    }

    /**
     * Matches a locked Extinguish icon only at inactive index 7, its default position.
     */
    private static boolean isExtinguishLockedIcon(int index, ItemStack st) {
        if (index != 7) return false;
        if (st == null || st.m_41619_()) return false;
        if (!st.m_150930_(Items.f_41870_)) return false;
        return !OriginalsSorcererGuiBridge.isExtinguishIcon(st);
    }

    /**
     * Unlocked Extinguish icon.
     */
    private static ItemStack makeExtinguishStack() {
        ItemStack s = new ItemStack(Items.f_41870_);
        s.m_41714_(Component.m_237113_("Extinguish"));
        return s;
    }

    /**
     * Locked Extinguish icon: an unnamed Items.f_41870_ stack.
     */
    private static ItemStack makeExtinguishLockedStack() {
        return new ItemStack(Items.f_41870_);
    }

    /**
     * Runs before each frame of the screen and reconciles its slot contents with
     * OriginalsClientState. It works in three steps. First it restores each equipped skill's icon
     * into its active slot. Then it records which skill each active slot now shows. Finally it
     * places or removes each skill's icon in the inactive list, sending slot changes for three
     * skills to the server along the way. Because this runs on every frame, any change made
     * elsewhere, including by the click handlers, is corrected on the next frame.
     */
    @SubscribeEvent
    public static void onScreenRenderPre(ScreenEvent.Render.Pre event) {
        Screen eventScreen = event.getScreen();
        // Only ClassGuiScreen instances are handled; every other screen is left untouched.
        if (!(eventScreen instanceof ClassGuiScreen)) return;
        ClassGuiScreen screen = (ClassGuiScreen)eventScreen;
        String cls = ClassGuiScreen.getSelectedClassName();
        // Both the screen's selected class name and the raw class held in OriginalsClientState
        // must name the fire sorcerer; if either does not, the screen renders unmodified.
        if (!OriginalsSorcererGuiBridge.isFireSorcerer(cls)) {
            return;
        }
        if (!"FIRE_SORCERER".equalsIgnoreCase(OriginalsClientState.getRawClass())) return;
        // Any Throwable in the block, such as a renamed private field or a failed cast, is caught
        // and ignored, so the frame renders with whatever changes were made before the failure.
        try {
            // The private fields are looked up by name on every frame; renaming "inactive" or
            // "active1".."active3" in ClassGuiScreen makes this throw, and the whole pass is then
            // skipped.
            Field inactiveF = ClassGuiScreen.class.getDeclaredField("inactive");
            inactiveF.setAccessible(true);
            // The screen's own list object is fetched rather than a copy, so every set() below
            // changes what the screen draws and hit-tests. The list is only modified with set(),
            // never resized, so its length stays as the screen built it.
            List<ItemStack> inactive = (List<ItemStack>)inactiveF.get(screen);
            Field a1F = ClassGuiScreen.class.getDeclaredField("active1");
            Field a2F = ClassGuiScreen.class.getDeclaredField("active2");
            Field a3F = ClassGuiScreen.class.getDeclaredField("active3");
            a1F.setAccessible(true);
            a2F.setAccessible(true);
            a3F.setAccessible(true);
            // a1..a3 are local copies that are updated together with the fields below, so later
            // checks in this method see the corrected slot contents.
            ItemStack a1 = (ItemStack)a1F.get(screen);
            ItemStack a2 = (ItemStack)a2F.get(screen);
            ItemStack a3 = (ItemStack)a3F.get(screen);
            // Restore the icons of skills that the client state says are equipped in an active slot
            int scorchSlot = OriginalsClientState.getScorchEquippedSlot();
            // Only slot values 1, 2 and 3 affect the active slots; any other value, such as 0,
            // leaves them as they are. The icon is rebuilt only when the slot does not already
            // hold it, which avoids creating a new stack on every frame.
            if (scorchSlot == 1 && !OriginalsSorcererGuiBridge.isScorchIcon(a1)) {
                a1 = OriginalsSorcererGuiBridge.makeScorchStack();
                a1F.set(screen, a1);
            }
            if (scorchSlot == 2 && !OriginalsSorcererGuiBridge.isScorchIcon(a2)) {
                a2 = OriginalsSorcererGuiBridge.makeScorchStack();
                a2F.set(screen, a2);
            }
            if (scorchSlot == 3 && !OriginalsSorcererGuiBridge.isScorchIcon(a3)) {
                a3 = OriginalsSorcererGuiBridge.makeScorchStack();
                a3F.set(screen, a3);
            }
            // Each skill's restore step runs in turn, so when two skills report the same slot the
            // later one in this sequence wins. For example, if Scorch and Fire Blast both report
            // slot 2, a2 first becomes Scorch and is then replaced by Fire Blast.
            int fbSlot = OriginalsClientState.getFireBlastEquippedSlot();
            if (fbSlot == 1 && !OriginalsSorcererGuiBridge.isFireBlastIcon(a1)) {
                a1 = OriginalsSorcererGuiBridge.makeFireBlastStack();
                a1F.set(screen, a1);
            }
            if (fbSlot == 2 && !OriginalsSorcererGuiBridge.isFireBlastIcon(a2)) {
                a2 = OriginalsSorcererGuiBridge.makeFireBlastStack();
                a2F.set(screen, a2);
            }
            if (fbSlot == 3 && !OriginalsSorcererGuiBridge.isFireBlastIcon(a3)) {
                a3 = OriginalsSorcererGuiBridge.makeFireBlastStack();
                a3F.set(screen, a3);
            }
            // Hellfire is restored with its unlocked icon no matter what the unlock state is,
            // because the equipped slot alone triggers the restore.
            int hfSlot = OriginalsClientState.getHellfireEquippedSlot();
            if (hfSlot == 1 && !OriginalsSorcererGuiBridge.isHellfireIcon(a1)) {
                a1 = OriginalsSorcererGuiBridge.makeHellfireStack();
                a1F.set(screen, a1);
            }
            if (hfSlot == 2 && !OriginalsSorcererGuiBridge.isHellfireIcon(a2)) {
                a2 = OriginalsSorcererGuiBridge.makeHellfireStack();
                a2F.set(screen, a2);
            }
            if (hfSlot == 3 && !OriginalsSorcererGuiBridge.isHellfireIcon(a3)) {
                a3 = OriginalsSorcererGuiBridge.makeHellfireStack();
                a3F.set(screen, a3);
            }
            // Tri-Blast is restored like the others; since it shares its item with Fire Blast,
            // only the name text separates the two icons in a slot.
            int tbSlot = OriginalsClientState.getTriBlastEquippedSlot();
            if (tbSlot == 1 && !OriginalsSorcererGuiBridge.isTriBlastIcon(a1)) {
                a1 = OriginalsSorcererGuiBridge.makeTriBlastStack();
                a1F.set(screen, a1);
            }
            if (tbSlot == 2 && !OriginalsSorcererGuiBridge.isTriBlastIcon(a2)) {
                a2 = OriginalsSorcererGuiBridge.makeTriBlastStack();
                a2F.set(screen, a2);
            }
            if (tbSlot == 3 && !OriginalsSorcererGuiBridge.isTriBlastIcon(a3)) {
                a3 = OriginalsSorcererGuiBridge.makeTriBlastStack();
                a3F.set(screen, a3);
            }
            // Ignite's equipped slot is read again further down, when deciding whether to tell the
            // server about a change.
            int igSlot = OriginalsClientState.getIgniteEquippedSlot();
            if (igSlot == 1 && !OriginalsSorcererGuiBridge.isIgniteIcon(a1)) {
                a1 = OriginalsSorcererGuiBridge.makeIgniteStack();
                a1F.set(screen, a1);
            }
            if (igSlot == 2 && !OriginalsSorcererGuiBridge.isIgniteIcon(a2)) {
                a2 = OriginalsSorcererGuiBridge.makeIgniteStack();
                a2F.set(screen, a2);
            }
            if (igSlot == 3 && !OriginalsSorcererGuiBridge.isIgniteIcon(a3)) {
                a3 = OriginalsSorcererGuiBridge.makeIgniteStack();
                a3F.set(screen, a3);
            }
            // Launch restore; its equipped slot is also reported to the server further down.
            int lnSlot = OriginalsClientState.getLaunchEquippedSlot();
            if (lnSlot == 1 && !OriginalsSorcererGuiBridge.isLaunchIcon(a1)) {
                a1 = OriginalsSorcererGuiBridge.makeLaunchStack();
                a1F.set(screen, a1);
            }
            if (lnSlot == 2 && !OriginalsSorcererGuiBridge.isLaunchIcon(a2)) {
                a2 = OriginalsSorcererGuiBridge.makeLaunchStack();
                a2F.set(screen, a2);
            }
            if (lnSlot == 3 && !OriginalsSorcererGuiBridge.isLaunchIcon(a3)) {
                a3 = OriginalsSorcererGuiBridge.makeLaunchStack();
                a3F.set(screen, a3);
            }
            // Ember Shield restore.
            int esSlot = OriginalsClientState.getEmberShieldEquippedSlot();
            if (esSlot == 1 && !OriginalsSorcererGuiBridge.isEmberShieldIcon(a1)) {
                a1 = OriginalsSorcererGuiBridge.makeEmberShieldStack();
                a1F.set(screen, a1);
            }
            if (esSlot == 2 && !OriginalsSorcererGuiBridge.isEmberShieldIcon(a2)) {
                a2 = OriginalsSorcererGuiBridge.makeEmberShieldStack();
                a2F.set(screen, a2);
            }
            if (esSlot == 3 && !OriginalsSorcererGuiBridge.isEmberShieldIcon(a3)) {
                a3 = OriginalsSorcererGuiBridge.makeEmberShieldStack();
                a3F.set(screen, a3);
            }
            // Fuel restore; its equipped slot is also reported to the server further down.
            int fuSlot = OriginalsClientState.getFuelEquippedSlot();
            if (fuSlot == 1 && !OriginalsSorcererGuiBridge.isFuelIcon(a1)) {
                a1 = OriginalsSorcererGuiBridge.makeFuelStack();
                a1F.set(screen, a1);
            }
            if (fuSlot == 2 && !OriginalsSorcererGuiBridge.isFuelIcon(a2)) {
                a2 = OriginalsSorcererGuiBridge.makeFuelStack();
                a2F.set(screen, a2);
            }
            if (fuSlot == 3 && !OriginalsSorcererGuiBridge.isFuelIcon(a3)) {
                a3 = OriginalsSorcererGuiBridge.makeFuelStack();
                a3F.set(screen, a3);
            }
            // Extinguish is the last skill restored, so in a clash over a slot it overrides every
            // skill above. For example, if Fuel and Extinguish both report slot 3, a3 ends up
            // holding Extinguish.
            int exSlot = OriginalsClientState.getExtinguishEquippedSlot();
            if (exSlot == 1 && !OriginalsSorcererGuiBridge.isExtinguishIcon(a1)) {
                a1 = OriginalsSorcererGuiBridge.makeExtinguishStack();
                a1F.set(screen, a1);
            }
            if (exSlot == 2 && !OriginalsSorcererGuiBridge.isExtinguishIcon(a2)) {
                a2 = OriginalsSorcererGuiBridge.makeExtinguishStack();
                a2F.set(screen, a2);
            }
            if (exSlot == 3 && !OriginalsSorcererGuiBridge.isExtinguishIcon(a3)) {
                a3 = OriginalsSorcererGuiBridge.makeExtinguishStack();
                a3F.set(screen, a3);
            }
            // The active-slot flags are written from the final a1..a3, so they describe what the
            // screen will actually show, including anything placed in a slot by the screen itself
            // rather than by the restore step.
            OriginalsClientState.setScorchActiveSlot(1, OriginalsSorcererGuiBridge.isScorchIcon(a1));
            OriginalsClientState.setScorchActiveSlot(2, OriginalsSorcererGuiBridge.isScorchIcon(a2));
            OriginalsClientState.setScorchActiveSlot(3, OriginalsSorcererGuiBridge.isScorchIcon(a3));
            OriginalsClientState.setFireBlastActiveSlot(1, OriginalsSorcererGuiBridge.isFireBlastIcon(a1));
            OriginalsClientState.setFireBlastActiveSlot(2, OriginalsSorcererGuiBridge.isFireBlastIcon(a2));
            OriginalsClientState.setFireBlastActiveSlot(3, OriginalsSorcererGuiBridge.isFireBlastIcon(a3));
            OriginalsClientState.setHellfireActiveSlot(1, OriginalsSorcererGuiBridge.isHellfireIcon(a1));
            OriginalsClientState.setHellfireActiveSlot(2, OriginalsSorcererGuiBridge.isHellfireIcon(a2));
            OriginalsClientState.setHellfireActiveSlot(3, OriginalsSorcererGuiBridge.isHellfireIcon(a3));
            OriginalsClientState.setTriBlastActiveSlot(1, OriginalsSorcererGuiBridge.isTriBlastIcon(a1));
            OriginalsClientState.setTriBlastActiveSlot(2, OriginalsSorcererGuiBridge.isTriBlastIcon(a2));
            OriginalsClientState.setTriBlastActiveSlot(3, OriginalsSorcererGuiBridge.isTriBlastIcon(a3));
            OriginalsClientState.setIgniteActiveSlot(1, OriginalsSorcererGuiBridge.isIgniteIcon(a1));
            OriginalsClientState.setIgniteActiveSlot(2, OriginalsSorcererGuiBridge.isIgniteIcon(a2));
            OriginalsClientState.setIgniteActiveSlot(3, OriginalsSorcererGuiBridge.isIgniteIcon(a3));
            OriginalsClientState.setLaunchActiveSlot(1, OriginalsSorcererGuiBridge.isLaunchIcon(a1));
            OriginalsClientState.setLaunchActiveSlot(2, OriginalsSorcererGuiBridge.isLaunchIcon(a2));
            OriginalsClientState.setLaunchActiveSlot(3, OriginalsSorcererGuiBridge.isLaunchIcon(a3));
            OriginalsClientState.setEmberShieldActiveSlot(1, OriginalsSorcererGuiBridge.isEmberShieldIcon(a1));
            OriginalsClientState.setEmberShieldActiveSlot(2, OriginalsSorcererGuiBridge.isEmberShieldIcon(a2));
            OriginalsClientState.setEmberShieldActiveSlot(3, OriginalsSorcererGuiBridge.isEmberShieldIcon(a3));
            OriginalsClientState.setFuelActiveSlot(1, OriginalsSorcererGuiBridge.isFuelIcon(a1));
            OriginalsClientState.setFuelActiveSlot(2, OriginalsSorcererGuiBridge.isFuelIcon(a2));
            OriginalsClientState.setFuelActiveSlot(3, OriginalsSorcererGuiBridge.isFuelIcon(a3));
            OriginalsClientState.setExtinguishActiveSlot(1, OriginalsSorcererGuiBridge.isExtinguishIcon(a1));
            OriginalsClientState.setExtinguishActiveSlot(2, OriginalsSorcererGuiBridge.isExtinguishIcon(a2));
            OriginalsClientState.setExtinguishActiveSlot(3, OriginalsSorcererGuiBridge.isExtinguishIcon(a3));
            // Each skill not in an active slot keeps exactly one icon in the inactive list, at its default index
            boolean active = OriginalsSorcererGuiBridge.isScorchIcon(a1) || OriginalsSorcererGuiBridge.isScorchIcon(a2) || OriginalsSorcererGuiBridge.isScorchIcon(a3);
            // Not active: keep exactly one Scorch icon. The first Scorch icon found is replaced in
            // place, and only if none exists is index 0 used.
            if (!active) {
                // firstIdx stays -1 when the list holds no Scorch icon. A value of -1 after the
                // fallback means there was nowhere to put one, which only happens when the list is
                // empty.
                int firstIdx = -1;
                int i = 0;
                while (i < inactive.size()) {
                    if (OriginalsSorcererGuiBridge.isScorchIcon(inactive.get(i))) {
                        firstIdx = i;
                        break;
                    }
                    ++i;
                }
                // A fresh stack replaces even an existing match, so a Scorch icon that was moved
                // or altered is reset to the standard one.
                ItemStack s = OriginalsSorcererGuiBridge.makeScorchStack();
                // With no existing icon, Scorch goes to index 0, whatever is there. On an empty
                // list nothing is placed.
                if (firstIdx == -1) {
                    if (!inactive.isEmpty()) {
                        inactive.set(0, s);
                        firstIdx = 0;
                    }
                } else {
                    inactive.set(firstIdx, s);
                }
                // Clears any further Scorch icons after the kept one. Example: with Scorch icons
                // at indexes 0 and 4, index 0 is refreshed and index 4 is set to
                // ItemStack.f_41583_.
                if (firstIdx != -1) {
                    int j = firstIdx + 1;
                    while (j < inactive.size()) {
                        if (OriginalsSorcererGuiBridge.isScorchIcon(inactive.get(j))) {
                            inactive.set(j, ItemStack.f_41583_);
                        }
                        ++j;
                    }
                }
            } else {
                // Active: index 0 is reset to ItemStack.f_41583_ when it holds an Items.f_42516_
                // stack or its m_41619_() check is true; any other stack there is left in place.
                if (!inactive.isEmpty() && (inactive.get(0).m_150930_(Items.f_42516_) || inactive.get(0).m_41619_())) {
                    inactive.set(0, ItemStack.f_41583_);
                }
                // Removes every Scorch icon from the inactive list, so an equipped skill never
                // appears in both places.
                int i = 0;
                while (i < inactive.size()) {
                    if (OriginalsSorcererGuiBridge.isScorchIcon(inactive.get(i))) {
                        inactive.set(i, ItemStack.f_41583_);
                    }
                    ++i;
                }
            }
            // Fire Blast follows the same pattern with default index 1. Both the named and the
            // "LOCKED" icon count as Fire Blast in the inactive list, but only the named icon
            // counts as active.
            boolean fbActive = OriginalsSorcererGuiBridge.isFireBlastIcon(a1) || OriginalsSorcererGuiBridge.isFireBlastIcon(a2) || OriginalsSorcererGuiBridge.isFireBlastIcon(a3);
            if (!fbActive) {
                int firstIdx = -1;
                int i = 0;
                while (i < inactive.size()) {
                    if (OriginalsSorcererGuiBridge.isFireBlastIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isFireBlastLockedIcon(inactive.get(i))) {
                        firstIdx = i;
                        break;
                    }
                    ++i;
                }
                // The icon that is kept is chosen from the current unlock state. Once the state
                // reports Fire Blast as unlocked, the "LOCKED" icon at its index is swapped for
                // the named one on the next frame, and the reverse happens if the state reports it
                // as locked again.
                ItemStack s = OriginalsClientState.isFireBlastUnlocked() ? OriginalsSorcererGuiBridge.makeFireBlastStack() : OriginalsSorcererGuiBridge.makeFireBlastLockedStack();
                if (firstIdx == -1) {
                    // The default index 1 is used only when the list has at least two entries; on
                    // shorter lists Fire Blast gets no inactive icon.
                    if (inactive.size() > 1) {
                        inactive.set(1, s);
                        firstIdx = 1;
                    }
                } else {
                    inactive.set(firstIdx, s);
                }
                if (firstIdx != -1) {
                    int j = firstIdx + 1;
                    while (j < inactive.size()) {
                        if (OriginalsSorcererGuiBridge.isFireBlastIcon(inactive.get(j)) || OriginalsSorcererGuiBridge.isFireBlastLockedIcon(inactive.get(j))) {
                            inactive.set(j, ItemStack.f_41583_);
                        }
                        ++j;
                    }
                }
            } else {
                // With Fire Blast active, index 1 is reset only when it holds an Items.f_42516_
                // stack or its m_41619_() check is true, just as Scorch treats index 0.
                if (inactive.size() > 1 && (inactive.get(1).m_150930_(Items.f_42516_) || inactive.get(1).m_41619_())) {
                    inactive.set(1, ItemStack.f_41583_);
                }
                int i = 0;
                while (i < inactive.size()) {
                    if (OriginalsSorcererGuiBridge.isFireBlastIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isFireBlastLockedIcon(inactive.get(i))) {
                        inactive.set(i, ItemStack.f_41583_);
                    }
                    ++i;
                }
            }
            // Hellfire works the same way with default index 2. Its locked predicate is not tied
            // to an index, so every stray Items.f_42593_ stack in the list counts as Hellfire.
            boolean hfActive = OriginalsSorcererGuiBridge.isHellfireIcon(a1) || OriginalsSorcererGuiBridge.isHellfireIcon(a2) || OriginalsSorcererGuiBridge.isHellfireIcon(a3);
            if (!hfActive) {
                int firstIdx = -1;
                int i = 0;
                while (i < inactive.size()) {
                    if (OriginalsSorcererGuiBridge.isHellfireIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isHellfireLockedIcon(inactive.get(i))) {
                        firstIdx = i;
                        break;
                    }
                    ++i;
                }
                // Picks the named or the plain f_42593_ icon from the current Hellfire unlock
                // state.
                ItemStack s = OriginalsClientState.isHellfireUnlocked() ? OriginalsSorcererGuiBridge.makeHellfireStack() : OriginalsSorcererGuiBridge.makeHellfireLockedStack();
                if (firstIdx == -1) {
                    // The Hellfire fallback needs at least three entries so that index 2 exists.
                    if (inactive.size() > 2) {
                        inactive.set(2, s);
                        firstIdx = 2;
                    }
                } else {
                    inactive.set(firstIdx, s);
                }
                if (firstIdx != -1) {
                    int j = firstIdx + 1;
                    while (j < inactive.size()) {
                        if (OriginalsSorcererGuiBridge.isHellfireIcon(inactive.get(j)) || OriginalsSorcererGuiBridge.isHellfireLockedIcon(inactive.get(j))) {
                            inactive.set(j, ItemStack.f_41583_);
                        }
                        ++j;
                    }
                }
            } else {
                // With Hellfire active, index 2 is reset only when it holds an Items.f_42516_
                // stack or its m_41619_() check is true.
                if (inactive.size() > 2 && (inactive.get(2).m_150930_(Items.f_42516_) || inactive.get(2).m_41619_())) {
                    inactive.set(2, ItemStack.f_41583_);
                }
                int i = 0;
                while (i < inactive.size()) {
                    if (OriginalsSorcererGuiBridge.isHellfireIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isHellfireLockedIcon(inactive.get(i))) {
                        inactive.set(i, ItemStack.f_41583_);
                    }
                    ++i;
                }
            }
            // Tri-Blast uses default index 3. The locked check takes the loop index, so a plain
            // f_42613_ stack counts as Tri-Blast only at index 3.
            boolean tbActive = OriginalsSorcererGuiBridge.isTriBlastIcon(a1) || OriginalsSorcererGuiBridge.isTriBlastIcon(a2) || OriginalsSorcererGuiBridge.isTriBlastIcon(a3);
            if (!tbActive) {
                int firstIdx = -1;
                int i = 0;
                while (i < inactive.size()) {
                    // Because the locked icon is gated to index 3, a locked Tri-Blast icon found
                    // here is always at index 3. The named icon can be found at any index.
                    if (OriginalsSorcererGuiBridge.isTriBlastIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isTriBlastLockedIcon(i, inactive.get(i))) {
                        firstIdx = i;
                        break;
                    }
                    ++i;
                }
                // A locked Tri-Blast icon kept at an index other than 3 would no longer be
                // recognized on the next frame. This does not happen on the locked path, because a
                // locked icon is only ever found at index 3 or placed there by the fallback.
                ItemStack s = OriginalsClientState.isTriBlastUnlocked() ? OriginalsSorcererGuiBridge.makeTriBlastStack() : OriginalsSorcererGuiBridge.makeTriBlastLockedStack();
                if (firstIdx == -1) {
                    // The Tri-Blast fallback needs at least four entries.
                    if (inactive.size() > 3) {
                        inactive.set(3, s);
                        firstIdx = 3;
                    }
                } else {
                    inactive.set(firstIdx, s);
                }
                if (firstIdx != -1) {
                    int j = firstIdx + 1;
                    while (j < inactive.size()) {
                        // The duplicate scan starts after firstIdx, so a locked Tri-Blast icon can
                        // be cleared here only when firstIdx is below 3 and the scan reaches index
                        // 3.
                        if (OriginalsSorcererGuiBridge.isTriBlastIcon(inactive.get(j)) || OriginalsSorcererGuiBridge.isTriBlastLockedIcon(j, inactive.get(j))) {
                            inactive.set(j, ItemStack.f_41583_);
                        }
                        ++j;
                    }
                }
            } else {
                // With Tri-Blast active, index 3 is reset only when it holds an Items.f_42516_
                // stack or its m_41619_() check is true.
                if (inactive.size() > 3 && (inactive.get(3).m_150930_(Items.f_42516_) || inactive.get(3).m_41619_())) {
                    inactive.set(3, ItemStack.f_41583_);
                }
                int i = 0;
                while (i < inactive.size()) {
                    if (OriginalsSorcererGuiBridge.isTriBlastIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isTriBlastLockedIcon(i, inactive.get(i))) {
                        inactive.set(i, ItemStack.f_41583_);
                    }
                    ++i;
                }
            }
            // Ignite uses default index 4, with its locked icon recognized only there.
            boolean igActive = OriginalsSorcererGuiBridge.isIgniteIcon(a1) || OriginalsSorcererGuiBridge.isIgniteIcon(a2) || OriginalsSorcererGuiBridge.isIgniteIcon(a3);
            if (!igActive) {
                int firstIdx = -1;
                int i = 0;
                while (i < inactive.size()) {
                    if (OriginalsSorcererGuiBridge.isIgniteIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isIgniteLockedIcon(i, inactive.get(i))) {
                        firstIdx = i;
                        break;
                    }
                    ++i;
                }
                // Picks the named or the plain f_42409_ icon from the current Ignite unlock state.
                ItemStack s = OriginalsClientState.isIgniteUnlocked() ? OriginalsSorcererGuiBridge.makeIgniteStack() : OriginalsSorcererGuiBridge.makeIgniteLockedStack();
                if (firstIdx == -1) {
                    // The Ignite fallback needs at least five entries.
                    if (inactive.size() > 4) {
                        inactive.set(4, s);
                        firstIdx = 4;
                    }
                } else {
                    inactive.set(firstIdx, s);
                }
                if (firstIdx != -1) {
                    int j = firstIdx + 1;
                    while (j < inactive.size()) {
                        if (OriginalsSorcererGuiBridge.isIgniteIcon(inactive.get(j)) || OriginalsSorcererGuiBridge.isIgniteLockedIcon(j, inactive.get(j))) {
                            inactive.set(j, ItemStack.f_41583_);
                        }
                        ++j;
                    }
                }
            } else {
                // With Ignite active, index 4 is reset only when it holds an Items.f_42516_ stack
                // or its m_41619_() check is true.
                if (inactive.size() > 4 && (inactive.get(4).m_150930_(Items.f_42516_) || inactive.get(4).m_41619_())) {
                    inactive.set(4, ItemStack.f_41583_);
                }
                int i = 0;
                while (i < inactive.size()) {
                    if (OriginalsSorcererGuiBridge.isIgniteIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isIgniteLockedIcon(i, inactive.get(i))) {
                        inactive.set(i, ItemStack.f_41583_);
                    }
                    ++i;
                }
            }
            // Tell the server when a passive skill's equipped slot changes
            int prevIgnite = OriginalsClientState.getLastSentIgniteSlot();
            // Ignite, Launch and Fuel have their equipped slot sent to the server as a
            // SetExtraSkillSlotC2S on the CCNetwork channel, under the keys ORIG_IGNITE,
            // ORIG_LAUNCH and ORIG_FUEL. A message goes out only when the slot differs from the
            // last value sent. Without that cache, a message would be sent on every frame.
            int igniteSlot = OriginalsClientState.getIgniteEquippedSlot();
            if (igniteSlot != prevIgnite) {
                // The cache is updated before sending, so if sending throws, the same value is not
                // retried on the next frame.
                OriginalsClientState.setLastSentIgniteSlot(igniteSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S("ORIG_IGNITE", igniteSlot));
            }
            // The Launch check uses the same last-sent comparison. The click handler resets the
            // Launch cache to 0 when it sends its own 0, so an equipped slot of 0 seen here
            // afterwards does not send a second message.
            int prevLaunch = OriginalsClientState.getLastSentLaunchSlot();
            int launchSlot = OriginalsClientState.getLaunchEquippedSlot();
            if (launchSlot != prevLaunch) {
                OriginalsClientState.setLastSentLaunchSlot(launchSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S("ORIG_LAUNCH", launchSlot));
            }
            // The Fuel check uses the same last-sent comparison, and the click handler resets its
            // cache in the same way as for Launch.
            int prevFuel = OriginalsClientState.getLastSentFuelSlot();
            int fuelSlot = OriginalsClientState.getFuelEquippedSlot();
            if (fuelSlot != prevFuel) {
                OriginalsClientState.setLastSentFuelSlot(fuelSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S("ORIG_FUEL", fuelSlot));
            }
            // Launch uses default index 5, with its locked icon recognized only there.
            boolean lnActive = OriginalsSorcererGuiBridge.isLaunchIcon(a1) || OriginalsSorcererGuiBridge.isLaunchIcon(a2) || OriginalsSorcererGuiBridge.isLaunchIcon(a3);
            if (!lnActive) {
                int firstIdx = -1;
                int i = 0;
                while (i < inactive.size()) {
                    if (OriginalsSorcererGuiBridge.isLaunchIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isLaunchLockedIcon(i, inactive.get(i))) {
                        firstIdx = i;
                        break;
                    }
                    ++i;
                }
                // Picks the named or the plain f_42688_ icon from the current Launch unlock state.
                ItemStack s = OriginalsClientState.isLaunchUnlocked() ? OriginalsSorcererGuiBridge.makeLaunchStack() : OriginalsSorcererGuiBridge.makeLaunchLockedStack();
                if (firstIdx == -1) {
                    // The Launch fallback needs at least six entries.
                    if (inactive.size() > 5) {
                        inactive.set(5, s);
                        firstIdx = 5;
                    }
                } else {
                    inactive.set(firstIdx, s);
                }
                if (firstIdx != -1) {
                    int j = firstIdx + 1;
                    while (j < inactive.size()) {
                        if (OriginalsSorcererGuiBridge.isLaunchIcon(inactive.get(j)) || OriginalsSorcererGuiBridge.isLaunchLockedIcon(j, inactive.get(j))) {
                            inactive.set(j, ItemStack.f_41583_);
                        }
                        ++j;
                    }
                }
            } else {
                // With Launch active, index 5 is reset only when it holds an Items.f_42516_ stack
                // or its m_41619_() check is true.
                if (inactive.size() > 5 && (inactive.get(5).m_150930_(Items.f_42516_) || inactive.get(5).m_41619_())) {
                    inactive.set(5, ItemStack.f_41583_);
                }
                int i = 0;
                while (i < inactive.size()) {
                    if (OriginalsSorcererGuiBridge.isLaunchIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isLaunchLockedIcon(i, inactive.get(i))) {
                        inactive.set(i, ItemStack.f_41583_);
                    }
                    ++i;
                }
            }
            // Ember Shield uses default index 6, with its locked icon recognized only there.
            boolean esActive = OriginalsSorcererGuiBridge.isEmberShieldIcon(a1) || OriginalsSorcererGuiBridge.isEmberShieldIcon(a2) || OriginalsSorcererGuiBridge.isEmberShieldIcon(a3);
            if (!esActive) {
                int firstIdx = -1;
                int i = 0;
                while (i < inactive.size()) {
                    if (OriginalsSorcererGuiBridge.isEmberShieldIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isEmberShieldLockedIcon(i, inactive.get(i))) {
                        firstIdx = i;
                        break;
                    }
                    ++i;
                }
                // Picks the named or the plain f_42025_ icon from the current Ember Shield unlock
                // state.
                ItemStack s = OriginalsClientState.isEmberShieldUnlocked() ? OriginalsSorcererGuiBridge.makeEmberShieldStack() : OriginalsSorcererGuiBridge.makeEmberShieldLockedStack();
                if (firstIdx == -1) {
                    // The Ember Shield fallback needs at least seven entries.
                    if (inactive.size() > 6) {
                        inactive.set(6, s);
                        firstIdx = 6;
                    }
                } else {
                    inactive.set(firstIdx, s);
                }
                if (firstIdx != -1) {
                    int j = firstIdx + 1;
                    while (j < inactive.size()) {
                        if (OriginalsSorcererGuiBridge.isEmberShieldIcon(inactive.get(j)) || OriginalsSorcererGuiBridge.isEmberShieldLockedIcon(j, inactive.get(j))) {
                            inactive.set(j, ItemStack.f_41583_);
                        }
                        ++j;
                    }
                }
            } else {
                // With Ember Shield active, index 6 is reset only when it holds an Items.f_42516_
                // stack or its m_41619_() check is true.
                if (inactive.size() > 6 && (inactive.get(6).m_150930_(Items.f_42516_) || inactive.get(6).m_41619_())) {
                    inactive.set(6, ItemStack.f_41583_);
                }
                int i = 0;
                while (i < inactive.size()) {
                    if (OriginalsSorcererGuiBridge.isEmberShieldIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isEmberShieldLockedIcon(i, inactive.get(i))) {
                        inactive.set(i, ItemStack.f_41583_);
                    }
                    ++i;
                }
            }
            // Fuel uses default index 8, even though it is handled before Extinguish, which uses
            // 7. Its locked icon is recognized only at index 8.
            boolean fuActive = OriginalsSorcererGuiBridge.isFuelIcon(a1) || OriginalsSorcererGuiBridge.isFuelIcon(a2) || OriginalsSorcererGuiBridge.isFuelIcon(a3);
            if (!fuActive) {
                int firstIdx = -1;
                int i = 0;
                while (i < inactive.size()) {
                    if (OriginalsSorcererGuiBridge.isFuelIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isFuelLockedIcon(i, inactive.get(i))) {
                        firstIdx = i;
                        break;
                    }
                    ++i;
                }
                // Picks the named or the plain f_42200_ icon from the current Fuel unlock state.
                ItemStack sFu = OriginalsClientState.isFuelUnlocked() ? OriginalsSorcererGuiBridge.makeFuelStack() : OriginalsSorcererGuiBridge.makeFuelLockedStack();
                if (firstIdx == -1) {
                    // Needs at least nine entries. On a list of nine or fewer, a locked Fuel icon
                    // has nowhere to go, and an unlocked one appears only if it is already present
                    // somewhere.
                    if (inactive.size() > 8) {
                        inactive.set(8, sFu);
                        firstIdx = 8;
                    }
                } else {
                    inactive.set(firstIdx, sFu);
                }
                if (firstIdx != -1) {
                    int j = firstIdx + 1;
                    while (j < inactive.size()) {
                        if (OriginalsSorcererGuiBridge.isFuelIcon(inactive.get(j)) || OriginalsSorcererGuiBridge.isFuelLockedIcon(j, inactive.get(j))) {
                            inactive.set(j, ItemStack.f_41583_);
                        }
                        ++j;
                    }
                }
            } else {
                // With Fuel active, index 8 is reset only when it holds an Items.f_42516_ stack or
                // its m_41619_() check is true.
                if (inactive.size() > 8 && (inactive.get(8).m_150930_(Items.f_42516_) || inactive.get(8).m_41619_())) {
                    inactive.set(8, ItemStack.f_41583_);
                }
                int i = 0;
                while (i < inactive.size()) {
                    if (OriginalsSorcererGuiBridge.isFuelIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isFuelLockedIcon(i, inactive.get(i))) {
                        inactive.set(i, ItemStack.f_41583_);
                    }
                    ++i;
                }
            }
            // Extinguish is handled last, with default index 7. Its inactive branch returns from
            // the method, so any step added after this block runs only when Extinguish is active.
            boolean exActive = OriginalsSorcererGuiBridge.isExtinguishIcon(a1) || OriginalsSorcererGuiBridge.isExtinguishIcon(a2) || OriginalsSorcererGuiBridge.isExtinguishIcon(a3);
            if (!exActive) {
                int firstIdx = -1;
                int i = 0;
                while (i < inactive.size()) {
                    if (OriginalsSorcererGuiBridge.isExtinguishIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isExtinguishLockedIcon(i, inactive.get(i))) {
                        firstIdx = i;
                        break;
                    }
                    ++i;
                }
                // Picks the named or the plain f_41870_ icon from the current Extinguish unlock
                // state.
                ItemStack s = OriginalsClientState.isExtinguishUnlocked() ? OriginalsSorcererGuiBridge.makeExtinguishStack() : OriginalsSorcererGuiBridge.makeExtinguishLockedStack();
                if (firstIdx == -1) {
                    // The Extinguish fallback needs at least eight entries.
                    if (inactive.size() > 7) {
                        inactive.set(7, s);
                        firstIdx = 7;
                    }
                } else {
                    inactive.set(firstIdx, s);
                }
                // Ends the pass when there was no room for an Extinguish icon; there are no
                // duplicates to clear because none were found.
                if (firstIdx == -1) return;
                int j = firstIdx + 1;
                while (j < inactive.size()) {
                    if (OriginalsSorcererGuiBridge.isExtinguishIcon(inactive.get(j)) || OriginalsSorcererGuiBridge.isExtinguishLockedIcon(j, inactive.get(j))) {
                        inactive.set(j, ItemStack.f_41583_);
                    }
                    ++j;
                }
                return;
            }
            // With Extinguish active, index 7 is reset only when it holds an Items.f_42516_ stack
            // or its m_41619_() check is true.
            if (inactive.size() > 7 && (inactive.get(7).m_150930_(Items.f_42516_) || inactive.get(7).m_41619_())) {
                inactive.set(7, ItemStack.f_41583_);
            }
            // Removes every Extinguish icon from the inactive list, since the skill is shown in an
            // active slot.
            int i = 0;
            while (i < inactive.size()) {
                if (OriginalsSorcererGuiBridge.isExtinguishIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isExtinguishLockedIcon(i, inactive.get(i))) {
                    inactive.set(i, ItemStack.f_41583_);
                }
                ++i;
            }
        }
        catch (Throwable e) {}
    }

    /**
     * Runs after each frame of the screen and draws the description of the skill icon under the
     * cursor, first checking the inactive icons and then the three active slots. It stops at the
     * first icon whose rectangle contains the cursor, so at most one set of lines is drawn per
     * frame. Any reflection failure is caught and the frame simply has no added text.
     */
    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        Screen eventScreen = event.getScreen();
        if (!(eventScreen instanceof ClassGuiScreen)) return;
        ClassGuiScreen screen = (ClassGuiScreen)eventScreen;
        String cls = ClassGuiScreen.getSelectedClassName();
        if (!OriginalsSorcererGuiBridge.isFireSorcerer(cls)) {
            return;
        }
        if (!"FIRE_SORCERER".equalsIgnoreCase(OriginalsClientState.getRawClass())) return;
        try {
            // inactiveRects is read as an untyped list because its element type is a nested type
            // of ClassGuiScreen, reached only through reflection. Entry i is paired with inactive
            // entry i.
            Field inactiveRectsF = ClassGuiScreen.class.getDeclaredField("inactiveRects");
            inactiveRectsF.setAccessible(true);
            List<?> rects = (List<?>)inactiveRectsF.get(screen);
            Field inactiveF = ClassGuiScreen.class.getDeclaredField("inactive");
            inactiveF.setAccessible(true);
            List<ItemStack> inactive = (List<ItemStack>)inactiveF.get(screen);
            Field a1RectF = ClassGuiScreen.class.getDeclaredField("activeRect1");
            Field a2RectF = ClassGuiScreen.class.getDeclaredField("activeRect2");
            Field a3RectF = ClassGuiScreen.class.getDeclaredField("activeRect3");
            a1RectF.setAccessible(true);
            a2RectF.setAccessible(true);
            a3RectF.setAccessible(true);
            // The active-slot rectangles can be null; every hit test below checks for null first.
            Object r1 = a1RectF.get(screen);
            Object r2 = a2RectF.get(screen);
            Object r3 = a3RectF.get(screen);
            Field a1F = ClassGuiScreen.class.getDeclaredField("active1");
            Field a2F = ClassGuiScreen.class.getDeclaredField("active2");
            Field a3F = ClassGuiScreen.class.getDeclaredField("active3");
            a1F.setAccessible(true);
            a2F.setAccessible(true);
            a3F.setAccessible(true);
            ItemStack a1 = (ItemStack)a1F.get(screen);
            ItemStack a2 = (ItemStack)a2F.get(screen);
            ItemStack a3 = (ItemStack)a3F.get(screen);
            // The render event gives integer cursor coordinates; they are widened to double when
            // passed to contains.
            int mouseX = event.getMouseX();
            int mouseY = event.getMouseY();
            GuiGraphics gfx = event.getGuiGraphics();
            Font font = Minecraft.m_91087_().f_91062_;
            // The description lists are rebuilt on every frame, so the locked or unlocked wording
            // follows the current unlock state without any caching.
            ArrayList<Component> tip = new ArrayList<Component>();
            tip.add(Component.m_237113_("Scorch").m_130940_(ChatFormatting.GOLD));
            tip.add(Component.m_237113_("Burst of flame around you (3-block radius)."));
            tip.add(Component.m_237113_("Deals 4 damage and ignites for 5s."));
            tip.add(Component.m_237113_("Cooldown: 20s."));
            ArrayList<Component> tipFB = new ArrayList<Component>();
            // Fire Blast shows its full description once unlocked, and otherwise a grey title with
            // the unlock cost.
            if (OriginalsClientState.isFireBlastUnlocked()) {
                tipFB.add(Component.m_237113_("Fire Blast").m_130940_(ChatFormatting.GOLD));
                tipFB.add(Component.m_237113_("Launch a ghast-like fireball."));
                tipFB.add(Component.m_237113_("Cannot directly damage you."));
                tipFB.add(Component.m_237113_("Cooldown: 15s."));
            } else {
                tipFB.add(Component.m_237113_("Fire Blast").m_130940_(ChatFormatting.DARK_GRAY));
                tipFB.add(Component.m_237113_("Locked. Costs 20 levels to unlock."));
            }
            ArrayList<Component> tipHF = new ArrayList<Component>();
            // Hellfire's description follows the same locked or unlocked choice.
            if (OriginalsClientState.isHellfireUnlocked()) {
                tipHF.add(Component.m_237113_("Hellfire").m_130940_(ChatFormatting.GOLD));
                tipHF.add(Component.m_237113_("Shoot a fire beam. On hit, 5-block burst:"));
                tipHF.add(Component.m_237113_("- Deals 6 damage and ignites for 6s"));
                tipHF.add(Component.m_237113_("Cooldown: 20s."));
            } else {
                tipHF.add(Component.m_237113_("Hellfire").m_130940_(ChatFormatting.DARK_GRAY));
                tipHF.add(Component.m_237113_("Locked. Costs 20 levels to unlock."));
            }
            ArrayList<Component> tipTB = new ArrayList<Component>();
            // Tri-Blast's description follows the same locked or unlocked choice.
            if (OriginalsClientState.isTriBlastUnlocked()) {
                tipTB.add(Component.m_237113_("Tri-Blast").m_130940_(ChatFormatting.GOLD));
                tipTB.add(Component.m_237113_("Fire 3 small fireballs forward."));
                tipTB.add(Component.m_237113_("Each deals 7 damage and ignites 3s."));
                tipTB.add(Component.m_237113_("Cooldown: 20s."));
            } else {
                tipTB.add(Component.m_237113_("Tri-Blast").m_130940_(ChatFormatting.DARK_GRAY));
                tipTB.add(Component.m_237113_("Locked. Costs 20 levels to unlock."));
            }
            ArrayList<Component> tipLN = new ArrayList<Component>();
            // Launch's description follows the same locked or unlocked choice; its unlock text
            // states a different level cost from most other skills.
            if (OriginalsClientState.isLaunchUnlocked()) {
                tipLN.add(Component.m_237113_("Launch").m_130940_(ChatFormatting.GOLD));
                tipLN.add(Component.m_237113_("Dash 15 blocks forward through flame."));
                tipLN.add(Component.m_237113_("Hit enemies take 7 damage and burn 5s."));
                tipLN.add(Component.m_237113_("Invulnerable during dash. Cooldown: 15s."));
            } else {
                tipLN.add(Component.m_237113_("Launch").m_130940_(ChatFormatting.DARK_GRAY));
                tipLN.add(Component.m_237113_("Locked. Costs 25 levels to unlock."));
            }
            ArrayList<Component> tipES = new ArrayList<Component>();
            // Ember Shield's description follows the same locked or unlocked choice.
            if (OriginalsClientState.isEmberShieldUnlocked()) {
                tipES.add(Component.m_237113_("Ember Shield").m_130940_(ChatFormatting.GOLD));
                tipES.add(Component.m_237113_("Gain 4 absorption hearts for 15s."));
                tipES.add(Component.m_237113_("Attackers ignite for 7s while hearts remain."));
                tipES.add(Component.m_237113_("Cooldown: 25s."));
            } else {
                tipES.add(Component.m_237113_("Ember Shield").m_130940_(ChatFormatting.DARK_GRAY));
                tipES.add(Component.m_237113_("Locked. Costs 20 levels to unlock."));
            }
            ArrayList<Component> tipIG = new ArrayList<Component>();
            // Ignite's unlocked description has no cooldown line.
            if (OriginalsClientState.isIgniteUnlocked()) {
                tipIG.add(Component.m_237113_("Ignite").m_130940_(ChatFormatting.GOLD));
                tipIG.add(Component.m_237113_("While equipped: your attacks ignite enemies (3s)."));
                tipIG.add(Component.m_237113_("Mining smelts block drops automatically."));
            } else {
                tipIG.add(Component.m_237113_("Ignite").m_130940_(ChatFormatting.DARK_GRAY));
                tipIG.add(Component.m_237113_("Locked. Costs 20 levels to unlock."));
            }
            ArrayList<Component> tipFU = new ArrayList<Component>();
            // Fuel's unlocked description also has no cooldown line.
            if (OriginalsClientState.isFuelUnlocked()) {
                tipFU.add(Component.m_237113_("Fuel the Fire").m_130940_(ChatFormatting.GOLD));
                tipFU.add(Component.m_237113_("Passive: +2 damage per burning mob within 6 blocks."));
                tipFU.add(Component.m_237113_("Equip in an active slot to enable."));
            } else {
                tipFU.add(Component.m_237113_("Fuel the Fire").m_130940_(ChatFormatting.DARK_GRAY));
                tipFU.add(Component.m_237113_("Locked. Costs 25 levels to unlock."));
            }
            ArrayList<Component> tipEX = new ArrayList<Component>();
            // Extinguish's description follows the same locked or unlocked choice.
            if (OriginalsClientState.isExtinguishUnlocked()) {
                tipEX.add(Component.m_237113_("Extinguish").m_130940_(ChatFormatting.GOLD));
                tipEX.add(Component.m_237113_("Extinguish burning mobs within 5 blocks."));
                tipEX.add(Component.m_237113_("Extinguished mobs take 10 damage."));
                tipEX.add(Component.m_237113_("Cooldown: 20s."));
            } else {
                tipEX.add(Component.m_237113_("Extinguish").m_130940_(ChatFormatting.DARK_GRAY));
                tipEX.add(Component.m_237113_("Locked. Costs 20 levels to unlock."));
            }
            // Hit test of the screen's slot rectangle type
            Method containsM = ClassGuiScreen.class.getDeclaredClasses()[0].getDeclaredMethod("contains", Double.TYPE, Double.TYPE);
            containsM.setAccessible(true);
            // Walks the inactive rectangles and icons side by side, stopping at the end of the
            // shorter list so that rects.get(i) and inactive.get(i) are always valid.
            int i = 0;
            while (true) {
                if (i >= rects.size()) break;
                if (i >= inactive.size()) break;
                ItemStack st = inactive.get(i);
                // Scorch has no locked icon, so only the named icon is checked and its description
                // never changes.
                if (OriginalsSorcererGuiBridge.isScorchIcon(st)) {
                    boolean contains = (Boolean)containsM.invoke(rects.get(i), (double) mouseX, (double) mouseY);
                    if (contains) {
                        gfx.m_280666_(font, tip, mouseX, mouseY);
                        return;
                    }
                } else if (OriginalsSorcererGuiBridge.isFireBlastIcon(st) || OriginalsSorcererGuiBridge.isFireBlastLockedIcon(st)) {
                    boolean contains = (Boolean)containsM.invoke(rects.get(i), (double) mouseX, (double) mouseY);
                    if (contains) {
                        gfx.m_280666_(font, tipFB, mouseX, mouseY);
                        return;
                    }
                } else if (OriginalsSorcererGuiBridge.isHellfireIcon(st) || OriginalsSorcererGuiBridge.isHellfireLockedIcon(st)) {
                    boolean contains = (Boolean)containsM.invoke(rects.get(i), (double) mouseX, (double) mouseY);
                    if (contains) {
                        gfx.m_280666_(font, tipHF, mouseX, mouseY);
                        return;
                    }
                } else if (OriginalsSorcererGuiBridge.isTriBlastIcon(st) || OriginalsSorcererGuiBridge.isTriBlastLockedIcon(i, st)) {
                    boolean contains = (Boolean)containsM.invoke(rects.get(i), (double) mouseX, (double) mouseY);
                    if (contains) {
                        gfx.m_280666_(font, tipTB, mouseX, mouseY);
                        return;
                    }
                } else if (OriginalsSorcererGuiBridge.isIgniteIcon(st) || OriginalsSorcererGuiBridge.isIgniteLockedIcon(i, st)) {
                    boolean contains = (Boolean)containsM.invoke(rects.get(i), (double) mouseX, (double) mouseY);
                    if (contains) {
                        gfx.m_280666_(font, tipIG, mouseX, mouseY);
                        return;
                    }
                } else if (OriginalsSorcererGuiBridge.isLaunchIcon(st) || OriginalsSorcererGuiBridge.isLaunchLockedIcon(i, st)) {
                    boolean contains = (Boolean)containsM.invoke(rects.get(i), (double) mouseX, (double) mouseY);
                    if (contains) {
                        gfx.m_280666_(font, tipLN, mouseX, mouseY);
                        return;
                    }
                } else if (OriginalsSorcererGuiBridge.isEmberShieldIcon(st) || OriginalsSorcererGuiBridge.isEmberShieldLockedIcon(i, st)) {
                    boolean contains = (Boolean)containsM.invoke(rects.get(i), (double) mouseX, (double) mouseY);
                    if (contains) {
                        gfx.m_280666_(font, tipES, mouseX, mouseY);
                        return;
                    }
                } else if (OriginalsSorcererGuiBridge.isExtinguishIcon(st) || OriginalsSorcererGuiBridge.isExtinguishLockedIcon(i, st)) {
                    boolean contains = (Boolean)containsM.invoke(rects.get(i), (double) mouseX, (double) mouseY);
                    if (contains) {
                        gfx.m_280666_(font, tipEX, mouseX, mouseY);
                        return;
                    }
                } else if (OriginalsSorcererGuiBridge.isFuelIcon(st) || OriginalsSorcererGuiBridge.isFuelLockedIcon(i, st)) {
                    boolean contains = (Boolean)containsM.invoke(rects.get(i), (double) mouseX, (double) mouseY);
                    if (contains) {
                        gfx.m_280666_(font, tipFU, mouseX, mouseY);
                        return;
                    }
                }
                ++i;
            }
            // The active slots are checked only for unlocked icons, since those are the only icons
            // the restore step places there. The inactive list takes priority: a match there
            // returns before any active slot is tested.
            if (OriginalsSorcererGuiBridge.isScorchIcon(a1) && r1 != null && (Boolean)containsM.invoke(r1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tip, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isScorchIcon(a2) && r2 != null && (Boolean)containsM.invoke(r2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tip, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isScorchIcon(a3) && r3 != null && (Boolean)containsM.invoke(r3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tip, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isFireBlastIcon(a1) && r1 != null && (Boolean)containsM.invoke(r1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tipFB, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isFireBlastIcon(a2) && r2 != null && (Boolean)containsM.invoke(r2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tipFB, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isFireBlastIcon(a3) && r3 != null && (Boolean)containsM.invoke(r3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tipFB, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isHellfireIcon(a1) && r1 != null && (Boolean)containsM.invoke(r1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tipHF, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isHellfireIcon(a2) && r2 != null && (Boolean)containsM.invoke(r2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tipHF, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isHellfireIcon(a3) && r3 != null && (Boolean)containsM.invoke(r3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tipHF, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isTriBlastIcon(a1) && r1 != null && (Boolean)containsM.invoke(r1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tipTB, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isTriBlastIcon(a2) && r2 != null && (Boolean)containsM.invoke(r2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tipTB, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isTriBlastIcon(a3) && r3 != null && (Boolean)containsM.invoke(r3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tipTB, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isLaunchIcon(a1) && r1 != null && (Boolean)containsM.invoke(r1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tipLN, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isLaunchIcon(a2) && r2 != null && (Boolean)containsM.invoke(r2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tipLN, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isLaunchIcon(a3) && r3 != null && (Boolean)containsM.invoke(r3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tipLN, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isEmberShieldIcon(a1) && r1 != null && (Boolean)containsM.invoke(r1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tipES, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isEmberShieldIcon(a2) && r2 != null && (Boolean)containsM.invoke(r2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tipES, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isEmberShieldIcon(a3) && r3 != null && (Boolean)containsM.invoke(r3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tipES, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isExtinguishIcon(a1) && r1 != null && (Boolean)containsM.invoke(r1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tipEX, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isExtinguishIcon(a2) && r2 != null && (Boolean)containsM.invoke(r2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tipEX, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isExtinguishIcon(a3) && r3 != null && (Boolean)containsM.invoke(r3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tipEX, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isFuelIcon(a1) && r1 != null && (Boolean)containsM.invoke(r1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tipFU, mouseX, mouseY);
                return;
            }
            if (OriginalsSorcererGuiBridge.isFuelIcon(a2) && r2 != null && (Boolean)containsM.invoke(r2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, tipFU, mouseX, mouseY);
                return;
            }
            // The last check is written with early returns, but it behaves like the others: the
            // Fuel text is drawn only when slot 3 holds the Fuel icon, its rectangle exists and
            // contains the cursor.
            if (!OriginalsSorcererGuiBridge.isFuelIcon(a3) || r3 == null) return;
            if (!(Boolean)containsM.invoke(r3, (double) mouseX, (double) mouseY)) return;
            gfx.m_280666_(font, tipFU, mouseX, mouseY);
            return;
        }
        catch (Throwable e) {}
    }

    /**
     * Handles a left click on an active slot that holds one of the nine skill icons. It either
     * blocks the click because that skill is on cooldown, or empties that slot, clears the
     * matching active flag, and rebuilds the inactive list with each skill's icon at its default
     * index. The event is canceled in both cases, so the screen does not also process the click.
     * Clicks anywhere else, or on slots holding other items, pass through untouched.
     */
    @SubscribeEvent
    public static void onMousePress(ScreenEvent.MouseButtonPressed.Pre event) {
        Screen eventScreen = event.getScreen();
        if (!(eventScreen instanceof ClassGuiScreen)) return;
        ClassGuiScreen screen = (ClassGuiScreen)eventScreen;
        String cls = ClassGuiScreen.getSelectedClassName();
        if (!OriginalsSorcererGuiBridge.isFireSorcerer(cls)) {
            return;
        }
        if (!"FIRE_SORCERER".equalsIgnoreCase(OriginalsClientState.getRawClass())) return;
        // Only button 0 is handled; any other button goes straight to the screen.
        if (event.getButton() != 0) return;
        try {
            Field a1RectF = ClassGuiScreen.class.getDeclaredField("activeRect1");
            Field a2RectF = ClassGuiScreen.class.getDeclaredField("activeRect2");
            Field a3RectF = ClassGuiScreen.class.getDeclaredField("activeRect3");
            a1RectF.setAccessible(true);
            a2RectF.setAccessible(true);
            a3RectF.setAccessible(true);
            Object r1 = a1RectF.get(screen);
            Object r2 = a2RectF.get(screen);
            Object r3 = a3RectF.get(screen);
            Field a1F = ClassGuiScreen.class.getDeclaredField("active1");
            Field a2F = ClassGuiScreen.class.getDeclaredField("active2");
            Field a3F = ClassGuiScreen.class.getDeclaredField("active3");
            a1F.setAccessible(true);
            a2F.setAccessible(true);
            a3F.setAccessible(true);
            ItemStack a1 = (ItemStack)a1F.get(screen);
            ItemStack a2 = (ItemStack)a2F.get(screen);
            ItemStack a3 = (ItemStack)a3F.get(screen);
            // The same reflective lookup of contains as in the post-render handler; it fails the
            // same way if the first nested class changes.
            Method containsM = ClassGuiScreen.class.getDeclaredClasses()[0].getDeclaredMethod("contains", Double.TYPE, Double.TYPE);
            containsM.setAccessible(true);
            double mouseX = event.getMouseX();
            double mouseY = event.getMouseY();
            // A null rectangle counts as not hovered, and the && stops contains from being called
            // on it.
            boolean over1 = r1 != null && (Boolean)containsM.invoke(r1, mouseX, mouseY);
            boolean over2 = r2 != null && (Boolean)containsM.invoke(r2, mouseX, mouseY);
            boolean over3 = r3 != null && (Boolean)containsM.invoke(r3, mouseX, mouseY);
            // For each skill and slot, the flag is true when the cursor is over that slot and the
            // slot holds that skill's unlocked icon. At most one skill can match a given slot,
            // because the name texts differ.
            boolean isSC1 = over1 && OriginalsSorcererGuiBridge.isScorchIcon(a1);
            boolean isSC2 = over2 && OriginalsSorcererGuiBridge.isScorchIcon(a2);
            boolean isSC3 = over3 && OriginalsSorcererGuiBridge.isScorchIcon(a3);
            boolean isFB1 = over1 && OriginalsSorcererGuiBridge.isFireBlastIcon(a1);
            boolean isFB2 = over2 && OriginalsSorcererGuiBridge.isFireBlastIcon(a2);
            boolean isFB3 = over3 && OriginalsSorcererGuiBridge.isFireBlastIcon(a3);
            boolean isHF1 = over1 && OriginalsSorcererGuiBridge.isHellfireIcon(a1);
            boolean isHF2 = over2 && OriginalsSorcererGuiBridge.isHellfireIcon(a2);
            boolean isHF3 = over3 && OriginalsSorcererGuiBridge.isHellfireIcon(a3);
            boolean isTB1 = over1 && OriginalsSorcererGuiBridge.isTriBlastIcon(a1);
            boolean isTB2 = over2 && OriginalsSorcererGuiBridge.isTriBlastIcon(a2);
            boolean isTB3 = over3 && OriginalsSorcererGuiBridge.isTriBlastIcon(a3);
            boolean isIG1 = over1 && OriginalsSorcererGuiBridge.isIgniteIcon(a1);
            boolean isIG2 = over2 && OriginalsSorcererGuiBridge.isIgniteIcon(a2);
            boolean isIG3 = over3 && OriginalsSorcererGuiBridge.isIgniteIcon(a3);
            boolean isLN1 = over1 && OriginalsSorcererGuiBridge.isLaunchIcon(a1);
            boolean isLN2 = over2 && OriginalsSorcererGuiBridge.isLaunchIcon(a2);
            boolean isLN3 = over3 && OriginalsSorcererGuiBridge.isLaunchIcon(a3);
            boolean isES1 = over1 && OriginalsSorcererGuiBridge.isEmberShieldIcon(a1);
            boolean isES2 = over2 && OriginalsSorcererGuiBridge.isEmberShieldIcon(a2);
            boolean isES3 = over3 && OriginalsSorcererGuiBridge.isEmberShieldIcon(a3);
            boolean isEX1 = over1 && OriginalsSorcererGuiBridge.isExtinguishIcon(a1);
            boolean isEX2 = over2 && OriginalsSorcererGuiBridge.isExtinguishIcon(a2);
            boolean isEX3 = over3 && OriginalsSorcererGuiBridge.isExtinguishIcon(a3);
            boolean isFU1 = over1 && OriginalsSorcererGuiBridge.isFuelIcon(a1);
            boolean isFU2 = over2 && OriginalsSorcererGuiBridge.isFuelIcon(a2);
            boolean isFU3 = over3 && OriginalsSorcererGuiBridge.isFuelIcon(a3);
            // When the click is not on a skill icon in an active slot, the handler returns without
            // canceling, and the screen's own click handling runs.
            if (!(isSC1 || isSC2 || isSC3 || isFB1 || isFB2 || isFB3 || isHF1 || isHF2 || isHF3 || isTB1 || isTB2 || isTB3 || isIG1 || isIG2 || isIG3 || isLN1 || isLN2 || isLN3 || isES1 || isES2 || isES3 || isEX1 || isEX2 || isEX3 || isFU1 || isFU2 || isFU3)) {
                return;
            }
            // A skill on cooldown cannot be unequipped
            if ((isSC1 || isSC2 || isSC3) && OriginalsScorchClient.isCooldownActive()) {
                event.setCanceled(true);
                return;
            }
            if ((isFB1 || isFB2 || isFB3) && OriginalsFireBlastClient.isCooldownActive()) {
                event.setCanceled(true);
                return;
            }
            if ((isHF1 || isHF2 || isHF3) && OriginalsHellfireClient.isCooldownActive()) {
                event.setCanceled(true);
                return;
            }
            if ((isTB1 || isTB2 || isTB3) && OriginalsTriBlastClient.isCooldownActive()) {
                event.setCanceled(true);
                return;
            }
            if ((isLN1 || isLN2 || isLN3) && OriginalsLaunchClient.isCooldownActive()) {
                event.setCanceled(true);
                return;
            }
            if ((isES1 || isES2 || isES3) && OriginalsEmberShieldClient.isCooldownActive()) {
                event.setCanceled(true);
                return;
            }
            if ((isEX1 || isEX2 || isEX3) && OriginalsExtinguishClient.isCooldownActive()) {
                event.setCanceled(true);
                return;
            }
            // The inactive list is fetched only after the cooldown checks pass, so a blocked click
            // makes no changes to it.
            Field inactiveF = ClassGuiScreen.class.getDeclaredField("inactive");
            inactiveF.setAccessible(true);
            List<ItemStack> inactive = (List<ItemStack>)inactiveF.get(screen);
            // Index 0 is reset here and then set back to the Scorch icon by the rebuild below; the
            // net effect on a non-empty list is a fresh Scorch icon at index 0.
            if (!inactive.isEmpty()) {
                inactive.set(0, ItemStack.f_41583_);
            }
            // Emptying a slot clears the screen field and the matching flag in
            // OriginalsClientState; the local a1..a3 copies are not read after this point.
            if (isSC1) {
                a1F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setScorchActiveSlot(1, false);
            }
            if (isSC2) {
                a2F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setScorchActiveSlot(2, false);
            }
            if (isSC3) {
                a3F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setScorchActiveSlot(3, false);
            }
            if (isFB1) {
                a1F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setFireBlastActiveSlot(1, false);
            }
            if (isFB2) {
                a2F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setFireBlastActiveSlot(2, false);
            }
            if (isFB3) {
                a3F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setFireBlastActiveSlot(3, false);
            }
            if (isHF1) {
                a1F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setHellfireActiveSlot(1, false);
            }
            if (isHF2) {
                a2F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setHellfireActiveSlot(2, false);
            }
            if (isHF3) {
                a3F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setHellfireActiveSlot(3, false);
            }
            if (isTB1) {
                a1F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setTriBlastActiveSlot(1, false);
            }
            if (isTB2) {
                a2F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setTriBlastActiveSlot(2, false);
            }
            if (isTB3) {
                a3F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setTriBlastActiveSlot(3, false);
            }
            if (isIG1) {
                a1F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setIgniteActiveSlot(1, false);
            }
            if (isIG2) {
                a2F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setIgniteActiveSlot(2, false);
            }
            if (isIG3) {
                a3F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setIgniteActiveSlot(3, false);
            }
            // Launch also tells the server directly that it is unequipped, and sets the last-sent
            // cache to 0 so the pre-render comparison treats 0 as already sent.
            if (isLN1) {
                a1F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setLaunchActiveSlot(1, false);
                OriginalsClientState.setLastSentLaunchSlot(0);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S("ORIG_LAUNCH", 0));
            }
            if (isLN2) {
                a2F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setLaunchActiveSlot(2, false);
                OriginalsClientState.setLastSentLaunchSlot(0);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S("ORIG_LAUNCH", 0));
            }
            if (isLN3) {
                a3F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setLaunchActiveSlot(3, false);
                OriginalsClientState.setLastSentLaunchSlot(0);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S("ORIG_LAUNCH", 0));
            }
            if (isES1) {
                a1F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setEmberShieldActiveSlot(1, false);
            }
            if (isES2) {
                a2F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setEmberShieldActiveSlot(2, false);
            }
            if (isES3) {
                a3F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setEmberShieldActiveSlot(3, false);
            }
            if (isEX1) {
                a1F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setExtinguishActiveSlot(1, false);
            }
            if (isEX2) {
                a2F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setExtinguishActiveSlot(2, false);
            }
            if (isEX3) {
                a3F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setExtinguishActiveSlot(3, false);
            }
            // Fuel is treated like Launch: the server is told the slot is 0 and the cache is set
            // to match. Ignite has no such message here; its changes reach the server only through
            // the pre-render comparison.
            if (isFU1) {
                a1F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setFuelActiveSlot(1, false);
                OriginalsClientState.setLastSentFuelSlot(0);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S("ORIG_FUEL", 0));
            }
            if (isFU2) {
                a2F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setFuelActiveSlot(2, false);
                OriginalsClientState.setLastSentFuelSlot(0);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S("ORIG_FUEL", 0));
            }
            if (isFU3) {
                a3F.set(screen, ItemStack.f_41583_);
                OriginalsClientState.setFuelActiveSlot(3, false);
                OriginalsClientState.setLastSentFuelSlot(0);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S("ORIG_FUEL", 0));
            }
            // Rebuild the inactive list with every skill at its default index
            if (!inactive.isEmpty()) {
                inactive.set(0, OriginalsSorcererGuiBridge.makeScorchStack());
            }
            // The Scorch duplicate scan starts at 1 so that the icon just placed at 0 is kept.
            int i = 1;
            while (i < inactive.size()) {
                if (OriginalsSorcererGuiBridge.isScorchIcon(inactive.get(i))) {
                    inactive.set(i, ItemStack.f_41583_);
                }
                ++i;
            }
            // Fire Blast is placed only when index 1 exists; otherwise the scan below does not
            // run, because i starts at 2.
            if (inactive.size() > 1) {
                inactive.set(1, OriginalsClientState.isFireBlastUnlocked() ? OriginalsSorcererGuiBridge.makeFireBlastStack() : OriginalsSorcererGuiBridge.makeFireBlastLockedStack());
            }
            i = 2;
            while (i < inactive.size()) {
                if (OriginalsSorcererGuiBridge.isFireBlastIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isFireBlastLockedIcon(inactive.get(i))) {
                    inactive.set(i, ItemStack.f_41583_);
                }
                ++i;
            }
            // Hellfire is placed at index 2 when the list has at least three entries. Its
            // duplicate scan removes every later Items.f_42593_ stack, named or not.
            if (inactive.size() > 2) {
                inactive.set(2, OriginalsClientState.isHellfireUnlocked() ? OriginalsSorcererGuiBridge.makeHellfireStack() : OriginalsSorcererGuiBridge.makeHellfireLockedStack());
            }
            i = 3;
            while (i < inactive.size()) {
                if (OriginalsSorcererGuiBridge.isHellfireIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isHellfireLockedIcon(inactive.get(i))) {
                    inactive.set(i, ItemStack.f_41583_);
                }
                ++i;
            }
            // Tri-Blast is placed at index 3 when the list has at least four entries. Its locked
            // duplicates cannot be found from index 4 on, because the locked check is tied to
            // index 3.
            if (inactive.size() > 3) {
                inactive.set(3, OriginalsClientState.isTriBlastUnlocked() ? OriginalsSorcererGuiBridge.makeTriBlastStack() : OriginalsSorcererGuiBridge.makeTriBlastLockedStack());
            }
            i = 4;
            while (i < inactive.size()) {
                if (OriginalsSorcererGuiBridge.isTriBlastIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isTriBlastLockedIcon(i, inactive.get(i))) {
                    inactive.set(i, ItemStack.f_41583_);
                }
                ++i;
            }
            // Ignite is placed at index 4 when the list has at least five entries; the scan from 5
            // can clear only named Ignite copies.
            if (inactive.size() > 4) {
                inactive.set(4, OriginalsClientState.isIgniteUnlocked() ? OriginalsSorcererGuiBridge.makeIgniteStack() : OriginalsSorcererGuiBridge.makeIgniteLockedStack());
            }
            i = 5;
            while (i < inactive.size()) {
                if (OriginalsSorcererGuiBridge.isIgniteIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isIgniteLockedIcon(i, inactive.get(i))) {
                    inactive.set(i, ItemStack.f_41583_);
                }
                ++i;
            }
            // Launch is placed at index 5 when the list has at least six entries.
            if (inactive.size() > 5) {
                inactive.set(5, OriginalsClientState.isLaunchUnlocked() ? OriginalsSorcererGuiBridge.makeLaunchStack() : OriginalsSorcererGuiBridge.makeLaunchLockedStack());
            }
            i = 6;
            while (i < inactive.size()) {
                if (OriginalsSorcererGuiBridge.isLaunchIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isLaunchLockedIcon(i, inactive.get(i))) {
                    inactive.set(i, ItemStack.f_41583_);
                }
                ++i;
            }
            // Ember Shield is placed at index 6 when the list has at least seven entries.
            if (inactive.size() > 6) {
                inactive.set(6, OriginalsClientState.isEmberShieldUnlocked() ? OriginalsSorcererGuiBridge.makeEmberShieldStack() : OriginalsSorcererGuiBridge.makeEmberShieldLockedStack());
            }
            i = 7;
            while (i < inactive.size()) {
                if (OriginalsSorcererGuiBridge.isEmberShieldIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isEmberShieldLockedIcon(i, inactive.get(i))) {
                    inactive.set(i, ItemStack.f_41583_);
                }
                ++i;
            }
            // Extinguish is placed at index 7. Fuel's index 8 is not set by this rebuild; the next
            // pre-render pass places or refreshes the Fuel icon there.
            if (inactive.size() > 7) {
                inactive.set(7, OriginalsClientState.isExtinguishUnlocked() ? OriginalsSorcererGuiBridge.makeExtinguishStack() : OriginalsSorcererGuiBridge.makeExtinguishLockedStack());
            }
            i = 8;
            while (i < inactive.size()) {
                if (OriginalsSorcererGuiBridge.isExtinguishIcon(inactive.get(i)) || OriginalsSorcererGuiBridge.isExtinguishLockedIcon(i, inactive.get(i))) {
                    inactive.set(i, ItemStack.f_41583_);
                }
                ++i;
            }
            // Canceling stops the screen from also treating the click as a pick-up or swap of the
            // slot that was just emptied.
            event.setCanceled(true);
            return;
        }
        catch (Throwable e) {
            // A failure anywhere in the block returns without canceling, so the screen handles the
            // click itself; changes already made before the failure remain.
            return;
        }
    }

    /**
     * A second left-click handler for the same event. It scans the inactive icons for a locked
     * skill under the cursor and sends that skill's unlock request on the OriginalsNetwork
     * channel, canceling the click. The icon itself is not changed here: it switches to the
     * unlocked form only once OriginalsClientState reports the skill as unlocked and the
     * pre-render pass runs. Because the annotation does not ask to receive canceled events, a
     * click already canceled by an earlier handler is not delivered here.
     */
    @SubscribeEvent
    public static void onMousePressInactive(ScreenEvent.MouseButtonPressed.Pre event) {
        Screen eventScreen = event.getScreen();
        if (!(eventScreen instanceof ClassGuiScreen)) return;
        ClassGuiScreen screen = (ClassGuiScreen)eventScreen;
        String cls = ClassGuiScreen.getSelectedClassName();
        if (!OriginalsSorcererGuiBridge.isFireSorcerer(cls)) {
            return;
        }
        if (!"FIRE_SORCERER".equalsIgnoreCase(OriginalsClientState.getRawClass())) return;
        if (event.getButton() != 0) return;
        try {
            Field inactiveRectsF = ClassGuiScreen.class.getDeclaredField("inactiveRects");
            inactiveRectsF.setAccessible(true);
            List<?> rects = (List<?>)inactiveRectsF.get(screen);
            Field inactiveF = ClassGuiScreen.class.getDeclaredField("inactive");
            inactiveF.setAccessible(true);
            List<ItemStack> inactive = (List<ItemStack>)inactiveF.get(screen);
            Method containsM = ClassGuiScreen.class.getDeclaredClasses()[0].getDeclaredMethod("contains", Double.TYPE, Double.TYPE);
            containsM.setAccessible(true);
            double mouseX = event.getMouseX();
            double mouseY = event.getMouseY();
            // Clicking a locked skill icon asks the server to unlock it
            int i = 0;
            // The loop ends only by returning: either when it passes the end of the shorter of the
            // two lists, or after sending a request.
            while (true) {
                if (i >= rects.size()) return;
                if (i >= inactive.size()) return;
                ItemStack st = inactive.get(i);
                // Fire Blast's locked icon is found by its "LOCKED" name, at any index.
                if (OriginalsSorcererGuiBridge.isFireBlastLockedIcon(st)) {
                    boolean contains = (Boolean)containsM.invoke(rects.get(i), mouseX, mouseY);
                    if (contains) {
                        OriginalsNetwork.CHANNEL.sendToServer(new UnlockFireBlastC2S());
                        event.setCanceled(true);
                        return;
                    }
                }
                // Hellfire's locked check accepts any unnamed or differently named Items.f_42593_
                // stack, at any index.
                if (OriginalsSorcererGuiBridge.isHellfireLockedIcon(st)) {
                    boolean contains = (Boolean)containsM.invoke(rects.get(i), mouseX, mouseY);
                    if (contains) {
                        OriginalsNetwork.CHANNEL.sendToServer(new UnlockHellfireC2S());
                        event.setCanceled(true);
                        return;
                    }
                }
                // The index-gated checks mean Tri-Blast can be unlocked only from index 3, Ember
                // Shield from 6, Extinguish from 7, Fuel from 8, Ignite from 4 and Launch from 5.
                if (OriginalsSorcererGuiBridge.isTriBlastLockedIcon(i, st)) {
                    boolean contains = (Boolean)containsM.invoke(rects.get(i), mouseX, mouseY);
                    if (contains) {
                        OriginalsNetwork.CHANNEL.sendToServer(new UnlockTriBlastC2S());
                        event.setCanceled(true);
                        return;
                    }
                }
                if (OriginalsSorcererGuiBridge.isEmberShieldLockedIcon(i, st)) {
                    boolean contains = (Boolean)containsM.invoke(rects.get(i), mouseX, mouseY);
                    if (contains) {
                        OriginalsNetwork.CHANNEL.sendToServer(new UnlockEmberShieldC2S());
                        event.setCanceled(true);
                        return;
                    }
                }
                if (OriginalsSorcererGuiBridge.isExtinguishLockedIcon(i, st)) {
                    boolean contains = (Boolean)containsM.invoke(rects.get(i), mouseX, mouseY);
                    if (contains) {
                        OriginalsNetwork.CHANNEL.sendToServer(new UnlockExtinguishC2S());
                        event.setCanceled(true);
                        return;
                    }
                }
                // Fuel's locked icon can be clicked only at index 8, so on lists of nine entries
                // or fewer there is nothing to click to unlock it.
                if (OriginalsSorcererGuiBridge.isFuelLockedIcon(i, st)) {
                    boolean contains = (Boolean)containsM.invoke(rects.get(i), mouseX, mouseY);
                    if (contains) {
                        OriginalsNetwork.CHANNEL.sendToServer(new UnlockFuelC2S());
                        event.setCanceled(true);
                        return;
                    }
                }
                if (OriginalsSorcererGuiBridge.isIgniteLockedIcon(i, st)) {
                    boolean contains = (Boolean)containsM.invoke(rects.get(i), mouseX, mouseY);
                    if (contains) {
                        OriginalsNetwork.CHANNEL.sendToServer(new UnlockIgniteC2S());
                        event.setCanceled(true);
                        return;
                    }
                }
                if (OriginalsSorcererGuiBridge.isLaunchLockedIcon(i, st)) {
                    boolean contains = (Boolean)containsM.invoke(rects.get(i), mouseX, mouseY);
                    if (contains) {
                        OriginalsNetwork.CHANNEL.sendToServer(new UnlockLaunchC2S());
                        event.setCanceled(true);
                        return;
                    }
                }
                // Scorch has no locked icon and no unlock request, so clicks on it fall through to
                // the screen.
                ++i;
            }
        }
        catch (Throwable e) {
            return;
        }
    }

    /**
     * Accepts the class name in either spaced or underscored form, compared after upper-casing, so
     * "fire sorcerer" and "Fire_Sorcerer" both match. A null name returns false rather than
     * throwing.
     */
    private static boolean isFireSorcerer(String cls) {
        if (cls == null) return false;
        String u = cls.toUpperCase();
        if ("FIRE SORCERER".equals(u)) return true;
        if ("FIRE_SORCERER".equals(u)) return true;
        return false;
    }
}
