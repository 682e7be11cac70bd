/*
 * Keeps the Hunter skills shown in ClassGuiScreen's three active slots and its inactive list in
 * step with OriginalsClientState, reaching the screen's private fields, and the contains method of
 * its nested rectangle class, by reflection. Each render pass first restores icons for skills the
 * state holds as equipped. It then writes back which slot holds which Hunter icon, sends
 * SetExtraSkillSlotC2S for slot changes not yet sent, and rebuilds each skill's inactive entry.
 * Left clicks on an active Hunter icon unequip it, while clicks on an inactive entry either
 * request an unlock or equip the skill into the first free slot. Skills are indexed 0 to 8 by the
 * SKILL_ constants, and every per-skill helper switches on that index.
 */
package com.norrelio.originals.client;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.UnlockBloodsenseC2S;
import com.norrelio.originals.network.UnlockChosenC2S;
import com.norrelio.originals.network.UnlockConcussC2S;
import com.norrelio.originals.network.UnlockHuntingC2S;
import com.norrelio.originals.network.UnlockSmokescreenC2S;
import com.norrelio.originals.network.UnlockSnareC2S;
import com.norrelio.originals.network.UnlockSurvivorC2S;
import com.norrelio.originals.network.UnlockWitherC2S;
import com.telmerex.client.ClassGuiScreen;
import com.telmerex.client.ClientSkills;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.SetExtraSkillSlotC2S;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Bridges the Hunter class's skills into ClassGuiScreen.
 *
 * Keeps the active and inactive slot icons in sync with the client state
 * and handles equipping, unequipping and unlocking them on click. Skills
 * are recognised by icon item plus custom name (the names that
 * OriginalsSkillHotkeys looks for); locked skills use the same item named
 * "LOCKED" (or "???" for Thrill of The Hunt).
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OriginalsHunterGuiBridge {

    /**
     * Ids that SetExtraSkillSlotC2S uses to name each skill on the wire; extraId maps a skill
     * index to one of these.
     */
    private static final String HUNT_ID = "ORIG_HUNT";
    private static final String SNARE_ID = "ORIG_SNARE";
    private static final String CONCUSS_ID = "ORIG_CONCUSS";
    private static final String WITHER_ID = "ORIG_WITHERING";
    private static final String BLOODSENSE_ID = "ORIG_BLOODSENSE";
    private static final String SURVIVOR_ID = "ORIG_SURVIVOR";
    private static final String SMOKESCREEN_ID = "ORIG_SMOKESCREEN";
    private static final String HUNTING_GROUND_ID = "ORIG_HUNTING_GROUND";
    private static final String CHOSEN_ID = "ORIG_CHOSEN_PREY";
    /**
     * Skill indexes used by every loop and switch here; SKILL_COUNT bounds the loops, so a new
     * skill needs an index below it and a case in each helper. Most switches send any index they
     * do not list to Chosen Prey through their default branch.
     */
    private static final int SKILL_HUNT = 0;
    private static final int SKILL_SNARE = 1;
    private static final int SKILL_CONCUSS = 2;
    private static final int SKILL_WITHER = 3;
    private static final int SKILL_BLOODSENSE = 4;
    private static final int SKILL_SURVIVOR = 5;
    private static final int SKILL_SMOKESCREEN = 6;
    private static final int SKILL_HUNTING_GROUND = 7;
    private static final int SKILL_CHOSEN = 8;
    private static final int SKILL_COUNT = 9;

    private OriginalsHunterGuiBridge() {}

    /**
     * Runs before each frame of the class screen, so slot contents are reconciled with
     * OriginalsClientState every frame. It acts only when both the screen's selected class and the
     * client's raw class are HUNTER, compared case-insensitively.
     */
    @SubscribeEvent
    public static void onScreenRenderPre(ScreenEvent.Render.Pre event) {
        if (!(event.getScreen() instanceof ClassGuiScreen screen)) {
            return;
        }
        String cls = ClassGuiScreen.getSelectedClassName();
        if (!"HUNTER".equalsIgnoreCase(cls)) {
            return;
        }
        if (!"HUNTER".equalsIgnoreCase(OriginalsClientState.getRawClass())) {
            return;
        }
        try {
            // The slots live in private fields of the screen and are looked up by name; if a
            // lookup throws, the catch at the end skips the whole pass without any message.
            Field inactiveF = ClassGuiScreen.class.getDeclaredField("inactive");
            Field a1F = ClassGuiScreen.class.getDeclaredField("active1");
            Field a2F = ClassGuiScreen.class.getDeclaredField("active2");
            Field a3F = ClassGuiScreen.class.getDeclaredField("active3");
            inactiveF.setAccessible(true);
            a1F.setAccessible(true);
            a2F.setAccessible(true);
            a3F.setAccessible(true);

            @SuppressWarnings("unchecked")
            List<ItemStack> inactive = (List<ItemStack>) inactiveF.get(screen);
            // Indexing this array with slot - 1 maps slots 1..3 onto active1..active3.
            Field[] activeFields = {a1F, a2F, a3F};

            // Put back the icons of skills the client state holds as equipped in a slot
            for (int skillType = 0; skillType < SKILL_COUNT; skillType++) {
                // getEquippedSlot gives 0 for not equipped, otherwise 1..3. A slot that already
                // shows the right icon is left as it is, so a new stack is only built when the
                // slot differs.
                int slot = getEquippedSlot(skillType);
                if (slot != 0 && !isIcon((ItemStack) activeFields[slot - 1].get(screen), skillType)) {
                    activeFields[slot - 1].set(screen, makeStack(skillType));
                }
            }

            // Sets every skill's flag for each slot to whether that skill's icon is in it, so a
            // skill that left a slot is cleared too. For example, if slot 2 holds the Execute
            // icon, setWitherActiveSlot(2, true) is called and the other eight skills get (2,
            // false).
            for (int slot = 1; slot <= 3; slot++) {
                ItemStack stack = (ItemStack) activeFields[slot - 1].get(screen);
                boolean hunterIcon = false;
                for (int skillType = 0; skillType < SKILL_COUNT; skillType++) {
                    boolean present = isIcon(stack, skillType);
                    setSkillActiveSlot(skillType, slot, present);
                    hunterIcon |= present;
                }
                // A slot holding a Hunter icon has its ClientSkills entry set to null, so
                // ClientSkills keeps no other skill for that slot.
                if (hunterIcon) {
                    if (slot == 1) {
                        ClientSkills.setActive1(null);
                    } else if (slot == 2) {
                        ClientSkills.setActive2(null);
                    } else {
                        ClientSkills.setActive3(null);
                    }
                }
            }

            // Sends a slot to the server only when it differs from the last one sent, and records
            // it first so later frames do not send it again. Hunt and Snare are skipped here
            // because hasLastSentSlot is false for them; their slot changes go out only from the
            // click handlers.
            for (int skillType = 0; skillType < SKILL_COUNT; skillType++) {
                int slot = getEquippedSlot(skillType);
                if (hasLastSentSlot(skillType) && slot != getLastSentSlot(skillType)) {
                    setLastSentSlot(skillType, slot);
                    CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(extraId(skillType), slot));
                }
                // Passing the skill index as the preferred position puts skill n at inactive index
                // n when the list is long enough. An equipped skill leaves that position blank.
                ensureInactive(inactive, skillType, slot != 0, getInactiveStack(skillType), skillType);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Left clicks on an active slot that shows a Hunter icon unequip that skill and cancel the
     * event, so the screen does not also handle the click. Other buttons, other classes and clicks
     * outside the three rectangles pass through untouched.
     */
    @SubscribeEvent
    public static void onMousePress(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof ClassGuiScreen screen)) {
            return;
        }
        String cls = ClassGuiScreen.getSelectedClassName();
        if (!"HUNTER".equalsIgnoreCase(cls)) {
            return;
        }
        if (event.getButton() != 0) {
            return;
        }
        if (!"HUNTER".equalsIgnoreCase(OriginalsClientState.getRawClass())) {
            return;
        }
        try {
            Field a1RectF = ClassGuiScreen.class.getDeclaredField("activeRect1");
            Field a2RectF = ClassGuiScreen.class.getDeclaredField("activeRect2");
            Field a3RectF = ClassGuiScreen.class.getDeclaredField("activeRect3");
            Field a1F = ClassGuiScreen.class.getDeclaredField("active1");
            Field a2F = ClassGuiScreen.class.getDeclaredField("active2");
            Field a3F = ClassGuiScreen.class.getDeclaredField("active3");
            Field inactiveF = ClassGuiScreen.class.getDeclaredField("inactive");
            a1RectF.setAccessible(true);
            a2RectF.setAccessible(true);
            a3RectF.setAccessible(true);
            a1F.setAccessible(true);
            a2F.setAccessible(true);
            a3F.setAccessible(true);
            inactiveF.setAccessible(true);
            Object[] rects = {a1RectF.get(screen), a2RectF.get(screen), a3RectF.get(screen)};
            Field[] activeFields = {a1F, a2F, a3F};
            @SuppressWarnings("unchecked")
            List<ItemStack> inactive = (List<ItemStack>) inactiveF.get(screen);
            // Takes contains(double, double) from the first nested class that ClassGuiScreen
            // declares. If that class lacks the method, the lookup throws and the catch drops the
            // click.
            Method containsM = ClassGuiScreen.class.getDeclaredClasses()[0]
                .getDeclaredMethod("contains", double.class, double.class);
            containsM.setAccessible(true);
            double mouseX = event.getMouseX();
            double mouseY = event.getMouseY();
            for (int slot = 1; slot <= 3; slot++) {
                Object rect = rects[slot - 1];
                // A null rectangle means the slot has no hit area and is skipped.
                if (rect == null || !(Boolean) containsM.invoke(rect, mouseX, mouseY)) {
                    continue;
                }
                ItemStack stack = (ItemStack) activeFields[slot - 1].get(screen);
                // Only the first matching skill is handled; returning at once means one click
                // unequips at most one skill.
                for (int skillType = 0; skillType < SKILL_COUNT; skillType++) {
                    if (isIcon(stack, skillType)) {
                        clearActive(activeFields[slot - 1], screen, slot, inactive, extraId(skillType), skillType);
                        event.setCanceled(true);
                        return;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Handles clicks in the inactive list: a locked entry sends that skill's unlock request, and
     * an unlocked one is equipped into the first free active slot. Unlike the active-slot handler,
     * this one does not check OriginalsClientState's raw class.
     */
    @SubscribeEvent
    public static void onMousePressInactive(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof ClassGuiScreen screen)) {
            return;
        }
        String cls = ClassGuiScreen.getSelectedClassName();
        if (!"HUNTER".equalsIgnoreCase(cls)) {
            return;
        }
        if (event.getButton() != 0) {
            return;
        }
        try {
            Field inactiveRectsF = ClassGuiScreen.class.getDeclaredField("inactiveRects");
            Field inactiveF = ClassGuiScreen.class.getDeclaredField("inactive");
            Field a1F = ClassGuiScreen.class.getDeclaredField("active1");
            Field a2F = ClassGuiScreen.class.getDeclaredField("active2");
            Field a3F = ClassGuiScreen.class.getDeclaredField("active3");
            inactiveRectsF.setAccessible(true);
            inactiveF.setAccessible(true);
            a1F.setAccessible(true);
            a2F.setAccessible(true);
            a3F.setAccessible(true);
            // inactiveRects and inactive are parallel lists; looping only to the shorter length
            // keeps index i valid in both.
            List<?> rects = (List<?>) inactiveRectsF.get(screen);
            @SuppressWarnings("unchecked")
            List<ItemStack> inactive = (List<ItemStack>) inactiveF.get(screen);
            ItemStack a1 = (ItemStack) a1F.get(screen);
            ItemStack a2 = (ItemStack) a2F.get(screen);
            ItemStack a3 = (ItemStack) a3F.get(screen);
            Method containsM = ClassGuiScreen.class.getDeclaredClasses()[0]
                .getDeclaredMethod("contains", double.class, double.class);
            containsM.setAccessible(true);
            double mouseX = event.getMouseX();
            double mouseY = event.getMouseY();
            for (int i = 0; i < rects.size() && i < inactive.size(); i++) {
                if (!(Boolean) containsM.invoke(rects.get(i), mouseX, mouseY)) {
                    continue;
                }
                ItemStack stack = inactive.get(i);
                for (int skillType = 0; skillType < SKILL_COUNT; skillType++) {
                    // For each skill the locked name is tested before the skill name. The two
                    // names differ, so a stack matches at most one of the two tests.
                    if (isLockedIcon(stack, skillType)) {
                        sendUnlock(skillType);
                        event.setCanceled(true);
                        return;
                    }
                    if (isIcon(stack, skillType)) {
                        // Picks the lowest-numbered active slot whose stack passes m_41619_(). For
                        // example, with slot 1 holding an icon and slot 2 passing, slot becomes 2.
                        // A result of 0 means no slot passed, and the click is consumed with no
                        // change.
                        int slot = a1.m_41619_() ? 1 : (a2.m_41619_() ? 2 : (a3.m_41619_() ? 3 : 0));
                        if (slot == 0) {
                            event.setCanceled(true);
                            return;
                        }
                        // The screen, the state flag and the last-sent slot are all updated before
                        // sending, so the next render pass finds nothing new to send.
                        assignActive(slot, screen, a1F, a2F, a3F, makeStack(skillType));
                        setSkillActiveSlot(skillType, slot, true);
                        setLastSentSlot(skillType, slot);
                        CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(extraId(skillType), slot));
                        // The entry is overwritten in place with ItemStack.f_41583_ rather than
                        // removed, which keeps the list aligned index by index with inactiveRects.
                        inactive.set(i, ItemStack.f_41583_);
                        event.setCanceled(true);
                        return;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Only skills 1 to 8 have an unlock message. SKILL_HUNT sends nothing, which matches
     * isLockedIcon never treating Hunt as locked.
     */
    private static void sendUnlock(int skillType) {
        if (skillType == SKILL_SNARE) {
            OriginalsNetwork.CHANNEL.sendToServer(new UnlockSnareC2S());
        } else if (skillType == SKILL_CONCUSS) {
            OriginalsNetwork.CHANNEL.sendToServer(new UnlockConcussC2S());
        } else if (skillType == SKILL_WITHER) {
            OriginalsNetwork.CHANNEL.sendToServer(new UnlockWitherC2S());
        } else if (skillType == SKILL_BLOODSENSE) {
            OriginalsNetwork.CHANNEL.sendToServer(new UnlockBloodsenseC2S());
        } else if (skillType == SKILL_SURVIVOR) {
            OriginalsNetwork.CHANNEL.sendToServer(new UnlockSurvivorC2S());
        } else if (skillType == SKILL_SMOKESCREEN) {
            OriginalsNetwork.CHANNEL.sendToServer(new UnlockSmokescreenC2S());
        } else if (skillType == SKILL_HUNTING_GROUND) {
            OriginalsNetwork.CHANNEL.sendToServer(new UnlockHuntingC2S());
        } else if (skillType == SKILL_CHOSEN) {
            OriginalsNetwork.CHANNEL.sendToServer(new UnlockChosenC2S());
        }
    }

    /**
     * Unequips one skill from one slot. It blanks the slot, clears the state flag, records slot 0
     * and sends it to the server, then puts the skill's current icon back into the inactive list.
     */
    private static void clearActive(
        Field activeField,
        Object screen,
        int slot,
        List<ItemStack> inactive,
        String extraId,
        int skillType
    ) throws IllegalAccessException {
        activeField.set(screen, ItemStack.f_41583_);
        setSkillActiveSlot(skillType, slot, false);
        setLastSentSlot(skillType, 0);
        CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(extraId, 0));
        ensureInactive(inactive, skillType, false, getInactiveStack(skillType), skillType);
    }

    /**
     * Any slot other than 1 or 2 goes to active3; the only caller passes 1 to 3 and returns
     * earlier when no slot is free.
     */
    private static void assignActive(
        int slot,
        Object screen,
        Field a1F,
        Field a2F,
        Field a3F,
        ItemStack stack
    ) throws IllegalAccessException {
        if (slot == 1) {
            a1F.set(screen, stack);
        } else if (slot == 2) {
            a2F.set(screen, stack);
        } else {
            a3F.set(screen, stack);
        }
    }

    /**
     * Leaves at most one entry per skill in the inactive list, counting both its named and locked
     * icon. Example: with a list of 9, skill 3 found at indexes 3 and 6, and not equipped, index 6
     * is blanked in the scan and index 3 gets the current stack. A list shorter than the preferred
     * index, with no existing entry, gets the stack at index 0, which replaces whatever was there.
     * An empty list is left unchanged.
     */
    private static void ensureInactive(
        List<ItemStack> inactive,
        int preferredIndex,
        boolean equipped,
        ItemStack stack,
        int skillType
    ) {
        if (inactive.isEmpty()) {
            return;
        }
        // found keeps the first match, and every later match is blanked in the same scan.
        int found = -1;
        for (int i = 0; i < inactive.size(); i++) {
            if (matchesSkill(inactive.get(i), skillType)) {
                if (found == -1) {
                    found = i;
                } else {
                    inactive.set(i, ItemStack.f_41583_);
                }
            }
        }
        if (equipped) {
            if (found != -1) {
                inactive.set(found, ItemStack.f_41583_);
            }
            // The preferred position is blanked as well, whatever it held, so an equipped skill
            // leaves a gap at its own index.
            if (preferredIndex < inactive.size()) {
                inactive.set(preferredIndex, ItemStack.f_41583_);
            }
            return;
        }
        int idx = preferredIndex < inactive.size() ? preferredIndex : found;
        if (idx == -1) {
            idx = 0;
        }
        inactive.set(idx, stack);
        // When idx differs from found, the entry at found still matches the skill; this sweep
        // blanks it so that only idx remains.
        for (int i = 0; i < inactive.size(); i++) {
            if (i != idx && matchesSkill(inactive.get(i), skillType)) {
                inactive.set(i, ItemStack.f_41583_);
            }
        }
    }

    /**
     * True for either the named icon or the locked icon of the skill, so a skill is found in the
     * inactive list whichever state it is shown in.
     */
    private static boolean matchesSkill(ItemStack stack, int skillType) {
        return isIcon(stack, skillType) || isLockedIcon(stack, skillType);
    }

    private static String extraId(int skillType) {
        return switch (skillType) {
            case SKILL_HUNT -> HUNT_ID;
            case SKILL_SNARE -> SNARE_ID;
            case SKILL_CONCUSS -> CONCUSS_ID;
            case SKILL_WITHER -> WITHER_ID;
            case SKILL_BLOODSENSE -> BLOODSENSE_ID;
            case SKILL_SURVIVOR -> SURVIVOR_ID;
            case SKILL_SMOKESCREEN -> SMOKESCREEN_ID;
            case SKILL_HUNTING_GROUND -> HUNTING_GROUND_ID;
            default -> CHOSEN_ID;
        };
    }

    /**
     * Hit Your Mark always counts as unlocked; the other skills read their flag from
     * OriginalsClientState, and getInactiveStack uses the result to choose the named or the locked
     * stack.
     */
    private static boolean isUnlocked(int skillType) {
        return switch (skillType) {
            case SKILL_HUNT -> true;
            case SKILL_SNARE -> OriginalsClientState.isSnareUnlocked();
            case SKILL_CONCUSS -> OriginalsClientState.isConcussUnlocked();
            case SKILL_WITHER -> OriginalsClientState.isWitherUnlocked();
            case SKILL_BLOODSENSE -> OriginalsClientState.isBloodsenseUnlocked();
            case SKILL_SURVIVOR -> OriginalsClientState.isSurvivorUnlocked();
            case SKILL_SMOKESCREEN -> OriginalsClientState.isSmokescreenUnlocked();
            case SKILL_HUNTING_GROUND -> OriginalsClientState.isHuntingGroundUnlocked();
            default -> OriginalsClientState.isChosenPreyUnlocked();
        };
    }

    private static ItemStack getInactiveStack(int skillType) {
        return isUnlocked(skillType) ? makeStack(skillType) : makeLockedStack(skillType);
    }

    /**
     * Returns 0 when the skill is not equipped, otherwise a slot from 1 to 3. Hunt and Snare keep
     * only per-slot flags, so the lowest flagged slot wins; for example, Snare flagged in slots 2
     * and 3 reports 2. The other skills read one stored slot.
     */
    private static int getEquippedSlot(int skillType) {
        switch (skillType) {
            case SKILL_HUNT:
                for (int slot = 1; slot <= 3; slot++) {
                    if (OriginalsClientState.isHuntActiveSlot(slot)) return slot;
                }
                return 0;
            case SKILL_SNARE:
                for (int slot = 1; slot <= 3; slot++) {
                    if (OriginalsClientState.isSnareActiveSlot(slot)) return slot;
                }
                return 0;
            case SKILL_CONCUSS:
                return OriginalsClientState.getConcussEquippedSlot();
            case SKILL_WITHER:
                return OriginalsClientState.getWitherEquippedSlot();
            case SKILL_BLOODSENSE:
                return OriginalsClientState.getBloodsenseEquippedSlot();
            case SKILL_SURVIVOR:
                return OriginalsClientState.getSurvivorEquippedSlot();
            case SKILL_SMOKESCREEN:
                return OriginalsClientState.getSmokescreenEquippedSlot();
            case SKILL_HUNTING_GROUND:
                return OriginalsClientState.getHuntingGroundEquippedSlot();
            default:
                return OriginalsClientState.getChosenPreyEquippedSlot();
        }
    }

    private static void setSkillActiveSlot(int skillType, int slot, boolean present) {
        if (skillType == SKILL_HUNT) {
            OriginalsClientState.setHuntActiveSlot(slot, present);
        } else if (skillType == SKILL_SNARE) {
            OriginalsClientState.setSnareActiveSlot(slot, present);
        } else if (skillType == SKILL_CONCUSS) {
            OriginalsClientState.setConcussActiveSlot(slot, present);
        } else if (skillType == SKILL_WITHER) {
            OriginalsClientState.setWitherActiveSlot(slot, present);
        } else if (skillType == SKILL_BLOODSENSE) {
            OriginalsClientState.setBloodsenseActiveSlot(slot, present);
        } else if (skillType == SKILL_SURVIVOR) {
            OriginalsClientState.setSurvivorActiveSlot(slot, present);
        } else if (skillType == SKILL_SMOKESCREEN) {
            OriginalsClientState.setSmokescreenActiveSlot(slot, present);
        } else if (skillType == SKILL_HUNTING_GROUND) {
            OriginalsClientState.setHuntingGroundActiveSlot(slot, present);
        } else {
            OriginalsClientState.setChosenPreyActiveSlot(slot, present);
        }
    }

    /** Hit Your Mark and Hunting Snare keep no last-sent slot in the client state. */
    private static boolean hasLastSentSlot(int skillType) {
        return skillType != SKILL_HUNT && skillType != SKILL_SNARE;
    }

    /**
     * Hunt and Snare fall to the default of 0; the render pass checks hasLastSentSlot before
     * calling this.
     */
    private static int getLastSentSlot(int skillType) {
        return switch (skillType) {
            case SKILL_CONCUSS -> OriginalsClientState.getLastSentConcussSlot();
            case SKILL_WITHER -> OriginalsClientState.getLastSentWitherSlot();
            case SKILL_BLOODSENSE -> OriginalsClientState.getLastSentBloodsenseSlot();
            case SKILL_SURVIVOR -> OriginalsClientState.getLastSentSurvivorSlot();
            case SKILL_SMOKESCREEN -> OriginalsClientState.getLastSentSmokescreenSlot();
            case SKILL_HUNTING_GROUND -> OriginalsClientState.getLastSentHuntingGroundSlot();
            case SKILL_CHOSEN -> OriginalsClientState.getLastSentChosenPreySlot();
            default -> 0;
        };
    }

    /**
     * Hunt, Snare and any other index are ignored, so callers may pass any skill without checking
     * first.
     */
    private static void setLastSentSlot(int skillType, int slot) {
        if (skillType == SKILL_CONCUSS) {
            OriginalsClientState.setLastSentConcussSlot(slot);
        } else if (skillType == SKILL_WITHER) {
            OriginalsClientState.setLastSentWitherSlot(slot);
        } else if (skillType == SKILL_BLOODSENSE) {
            OriginalsClientState.setLastSentBloodsenseSlot(slot);
        } else if (skillType == SKILL_SURVIVOR) {
            OriginalsClientState.setLastSentSurvivorSlot(slot);
        } else if (skillType == SKILL_SMOKESCREEN) {
            OriginalsClientState.setLastSentSmokescreenSlot(slot);
        } else if (skillType == SKILL_HUNTING_GROUND) {
            OriginalsClientState.setLastSentHuntingGroundSlot(slot);
        } else if (skillType == SKILL_CHOSEN) {
            OriginalsClientState.setLastSentChosenPreySlot(slot);
        }
    }

    /**
     * The icon item is only half of a skill's identity; isIcon and isLockedIcon also require the
     * stack's name to match.
     */
    private static Item iconItem(int skillType) {
        return switch (skillType) {
            case SKILL_HUNT -> Items.f_42793_;
            case SKILL_SNARE -> Items.f_42128_;
            case SKILL_CONCUSS -> Items.f_42580_;
            case SKILL_WITHER -> Items.f_42153_;
            case SKILL_BLOODSENSE -> Items.f_42591_;
            case SKILL_SURVIVOR -> Items.f_42781_;
            case SKILL_SMOKESCREEN -> Items.f_42403_;
            case SKILL_HUNTING_GROUND -> Items.f_42673_;
            default -> Items.f_220211_;
        };
    }

    /**
     * isIcon compares against these exact strings, so changing one changes which stacks count as
     * that skill, including stacks already on the screen.
     */
    private static String skillName(int skillType) {
        return switch (skillType) {
            case SKILL_HUNT -> "Hit Your Mark";
            case SKILL_SNARE -> "Hunting Snare";
            case SKILL_CONCUSS -> "Fuel The Hunt";
            case SKILL_WITHER -> "Execute";
            case SKILL_BLOODSENSE -> "Eyes Locked";
            case SKILL_SURVIVOR -> "Thrill of The Hunt";
            case SKILL_SMOKESCREEN -> "Smokescreen";
            case SKILL_HUNTING_GROUND -> "Hunting Ground";
            default -> "Paranoia";
        };
    }

    private static String lockedName(int skillType) {
        return skillType == SKILL_SURVIVOR ? "???" : "LOCKED";
    }

    /**
     * All conditions must hold: the stack is non-null, is not m_41619_, is the skill's icon item,
     * passes m_41788_, and has a name string equal to skillName, compared case-sensitively. The
     * right item with any other name is not this skill.
     */
    private static boolean isIcon(ItemStack stack, int skillType) {
        return stack != null
            && !stack.m_41619_()
            && stack.m_150930_(iconItem(skillType))
            && stack.m_41788_()
            && skillName(skillType).equals(stack.m_41786_().getString());
    }

    /**
     * Same test as isIcon but against the locked name; Hunt never matches because it has no locked
     * state.
     */
    private static boolean isLockedIcon(ItemStack stack, int skillType) {
        return skillType != SKILL_HUNT
            && stack != null
            && !stack.m_41619_()
            && stack.m_150930_(iconItem(skillType))
            && stack.m_41788_()
            && lockedName(skillType).equals(stack.m_41786_().getString());
    }

    /**
     * Builds a new stack on each call, so the screen slots and the inactive list never share an
     * instance made here.
     */
    private static ItemStack makeStack(int skillType) {
        ItemStack stack = new ItemStack(iconItem(skillType));
        stack.m_41714_(Component.m_237113_(skillName(skillType)));
        return stack;
    }

    private static ItemStack makeLockedStack(int skillType) {
        ItemStack stack = new ItemStack(iconItem(skillType));
        stack.m_41714_(Component.m_237113_(lockedName(skillType)));
        return stack;
    }
}
