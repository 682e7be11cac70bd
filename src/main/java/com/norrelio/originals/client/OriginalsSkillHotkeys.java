/*
 * Turns presses of three skill keys into server requests for the class skills placed in slots 1 to
 * 3, checked once per client tick. onClientTick first checks the selected or raw class. It then
 * spots a fresh press by comparing each key with its value from the previous tick, and handles
 * Shift combinations and suit fire actions itself. Any other press goes to maybeActivate, which
 * walks a fixed chain of per-skill slot predicates and sends the packet of the first one that
 * matches. Each predicate reads the slot's item from an open ClassGuiScreen by reflection, and
 * otherwise asks OriginalsClientState; the three prev flags are the only state kept between ticks.
 */
package com.norrelio.originals.client;

import com.norrelio.originals.network.ActivateArtificerSkillV2C2S;
import com.norrelio.originals.network.BloodsenseActivateC2S;
import com.norrelio.originals.network.CycleArcaneConstructC2S;
import com.norrelio.originals.network.DisplaceActivateC2S;
import com.norrelio.originals.network.DisturbanceActivateC2S;
import com.norrelio.originals.network.DiveAttackActivateC2S;
import com.norrelio.originals.network.EchoAttackC2S;
import com.norrelio.originals.network.EchoFeintActivateC2S;
import com.norrelio.originals.network.EchoSlashActivateC2S;
import com.norrelio.originals.network.EchoSwapC2S;
import com.norrelio.originals.network.EmberShieldActivateC2S;
import com.norrelio.originals.network.ExecuteActivateC2S;
import com.norrelio.originals.network.ExtinguishActivateC2S;
import com.norrelio.originals.network.FearActivateC2S;
import com.norrelio.originals.network.FireBlastActivateC2S;
import com.norrelio.originals.network.HellfireActivateC2S;
import com.norrelio.originals.network.HopeUseC2S;
import com.norrelio.originals.network.HuntActivateC2S;
import com.norrelio.originals.network.HunterRetargetC2S;
import com.norrelio.originals.network.HuntingGroundActivateC2S;
import com.norrelio.originals.network.IgniteToggleC2S;
import com.norrelio.originals.network.KunaiTossActivateC2S;
import com.norrelio.originals.network.LaunchActivateC2S;
import com.norrelio.originals.network.MarkingSnareActivateC2S;
import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.PainActivateC2S;
import com.norrelio.originals.network.PanicActivateC2S;
import com.norrelio.originals.network.PhaseActivateC2S;
import com.norrelio.originals.network.PlaceArcaneConstructC2S;
import com.norrelio.originals.network.PlaceMagitechSupplierC2S;
import com.norrelio.originals.network.ProjectionalLeapActivateC2S;
import com.norrelio.originals.network.RecursiveRewindActivateC2S;
import com.norrelio.originals.network.RelayToggleC2S;
import com.norrelio.originals.network.ResentmentActivateC2S;
import com.norrelio.originals.network.ScorchActivateC2S;
import com.norrelio.originals.network.ShadowDanceActivateC2S;
import com.norrelio.originals.network.ShadowShiftActivateC2S;
import com.norrelio.originals.network.SmokescreenActivateC2S;
import com.norrelio.originals.network.SubstituteActivateC2S;
import com.norrelio.originals.network.SurvivorActivateC2S;
import com.norrelio.originals.network.ToggleArtificerPvpModeV2C2S;
import com.norrelio.originals.network.ToggleEchoSwitcherooC2S;
import com.norrelio.originals.network.TrespassToggleC2S;
import com.norrelio.originals.network.TriBlastActivateC2S;
import com.norrelio.originals.network.VentCorruptionC2S;
import com.telmerex.client.ClassGuiScreen;
import com.telmerex.client.input.CCKeyMappings;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registration is limited to Dist.CLIENT, so the static handler below is only subscribed on the
 * client side, where Minecraft and the key mappings it reads exist.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class OriginalsSkillHotkeys {

    /**
     * Value of skill key 1 from the last handled tick. A request goes out only when the key reads
     * true now and this flag is false, so holding the key down fires once rather than on every
     * tick.
     */
    private static boolean prev1;
    /**
     * Previous-tick value of skill key 2, used for the same new-press test as prev1.
     */
    private static boolean prev2;
    /**
     * Previous-tick value of skill key 3, used for the same new-press test as prev1.
     */
    private static boolean prev3;

    /**
     * Private constructor; the class holds only static state and static handlers.
     */
    private OriginalsSkillHotkeys() {}

    /**
     * Runs on every client tick. Every path that gets past the player check writes all three prev
     * flags before returning, so the next tick always compares against this tick's key values.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent is posted in both a START and an END phase; handling only END keeps a
        // single press from being seen twice in one tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // When f_91074_ is null the tick is skipped before any key is read, and the prev flags
        // keep whatever they held before.
        if (mc.f_91074_ == null) return;

        // The class comes from two sources. The name picked in ClassGuiScreen is upper-cased into
        // u, or set to the empty string when null so the equals calls below need no null test. The
        // raw class from OriginalsClientState is compared case-insensitively.
        String cls = ClassGuiScreen.getSelectedClassName();
        String u = (cls == null) ? "" : cls.toUpperCase();
        String rawClass = OriginalsClientState.getRawClass();

        // Either source can unlock the hotkeys. The GUI name must exactly match one of five
        // upper-case names, and there the cursed class is spelled "THE CURSED", while the raw
        // class uses "CURSED". For example, a raw class of "cursed" passes, but a GUI name of
        // "Cursed" upper-cases to "CURSED", which is not in the GUI list.
        boolean allow =
                "HUNTER".equals(u)
                        || "ARTIFICER".equals(u)
                        || "NINJA".equals(u)
                        || "ECHO".equals(u)
                        || "THE CURSED".equals(u)
                        || "HUNTER".equalsIgnoreCase(rawClass)
                        || "ARTIFICER".equalsIgnoreCase(rawClass)
                        || "NINJA".equalsIgnoreCase(rawClass)
                        || "CURSED".equalsIgnoreCase(rawClass)
                        || "ECHO".equalsIgnoreCase(rawClass);
        // For any other class all three flags are cleared, not set to the key values. A key still
        // held when an allowed class becomes active therefore counts as a fresh press on the first
        // allowed tick.
        if (!allow) {
            prev1 = prev2 = prev3 = false;
            return;
        }

        // Each key is sampled once per tick through m_90857_. The same three values feed every
        // check below and become the new prev flags.
        boolean k1 = CCKeyMappings.ACTIVATE_SKILL_1.m_90857_();
        boolean k2 = CCKeyMappings.ACTIVATE_SKILL_2.m_90857_();
        boolean k3 = CCKeyMappings.ACTIVATE_SKILL_3.m_90857_();

        // Avoid activating skills while the compendium GUI is open.
        if (mc.f_91080_ instanceof ClassGuiScreen) {
            // Storing the live key values here, rather than clearing the flags, means a key held
            // while the ClassGuiScreen closes is not taken as a new press on the next tick.
            prev1 = k1;
            prev2 = k2;
            prev3 = k3;
            return;
        }

        // hunterSelected accepts either class source. The Echo, Cursed and Artificer Shift
        // branches below test only the raw class.
        boolean hunterSelected = "HUNTER".equalsIgnoreCase(rawClass) || "HUNTER".equals(u);
        // The suit branch accepts an Artificer from either source, but only while
        // OriginalsMagiMechSuitClient reports the suit active. The three keys then become the
        // suit's three fire actions, and the Shift combinations and the Hope immobilization checks
        // are all passed over for that tick.
        if (("ARTIFICER".equalsIgnoreCase(rawClass) || "ARTIFICER".equals(u))
                && OriginalsMagiMechSuitClient.isActive()) {
            // Each fire action uses the same new-press test as the normal path, so holding a key
            // sends one fire request, not one per tick.
            if (k1 && !prev1) {
                OriginalsNetwork.CHANNEL.sendToServer(new ActivateArtificerSkillV2C2S(ActivateArtificerSkillV2C2S.Action.MAGI_MECH_SUIT_FIRE_1));
            }
            if (k2 && !prev2) {
                OriginalsNetwork.CHANNEL.sendToServer(new ActivateArtificerSkillV2C2S(ActivateArtificerSkillV2C2S.Action.MAGI_MECH_SUIT_FIRE_2));
            }
            if (k3 && !prev3) {
                OriginalsNetwork.CHANNEL.sendToServer(new ActivateArtificerSkillV2C2S(ActivateArtificerSkillV2C2S.Action.MAGI_MECH_SUIT_FIRE_3));
            }
            // The return below skips the general flag update at the end of the method, so the
            // flags must be written here or the next tick would see stale values.
            prev1 = k1;
            prev2 = k2;
            prev3 = k3;
            return;
        }

        // With the m_6144_ check (the Shift case) true, slot 1 sends a retarget for a hunter or a
        // swap for a raw-class Echo. Neither passes through a Hope immobilization check; for slot
        // 1 only maybeActivate applies one. Hunter is tested first, so a GUI name of HUNTER with a
        // raw class of ECHO sends the retarget.
        if (k1 && !prev1) {
            if (hunterSelected && mc.f_91074_.m_6144_()) {
                // Shift + slot 1 sends a hunter retarget request.
                OriginalsNetwork.CHANNEL.sendToServer(new HunterRetargetC2S());
            } else if ("ECHO".equalsIgnoreCase(rawClass) && mc.f_91074_.m_6144_()) {
                // A raw-class Echo pressing Shift with slot 1 swaps instead of using the slot 1
                // skill.
                OriginalsNetwork.CHANNEL.sendToServer(new EchoSwapC2S());
            } else {
                // A press without Shift, or by any other class, goes to the slot 1 skill lookup.
                maybeActivate(1);
            }
        }
        // Slots 2 and 3 check immobilization before any branch, so even their Shift actions are
        // dropped while it lasts. The flags are still updated at the end of the tick, so a dropped
        // press is not retried once immobilization ends.
        if (k2 && !prev2) {
            if (OriginalsHopeClient.isImmobilized()) {
                // Hope-enforced immobilization blocks all activated ability attempts client-side.
            } else if ("ECHO".equalsIgnoreCase(rawClass) && mc.f_91074_.m_6144_()) {
                // These Shift branches each compare the raw class with a different name, so at
                // most one of Echo, Cursed and Artificer can match. Echo's Switcheroo toggle is
                // simply checked first.
                OriginalsNetwork.CHANNEL.sendToServer(new ToggleEchoSwitcherooC2S());
            } else if ("CURSED".equalsIgnoreCase(rawClass) && mc.f_91074_.m_6144_()
                    && !OriginalsCursedClient.isCursedMode()) {
                // Shift + slot 2 while NOT in cursed form requests a Vent Corruption.
                OriginalsNetwork.CHANNEL.sendToServer(new VentCorruptionC2S());
            } else if ("ARTIFICER".equalsIgnoreCase(rawClass) && mc.f_91074_.m_6144_()) {
                // Reached only when the suit is not active, because the suit branch above returns
                // first for an Artificer with the suit on.
                OriginalsNetwork.CHANNEL.sendToServer(new PlaceMagitechSupplierC2S());
            } else {
                // A Cursed player already in cursed mode, or any press without Shift, falls to the
                // normal slot 2 lookup.
                maybeActivate(2);
            }
        }
        if (k3 && !prev3) {
            if (OriginalsHopeClient.isImmobilized()) {
                // Hope-enforced immobilization blocks all activated ability attempts client-side.
            } else if ("ECHO".equalsIgnoreCase(rawClass) && mc.f_91074_.m_6144_()) {
                // A raw-class Echo pressing Shift with slot 3 sends an attack request instead of
                // the slot 3 skill.
                OriginalsNetwork.CHANNEL.sendToServer(new EchoAttackC2S());
            } else if ("ARTIFICER".equalsIgnoreCase(rawClass) && mc.f_91074_.m_6144_()) {
                // Like the slot 2 supplier placement, the PvP toggle is only reachable while the
                // suit is off.
                OriginalsNetwork.CHANNEL.sendToServer(new ToggleArtificerPvpModeV2C2S());
            } else {
                // Any other slot 3 press goes through the shared skill lookup.
                maybeActivate(3);
            }
        }

        // Recording this tick's keys makes the next tick detect only presses that begin after now.
        prev1 = k1;
        prev2 = k2;
        prev3 = k3;
    }

    /**
     * Sends the request for the skill in the given slot (1 to 3 from onClientTick). Predicates are
     * tried in a fixed order and the first true one decides. If two predicates report the same
     * slot, the earlier one wins; if none matches, nothing is sent.
     */
    private static void maybeActivate(int slot) {
        // No ability requests are sent while Hope immobilization is active.
        if (OriginalsHopeClient.isImmobilized()) {
            return;
        }
        // Send the request for the first skill found in this slot.
        if (isHopeActiveSlot(slot)) {
            // Hope is first in the chain, so a slot that reports Hope never reaches any other
            // skill check.
            OriginalsNetwork.CHANNEL.sendToServer(new HopeUseC2S());
            return;
        }
        if (isTrespassActiveSlot(slot)) {
            // Trespass and a few other skills send a toggle packet rather than an activate packet;
            // the server receives the same message on every press.
            OriginalsNetwork.CHANNEL.sendToServer(new TrespassToggleC2S());
            return;
        }
        if (isPanicActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new PanicActivateC2S());
            return;
        }
        if (isPainActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new PainActivateC2S());
            return;
        }
        if (isDisturbanceActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new DisturbanceActivateC2S());
            return;
        }
        if (isFearActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new FearActivateC2S());
            return;
        }
        if (isResentmentActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new ResentmentActivateC2S());
            return;
        }
        // Scorch is tested after Pain, and both check the same item in the screen branch. There
        // only the display name ("Pain" or "Scorch") tells them apart.
        if (isScorchActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new ScorchActivateC2S());
            return;
        }
        // Fire Blast and Tri-Blast also share an item and differ only by display name. Fire Blast
        // is tested first.
        if (isFireBlastActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new FireBlastActivateC2S());
            return;
        }
        if (isHellfireActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new HellfireActivateC2S());
            return;
        }
        if (isTriBlastActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new TriBlastActivateC2S());
            return;
        }
        if (isExtinguishActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new ExtinguishActivateC2S());
            return;
        }
        if (isEmberShieldActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new EmberShieldActivateC2S());
            return;
        }
        if (isLaunchActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new LaunchActivateC2S());
            return;
        }
        // Ignite is declared last in the file but is checked here, between Launch and Hunt; the
        // chain order, not the declaration order, decides which skill wins.
        if (isIgniteActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new IgniteToggleC2S());
            return;
        }
        if (isHuntActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new HuntActivateC2S());
            return;
        }
        if (isSnareActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new MarkingSnareActivateC2S());
            return;
        }
        // A Concuss match ends the lookup without sending anything. Smokescreen and every later
        // skill are then never sent for a slot that also reports Concuss.
        if (isConcussActiveSlot(slot)) return;
        if (isSmokescreenActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new SmokescreenActivateC2S());
            return;
        }
        if (isHuntingGroundActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new HuntingGroundActivateC2S());
            return;
        }
        if (isExecuteActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new ExecuteActivateC2S());
            return;
        }
        if (isEyesLockedActiveSlot(slot)) {
            // The Eyes Locked predicate triggers the Bloodsense packet; the predicate and packet
            // names differ, but they are paired here.
            OriginalsNetwork.CHANNEL.sendToServer(new BloodsenseActivateC2S());
            return;
        }
        if (isSurvivorActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new SurvivorActivateC2S());
            return;
        }
        // Like Concuss, a true result stops the chain with no request, so later skills are never
        // reached for that slot.
        if (isWindReaderActiveSlot(slot)) {
            // Paranoia is passive; no activation is sent.
            return;
        }
        if (isArcaneTurretActiveSlot(slot)) {
            // With the Shift case, the local selection in OriginalsArcaneTurretClient is advanced
            // first and then the server is asked to cycle too. Without Shift, a press places a
            // construct instead.
            if (Minecraft.m_91087_().f_91074_ != null && Minecraft.m_91087_().f_91074_.m_6144_()) {
                OriginalsArcaneTurretClient.cycleSelectedTypeLocal();
                OriginalsNetwork.CHANNEL.sendToServer(new CycleArcaneConstructC2S());
                return;
            }
            OriginalsNetwork.CHANNEL.sendToServer(new PlaceArcaneConstructC2S());
            return;
        }
        if (isSniperTurretActiveSlot(slot)) {
            // The Artificer skills from here to Magitech Blaster share one packet type,
            // ActivateArtificerSkillV2C2S, told apart only by its Action value.
            OriginalsNetwork.CHANNEL.sendToServer(new ActivateArtificerSkillV2C2S(ActivateArtificerSkillV2C2S.Action.SNIPER_TURRET));
            return;
        }
        if (isPowerUpActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new ActivateArtificerSkillV2C2S(ActivateArtificerSkillV2C2S.Action.POWER_UP));
            return;
        }
        if (isForcefieldActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new ActivateArtificerSkillV2C2S(ActivateArtificerSkillV2C2S.Action.FORCEFIELD));
            return;
        }
        if (isShockGrenadeActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new ActivateArtificerSkillV2C2S(ActivateArtificerSkillV2C2S.Action.SHOCK_GRENADE));
            return;
        }
        if (isTelePadActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new ActivateArtificerSkillV2C2S(ActivateArtificerSkillV2C2S.Action.TELE_PAD));
            return;
        }
        if (isAntiGravityGrenadeActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new ActivateArtificerSkillV2C2S(ActivateArtificerSkillV2C2S.Action.ANTI_GRAVITY_GRENADE));
            return;
        }
        if (isTechnobeamActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new ActivateArtificerSkillV2C2S(ActivateArtificerSkillV2C2S.Action.TECHNOBEAM));
            return;
        }
        // Magi Mech Suit has no predicate in this class. It is read straight from
        // OriginalsClientState, so it is the one check in the chain that never looks at an open
        // ClassGuiScreen.
        if (OriginalsClientState.isMagiMechSuitActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new ActivateArtificerSkillV2C2S(ActivateArtificerSkillV2C2S.Action.MAGI_MECH_SUIT));
            return;
        }
        // Propulsion Boots is tested before Magitech Blaster, though their predicates are declared
        // in the other order.
        if (isPropulsionBootsActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new ActivateArtificerSkillV2C2S(ActivateArtificerSkillV2C2S.Action.PROPULSION_BOOTS));
            return;
        }
        if (isMagitechBlasterActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new ActivateArtificerSkillV2C2S(ActivateArtificerSkillV2C2S.Action.MAGITECH_BLASTER));
            return;
        }
        // From here on each skill has its own packet type with no Action value.
        if (isKunaiTossActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new KunaiTossActivateC2S());
            return;
        }
        if (isDiveAttackActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new DiveAttackActivateC2S());
            return;
        }
        if (isSubstituteActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new SubstituteActivateC2S());
            return;
        }
        if (isShadowDanceActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new ShadowDanceActivateC2S());
            return;
        }
        if (isProjectionalLeapActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new ProjectionalLeapActivateC2S());
            return;
        }
        if (isEchoSlashActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new EchoSlashActivateC2S());
            return;
        }
        if (isRecursiveRewindActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new RecursiveRewindActivateC2S());
            return;
        }
        if (isEchoFeintActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new EchoFeintActivateC2S());
            return;
        }
        if (isPhaseActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new PhaseActivateC2S());
            return;
        }
        if (isDisplaceActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new DisplaceActivateC2S());
            return;
        }
        if (isRelayActiveSlot(slot)) {
            // Relay sends a toggle packet, like Trespass and Ignite.
            OriginalsNetwork.CHANNEL.sendToServer(new RelayToggleC2S());
            return;
        }
        // Shadow Shift is last, so it is sent only when every earlier predicate was false for this
        // slot; otherwise the method ends with nothing sent.
        if (isShadowShiftActiveSlot(slot)) {
            OriginalsNetwork.CHANNEL.sendToServer(new ShadowShiftActivateC2S());
        }
    }

    /**
     * Tells whether the Arcane Constructs skill sits in the given slot. With a ClassGuiScreen open
     * it reads that slot's ItemStack from the screen; otherwise it defers to OriginalsClientState.
     * Every predicate below has this same shape, differing only in item, display name and
     * fallback.
     */
    private static boolean isArcaneTurretActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        // The pattern binding yields the open screen as a ClassGuiScreen, the instance whose slot
        // field is read below.
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                // Slot numbers map to fields active1, active2 and active3. Any value other than 1
                // or 2, for example 0 or 4, falls through to active3.
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                // setAccessible lets Field.get read the field even when it is not public; without
                // it get could throw, and the catch below would turn that into false.
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                // Every condition must hold: a non-null stack, m_150930_ true for Items.f_41873_,
                // m_41788_ true, and the string of m_41786_ equal to "Arcane Constructs". String
                // equals is case-sensitive, so a stack of the right item named "arcane constructs"
                // fails.
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_41873_) && st.m_41788_() && "Arcane Constructs".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        // With no class screen open, the answer comes from the per-slot record kept by
        // OriginalsClientState.
        return OriginalsClientState.isArcaneTurretActiveSlot(which);
    }

    /**
     * Checks for the Sniper Turret skill. In the screen branch the stack must be Items.f_42173_
     * named exactly "Sniper Turret"; otherwise OriginalsClientState.isSniperTurretActiveSlot
     * decides. A match makes maybeActivate send the SNIPER_TURRET action.
     */
    private static boolean isSniperTurretActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42173_) && st.m_41788_() && "Sniper Turret".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isSniperTurretActiveSlot(which);
    }

    /**
     * The display name checked is "Magitech Mirage", while the method, its fallback and the Action
     * sent are all POWER_UP. The stack must be Items.f_42747_; without the screen,
     * OriginalsClientState.isPowerUpActiveSlot answers.
     */
    private static boolean isPowerUpActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42747_) && st.m_41788_() && "Magitech Mirage".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isPowerUpActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_41904_ named "Forcefield"; otherwise isForcefieldActiveSlot
     * in OriginalsClientState decides. A match sends the FORCEFIELD action.
     */
    private static boolean isForcefieldActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_41904_) && st.m_41788_() && "Forcefield".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isForcefieldActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_151000_ named "Shock Grenade"; the fallback is
     * isShockGrenadeActiveSlot. A match sends SHOCK_GRENADE.
     */
    private static boolean isShockGrenadeActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_151000_) && st.m_41788_() && "Shock Grenade".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isShockGrenadeActiveSlot(which);
    }

    /**
     * The name compared is "Tele-pad", with a hyphen and lower-case p. Because equals is
     * case-sensitive, a stack named "Tele-Pad" fails. The item is Items.f_42198_ and the fallback
     * is isTelePadActiveSlot.
     */
    private static boolean isTelePadActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42198_) && st.m_41788_() && "Tele-pad".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isTelePadActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_42493_ named "Anti-Gravity Grenade"; otherwise
     * isAntiGravityGrenadeActiveSlot answers. A match sends ANTI_GRAVITY_GRENADE.
     */
    private static boolean isAntiGravityGrenadeActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42493_) && st.m_41788_() && "Anti-Gravity Grenade".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isAntiGravityGrenadeActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_151041_ named "Technobeam"; otherwise isTechnobeamActiveSlot
     * answers. A match sends the TECHNOBEAM action, the last Artificer check before the suit.
     */
    private static boolean isTechnobeamActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_151041_) && st.m_41788_() && "Technobeam".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isTechnobeamActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_42245_ named "Magitech Blaster"; otherwise
     * isMagitechBlasterActiveSlot answers. In the chain it is tested after Propulsion Boots and is
     * the last check that sends an ActivateArtificerSkillV2C2S action.
     */
    private static boolean isMagitechBlasterActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42245_) && st.m_41788_() && "Magitech Blaster".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isMagitechBlasterActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_42483_ named "Propulsion Boots"; otherwise
     * isPropulsionBootsActiveSlot answers. A match sends PROPULSION_BOOTS.
     */
    private static boolean isPropulsionBootsActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42483_) && st.m_41788_() && "Propulsion Boots".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isPropulsionBootsActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_42484_ named "Kunai Toss"; otherwise isKunaiTossActiveSlot
     * answers. A match sends KunaiTossActivateC2S, the first of the skills with their own packet
     * types.
     */
    private static boolean isKunaiTossActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42484_) && st.m_41788_() && "Kunai Toss".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isKunaiTossActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_151087_ named "Dive Attack"; otherwise isDiveAttackActiveSlot
     * answers. A match sends DiveAttackActivateC2S.
     */
    private static boolean isDiveAttackActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_151087_) && st.m_41788_() && "Dive Attack".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isDiveAttackActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_42679_ named "Shadow Shift"; otherwise
     * isShadowShiftActiveSlot answers. As the final check in maybeActivate, its result only
     * matters when all other predicates are false.
     */
    private static boolean isShadowShiftActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42679_) && st.m_41788_() && "Shadow Shift".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isShadowShiftActiveSlot(which);
    }

    private static boolean isBackswayActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42714_) && st.m_41788_() && "Flying Phantom".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isBackswayActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_41837_ named "Substitute"; otherwise isSubstituteActiveSlot
     * answers. A match sends SubstituteActivateC2S.
     */
    private static boolean isSubstituteActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_41837_) && st.m_41788_() && "Substitute".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isSubstituteActiveSlot(which);
    }

    private static boolean isClimbingClawsActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_276537_) && st.m_41788_() && "Shadow Leap".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isClimbingClawsActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_42736_ named "Shadow Dance"; otherwise
     * isShadowDanceActiveSlot answers. A match sends ShadowDanceActivateC2S.
     */
    private static boolean isShadowDanceActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42736_) && st.m_41788_() && "Shadow Dance".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isShadowDanceActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_42648_ named "Projectional Leap"; otherwise
     * isProjectionalLeapActiveSlot answers. A match sends ProjectionalLeapActivateC2S.
     */
    private static boolean isProjectionalLeapActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42648_) && st.m_41788_() && "Projectional Leap".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isProjectionalLeapActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_42695_ named "Echo Slash"; otherwise isEchoSlashActiveSlot
     * answers. Reached only when no slot Shift branch for Echo took the press first.
     */
    private static boolean isEchoSlashActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42695_) && st.m_41788_() && "Echo Slash".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isEchoSlashActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_42351_ named "Recursive Rewind"; otherwise
     * isRecursiveRewindActiveSlot answers. A match sends RecursiveRewindActivateC2S.
     */
    private static boolean isRecursiveRewindActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42351_) && st.m_41788_() && "Recursive Rewind".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isRecursiveRewindActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_42523_ named "Echo Feint"; otherwise isEchoFeintActiveSlot
     * answers. A match sends EchoFeintActivateC2S.
     */
    private static boolean isEchoFeintActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42523_) && st.m_41788_() && "Echo Feint".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isEchoFeintActiveSlot(which);
    }

    /**
     * The whole display name must equal "Phase", so a longer name that merely starts with it does
     * not match. The item is Items.f_42730_ and the fallback is isPhaseActiveSlot.
     */
    private static boolean isPhaseActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42730_) && st.m_41788_() && "Phase".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isPhaseActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_41869_ named "Displace"; otherwise isDisplaceActiveSlot
     * answers. A match sends DisplaceActivateC2S.
     */
    private static boolean isDisplaceActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_41869_) && st.m_41788_() && "Displace".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isDisplaceActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_42026_ named "Relay"; otherwise isRelayActiveSlot answers. A
     * match sends RelayToggleC2S rather than an activate packet.
     */
    private static boolean isRelayActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42026_) && st.m_41788_() && "Relay".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isRelayActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_42754_ named "Resentment"; otherwise isResentmentActiveSlot
     * answers. It is the last of the early group checked before Scorch.
     */
    private static boolean isResentmentActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42754_) && st.m_41788_() && "Resentment".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isResentmentActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_42678_ named "Fear"; otherwise isFearActiveSlot answers. A
     * match sends FearActivateC2S.
     */
    private static boolean isFearActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42678_) && st.m_41788_() && "Fear".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isFearActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_41955_ named "Disturbance"; otherwise isDisturbanceActiveSlot
     * answers. A match sends DisturbanceActivateC2S.
     */
    private static boolean isDisturbanceActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_41955_) && st.m_41788_() && "Disturbance".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isDisturbanceActiveSlot(which);
    }

    /**
     * Checks Items.f_42258_ named "Pain", the same item Scorch checks, so the name alone separates
     * them. The fallback is isPainActiveSlot, and Pain is tested before Scorch in the chain.
     */
    private static boolean isPainActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42258_) && st.m_41788_() && "Pain".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isPainActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_42055_ named "Panic"; otherwise isPanicActiveSlot answers. It
     * is tested third, right after Hope and Trespass.
     */
    private static boolean isPanicActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42055_) && st.m_41788_() && "Panic".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isPanicActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_151042_ named "Trespass"; otherwise isTrespassActiveSlot
     * answers. A match sends TrespassToggleC2S.
     */
    private static boolean isTrespassActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_151042_) && st.m_41788_() && "Trespass".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isTrespassActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_42101_ named "Hope"; otherwise isHopeActiveSlot answers.
     * Being first in the chain, a true result here hides every other skill in the same slot.
     */
    private static boolean isHopeActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42101_) && st.m_41788_() && "Hope".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isHopeActiveSlot(which);
    }

    /**
     * The display name checked is "Hit Your Mark", though the method and packet use Hunt. The item
     * is Items.f_42793_ and the fallback is isHuntActiveSlot.
     */
    private static boolean isHuntActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42793_) && st.m_41788_() && "Hit Your Mark".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isHuntActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_42153_ named "Execute". The fallback is not a boolean query
     * but a comparison with the slot number from getWitherEquippedSlot.
     */
    private static boolean isExecuteActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42153_) && st.m_41788_() && "Execute".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        // Plain int equality. For example, if getWitherEquippedSlot returns 3, only a call with
        // which 3 is true; a slot number outside 1 to 3 never equals one of the key slots.
        return OriginalsClientState.getWitherEquippedSlot() == which;
    }

    /**
     * The display name checked is "Thrill of The Hunt", with a capital T on "The". The item is
     * Items.f_42781_; the fallback compares getSurvivorEquippedSlot with which, and a match sends
     * SurvivorActivateC2S.
     */
    private static boolean isSurvivorActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42781_) && st.m_41788_() && "Thrill of The Hunt".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.getSurvivorEquippedSlot() == which;
    }

    /**
     * Screen branch requires Items.f_220211_ named "Paranoia"; the fallback compares
     * getChosenPreyEquippedSlot with which. A true result only ends the lookup in maybeActivate
     * without a request.
     */
    private static boolean isWindReaderActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_220211_) && st.m_41788_() && "Paranoia".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.getChosenPreyEquippedSlot() == which;
    }

    /**
     * Checks Items.f_42258_ named "Scorch", sharing its item with Pain. The fallback compares
     * getScorchEquippedSlot with which.
     */
    private static boolean isScorchActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42258_) && st.m_41788_() && "Scorch".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        // Example: a Scorch slot of 2 makes this true only for which 2, and a slot 2 press then
        // sends ScorchActivateC2S unless an earlier predicate matched first.
        return OriginalsClientState.getScorchEquippedSlot() == which;
    }

    /**
     * Checks Items.f_42613_ named "Fire Blast", the same item as Tri-Blast. The fallback compares
     * getFireBlastEquippedSlot with which, and Fire Blast is tested before Hellfire and Tri-Blast.
     */
    private static boolean isFireBlastActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42613_) && st.m_41788_() && "Fire Blast".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.getFireBlastEquippedSlot() == which;
    }

    /**
     * Screen branch requires Items.f_42593_ named "Hellfire"; the fallback compares
     * getHellfireEquippedSlot with which. A match sends HellfireActivateC2S.
     */
    private static boolean isHellfireActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42593_) && st.m_41788_() && "Hellfire".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.getHellfireEquippedSlot() == which;
    }

    /**
     * Checks Items.f_42613_ named "Tri-Blast", with the hyphen required. It shares its item with
     * Fire Blast, and the fallback compares getTriBlastEquippedSlot with which.
     */
    private static boolean isTriBlastActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42613_) && st.m_41788_() && "Tri-Blast".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.getTriBlastEquippedSlot() == which;
    }

    /**
     * Screen branch requires Items.f_41870_ named "Extinguish"; the fallback compares
     * getExtinguishEquippedSlot with which. A match sends ExtinguishActivateC2S.
     */
    private static boolean isExtinguishActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_41870_) && st.m_41788_() && "Extinguish".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.getExtinguishEquippedSlot() == which;
    }

    /**
     * Screen branch requires Items.f_42025_ named "Ember Shield"; the fallback compares
     * getEmberShieldEquippedSlot with which. A match sends EmberShieldActivateC2S.
     */
    private static boolean isEmberShieldActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42025_) && st.m_41788_() && "Ember Shield".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.getEmberShieldEquippedSlot() == which;
    }

    /**
     * Screen branch requires Items.f_42688_ named "Launch"; the fallback compares
     * getLaunchEquippedSlot with which. A match sends LaunchActivateC2S.
     */
    private static boolean isLaunchActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42688_) && st.m_41788_() && "Launch".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.getLaunchEquippedSlot() == which;
    }

    /**
     * The display name checked is "Hunting Snare", and a match sends MarkingSnareActivateC2S. The
     * item is Items.f_42128_, and the fallback is the boolean isSnareActiveSlot.
     */
    private static boolean isSnareActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42128_) && st.m_41788_() && "Hunting Snare".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isSnareActiveSlot(which);
    }

    /**
     * The display name checked is "Fuel The Hunt", on Items.f_42580_, with isConcussActiveSlot as
     * fallback. A true result stops maybeActivate without a request.
     */
    private static boolean isConcussActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42580_) && st.m_41788_() && "Fuel The Hunt".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.isConcussActiveSlot(which);
    }

    /**
     * Screen branch requires Items.f_42403_ named "Smokescreen"; the fallback compares
     * getSmokescreenEquippedSlot with which. It is the first check after the Concuss stop.
     */
    private static boolean isSmokescreenActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42403_) && st.m_41788_() && "Smokescreen".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.getSmokescreenEquippedSlot() == which;
    }

    /**
     * Screen branch requires Items.f_42673_ named "Hunting Ground"; the fallback compares
     * getHuntingGroundEquippedSlot with which. A match sends HuntingGroundActivateC2S.
     */
    private static boolean isHuntingGroundActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42673_) && st.m_41788_() && "Hunting Ground".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.getHuntingGroundEquippedSlot() == which;
    }

    /**
     * The display name checked is "Eyes Locked", on Items.f_42591_. The fallback compares
     * getBloodsenseEquippedSlot with which, and a match sends BloodsenseActivateC2S.
     */
    private static boolean isEyesLockedActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42591_) && st.m_41788_() && "Eyes Locked".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.getBloodsenseEquippedSlot() == which;
    }

    /**
     * Screen branch requires Items.f_42409_ named "Ignite"; the fallback compares
     * getIgniteEquippedSlot with which. A match sends IgniteToggleC2S.
     */
    private static boolean isIgniteActiveSlot(int which) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                java.lang.reflect.Field f;
                if (which == 1) f = ClassGuiScreen.class.getDeclaredField("active1");
                else if (which == 2) f = ClassGuiScreen.class.getDeclaredField("active2");
                else f = ClassGuiScreen.class.getDeclaredField("active3");
                f.setAccessible(true);
                net.minecraft.world.item.ItemStack st = (net.minecraft.world.item.ItemStack) f.get(screen);
                return st != null && st.m_150930_(net.minecraft.world.item.Items.f_42409_) && st.m_41788_() && "Ignite".equals(st.m_41786_().getString());
            } catch (Throwable ignored) {
                return false;
            }
        }
        return OriginalsClientState.getIgniteEquippedSlot() == which;
    }
}
