/*
 * Adds the Echo class's nine extra skills to the ClassGuiScreen skill picker by reading and
 * writing its private fields through reflection, and keeps the server told which active slot each
 * skill occupies. Before each frame is drawn, onScreenRenderPre does several things in order: it
 * asks the server for unlock states once per screen, puts icons back into the slots last reported,
 * copies the slot contents into OriginalsClientState, sends changed slots with
 * SetExtraSkillSlotC2S, and rebuilds the inactive list. After drawing, onScreenRenderPost shows a
 * tooltip for the hovered Echo icon. Two left-click handlers move icons: onMousePress takes an
 * icon out of an active slot through clearActive, and onMousePressInactive either requests an
 * unlock or equips the skill into the first free slot. Icons are plain item stacks recognized only
 * by item and custom name, so the is*Icon predicates and the make* builders must agree on both.
 */
package com.norrelio.originals.client;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.RequestDisplaceUnlockC2S;
import com.norrelio.originals.network.RequestEchoFeintUnlockC2S;
import com.norrelio.originals.network.RequestEchoSlashUnlockC2S;
import com.norrelio.originals.network.RequestPhaseUnlockC2S;
import com.norrelio.originals.network.RequestProliferateUnlockC2S;
import com.norrelio.originals.network.RequestRecursiveRewindUnlockC2S;
import com.norrelio.originals.network.RequestRelayUnlockC2S;
import com.norrelio.originals.network.RequestRepositionUnlockC2S;
import com.norrelio.originals.network.UnlockDisplaceC2S;
import com.norrelio.originals.network.UnlockEchoFeintC2S;
import com.norrelio.originals.network.UnlockEchoSlashC2S;
import com.norrelio.originals.network.UnlockPhaseC2S;
import com.norrelio.originals.network.UnlockProliferateC2S;
import com.norrelio.originals.network.UnlockRecursiveRewindC2S;
import com.norrelio.originals.network.UnlockRelayC2S;
import com.norrelio.originals.network.UnlockRepositionC2S;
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

/** Injects Echo skill icons into {@link ClassGuiScreen} via reflection. */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OriginalsEchoGuiBridge {

    /**
     * No instances are made; every member is static, and Forge calls the annotated handlers on the
     * class itself because of the EventBusSubscriber annotation.
     */
    private OriginalsEchoGuiBridge() {}

    /**
     * Identity hash of the ClassGuiScreen for which the unlock-state requests were last sent. 0
     * means none yet. The pre-render handler sets it back to 0 whenever a class other than Echo is
     * selected, so the next Echo frame counts as new.
     */
    private static int lastEchoRequestScreenId = 0;

    /**
     * Skill identifiers sent in SetExtraSkillSlotC2S together with a slot number: 1 to 3 while the
     * skill is equipped, or 0 when it leaves the active slots.
     */
    private static final String LEAP_ID   = "ORIG_PROJECTIONAL_LEAP";
    private static final String SLASH_ID  = "ORIG_ECHO_SLASH";
    private static final String REWIND_ID = "ORIG_RECURSIVE_REWIND";
    private static final String FEINT_ID  = "ORIG_ECHO_FEINT";

    /**
     * Each SKILL_ constant is used twice: as the skill type tested by matchesSkill, and as the
     * preferred index of that skill's icon in the screen's inactive list. The nine values 0 to 8
     * are all distinct, so every skill has its own home position. Changing a value moves that icon
     * in the list and can make two skills fight over one index.
     */
    private static final int SKILL_LEAP   = 0;
    private static final int SKILL_SLASH  = 1;

    /**
     * More identifiers of the same kind; each pairs with one SKILL_ constant, and the pair is
     * always passed together.
     */
    private static final String REPOSITION_ID = "ORIG_REPOSITION";
    private static final int SKILL_REPOSITION = 2;
    private static final String DISPLACE_ID = "ORIG_DISPLACE";
    private static final String PHASE_ID    = "ORIG_PHASE";
    private static final String RELAY_ID    = "ORIG_RELAY";
    /**
     * Displace is at index 5 even though it is declared before Phase (3) and Relay (4). Only the
     * numbers matter, not the order of declaration.
     */
    private static final int SKILL_DISPLACE = 5;
    private static final int SKILL_PHASE = 3;
    private static final int SKILL_RELAY = 4;
    private static final String PROLIFERATE_ID = "ORIG_PROLIFERATE";
    /**
     * Rewind 7 and Feint 8 are the two highest indices. In an inactive list with fewer than nine
     * entries, their icons fall back to an existing copy's index or to index 0, as described in
     * ensureInactive.
     */
    private static final int SKILL_REWIND = 7;
    private static final int SKILL_FEINT  = 8;
    private static final int SKILL_PROLIFERATE = 6;

    /**
     * Runs before every frame of any screen and does all the per-frame synchronization. The steps
     * run in a fixed order because later steps read what earlier steps wrote into the screen's
     * fields and into OriginalsClientState.
     */
    @SubscribeEvent
    public static void onScreenRenderPre(ScreenEvent.Render.Pre event) {
        // Every other screen is left alone; the pattern binds the screen for the reflective reads
        // below.
        if (!(event.getScreen() instanceof ClassGuiScreen screen)) return;

        // The selected class name comes from a static on ClassGuiScreen. Switching to another
        // class while the screen stays open therefore also runs the reset below, not only closing
        // the screen.
        String cls = ClassGuiScreen.getSelectedClassName();
        if (!"ECHO".equalsIgnoreCase(cls) && !"Echo".equalsIgnoreCase(cls)) {
            lastEchoRequestScreenId = 0;   // reset so next Echo open re-requests
            return;
        }

        // Leave the screen untouched until the client state reports the Echo class.
        if (!"ECHO".equalsIgnoreCase(OriginalsClientState.getRawClass())) return;

        // Everything below runs inside one try whose catch ignores any Throwable. A renamed field,
        // a wrong cast or a failed send stops the rest of this frame's work without any message,
        // and the next frame starts again from the top.
        try {
            // The four private fields are looked up by name on every frame. inactive is the list
            // of unequipped icons, and active1 to active3 hold the stacks shown in the three
            // active slots.
            Field inactiveF = ClassGuiScreen.class.getDeclaredField("inactive");
            Field a1F = ClassGuiScreen.class.getDeclaredField("active1");
            Field a2F = ClassGuiScreen.class.getDeclaredField("active2");
            Field a3F = ClassGuiScreen.class.getDeclaredField("active3");
            // setAccessible is needed because the fields are private to ClassGuiScreen; without it
            // every get and set below would throw into the catch.
            inactiveF.setAccessible(true);
            a1F.setAccessible(true);
            a2F.setAccessible(true);
            a3F.setAccessible(true);

            // The list returned is the screen's own object, not a copy. Every set call on it, here
            // and in ensureInactive, changes what the screen draws and which entry a click hits.
            @SuppressWarnings("unchecked")
            List<ItemStack> inactive = (List<ItemStack>) inactiveF.get(screen);

            // Fire the unlock-state requests once per screen instance.
            int screenId = System.identityHashCode(screen);
            // Example: a fresh screen with identity hash 7, compared with the stored 0, sends all
            // eight requests and stores 7. Later frames of the same screen compare equal and send
            // nothing. Leaving Echo resets the value to 0, so coming back to Echo on the same
            // screen sends the requests again.
            if (lastEchoRequestScreenId != screenId) {
                lastEchoRequestScreenId = screenId;
                // There are eight requests, one per unlockable skill. Projectional Leap has none
                // because nothing in this class gates it behind an unlock.
                OriginalsNetwork.CHANNEL.sendToServer(new RequestEchoSlashUnlockC2S());
                OriginalsNetwork.CHANNEL.sendToServer(new RequestRepositionUnlockC2S());
                OriginalsNetwork.CHANNEL.sendToServer(new RequestDisplaceUnlockC2S());
                OriginalsNetwork.CHANNEL.sendToServer(new RequestPhaseUnlockC2S());
                OriginalsNetwork.CHANNEL.sendToServer(new RequestRelayUnlockC2S());
                OriginalsNetwork.CHANNEL.sendToServer(new RequestEchoFeintUnlockC2S());
                OriginalsNetwork.CHANNEL.sendToServer(new RequestRecursiveRewindUnlockC2S());
                OriginalsNetwork.CHANNEL.sendToServer(new RequestProliferateUnlockC2S());
            }

            // Each block below puts a skill's icon back into the active slot the server was last
            // told about (1, 2 or 3) whenever that field holds something else. A last-sent value
            // of 0 matches no block, so a skill that was removed is never put back. The blocks run
            // in the listed order, so if two skills report the same slot, the later one is what
            // the field holds when the flags are read.
            if (OriginalsClientState.getLastSentProjectionalLeapSlot() == 1 && !isProjectionalLeapIcon((ItemStack) a1F.get(screen))) {
                a1F.set(screen, makeProjectionalLeapStack());
            }
            if (OriginalsClientState.getLastSentProjectionalLeapSlot() == 2 && !isProjectionalLeapIcon((ItemStack) a2F.get(screen))) {
                a2F.set(screen, makeProjectionalLeapStack());
            }
            if (OriginalsClientState.getLastSentProjectionalLeapSlot() == 3 && !isProjectionalLeapIcon((ItemStack) a3F.get(screen))) {
                a3F.set(screen, makeProjectionalLeapStack());
            }
            // Same restore rule for Echo Slash; the check calls a1F.get again rather than reusing
            // a value, so it sees any stack a Leap block just wrote.
            if (OriginalsClientState.getLastSentEchoSlashSlot() == 1 && !isEchoSlashIcon((ItemStack) a1F.get(screen))) {
                a1F.set(screen, makeEchoSlashStack());
            }
            if (OriginalsClientState.getLastSentEchoSlashSlot() == 2 && !isEchoSlashIcon((ItemStack) a2F.get(screen))) {
                a2F.set(screen, makeEchoSlashStack());
            }
            if (OriginalsClientState.getLastSentEchoSlashSlot() == 3 && !isEchoSlashIcon((ItemStack) a3F.get(screen))) {
                a3F.set(screen, makeEchoSlashStack());
            }
            if (OriginalsClientState.getLastSentRepositionSlot() == 1 && !isRepositionIcon((ItemStack) a1F.get(screen))) {
                a1F.set(screen, makeRepositionStack());
            }
            if (OriginalsClientState.getLastSentRepositionSlot() == 2 && !isRepositionIcon((ItemStack) a2F.get(screen))) {
                a2F.set(screen, makeRepositionStack());
            }
            if (OriginalsClientState.getLastSentRepositionSlot() == 3 && !isRepositionIcon((ItemStack) a3F.get(screen))) {
                a3F.set(screen, makeRepositionStack());
            }
            if (OriginalsClientState.getLastSentDisplaceSlot() == 1 && !isDisplaceIcon((ItemStack) a1F.get(screen))) {
                a1F.set(screen, makeDisplaceStack());
            }
            if (OriginalsClientState.getLastSentDisplaceSlot() == 2 && !isDisplaceIcon((ItemStack) a2F.get(screen))) {
                a2F.set(screen, makeDisplaceStack());
            }
            if (OriginalsClientState.getLastSentDisplaceSlot() == 3 && !isDisplaceIcon((ItemStack) a3F.get(screen))) {
                a3F.set(screen, makeDisplaceStack());
            }
            if (OriginalsClientState.getLastSentPhaseSlot() == 1 && !isPhaseIcon((ItemStack) a1F.get(screen))) {
                a1F.set(screen, makePhaseStack());
            }
            if (OriginalsClientState.getLastSentPhaseSlot() == 2 && !isPhaseIcon((ItemStack) a2F.get(screen))) {
                a2F.set(screen, makePhaseStack());
            }
            if (OriginalsClientState.getLastSentPhaseSlot() == 3 && !isPhaseIcon((ItemStack) a3F.get(screen))) {
                a3F.set(screen, makePhaseStack());
            }
            if (OriginalsClientState.getLastSentRelaySlot() == 1 && !isRelayIcon((ItemStack) a1F.get(screen))) {
                a1F.set(screen, makeRelayStack());
            }
            if (OriginalsClientState.getLastSentRelaySlot() == 2 && !isRelayIcon((ItemStack) a2F.get(screen))) {
                a2F.set(screen, makeRelayStack());
            }
            if (OriginalsClientState.getLastSentRelaySlot() == 3 && !isRelayIcon((ItemStack) a3F.get(screen))) {
                a3F.set(screen, makeRelayStack());
            }
            // Recursive Rewind, then Echo Feint, then Proliferate are restored last, so any of
            // them wins a shared slot over the earlier skills in this frame.
            if (OriginalsClientState.getLastSentRecursiveRewindSlot() == 1 && !isRecursiveRewindIcon((ItemStack) a1F.get(screen))) {
                a1F.set(screen, makeRecursiveRewindStack());
            }
            if (OriginalsClientState.getLastSentRecursiveRewindSlot() == 2 && !isRecursiveRewindIcon((ItemStack) a2F.get(screen))) {
                a2F.set(screen, makeRecursiveRewindStack());
            }
            if (OriginalsClientState.getLastSentRecursiveRewindSlot() == 3 && !isRecursiveRewindIcon((ItemStack) a3F.get(screen))) {
                a3F.set(screen, makeRecursiveRewindStack());
            }
            if (OriginalsClientState.getLastSentEchoFeintSlot() == 1 && !isEchoFeintIcon((ItemStack) a1F.get(screen))) {
                a1F.set(screen, makeEchoFeintStack());
            }
            if (OriginalsClientState.getLastSentEchoFeintSlot() == 2 && !isEchoFeintIcon((ItemStack) a2F.get(screen))) {
                a2F.set(screen, makeEchoFeintStack());
            }
            if (OriginalsClientState.getLastSentEchoFeintSlot() == 3 && !isEchoFeintIcon((ItemStack) a3F.get(screen))) {
                a3F.set(screen, makeEchoFeintStack());
            }
            if (OriginalsClientState.getLastSentProliferateSlot() == 1 && !isProliferateIcon((ItemStack) a1F.get(screen))) {
                a1F.set(screen, makeProliferateStack());
            }
            if (OriginalsClientState.getLastSentProliferateSlot() == 2 && !isProliferateIcon((ItemStack) a2F.get(screen))) {
                a2F.set(screen, makeProliferateStack());
            }
            if (OriginalsClientState.getLastSentProliferateSlot() == 3 && !isProliferateIcon((ItemStack) a3F.get(screen))) {
                a3F.set(screen, makeProliferateStack());
            }

            // The slots are read back after the restore step so the flags below describe them as
            // they will now be drawn.
            ItemStack a1 = (ItemStack) a1F.get(screen);
            ItemStack a2 = (ItemStack) a2F.get(screen);
            ItemStack a3 = (ItemStack) a3F.get(screen);

            // One flag per skill per slot. A slot whose stack is no Echo icon gives nine false
            // flags. The same flags decide below which base skills are cleared.
            boolean p1 = isProjectionalLeapIcon(a1), p2 = isProjectionalLeapIcon(a2), p3 = isProjectionalLeapIcon(a3);
            boolean s1 = isEchoSlashIcon(a1),        s2 = isEchoSlashIcon(a2),        s3 = isEchoSlashIcon(a3);
            boolean r1 = isRepositionIcon(a1), r2 = isRepositionIcon(a2), r3 = isRepositionIcon(a3);
            boolean d1 = isDisplaceIcon(a1), d2 = isDisplaceIcon(a2), d3 = isDisplaceIcon(a3);
            boolean ph1 = isPhaseIcon(a1), ph2 = isPhaseIcon(a2), ph3 = isPhaseIcon(a3);
            boolean rl1 = isRelayIcon(a1), rl2 = isRelayIcon(a2), rl3 = isRelayIcon(a3);
            boolean rr1 = isRecursiveRewindIcon(a1), rr2 = isRecursiveRewindIcon(a2), rr3 = isRecursiveRewindIcon(a3);
            boolean ef1 = isEchoFeintIcon(a1), ef2 = isEchoFeintIcon(a2), ef3 = isEchoFeintIcon(a3);
            boolean pr1 = isProliferateIcon(a1), pr2 = isProliferateIcon(a2), pr3 = isProliferateIcon(a3);
            // Every skill's flag for every slot is written each frame, false included. A slot
            // emptied by any means is therefore reported as no longer holding that skill on the
            // very next frame.
            OriginalsClientState.setProjectionalLeapActiveSlot(1, p1);
            OriginalsClientState.setProjectionalLeapActiveSlot(2, p2);
            OriginalsClientState.setProjectionalLeapActiveSlot(3, p3);
            OriginalsClientState.setEchoSlashActiveSlot(1, s1);
            OriginalsClientState.setEchoSlashActiveSlot(2, s2);
            OriginalsClientState.setEchoSlashActiveSlot(3, s3);
            OriginalsClientState.setRepositionActiveSlot(1, r1);
            OriginalsClientState.setRepositionActiveSlot(2, r2);
            OriginalsClientState.setRepositionActiveSlot(3, r3);
            OriginalsClientState.setDisplaceActiveSlot(1, d1);
            OriginalsClientState.setDisplaceActiveSlot(2, d2);
            OriginalsClientState.setDisplaceActiveSlot(3, d3);
            OriginalsClientState.setPhaseActiveSlot(1, ph1);
            OriginalsClientState.setPhaseActiveSlot(2, ph2);
            OriginalsClientState.setPhaseActiveSlot(3, ph3);
            OriginalsClientState.setRelayActiveSlot(1, rl1);
            OriginalsClientState.setRelayActiveSlot(2, rl2);
            OriginalsClientState.setRelayActiveSlot(3, rl3);
            OriginalsClientState.setRecursiveRewindActiveSlot(1, rr1);
            OriginalsClientState.setRecursiveRewindActiveSlot(2, rr2);
            OriginalsClientState.setRecursiveRewindActiveSlot(3, rr3);
            OriginalsClientState.setEchoFeintActiveSlot(1, ef1);
            OriginalsClientState.setEchoFeintActiveSlot(2, ef2);
            OriginalsClientState.setEchoFeintActiveSlot(3, ef3);
            OriginalsClientState.setProliferateActiveSlot(1, pr1);
            OriginalsClientState.setProliferateActiveSlot(2, pr2);
            OriginalsClientState.setProliferateActiveSlot(3, pr3);

            // Send-on-change. The equipped slot reported by OriginalsClientState is compared with
            // the last value sent, and a packet goes out only when they differ. Example: last sent
            // 2, now 0, so the stored value becomes 0 and SetExtraSkillSlotC2S(LEAP_ID, 0) is sent
            // once; the next frame finds the two equal and sends nothing.
            int leapSlot = OriginalsClientState.getProjectionalLeapEquippedSlot();
            // The stored value is updated before the send, so a send that throws is not tried
            // again on later frames unless the equipped slot changes again.
            if (leapSlot != OriginalsClientState.getLastSentProjectionalLeapSlot()) {
                OriginalsClientState.setLastSentProjectionalLeapSlot(leapSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(LEAP_ID, leapSlot));
            }
            // The other eight skills repeat this with their own identifiers. Each local slot value
            // is kept for the ensureInactive calls at the end, where a nonzero slot means
            // equipped.
            int slashSlot = OriginalsClientState.getEchoSlashEquippedSlot();
            if (slashSlot != OriginalsClientState.getLastSentEchoSlashSlot()) {
                OriginalsClientState.setLastSentEchoSlashSlot(slashSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(SLASH_ID, slashSlot));
            }
            int repositionSlot = OriginalsClientState.getRepositionEquippedSlot();
            if (repositionSlot != OriginalsClientState.getLastSentRepositionSlot()) {
                OriginalsClientState.setLastSentRepositionSlot(repositionSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(REPOSITION_ID, repositionSlot));
            }
            int displaceSlot = OriginalsClientState.getDisplaceEquippedSlot();
            if (displaceSlot != OriginalsClientState.getLastSentDisplaceSlot()) {
                OriginalsClientState.setLastSentDisplaceSlot(displaceSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(DISPLACE_ID, displaceSlot));
            }
            int phaseSlot = OriginalsClientState.getPhaseEquippedSlot();
            if (phaseSlot != OriginalsClientState.getLastSentPhaseSlot()) {
                OriginalsClientState.setLastSentPhaseSlot(phaseSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(PHASE_ID, phaseSlot));
            }
            int relaySlot = OriginalsClientState.getRelayEquippedSlot();
            if (relaySlot != OriginalsClientState.getLastSentRelaySlot()) {
                OriginalsClientState.setLastSentRelaySlot(relaySlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(RELAY_ID, relaySlot));
            }
            int rewindSlot = OriginalsClientState.getRecursiveRewindEquippedSlot();
            if (rewindSlot != OriginalsClientState.getLastSentRecursiveRewindSlot()) {
                OriginalsClientState.setLastSentRecursiveRewindSlot(rewindSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(REWIND_ID, rewindSlot));
            }
            int feintSlot = OriginalsClientState.getEchoFeintEquippedSlot();
            if (feintSlot != OriginalsClientState.getLastSentEchoFeintSlot()) {
                OriginalsClientState.setLastSentEchoFeintSlot(feintSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(FEINT_ID, feintSlot));
            }
            int proliferateSlot = OriginalsClientState.getProliferateEquippedSlot();
            if (proliferateSlot != OriginalsClientState.getLastSentProliferateSlot()) {
                OriginalsClientState.setLastSentProliferateSlot(proliferateSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(PROLIFERATE_ID, proliferateSlot));
            }

            // Clear the base skill of any active slot that holds an Echo skill icon.
            if (p1 || s1 || r1 || d1 || ph1 || rl1 || rr1 || ef1 || pr1) ClientSkills.setActive1(null);
            // The same test is made for slots 2 and 3. A slot holding no Echo icon keeps its base
            // skill untouched.
            if (p2 || s2 || r2 || d2 || ph2 || rl2 || rr2 || ef2 || pr2) ClientSkills.setActive2(null);
            if (p3 || s3 || r3 || d3 || ph3 || rl3 || rr3 || ef3 || pr3) ClientSkills.setActive3(null);

            // Leap: only inject if not currently equipped
            ensureInactive(inactive, SKILL_LEAP, leapSlot != 0, makeProjectionalLeapStack(), SKILL_LEAP);

            // Slash: inject with locked or unlocked look
            ItemStack slashStack = OriginalsClientState.isEchoSlashUnlocked()
                    ? makeEchoSlashStack() : makeEchoSlashLockedStack();
            // An equipped skill (slot not 0) has every copy of its icon and its home index emptied
            // in the inactive list. An unequipped one gets its icon written at its home index. The
            // lock state only picks which builder runs; both builders give the same item and name,
            // so the icon predicates match either one.
            ensureInactive(inactive, SKILL_SLASH, slashSlot != 0, slashStack, SKILL_SLASH);

            ItemStack repositionStack = OriginalsClientState.isRepositionUnlocked()
                    ? makeRepositionStack() : makeRepositionLockedStack();
            ensureInactive(inactive, SKILL_REPOSITION, repositionSlot != 0, repositionStack, SKILL_REPOSITION);
            // Calls are made in a fixed order: Slash, Reposition, Phase, Relay, Displace, Rewind,
            // Feint, Proliferate. This order only affects the result when home indices fall
            // outside the list.
            ItemStack phaseStack = OriginalsClientState.isPhaseUnlocked()
                    ? makePhaseStack() : makePhaseLockedStack();
            ensureInactive(inactive, SKILL_PHASE, phaseSlot != 0, phaseStack, SKILL_PHASE);
            ItemStack relayStack = OriginalsClientState.isRelayUnlocked()
                    ? makeRelayStack() : makeRelayLockedStack();
            ensureInactive(inactive, SKILL_RELAY, relaySlot != 0, relayStack, SKILL_RELAY);
            ItemStack displaceStack = OriginalsClientState.isDisplaceUnlocked()
                    ? makeDisplaceStack() : makeDisplaceLockedStack();
            ensureInactive(inactive, SKILL_DISPLACE, displaceSlot != 0, displaceStack, SKILL_DISPLACE);
            // When the list has fewer than nine entries, a skill whose home index is out of range
            // goes to an existing copy or to index 0. A later call can then overwrite whatever an
            // earlier call placed at that index.
            ItemStack rewindStack = OriginalsClientState.isRecursiveRewindUnlocked()
                    ? makeRecursiveRewindStack() : makeRecursiveRewindLockedStack();
            ensureInactive(inactive, SKILL_REWIND, rewindSlot != 0, rewindStack, SKILL_REWIND);
            ItemStack feintStack = OriginalsClientState.isEchoFeintUnlocked()
                    ? makeEchoFeintStack() : makeEchoFeintLockedStack();
            ensureInactive(inactive, SKILL_FEINT, feintSlot != 0, feintStack, SKILL_FEINT);
            ItemStack proliferateStack = OriginalsClientState.isProliferateUnlocked()
                    ? makeProliferateStack() : makeProliferateLockedStack();
            ensureInactive(inactive, SKILL_PROLIFERATE, proliferateSlot != 0, proliferateStack, SKILL_PROLIFERATE);
        } catch (Throwable ignored) { }
    }

    /** Renders Echo skill tooltips over active and inactive slots. */
    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        // Runs after the screen has drawn, so a tooltip drawn here appears on top of it. Unlike
        // the pre-render handler, it checks only the selected class name, not
        // OriginalsClientState's raw class.
        if (!(event.getScreen() instanceof ClassGuiScreen screen)) return;
        String cls = ClassGuiScreen.getSelectedClassName();
        if (!"ECHO".equalsIgnoreCase(cls) && !"Echo".equalsIgnoreCase(cls)) return;
        // Any failure in the reflective lookups or hit tests is swallowed, and then no Echo
        // tooltip is drawn for that frame.
        try {
            // inactiveRects holds one hit-test rectangle per inactive icon, paired by index with
            // inactive. activeRect1 to activeRect3 are the rectangles of the three active slots.
            Field inactiveRectsF = ClassGuiScreen.class.getDeclaredField("inactiveRects");
            Field inactiveF      = ClassGuiScreen.class.getDeclaredField("inactive");
            Field a1RectF        = ClassGuiScreen.class.getDeclaredField("activeRect1");
            Field a2RectF        = ClassGuiScreen.class.getDeclaredField("activeRect2");
            Field a3RectF        = ClassGuiScreen.class.getDeclaredField("activeRect3");
            Field a1F            = ClassGuiScreen.class.getDeclaredField("active1");
            Field a2F            = ClassGuiScreen.class.getDeclaredField("active2");
            Field a3F            = ClassGuiScreen.class.getDeclaredField("active3");
            inactiveRectsF.setAccessible(true);
            inactiveF.setAccessible(true);
            a1RectF.setAccessible(true);
            a2RectF.setAccessible(true);
            a3RectF.setAccessible(true);
            a1F.setAccessible(true);
            a2F.setAccessible(true);
            a3F.setAccessible(true);

            // The rectangles are read as plain Objects; their type is only reached through the
            // contains method found below.
            List<?> rects = (List<?>) inactiveRectsF.get(screen);
            @SuppressWarnings("unchecked")
            List<ItemStack> inactive = (List<ItemStack>) inactiveF.get(screen);
            Object r1 = a1RectF.get(screen), r2 = a2RectF.get(screen), r3 = a3RectF.get(screen);
            ItemStack a1 = (ItemStack) a1F.get(screen);
            ItemStack a2 = (ItemStack) a2F.get(screen);
            ItemStack a3 = (ItemStack) a3F.get(screen);

            // The hit test is the contains(double, double) method of the first nested class that
            // ClassGuiScreen declares. The code takes that class to be the rectangle type; if the
            // method is missing, the lookup throws into the catch.
            Method containsM = ClassGuiScreen.class.getDeclaredClasses()[0]
                    .getDeclaredMethod("contains", double.class, double.class);
            containsM.setAccessible(true);

            // The event coordinates are ints here and are widened to double for each contains
            // call.
            int mouseX = event.getMouseX();
            int mouseY = event.getMouseY();
            GuiGraphics gfx = event.getGuiGraphics();
            Font font = Minecraft.m_91087_().f_91062_;

            // Tooltip per skill; locked skills get a gray title and the unlock cost.
            List<Component> leapTip = java.util.List.of(
                Component.m_237113_("Projectional Leap").m_130940_(ChatFormatting.AQUA),
                Component.m_237113_("Summon an Echo decoy that leaps forward and slightly upward."),
                Component.m_237113_("The decoy mirrors your armor, held items, skin, and model."),
                Component.m_237113_("The decoy vanishes instantly when hit and despawning it briefly blanks affected mob aggro."),
                Component.m_237113_("Switcheroo mode: you leap instead, and the decoy stays at your old position."),
                Component.m_237113_("Cooldown: 20s."));
            // All the tooltip lists are rebuilt on every frame, whether or not the mouse is over
            // an icon. The unlock flag only decides between the full description in aqua and the
            // two-line locked form in dark gray. Leap has no locked form.
            List<Component> slashTip = OriginalsClientState.isEchoSlashUnlocked()
                ? java.util.List.of(
                    Component.m_237113_("Echo Slash").m_130940_(ChatFormatting.AQUA),
                    Component.m_237113_("Slash forward 6 blocks and deal held weapon damage to all entities in the path."),
                    Component.m_237113_("Without an active Echo: summon one and make it slash."),
                    Component.m_237113_("With an active Echo: the current Echo slashes in the direction it is facing."),
                    Component.m_237113_("Switcheroo with no Echo: you slash while briefly invulnerable and leave an Echo behind."),
                    Component.m_237113_("Switcheroo with an active Echo: the Echo slashes and you take its old position."),
                    Component.m_237113_("The slashing body is invulnerable during the slash motion."),
                    Component.m_237113_("Cooldown: 15s."))
                : java.util.List.of(Component.m_237113_("Echo Slash").m_130940_(ChatFormatting.DARK_GRAY),
                    Component.m_237113_("Locked. Costs 20 levels to unlock."));
            // The numbers in these texts are display strings only; nothing in this class reads or
            // enforces them.
            List<Component> repositionTip = OriginalsClientState.isRepositionUnlocked()
                ? java.util.List.of(
                    Component.m_237113_("Reposition").m_130940_(ChatFormatting.AQUA),
                    Component.m_237113_("Passive. While equipped, being attacked with an active Echo out voids the hit and consumes the Echo."),
                    Component.m_237113_("Normal mode: you teleport to your Echo's position."),
                    Component.m_237113_("Switcheroo mode: the attacker is teleported to your Echo's position instead, if the attacker is an entity."),
                    Component.m_237113_("Fall damage does not trigger this passive."),
                    Component.m_237113_("Cooldown: 30s."))
                : java.util.List.of(Component.m_237113_("Reposition").m_130940_(ChatFormatting.DARK_GRAY),
                    Component.m_237113_("Locked. Costs 25 levels to unlock."));
            List<Component> displaceTip = OriginalsClientState.isDisplaceUnlocked()
                ? java.util.List.of(
                    Component.m_237113_("Displace").m_130940_(ChatFormatting.AQUA),
                    Component.m_237113_("Consumes your active Echo and bursts from its location, dealing the Echo's snapshotted damage."),
                    Component.m_237113_("Normal mode: damages and pushes all nearby entities away within 5 blocks."),
                    Component.m_237113_("Switcheroo mode: damages and pulls all nearby entities toward the Echo's last position within 8 blocks."),
                    Component.m_237113_("Cooldown: 20s."))
                : java.util.List.of(Component.m_237113_("Displace").m_130940_(ChatFormatting.DARK_GRAY),
                    Component.m_237113_("Locked. Costs 20 levels to unlock."));
            List<Component> phaseTip = OriginalsClientState.isPhaseUnlocked()
                ? java.util.List.of(
                    Component.m_237113_("Phase").m_130940_(ChatFormatting.AQUA),
                    Component.m_237113_("Become fully invisible and untargetable for 10 seconds and leave an Echo where you stood."),
                    Component.m_237113_("Your armor and held items are hidden while Phase is active."),
                    Component.m_237113_("Attacking ends Phase and removes the Echo."),
                    Component.m_237113_("If switcheroo is on, that attack also teleports you to the Echo before it disappears."),
                    Component.m_237113_("If the Echo is attacked first, Phase ends early and no teleport occurs."),
                    Component.m_237113_("Class passives and other Echo skills cannot be used during Phase."),
                    Component.m_237113_("Cooldown: 25s."))
                : java.util.List.of(Component.m_237113_("Phase").m_130940_(ChatFormatting.DARK_GRAY),
                    Component.m_237113_("Locked. Costs 25 levels to unlock."));
            List<Component> relayTip = OriginalsClientState.isRelayUnlocked()
                ? java.util.List.of(
                    Component.m_237113_("Relay").m_130940_(ChatFormatting.AQUA),
                    Component.m_237113_("Toggle. While active, Echo summon skills repeat the inverted switcheroo branch after a short delay."),
                    Component.m_237113_("Switcheroo flips which delayed branch is repeated."))
                : java.util.List.of(Component.m_237113_("Relay").m_130940_(ChatFormatting.DARK_GRAY),
                    Component.m_237113_("Locked. Costs 25 levels to unlock."));
            // The Rewind text names Relay and the Feint text names both Relay and switcheroo;
            // these are descriptions and do not change any logic here.
            List<Component> rewindTip = OriginalsClientState.isRecursiveRewindUnlocked()
                ? java.util.List.of(
                    Component.m_237113_("Recursive Rewind").m_130940_(ChatFormatting.AQUA),
                    Component.m_237113_("Rewind yourself to where you were 8 seconds ago and leave an Echo at your current position."),
                    Component.m_237113_("With an active Echo: rewind yourself 4 seconds and send the Echo to where you were 8 seconds ago."),
                    Component.m_237113_("Switcheroo with an active Echo: rewind yourself 8 seconds and place the Echo where you were 4 seconds ago."),
                    Component.m_237113_("Relay only affects the no-Echo cast, repeating the opposite active-Echo variant after the delay."),
                    Component.m_237113_("Cooldown: 15s."))
                : java.util.List.of(Component.m_237113_("Recursive Rewind").m_130940_(ChatFormatting.DARK_GRAY),
                    Component.m_237113_("Locked. Costs 20 levels to unlock."));
            List<Component> feintTip = OriginalsClientState.isEchoFeintUnlocked()
                ? java.util.List.of(
                    Component.m_237113_("Echo Feint").m_130940_(ChatFormatting.AQUA),
                    Component.m_237113_("Prime yourself for 5 seconds."),
                    Component.m_237113_("Normal mode, no Echo: your next hit stuns for 1 second, cancels the damage, sends you back to your starting point, and leaves an Echo where you struck."),
                    Component.m_237113_("Normal mode with an active Echo: that hit stuns for 1 second, cancels the damage, and swaps you with your Echo."),
                    Component.m_237113_("Switcheroo, no Echo: the hit deals normal damage and knockback, then you blink 5 blocks forward, face the target, and leave an Echo behind."),
                    Component.m_237113_("Switcheroo with an active Echo: the hit deals normal damage and knockback, swaps you with your Echo, and forces mobs hit to stay on the Echo until it is gone or exhausted."),
                    Component.m_237113_("Relay does not affect this skill."),
                    Component.m_237113_("Cooldown: 20s."))
                : java.util.List.of(Component.m_237113_("Echo Feint").m_130940_(ChatFormatting.DARK_GRAY),
                    Component.m_237113_("Locked. Costs 25 levels to unlock."));
            List<Component> proliferateTip = OriginalsClientState.isProliferateUnlocked()
                ? java.util.List.of(
                    Component.m_237113_("Proliferate").m_130940_(ChatFormatting.AQUA),
                    Component.m_237113_("Passive. Activates while equipped when your active Echo is killed."),
                    Component.m_237113_("Proliferate stays active until you reach 50% health, then it cannot reactivate for 40s."),
                    Component.m_237113_("Summoning a new Echo keeps older ones alive as Exhausted echoes instead of destroying them."),
                    Component.m_237113_("Exhausted echoes cannot be used for swap or other Echo utility skills, but they still answer Echo Attack."),
                    Component.m_237113_("Echo Attack only spends 1 Distortion total, even if multiple echoes hit."),
                    Component.m_237113_("While Proliferate is active, Echo summoning skills always use their no-Echo variants when they have one."),
                    Component.m_237113_("When Proliferate ends, exhausted echoes die and only the latest Echo remains."))
                : java.util.List.of(Component.m_237113_("Proliferate").m_130940_(ChatFormatting.DARK_GRAY),
                    Component.m_237113_("Locked. Costs 25 levels to unlock."));

            // Active slots are checked first, skill by skill and slot by slot. The first hit draws
            // its tooltip and returns, so at most one tooltip is drawn per frame. A null rectangle
            // skips that slot instead of throwing.
            if (isProjectionalLeapIcon(a1) && r1 != null && (Boolean) containsM.invoke(r1, (double)mouseX, (double)mouseY)) {
                gfx.m_280666_(font, leapTip, mouseX, mouseY); return;
            }
            if (isProjectionalLeapIcon(a2) && r2 != null && (Boolean) containsM.invoke(r2, (double)mouseX, (double)mouseY)) {
                gfx.m_280666_(font, leapTip, mouseX, mouseY); return;
            }
            if (isProjectionalLeapIcon(a3) && r3 != null && (Boolean) containsM.invoke(r3, (double)mouseX, (double)mouseY)) {
                gfx.m_280666_(font, leapTip, mouseX, mouseY); return;
            }
            if (isEchoSlashIcon(a1) && r1 != null && (Boolean) containsM.invoke(r1, (double)mouseX, (double)mouseY)) {
                gfx.m_280666_(font, slashTip, mouseX, mouseY); return;
            }
            if (isEchoSlashIcon(a2) && r2 != null && (Boolean) containsM.invoke(r2, (double)mouseX, (double)mouseY)) {
                gfx.m_280666_(font, slashTip, mouseX, mouseY); return;
            }
            if (isEchoSlashIcon(a3) && r3 != null && (Boolean) containsM.invoke(r3, (double)mouseX, (double)mouseY)) {
                gfx.m_280666_(font, slashTip, mouseX, mouseY); return;
            }
            // The remaining active-slot checks follow the same rule. Every predicate compares
            // against a different name, so no stack matches two skills, and the order of the
            // checks cannot change which tooltip appears.
            if (isRepositionIcon(a1) && r1 != null && (Boolean) containsM.invoke(r1, (double)mouseX, (double)mouseY)) { gfx.m_280666_(font, repositionTip, mouseX, mouseY); return; }
            if (isRepositionIcon(a2) && r2 != null && (Boolean) containsM.invoke(r2, (double)mouseX, (double)mouseY)) { gfx.m_280666_(font, repositionTip, mouseX, mouseY); return; }
            if (isRepositionIcon(a3) && r3 != null && (Boolean) containsM.invoke(r3, (double)mouseX, (double)mouseY)) { gfx.m_280666_(font, repositionTip, mouseX, mouseY); return; }

            if (isDisplaceIcon(a1) && r1 != null && (Boolean) containsM.invoke(r1, (double)mouseX, (double)mouseY)) { gfx.m_280666_(font, displaceTip, mouseX, mouseY); return; }
            if (isDisplaceIcon(a2) && r2 != null && (Boolean) containsM.invoke(r2, (double)mouseX, (double)mouseY)) { gfx.m_280666_(font, displaceTip, mouseX, mouseY); return; }
            if (isDisplaceIcon(a3) && r3 != null && (Boolean) containsM.invoke(r3, (double)mouseX, (double)mouseY)) { gfx.m_280666_(font, displaceTip, mouseX, mouseY); return; }
            if (isPhaseIcon(a1) && r1 != null && (Boolean) containsM.invoke(r1, (double)mouseX, (double)mouseY)) { gfx.m_280666_(font, phaseTip, mouseX, mouseY); return; }
            if (isPhaseIcon(a2) && r2 != null && (Boolean) containsM.invoke(r2, (double)mouseX, (double)mouseY)) { gfx.m_280666_(font, phaseTip, mouseX, mouseY); return; }
            if (isPhaseIcon(a3) && r3 != null && (Boolean) containsM.invoke(r3, (double)mouseX, (double)mouseY)) { gfx.m_280666_(font, phaseTip, mouseX, mouseY); return; }
            if (isRelayIcon(a1) && r1 != null && (Boolean) containsM.invoke(r1, (double)mouseX, (double)mouseY)) { gfx.m_280666_(font, relayTip, mouseX, mouseY); return; }
            if (isRelayIcon(a2) && r2 != null && (Boolean) containsM.invoke(r2, (double)mouseX, (double)mouseY)) { gfx.m_280666_(font, relayTip, mouseX, mouseY); return; }
            if (isRelayIcon(a3) && r3 != null && (Boolean) containsM.invoke(r3, (double)mouseX, (double)mouseY)) { gfx.m_280666_(font, relayTip, mouseX, mouseY); return; }
            if (isRecursiveRewindIcon(a1) && r1 != null && (Boolean) containsM.invoke(r1, (double)mouseX, (double)mouseY)) { gfx.m_280666_(font, rewindTip, mouseX, mouseY); return; }
            if (isRecursiveRewindIcon(a2) && r2 != null && (Boolean) containsM.invoke(r2, (double)mouseX, (double)mouseY)) { gfx.m_280666_(font, rewindTip, mouseX, mouseY); return; }
            if (isRecursiveRewindIcon(a3) && r3 != null && (Boolean) containsM.invoke(r3, (double)mouseX, (double)mouseY)) { gfx.m_280666_(font, rewindTip, mouseX, mouseY); return; }
            if (isEchoFeintIcon(a1) && r1 != null && (Boolean) containsM.invoke(r1, (double)mouseX, (double)mouseY)) { gfx.m_280666_(font, feintTip, mouseX, mouseY); return; }
            if (isEchoFeintIcon(a2) && r2 != null && (Boolean) containsM.invoke(r2, (double)mouseX, (double)mouseY)) { gfx.m_280666_(font, feintTip, mouseX, mouseY); return; }
            if (isEchoFeintIcon(a3) && r3 != null && (Boolean) containsM.invoke(r3, (double)mouseX, (double)mouseY)) { gfx.m_280666_(font, feintTip, mouseX, mouseY); return; }
            if (isProliferateIcon(a1) && r1 != null && (Boolean) containsM.invoke(r1, (double)mouseX, (double)mouseY)) { gfx.m_280666_(font, proliferateTip, mouseX, mouseY); return; }
            if (isProliferateIcon(a2) && r2 != null && (Boolean) containsM.invoke(r2, (double)mouseX, (double)mouseY)) { gfx.m_280666_(font, proliferateTip, mouseX, mouseY); return; }
            if (isProliferateIcon(a3) && r3 != null && (Boolean) containsM.invoke(r3, (double)mouseX, (double)mouseY)) { gfx.m_280666_(font, proliferateTip, mouseX, mouseY); return; }

            // Icons in the inactive list under the mouse.
            for (int i = 0; i < rects.size() && i < inactive.size(); i++) {
                // The loop stops at the shorter of the two lists, so an icon without a rectangle,
                // or a rectangle without an icon, is never tested.
                ItemStack stack = inactive.get(i);
                // A hovered entry that is no Echo icon falls through every branch without drawing,
                // and the loop moves on to the next index.
                if ((Boolean) containsM.invoke(rects.get(i), (double)mouseX, (double)mouseY)) {
                    if (isProjectionalLeapIcon(stack)) { gfx.m_280666_(font, leapTip, mouseX, mouseY); return; }
                    else if (isEchoSlashIcon(stack))   { gfx.m_280666_(font, slashTip, mouseX, mouseY); return; }
                    else if (isRepositionIcon(stack))  { gfx.m_280666_(font, repositionTip, mouseX, mouseY); return; }
                    else if (isDisplaceIcon(stack))    { gfx.m_280666_(font, displaceTip, mouseX, mouseY); return; }
                    else if (isPhaseIcon(stack))       { gfx.m_280666_(font, phaseTip, mouseX, mouseY); return; }
                    else if (isRelayIcon(stack))       { gfx.m_280666_(font, relayTip, mouseX, mouseY); return; }
                    else if (isRecursiveRewindIcon(stack)) { gfx.m_280666_(font, rewindTip, mouseX, mouseY); return; }
                    else if (isEchoFeintIcon(stack))   { gfx.m_280666_(font, feintTip, mouseX, mouseY); return; }
                    else if (isProliferateIcon(stack)) { gfx.m_280666_(font, proliferateTip, mouseX, mouseY); return; }
                }
            }
        } catch (Throwable ignored) { }
    }

    /** Moves a clicked Echo skill icon out of an active slot; blocked while {@link #isSwapBlocked} holds. */
    @SubscribeEvent
    public static void onMousePress(ScreenEvent.MouseButtonPressed.Pre event) {
        // Handles left clicks on the three active slots before the screen sees them. It shares the
        // event with onMousePressInactive; each handler acts only when its own rectangles contain
        // the point.
        if (!(event.getScreen() instanceof ClassGuiScreen screen)) return;
        String cls = ClassGuiScreen.getSelectedClassName();
        if (!"ECHO".equalsIgnoreCase(cls) && !"Echo".equalsIgnoreCase(cls)) return;
        // Only button 0 is handled; other buttons pass through untouched.
        if (event.getButton() != 0) return;
        // The raw class must also be Echo, the same guard the pre-render handler uses before it
        // changes any slot.
        if (!"ECHO".equalsIgnoreCase(OriginalsClientState.getRawClass())) return;

        // Reflection failures are swallowed and leave the click uncanceled, so the screen then
        // handles it as usual.
        try {
            Field a1RectF = ClassGuiScreen.class.getDeclaredField("activeRect1");
            Field a2RectF = ClassGuiScreen.class.getDeclaredField("activeRect2");
            Field a3RectF = ClassGuiScreen.class.getDeclaredField("activeRect3");
            Field a1F     = ClassGuiScreen.class.getDeclaredField("active1");
            Field a2F     = ClassGuiScreen.class.getDeclaredField("active2");
            Field a3F     = ClassGuiScreen.class.getDeclaredField("active3");
            Field inactiveF = ClassGuiScreen.class.getDeclaredField("inactive");
            a1RectF.setAccessible(true); a2RectF.setAccessible(true); a3RectF.setAccessible(true);
            a1F.setAccessible(true);     a2F.setAccessible(true);     a3F.setAccessible(true);
            inactiveF.setAccessible(true);

            // Slot stacks and rectangles are read once; the checks below use these values, not
            // fresh reads.
            Object r1 = a1RectF.get(screen), r2 = a2RectF.get(screen), r3 = a3RectF.get(screen);
            ItemStack a1 = (ItemStack) a1F.get(screen);
            ItemStack a2 = (ItemStack) a2F.get(screen);
            ItemStack a3 = (ItemStack) a3F.get(screen);
            @SuppressWarnings("unchecked")
            List<ItemStack> inactive = (List<ItemStack>) inactiveF.get(screen);

            // The same nested-class hit test as in onScreenRenderPost; here the event already
            // gives double coordinates.
            Method containsM = ClassGuiScreen.class.getDeclaredClasses()[0]
                    .getDeclaredMethod("contains", double.class, double.class);
            containsM.setAccessible(true);

            double mouseX = event.getMouseX();
            double mouseY = event.getMouseY();

            // A click on an Echo skill in an active slot is always consumed here;
            // the slot is only cleared when the swap is not blocked.
            if (r1 != null && (Boolean) containsM.invoke(r1, mouseX, mouseY)
                    && (isProjectionalLeapIcon(a1) || isEchoSlashIcon(a1) || isRepositionIcon(a1)
                        || isDisplaceIcon(a1) || isPhaseIcon(a1) || isRelayIcon(a1)
                        || isRecursiveRewindIcon(a1) || isEchoFeintIcon(a1) || isProliferateIcon(a1))) {
                // A blocked slot still cancels the event, so the click reaches neither clearActive
                // nor the screen's own handling.
                if (isSwapBlocked(a1)) { event.setCanceled(true); return; }
                // clearActive empties the field, updates client state, sends slot 0 to the server
                // and returns the icon to the inactive list.
                clearActive(a1F, screen, 1, inactive, a1);
                event.setCanceled(true);
                return;
            }
            // Slots 2 and 3 follow. Only the first slot whose rectangle contains the point and
            // holds an Echo icon is handled; a slot with any other stack is passed on to the
            // screen.
            if (r2 != null && (Boolean) containsM.invoke(r2, mouseX, mouseY)
                    && (isProjectionalLeapIcon(a2) || isEchoSlashIcon(a2) || isRepositionIcon(a2)
                        || isDisplaceIcon(a2) || isPhaseIcon(a2) || isRelayIcon(a2)
                        || isRecursiveRewindIcon(a2) || isEchoFeintIcon(a2) || isProliferateIcon(a2))) {
                if (isSwapBlocked(a2)) { event.setCanceled(true); return; }
                clearActive(a2F, screen, 2, inactive, a2);
                event.setCanceled(true);
                return;
            }
            if (r3 != null && (Boolean) containsM.invoke(r3, mouseX, mouseY)
                    && (isProjectionalLeapIcon(a3) || isEchoSlashIcon(a3) || isRepositionIcon(a3)
                        || isDisplaceIcon(a3) || isPhaseIcon(a3) || isRelayIcon(a3)
                        || isRecursiveRewindIcon(a3) || isEchoFeintIcon(a3) || isProliferateIcon(a3))) {
                if (isSwapBlocked(a3)) { event.setCanceled(true); return; }
                clearActive(a3F, screen, 3, inactive, a3);
                event.setCanceled(true);
                return;
            }
        } catch (Throwable ignored) { }
    }

    /** Clicking an inactive Echo skill requests its unlock if locked, otherwise equips it into the first empty active slot. */
    @SubscribeEvent
    public static void onMousePressInactive(ScreenEvent.MouseButtonPressed.Pre event) {
        // Handles left clicks on inactive icons. Unlike onMousePress, it does not check
        // OriginalsClientState's raw class.
        if (!(event.getScreen() instanceof ClassGuiScreen screen)) return;
        String cls = ClassGuiScreen.getSelectedClassName();
        if (!"ECHO".equalsIgnoreCase(cls) && !"Echo".equalsIgnoreCase(cls)) return;
        if (event.getButton() != 0) return;

        // As in the other handlers, any exception stops the handler and leaves the click
        // uncanceled.
        try {
            Field inactiveRectsF = ClassGuiScreen.class.getDeclaredField("inactiveRects");
            Field inactiveF      = ClassGuiScreen.class.getDeclaredField("inactive");
            Field a1F            = ClassGuiScreen.class.getDeclaredField("active1");
            Field a2F            = ClassGuiScreen.class.getDeclaredField("active2");
            Field a3F            = ClassGuiScreen.class.getDeclaredField("active3");
            inactiveRectsF.setAccessible(true);
            inactiveF.setAccessible(true);
            a1F.setAccessible(true);
            a2F.setAccessible(true);
            a3F.setAccessible(true);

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

            // Only the first inactive entry under the mouse is handled. An entry that is no Echo
            // icon falls through all branches and the loop continues.
            for (int i = 0; i < rects.size() && i < inactive.size(); i++) {
                if ((Boolean) containsM.invoke(rects.get(i), mouseX, mouseY)) {
                    // Example for the free-slot pick below: if active1 fails the m_41619_ test and
                    // active2 passes it, emptySlot is 2. If all three fail it, emptySlot is 0, and
                    // the click on an unlocked skill is consumed with no change. A null field
                    // throws, the catch swallows it, and the click is not canceled.
                    ItemStack stack = inactive.get(i);
                    // First empty active slot, 0 if all are taken.
                    int emptySlot = a1.m_41619_() ? 1 : a2.m_41619_() ? 2 : a3.m_41619_() ? 3 : 0;
                    // Locked skill: only the unlock packet is sent and the click is consumed. No
                    // slot, flag or list entry changes here, so the icon stays where it is.
                    if (isDisplaceIcon(stack)) {
                        if (!OriginalsClientState.isDisplaceUnlocked()) {
                            OriginalsNetwork.CHANNEL.sendToServer(new UnlockDisplaceC2S());
                            event.setCanceled(true);
                            return;
                        }
                        // The lock is checked before the free slot, so a locked skill can be
                        // requested even when all three slots are full.
                        if (emptySlot == 0) { event.setCanceled(true); return; }
                        // Equip order: write the slot, set the active flag, record the slot as
                        // last sent, tell the server, then empty the inactive entry. Recording
                        // last-sent here lets the restore step in onScreenRenderPre put the icon
                        // back if the field is overwritten later.
                        assignActive(emptySlot, screen, a1F, a2F, a3F, makeDisplaceStack());
                        OriginalsClientState.setDisplaceActiveSlot(emptySlot, true);
                        OriginalsClientState.setLastSentDisplaceSlot(emptySlot);
                        CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(DISPLACE_ID, emptySlot));
                        // The entry is overwritten, not removed, so indices stay paired with
                        // inactiveRects.
                        inactive.set(i, ItemStack.f_41583_);
                        event.setCanceled(true);
                        return;
                    }
                    // The remaining branches repeat the Displace shape, each with its own unlock
                    // packet, builder, flag setter and identifier. Branch order does not matter
                    // because a stack matches at most one predicate.
                    if (isRelayIcon(stack)) {
                        if (!OriginalsClientState.isRelayUnlocked()) {
                            OriginalsNetwork.CHANNEL.sendToServer(new UnlockRelayC2S());
                            event.setCanceled(true);
                            return;
                        }
                        if (emptySlot == 0) { event.setCanceled(true); return; }
                        assignActive(emptySlot, screen, a1F, a2F, a3F, makeRelayStack());
                        OriginalsClientState.setRelayActiveSlot(emptySlot, true);
                        OriginalsClientState.setLastSentRelaySlot(emptySlot);
                        CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(RELAY_ID, emptySlot));
                        inactive.set(i, ItemStack.f_41583_);
                        event.setCanceled(true);
                        return;
                    }
                    if (isPhaseIcon(stack)) {
                        if (!OriginalsClientState.isPhaseUnlocked()) {
                            OriginalsNetwork.CHANNEL.sendToServer(new UnlockPhaseC2S());
                            event.setCanceled(true);
                            return;
                        }
                        if (emptySlot == 0) { event.setCanceled(true); return; }
                        assignActive(emptySlot, screen, a1F, a2F, a3F, makePhaseStack());
                        OriginalsClientState.setPhaseActiveSlot(emptySlot, true);
                        OriginalsClientState.setLastSentPhaseSlot(emptySlot);
                        CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(PHASE_ID, emptySlot));
                        inactive.set(i, ItemStack.f_41583_);
                        event.setCanceled(true);
                        return;
                    }
                    if (isRepositionIcon(stack)) {
                        if (!OriginalsClientState.isRepositionUnlocked()) {
                            OriginalsNetwork.CHANNEL.sendToServer(new UnlockRepositionC2S());
                            event.setCanceled(true);
                            return;
                        }
                        if (emptySlot == 0) { event.setCanceled(true); return; }
                        assignActive(emptySlot, screen, a1F, a2F, a3F, makeRepositionStack());
                        OriginalsClientState.setRepositionActiveSlot(emptySlot, true);
                        OriginalsClientState.setLastSentRepositionSlot(emptySlot);
                        CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(REPOSITION_ID, emptySlot));
                        inactive.set(i, ItemStack.f_41583_);
                        event.setCanceled(true);
                        return;
                    }
                    if (isEchoSlashIcon(stack)) {
                        if (!OriginalsClientState.isEchoSlashUnlocked()) {
                            OriginalsNetwork.CHANNEL.sendToServer(new UnlockEchoSlashC2S());
                            event.setCanceled(true);
                            return;
                        }
                        if (emptySlot == 0) { event.setCanceled(true); return; }
                        assignActive(emptySlot, screen, a1F, a2F, a3F, makeEchoSlashStack());
                        OriginalsClientState.setEchoSlashActiveSlot(emptySlot, true);
                        OriginalsClientState.setLastSentEchoSlashSlot(emptySlot);
                        CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(SLASH_ID, emptySlot));
                        inactive.set(i, ItemStack.f_41583_);
                        event.setCanceled(true);
                        return;
                    }
                    if (isRecursiveRewindIcon(stack)) {
                        if (!OriginalsClientState.isRecursiveRewindUnlocked()) {
                            OriginalsNetwork.CHANNEL.sendToServer(new UnlockRecursiveRewindC2S());
                            event.setCanceled(true);
                            return;
                        }
                        if (emptySlot == 0) { event.setCanceled(true); return; }
                        assignActive(emptySlot, screen, a1F, a2F, a3F, makeRecursiveRewindStack());
                        OriginalsClientState.setRecursiveRewindActiveSlot(emptySlot, true);
                        OriginalsClientState.setLastSentRecursiveRewindSlot(emptySlot);
                        CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(REWIND_ID, emptySlot));
                        inactive.set(i, ItemStack.f_41583_);
                        event.setCanceled(true);
                        return;
                    }
                    if (isEchoFeintIcon(stack)) {
                        if (!OriginalsClientState.isEchoFeintUnlocked()) {
                            OriginalsNetwork.CHANNEL.sendToServer(new UnlockEchoFeintC2S());
                            event.setCanceled(true);
                            return;
                        }
                        if (emptySlot == 0) { event.setCanceled(true); return; }
                        assignActive(emptySlot, screen, a1F, a2F, a3F, makeEchoFeintStack());
                        OriginalsClientState.setEchoFeintActiveSlot(emptySlot, true);
                        OriginalsClientState.setLastSentEchoFeintSlot(emptySlot);
                        CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(FEINT_ID, emptySlot));
                        inactive.set(i, ItemStack.f_41583_);
                        event.setCanceled(true);
                        return;
                    }
                    if (isProliferateIcon(stack)) {
                        if (!OriginalsClientState.isProliferateUnlocked()) {
                            OriginalsNetwork.CHANNEL.sendToServer(new UnlockProliferateC2S());
                            event.setCanceled(true);
                            return;
                        }
                        if (emptySlot == 0) { event.setCanceled(true); return; }
                        assignActive(emptySlot, screen, a1F, a2F, a3F, makeProliferateStack());
                        OriginalsClientState.setProliferateActiveSlot(emptySlot, true);
                        OriginalsClientState.setLastSentProliferateSlot(emptySlot);
                        CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(PROLIFERATE_ID, emptySlot));
                        inactive.set(i, ItemStack.f_41583_);
                        event.setCanceled(true);
                        return;
                    }
                    // Leap needs no unlock.
                    if (isProjectionalLeapIcon(stack)) {
                        // Leap goes straight to the free-slot check since it has no unlock packet.
                        if (emptySlot == 0) { event.setCanceled(true); return; }
                        assignActive(emptySlot, screen, a1F, a2F, a3F, makeProjectionalLeapStack());
                        OriginalsClientState.setProjectionalLeapActiveSlot(emptySlot, true);
                        OriginalsClientState.setLastSentProjectionalLeapSlot(emptySlot);
                        CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(LEAP_ID, emptySlot));
                        inactive.set(i, ItemStack.f_41583_);
                        event.setCanceled(true);
                        return;
                    }
                }
            }
        } catch (Throwable ignored) { }
    }

    /** Helper: clears the active slot field and returns the skill icon to
     *  the appropriate inactive slot positions, with dedup. */
    private static void clearActive(Field activeField, Object screen,
                                    int slot, List<ItemStack> inactive,
                                    ItemStack current) throws IllegalAccessException {
        // The field is emptied first. If a later step throws, the slot is already empty while
        // client state and the server may still list the skill.
        activeField.set(screen, ItemStack.f_41583_);
        // Each branch sets the flag for this slot to false, and sets last-sent to 0 so the restore
        // step in onScreenRenderPre leaves the slot empty. It then sends slot 0 to the server and
        // puts the icon back at its home index. A current stack that is no Echo icon only loses
        // its field value.
        if (isProjectionalLeapIcon(current)) {
            OriginalsClientState.setProjectionalLeapActiveSlot(slot, false);
            OriginalsClientState.setLastSentProjectionalLeapSlot(0);
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(LEAP_ID, 0));
            ensureInactive(inactive, SKILL_LEAP, false, makeProjectionalLeapStack(), SKILL_LEAP);
        } else if (isEchoSlashIcon(current)) {
            OriginalsClientState.setEchoSlashActiveSlot(slot, false);
            OriginalsClientState.setLastSentEchoSlashSlot(0);
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(SLASH_ID, 0));
            // The locked or unlocked builder is chosen by the current unlock flag, as in
            // onScreenRenderPre, so both paths place the same stack.
            ItemStack slashStack = OriginalsClientState.isEchoSlashUnlocked()
                    ? makeEchoSlashStack() : makeEchoSlashLockedStack();
            ensureInactive(inactive, SKILL_SLASH, false, slashStack, SKILL_SLASH);
        } else if (isRepositionIcon(current)) {
            OriginalsClientState.setRepositionActiveSlot(slot, false);
            OriginalsClientState.setLastSentRepositionSlot(0);
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(REPOSITION_ID, 0));
            ItemStack repositionStack = OriginalsClientState.isRepositionUnlocked()
                    ? makeRepositionStack() : makeRepositionLockedStack();
            ensureInactive(inactive, SKILL_REPOSITION, false, repositionStack, SKILL_REPOSITION);
        } else if (isDisplaceIcon(current)) {
            OriginalsClientState.setDisplaceActiveSlot(slot, false);
            OriginalsClientState.setLastSentDisplaceSlot(0);
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(DISPLACE_ID, 0));
            ItemStack displaceStack = OriginalsClientState.isDisplaceUnlocked()
                    ? makeDisplaceStack() : makeDisplaceLockedStack();
            ensureInactive(inactive, SKILL_DISPLACE, false, displaceStack, SKILL_DISPLACE);
        } else if (isPhaseIcon(current)) {
            OriginalsClientState.setPhaseActiveSlot(slot, false);
            OriginalsClientState.setLastSentPhaseSlot(0);
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(PHASE_ID, 0));
            ItemStack phaseStack = OriginalsClientState.isPhaseUnlocked()
                    ? makePhaseStack() : makePhaseLockedStack();
            ensureInactive(inactive, SKILL_PHASE, false, phaseStack, SKILL_PHASE);
        } else if (isRelayIcon(current)) {
            OriginalsClientState.setRelayActiveSlot(slot, false);
            OriginalsClientState.setLastSentRelaySlot(0);
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(RELAY_ID, 0));
            ItemStack relayStack = OriginalsClientState.isRelayUnlocked()
                    ? makeRelayStack() : makeRelayLockedStack();
            ensureInactive(inactive, SKILL_RELAY, false, relayStack, SKILL_RELAY);
        } else if (isRecursiveRewindIcon(current)) {
            OriginalsClientState.setRecursiveRewindActiveSlot(slot, false);
            OriginalsClientState.setLastSentRecursiveRewindSlot(0);
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(REWIND_ID, 0));
            ItemStack rewindStack = OriginalsClientState.isRecursiveRewindUnlocked()
                    ? makeRecursiveRewindStack() : makeRecursiveRewindLockedStack();
            ensureInactive(inactive, SKILL_REWIND, false, rewindStack, SKILL_REWIND);
        } else if (isEchoFeintIcon(current)) {
            OriginalsClientState.setEchoFeintActiveSlot(slot, false);
            OriginalsClientState.setLastSentEchoFeintSlot(0);
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(FEINT_ID, 0));
            ItemStack feintStack = OriginalsClientState.isEchoFeintUnlocked()
                    ? makeEchoFeintStack() : makeEchoFeintLockedStack();
            ensureInactive(inactive, SKILL_FEINT, false, feintStack, SKILL_FEINT);
        } else if (isProliferateIcon(current)) {
            // Proliferate is handled here even though isSwapBlocked never blocks it, so it can
            // always be moved back.
            OriginalsClientState.setProliferateActiveSlot(slot, false);
            OriginalsClientState.setLastSentProliferateSlot(0);
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(PROLIFERATE_ID, 0));
            ItemStack proliferateStack = OriginalsClientState.isProliferateUnlocked()
                    ? makeProliferateStack() : makeProliferateLockedStack();
            ensureInactive(inactive, SKILL_PROLIFERATE, false, proliferateStack, SKILL_PROLIFERATE);
        }
    }

    /** Helper: puts the given stack into the matching empty active slot. */
    private static void assignActive(int slot, Object screen,
                                     Field a1F, Field a2F, Field a3F,
                                     ItemStack stack) throws IllegalAccessException {
        // Any slot value other than 1 or 2 writes active3, including 0; every caller rules out 0
        // before calling.
        if (slot == 1) a1F.set(screen, stack);
        else if (slot == 2) a2F.set(screen, stack);
        else a3F.set(screen, stack);
    }

    /**
     * Keeps at most one copy of a skill's icon in the inactive list and places it by rule. The
     * first pass remembers the first matching index as found and empties every later match. If
     * equipped, both found and the home index are emptied, whatever the home index holds.
     * Otherwise the stack goes to the home index if it is in range, else to found, else to index
     * 0, replacing what was there, and every other match is emptied.
     */
    private static void ensureInactive(List<ItemStack> inactive, int preferredIndex,
                                       boolean equipped, ItemStack stack, int skillType) {
        // An empty list is left as it is, so no icon is ever added to a screen with no inactive
        // entries.
        if (inactive.isEmpty()) return;

        // -1 means no copy has been seen yet.
        int found = -1;
        for (int i = 0; i < inactive.size(); i++) {
            if (matchesSkill(inactive.get(i), skillType)) {
                if (found == -1) {
                    found = i;
                } else {
                    // Example: copies at 2 and 6 keep 2 as found and empty index 6.
                    inactive.set(i, ItemStack.f_41583_);
                }
            }
        }

        // Emptying the home index clears whatever stack sits there, even one of another kind.
        if (equipped) {
            if (found != -1) inactive.set(found, ItemStack.f_41583_);
            if (preferredIndex < inactive.size()) inactive.set(preferredIndex, ItemStack.f_41583_);
        } else {
            // Example with a list of 9 and Reposition (home 2) unequipped, with a copy at 5: idx
            // is 2, the new stack lands at 2 and the copy at 5 is emptied. With a list of 4 and
            // Feint (home 8), idx is found if a copy exists, else 0.
            int idx = (preferredIndex < inactive.size()) ? preferredIndex
                    : (found != -1 ? found : 0);
            inactive.set(idx, stack);
            // This second pass removes the copy at found whenever idx differs from it.
            for (int i = 0; i < inactive.size(); i++) {
                if (i != idx && matchesSkill(inactive.get(i), skillType)) {
                    inactive.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    /**
     * Returns true if the Echo skill icon in an active slot may not be moved out right now:
     * while the skill is on cooldown, or for Relay while it is active.
     */
    private static boolean isSwapBlocked(ItemStack stack) {
        // Each skill asks its own client class. Relay is blocked while it is active rather than
        // while on cooldown. Proliferate has no branch, so its icon falls through to false and can
        // always be moved out.
        if (isProjectionalLeapIcon(stack)) return OriginalsEchoClient.isProjectionalLeapCooldownActive();
        if (isEchoSlashIcon(stack))        return OriginalsEchoSlashClient.isCooldownActive();
        if (isRepositionIcon(stack))       return OriginalsRepositionClient.isCooldownActive();
        if (isDisplaceIcon(stack))         return OriginalsDisplaceClient.isCooldownActive();
        if (isPhaseIcon(stack))            return OriginalsPhaseClient.isCooldownActive();
        if (isRelayIcon(stack))            return OriginalsEchoClient.isRelayActive();
        if (isRecursiveRewindIcon(stack))  return OriginalsRecursiveRewindClient.isCooldownActive();
        if (isEchoFeintIcon(stack))        return OriginalsEchoFeintClient.isCooldownActive();
        return false;
    }

    /**
     * Maps a SKILL_ value to its predicate. Any other value returns false, and ensureInactive
     * would then find no copies to dedupe or clear.
     */
    private static boolean matchesSkill(ItemStack stack, int skillType) {
        if (skillType == SKILL_LEAP) return isProjectionalLeapIcon(stack);
        if (skillType == SKILL_SLASH) return isEchoSlashIcon(stack);
        if (skillType == SKILL_REPOSITION) return isRepositionIcon(stack);
        if (skillType == SKILL_DISPLACE) return isDisplaceIcon(stack);
        if (skillType == SKILL_PHASE) return isPhaseIcon(stack);
        if (skillType == SKILL_RELAY) return isRelayIcon(stack);
        if (skillType == SKILL_REWIND) return isRecursiveRewindIcon(stack);
        if (skillType == SKILL_FEINT) return isEchoFeintIcon(stack);
        if (skillType == SKILL_PROLIFERATE) return isProliferateIcon(stack);
        return false;
    }

    /**
     * Every predicate requires a non-null stack that fails m_41619_, has the expected item, passes
     * m_41788_, and shows exactly the expected name. The name comparison is exact and
     * case-sensitive, so the make* builders must set exactly these strings.
     */
    private static boolean isProjectionalLeapIcon(ItemStack stack) {
        return stack != null && !stack.m_41619_()
                && stack.m_150930_(Items.f_42648_)
                && stack.m_41788_()
                && "Projectional Leap".equals(stack.m_41786_().getString());
    }

    /**
     * Echo Slash accepts either of two items, while both of its builders create only the first.
     */
    private static boolean isEchoSlashIcon(ItemStack stack) {
        return stack != null && !stack.m_41619_()
                && (stack.m_150930_(Items.f_42695_) || stack.m_150930_(Items.f_42490_))
                && stack.m_41788_()
                && "Echo Slash".equals(stack.m_41786_().getString());
    }

    /**
     * Item and name must both match; a stack with the right name on another item is not this icon,
     * and the check falls through to the next predicate.
     */
    private static boolean isRepositionIcon(ItemStack s) {
        return s != null && !s.m_41619_() && s.m_150930_(Items.f_42215_)
                && s.m_41788_() && "Reposition".equals(s.m_41786_().getString());
    }

    private static boolean isDisplaceIcon(ItemStack s) {
        return s != null && !s.m_41619_() && s.m_150930_(Items.f_41869_)
                && s.m_41788_() && "Displace".equals(s.m_41786_().getString());
    }

    private static boolean isPhaseIcon(ItemStack s) {
        return s != null && !s.m_41619_() && s.m_150930_(Items.f_42730_)
                && s.m_41788_() && "Phase".equals(s.m_41786_().getString());
    }

    private static boolean isRelayIcon(ItemStack s) {
        return s != null && !s.m_41619_() && s.m_150930_(Items.f_42026_)
                && s.m_41788_() && "Relay".equals(s.m_41786_().getString());
    }

    private static boolean isRecursiveRewindIcon(ItemStack s) {
        return s != null && !s.m_41619_() && s.m_150930_(Items.f_42351_)
                && s.m_41788_() && "Recursive Rewind".equals(s.m_41786_().getString());
    }

    private static boolean isEchoFeintIcon(ItemStack s) {
        return s != null && !s.m_41619_() && s.m_150930_(Items.f_42523_)
                && s.m_41788_() && "Echo Feint".equals(s.m_41786_().getString());
    }

    private static boolean isProliferateIcon(ItemStack s) {
        return s != null && !s.m_41619_() && s.m_150930_(Items.f_42518_)
                && s.m_41788_() && "Proliferate".equals(s.m_41786_().getString());
    }

    /**
     * Each builder creates a new one-item stack and names it through m_41714_ with the string that
     * the matching predicate compares. Every call returns a new stack, so callers can store it in
     * a screen field or list without sharing one object.
     */
    private static ItemStack makeProjectionalLeapStack() {
        ItemStack s = new ItemStack(Items.f_42648_);
        s.m_41714_(Component.m_237113_("Projectional Leap"));
        return s;
    }

    private static ItemStack makeEchoSlashStack() {
        ItemStack s = new ItemStack(Items.f_42695_);
        s.m_41714_(Component.m_237113_("Echo Slash"));
        return s;
    }

    /**
     * The locked builder uses the same item and name as the unlocked one, so once built, nothing
     * in this class tells the two apart.
     */
    private static ItemStack makeEchoSlashLockedStack() {
        ItemStack s = new ItemStack(Items.f_42695_);
        s.m_41714_(Component.m_237113_("Echo Slash"));
        return s;
    }

    private static ItemStack makeRepositionStack() {
        ItemStack s = new ItemStack(Items.f_42215_);
        s.m_41714_(Component.m_237113_("Reposition"));
        return s;
    }

    private static ItemStack makeRepositionLockedStack() {
        ItemStack s = new ItemStack(Items.f_42215_);
        s.m_41714_(Component.m_237113_("Reposition"));
        return s;
    }

    private static ItemStack makeDisplaceStack() {
        ItemStack s = new ItemStack(Items.f_41869_);
        s.m_41714_(Component.m_237113_("Displace"));
        return s;
    }

    private static ItemStack makeDisplaceLockedStack() {
        ItemStack s = new ItemStack(Items.f_41869_);
        s.m_41714_(Component.m_237113_("Displace"));
        return s;
    }

    private static ItemStack makePhaseStack() {
        ItemStack s = new ItemStack(Items.f_42730_);
        s.m_41714_(Component.m_237113_("Phase"));
        return s;
    }

    private static ItemStack makePhaseLockedStack() {
        ItemStack s = new ItemStack(Items.f_42730_);
        s.m_41714_(Component.m_237113_("Phase"));
        return s;
    }

    private static ItemStack makeRelayStack() {
        ItemStack s = new ItemStack(Items.f_42026_);
        s.m_41714_(Component.m_237113_("Relay"));
        return s;
    }

    private static ItemStack makeRelayLockedStack() {
        ItemStack s = new ItemStack(Items.f_42026_);
        s.m_41714_(Component.m_237113_("Relay"));
        return s;
    }

    private static ItemStack makeRecursiveRewindStack() {
        ItemStack s = new ItemStack(Items.f_42351_);
        s.m_41714_(Component.m_237113_("Recursive Rewind"));
        return s;
    }

    private static ItemStack makeRecursiveRewindLockedStack() {
        ItemStack s = new ItemStack(Items.f_42351_);
        s.m_41714_(Component.m_237113_("Recursive Rewind"));
        return s;
    }

    private static ItemStack makeEchoFeintStack() {
        ItemStack s = new ItemStack(Items.f_42523_);
        s.m_41714_(Component.m_237113_("Echo Feint"));
        return s;
    }

    private static ItemStack makeEchoFeintLockedStack() {
        ItemStack s = new ItemStack(Items.f_42523_);
        s.m_41714_(Component.m_237113_("Echo Feint"));
        return s;
    }

    private static ItemStack makeProliferateStack() {
        ItemStack s = new ItemStack(Items.f_42518_);
        s.m_41714_(Component.m_237113_("Proliferate"));
        return s;
    }

    /**
     * Last of the builders. Proliferate's item here must stay the same as in isProliferateIcon, or
     * placed icons stop being recognized in clicks, tooltips and ensureInactive.
     */
    private static ItemStack makeProliferateLockedStack() {
        ItemStack s = new ItemStack(Items.f_42518_);
        s.m_41714_(Component.m_237113_("Proliferate"));
        return s;
    }
}
