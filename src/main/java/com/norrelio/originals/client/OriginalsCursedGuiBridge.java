/*
 * Adds the Cursed class's nine extra skills to ClassGuiScreen on the client, reading and writing
 * the screen's private slot fields and lists through reflection. Before each frame it puts
 * equipped icons back into the active slots last reported to the server. It then copies slot
 * occupancy into OriginalsClientState, sends SetExtraSkillSlotC2S for changed slots and rebuilds
 * the inactive panel. After each frame it draws the tooltip for the icon under the mouse. Left
 * clicks on an active icon unequip it, and clicks on the panel either equip into the first empty
 * slot or request an unlock. OriginalsClientState's last-sent slot numbers are the shared record
 * that keeps the render handlers and click handlers agreeing.
 */
package com.norrelio.originals.client;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.UnlockDisturbanceC2S;
import com.norrelio.originals.network.UnlockFearC2S;
import com.norrelio.originals.network.UnlockFuryC2S;
import com.norrelio.originals.network.UnlockHopeC2S;
import com.norrelio.originals.network.UnlockPainC2S;
import com.norrelio.originals.network.UnlockPanicC2S;
import com.norrelio.originals.network.UnlockReliefC2S;
import com.norrelio.originals.network.UnlockTrespassC2S;
import com.telmerex.client.ClassGuiScreen;
import com.telmerex.client.ClientSkills;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.SetExtraSkillSlotC2S;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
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

/**
 * Bridges the Cursed class's extra skills into ClassGuiScreen.
 *
 * Keeps the active and inactive slot icons in sync with the client state,
 * draws their tooltips, and handles equipping, unequipping and unlocking
 * them on click. Skills are recognised by icon item plus custom name;
 * locked skills use the same item named "LOCKED" (or "???" for Hope).
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OriginalsCursedGuiBridge {

    /**
     * Skill ids sent to the server in SetExtraSkillSlotC2S. Each is paired with a slot number: 1
     * to 3 when the skill is equipped, and 0 when it is unequipped, as clearActive shows.
     */
    private static final String RESENTMENT_ID = "ORIG_RESENTMENT";
    private static final String PAIN_ID = "ORIG_PAIN";
    private static final String RELIEF_ID = "ORIG_RELIEF";
    private static final String PANIC_ID = "ORIG_PANIC";
    private static final String TRESPASS_ID = "ORIG_TRESPASS";
    private static final String FURY_ID = "ORIG_FURY";
    private static final String HOPE_ID = "ORIG_HOPE";
    private static final String FEAR_ID = "ORIG_FEAR";
    private static final String DISTURBANCE_ID = "ORIG_DISTURBANCE";
    /**
     * Internal skill type codes, used only by the dispatch helpers below. They are not panel
     * positions: SKILL_FEAR is 5, but Fear's inactive panel index is 1. The helpers end in default
     * branches rather than testing the last code. An unlisted code is treated as Disturbance by
     * matchesSkill, getInactiveStack, setSkillActiveSlot and setLastSentSlot, but as index 8 by
     * preferredIndex. A new skill therefore needs its own branch in every helper.
     */
    private static final int SKILL_RESENTMENT = 0;
    private static final int SKILL_PAIN = 1;
    private static final int SKILL_RELIEF = 2;
    private static final int SKILL_PANIC = 3;
    private static final int SKILL_TRESPASS = 4;
    private static final int SKILL_FEAR = 5;
    private static final int SKILL_DISTURBANCE = 6;
    private static final int SKILL_FURY = 7;
    private static final int SKILL_HOPE = 8;

    /**
     * Holds only static handlers; the class annotation has Forge register them on the client event
     * bus, so no instance is ever made.
     */
    private OriginalsCursedGuiBridge() {}

    /**
     * Runs before ClassGuiScreen draws each frame, so field edits made here appear in the same
     * frame.
     */
    @SubscribeEvent
    public static void onScreenRenderPre(ScreenEvent.Render.Pre event) {
        // The pattern variable binds the screen for the reflective reads; any other screen is
        // ignored.
        if (!(event.getScreen() instanceof ClassGuiScreen screen)) {
            return;
        }
        // The selected class name is compared to "THE CURSED" ignoring case, so other classes'
        // slot fields are never rewritten by this pass.
        String cls = ClassGuiScreen.getSelectedClassName();
        if (!"THE CURSED".equalsIgnoreCase(cls)) {
            return;
        }
        // A second gate requires the player's raw class in OriginalsClientState to be "CURSED".
        // Viewing the Cursed page as another class only gets tooltips, from onScreenRenderPost,
        // and no slot edits.
        if (!"CURSED".equalsIgnoreCase(OriginalsClientState.getRawClass())) {
            return;
        }
        // Fields are looked up by their declared names in ClassGuiScreen. A missing or renamed
        // field throws, the catch-all at the end of the method swallows it, and the whole pass
        // quietly does nothing that frame.
        try {
            Field inactiveF = ClassGuiScreen.class.getDeclaredField("inactive");
            Field a1F = ClassGuiScreen.class.getDeclaredField("active1");
            Field a2F = ClassGuiScreen.class.getDeclaredField("active2");
            Field a3F = ClassGuiScreen.class.getDeclaredField("active3");
            inactiveF.setAccessible(true);
            a1F.setAccessible(true);
            a2F.setAccessible(true);
            a3F.setAccessible(true);

            // Field.get returns the list object the screen holds, so the set calls made later by
            // ensureInactive change what the screen draws.
            @SuppressWarnings("unchecked")
            List<ItemStack> inactive = (List<ItemStack>) inactiveF.get(screen);

            ItemStack a1 = (ItemStack) a1F.get(screen);
            ItemStack a2 = (ItemStack) a2F.get(screen);
            ItemStack a3 = (ItemStack) a3F.get(screen);

            // Restore pass: for each skill whose last-sent slot is 1 to 3, the active field for
            // that slot is overwritten with a fresh icon unless it already shows that skill. The
            // checks test a1..a3 as read before this pass, not what earlier blocks wrote. Example:
            // Pain and Fury are both last sent to slot 2. If a2 is empty, Pain is written and Fury
            // then overwrites it. If a2 already showed Fury, Pain is written and Fury's check,
            // still seeing the old Fury stack, leaves Pain there.
            if (OriginalsClientState.getLastSentResentmentSlot() == 1 && !isResentmentIcon(a1)) {
                a1F.set(screen, makeResentmentStack());
            }
            if (OriginalsClientState.getLastSentResentmentSlot() == 2 && !isResentmentIcon(a2)) {
                a2F.set(screen, makeResentmentStack());
            }
            if (OriginalsClientState.getLastSentResentmentSlot() == 3 && !isResentmentIcon(a3)) {
                a3F.set(screen, makeResentmentStack());
            }

            // Pain, like every skill after Resentment, repeats the same three-slot pattern, and
            // blocks later in this order take a contested empty slot last.
            if (OriginalsClientState.getLastSentPainSlot() == 1 && !isPainIcon(a1)) {
                a1F.set(screen, makePainStack());
            }
            if (OriginalsClientState.getLastSentPainSlot() == 2 && !isPainIcon(a2)) {
                a2F.set(screen, makePainStack());
            }
            if (OriginalsClientState.getLastSentPainSlot() == 3 && !isPainIcon(a3)) {
                a3F.set(screen, makePainStack());
            }

            if (OriginalsClientState.getLastSentReliefSlot() == 1 && !isReliefIcon(a1)) {
                a1F.set(screen, makeReliefStack());
            }
            if (OriginalsClientState.getLastSentReliefSlot() == 2 && !isReliefIcon(a2)) {
                a2F.set(screen, makeReliefStack());
            }
            if (OriginalsClientState.getLastSentReliefSlot() == 3 && !isReliefIcon(a3)) {
                a3F.set(screen, makeReliefStack());
            }

            if (OriginalsClientState.getLastSentPanicSlot() == 1 && !isPanicIcon(a1)) {
                a1F.set(screen, makePanicStack());
            }
            if (OriginalsClientState.getLastSentPanicSlot() == 2 && !isPanicIcon(a2)) {
                a2F.set(screen, makePanicStack());
            }
            if (OriginalsClientState.getLastSentPanicSlot() == 3 && !isPanicIcon(a3)) {
                a3F.set(screen, makePanicStack());
            }

            if (OriginalsClientState.getLastSentTrespassSlot() == 1 && !isTrespassIcon(a1)) {
                a1F.set(screen, makeTrespassStack());
            }
            if (OriginalsClientState.getLastSentTrespassSlot() == 2 && !isTrespassIcon(a2)) {
                a2F.set(screen, makeTrespassStack());
            }
            if (OriginalsClientState.getLastSentTrespassSlot() == 3 && !isTrespassIcon(a3)) {
                a3F.set(screen, makeTrespassStack());
            }

            if (OriginalsClientState.getLastSentFurySlot() == 1 && !isFuryIcon(a1)) {
                a1F.set(screen, makeFuryStack());
            }
            if (OriginalsClientState.getLastSentFurySlot() == 2 && !isFuryIcon(a2)) {
                a2F.set(screen, makeFuryStack());
            }
            if (OriginalsClientState.getLastSentFurySlot() == 3 && !isFuryIcon(a3)) {
                a3F.set(screen, makeFuryStack());
            }

            if (OriginalsClientState.getLastSentHopeSlot() == 1 && !isHopeIcon(a1)) {
                a1F.set(screen, makeHopeStack());
            }
            if (OriginalsClientState.getLastSentHopeSlot() == 2 && !isHopeIcon(a2)) {
                a2F.set(screen, makeHopeStack());
            }
            if (OriginalsClientState.getLastSentHopeSlot() == 3 && !isHopeIcon(a3)) {
                a3F.set(screen, makeHopeStack());
            }

            if (OriginalsClientState.getLastSentFearSlot() == 1 && !isFearIcon(a1)) {
                a1F.set(screen, makeFearStack());
            }
            if (OriginalsClientState.getLastSentFearSlot() == 2 && !isFearIcon(a2)) {
                a2F.set(screen, makeFearStack());
            }
            if (OriginalsClientState.getLastSentFearSlot() == 3 && !isFearIcon(a3)) {
                a3F.set(screen, makeFearStack());
            }

            // Disturbance is restored last, so among skills claiming the same empty slot its icon
            // is the one left standing.
            if (OriginalsClientState.getLastSentDisturbanceSlot() == 1 && !isDisturbanceIcon(a1)) {
                a1F.set(screen, makeDisturbanceStack());
            }
            if (OriginalsClientState.getLastSentDisturbanceSlot() == 2 && !isDisturbanceIcon(a2)) {
                a2F.set(screen, makeDisturbanceStack());
            }
            if (OriginalsClientState.getLastSentDisturbanceSlot() == 3 && !isDisturbanceIcon(a3)) {
                a3F.set(screen, makeDisturbanceStack());
            }

            // The fields are re-read after the restore pass so the flags below describe what the
            // screen will actually draw, including icons this pass just wrote.
            a1 = (ItemStack) a1F.get(screen);
            a2 = (ItemStack) a2F.get(screen);
            a3 = (ItemStack) a3F.get(screen);
            // One boolean per skill per slot. Each slot holds a single stack, so at most one of
            // the nine flags for a given slot can be true.
            boolean r1 = isResentmentIcon(a1);
            boolean r2 = isResentmentIcon(a2);
            boolean r3 = isResentmentIcon(a3);
            boolean p1 = isPainIcon(a1);
            boolean p2 = isPainIcon(a2);
            boolean p3 = isPainIcon(a3);
            boolean rl1 = isReliefIcon(a1);
            boolean rl2 = isReliefIcon(a2);
            boolean rl3 = isReliefIcon(a3);
            boolean pn1 = isPanicIcon(a1);
            boolean pn2 = isPanicIcon(a2);
            boolean pn3 = isPanicIcon(a3);
            boolean t1 = isTrespassIcon(a1);
            boolean t2 = isTrespassIcon(a2);
            boolean t3 = isTrespassIcon(a3);
            boolean fu1 = isFuryIcon(a1);
            boolean fu2 = isFuryIcon(a2);
            boolean fu3 = isFuryIcon(a3);
            boolean h1 = isHopeIcon(a1);
            boolean h2 = isHopeIcon(a2);
            boolean h3 = isHopeIcon(a3);
            boolean f1 = isFearIcon(a1);
            boolean f2 = isFearIcon(a2);
            boolean f3 = isFearIcon(a3);
            boolean d1 = isDisturbanceIcon(a1);
            boolean d2 = isDisturbanceIcon(a2);
            boolean d3 = isDisturbanceIcon(a3);
            // Each skill gets a flag for every slot, true only where its icon sits. Writing false
            // for the other two slots clears flags left over from an earlier position.
            OriginalsClientState.setResentmentActiveSlot(1, r1);
            OriginalsClientState.setResentmentActiveSlot(2, r2);
            OriginalsClientState.setResentmentActiveSlot(3, r3);
            OriginalsClientState.setPainActiveSlot(1, p1);
            OriginalsClientState.setPainActiveSlot(2, p2);
            OriginalsClientState.setPainActiveSlot(3, p3);
            OriginalsClientState.setReliefActiveSlot(1, rl1);
            OriginalsClientState.setReliefActiveSlot(2, rl2);
            OriginalsClientState.setReliefActiveSlot(3, rl3);
            OriginalsClientState.setPanicActiveSlot(1, pn1);
            OriginalsClientState.setPanicActiveSlot(2, pn2);
            OriginalsClientState.setPanicActiveSlot(3, pn3);
            OriginalsClientState.setTrespassActiveSlot(1, t1);
            OriginalsClientState.setTrespassActiveSlot(2, t2);
            OriginalsClientState.setTrespassActiveSlot(3, t3);
            OriginalsClientState.setFuryActiveSlot(1, fu1);
            OriginalsClientState.setFuryActiveSlot(2, fu2);
            OriginalsClientState.setFuryActiveSlot(3, fu3);
            OriginalsClientState.setHopeActiveSlot(1, h1);
            OriginalsClientState.setHopeActiveSlot(2, h2);
            OriginalsClientState.setHopeActiveSlot(3, h3);
            OriginalsClientState.setFearActiveSlot(1, f1);
            OriginalsClientState.setFearActiveSlot(2, f2);
            OriginalsClientState.setFearActiveSlot(3, f3);
            OriginalsClientState.setDisturbanceActiveSlot(1, d1);
            OriginalsClientState.setDisturbanceActiveSlot(2, d2);
            OriginalsClientState.setDisturbanceActiveSlot(3, d3);

            // Equipped slots are read from OriginalsClientState after the flags above were
            // written. A packet goes out only when a value differs from the last-sent one. The
            // last-sent value is stored first, so the same change is sent once and not every
            // frame. Example: Resentment was last sent as 3 and now reads 0, so 0 is stored and
            // ("ORIG_RESENTMENT", 0) is sent.
            int resentmentSlot = OriginalsClientState.getResentmentEquippedSlot();
            if (resentmentSlot != OriginalsClientState.getLastSentResentmentSlot()) {
                OriginalsClientState.setLastSentResentmentSlot(resentmentSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(RESENTMENT_ID, resentmentSlot));
            }

            // All of these reads happen before any send below, so every comparison sees the same
            // flag state.
            int fearSlot = OriginalsClientState.getFearEquippedSlot();
            int painSlot = OriginalsClientState.getPainEquippedSlot();
            int reliefSlot = OriginalsClientState.getReliefEquippedSlot();
            int panicSlot = OriginalsClientState.getPanicEquippedSlot();
            int trespassSlot = OriginalsClientState.getTrespassEquippedSlot();
            int furySlot = OriginalsClientState.getFuryEquippedSlot();
            int hopeSlot = OriginalsClientState.getHopeEquippedSlot();

            // The sends run in the order of these blocks, not the order of the reads above.
            if (painSlot != OriginalsClientState.getLastSentPainSlot()) {
                OriginalsClientState.setLastSentPainSlot(painSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(PAIN_ID, painSlot));
            }
            if (reliefSlot != OriginalsClientState.getLastSentReliefSlot()) {
                OriginalsClientState.setLastSentReliefSlot(reliefSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(RELIEF_ID, reliefSlot));
            }
            if (panicSlot != OriginalsClientState.getLastSentPanicSlot()) {
                OriginalsClientState.setLastSentPanicSlot(panicSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(PANIC_ID, panicSlot));
            }
            if (trespassSlot != OriginalsClientState.getLastSentTrespassSlot()) {
                OriginalsClientState.setLastSentTrespassSlot(trespassSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(TRESPASS_ID, trespassSlot));
            }
            if (furySlot != OriginalsClientState.getLastSentFurySlot()) {
                OriginalsClientState.setLastSentFurySlot(furySlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(FURY_ID, furySlot));
            }
            if (hopeSlot != OriginalsClientState.getLastSentHopeSlot()) {
                OriginalsClientState.setLastSentHopeSlot(hopeSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(HOPE_ID, hopeSlot));
            }
            if (fearSlot != OriginalsClientState.getLastSentFearSlot()) {
                OriginalsClientState.setLastSentFearSlot(fearSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(FEAR_ID, fearSlot));
            }
            // Disturbance is read and compared last, but it follows the same store-then-send rule.
            int disturbanceSlot = OriginalsClientState.getDisturbanceEquippedSlot();
            if (disturbanceSlot != OriginalsClientState.getLastSentDisturbanceSlot()) {
                OriginalsClientState.setLastSentDisturbanceSlot(disturbanceSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(DISTURBANCE_ID, disturbanceSlot));
            }

            // When a slot holds any Cursed icon, ClientSkills' entry for that slot is set to null.
            // The extra skill and a ClientSkills skill therefore never both claim that slot on the
            // client.
            if (r1 || p1 || rl1 || pn1 || t1 || fu1 || h1 || f1 || d1) {
                ClientSkills.setActive1(null);
            }
            if (r2 || p2 || rl2 || pn2 || t2 || fu2 || h2 || f2 || d2) {
                ClientSkills.setActive2(null);
            }
            if (r3 || p3 || rl3 || pn3 || t3 || fu3 || h3 || f3 || d3) {
                ClientSkills.setActive3(null);
            }

            // Rebuilds the inactive panel at fixed positions: Resentment 0, Fear 1, Disturbance 2,
            // Pain 3, Relief 4, Panic 5, Trespass 6, Fury 7, Hope 8. These match preferredIndex. A
            // skill with a nonzero equipped slot has its panel entry blanked; otherwise its icon
            // is written back. Resentment always uses its normal icon because it has no locked
            // form.
            ensureInactive(inactive, 0, resentmentSlot != 0, makeResentmentStack(), SKILL_RESENTMENT);
            // Unlock state is read every frame. A skill unlocked in OriginalsClientState switches
            // from its LOCKED icon to its normal icon without reopening the screen.
            ensureInactive(inactive, 1, fearSlot != 0,
                OriginalsClientState.isFearUnlocked() ? makeFearStack() : makeFearLockedStack(),
                SKILL_FEAR);
            ensureInactive(inactive, 2, disturbanceSlot != 0,
                OriginalsClientState.isDisturbanceUnlocked() ? makeDisturbanceStack() : makeDisturbanceLockedStack(),
                SKILL_DISTURBANCE);
            ensureInactive(inactive, 3, painSlot != 0,
                OriginalsClientState.isPainUnlocked() ? makePainStack() : makePainLockedStack(),
                SKILL_PAIN);
            ensureInactive(inactive, 4, reliefSlot != 0,
                OriginalsClientState.isReliefUnlocked() ? makeReliefStack() : makeReliefLockedStack(),
                SKILL_RELIEF);
            ensureInactive(inactive, 5, panicSlot != 0,
                OriginalsClientState.isPanicUnlocked() ? makePanicStack() : makePanicLockedStack(),
                SKILL_PANIC);
            ensureInactive(inactive, 6, trespassSlot != 0,
                OriginalsClientState.isTrespassUnlocked() ? makeTrespassStack() : makeTrespassLockedStack(),
                SKILL_TRESPASS);
            ensureInactive(inactive, 7, furySlot != 0,
                OriginalsClientState.isFuryUnlocked() ? makeFuryStack() : makeFuryLockedStack(),
                SKILL_FURY);
            // Hope's locked icon is the "???" variant rather than "LOCKED", and isHopeLockedIcon
            // and the Hope tooltip both rely on that name.
            ensureInactive(inactive, 8, hopeSlot != 0,
                OriginalsClientState.isHopeUnlocked() ? makeHopeStack() : makeHopeLockedStack(),
                SKILL_HOPE);
        } catch (Throwable ignored) {}
    }

    /**
     * Draws at most one tooltip per frame, after the screen has rendered, so the tooltip lies on
     * top of it.
     */
    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof ClassGuiScreen screen)) {
            return;
        }
        // Only the selected class name is checked here, not the raw class, so tooltips appear
        // whenever the Cursed page is shown.
        String cls = ClassGuiScreen.getSelectedClassName();
        if (!"THE CURSED".equalsIgnoreCase(cls)) {
            return;
        }
        try {
            // Hit testing needs the rectangles as well as the stacks. inactiveRects lines up index
            // by index with inactive, and activeRect1..3 with active1..3.
            Field inactiveRectsF = ClassGuiScreen.class.getDeclaredField("inactiveRects");
            Field inactiveF = ClassGuiScreen.class.getDeclaredField("inactive");
            Field a1RectF = ClassGuiScreen.class.getDeclaredField("activeRect1");
            Field a2RectF = ClassGuiScreen.class.getDeclaredField("activeRect2");
            Field a3RectF = ClassGuiScreen.class.getDeclaredField("activeRect3");
            Field a1F = ClassGuiScreen.class.getDeclaredField("active1");
            Field a2F = ClassGuiScreen.class.getDeclaredField("active2");
            Field a3F = ClassGuiScreen.class.getDeclaredField("active3");
            inactiveRectsF.setAccessible(true);
            inactiveF.setAccessible(true);
            a1RectF.setAccessible(true);
            a2RectF.setAccessible(true);
            a3RectF.setAccessible(true);
            a1F.setAccessible(true);
            a2F.setAccessible(true);
            a3F.setAccessible(true);

            @SuppressWarnings("unchecked")
            List<?> rects = (List<?>) inactiveRectsF.get(screen);
            @SuppressWarnings("unchecked")
            List<ItemStack> inactive = (List<ItemStack>) inactiveF.get(screen);

            // The active rectangles may be null, which is why every active-slot test below checks
            // for null before calling contains.
            Object r1 = a1RectF.get(screen);
            Object r2 = a2RectF.get(screen);
            Object r3 = a3RectF.get(screen);
            ItemStack a1 = (ItemStack) a1F.get(screen);
            ItemStack a2 = (ItemStack) a2F.get(screen);
            ItemStack a3 = (ItemStack) a3F.get(screen);
            // contains(double, double) is looked up on the first nested class that ClassGuiScreen
            // declares, made accessible, and invoked on each rectangle. Its boxed Boolean result
            // is unwrapped by the casts below.
            Method containsM = ClassGuiScreen.class.getDeclaredClasses()[0]
                .getDeclaredMethod("contains", double.class, double.class);
            containsM.setAccessible(true);
            // The render event supplies int coordinates; each call below widens them to double to
            // match contains.
            int mouseX = event.getMouseX();
            int mouseY = event.getMouseY();
            GuiGraphics gfx = event.getGuiGraphics();
            // The font comes from the client Minecraft instance and is passed to every tooltip
            // draw call.
            Font font = Minecraft.m_91087_().f_91062_;

            // Tooltip lists are rebuilt every frame from current unlock state. The first line is
            // the title, colored DARK_PURPLE for usable skills and DARK_GRAY for locked ones.
            // Nothing in this file reads the numbers in these strings; they are display text only.
            // Resentment has a single form because it cannot be locked.
            List<Component> resentmentTip = List.of(
                Component.m_237113_("Resentment").m_130940_(ChatFormatting.DARK_PURPLE),
                Component.m_237113_("Fire a straight curse bolt that marks the first target hit for 12 seconds."),
                Component.m_237113_("Normal mode: medium-speed purple bolt. Your hits against the mark deal 15% more damage, further "
                    + "scaling with your corruption passive, and grant 5 corruption each hit."),
                Component.m_237113_("Cursed mode: fast red bolt. Your hits against the mark reduce your corruption by 5, and the mark "
                    + "explodes on death, damaging nearby entities for 50% max health, capped at 25."),
                Component.m_237113_("The explosion does not hurt you and does not break blocks."),
                Component.m_237113_("Cooldown: 5s, or 2s in cursed mode."));

            // Pain shows its full description once unlocked, otherwise a two-line locked card with
            // the level cost. Relief, Panic, Trespass, Fury, Fear and Disturbance follow the same
            // two-way choice.
            List<Component> painTip = OriginalsClientState.isPainUnlocked()
                ? List.of(
                    Component.m_237113_("Pain").m_130940_(ChatFormatting.DARK_PURPLE),
                    Component.m_237113_("While equipped, each hit you take above 2 damage grants 5 corruption and 1 Pain stack, up to 10."),
                    Component.m_237113_("These stacks stop building once you enter cursed mode."),
                    Component.m_237113_("Cursed mode: while aiming at a target, spend 2 Pain stacks to launch a slow red wave 2 blocks wide and 3 blocks tall."),
                    Component.m_237113_("The wave pierces enemies and deals 5 damage plus 2 for each Pain stack you had when you cast it."),
                    Component.m_237113_("Without a target, the wave does not fire and no Pain stacks are spent."),
                    Component.m_237113_("When cursed mode ends, any leftover Pain stacks deal 2 damage to you each without creating new stacks."))
                : List.of(
                    Component.m_237113_("Pain").m_130940_(ChatFormatting.DARK_GRAY),
                    Component.m_237113_("Locked. Costs 20 levels to unlock."));

            List<Component> reliefTip = OriginalsClientState.isReliefUnlocked()
                ? List.of(
                    Component.m_237113_("Relief").m_130940_(ChatFormatting.DARK_PURPLE),
                    Component.m_237113_("While equipped, being attacked by an entity starts a 5 second window."),
                    Component.m_237113_("If another entity hit lands during that window, you gain 10 corruption and the timer refreshes."),
                    Component.m_237113_("This repeat-hit corruption does not trigger during cursed mode."),
                    Component.m_237113_("Instead, each entity hit you take in cursed mode is stored."),
                    Component.m_237113_("When cursed mode ends, you release a shockwave that deals 2 damage per stored hit and heavily knocks back nearby entities."))
                : List.of(
                    Component.m_237113_("Relief").m_130940_(ChatFormatting.DARK_GRAY),
                    Component.m_237113_("Locked. Costs 20 levels to unlock."));

            // Panic's locked card, like Disturbance's, states 25 levels, where the other locked
            // cards state 20.
            List<Component> panicTip = OriginalsClientState.isPanicUnlocked()
                ? List.of(
                    Component.m_237113_("Panic").m_130940_(ChatFormatting.DARK_PURPLE),
                    Component.m_237113_("While equipped, every 4 seconds you survive in cursed mode stores 1 absorption health for the moment cursed mode ends."),
                    Component.m_237113_("When cursed mode ends naturally, you gain that stored absorption up to a maximum of 10 hearts."),
                    Component.m_237113_("Outside cursed mode, activating Panic with at least 2 absorption hearts spends them to inflict nearby entities with Chaos IV for 10 seconds and freeze them in place."),
                    Component.m_237113_("Activate Panic during cursed mode to instantly end cursed mode."),
                    Component.m_237113_("Ending cursed mode this way grants 0 absorption."))
                : List.of(
                    Component.m_237113_("Panic").m_130940_(ChatFormatting.DARK_GRAY),
                    Component.m_237113_("Locked. Costs 25 levels to unlock."));

            List<Component> trespassTip = OriginalsClientState.isTrespassUnlocked()
                ? List.of(
                    Component.m_237113_("Trespass").m_130940_(ChatFormatting.DARK_PURPLE),
                    Component.m_237113_("Toggle this on outside cursed mode. Once enabled, it must stay on for at least 2.5 seconds before you can turn it off."),
                    Component.m_237113_("While active in normal mode, you are invulnerable, you cannot deal damage, you cannot use other skills, you cannot interact with the world in any way, and your corruption rises 8x as fast."),
                    Component.m_237113_("You also lose sight of other living entities while Trespass remains active."),
                    Component.m_237113_("Cursed mode: activation grants Speed III and doubles cursed-mode corruption drain."),
                    Component.m_237113_("If cursed mode ends during Trespass, you teleport to a random safe spot within 50 blocks and then Trespass turns off."))
                : List.of(
                    Component.m_237113_("Trespass").m_130940_(ChatFormatting.DARK_GRAY),
                    Component.m_237113_("Locked. Costs 20 levels to unlock."));

            List<Component> furyTip = OriginalsClientState.isFuryUnlocked()
                ? List.of(
                    Component.m_237113_("Fury").m_130940_(ChatFormatting.DARK_PURPLE),
                    Component.m_237113_("While equipped and at 50 or more corruption, killing an entity with leftover damage stores that overkill as bonus damage for your next hit."),
                    Component.m_237113_("Outside cursed mode, the stored overkill bonus loses 2 damage every 3 seconds until it reaches 0."),
                    Component.m_237113_("The stored overkill bonus is capped at 12 damage."),
                    Component.m_237113_("Striking with stored overkill damage grants corruption equal to that bonus."),
                    Component.m_237113_("Cursed mode: taking damage stores a bonus equal to half of the most recent hit for your next attack within 5 seconds."),
                    Component.m_237113_("Killing an entity with that cursed-mode empowered attack grants 10 corruption."))
                : List.of(
                    Component.m_237113_("Fury").m_130940_(ChatFormatting.DARK_GRAY),
                    Component.m_237113_("Locked. Costs 20 levels to unlock."));

            // Hope has three forms. Once unlocked it shows the full description. While locked, the
            // title stays "???", matching its locked icon's name. The body is the 40-level cost
            // when isHopePrerequisitesMet is true, and otherwise a prompt to unlock the other
            // skills first.
            List<Component> hopeTip = OriginalsClientState.isHopeUnlocked()
                ? List.of(
                    Component.m_237113_("Hope").m_130940_(ChatFormatting.DARK_PURPLE),
                    Component.m_237113_("Toggle this on outside cursed mode. While active, corruption gain is prevented and you heal at half the prevented amount."),
                    Component.m_237113_("Skills that would grant corruption also fail to do so while Hope remains active."),
                    Component.m_237113_("Once enabled, Hope must stay on for at least 5 seconds before you can turn it off."),
                    Component.m_237113_("If an entity hits you during normal-mode Hope, it is forced off and cannot be reactivated for 12 seconds."),
                    Component.m_237113_("Cursed mode: activate Hope to gain +8 armor for 20 seconds with a 35 second cooldown."),
                    Component.m_237113_("Each entity hit removes 2 of that bonus armor. If it breaks early, you take 4 damage and are completely immobilized for 5 seconds."))
                : (OriginalsClientState.isHopePrerequisitesMet()
                    ? List.of(
                        Component.m_237113_("???").m_130940_(ChatFormatting.DARK_GRAY),
                        Component.m_237113_("Locked. Costs 40 levels to unlock."),
                        Component.m_237113_("The final Cursed skill only reveals itself once claimed."))
                    : List.of(
                        Component.m_237113_("???").m_130940_(ChatFormatting.DARK_GRAY),
                        Component.m_237113_("Unlock every other Cursed skill first."),
                        Component.m_237113_("Costs 40 levels once available.")))
                 ;

            List<Component> fearTip = OriginalsClientState.isFearUnlocked()
                ? List.of(
                    Component.m_237113_("Fear").m_130940_(ChatFormatting.DARK_PURPLE),
                    Component.m_237113_("Fire a fast pale blue dread bolt and gain 5 corruption on cast."),
                    Component.m_237113_("Normal mode: on hit, nearby mobs spend 7 seconds fleeing from the struck target."),
                    Component.m_237113_("Cursed mode: dark purple bolt. Lose 5 corruption on cast, and nearby mobs instead aggro the struck target for 7 seconds."),
                    Component.m_237113_("Cooldown: 10s."))
                : List.of(
                    Component.m_237113_("Fear").m_130940_(ChatFormatting.DARK_GRAY),
                    Component.m_237113_("Locked. Costs 20 levels to unlock."));

            // Disturbance's card is the last one built, and every card is built even if nothing is
            // hovered, since the hit tests come afterwards.
            List<Component> disturbanceTip = OriginalsClientState.isDisturbanceUnlocked()
                ? List.of(
                    Component.m_237113_("Disturbance").m_130940_(ChatFormatting.DARK_PURPLE),
                    Component.m_237113_("While equipped, your corruption rises twice as fast."),
                    Component.m_237113_("Normal mode: requires at least 50 corruption. Spend 50 corruption to blast nearby entities within 3 blocks, dealing 35% of their max health as damage, capped at 15, and launching them away."),
                    Component.m_237113_("Cursed mode: gain 20 corruption and Strength II for 6 seconds."),
                    Component.m_237113_("Each use during the current cursed-mode stretch increases your passive Chaos level, up to 4, making it tick faster."),
                    Component.m_237113_("Chaos behaves like Wither, but its damage bypasses armor and Protection enchantments."),
                    Component.m_237113_("Cooldown: none."))
                : List.of(
                    Component.m_237113_("Disturbance").m_130940_(ChatFormatting.DARK_GRAY),
                    Component.m_237113_("Locked. Costs 25 levels to unlock."));


            // Active slots are tested first, skill by skill and then slot by slot. A match needs
            // the icon, a non-null rectangle and a contains hit. The first match draws through
            // gfx.m_280666_ and returns, so at most one tooltip is drawn. Only normal icons are
            // tested here, because this file places only normal icons into active slots.
            if (isResentmentIcon(a1) && r1 != null && (Boolean) containsM.invoke(r1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, resentmentTip, mouseX, mouseY);
                return;
            }
            if (isResentmentIcon(a2) && r2 != null && (Boolean) containsM.invoke(r2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, resentmentTip, mouseX, mouseY);
                return;
            }
            if (isResentmentIcon(a3) && r3 != null && (Boolean) containsM.invoke(r3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, resentmentTip, mouseX, mouseY);
                return;
            }

            if (isPainIcon(a1) && r1 != null && (Boolean) containsM.invoke(r1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, painTip, mouseX, mouseY);
                return;
            }
            if (isPainIcon(a2) && r2 != null && (Boolean) containsM.invoke(r2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, painTip, mouseX, mouseY);
                return;
            }
            if (isPainIcon(a3) && r3 != null && (Boolean) containsM.invoke(r3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, painTip, mouseX, mouseY);
                return;
            }
            if (isReliefIcon(a1) && r1 != null && (Boolean) containsM.invoke(r1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, reliefTip, mouseX, mouseY);
                return;
            }
            if (isReliefIcon(a2) && r2 != null && (Boolean) containsM.invoke(r2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, reliefTip, mouseX, mouseY);
                return;
            }
            if (isReliefIcon(a3) && r3 != null && (Boolean) containsM.invoke(r3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, reliefTip, mouseX, mouseY);
                return;
            }
            if (isPanicIcon(a1) && r1 != null && (Boolean) containsM.invoke(r1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, panicTip, mouseX, mouseY);
                return;
            }
            if (isPanicIcon(a2) && r2 != null && (Boolean) containsM.invoke(r2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, panicTip, mouseX, mouseY);
                return;
            }
            if (isPanicIcon(a3) && r3 != null && (Boolean) containsM.invoke(r3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, panicTip, mouseX, mouseY);
                return;
            }
            if (isTrespassIcon(a1) && r1 != null && (Boolean) containsM.invoke(r1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, trespassTip, mouseX, mouseY);
                return;
            }
            if (isTrespassIcon(a2) && r2 != null && (Boolean) containsM.invoke(r2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, trespassTip, mouseX, mouseY);
                return;
            }
            if (isTrespassIcon(a3) && r3 != null && (Boolean) containsM.invoke(r3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, trespassTip, mouseX, mouseY);
                return;
            }
            if (isFuryIcon(a1) && r1 != null && (Boolean) containsM.invoke(r1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, furyTip, mouseX, mouseY);
                return;
            }
            if (isFuryIcon(a2) && r2 != null && (Boolean) containsM.invoke(r2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, furyTip, mouseX, mouseY);
                return;
            }
            if (isFuryIcon(a3) && r3 != null && (Boolean) containsM.invoke(r3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, furyTip, mouseX, mouseY);
                return;
            }
            // A Hope icon in an active slot can only be the normal one, so the hopeTip drawn here
            // is always its unlocked form.
            if (isHopeIcon(a1) && r1 != null && (Boolean) containsM.invoke(r1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, hopeTip, mouseX, mouseY);
                return;
            }
            if (isHopeIcon(a2) && r2 != null && (Boolean) containsM.invoke(r2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, hopeTip, mouseX, mouseY);
                return;
            }
            if (isHopeIcon(a3) && r3 != null && (Boolean) containsM.invoke(r3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, hopeTip, mouseX, mouseY);
                return;
            }
            if (isFearIcon(a1) && r1 != null && (Boolean) containsM.invoke(r1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, fearTip, mouseX, mouseY);
                return;
            }
            if (isFearIcon(a2) && r2 != null && (Boolean) containsM.invoke(r2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, fearTip, mouseX, mouseY);
                return;
            }
            if (isFearIcon(a3) && r3 != null && (Boolean) containsM.invoke(r3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, fearTip, mouseX, mouseY);
                return;
            }
            if (isDisturbanceIcon(a1) && r1 != null && (Boolean) containsM.invoke(r1, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, disturbanceTip, mouseX, mouseY);
                return;
            }
            if (isDisturbanceIcon(a2) && r2 != null && (Boolean) containsM.invoke(r2, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, disturbanceTip, mouseX, mouseY);
                return;
            }
            if (isDisturbanceIcon(a3) && r3 != null && (Boolean) containsM.invoke(r3, (double) mouseX, (double) mouseY)) {
                gfx.m_280666_(font, disturbanceTip, mouseX, mouseY);
                return;
            }

            // Next comes the inactive panel. The loop stops at the shorter of rects and inactive,
            // so a size mismatch never indexes past either list. A hit on an entry that matches no
            // skill, such as a blanked one, does not stop the loop.
            for (int i = 0; i < rects.size() && i < inactive.size(); i++) {
                if ((Boolean) containsM.invoke(rects.get(i), (double) mouseX, (double) mouseY)) {
                    ItemStack stack = inactive.get(i);
                    // Resentment is tested only against its normal icon, since it has no locked
                    // form.
                    if (isResentmentIcon(stack)) {
                        gfx.m_280666_(font, resentmentTip, mouseX, mouseY);
                        return;
                    }
                    // Locked icons share their skill's tooltip variable, which already holds the
                    // locked text when the skill is not unlocked.
                    if (isPainIcon(stack) || isPainLockedIcon(stack)) {
                        gfx.m_280666_(font, painTip, mouseX, mouseY);
                        return;
                    }
                    if (isReliefIcon(stack) || isReliefLockedIcon(stack)) {
                        gfx.m_280666_(font, reliefTip, mouseX, mouseY);
                        return;
                    }
                    if (isPanicIcon(stack) || isPanicLockedIcon(stack)) {
                        gfx.m_280666_(font, panicTip, mouseX, mouseY);
                        return;
                    }
                    if (isTrespassIcon(stack) || isTrespassLockedIcon(stack)) {
                        gfx.m_280666_(font, trespassTip, mouseX, mouseY);
                        return;
                    }
                    if (isFuryIcon(stack) || isFuryLockedIcon(stack)) {
                        gfx.m_280666_(font, furyTip, mouseX, mouseY);
                        return;
                    }
                    // A "???" entry in the panel resolves to hopeTip through isHopeLockedIcon.
                    if (isHopeIcon(stack) || isHopeLockedIcon(stack)) {
                        gfx.m_280666_(font, hopeTip, mouseX, mouseY);
                        return;
                    }
                    if (isFearIcon(stack) || isFearLockedIcon(stack)) {
                        gfx.m_280666_(font, fearTip, mouseX, mouseY);
                        return;
                    }
                    if (isDisturbanceIcon(stack) || isDisturbanceLockedIcon(stack)) {
                        gfx.m_280666_(font, disturbanceTip, mouseX, mouseY);
                        return;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Unequips a Cursed skill on a left click of its active slot. Cancelling this Pre event keeps
     * ClassGuiScreen from also handling the click.
     */
    @SubscribeEvent
    public static void onMousePress(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof ClassGuiScreen screen)) {
            return;
        }
        String cls = ClassGuiScreen.getSelectedClassName();
        if (!"THE CURSED".equalsIgnoreCase(cls)) {
            return;
        }
        // Button 0 is the left button; any other button is left to the screen.
        if (event.getButton() != 0) {
            return;
        }
        // Like the pre-render pass, unequipping requires the raw class to be CURSED.
        if (!"CURSED".equalsIgnoreCase(OriginalsClientState.getRawClass())) {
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
            // Rectangles and stacks are read once per click; each branch below re-tests the same
            // captured values.
            Object r1 = a1RectF.get(screen);
            Object r2 = a2RectF.get(screen);
            Object r3 = a3RectF.get(screen);
            ItemStack a1 = (ItemStack) a1F.get(screen);
            ItemStack a2 = (ItemStack) a2F.get(screen);
            ItemStack a3 = (ItemStack) a3F.get(screen);
            @SuppressWarnings("unchecked")
            List<ItemStack> inactive = (List<ItemStack>) inactiveF.get(screen);
            // This uses the same reflective contains lookup as onScreenRenderPost; the event's
            // coordinates are already double here.
            Method containsM = ClassGuiScreen.class.getDeclaredClasses()[0]
                .getDeclaredMethod("contains", double.class, double.class);
            containsM.setAccessible(true);
            double mouseX = event.getMouseX();
            double mouseY = event.getMouseY();
            // Slot 1 is tested for every skill except Disturbance, then slot 2, then slot 3, and
            // Disturbance last for all three. Each slot holds one stack, so at most one branch can
            // match. A blocked click is still cancelled and changes nothing.
            if (r1 != null && (Boolean) containsM.invoke(r1, mouseX, mouseY) && isResentmentIcon(a1)) {
                if (isSwapBlocked(a1)) {
                    event.setCanceled(true);
                    return;
                }
                clearActive(a1F, screen, 1, inactive, RESENTMENT_ID, SKILL_RESENTMENT);
                event.setCanceled(true);
                return;
            }
            // Resentment and Fear check isSwapBlocked here and again inside clearActive; either
            // check alone gives the same outcome.
            if (r1 != null && (Boolean) containsM.invoke(r1, mouseX, mouseY) && isFearIcon(a1)) {
                if (isSwapBlocked(a1)) {
                    event.setCanceled(true);
                    return;
                }
                clearActive(a1F, screen, 1, inactive, FEAR_ID, SKILL_FEAR);
                event.setCanceled(true);
                return;
            }
            // Pain, Relief, Panic, Trespass, Fury and Hope go straight to clearActive, whose own
            // isSwapBlocked check covers them. Example: Pain in slot 1 during cursed mode makes
            // clearActive return unchanged, and the click is still cancelled.
            if (r1 != null && (Boolean) containsM.invoke(r1, mouseX, mouseY) && isPainIcon(a1)) {
                clearActive(a1F, screen, 1, inactive, PAIN_ID, SKILL_PAIN);
                event.setCanceled(true);
                return;
            }
            if (r1 != null && (Boolean) containsM.invoke(r1, mouseX, mouseY) && isReliefIcon(a1)) {
                clearActive(a1F, screen, 1, inactive, RELIEF_ID, SKILL_RELIEF);
                event.setCanceled(true);
                return;
            }
            if (r1 != null && (Boolean) containsM.invoke(r1, mouseX, mouseY) && isPanicIcon(a1)) {
                clearActive(a1F, screen, 1, inactive, PANIC_ID, SKILL_PANIC);
                event.setCanceled(true);
                return;
            }
            if (r1 != null && (Boolean) containsM.invoke(r1, mouseX, mouseY) && isTrespassIcon(a1)) {
                clearActive(a1F, screen, 1, inactive, TRESPASS_ID, SKILL_TRESPASS);
                event.setCanceled(true);
                return;
            }
            if (r1 != null && (Boolean) containsM.invoke(r1, mouseX, mouseY) && isFuryIcon(a1)) {
                clearActive(a1F, screen, 1, inactive, FURY_ID, SKILL_FURY);
                event.setCanceled(true);
                return;
            }
            if (r1 != null && (Boolean) containsM.invoke(r1, mouseX, mouseY) && isHopeIcon(a1)) {
                clearActive(a1F, screen, 1, inactive, HOPE_ID, SKILL_HOPE);
                event.setCanceled(true);
                return;
            }
            // Slot 2 repeats the slot 1 sequence with a2F, and slot 3 repeats it below with a3F.
            if (r2 != null && (Boolean) containsM.invoke(r2, mouseX, mouseY) && isResentmentIcon(a2)) {
                if (isSwapBlocked(a2)) {
                    event.setCanceled(true);
                    return;
                }
                clearActive(a2F, screen, 2, inactive, RESENTMENT_ID, SKILL_RESENTMENT);
                event.setCanceled(true);
                return;
            }
            if (r2 != null && (Boolean) containsM.invoke(r2, mouseX, mouseY) && isFearIcon(a2)) {
                if (isSwapBlocked(a2)) {
                    event.setCanceled(true);
                    return;
                }
                clearActive(a2F, screen, 2, inactive, FEAR_ID, SKILL_FEAR);
                event.setCanceled(true);
                return;
            }
            if (r2 != null && (Boolean) containsM.invoke(r2, mouseX, mouseY) && isPainIcon(a2)) {
                clearActive(a2F, screen, 2, inactive, PAIN_ID, SKILL_PAIN);
                event.setCanceled(true);
                return;
            }
            if (r2 != null && (Boolean) containsM.invoke(r2, mouseX, mouseY) && isReliefIcon(a2)) {
                clearActive(a2F, screen, 2, inactive, RELIEF_ID, SKILL_RELIEF);
                event.setCanceled(true);
                return;
            }
            if (r2 != null && (Boolean) containsM.invoke(r2, mouseX, mouseY) && isPanicIcon(a2)) {
                clearActive(a2F, screen, 2, inactive, PANIC_ID, SKILL_PANIC);
                event.setCanceled(true);
                return;
            }
            if (r2 != null && (Boolean) containsM.invoke(r2, mouseX, mouseY) && isTrespassIcon(a2)) {
                clearActive(a2F, screen, 2, inactive, TRESPASS_ID, SKILL_TRESPASS);
                event.setCanceled(true);
                return;
            }
            if (r2 != null && (Boolean) containsM.invoke(r2, mouseX, mouseY) && isFuryIcon(a2)) {
                clearActive(a2F, screen, 2, inactive, FURY_ID, SKILL_FURY);
                event.setCanceled(true);
                return;
            }
            if (r2 != null && (Boolean) containsM.invoke(r2, mouseX, mouseY) && isHopeIcon(a2)) {
                clearActive(a2F, screen, 2, inactive, HOPE_ID, SKILL_HOPE);
                event.setCanceled(true);
                return;
            }
            if (r3 != null && (Boolean) containsM.invoke(r3, mouseX, mouseY) && isResentmentIcon(a3)) {
                if (isSwapBlocked(a3)) {
                    event.setCanceled(true);
                    return;
                }
                clearActive(a3F, screen, 3, inactive, RESENTMENT_ID, SKILL_RESENTMENT);
                event.setCanceled(true);
                return;
            }
            if (r3 != null && (Boolean) containsM.invoke(r3, mouseX, mouseY) && isFearIcon(a3)) {
                if (isSwapBlocked(a3)) {
                    event.setCanceled(true);
                    return;
                }
                clearActive(a3F, screen, 3, inactive, FEAR_ID, SKILL_FEAR);
                event.setCanceled(true);
                return;
            }
            if (r3 != null && (Boolean) containsM.invoke(r3, mouseX, mouseY) && isPainIcon(a3)) {
                clearActive(a3F, screen, 3, inactive, PAIN_ID, SKILL_PAIN);
                event.setCanceled(true);
                return;
            }
            if (r3 != null && (Boolean) containsM.invoke(r3, mouseX, mouseY) && isReliefIcon(a3)) {
                clearActive(a3F, screen, 3, inactive, RELIEF_ID, SKILL_RELIEF);
                event.setCanceled(true);
                return;
            }
            if (r3 != null && (Boolean) containsM.invoke(r3, mouseX, mouseY) && isPanicIcon(a3)) {
                clearActive(a3F, screen, 3, inactive, PANIC_ID, SKILL_PANIC);
                event.setCanceled(true);
                return;
            }
            if (r3 != null && (Boolean) containsM.invoke(r3, mouseX, mouseY) && isTrespassIcon(a3)) {
                clearActive(a3F, screen, 3, inactive, TRESPASS_ID, SKILL_TRESPASS);
                event.setCanceled(true);
                return;
            }
            if (r3 != null && (Boolean) containsM.invoke(r3, mouseX, mouseY) && isFuryIcon(a3)) {
                clearActive(a3F, screen, 3, inactive, FURY_ID, SKILL_FURY);
                event.setCanceled(true);
                return;
            }
            if (r3 != null && (Boolean) containsM.invoke(r3, mouseX, mouseY) && isHopeIcon(a3)) {
                clearActive(a3F, screen, 3, inactive, HOPE_ID, SKILL_HOPE);
                event.setCanceled(true);
                return;
            }
            // isSwapBlocked has no Disturbance case and returns false for it, so a Disturbance
            // click always unequips.
            if (r1 != null && (Boolean) containsM.invoke(r1, mouseX, mouseY) && isDisturbanceIcon(a1)) {
                clearActive(a1F, screen, 1, inactive, DISTURBANCE_ID, SKILL_DISTURBANCE);
                event.setCanceled(true);
                return;
            }
            if (r2 != null && (Boolean) containsM.invoke(r2, mouseX, mouseY) && isDisturbanceIcon(a2)) {
                clearActive(a2F, screen, 2, inactive, DISTURBANCE_ID, SKILL_DISTURBANCE);
                event.setCanceled(true);
                return;
            }
            // A click that hits no Cursed icon in any slot is left uncancelled, so the screen
            // processes it normally.
            if (r3 != null && (Boolean) containsM.invoke(r3, mouseX, mouseY) && isDisturbanceIcon(a3)) {
                clearActive(a3F, screen, 3, inactive, DISTURBANCE_ID, SKILL_DISTURBANCE);
                event.setCanceled(true);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Decides whether an equipped icon may leave its slot by returning a flag from that skill's
     * client class. Pain returns OriginalsCursedClient.isCursedMode(). Resentment and Fear return
     * their isCooldownActive(). Trespass and Fury return their isActive(). Hope returns the OR of
     * four OriginalsHopeClient flags. Relief, Panic, Disturbance, null stacks and non-Cursed
     * stacks fall through to false.
     */
    private static boolean isSwapBlocked(ItemStack stack) {
        if (isPainIcon(stack)) {
            return OriginalsCursedClient.isCursedMode();
        }
        if (isResentmentIcon(stack)) {
            return OriginalsResentmentClient.isCooldownActive();
        }
        if (isFearIcon(stack)) {
            return OriginalsFearClient.isCooldownActive();
        }
        if (isTrespassIcon(stack)) {
            return OriginalsTrespassClient.isActive();
        }
        if (isFuryIcon(stack)) {
            return OriginalsFuryClient.isActive();
        }
        // Any one of the four Hope flags being true is enough to keep Hope in its slot.
        if (isHopeIcon(stack)) {
            return OriginalsHopeClient.isActive()
                || OriginalsHopeClient.isCooldownActive()
                || OriginalsHopeClient.isArmorActive()
                || OriginalsHopeClient.isImmobilized();
        }
        return false;
    }

    /**
     * Handles left clicks on the inactive panel. A locked icon sends its skill's unlock request;
     * an unlocked icon is equipped into the first empty active slot. It checks the selected class
     * name and the button, but not the raw class.
     */
    @SubscribeEvent
    public static void onMousePressInactive(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof ClassGuiScreen screen)) {
            return;
        }
        String cls = ClassGuiScreen.getSelectedClassName();
        if (!"THE CURSED".equalsIgnoreCase(cls)) {
            return;
        }
        // Only left clicks act on panel icons.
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
            // The raw List<?> holds the rectangle objects, which are used only as targets for the
            // contains call.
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
            // The loop is bounded by the shorter of the two lists, and a hit on a blank entry
            // falls through to the next index.
            for (int i = 0; i < rects.size() && i < inactive.size(); i++) {
                if ((Boolean) containsM.invoke(rects.get(i), mouseX, mouseY)) {
                    ItemStack stack = inactive.get(i);
                // Unlock requests carry no data. The client marks nothing unlocked itself, so the
                // icon stays locked until OriginalsClientState's unlock flag changes and the
                // pre-render pass writes the normal icon.
                if (isFearLockedIcon(stack)) {
                    OriginalsNetwork.CHANNEL.sendToServer(new UnlockFearC2S());
                    event.setCanceled(true);
                    return;
                }
                if (isPainLockedIcon(stack)) {
                    OriginalsNetwork.CHANNEL.sendToServer(new UnlockPainC2S());
                    event.setCanceled(true);
                    return;
                }
                if (isReliefLockedIcon(stack)) {
                    OriginalsNetwork.CHANNEL.sendToServer(new UnlockReliefC2S());
                    event.setCanceled(true);
                    return;
                }
                if (isPanicLockedIcon(stack)) {
                    OriginalsNetwork.CHANNEL.sendToServer(new UnlockPanicC2S());
                    event.setCanceled(true);
                    return;
                }
                if (isTrespassLockedIcon(stack)) {
                    OriginalsNetwork.CHANNEL.sendToServer(new UnlockTrespassC2S());
                    event.setCanceled(true);
                    return;
                }
                if (isFuryLockedIcon(stack)) {
                    OriginalsNetwork.CHANNEL.sendToServer(new UnlockFuryC2S());
                    event.setCanceled(true);
                    return;
                }
                // Hope's locked icon is matched by its "???" name. Resentment has no unlock branch
                // because it has no locked icon.
                if (isHopeLockedIcon(stack)) {
                    OriginalsNetwork.CHANNEL.sendToServer(new UnlockHopeC2S());
                    event.setCanceled(true);
                    return;
                }
                if (isDisturbanceLockedIcon(stack)) {
                    OriginalsNetwork.CHANNEL.sendToServer(new UnlockDisturbanceC2S());
                    event.setCanceled(true);
                    return;
                }
                    // Reaching this test means the entry is not a locked icon, so only the nine
                    // normal icons are equipped.
                    if (isResentmentIcon(stack) || isPainIcon(stack) || isReliefIcon(stack) || isPanicIcon(stack)
                            || isTrespassIcon(stack) || isFuryIcon(stack) || isHopeIcon(stack) || isFearIcon(stack) || isDisturbanceIcon(stack)) {
                        // Picks the first empty active slot, checking 1, 2 and 3 in order. With a1
                        // holding Pain and a2 and a3 empty, slot is 2. With all three filled, slot
                        // is 0 and the click is cancelled with nothing changed.
                        int slot = a1.m_41619_() ? 1 : (a2.m_41619_() ? 2 : (a3.m_41619_() ? 3 : 0));
                        if (slot == 0) {
                            event.setCanceled(true);
                            return;
                        }
                        // Each branch writes the icon, sets that slot's flag, records the
                        // last-sent slot and sends it. Recording the slot lets the next restore
                        // pass in onScreenRenderPre keep the icon in place. onScreenRenderPre then
                        // resends only if the equipped slot it reads differs from this one.
                        if (isResentmentIcon(stack)) {
                            assignActive(slot, screen, a1F, a2F, a3F, makeResentmentStack());
                            OriginalsClientState.setResentmentActiveSlot(slot, true);
                            OriginalsClientState.setLastSentResentmentSlot(slot);
                            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(RESENTMENT_ID, slot));
                        } else if (isPainIcon(stack)) {
                            assignActive(slot, screen, a1F, a2F, a3F, makePainStack());
                            OriginalsClientState.setPainActiveSlot(slot, true);
                            OriginalsClientState.setLastSentPainSlot(slot);
                            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(PAIN_ID, slot));
                        } else if (isReliefIcon(stack)) {
                            assignActive(slot, screen, a1F, a2F, a3F, makeReliefStack());
                            OriginalsClientState.setReliefActiveSlot(slot, true);
                            OriginalsClientState.setLastSentReliefSlot(slot);
                            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(RELIEF_ID, slot));
                        } else if (isPanicIcon(stack)) {
                            assignActive(slot, screen, a1F, a2F, a3F, makePanicStack());
                            OriginalsClientState.setPanicActiveSlot(slot, true);
                            OriginalsClientState.setLastSentPanicSlot(slot);
                            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(PANIC_ID, slot));
                        } else if (isTrespassIcon(stack)) {
                            assignActive(slot, screen, a1F, a2F, a3F, makeTrespassStack());
                            OriginalsClientState.setTrespassActiveSlot(slot, true);
                            OriginalsClientState.setLastSentTrespassSlot(slot);
                            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(TRESPASS_ID, slot));
                        } else if (isFuryIcon(stack)) {
                            assignActive(slot, screen, a1F, a2F, a3F, makeFuryStack());
                            OriginalsClientState.setFuryActiveSlot(slot, true);
                            OriginalsClientState.setLastSentFurySlot(slot);
                            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(FURY_ID, slot));
                        } else if (isHopeIcon(stack)) {
                            assignActive(slot, screen, a1F, a2F, a3F, makeHopeStack());
                            OriginalsClientState.setHopeActiveSlot(slot, true);
                            OriginalsClientState.setLastSentHopeSlot(slot);
                            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(HOPE_ID, slot));
                        } else if (isFearIcon(stack)) {
                            assignActive(slot, screen, a1F, a2F, a3F, makeFearStack());
                            OriginalsClientState.setFearActiveSlot(slot, true);
                            OriginalsClientState.setLastSentFearSlot(slot);
                            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(FEAR_ID, slot));
                        } else {
                            assignActive(slot, screen, a1F, a2F, a3F, makeDisturbanceStack());
                            OriginalsClientState.setDisturbanceActiveSlot(slot, true);
                            OriginalsClientState.setLastSentDisturbanceSlot(slot);
                            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(DISTURBANCE_ID, slot));
                        }
                        // The panel entry is blanked at once so the icon does not appear in both
                        // places. The next pre-render ensureInactive call rewrites the entry from
                        // the equipped slot it reads.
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
     * Unequips the skill in one active slot and returns its icon to the panel. Reflective access
     * can throw IllegalAccessException, which the callers' catch-all absorbs.
     */
    private static void clearActive(
        Field activeField,
        Object screen,
        int slot,
        List<ItemStack> inactive,
        String extraId,
        int skillType
    ) throws IllegalAccessException {
        // The field's stack is re-read at call time, and a blocked skill leaves everything
        // unchanged.
        ItemStack current = (ItemStack) activeField.get(screen);
        if (isSwapBlocked(current)) {
            return;
        }
        // Once the slot is blanked, the next pre-render pass reads false for this skill in this
        // slot.
        activeField.set(screen, ItemStack.f_41583_);
        setSkillActiveSlot(skillType, slot, false);
        // The last-sent slot becomes 0 before sending. The restore pass in onScreenRenderPre only
        // refills slots 1 to 3, so it will not put the icon back.
        setLastSentSlot(skillType, 0);
        CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(extraId, 0));
        // The icon goes back to its fixed panel position as not equipped. getInactiveStack chooses
        // the locked variant if the skill is not unlocked.
        ensureInactive(inactive, preferredIndex(skillType), false, getInactiveStack(skillType), skillType);
    }

    /**
     * Slot 1 maps to a1F and slot 2 to a2F; any other value maps to a3F. The only caller passes 1
     * to 3, because slot 0 is rejected first.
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
     * Leaves one panel entry for a skill when it is not equipped, and none when it is. An empty
     * list is left unchanged. matchesSkill treats normal and locked icons alike, so an old locked
     * entry counts as the skill's entry.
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
        // The first match is remembered, and any later duplicate is blanked during the same scan.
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
        // When equipped, the found entry and the preferred index are both blanked, even if the
        // preferred index holds another skill's icon.
        if (equipped) {
            if (found != -1) {
                inactive.set(found, ItemStack.f_41583_);
            }
            if (preferredIndex < inactive.size()) {
                inactive.set(preferredIndex, ItemStack.f_41583_);
            }
            return;
        }
        // The stack goes to the preferred index when it is in range, otherwise to the found entry,
        // otherwise to index 0. Example: a 9-entry list with Pain's icon at 6 gives found 6 and
        // idx 3. Entry 3 becomes Pain, and the loop below blanks entry 6. In a 5-entry list Hope's
        // index 8 is out of range, so Hope lands on its found entry or on index 0.
        int idx = preferredIndex < inactive.size() ? preferredIndex : found;
        if (idx == -1) {
            idx = 0;
        }
        inactive.set(idx, stack);
        // The stack just written also matches, so the i != idx test spares it while other copies
        // are blanked.
        for (int i = 0; i < inactive.size(); i++) {
            if (i != idx && matchesSkill(inactive.get(i), skillType)) {
                inactive.set(i, ItemStack.f_41583_);
            }
        }
    }

    /**
     * A skill matches its normal or locked icon, so its panel entry is found whether or not it is
     * unlocked. Resentment matches only its normal icon.
     */
    private static boolean matchesSkill(ItemStack stack, int skillType) {
        if (skillType == SKILL_RESENTMENT) {
            return isResentmentIcon(stack);
        }
        if (skillType == SKILL_PAIN) {
            return isPainIcon(stack) || isPainLockedIcon(stack);
        }
        if (skillType == SKILL_RELIEF) {
            return isReliefIcon(stack) || isReliefLockedIcon(stack);
        }
        if (skillType == SKILL_PANIC) {
            return isPanicIcon(stack) || isPanicLockedIcon(stack);
        }
        if (skillType == SKILL_TRESPASS) {
            return isTrespassIcon(stack) || isTrespassLockedIcon(stack);
        }
        if (skillType == SKILL_FURY) {
            return isFuryIcon(stack) || isFuryLockedIcon(stack);
        }
        if (skillType == SKILL_HOPE) {
            return isHopeIcon(stack) || isHopeLockedIcon(stack);
        }
        if (skillType == SKILL_FEAR) {
            return isFearIcon(stack) || isFearLockedIcon(stack);
        }
        // Both SKILL_DISTURBANCE and any unlisted code end here.
        return isDisturbanceIcon(stack) || isDisturbanceLockedIcon(stack);
    }

    /**
     * Returns the same panel positions that onScreenRenderPre passes to ensureInactive.
     */
    private static int preferredIndex(int skillType) {
        if (skillType == SKILL_RESENTMENT) {
            return 0;
        }
        if (skillType == SKILL_FEAR) {
            return 1;
        }
        if (skillType == SKILL_DISTURBANCE) {
            return 2;
        }
        if (skillType == SKILL_PAIN) {
            return 3;
        }
        if (skillType == SKILL_RELIEF) {
            return 4;
        }
        if (skillType == SKILL_PANIC) {
            return 5;
        }
        if (skillType == SKILL_TRESPASS) {
            return 6;
        }
        if (skillType == SKILL_FURY) {
            return 7;
        }
        // SKILL_HOPE and any other unlisted code get index 8.
        return 8;
    }

    /**
     * Makes the same normal-or-locked choice as the pre-render ensureInactive calls, reading
     * unlock state when called.
     */
    private static ItemStack getInactiveStack(int skillType) {
        if (skillType == SKILL_RESENTMENT) {
            return makeResentmentStack();
        }
        if (skillType == SKILL_PAIN) {
            return OriginalsClientState.isPainUnlocked() ? makePainStack() : makePainLockedStack();
        }
        if (skillType == SKILL_RELIEF) {
            return OriginalsClientState.isReliefUnlocked() ? makeReliefStack() : makeReliefLockedStack();
        }
        if (skillType == SKILL_PANIC) {
            return OriginalsClientState.isPanicUnlocked() ? makePanicStack() : makePanicLockedStack();
        }
        if (skillType == SKILL_TRESPASS) {
            return OriginalsClientState.isTrespassUnlocked() ? makeTrespassStack() : makeTrespassLockedStack();
        }
        if (skillType == SKILL_FURY) {
            return OriginalsClientState.isFuryUnlocked() ? makeFuryStack() : makeFuryLockedStack();
        }
        if (skillType == SKILL_HOPE) {
            return OriginalsClientState.isHopeUnlocked() ? makeHopeStack() : makeHopeLockedStack();
        }
        if (skillType == SKILL_FEAR) {
            return OriginalsClientState.isFearUnlocked() ? makeFearStack() : makeFearLockedStack();
        }
        // Disturbance, like any unlisted code, takes this default branch.
        return OriginalsClientState.isDisturbanceUnlocked() ? makeDisturbanceStack() : makeDisturbanceLockedStack();
    }

    /**
     * Maps a skill code to its per-slot flag setter in OriginalsClientState; clearActive uses it
     * to clear a flag.
     */
    private static void setSkillActiveSlot(int skillType, int slot, boolean present) {
        if (skillType == SKILL_RESENTMENT) {
            OriginalsClientState.setResentmentActiveSlot(slot, present);
        } else if (skillType == SKILL_PAIN) {
            OriginalsClientState.setPainActiveSlot(slot, present);
        } else if (skillType == SKILL_RELIEF) {
            OriginalsClientState.setReliefActiveSlot(slot, present);
        } else if (skillType == SKILL_PANIC) {
            OriginalsClientState.setPanicActiveSlot(slot, present);
        } else if (skillType == SKILL_TRESPASS) {
            OriginalsClientState.setTrespassActiveSlot(slot, present);
        } else if (skillType == SKILL_FURY) {
            OriginalsClientState.setFuryActiveSlot(slot, present);
        } else if (skillType == SKILL_HOPE) {
            OriginalsClientState.setHopeActiveSlot(slot, present);
        } else if (skillType == SKILL_FEAR) {
            OriginalsClientState.setFearActiveSlot(slot, present);
        } else {
            OriginalsClientState.setDisturbanceActiveSlot(slot, present);
        }
    }

    /**
     * Maps a skill code to its last-sent slot setter. clearActive passes 0, which stops the
     * restore pass from refilling the slot.
     */
    private static void setLastSentSlot(int skillType, int slot) {
        if (skillType == SKILL_RESENTMENT) {
            OriginalsClientState.setLastSentResentmentSlot(slot);
        } else if (skillType == SKILL_PAIN) {
            OriginalsClientState.setLastSentPainSlot(slot);
        } else if (skillType == SKILL_RELIEF) {
            OriginalsClientState.setLastSentReliefSlot(slot);
        } else if (skillType == SKILL_PANIC) {
            OriginalsClientState.setLastSentPanicSlot(slot);
        } else if (skillType == SKILL_TRESPASS) {
            OriginalsClientState.setLastSentTrespassSlot(slot);
        } else if (skillType == SKILL_FURY) {
            OriginalsClientState.setLastSentFurySlot(slot);
        } else if (skillType == SKILL_HOPE) {
            OriginalsClientState.setLastSentHopeSlot(slot);
        } else if (skillType == SKILL_FEAR) {
            OriginalsClientState.setLastSentFearSlot(slot);
        } else {
            OriginalsClientState.setLastSentDisturbanceSlot(slot);
        }
    }

    /**
     * An icon is identified by item plus name. The stack must be non-null, pass the negated
     * m_41619_ check and the m_41788_ check, be Items.f_42754_, and have a name string exactly
     * equal to "Resentment". The comparison is case-sensitive.
     */
    private static boolean isResentmentIcon(ItemStack stack) {
        return stack != null
            && !stack.m_41619_()
            && stack.m_150930_(Items.f_42754_)
            && stack.m_41788_()
            && "Resentment".equals(stack.m_41786_().getString());
    }

    /**
     * Fear's normal and locked icons share Items.f_42678_, so only "Fear" versus "LOCKED" tells
     * them apart.
     */
    private static boolean isFearIcon(ItemStack stack) {
        return stack != null
            && !stack.m_41619_()
            && stack.m_150930_(Items.f_42678_)
            && stack.m_41788_()
            && "Fear".equals(stack.m_41786_().getString());
    }

    /**
     * Pain's icons share Items.f_42258_; this check accepts only the "Pain" name.
     */
    private static boolean isPainIcon(ItemStack stack) {
        return stack != null
            && !stack.m_41619_()
            && stack.m_150930_(Items.f_42258_)
            && stack.m_41788_()
            && "Pain".equals(stack.m_41786_().getString());
    }

    /**
     * Every locked icon except Hope's is named "LOCKED". The item check keeps each skill's locked
     * icon distinct despite the shared name.
     */
    private static boolean isPainLockedIcon(ItemStack stack) {
        return stack != null
            && !stack.m_41619_()
            && stack.m_150930_(Items.f_42258_)
            && stack.m_41788_()
            && "LOCKED".equals(stack.m_41786_().getString());
    }

    /**
     * Relief's icons share Items.f_42219_, with "Relief" marking the usable one.
     */
    private static boolean isReliefIcon(ItemStack stack) {
        return stack != null
            && !stack.m_41619_()
            && stack.m_150930_(Items.f_42219_)
            && stack.m_41788_()
            && "Relief".equals(stack.m_41786_().getString());
    }

    private static boolean isReliefLockedIcon(ItemStack stack) {
        return stack != null
            && !stack.m_41619_()
            && stack.m_150930_(Items.f_42219_)
            && stack.m_41788_()
            && "LOCKED".equals(stack.m_41786_().getString());
    }

    /**
     * Panic's icons share Items.f_42055_, with "Panic" marking the usable one.
     */
    private static boolean isPanicIcon(ItemStack stack) {
        return stack != null
            && !stack.m_41619_()
            && stack.m_150930_(Items.f_42055_)
            && stack.m_41788_()
            && "Panic".equals(stack.m_41786_().getString());
    }

    private static boolean isPanicLockedIcon(ItemStack stack) {
        return stack != null
            && !stack.m_41619_()
            && stack.m_150930_(Items.f_42055_)
            && stack.m_41788_()
            && "LOCKED".equals(stack.m_41786_().getString());
    }

    /**
     * Trespass's icons share Items.f_151042_, with "Trespass" marking the usable one.
     */
    private static boolean isTrespassIcon(ItemStack stack) {
        return stack != null
            && !stack.m_41619_()
            && stack.m_150930_(Items.f_151042_)
            && stack.m_41788_()
            && "Trespass".equals(stack.m_41786_().getString());
    }

    private static boolean isTrespassLockedIcon(ItemStack stack) {
        return stack != null
            && !stack.m_41619_()
            && stack.m_150930_(Items.f_151042_)
            && stack.m_41788_()
            && "LOCKED".equals(stack.m_41786_().getString());
    }

    /**
     * Fury's icons share Items.f_42683_, with "Fury" marking the usable one.
     */
    private static boolean isFuryIcon(ItemStack stack) {
        return stack != null
            && !stack.m_41619_()
            && stack.m_150930_(Items.f_42683_)
            && stack.m_41788_()
            && "Fury".equals(stack.m_41786_().getString());
    }

    private static boolean isFuryLockedIcon(ItemStack stack) {
        return stack != null
            && !stack.m_41619_()
            && stack.m_150930_(Items.f_42683_)
            && stack.m_41788_()
            && "LOCKED".equals(stack.m_41786_().getString());
    }

    /**
     * Hope's icons share Items.f_42101_, with "Hope" marking the usable one.
     */
    private static boolean isHopeIcon(ItemStack stack) {
        return stack != null
            && !stack.m_41619_()
            && stack.m_150930_(Items.f_42101_)
            && stack.m_41788_()
            && "Hope".equals(stack.m_41786_().getString());
    }

    /**
     * Hope's locked icon is named "???", not "LOCKED", to match makeHopeLockedStack.
     */
    private static boolean isHopeLockedIcon(ItemStack stack) {
        return stack != null
            && !stack.m_41619_()
            && stack.m_150930_(Items.f_42101_)
            && stack.m_41788_()
            && "???".equals(stack.m_41786_().getString());
    }

    private static boolean isFearLockedIcon(ItemStack stack) {
        return stack != null
            && !stack.m_41619_()
            && stack.m_150930_(Items.f_42678_)
            && stack.m_41788_()
            && "LOCKED".equals(stack.m_41786_().getString());
    }

    /**
     * Disturbance's icons share Items.f_41955_, with "Disturbance" marking the usable one.
     */
    private static boolean isDisturbanceIcon(ItemStack stack) {
        return stack != null
            && !stack.m_41619_()
            && stack.m_150930_(Items.f_41955_)
            && stack.m_41788_()
            && "Disturbance".equals(stack.m_41786_().getString());
    }

    /**
     * This is the last locked matcher, and like the others it differs from its normal matcher only
     * by name.
     */
    private static boolean isDisturbanceLockedIcon(ItemStack stack) {
        return stack != null
            && !stack.m_41619_()
            && stack.m_150930_(Items.f_41955_)
            && stack.m_41788_()
            && "LOCKED".equals(stack.m_41786_().getString());
    }

    /**
     * Each call builds a new stack. The name set through m_41714_ is what isResentmentIcon reads
     * back, so the two strings must stay identical.
     */
    private static ItemStack makeResentmentStack() {
        ItemStack stack = new ItemStack(Items.f_42754_);
        stack.m_41714_(Component.m_237113_("Resentment"));
        return stack;
    }

    private static ItemStack makeFearStack() {
        ItemStack stack = new ItemStack(Items.f_42678_);
        stack.m_41714_(Component.m_237113_("Fear"));
        return stack;
    }

    private static ItemStack makePainStack() {
        ItemStack stack = new ItemStack(Items.f_42258_);
        stack.m_41714_(Component.m_237113_("Pain"));
        return stack;
    }

    /**
     * This locked builder and the ones after it reuse their skill's item with the name "LOCKED",
     * which the locked matchers expect.
     */
    private static ItemStack makePainLockedStack() {
        ItemStack stack = new ItemStack(Items.f_42258_);
        stack.m_41714_(Component.m_237113_("LOCKED"));
        return stack;
    }

    private static ItemStack makeReliefStack() {
        ItemStack stack = new ItemStack(Items.f_42219_);
        stack.m_41714_(Component.m_237113_("Relief"));
        return stack;
    }

    private static ItemStack makeReliefLockedStack() {
        ItemStack stack = new ItemStack(Items.f_42219_);
        stack.m_41714_(Component.m_237113_("LOCKED"));
        return stack;
    }

    /**
     * The "Panic" name must match isPanicIcon exactly.
     */
    private static ItemStack makePanicStack() {
        ItemStack stack = new ItemStack(Items.f_42055_);
        stack.m_41714_(Component.m_237113_("Panic"));
        return stack;
    }

    private static ItemStack makePanicLockedStack() {
        ItemStack stack = new ItemStack(Items.f_42055_);
        stack.m_41714_(Component.m_237113_("LOCKED"));
        return stack;
    }

    /**
     * The "Trespass" name must match isTrespassIcon exactly.
     */
    private static ItemStack makeTrespassStack() {
        ItemStack stack = new ItemStack(Items.f_151042_);
        stack.m_41714_(Component.m_237113_("Trespass"));
        return stack;
    }

    private static ItemStack makeTrespassLockedStack() {
        ItemStack stack = new ItemStack(Items.f_151042_);
        stack.m_41714_(Component.m_237113_("LOCKED"));
        return stack;
    }

    /**
     * The "Fury" name must match isFuryIcon exactly.
     */
    private static ItemStack makeFuryStack() {
        ItemStack stack = new ItemStack(Items.f_42683_);
        stack.m_41714_(Component.m_237113_("Fury"));
        return stack;
    }

    private static ItemStack makeFuryLockedStack() {
        ItemStack stack = new ItemStack(Items.f_42683_);
        stack.m_41714_(Component.m_237113_("LOCKED"));
        return stack;
    }

    /**
     * The "Hope" name must match isHopeIcon exactly.
     */
    private static ItemStack makeHopeStack() {
        ItemStack stack = new ItemStack(Items.f_42101_);
        stack.m_41714_(Component.m_237113_("Hope"));
        return stack;
    }

    /**
     * "???" ties this icon to isHopeLockedIcon and to the locked Hope tooltip title.
     */
    private static ItemStack makeHopeLockedStack() {
        ItemStack stack = new ItemStack(Items.f_42101_);
        stack.m_41714_(Component.m_237113_("???"));
        return stack;
    }

    /**
     * Fear's locked icon reuses Items.f_42678_, so isFearLockedIcon and isFearIcon differ only by
     * name.
     */
    private static ItemStack makeFearLockedStack() {
        ItemStack stack = new ItemStack(Items.f_42678_);
        stack.m_41714_(Component.m_237113_("LOCKED"));
        return stack;
    }

    /**
     * The "Disturbance" name must match isDisturbanceIcon exactly.
     */
    private static ItemStack makeDisturbanceStack() {
        ItemStack stack = new ItemStack(Items.f_41955_);
        stack.m_41714_(Component.m_237113_("Disturbance"));
        return stack;
    }

    /**
     * Disturbance's locked icon is built the same way as the other "LOCKED" variants.
     */
    private static ItemStack makeDisturbanceLockedStack() {
        ItemStack stack = new ItemStack(Items.f_41955_);
        stack.m_41714_(Component.m_237113_("LOCKED"));
        return stack;
    }
}
