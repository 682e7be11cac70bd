/*
 * Grafts nine ninja skills onto ClassGuiScreen's skill picker by reading and writing its private
 * fields through reflection: the inactive icon list, the three active slot stacks, and their hit
 * rectangles. Before each render, onScreenRenderPre restores icons for slots recorded as last sent
 * and copies which icon sits in which active slot into OriginalsClientState. It then sends
 * SetExtraSkillSlotC2S for any skill whose equipped slot differs from the last sent one, and
 * re-seeds the inactive list through ensureInactive. After each render, onScreenRenderPost draws
 * the tooltip for the skill icon under the mouse. Left clicks on an active slot unequip through
 * clearActive; left clicks on the inactive list either request an unlock or equip into the first
 * free slot. Icons are recognised only by item type plus exact custom name, so each make*Stack
 * method and its is*Icon check must stay in agreement.
 */
package com.norrelio.originals.client;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.UnlockBackswayC2S;
import com.norrelio.originals.network.UnlockClimbingClawsC2S;
import com.norrelio.originals.network.UnlockDiveAttackC2S;
import com.norrelio.originals.network.UnlockShadowDanceC2S;
import com.norrelio.originals.network.UnlockShadowShiftC2S;
import com.norrelio.originals.network.UnlockSilentTakedownC2S;
import com.norrelio.originals.network.UnlockSmoothLandingC2S;
import com.norrelio.originals.network.UnlockSubstituteC2S;
import com.telmerex.client.ClassGuiScreen;
import com.telmerex.client.ClientSkills;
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
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OriginalsNinjaGuiBridge {
    /**
     * Keys sent as the first argument of SetExtraSkillSlotC2S, one per skill; pairing a skill's
     * slot with the wrong key would report that slot under another skill's name.
     */
    private static final String KUNAI_ID = "ORIG_KUNAI_TOSS";
    private static final String DIVE_ID = "ORIG_DIVE_ATTACK";
    private static final String SMOOTH_ID = "ORIG_SMOOTH_LANDING";
    private static final String BACKSWAY_ID = "ORIG_BACKSWAY";
    private static final String SUBSTITUTE_ID = "ORIG_SUBSTITUTE";
    private static final String SILENT_ID = "ORIG_SILENT_TAKEDOWN";
    private static final String CLAWS_ID = "ORIG_CLIMBING_CLAWS";
    private static final String DANCE_ID = "ORIG_SHADOW_DANCE";
    private static final String SHADOW_ID = "ORIG_SHADOW_SHIFT";
    /**
     * These indices serve two roles: the preferred cell of each skill's icon in the screen's
     * inactive list (passed as preferredIndex to ensureInactive), and the selector used by
     * matchesSkill and clearActive. They are ordered independently of the *_ID block, so Shadow
     * Shift owns cell 2 although its ID is declared last.
     */
    private static final int SKILL_KUNAI = 0;
    private static final int SKILL_DIVE = 1;
    private static final int SKILL_SHADOW = 2;
    private static final int SKILL_SMOOTH = 3;
    private static final int SKILL_BACKSWAY = 4;
    private static final int SKILL_SUBSTITUTE = 5;
    private static final int SKILL_SILENT = 6;
    private static final int SKILL_CLAWS = 7;
    private static final int SKILL_DANCE = 8;

    /**
     * No instances are created; all state lives in OriginalsClientState and in the screen's own
     * fields, and every member here is static.
     */
    private OriginalsNinjaGuiBridge() {
    }

    /**
     * Runs before each frame of the class screen, rebuilds the ninja slot state from what the
     * screen holds, and then reconciles the inactive list. Both checks must pass, each compared
     * case-insensitively against NINJA: the class currently selected on the screen, and the raw
     * class held by OriginalsClientState. Otherwise the screen is left alone.
     */
    @SubscribeEvent
    public static void onScreenRenderPre(ScreenEvent.Render.Pre event) {
        if (!(event.getScreen() instanceof ClassGuiScreen screen)) return;
        String cls = ClassGuiScreen.getSelectedClassName();
        if (!"NINJA".equalsIgnoreCase(cls)) return;
        // Because this second check uses OriginalsClientState's raw class, selecting the NINJA
        // page while that value names another class rewrites no slots and sends no packets.
        if (!"NINJA".equalsIgnoreCase(OriginalsClientState.getRawClass())) return;

        try {
            // Field names are looked up by string on every frame. If ClassGuiScreen lacks any of
            // them, getDeclaredField throws and the catch at the end of the method swallows it, so
            // the whole hook silently does nothing.
            Field inactiveF = ClassGuiScreen.class.getDeclaredField("inactive");
            Field active1Field = ClassGuiScreen.class.getDeclaredField("active1");
            Field active2Field = ClassGuiScreen.class.getDeclaredField("active2");
            Field active3Field = ClassGuiScreen.class.getDeclaredField("active3");
            inactiveF.setAccessible(true);
            active1Field.setAccessible(true);
            active2Field.setAccessible(true);
            active3Field.setAccessible(true);

            // The unchecked cast yields the screen's own list object, so every set() made on it
            // later in this method changes the list the screen holds rather than a copy.
            @SuppressWarnings("unchecked")
            List<ItemStack> inactive = (List<ItemStack>) inactiveF.get(screen);

            ItemStack active1 = (ItemStack) active1Field.get(screen);
            ItemStack active2 = (ItemStack) active2Field.get(screen);
            ItemStack active3 = (ItemStack) active3Field.get(screen);

            // Put back the icons of skills last reported as equipped in a slot
            if (OriginalsClientState.getLastSentKunaiTossSlot() == 1 && !isKunaiIcon(active1)) {
                active1Field.set(screen, makeKunaiStack());
            }
            if (OriginalsClientState.getLastSentKunaiTossSlot() == 2 && !isKunaiIcon(active2)) {
                active2Field.set(screen, makeKunaiStack());
            }
            if (OriginalsClientState.getLastSentKunaiTossSlot() == 3 && !isKunaiIcon(active3)) {
                active3Field.set(screen, makeKunaiStack());
            }
            // From here on each check re-reads the slot field instead of using the cached active1,
            // because an earlier check may already have written to it. When two skills report the
            // same last-sent slot, the one checked later wins. For example, with Kunai and Dive
            // both recorded at slot 1, slot 1 first receives the Kunai icon; the Dive check then
            // finds no Dive icon there and replaces it.
            if (OriginalsClientState.getLastSentDiveAttackSlot() == 1 && !isDiveAttackIcon((ItemStack) active1Field.get(screen))) {
                active1Field.set(screen, makeDiveAttackStack());
            }
            if (OriginalsClientState.getLastSentDiveAttackSlot() == 2 && !isDiveAttackIcon((ItemStack) active2Field.get(screen))) {
                active2Field.set(screen, makeDiveAttackStack());
            }
            if (OriginalsClientState.getLastSentDiveAttackSlot() == 3 && !isDiveAttackIcon((ItemStack) active3Field.get(screen))) {
                active3Field.set(screen, makeDiveAttackStack());
            }
            if (OriginalsClientState.getLastSentSmoothLandingSlot() == 1 && !isSmoothLandingIcon((ItemStack) active1Field.get(screen))) {
                active1Field.set(screen, makeSmoothLandingStack());
            }
            if (OriginalsClientState.getLastSentSmoothLandingSlot() == 2 && !isSmoothLandingIcon((ItemStack) active2Field.get(screen))) {
                active2Field.set(screen, makeSmoothLandingStack());
            }
            if (OriginalsClientState.getLastSentSmoothLandingSlot() == 3 && !isSmoothLandingIcon((ItemStack) active3Field.get(screen))) {
                active3Field.set(screen, makeSmoothLandingStack());
            }
            if (OriginalsClientState.getLastSentBackswaySlot() == 1 && !isBackswayIcon((ItemStack) active1Field.get(screen))) {
                active1Field.set(screen, makeBackswayStack());
            }
            if (OriginalsClientState.getLastSentBackswaySlot() == 2 && !isBackswayIcon((ItemStack) active2Field.get(screen))) {
                active2Field.set(screen, makeBackswayStack());
            }
            if (OriginalsClientState.getLastSentBackswaySlot() == 3 && !isBackswayIcon((ItemStack) active3Field.get(screen))) {
                active3Field.set(screen, makeBackswayStack());
            }
            if (OriginalsClientState.getLastSentSubstituteSlot() == 1 && !isSubstituteIcon((ItemStack) active1Field.get(screen))) {
                active1Field.set(screen, makeSubstituteStack());
            }
            if (OriginalsClientState.getLastSentSubstituteSlot() == 2 && !isSubstituteIcon((ItemStack) active2Field.get(screen))) {
                active2Field.set(screen, makeSubstituteStack());
            }
            if (OriginalsClientState.getLastSentSubstituteSlot() == 3 && !isSubstituteIcon((ItemStack) active3Field.get(screen))) {
                active3Field.set(screen, makeSubstituteStack());
            }
            if (OriginalsClientState.getLastSentSilentTakedownSlot() == 1 && !isSilentTakedownIcon((ItemStack) active1Field.get(screen))) {
                active1Field.set(screen, makeSilentTakedownStack());
            }
            if (OriginalsClientState.getLastSentSilentTakedownSlot() == 2 && !isSilentTakedownIcon((ItemStack) active2Field.get(screen))) {
                active2Field.set(screen, makeSilentTakedownStack());
            }
            if (OriginalsClientState.getLastSentSilentTakedownSlot() == 3 && !isSilentTakedownIcon((ItemStack) active3Field.get(screen))) {
                active3Field.set(screen, makeSilentTakedownStack());
            }
            if (OriginalsClientState.getLastSentClimbingClawsSlot() == 1 && !isClimbingClawsIcon((ItemStack) active1Field.get(screen))) {
                active1Field.set(screen, makeClimbingClawsStack());
            }
            if (OriginalsClientState.getLastSentClimbingClawsSlot() == 2 && !isClimbingClawsIcon((ItemStack) active2Field.get(screen))) {
                active2Field.set(screen, makeClimbingClawsStack());
            }
            if (OriginalsClientState.getLastSentClimbingClawsSlot() == 3 && !isClimbingClawsIcon((ItemStack) active3Field.get(screen))) {
                active3Field.set(screen, makeClimbingClawsStack());
            }
            if (OriginalsClientState.getLastSentShadowDanceSlot() == 1 && !isShadowDanceIcon((ItemStack) active1Field.get(screen))) {
                active1Field.set(screen, makeShadowDanceStack());
            }
            if (OriginalsClientState.getLastSentShadowDanceSlot() == 2 && !isShadowDanceIcon((ItemStack) active2Field.get(screen))) {
                active2Field.set(screen, makeShadowDanceStack());
            }
            if (OriginalsClientState.getLastSentShadowDanceSlot() == 3 && !isShadowDanceIcon((ItemStack) active3Field.get(screen))) {
                active3Field.set(screen, makeShadowDanceStack());
            }
            // Shadow Shift is checked last, so among skills recorded for the same slot its icon is
            // the one that stays.
            if (OriginalsClientState.getLastSentShadowShiftSlot() == 1 && !isShadowShiftIcon((ItemStack) active1Field.get(screen))) {
                active1Field.set(screen, makeShadowShiftStack());
            }
            if (OriginalsClientState.getLastSentShadowShiftSlot() == 2 && !isShadowShiftIcon((ItemStack) active2Field.get(screen))) {
                active2Field.set(screen, makeShadowShiftStack());
            }
            if (OriginalsClientState.getLastSentShadowShiftSlot() == 3 && !isShadowShiftIcon((ItemStack) active3Field.get(screen))) {
                active3Field.set(screen, makeShadowShiftStack());
            }

            // All three slots are reloaded so the flags below describe the icons after
            // restoration, not the values read at the start of the method.
            active1 = (ItemStack) active1Field.get(screen);
            active2 = (ItemStack) active2Field.get(screen);
            active3 = (ItemStack) active3Field.get(screen);
            // Nine skills times three slots gives 27 flags. The letter marks the skill (k Kunai, d
            // Dive, m Smooth Landing, b Backsway, u Substitute, t Silent Takedown, c Climbing
            // Claws, n Shadow Dance, s Shadow Shift) and the digit marks the slot.
            boolean k1 = isKunaiIcon(active1);
            boolean k2 = isKunaiIcon(active2);
            boolean k3 = isKunaiIcon(active3);
            boolean d1 = isDiveAttackIcon(active1);
            boolean d2 = isDiveAttackIcon(active2);
            boolean d3 = isDiveAttackIcon(active3);
            boolean m1 = isSmoothLandingIcon(active1);
            boolean m2 = isSmoothLandingIcon(active2);
            boolean m3 = isSmoothLandingIcon(active3);
            boolean b1 = isBackswayIcon(active1);
            boolean b2 = isBackswayIcon(active2);
            boolean b3 = isBackswayIcon(active3);
            boolean u1 = isSubstituteIcon(active1);
            boolean u2 = isSubstituteIcon(active2);
            boolean u3 = isSubstituteIcon(active3);
            boolean t1 = isSilentTakedownIcon(active1);
            boolean t2 = isSilentTakedownIcon(active2);
            boolean t3 = isSilentTakedownIcon(active3);
            boolean c1 = isClimbingClawsIcon(active1);
            boolean c2 = isClimbingClawsIcon(active2);
            boolean c3 = isClimbingClawsIcon(active3);
            boolean n1 = isShadowDanceIcon(active1);
            boolean n2 = isShadowDanceIcon(active2);
            boolean n3 = isShadowDanceIcon(active3);
            boolean s1 = isShadowShiftIcon(active1);
            boolean s2 = isShadowShiftIcon(active2);
            boolean s3 = isShadowShiftIcon(active3);

            // Every flag is written, true or false, so a skill no longer shown in a slot has that
            // slot's flag cleared on the same frame. The equipped-slot getters below are read only
            // after all 27 setters have run.
            OriginalsClientState.setKunaiTossActiveSlot(1, k1);
            OriginalsClientState.setKunaiTossActiveSlot(2, k2);
            OriginalsClientState.setKunaiTossActiveSlot(3, k3);
            OriginalsClientState.setDiveAttackActiveSlot(1, d1);
            OriginalsClientState.setDiveAttackActiveSlot(2, d2);
            OriginalsClientState.setDiveAttackActiveSlot(3, d3);
            OriginalsClientState.setSmoothLandingActiveSlot(1, m1);
            OriginalsClientState.setSmoothLandingActiveSlot(2, m2);
            OriginalsClientState.setSmoothLandingActiveSlot(3, m3);
            OriginalsClientState.setBackswayActiveSlot(1, b1);
            OriginalsClientState.setBackswayActiveSlot(2, b2);
            OriginalsClientState.setBackswayActiveSlot(3, b3);
            OriginalsClientState.setSubstituteActiveSlot(1, u1);
            OriginalsClientState.setSubstituteActiveSlot(2, u2);
            OriginalsClientState.setSubstituteActiveSlot(3, u3);
            OriginalsClientState.setSilentTakedownActiveSlot(1, t1);
            OriginalsClientState.setSilentTakedownActiveSlot(2, t2);
            OriginalsClientState.setSilentTakedownActiveSlot(3, t3);
            OriginalsClientState.setClimbingClawsActiveSlot(1, c1);
            OriginalsClientState.setClimbingClawsActiveSlot(2, c2);
            OriginalsClientState.setClimbingClawsActiveSlot(3, c3);
            OriginalsClientState.setShadowDanceActiveSlot(1, n1);
            OriginalsClientState.setShadowDanceActiveSlot(2, n2);
            OriginalsClientState.setShadowDanceActiveSlot(3, n3);
            OriginalsClientState.setShadowShiftActiveSlot(1, s1);
            OriginalsClientState.setShadowShiftActiveSlot(2, s2);
            OriginalsClientState.setShadowShiftActiveSlot(3, s3);

            // Network traffic happens only on change, and the last-sent value is updated before
            // sending so the next frame compares equal. Example: Kunai's last sent slot is 0,
            // which the code treats as not equipped, and getKunaiTossEquippedSlot now returns 2.
            // Last sent becomes 2 and one packet (KUNAI_ID, 2) goes out; later frames see 2 equal
            // 2 and send nothing.
            int kunaiSlot = OriginalsClientState.getKunaiTossEquippedSlot();
            if (kunaiSlot != OriginalsClientState.getLastSentKunaiTossSlot()) {
                OriginalsClientState.setLastSentKunaiTossSlot(kunaiSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(KUNAI_ID, kunaiSlot));
            }

            int diveSlot = OriginalsClientState.getDiveAttackEquippedSlot();
            if (diveSlot != OriginalsClientState.getLastSentDiveAttackSlot()) {
                OriginalsClientState.setLastSentDiveAttackSlot(diveSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(DIVE_ID, diveSlot));
            }

            int smoothSlot = OriginalsClientState.getSmoothLandingEquippedSlot();
            if (smoothSlot != OriginalsClientState.getLastSentSmoothLandingSlot()) {
                OriginalsClientState.setLastSentSmoothLandingSlot(smoothSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(SMOOTH_ID, smoothSlot));
            }

            int backswaySlot = OriginalsClientState.getBackswayEquippedSlot();
            if (backswaySlot != OriginalsClientState.getLastSentBackswaySlot()) {
                OriginalsClientState.setLastSentBackswaySlot(backswaySlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(BACKSWAY_ID, backswaySlot));
            }

            int substituteSlot = OriginalsClientState.getSubstituteEquippedSlot();
            if (substituteSlot != OriginalsClientState.getLastSentSubstituteSlot()) {
                OriginalsClientState.setLastSentSubstituteSlot(substituteSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(SUBSTITUTE_ID, substituteSlot));
            }

            int silentSlot = OriginalsClientState.getSilentTakedownEquippedSlot();
            if (silentSlot != OriginalsClientState.getLastSentSilentTakedownSlot()) {
                OriginalsClientState.setLastSentSilentTakedownSlot(silentSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(SILENT_ID, silentSlot));
            }

            int clawsSlot = OriginalsClientState.getClimbingClawsEquippedSlot();
            if (clawsSlot != OriginalsClientState.getLastSentClimbingClawsSlot()) {
                OriginalsClientState.setLastSentClimbingClawsSlot(clawsSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(CLAWS_ID, clawsSlot));
            }

            int danceSlot = OriginalsClientState.getShadowDanceEquippedSlot();
            if (danceSlot != OriginalsClientState.getLastSentShadowDanceSlot()) {
                OriginalsClientState.setLastSentShadowDanceSlot(danceSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(DANCE_ID, danceSlot));
            }

            // Each skill's block is independent, so one frame may send several packets when
            // several skills changed slot at once.
            int shadowSlot = OriginalsClientState.getShadowShiftEquippedSlot();
            if (shadowSlot != OriginalsClientState.getLastSentShadowShiftSlot()) {
                OriginalsClientState.setLastSentShadowShiftSlot(shadowSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(SHADOW_ID, shadowSlot));
            }

            // ClientSkills receives null for each active slot that now holds any of the nine ninja
            // icons. Slots holding no ninja icon are not passed to ClientSkills at all.
            if (k1 || d1 || m1 || b1 || u1 || t1 || c1 || n1 || s1) ClientSkills.setActive1(null);
            if (k2 || d2 || m2 || b2 || u2 || t2 || c2 || n2 || s2) ClientSkills.setActive2(null);
            if (k3 || d3 || m3 || b3 || u3 || t3 || c3 || n3 || s3) ClientSkills.setActive3(null);

            // Kunai has no locked form, so it always gets its normal icon. The equipped flag comes
            // from the slot numbers just computed: an equipped skill's icon is removed from the
            // inactive list, and an unequipped one is put back at its SKILL_* cell.
            ensureInactive(inactive, SKILL_KUNAI, kunaiSlot != 0, makeKunaiStack(), SKILL_KUNAI);
            // Unlock state is read every frame, so once OriginalsClientState reports Dive Attack
            // unlocked, the LOCKED icon in its cell is replaced by the normal one on the next
            // render. Since matchesSkill treats both forms as the same skill, the old icon is not
            // left behind as a duplicate.
            ItemStack diveIcon = OriginalsClientState.isDiveAttackUnlocked() ? makeDiveAttackStack() : makeDiveAttackLockedStack();
            ensureInactive(inactive, SKILL_DIVE, diveSlot != 0, diveIcon, SKILL_DIVE);
            ItemStack shadowIcon = OriginalsClientState.isShadowShiftUnlocked() ? makeShadowShiftStack() : makeShadowShiftLockedStack();
            ensureInactive(inactive, SKILL_SHADOW, shadowSlot != 0, shadowIcon, SKILL_SHADOW);
            ItemStack smoothIcon = OriginalsClientState.isSmoothLandingUnlocked() ? makeSmoothLandingStack() : makeSmoothLandingLockedStack();
            ensureInactive(inactive, SKILL_SMOOTH, smoothSlot != 0, smoothIcon, SKILL_SMOOTH);
            ItemStack backswayIcon = OriginalsClientState.isBackswayUnlocked() ? makeBackswayStack() : makeBackswayLockedStack();
            ensureInactive(inactive, SKILL_BACKSWAY, backswaySlot != 0, backswayIcon, SKILL_BACKSWAY);
            ItemStack substituteIcon = OriginalsClientState.isSubstituteUnlocked() ? makeSubstituteStack() : makeSubstituteLockedStack();
            ensureInactive(inactive, SKILL_SUBSTITUTE, substituteSlot != 0, substituteIcon, SKILL_SUBSTITUTE);
            ItemStack silentIcon = OriginalsClientState.isSilentTakedownUnlocked() ? makeSilentTakedownStack() : makeSilentTakedownLockedStack();
            ensureInactive(inactive, SKILL_SILENT, silentSlot != 0, silentIcon, SKILL_SILENT);
            ItemStack clawsIcon = OriginalsClientState.isClimbingClawsUnlocked() ? makeClimbingClawsStack() : makeClimbingClawsLockedStack();
            ensureInactive(inactive, SKILL_CLAWS, clawsSlot != 0, clawsIcon, SKILL_CLAWS);
            ItemStack danceIcon = OriginalsClientState.isShadowDanceUnlocked() ? makeShadowDanceStack() : makeShadowDanceLockedStack();
            ensureInactive(inactive, SKILL_DANCE, danceSlot != 0, danceIcon, SKILL_DANCE);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Draws at most one tooltip per frame, after the screen has rendered, so it is drawn over the
     * screen's contents. Unlike the pre-render hook it checks only the selected class name, not
     * OriginalsClientState's raw class, so tooltips appear whenever the NINJA page is selected.
     */
    @SuppressWarnings("unchecked")
    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof ClassGuiScreen screen)) return;
        String cls = ClassGuiScreen.getSelectedClassName();
        if (!"NINJA".equalsIgnoreCase(cls)) return;

        try {
            // inactiveRects and inactive are read as parallel lists: rectangle i is tested as the
            // hit area of stack i in the loop at the end of this method.
            Field inactiveRectsF = ClassGuiScreen.class.getDeclaredField("inactiveRects");
            Field inactiveF = ClassGuiScreen.class.getDeclaredField("inactive");
            Field activeRect1Field = ClassGuiScreen.class.getDeclaredField("activeRect1");
            Field activeRect2Field = ClassGuiScreen.class.getDeclaredField("activeRect2");
            Field activeRect3Field = ClassGuiScreen.class.getDeclaredField("activeRect3");
            Field active1Field = ClassGuiScreen.class.getDeclaredField("active1");
            Field active2Field = ClassGuiScreen.class.getDeclaredField("active2");
            Field active3Field = ClassGuiScreen.class.getDeclaredField("active3");
            inactiveRectsF.setAccessible(true);
            inactiveF.setAccessible(true);
            activeRect1Field.setAccessible(true);
            activeRect2Field.setAccessible(true);
            activeRect3Field.setAccessible(true);
            active1Field.setAccessible(true);
            active2Field.setAccessible(true);
            active3Field.setAccessible(true);

            List<?> rects = (List<?>) inactiveRectsF.get(screen);
            List<ItemStack> inactive = (List<ItemStack>) inactiveF.get(screen);
            // Active rectangles are held as Object because their type is the screen's nested
            // class, reached only through reflection below. Every hit test first skips a null
            // rectangle.
            Object rect1 = activeRect1Field.get(screen);
            Object rect2 = activeRect2Field.get(screen);
            Object rect3 = activeRect3Field.get(screen);

            ItemStack active1 = (ItemStack) active1Field.get(screen);
            ItemStack active2 = (ItemStack) active2Field.get(screen);
            ItemStack active3 = (ItemStack) active3Field.get(screen);

            // Hit test through contains(double, double) of the screen's first nested class
            Method containsM = ClassGuiScreen.class.getDeclaredClasses()[0].getDeclaredMethod("contains", double.class, double.class);
            // getDeclaredClasses()[0] must be the type that declares contains(double, double);
            // otherwise the lookup throws and the catch ends the method with no tooltip drawn.
            containsM.setAccessible(true);
            // Mouse coordinates arrive as int in this event and are widened to double at each
            // contains call to match its parameter types.
            int mouseX = event.getMouseX();
            int mouseY = event.getMouseY();
            GuiGraphics gfx = event.getGuiGraphics();
            // The Font taken here is passed to every m_280666_ tooltip call below.
            Font font = Minecraft.m_91087_().f_91062_;
            // Kunai Toss has one fixed tooltip because it has no locked state; the other eight
            // lists are filled below according to their unlock flags.
            List<Component> kunaiTip = List.of(
                    Component.m_237113_("Kunai Toss").m_130940_(ChatFormatting.AQUA),
                    Component.m_237113_("Throw a fast kunai with 3 charges."),
                    Component.m_237113_("Recharge: 1 charge every 6s."),
                    Component.m_237113_("Deals 4 damage + 2 per block after the first block above ground."),
                    Component.m_237113_("Maximum damage: 16. Killing refunds 1 charge.")
            );
            // Tooltip lists are rebuilt every frame. An unlocked skill gets an AQUA title followed
            // by its rules; a locked one gets a DARK_GRAY title and a single cost line.
            List<Component> diveTip = new ArrayList<>();
            List<Component> smoothTip = new ArrayList<>();
            List<Component> backswayTip = new ArrayList<>();
            List<Component> substituteTip = new ArrayList<>();
            List<Component> silentTip = new ArrayList<>();
            List<Component> clawsTip = new ArrayList<>();
            List<Component> danceTip = new ArrayList<>();
            List<Component> shadowTip = new ArrayList<>();
            if (OriginalsClientState.isDiveAttackUnlocked()) {
                diveTip.add(Component.m_237113_("Dive Attack").m_130940_(ChatFormatting.AQUA));
                diveTip.add(Component.m_237113_("Requires at least 3 blocks of height above ground to activate."));
                diveTip.add(Component.m_237113_("Cooldown: 15s on miss, 1s on hit."));
                diveTip.add(Component.m_237113_("Dive diagonally downward based on your facing."));
                diveTip.add(Component.m_237113_("You are invulnerable until you land or shortly after a hit."));
                diveTip.add(Component.m_237113_("First entity hit takes 2 damage per block descended, up to 18."));
                diveTip.add(Component.m_237113_("Also knocks targets back 0.5 blocks per descended block, up to 14."));
                diveTip.add(Component.m_237113_("Successful hits bounce you back upward."));
            } else {
                // The locked text is what shows for the LOCKED icon in the inactive list. It also
                // shows for an active Dive Attack icon if OriginalsClientState reports the skill
                // locked, because both paths draw diveTip.
                diveTip.add(Component.m_237113_("Dive Attack").m_130940_(ChatFormatting.DARK_GRAY));
                diveTip.add(Component.m_237113_("Locked. Costs 20 levels to unlock."));
            }
            if (OriginalsClientState.isSmoothLandingUnlocked()) {
                smoothTip.add(Component.m_237113_("Smooth Landing").m_130940_(ChatFormatting.AQUA));
                smoothTip.add(Component.m_237113_("Passive while equipped."));
                smoothTip.add(Component.m_237113_("Gain 1 Speed level per 16 ticks spent airborne before landing."));
                smoothTip.add(Component.m_237113_("Caps at Speed 4 and lasts 7 seconds after touching the ground."));
            } else {
                smoothTip.add(Component.m_237113_("Smooth Landing").m_130940_(ChatFormatting.DARK_GRAY));
                smoothTip.add(Component.m_237113_("Locked. Costs 20 levels to unlock."));
            }
            if (OriginalsClientState.isBackswayUnlocked()) {
                // The title is Flying Phantom, the same text makeBackswayStack writes as the icon
                // name. Tooltip titles take no part in matching, but the icon names do, through
                // isBackswayIcon.
                backswayTip.add(Component.m_237113_("Flying Phantom").m_130940_(ChatFormatting.AQUA));
                backswayTip.add(Component.m_237113_("Passive while equipped."));
                backswayTip.add(Component.m_237113_("For every full block above the first that you are off the ground, mob aggro range against you is reduced by 2 blocks."));
                backswayTip.add(Component.m_237113_("This reduction cannot push a mob's aggro range below 0."));
                backswayTip.add(Component.m_237113_("Piglins, Piglin Brutes, and Hoglins ignore this effect."));
                backswayTip.add(Component.m_237113_("While airborne, direct hits against mobs unaware of you deal 4 extra damage."));
            } else {
                backswayTip.add(Component.m_237113_("Flying Phantom").m_130940_(ChatFormatting.DARK_GRAY));
                backswayTip.add(Component.m_237113_("Locked. Costs 20 levels to unlock."));
            }
            if (OriginalsClientState.isSubstituteUnlocked()) {
                substituteTip.add(Component.m_237113_("Substitute").m_130940_(ChatFormatting.AQUA));
                substituteTip.add(Component.m_237113_("Open a 1s invulnerable counter window. You can still move during it, but you cannot swing."));
                substituteTip.add(Component.m_237113_("If struck, you are suspended 7 blocks upward, leave behind a falling oak log decoy, and become fully invisible for 5s."));
                substituteTip.add(Component.m_237113_("Stealth drops mob aggro and ends early on swing. Cooldown: 15s on success or failure."));
            } else {
                substituteTip.add(Component.m_237113_("Substitute").m_130940_(ChatFormatting.DARK_GRAY));
                substituteTip.add(Component.m_237113_("Locked. Costs 25 levels to unlock."));
            }
            if (OriginalsClientState.isSilentTakedownUnlocked()) {
                silentTip.add(Component.m_237113_("Silent Takedown").m_130940_(ChatFormatting.AQUA));
                silentTip.add(Component.m_237113_("Passive while equipped."));
                silentTip.add(Component.m_237113_("Landing after a 6 block fall arms a takedown for 3 seconds."));
                silentTip.add(Component.m_237113_("Kill during that window to become fully invisible for 5s and drop all mob aggro."));
                silentTip.add(Component.m_237113_("The next attack during stealth deals 40% more damage."));
                silentTip.add(Component.m_237113_("Attacking or using another skill ends the stealth early and burns the bonus."));
            } else {
                silentTip.add(Component.m_237113_("Silent Takedown").m_130940_(ChatFormatting.DARK_GRAY));
                silentTip.add(Component.m_237113_("Locked. Costs 20 levels to unlock."));
            }
            if (OriginalsClientState.isClimbingClawsUnlocked()) {
                // Climbing Claws is titled Shadow Leap, the same text makeClimbingClawsStack gives
                // its icon and isClimbingClawsIcon compares against.
                clawsTip.add(Component.m_237113_("Shadow Leap").m_130940_(ChatFormatting.AQUA));
                clawsTip.add(Component.m_237113_("Passive while equipped."));
                clawsTip.add(Component.m_237113_("Crouch for 3 full seconds without getting hit to become fully invisible and undetectable to most mobs."));
                clawsTip.add(Component.m_237113_("Piglins, Piglin Brutes, and Hoglins can still detect you."));
                clawsTip.add(Component.m_237113_("While stealthed, jump while still crouching to break stealth and leap 10 blocks upward."));
                clawsTip.add(Component.m_237113_("Attacking or using another skill ends the stealth early."));
                clawsTip.add(Component.m_237113_("When stealth ends for any reason, Shadow Leap goes on a 20s cooldown."));
            } else {
                clawsTip.add(Component.m_237113_("Shadow Leap").m_130940_(ChatFormatting.DARK_GRAY));
                clawsTip.add(Component.m_237113_("Locked. Costs 20 levels to unlock."));
            }
            if (OriginalsClientState.isShadowDanceUnlocked()) {
                danceTip.add(Component.m_237113_("Shadow Dance").m_130940_(ChatFormatting.AQUA));
                danceTip.add(Component.m_237113_("Spawn 4 shadow clones for up to 20 seconds in a 5-point ring with you as one of them."));
                danceTip.add(Component.m_237113_("Nearby hostiles and provoked neutrals briefly drop direct focus on you and reaggro to a random one of the 5 versions."));
                danceTip.add(Component.m_237113_("Clones inherit your held item, armor, skin, and model type."));
                danceTip.add(Component.m_237113_("They target nearby hostiles."));
                danceTip.add(Component.m_237113_("Anything that attacks you or a clone overrides their current target."));
                danceTip.add(Component.m_237113_("If a clone is idle, attacking something yourself also directs it there."));
                danceTip.add(Component.m_237113_("Each clone disappears in one hit and deals 60% held-weapon damage."));
                danceTip.add(Component.m_237113_("Cooldown: 40s."));
            } else {
                danceTip.add(Component.m_237113_("Shadow Dance").m_130940_(ChatFormatting.DARK_GRAY));
                danceTip.add(Component.m_237113_("Locked. Costs 30 levels to unlock."));
            }
            if (OriginalsClientState.isShadowShiftUnlocked()) {
                shadowTip.add(Component.m_237113_("Shadow Shift").m_130940_(ChatFormatting.AQUA));
                shadowTip.add(Component.m_237113_("Dash very quickly in the direction you are looking and become briefly invulnerable."));
                shadowTip.add(Component.m_237113_("Leaves a shadow afterimage for 0.7s made of black particles."));
                shadowTip.add(Component.m_237113_("Mobs target the shadow for 0.45s before realizing it is fake."));
                shadowTip.add(Component.m_237113_("If a mob or other player touches it, the shadow strikes for 10% held weapon damage per block above the first that you are off the ground."));
                shadowTip.add(Component.m_237113_("The shadow strike caps at 150% held weapon damage and then disappears."));
                shadowTip.add(Component.m_237113_("Cooldown: 15s."));
            } else {
                shadowTip.add(Component.m_237113_("Shadow Shift").m_130940_(ChatFormatting.DARK_GRAY));
                shadowTip.add(Component.m_237113_("Locked. Costs 25 levels to unlock."));
            }

            // Active slots are tested before the inactive list, skill by skill and slot 1 to 3.
            // Each test needs that skill's icon in the slot, a non-null rectangle, and the mouse
            // inside it. The first hit draws its tooltip and returns, so overlapping areas never
            // produce two tooltips.
            if (isKunaiIcon(active1) && rect1 != null && (boolean) containsM.invoke(rect1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, kunaiTip, mouseX, mouseY);
                return;
            }
            if (isKunaiIcon(active2) && rect2 != null && (boolean) containsM.invoke(rect2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, kunaiTip, mouseX, mouseY);
                return;
            }
            if (isKunaiIcon(active3) && rect3 != null && (boolean) containsM.invoke(rect3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, kunaiTip, mouseX, mouseY);
                return;
            }
            if (isDiveAttackIcon(active1) && rect1 != null && (boolean) containsM.invoke(rect1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, diveTip, mouseX, mouseY);
                return;
            }
            if (isDiveAttackIcon(active2) && rect2 != null && (boolean) containsM.invoke(rect2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, diveTip, mouseX, mouseY);
                return;
            }
            if (isDiveAttackIcon(active3) && rect3 != null && (boolean) containsM.invoke(rect3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, diveTip, mouseX, mouseY);
                return;
            }
            if (isSmoothLandingIcon(active1) && rect1 != null && (boolean) containsM.invoke(rect1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, smoothTip, mouseX, mouseY);
                return;
            }
            if (isSmoothLandingIcon(active2) && rect2 != null && (boolean) containsM.invoke(rect2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, smoothTip, mouseX, mouseY);
                return;
            }
            if (isSmoothLandingIcon(active3) && rect3 != null && (boolean) containsM.invoke(rect3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, smoothTip, mouseX, mouseY);
                return;
            }
            if (isBackswayIcon(active1) && rect1 != null && (boolean) containsM.invoke(rect1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, backswayTip, mouseX, mouseY);
                return;
            }
            if (isBackswayIcon(active2) && rect2 != null && (boolean) containsM.invoke(rect2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, backswayTip, mouseX, mouseY);
                return;
            }
            if (isBackswayIcon(active3) && rect3 != null && (boolean) containsM.invoke(rect3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, backswayTip, mouseX, mouseY);
                return;
            }
            if (isSubstituteIcon(active1) && rect1 != null && (boolean) containsM.invoke(rect1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, substituteTip, mouseX, mouseY);
                return;
            }
            if (isSubstituteIcon(active2) && rect2 != null && (boolean) containsM.invoke(rect2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, substituteTip, mouseX, mouseY);
                return;
            }
            if (isSubstituteIcon(active3) && rect3 != null && (boolean) containsM.invoke(rect3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, substituteTip, mouseX, mouseY);
                return;
            }
            if (isSilentTakedownIcon(active1) && rect1 != null && (boolean) containsM.invoke(rect1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, silentTip, mouseX, mouseY);
                return;
            }
            if (isSilentTakedownIcon(active2) && rect2 != null && (boolean) containsM.invoke(rect2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, silentTip, mouseX, mouseY);
                return;
            }
            if (isSilentTakedownIcon(active3) && rect3 != null && (boolean) containsM.invoke(rect3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, silentTip, mouseX, mouseY);
                return;
            }
            if (isClimbingClawsIcon(active1) && rect1 != null && (boolean) containsM.invoke(rect1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, clawsTip, mouseX, mouseY);
                return;
            }
            if (isClimbingClawsIcon(active2) && rect2 != null && (boolean) containsM.invoke(rect2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, clawsTip, mouseX, mouseY);
                return;
            }
            if (isClimbingClawsIcon(active3) && rect3 != null && (boolean) containsM.invoke(rect3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, clawsTip, mouseX, mouseY);
                return;
            }
            if (isShadowDanceIcon(active1) && rect1 != null && (boolean) containsM.invoke(rect1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, danceTip, mouseX, mouseY);
                return;
            }
            if (isShadowDanceIcon(active2) && rect2 != null && (boolean) containsM.invoke(rect2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, danceTip, mouseX, mouseY);
                return;
            }
            if (isShadowDanceIcon(active3) && rect3 != null && (boolean) containsM.invoke(rect3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, danceTip, mouseX, mouseY);
                return;
            }
            if (isShadowShiftIcon(active1) && rect1 != null && (boolean) containsM.invoke(rect1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, shadowTip, mouseX, mouseY);
                return;
            }
            if (isShadowShiftIcon(active2) && rect2 != null && (boolean) containsM.invoke(rect2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, shadowTip, mouseX, mouseY);
                return;
            }
            if (isShadowShiftIcon(active3) && rect3 != null && (boolean) containsM.invoke(rect3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, shadowTip, mouseX, mouseY);
                return;
            }

            // The scan stops at the shorter of rects and inactive, so a stack without a rectangle
            // never gets a tooltip. A hovered cell holding no ninja icon falls through every test
            // and the scan continues with the next cell.
            for (int i = 0; i < rects.size() && i < inactive.size(); i++) {
                ItemStack stack = inactive.get(i);
                if (!(boolean) containsM.invoke(rects.get(i), (double) mouseX, (double) mouseY)) continue;
                if (isKunaiIcon(stack)) {
                    gfx.m_280666_(font, kunaiTip, mouseX, mouseY);
                    return;
                }
                // Locked and unlocked icons map to the same list, which already holds the text
                // matching the current unlock state.
                if (isDiveAttackIcon(stack) || isDiveAttackLockedIcon(stack)) {
                    gfx.m_280666_(font, diveTip, mouseX, mouseY);
                    return;
                }
                if (isSmoothLandingIcon(stack) || isSmoothLandingLockedIcon(stack)) {
                    gfx.m_280666_(font, smoothTip, mouseX, mouseY);
                    return;
                }
                if (isBackswayIcon(stack) || isBackswayLockedIcon(stack)) {
                    gfx.m_280666_(font, backswayTip, mouseX, mouseY);
                    return;
                }
                if (isSubstituteIcon(stack) || isSubstituteLockedIcon(stack)) {
                    gfx.m_280666_(font, substituteTip, mouseX, mouseY);
                    return;
                }
                if (isSilentTakedownIcon(stack) || isSilentTakedownLockedIcon(stack)) {
                    gfx.m_280666_(font, silentTip, mouseX, mouseY);
                    return;
                }
                if (isClimbingClawsIcon(stack) || isClimbingClawsLockedIcon(stack)) {
                    gfx.m_280666_(font, clawsTip, mouseX, mouseY);
                    return;
                }
                if (isShadowDanceIcon(stack) || isShadowDanceLockedIcon(stack)) {
                    gfx.m_280666_(font, danceTip, mouseX, mouseY);
                    return;
                }
                if (isShadowShiftIcon(stack) || isShadowShiftLockedIcon(stack)) {
                    gfx.m_280666_(font, shadowTip, mouseX, mouseY);
                    return;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Handles left clicks on the three active slots. A slot showing a ninja icon is unequipped
     * unless that skill's cooldown blocks the swap. Each handled click is canceled so
     * ClassGuiScreen does not also process it, while clicks on slots without a ninja icon pass
     * through to the screen.
     */
    @SuppressWarnings("unchecked")
    @SubscribeEvent
    public static void onMousePress(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof ClassGuiScreen screen)) return;
        String cls = ClassGuiScreen.getSelectedClassName();
        if (!"NINJA".equalsIgnoreCase(cls)) return;
        // Only button 0, the primary mouse button, is handled; every other button reaches the
        // screen untouched.
        if (event.getButton() != 0) return;
        if (!"NINJA".equalsIgnoreCase(OriginalsClientState.getRawClass())) return;

        try {
            Field activeRect1Field = ClassGuiScreen.class.getDeclaredField("activeRect1");
            Field activeRect2Field = ClassGuiScreen.class.getDeclaredField("activeRect2");
            Field activeRect3Field = ClassGuiScreen.class.getDeclaredField("activeRect3");
            Field active1Field = ClassGuiScreen.class.getDeclaredField("active1");
            Field active2Field = ClassGuiScreen.class.getDeclaredField("active2");
            Field active3Field = ClassGuiScreen.class.getDeclaredField("active3");
            Field inactiveF = ClassGuiScreen.class.getDeclaredField("inactive");
            activeRect1Field.setAccessible(true);
            activeRect2Field.setAccessible(true);
            activeRect3Field.setAccessible(true);
            active1Field.setAccessible(true);
            active2Field.setAccessible(true);
            active3Field.setAccessible(true);
            inactiveF.setAccessible(true);

            // Rectangles, slot stacks and the inactive list are read once per click, before any
            // branch runs, so every test below sees the state from the moment of the click.
            Object rect1 = activeRect1Field.get(screen);
            Object rect2 = activeRect2Field.get(screen);
            Object rect3 = activeRect3Field.get(screen);
            ItemStack active1 = (ItemStack) active1Field.get(screen);
            ItemStack active2 = (ItemStack) active2Field.get(screen);
            ItemStack active3 = (ItemStack) active3Field.get(screen);
            List<ItemStack> inactive = (List<ItemStack>) inactiveF.get(screen);

            // The hit-test handle is found the same way as in the render hook, and any failure
            // here ends the handler through the catch with the event left uncanceled.
            Method containsM = ClassGuiScreen.class.getDeclaredClasses()[0].getDeclaredMethod("contains", double.class, double.class);
            containsM.setAccessible(true);
            double mouseX = event.getMouseX();
            double mouseY = event.getMouseY();

            // A hit on slot 1 that matches none of the checks below falls through to the slot 2
            // and slot 3 tests. If none of them handle it, the event stays uncanceled.
            if (rect1 != null && (boolean) containsM.invoke(rect1, mouseX, mouseY)) {
                // The cooldown check comes first: while isSwapBlocked is true, the click is
                // swallowed with nothing changed, so the skill stays in its slot.
                if (isSwapBlocked(active1)) { event.setCanceled(true); return; }
                // clearActive empties the slot, records 0 as last sent, tells the server, and
                // returns the icon to its inactive cell. All of this happens before the next
                // pre-render hook reads the slot.
                if (isKunaiIcon(active1)) { clearActive(active1Field, screen, 1, inactive, KUNAI_ID, SKILL_KUNAI); event.setCanceled(true); return; }
                if (isDiveAttackIcon(active1)) { clearActive(active1Field, screen, 1, inactive, DIVE_ID, SKILL_DIVE); event.setCanceled(true); return; }
                if (isSmoothLandingIcon(active1)) { clearActive(active1Field, screen, 1, inactive, SMOOTH_ID, SKILL_SMOOTH); event.setCanceled(true); return; }
                if (isBackswayIcon(active1)) { clearActive(active1Field, screen, 1, inactive, BACKSWAY_ID, SKILL_BACKSWAY); event.setCanceled(true); return; }
                if (isSubstituteIcon(active1)) { clearActive(active1Field, screen, 1, inactive, SUBSTITUTE_ID, SKILL_SUBSTITUTE); event.setCanceled(true); return; }
                if (isSilentTakedownIcon(active1)) { clearActive(active1Field, screen, 1, inactive, SILENT_ID, SKILL_SILENT); event.setCanceled(true); return; }
                if (isClimbingClawsIcon(active1)) { clearActive(active1Field, screen, 1, inactive, CLAWS_ID, SKILL_CLAWS); event.setCanceled(true); return; }
                if (isShadowDanceIcon(active1)) { clearActive(active1Field, screen, 1, inactive, DANCE_ID, SKILL_DANCE); event.setCanceled(true); return; }
                if (isShadowShiftIcon(active1)) { clearActive(active1Field, screen, 1, inactive, SHADOW_ID, SKILL_SHADOW); event.setCanceled(true); return; }
            }

            // Slot 2 follows the same order as slot 1: cooldown block first, then the nine skill
            // tests.
            if (rect2 != null && (boolean) containsM.invoke(rect2, mouseX, mouseY)) {
                if (isSwapBlocked(active2)) { event.setCanceled(true); return; }
                if (isKunaiIcon(active2)) { clearActive(active2Field, screen, 2, inactive, KUNAI_ID, SKILL_KUNAI); event.setCanceled(true); return; }
                if (isDiveAttackIcon(active2)) { clearActive(active2Field, screen, 2, inactive, DIVE_ID, SKILL_DIVE); event.setCanceled(true); return; }
                if (isSmoothLandingIcon(active2)) { clearActive(active2Field, screen, 2, inactive, SMOOTH_ID, SKILL_SMOOTH); event.setCanceled(true); return; }
                if (isBackswayIcon(active2)) { clearActive(active2Field, screen, 2, inactive, BACKSWAY_ID, SKILL_BACKSWAY); event.setCanceled(true); return; }
                if (isSubstituteIcon(active2)) { clearActive(active2Field, screen, 2, inactive, SUBSTITUTE_ID, SKILL_SUBSTITUTE); event.setCanceled(true); return; }
                if (isSilentTakedownIcon(active2)) { clearActive(active2Field, screen, 2, inactive, SILENT_ID, SKILL_SILENT); event.setCanceled(true); return; }
                if (isClimbingClawsIcon(active2)) { clearActive(active2Field, screen, 2, inactive, CLAWS_ID, SKILL_CLAWS); event.setCanceled(true); return; }
                if (isShadowDanceIcon(active2)) { clearActive(active2Field, screen, 2, inactive, DANCE_ID, SKILL_DANCE); event.setCanceled(true); return; }
                if (isShadowShiftIcon(active2)) { clearActive(active2Field, screen, 2, inactive, SHADOW_ID, SKILL_SHADOW); event.setCanceled(true); return; }
            }

            // Slot 3 is the last chance to handle the click in this method.
            if (rect3 != null && (boolean) containsM.invoke(rect3, mouseX, mouseY)) {
                if (isSwapBlocked(active3)) { event.setCanceled(true); return; }
                if (isKunaiIcon(active3)) { clearActive(active3Field, screen, 3, inactive, KUNAI_ID, SKILL_KUNAI); event.setCanceled(true); return; }
                if (isDiveAttackIcon(active3)) { clearActive(active3Field, screen, 3, inactive, DIVE_ID, SKILL_DIVE); event.setCanceled(true); return; }
                if (isSmoothLandingIcon(active3)) { clearActive(active3Field, screen, 3, inactive, SMOOTH_ID, SKILL_SMOOTH); event.setCanceled(true); return; }
                if (isBackswayIcon(active3)) { clearActive(active3Field, screen, 3, inactive, BACKSWAY_ID, SKILL_BACKSWAY); event.setCanceled(true); return; }
                if (isSubstituteIcon(active3)) { clearActive(active3Field, screen, 3, inactive, SUBSTITUTE_ID, SKILL_SUBSTITUTE); event.setCanceled(true); return; }
                if (isSilentTakedownIcon(active3)) { clearActive(active3Field, screen, 3, inactive, SILENT_ID, SKILL_SILENT); event.setCanceled(true); return; }
                if (isClimbingClawsIcon(active3)) { clearActive(active3Field, screen, 3, inactive, CLAWS_ID, SKILL_CLAWS); event.setCanceled(true); return; }
                if (isShadowDanceIcon(active3)) { clearActive(active3Field, screen, 3, inactive, DANCE_ID, SKILL_DANCE); event.setCanceled(true); return; }
                if (isShadowShiftIcon(active3)) { clearActive(active3Field, screen, 3, inactive, SHADOW_ID, SKILL_SHADOW); event.setCanceled(true); return; }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns true only when the stack is one of five skills (Dive Attack, Substitute, Climbing
     * Claws, Shadow Dance or Shadow Shift) and that skill's client class reports an active
     * cooldown. Kunai Toss, Smooth Landing, Backsway, Silent Takedown and any non-ninja stack
     * always return false.
     */
    private static boolean isSwapBlocked(ItemStack stack) {
        if (isDiveAttackIcon(stack)) {
            return OriginalsDiveAttackClient.isCooldownActive();
        }
        if (isSubstituteIcon(stack)) {
            return OriginalsSubstituteClient.isCooldownActive();
        }
        if (isClimbingClawsIcon(stack)) {
            return OriginalsClimbingClawsClient.isCooldownActive();
        }
        if (isShadowDanceIcon(stack)) {
            return OriginalsShadowDanceClient.isCooldownActive();
        }
        if (isShadowShiftIcon(stack)) {
            return OriginalsShadowShiftClient.isCooldownActive();
        }
        return false;
    }

    /**
     * Handles left clicks on the inactive list. A LOCKED icon asks the server to unlock that
     * skill, and an unlocked icon is equipped into the first free active slot. Unlike
     * onMousePress, this handler does not check OriginalsClientState's raw class.
     */
    @SuppressWarnings("unchecked")
    @SubscribeEvent
    public static void onMousePressInactive(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof ClassGuiScreen screen)) return;
        String cls = ClassGuiScreen.getSelectedClassName();
        if (!"NINJA".equalsIgnoreCase(cls)) return;
        // As in onMousePress, only button 0 is handled here.
        if (event.getButton() != 0) return;

        try {
            Field inactiveRectsF = ClassGuiScreen.class.getDeclaredField("inactiveRects");
            Field inactiveF = ClassGuiScreen.class.getDeclaredField("inactive");
            Field active1Field = ClassGuiScreen.class.getDeclaredField("active1");
            Field active2Field = ClassGuiScreen.class.getDeclaredField("active2");
            Field active3Field = ClassGuiScreen.class.getDeclaredField("active3");
            inactiveRectsF.setAccessible(true);
            inactiveF.setAccessible(true);
            active1Field.setAccessible(true);
            active2Field.setAccessible(true);
            active3Field.setAccessible(true);

            List<?> rects = (List<?>) inactiveRectsF.get(screen);
            List<ItemStack> inactive = (List<ItemStack>) inactiveF.get(screen);
            ItemStack active1 = (ItemStack) active1Field.get(screen);
            ItemStack active2 = (ItemStack) active2Field.get(screen);
            ItemStack active3 = (ItemStack) active3Field.get(screen);

            Method containsM = ClassGuiScreen.class.getDeclaredClasses()[0].getDeclaredMethod("contains", double.class, double.class);
            containsM.setAccessible(true);
            double mouseX = event.getMouseX();
            double mouseY = event.getMouseY();
            // Only the first cell whose rectangle contains the mouse and whose stack is recognised
            // is acted on. A hovered cell with another stack is passed over, except that a full
            // bar cancels the click at that point.
            for (int i = 0; i < rects.size() && i < inactive.size(); i++) {
                if (!(boolean) containsM.invoke(rects.get(i), mouseX, mouseY)) continue;
                ItemStack stack = inactive.get(i);
                // Clicking a locked icon asks the server to unlock the skill
                if (isDiveAttackLockedIcon(stack)) {
                    OriginalsNetwork.CHANNEL.sendToServer(new UnlockDiveAttackC2S());
                    event.setCanceled(true);
                    return;
                }
                if (isShadowShiftLockedIcon(stack)) {
                    OriginalsNetwork.CHANNEL.sendToServer(new UnlockShadowShiftC2S());
                    event.setCanceled(true);
                    return;
                }
                if (isSmoothLandingLockedIcon(stack)) {
                    OriginalsNetwork.CHANNEL.sendToServer(new UnlockSmoothLandingC2S());
                    event.setCanceled(true);
                    return;
                }
                if (isBackswayLockedIcon(stack)) {
                    OriginalsNetwork.CHANNEL.sendToServer(new UnlockBackswayC2S());
                    event.setCanceled(true);
                    return;
                }
                if (isSubstituteLockedIcon(stack)) {
                    OriginalsNetwork.CHANNEL.sendToServer(new UnlockSubstituteC2S());
                    event.setCanceled(true);
                    return;
                }
                if (isSilentTakedownLockedIcon(stack)) {
                    OriginalsNetwork.CHANNEL.sendToServer(new UnlockSilentTakedownC2S());
                    event.setCanceled(true);
                    return;
                }
                if (isClimbingClawsLockedIcon(stack)) {
                    OriginalsNetwork.CHANNEL.sendToServer(new UnlockClimbingClawsC2S());
                    event.setCanceled(true);
                    return;
                }
                if (isShadowDanceLockedIcon(stack)) {
                    OriginalsNetwork.CHANNEL.sendToServer(new UnlockShadowDanceC2S());
                    event.setCanceled(true);
                    return;
                }
                // First free active slot, 0 when all three are taken
                int slot = active1.m_41619_() ? 1 : active2.m_41619_() ? 2 : active3.m_41619_() ? 3 : 0;
                // With all slots taken, the click is canceled whatever the hovered cell holds, so
                // nothing is equipped and the screen does not handle the click either.
                if (slot == 0) { event.setCanceled(true); return; }
                // Equipping writes the icon into the slot, sets that slot's flag, records the slot
                // as last sent and sends it, then blanks the clicked cell. Because last sent
                // equals the packet's slot, the pre-render change check has nothing newer to send
                // for this move, provided the equipped-slot getter returns that same slot.
                if (isKunaiIcon(stack)) {
                    assignActive(slot, screen, active1Field, active2Field, active3Field, makeKunaiStack());
                    OriginalsClientState.setKunaiTossActiveSlot(slot, true);
                    OriginalsClientState.setLastSentKunaiTossSlot(slot);
                    CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(KUNAI_ID, slot));
                    // Only the clicked cell is blanked here. On the next render, ensureInactive is
                    // told the skill is equipped and also clears the skill's preferred cell.
                    inactive.set(i, ItemStack.f_41583_);
                    event.setCanceled(true);
                    return;
                }
                if (isDiveAttackIcon(stack)) {
                    assignActive(slot, screen, active1Field, active2Field, active3Field, makeDiveAttackStack());
                    OriginalsClientState.setDiveAttackActiveSlot(slot, true);
                    OriginalsClientState.setLastSentDiveAttackSlot(slot);
                    CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(DIVE_ID, slot));
                    inactive.set(i, ItemStack.f_41583_);
                    event.setCanceled(true);
                    return;
                }
                if (isSmoothLandingIcon(stack)) {
                    assignActive(slot, screen, active1Field, active2Field, active3Field, makeSmoothLandingStack());
                    OriginalsClientState.setSmoothLandingActiveSlot(slot, true);
                    OriginalsClientState.setLastSentSmoothLandingSlot(slot);
                    CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(SMOOTH_ID, slot));
                    inactive.set(i, ItemStack.f_41583_);
                    event.setCanceled(true);
                    return;
                }
                if (isBackswayIcon(stack)) {
                    assignActive(slot, screen, active1Field, active2Field, active3Field, makeBackswayStack());
                    OriginalsClientState.setBackswayActiveSlot(slot, true);
                    OriginalsClientState.setLastSentBackswaySlot(slot);
                    CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(BACKSWAY_ID, slot));
                    inactive.set(i, ItemStack.f_41583_);
                    event.setCanceled(true);
                    return;
                }
                if (isSubstituteIcon(stack)) {
                    assignActive(slot, screen, active1Field, active2Field, active3Field, makeSubstituteStack());
                    OriginalsClientState.setSubstituteActiveSlot(slot, true);
                    OriginalsClientState.setLastSentSubstituteSlot(slot);
                    CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(SUBSTITUTE_ID, slot));
                    inactive.set(i, ItemStack.f_41583_);
                    event.setCanceled(true);
                    return;
                }
                if (isSilentTakedownIcon(stack)) {
                    assignActive(slot, screen, active1Field, active2Field, active3Field, makeSilentTakedownStack());
                    OriginalsClientState.setSilentTakedownActiveSlot(slot, true);
                    OriginalsClientState.setLastSentSilentTakedownSlot(slot);
                    CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(SILENT_ID, slot));
                    inactive.set(i, ItemStack.f_41583_);
                    event.setCanceled(true);
                    return;
                }
                if (isClimbingClawsIcon(stack)) {
                    assignActive(slot, screen, active1Field, active2Field, active3Field, makeClimbingClawsStack());
                    OriginalsClientState.setClimbingClawsActiveSlot(slot, true);
                    OriginalsClientState.setLastSentClimbingClawsSlot(slot);
                    CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(CLAWS_ID, slot));
                    inactive.set(i, ItemStack.f_41583_);
                    event.setCanceled(true);
                    return;
                }
                if (isShadowDanceIcon(stack)) {
                    assignActive(slot, screen, active1Field, active2Field, active3Field, makeShadowDanceStack());
                    OriginalsClientState.setShadowDanceActiveSlot(slot, true);
                    OriginalsClientState.setLastSentShadowDanceSlot(slot);
                    CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(DANCE_ID, slot));
                    inactive.set(i, ItemStack.f_41583_);
                    event.setCanceled(true);
                    return;
                }
                // Shadow Shift is tested last. A hovered stack matching none of the nine unlocked
                // icons lets the loop move on to the next cell, and the click can then reach the
                // screen uncanceled.
                if (isShadowShiftIcon(stack)) {
                    assignActive(slot, screen, active1Field, active2Field, active3Field, makeShadowShiftStack());
                    OriginalsClientState.setShadowShiftActiveSlot(slot, true);
                    OriginalsClientState.setLastSentShadowShiftSlot(slot);
                    CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(SHADOW_ID, slot));
                    inactive.set(i, ItemStack.f_41583_);
                    event.setCanceled(true);
                    return;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Unequips one skill from one active slot. skillIndex selects which state pair to reset, and
     * any value not matched by the earlier branches, including SKILL_SHADOW, lands in the Shadow
     * Shift branch. IllegalAccessException from Field.set propagates to the calling handler, whose
     * catch absorbs it.
     */
    private static void clearActive(Field activeField, Object screen, int slot, List<ItemStack> inactive, String extraId, int skillIndex) throws IllegalAccessException {
        // The slot is overwritten with ItemStack.f_41583_, the same value used to blank inactive
        // cells.
        activeField.set(screen, ItemStack.f_41583_);
        if (skillIndex == SKILL_KUNAI) {
            OriginalsClientState.setKunaiTossActiveSlot(slot, false);
            // Last sent must drop to 0 here: the restoration checks in onScreenRenderPre only
            // refill slots 1 to 3. Leaving the old slot number would put the icon straight back on
            // the next frame.
            OriginalsClientState.setLastSentKunaiTossSlot(0);
        } else if (skillIndex == SKILL_DIVE) {
            OriginalsClientState.setDiveAttackActiveSlot(slot, false);
            OriginalsClientState.setLastSentDiveAttackSlot(0);
        } else if (skillIndex == SKILL_SMOOTH) {
            OriginalsClientState.setSmoothLandingActiveSlot(slot, false);
            OriginalsClientState.setLastSentSmoothLandingSlot(0);
        } else if (skillIndex == SKILL_BACKSWAY) {
            OriginalsClientState.setBackswayActiveSlot(slot, false);
            OriginalsClientState.setLastSentBackswaySlot(0);
        } else if (skillIndex == SKILL_SUBSTITUTE) {
            OriginalsClientState.setSubstituteActiveSlot(slot, false);
            OriginalsClientState.setLastSentSubstituteSlot(0);
        } else if (skillIndex == SKILL_SILENT) {
            OriginalsClientState.setSilentTakedownActiveSlot(slot, false);
            OriginalsClientState.setLastSentSilentTakedownSlot(0);
        } else if (skillIndex == SKILL_CLAWS) {
            OriginalsClientState.setClimbingClawsActiveSlot(slot, false);
            OriginalsClientState.setLastSentClimbingClawsSlot(0);
        } else if (skillIndex == SKILL_DANCE) {
            OriginalsClientState.setShadowDanceActiveSlot(slot, false);
            OriginalsClientState.setLastSentShadowDanceSlot(0);
        } else {
            OriginalsClientState.setShadowShiftActiveSlot(slot, false);
            OriginalsClientState.setLastSentShadowShiftSlot(0);
        }
        // Slot 0 is the value this class uses for not equipped, matching the != 0 tests in
        // onScreenRenderPre.
        CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(extraId, 0));
        // Picks the normal or LOCKED icon from the current unlock state, the same choice
        // onScreenRenderPre makes. Kunai is always normal, and unmatched indices are treated as
        // Shadow Shift.
        ItemStack icon = skillIndex == SKILL_KUNAI ? makeKunaiStack()
                : skillIndex == SKILL_DIVE ? (OriginalsClientState.isDiveAttackUnlocked() ? makeDiveAttackStack() : makeDiveAttackLockedStack())
                : skillIndex == SKILL_SMOOTH ? (OriginalsClientState.isSmoothLandingUnlocked() ? makeSmoothLandingStack() : makeSmoothLandingLockedStack())
                : skillIndex == SKILL_BACKSWAY ? (OriginalsClientState.isBackswayUnlocked() ? makeBackswayStack() : makeBackswayLockedStack())
                : skillIndex == SKILL_SUBSTITUTE ? (OriginalsClientState.isSubstituteUnlocked() ? makeSubstituteStack() : makeSubstituteLockedStack())
                : skillIndex == SKILL_SILENT ? (OriginalsClientState.isSilentTakedownUnlocked() ? makeSilentTakedownStack() : makeSilentTakedownLockedStack())
                : skillIndex == SKILL_CLAWS ? (OriginalsClientState.isClimbingClawsUnlocked() ? makeClimbingClawsStack() : makeClimbingClawsLockedStack())
                : skillIndex == SKILL_DANCE ? (OriginalsClientState.isShadowDanceUnlocked() ? makeShadowDanceStack() : makeShadowDanceLockedStack())
                : (OriginalsClientState.isShadowShiftUnlocked() ? makeShadowShiftStack() : makeShadowShiftLockedStack());
        // preferredIndex equals skillIndex, so each skill returns to its fixed cell. Unequipping
        // Shadow Shift (index 2), for example, puts its icon in cell 2 when the list has at least
        // three cells.
        ensureInactive(inactive, skillIndex, false, icon, skillIndex);
    }

    /**
     * Any slot other than 1 or 2, including 0, writes active3. The only caller returns before this
     * point when no slot is free.
     */
    private static void assignActive(int slot, Object screen, Field active1Field, Field active2Field, Field active3Field, ItemStack stack) throws IllegalAccessException {
        if (slot == 1) {
            active1Field.set(screen, stack);
        } else if (slot == 2) {
            active2Field.set(screen, stack);
        } else {
            active3Field.set(screen, stack);
        }
    }

    // Keeps at most one icon of the skill in the inactive list, preferably at preferredIndex; none while equipped
    private static void ensureInactive(List<ItemStack> inactive, int preferredIndex, boolean equipped, ItemStack stack, int skillType) {
        // Only set() is ever used on the list, so its size never changes and an icon can only
        // replace an existing cell. An empty list is therefore left untouched.
        if (inactive.isEmpty()) return;
        int found = -1;
        // The first pass keeps the first matching cell in found and blanks every later duplicate,
        // so afterwards at most one cell holds this skill in either form.
        for (int i = 0; i < inactive.size(); i++) {
            ItemStack current = inactive.get(i);
            if (matchesSkill(current, skillType)) {
                if (found == -1) {
                    found = i;
                } else {
                    inactive.set(i, ItemStack.f_41583_);
                }
            }
        }
        // When the skill is equipped, both the found icon and the preferred cell are blanked, the
        // preferred cell whatever it holds, and nothing is placed.
        if (equipped) {
            if (found != -1) inactive.set(found, ItemStack.f_41583_);
            if (preferredIndex < inactive.size()) inactive.set(preferredIndex, ItemStack.f_41583_);
            return;
        }
        // Placement prefers the skill's own cell. If the list is too short it reuses the found
        // cell, and if none was found it falls back to cell 0, overwriting whatever is there. With
        // nine cells and preferredIndex 3 the icon goes to cell 3. With two cells, preferredIndex
        // 5 and a match in cell 1, it goes to cell 1. With two cells and no match, it goes to cell
        // 0.
        int idx = preferredIndex < inactive.size() ? preferredIndex : found;
        if (idx == -1) idx = 0;
        inactive.set(idx, stack);
        // The second sweep blanks the icon still sitting in found when that cell differs from idx.
        // For example, if the skill sat in cell 6 and preferredIndex is 3, cell 3 receives the new
        // icon and cell 6 is blanked, so the icon moves instead of doubling.
        for (int i = 0; i < inactive.size(); i++) {
            if (i != idx && matchesSkill(inactive.get(i), skillType)) {
                inactive.set(i, ItemStack.f_41583_);
            }
        }
    }

    /**
     * Locked and unlocked icons both count as the skill, so ensureInactive's one-icon rule spans
     * both forms and a LOCKED icon is swapped for the normal one in place. Any skillType not
     * matched above, including SKILL_SHADOW, tests for Shadow Shift.
     */
    private static boolean matchesSkill(ItemStack stack, int skillType) {
        if (skillType == SKILL_KUNAI) return isKunaiIcon(stack);
        if (skillType == SKILL_DIVE) return isDiveAttackIcon(stack) || isDiveAttackLockedIcon(stack);
        if (skillType == SKILL_SMOOTH) return isSmoothLandingIcon(stack) || isSmoothLandingLockedIcon(stack);
        if (skillType == SKILL_BACKSWAY) return isBackswayIcon(stack) || isBackswayLockedIcon(stack);
        if (skillType == SKILL_SUBSTITUTE) return isSubstituteIcon(stack) || isSubstituteLockedIcon(stack);
        if (skillType == SKILL_SILENT) return isSilentTakedownIcon(stack) || isSilentTakedownLockedIcon(stack);
        if (skillType == SKILL_CLAWS) return isClimbingClawsIcon(stack) || isClimbingClawsLockedIcon(stack);
        if (skillType == SKILL_DANCE) return isShadowDanceIcon(stack) || isShadowDanceLockedIcon(stack);
        return isShadowShiftIcon(stack) || isShadowShiftLockedIcon(stack);
    }

    /**
     * A stack matches only when it is non-null, m_41619_() is false, it is the expected item,
     * m_41788_() is true, and its name text equals the exact string makeKunaiStack sets. getString
     * yields plain text, so styling on a name has no effect on the comparison.
     */
    private static boolean isKunaiIcon(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && stack.m_150930_(Items.f_42484_)
                && stack.m_41788_()
                && "Kunai Toss".equals(stack.m_41786_().getString());
    }

    /**
     * The Dive Attack item is shared with its locked variant; only the name decides which of the
     * two checks succeeds.
     */
    private static boolean isDiveAttackIcon(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && stack.m_150930_(Items.f_151087_)
                && stack.m_41788_()
                && "Dive Attack".equals(stack.m_41786_().getString());
    }

    /**
     * Every locked icon carries the same name, LOCKED, so only the item type tells which skill it
     * belongs to. Each skill therefore needs a distinct item for the eight locked checks to stay
     * apart.
     */
    private static boolean isDiveAttackLockedIcon(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && stack.m_150930_(Items.f_151087_)
                && stack.m_41788_()
                && "LOCKED".equals(stack.m_41786_().getString());
    }

    /**
     * Same test as isDiveAttackIcon, with the Smooth Landing item and name; changing the name in
     * makeSmoothLandingStack without changing it here would hide the icon from every handler.
     */
    private static boolean isSmoothLandingIcon(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && stack.m_150930_(Items.f_42447_)
                && stack.m_41788_()
                && "Smooth Landing".equals(stack.m_41786_().getString());
    }

    /**
     * Pairs with makeSmoothLandingLockedStack; both the item and the LOCKED text must match.
     */
    private static boolean isSmoothLandingLockedIcon(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && stack.m_150930_(Items.f_42447_)
                && stack.m_41788_()
                && "LOCKED".equals(stack.m_41786_().getString());
    }

    /**
     * Matches the name Flying Phantom rather than anything derived from Backsway, because that is
     * the text makeBackswayStack writes.
     */
    private static boolean isBackswayIcon(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && stack.m_150930_(Items.f_42714_)
                && stack.m_41788_()
                && "Flying Phantom".equals(stack.m_41786_().getString());
    }

    /**
     * Shares the Backsway item with isBackswayIcon, so the two checks can never both be true for
     * one stack.
     */
    private static boolean isBackswayLockedIcon(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && stack.m_150930_(Items.f_42714_)
                && stack.m_41788_()
                && "LOCKED".equals(stack.m_41786_().getString());
    }

    private static boolean isSubstituteIcon(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && stack.m_150930_(Items.f_41837_)
                && stack.m_41788_()
                && "Substitute".equals(stack.m_41786_().getString());
    }

    private static boolean isSubstituteLockedIcon(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && stack.m_150930_(Items.f_41837_)
                && stack.m_41788_()
                && "LOCKED".equals(stack.m_41786_().getString());
    }

    private static boolean isSilentTakedownIcon(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && stack.m_150930_(Items.f_41866_)
                && stack.m_41788_()
                && "Silent Takedown".equals(stack.m_41786_().getString());
    }

    private static boolean isSilentTakedownLockedIcon(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && stack.m_150930_(Items.f_41866_)
                && stack.m_41788_()
                && "LOCKED".equals(stack.m_41786_().getString());
    }

    /**
     * Matches Shadow Leap, the name makeClimbingClawsStack writes, not the Climbing Claws
     * identifier.
     */
    private static boolean isClimbingClawsIcon(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && stack.m_150930_(Items.f_276537_)
                && stack.m_41788_()
                && "Shadow Leap".equals(stack.m_41786_().getString());
    }

    private static boolean isClimbingClawsLockedIcon(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && stack.m_150930_(Items.f_276537_)
                && stack.m_41788_()
                && "LOCKED".equals(stack.m_41786_().getString());
    }

    /**
     * Shadow Dance icons are told apart from other skills by their own item plus the exact name
     * Shadow Dance.
     */
    private static boolean isShadowDanceIcon(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && stack.m_150930_(Items.f_42736_)
                && stack.m_41788_()
                && "Shadow Dance".equals(stack.m_41786_().getString());
    }

    private static boolean isShadowDanceLockedIcon(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && stack.m_150930_(Items.f_42736_)
                && stack.m_41788_()
                && "LOCKED".equals(stack.m_41786_().getString());
    }

    /**
     * Shadow Shift is also the fallback skill in matchesSkill, so this check and its locked
     * partner run for any unmatched skill index.
     */
    private static boolean isShadowShiftIcon(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && stack.m_150930_(Items.f_42679_)
                && stack.m_41788_()
                && "Shadow Shift".equals(stack.m_41786_().getString());
    }

    private static boolean isShadowShiftLockedIcon(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && stack.m_150930_(Items.f_42679_)
                && stack.m_41788_()
                && "LOCKED".equals(stack.m_41786_().getString());
    }

    /**
     * Builds the icon isKunaiIcon recognises: the Kunai item with a custom name set through
     * m_41714_. A new stack is created on every call, so no two slots or cells share one instance.
     */
    private static ItemStack makeKunaiStack() {
        ItemStack stack = new ItemStack(Items.f_42484_);
        stack.m_41714_(Component.m_237113_("Kunai Toss"));
        return stack;
    }

    private static ItemStack makeDiveAttackStack() {
        ItemStack stack = new ItemStack(Items.f_151087_);
        stack.m_41714_(Component.m_237113_("Dive Attack"));
        return stack;
    }

    /**
     * Uses the same item as the normal Dive Attack icon, with a red LOCKED name. The colour is
     * ignored by isDiveAttackLockedIcon, which compares only the text.
     */
    private static ItemStack makeDiveAttackLockedStack() {
        ItemStack stack = new ItemStack(Items.f_151087_);
        stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        return stack;
    }

    /**
     * The name here must stay identical to the string isSmoothLandingIcon compares against.
     */
    private static ItemStack makeSmoothLandingStack() {
        ItemStack stack = new ItemStack(Items.f_42447_);
        stack.m_41714_(Component.m_237113_("Smooth Landing"));
        return stack;
    }

    private static ItemStack makeSmoothLandingLockedStack() {
        ItemStack stack = new ItemStack(Items.f_42447_);
        stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        return stack;
    }

    /**
     * Writes Flying Phantom as the name, matching isBackswayIcon and the tooltip title.
     */
    private static ItemStack makeBackswayStack() {
        ItemStack stack = new ItemStack(Items.f_42714_);
        stack.m_41714_(Component.m_237113_("Flying Phantom"));
        return stack;
    }

    private static ItemStack makeBackswayLockedStack() {
        ItemStack stack = new ItemStack(Items.f_42714_);
        stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        return stack;
    }

    private static ItemStack makeSubstituteStack() {
        ItemStack stack = new ItemStack(Items.f_41837_);
        stack.m_41714_(Component.m_237113_("Substitute"));
        return stack;
    }

    private static ItemStack makeSubstituteLockedStack() {
        ItemStack stack = new ItemStack(Items.f_41837_);
        stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        return stack;
    }

    private static ItemStack makeSilentTakedownStack() {
        ItemStack stack = new ItemStack(Items.f_41866_);
        stack.m_41714_(Component.m_237113_("Silent Takedown"));
        return stack;
    }

    private static ItemStack makeSilentTakedownLockedStack() {
        ItemStack stack = new ItemStack(Items.f_41866_);
        stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        return stack;
    }

    /**
     * Writes Shadow Leap as the name, the text isClimbingClawsIcon expects.
     */
    private static ItemStack makeClimbingClawsStack() {
        ItemStack stack = new ItemStack(Items.f_276537_);
        stack.m_41714_(Component.m_237113_("Shadow Leap"));
        return stack;
    }

    private static ItemStack makeClimbingClawsLockedStack() {
        ItemStack stack = new ItemStack(Items.f_276537_);
        stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        return stack;
    }

    private static ItemStack makeShadowDanceStack() {
        ItemStack stack = new ItemStack(Items.f_42736_);
        stack.m_41714_(Component.m_237113_("Shadow Dance"));
        return stack;
    }

    private static ItemStack makeShadowDanceLockedStack() {
        ItemStack stack = new ItemStack(Items.f_42736_);
        stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        return stack;
    }

    /**
     * Used for the restored slot icon, for equipping from the inactive list, and for the inactive
     * cell once Shadow Shift is unlocked.
     */
    private static ItemStack makeShadowShiftStack() {
        ItemStack stack = new ItemStack(Items.f_42679_);
        stack.m_41714_(Component.m_237113_("Shadow Shift"));
        return stack;
    }

    /**
     * Shown in cell 2 of the inactive list while Shadow Shift is locked; clicking it sends
     * UnlockShadowShiftC2S rather than equipping it.
     */
    private static ItemStack makeShadowShiftLockedStack() {
        ItemStack stack = new ItemStack(Items.f_42679_);
        stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        return stack;
    }
}
