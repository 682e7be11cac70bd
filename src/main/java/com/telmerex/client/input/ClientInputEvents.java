/*
 * Turns client input into skill requests and swing notifications sent to the server. Key events
 * open the class screen, and for the five listed base classes they also send a UseSkillC2S naming
 * the skill in the pressed slot; for any other class the skill presses are drained. Attack-key
 * triggers and raw left-click presses go through the same checks: skip when there is no player or
 * a screen is open, cancel and drain queued clicks under a skill lock, report misses, and send a
 * Glacial Blade swing when that skill is slotted.
 */
package com.telmerex.client.input;

import com.telmerex.client.AgilityClientState;
import com.telmerex.client.ClassGuiScreen;
import com.telmerex.client.ClientScreens;
import com.telmerex.client.ClientSkills;
import com.telmerex.client.DefensiveStanceClientState;
import com.telmerex.client.DisengageClientState;
import com.telmerex.client.EvadeClientState;
import com.telmerex.client.IllusionClientState;
import com.telmerex.client.RiposteClientState;
import com.telmerex.common.Skill;
import com.telmerex.network.AgilityCancelC2S;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.GlacialBladeSwingC2S;
import com.telmerex.network.UseSkillC2S;
import com.telmerex.network.WolfsFuryMissC2S;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "champions_compendium", value = Dist.CLIENT)
public final class ClientInputEvents {

    private ClientInputEvents() {}

    /**
     * Case-insensitive match against five names. A null or any other class name returns false, so
     * skill keys activate nothing for it.
     */
    private static boolean shouldHandleBaseSkillKeys() {
        String cls = ClassGuiScreen.getSelectedClassName();
        return "BRUTE".equalsIgnoreCase(cls)
                || "KNIGHT".equalsIgnoreCase(cls)
                || "RANGER".equalsIgnoreCase(cls)
                || "MAGE".equalsIgnoreCase(cls)
                || "ASSASSIN".equalsIgnoreCase(cls);
    }

    /**
     * True if any one of five client states reports a lock. Both attack handlers use this to
     * cancel the input.
     */
    private static boolean isAttackLocked() {
        return DisengageClientState.isActive()
                || EvadeClientState.isActive()
                || DefensiveStanceClientState.isActive()
                || RiposteClientState.isAttackLocked()
                || IllusionClientState.isActive();
    }

    /**
     * Each m_90859_ call on the attack mapping takes one pending click, and the loop ends when
     * none remain, so clicks made during a lock don't fire once it ends.
     */
    private static void clearQueuedAttack(Minecraft mc) {
        // Consumes all pending attack clicks.
        while (mc.f_91066_.f_92096_.m_90859_()) {
            // discard
        }
    }

    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        // Checked before the class test, so the class screen opens whatever class is selected,
        // including none.
        if (CCKeyMappings.OPEN_CLASS_GUI.m_90859_()) {
            ClientScreens.openClassGui();
        }

        // Skill keys only activate skills for the base classes.
        if (!shouldHandleBaseSkillKeys()) {
            // Still consume the presses so they don't queue up.
            CCKeyMappings.ACTIVATE_SKILL_1.m_90859_();
            CCKeyMappings.ACTIVATE_SKILL_2.m_90859_();
            CCKeyMappings.ACTIVATE_SKILL_3.m_90859_();
            return;
        }

        // Each slot is read only when its key was pressed. An empty (null) slot sends nothing, and
        // the skill is sent by its enum name.
        if (CCKeyMappings.ACTIVATE_SKILL_1.m_90859_()) {
            Skill s = ClientSkills.getActive1();
            if (s != null) CCNetwork.CHANNEL.sendToServer(new UseSkillC2S(s.name()));
        }
        if (CCKeyMappings.ACTIVATE_SKILL_2.m_90859_()) {
            Skill s = ClientSkills.getActive2();
            if (s != null) CCNetwork.CHANNEL.sendToServer(new UseSkillC2S(s.name()));
        }
        if (CCKeyMappings.ACTIVATE_SKILL_3.m_90859_()) {
            Skill s = ClientSkills.getActive3();
            if (s != null) CCNetwork.CHANNEL.sendToServer(new UseSkillC2S(s.name()));
        }
    }

    @SubscribeEvent
    public static void onAttackMapping(InputEvent.InteractionKeyMappingTriggered event) {
        // Only attack triggers matter; other interaction triggers pass through untouched.
        if (!event.isAttack()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // Skips input while there is no player or any screen is open.
        if (mc.f_91080_ != null) return;

        // Block attack inputs while skills lock you.
        if (isAttackLocked()) {
            clearQueuedAttack(mc);
            // Canceling stops the swing itself, and the early return means no miss, Agility or
            // Glacial Blade packet is sent.
            event.setCanceled(true);
            return;
        }

        HitResult hit = mc.f_91077_;
        // A null hit result and any non-entity type both count as not hitting an entity.
        boolean hittingEntity = hit != null && hit.m_6662_() == HitResult.Type.ENTITY;

        // Notify the server of every missed swing.
        if (!hittingEntity) {
            CCNetwork.CHANNEL.sendToServer(new WolfsFuryMissC2S());
        }

        // A missed swing cancels Agility.
        if (!hittingEntity && AgilityClientState.isActive()) {
            CCNetwork.CHANNEL.sendToServer(new AgilityCancelC2S());
        }

        // Glacial Blade's swing packet goes out on every unlocked swing, hit or miss, as long as
        // the skill sits in any slot.
        Skill a1 = ClientSkills.getActive1();
        Skill a2 = ClientSkills.getActive2();
        Skill a3 = ClientSkills.getActive3();

        boolean hasGlacial = (a1 == Skill.GLACIAL_BLADE)
            || (a2 == Skill.GLACIAL_BLADE)
            || (a3 == Skill.GLACIAL_BLADE);

        if (hasGlacial) {
            CCNetwork.CHANNEL.sendToServer(new GlacialBladeSwingC2S());
        }
    }

    @SubscribeEvent
    public static void onMouseInput(InputEvent.MouseButton event) {
        // React only to left click presses.
        if (event.getButton() != 0) return;
        // Action 1 is a press; release (0) and repeat (2) are ignored.
        if (event.getAction() != 1) return; // GLFW_PRESS

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.f_91080_ != null) return;

        // Block attack inputs while skills lock you.
        if (isAttackLocked()) {
            clearQueuedAttack(mc);
            event.setCanceled(true);
            return;
        }

        HitResult hit = mc.f_91077_;
        boolean hitEntity = hit != null && hit.m_6662_() == HitResult.Type.ENTITY;

        // An entity hit beyond reach counts as a miss.
        boolean outOfRange = false;
        if (hitEntity && hit instanceof EntityHitResult ehr) {
            // Falls back to a reach of 3.0 when f_91072_ is null.
            double reach = (mc.f_91072_ != null) ? mc.f_91072_.m_105286_() : 3.0;
            double distSq = mc.f_91074_.m_20280_(ehr.m_82443_());
            // Compares squared distances. With a reach of 3.0 the limit is 9.0, so a target at a
            // squared distance of 10.0 counts as out of range.
            if (distSq > (reach * reach)) outOfRange = true;
        }

        // Unlike the attack-mapping handler, this path also treats an entity beyond reach as a
        // miss and sends the same two packets.
        if (!hitEntity || outOfRange) {
            CCNetwork.CHANNEL.sendToServer(new WolfsFuryMissC2S());
            if (AgilityClientState.isActive()) {
                CCNetwork.CHANNEL.sendToServer(new AgilityCancelC2S());
            }
        }

        Skill a1 = ClientSkills.getActive1();
        Skill a2 = ClientSkills.getActive2();
        Skill a3 = ClientSkills.getActive3();

        boolean hasGlacial = (a1 == Skill.GLACIAL_BLADE)
            || (a2 == Skill.GLACIAL_BLADE)
            || (a3 == Skill.GLACIAL_BLADE);
        if (hasGlacial) {
            CCNetwork.CHANNEL.sendToServer(new GlacialBladeSwingC2S());
        }
    }
}
