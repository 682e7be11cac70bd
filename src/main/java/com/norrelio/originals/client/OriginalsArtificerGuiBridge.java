/*
 * Adds the Artificer's custom skills to ClassGuiScreen by reading and writing the screen's fields
 * through reflection whenever it renders or is clicked. Before each render it puts equipped skill
 * icons back into the three active slots, records in OriginalsClientState which slot holds which
 * skill, and sends a slot packet only when a skill's equipped slot changes. It also rebuilds the
 * nine reserved entries of the inactive list. After each render it draws two upgrade slots and the
 * tooltip under the cursor. Mouse hooks equip, unequip or request unlocks, cancelling the click
 * when they act. Skills are recognised only by their item plus name text.
 */
package com.norrelio.originals.client;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.UnlockArtificerSkillV2C2S;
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

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OriginalsArtificerGuiBridge {

    /**
     * Ids sent in SetExtraSkillSlotC2S with a slot number from 1 to 3, or 0 when the skill is
     * unequipped, as handleActiveRemoval sends. Sniper Turret and Magitech Blaster have no id here
     * because this class never sends them as slots.
     */
    private static final String TURRET_ID = "ORIG_ARCANE_TURRET";
    private static final String POWER_UP_ID = "ORIG_POWER_UP";
    private static final String FORCEFIELD_ID = "ORIG_FORCEFIELD";
    private static final String SHOCK_GRENADE_ID = "ORIG_SHOCK_GRENADE";
    private static final String TELE_PAD_ID = "ORIG_TELE_PAD";
    private static final String ANTI_GRAVITY_GRENADE_ID = "ORIG_ANTI_GRAVITY_GRENADE";
    private static final String TECHNOBEAM_ID = "ORIG_TECHNOBEAM";
    private static final String PROPULSION_BOOTS_ID = "ORIG_PROPULSION_BOOTS";
    private static final String MAGIMECH_SUIT_ID = "ORIG_MAGIMECH_SUIT";
    /**
     * Local skill codes that pick a branch in tryEquipCustom, matches and ensureInactive. Each
     * code also equals the inactive-list index the render hook reserves for that skill:
     * SKILL_TELE_PAD 4 sits at inactive index 4. Any code above 7 falls to the MagiMech Suit
     * branches, which are written as plain else cases.
     */
    private static final int SKILL_TURRET = 0;
    private static final int SKILL_POWER_UP = 1;
    private static final int SKILL_FORCEFIELD = 2;
    private static final int SKILL_SHOCK_GRENADE = 3;
    private static final int SKILL_TELE_PAD = 4;
    private static final int SKILL_ANTI_GRAVITY_GRENADE = 5;
    private static final int SKILL_TECHNOBEAM = 6;
    private static final int SKILL_PROPULSION_BOOTS = 7;
    private static final int SKILL_MAGIMECH_SUIT = 8;

    private OriginalsArtificerGuiBridge() {}

    @SubscribeEvent
    public static void onScreenRenderPre(ScreenEvent.Render.Pre event) {
        // Binds screen for the reflective reads below; events for any other screen are left
        // untouched.
        if (!(event.getScreen() instanceof ClassGuiScreen screen)) return;
        String cls = ClassGuiScreen.getSelectedClassName();
        // Both the class picked on the screen and the class stored in OriginalsClientState must be
        // ARTIFICER. Viewing the Artificer page while holding another class therefore neither
        // rewrites slots nor sends slot packets.
        if (!"ARTIFICER".equalsIgnoreCase(cls)) return;
        if (!"ARTIFICER".equalsIgnoreCase(OriginalsClientState.getRawClass())) return;

        // Fields are looked up again on each render. If a lookup, cast or call throws, the empty
        // catch at the end ends this pass silently. Anything already written to the screen or to
        // OriginalsClientState before the throw stays written.
        try {
            Field inactiveF = ClassGuiScreen.class.getDeclaredField("inactive");
            Field a1F = ClassGuiScreen.class.getDeclaredField("active1");
            Field a2F = ClassGuiScreen.class.getDeclaredField("active2");
            Field a3F = ClassGuiScreen.class.getDeclaredField("active3");
            // Lifts Java access checks so the gets and sets below work whatever visibility the
            // fields are declared with.
            inactiveF.setAccessible(true);
            a1F.setAccessible(true);
            a2F.setAccessible(true);
            a3F.setAccessible(true);

            @SuppressWarnings("unchecked")
            List<ItemStack> inactive = (List<ItemStack>) inactiveF.get(screen);
            ItemStack a1 = (ItemStack) a1F.get(screen);
            ItemStack a2 = (ItemStack) a2F.get(screen);
            ItemStack a3 = (ItemStack) a3F.get(screen);

            // Puts each skill's icon back into the slot it was last sent for whenever that field
            // shows something else. The checks run in a fixed order, and from the power-up on each
            // one reads the field fresh, so two skills with the same last-sent slot end with the
            // later one there. With the turret and Tele-pad both last sent to 2, slot 2 ends up
            // holding the Tele-pad icon. A last-sent value of 0 or below matches no slot.
            if (OriginalsClientState.getLastSentArcaneTurretSlot() == 1 && !isArcaneTurretIcon(a1)) a1F.set(screen, makeArcaneTurretStack());
            if (OriginalsClientState.getLastSentArcaneTurretSlot() == 2 && !isArcaneTurretIcon(a2)) a2F.set(screen, makeArcaneTurretStack());
            if (OriginalsClientState.getLastSentArcaneTurretSlot() == 3 && !isArcaneTurretIcon(a3)) a3F.set(screen, makeArcaneTurretStack());
            if (OriginalsClientState.getLastSentPowerUpSlot() == 1 && !isPowerUpIcon((ItemStack) a1F.get(screen))) a1F.set(screen, makePowerUpStack());
            if (OriginalsClientState.getLastSentPowerUpSlot() == 2 && !isPowerUpIcon((ItemStack) a2F.get(screen))) a2F.set(screen, makePowerUpStack());
            if (OriginalsClientState.getLastSentPowerUpSlot() == 3 && !isPowerUpIcon((ItemStack) a3F.get(screen))) a3F.set(screen, makePowerUpStack());
            if (OriginalsClientState.getLastSentForcefieldSlot() == 1 && !isForcefieldIcon((ItemStack) a1F.get(screen))) a1F.set(screen, makeForcefieldStack());
            if (OriginalsClientState.getLastSentForcefieldSlot() == 2 && !isForcefieldIcon((ItemStack) a2F.get(screen))) a2F.set(screen, makeForcefieldStack());
            if (OriginalsClientState.getLastSentForcefieldSlot() == 3 && !isForcefieldIcon((ItemStack) a3F.get(screen))) a3F.set(screen, makeForcefieldStack());
            if (OriginalsClientState.getLastSentShockGrenadeSlot() == 1 && !isShockGrenadeIcon((ItemStack) a1F.get(screen))) a1F.set(screen, makeShockGrenadeStack());
            if (OriginalsClientState.getLastSentShockGrenadeSlot() == 2 && !isShockGrenadeIcon((ItemStack) a2F.get(screen))) a2F.set(screen, makeShockGrenadeStack());
            if (OriginalsClientState.getLastSentShockGrenadeSlot() == 3 && !isShockGrenadeIcon((ItemStack) a3F.get(screen))) a3F.set(screen, makeShockGrenadeStack());
            if (OriginalsClientState.getLastSentTelePadSlot() == 1 && !isTelePadIcon((ItemStack) a1F.get(screen))) a1F.set(screen, makeTelePadStack());
            if (OriginalsClientState.getLastSentTelePadSlot() == 2 && !isTelePadIcon((ItemStack) a2F.get(screen))) a2F.set(screen, makeTelePadStack());
            if (OriginalsClientState.getLastSentTelePadSlot() == 3 && !isTelePadIcon((ItemStack) a3F.get(screen))) a3F.set(screen, makeTelePadStack());
            if (OriginalsClientState.getLastSentAntiGravityGrenadeSlot() == 1 && !isAntiGravityGrenadeIcon((ItemStack) a1F.get(screen))) a1F.set(screen, makeAntiGravityGrenadeStack());
            if (OriginalsClientState.getLastSentAntiGravityGrenadeSlot() == 2 && !isAntiGravityGrenadeIcon((ItemStack) a2F.get(screen))) a2F.set(screen, makeAntiGravityGrenadeStack());
            if (OriginalsClientState.getLastSentAntiGravityGrenadeSlot() == 3 && !isAntiGravityGrenadeIcon((ItemStack) a3F.get(screen))) a3F.set(screen, makeAntiGravityGrenadeStack());
            if (OriginalsClientState.getLastSentTechnobeamSlot() == 1 && !isTechnobeamIcon((ItemStack) a1F.get(screen))) a1F.set(screen, makeTechnobeamStack());
            if (OriginalsClientState.getLastSentTechnobeamSlot() == 2 && !isTechnobeamIcon((ItemStack) a2F.get(screen))) a2F.set(screen, makeTechnobeamStack());
            if (OriginalsClientState.getLastSentTechnobeamSlot() == 3 && !isTechnobeamIcon((ItemStack) a3F.get(screen))) a3F.set(screen, makeTechnobeamStack());
            if (OriginalsClientState.getLastSentPropulsionBootsSlot() == 1 && !isPropulsionBootsIcon((ItemStack) a1F.get(screen))) a1F.set(screen, makePropulsionBootsStack());
            if (OriginalsClientState.getLastSentPropulsionBootsSlot() == 2 && !isPropulsionBootsIcon((ItemStack) a2F.get(screen))) a2F.set(screen, makePropulsionBootsStack());
            if (OriginalsClientState.getLastSentPropulsionBootsSlot() == 3 && !isPropulsionBootsIcon((ItemStack) a3F.get(screen))) a3F.set(screen, makePropulsionBootsStack());
            if (OriginalsClientState.getLastSentMagiMechSuitSlot() == 1 && !isMagiMechSuitIcon((ItemStack) a1F.get(screen))) a1F.set(screen, makeMagiMechSuitStack());
            if (OriginalsClientState.getLastSentMagiMechSuitSlot() == 2 && !isMagiMechSuitIcon((ItemStack) a2F.get(screen))) a2F.set(screen, makeMagiMechSuitStack());
            if (OriginalsClientState.getLastSentMagiMechSuitSlot() == 3 && !isMagiMechSuitIcon((ItemStack) a3F.get(screen))) a3F.set(screen, makeMagiMechSuitStack());

            // Re-read because the restores above may have replaced the field values, which makes
            // the cached a1 to a3 stale.
            a1 = (ItemStack) a1F.get(screen);
            a2 = (ItemStack) a2F.get(screen);
            a3 = (ItemStack) a3F.get(screen);

            // One flag per skill and slot, taken from the settled stacks. They feed both the state
            // writes and the ClientSkills clearing below.
            boolean t1 = isArcaneTurretIcon(a1);
            boolean t2 = isArcaneTurretIcon(a2);
            boolean t3 = isArcaneTurretIcon(a3);
            boolean p1 = isPowerUpIcon(a1);
            boolean p2 = isPowerUpIcon(a2);
            boolean p3 = isPowerUpIcon(a3);
            boolean f1 = isForcefieldIcon(a1);
            boolean f2 = isForcefieldIcon(a2);
            boolean f3 = isForcefieldIcon(a3);
            boolean g1 = isShockGrenadeIcon(a1);
            boolean g2 = isShockGrenadeIcon(a2);
            boolean g3 = isShockGrenadeIcon(a3);
            boolean tp1 = isTelePadIcon(a1);
            boolean tp2 = isTelePadIcon(a2);
            boolean tp3 = isTelePadIcon(a3);
            boolean ag1 = isAntiGravityGrenadeIcon(a1);
            boolean ag2 = isAntiGravityGrenadeIcon(a2);
            boolean ag3 = isAntiGravityGrenadeIcon(a3);
            boolean tb1 = isTechnobeamIcon(a1);
            boolean tb2 = isTechnobeamIcon(a2);
            boolean tb3 = isTechnobeamIcon(a3);
            boolean pb1 = isPropulsionBootsIcon(a1);
            boolean pb2 = isPropulsionBootsIcon(a2);
            boolean pb3 = isPropulsionBootsIcon(a3);
            boolean mm1 = isMagiMechSuitIcon(a1);
            boolean mm2 = isMagiMechSuitIcon(a2);
            boolean mm3 = isMagiMechSuitIcon(a3);

            // Publishes which active slots show each skill. Sniper Turret and Magitech Blaster are
            // written false for all three slots because no code path here puts them into an active
            // slot; they appear only as upgrade slots.
            OriginalsClientState.setArcaneTurretActiveSlot(1, t1);
            OriginalsClientState.setArcaneTurretActiveSlot(2, t2);
            OriginalsClientState.setArcaneTurretActiveSlot(3, t3);
            OriginalsClientState.setSniperTurretActiveSlot(1, false);
            OriginalsClientState.setSniperTurretActiveSlot(2, false);
            OriginalsClientState.setSniperTurretActiveSlot(3, false);
            OriginalsClientState.setPowerUpActiveSlot(1, p1);
            OriginalsClientState.setPowerUpActiveSlot(2, p2);
            OriginalsClientState.setPowerUpActiveSlot(3, p3);
            OriginalsClientState.setForcefieldActiveSlot(1, f1);
            OriginalsClientState.setForcefieldActiveSlot(2, f2);
            OriginalsClientState.setForcefieldActiveSlot(3, f3);
            OriginalsClientState.setShockGrenadeActiveSlot(1, g1);
            OriginalsClientState.setShockGrenadeActiveSlot(2, g2);
            OriginalsClientState.setShockGrenadeActiveSlot(3, g3);
            OriginalsClientState.setTelePadActiveSlot(1, tp1);
            OriginalsClientState.setTelePadActiveSlot(2, tp2);
            OriginalsClientState.setTelePadActiveSlot(3, tp3);
            OriginalsClientState.setAntiGravityGrenadeActiveSlot(1, ag1);
            OriginalsClientState.setAntiGravityGrenadeActiveSlot(2, ag2);
            OriginalsClientState.setAntiGravityGrenadeActiveSlot(3, ag3);
            OriginalsClientState.setTechnobeamActiveSlot(1, tb1);
            OriginalsClientState.setTechnobeamActiveSlot(2, tb2);
            OriginalsClientState.setTechnobeamActiveSlot(3, tb3);
            OriginalsClientState.setPropulsionBootsActiveSlot(1, pb1);
            OriginalsClientState.setPropulsionBootsActiveSlot(2, pb2);
            OriginalsClientState.setPropulsionBootsActiveSlot(3, pb3);
            OriginalsClientState.setMagiMechSuitActiveSlot(1, mm1);
            OriginalsClientState.setMagiMechSuitActiveSlot(2, mm2);
            OriginalsClientState.setMagiMechSuitActiveSlot(3, mm3);
            OriginalsClientState.setMagitechBlasterActiveSlot(1, false);
            OriginalsClientState.setMagitechBlasterActiveSlot(2, false);
            OriginalsClientState.setMagitechBlasterActiveSlot(3, false);

            // The equipped slot is read from OriginalsClientState and compared with the last value
            // sent. A SetExtraSkillSlotC2S goes out once per change rather than on every render,
            // and storing the new value first stops the next pass from repeating it.
            int turretSlot = OriginalsClientState.getArcaneTurretEquippedSlot();
            // Example: equipped 0 with last-sent -1 turns last-sent into 0, so the comparison is
            // equal and nothing is sent. Equipped 2 with last-sent -1 skips the normalise step,
            // stores 2 and sends ORIG_ARCANE_TURRET with 2.
            normalizeInitialEmptyArtificerSlot(turretSlot, OriginalsClientState.getLastSentArcaneTurretSlot(), OriginalsClientState::setLastSentArcaneTurretSlot);
            if (turretSlot != OriginalsClientState.getLastSentArcaneTurretSlot()) {
                OriginalsClientState.setLastSentArcaneTurretSlot(turretSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(TURRET_ID, turretSlot));
            }
            // The sniper turret gets no slot packet of its own; its last-sent value is only held
            // at 0.
            if (OriginalsClientState.getLastSentSniperTurretSlot() != 0) OriginalsClientState.setLastSentSniperTurretSlot(0);

            // The same normalise, compare and send steps repeat for each remaining skill, each
            // with its own getter, setter and id.
            int powerUpSlot = OriginalsClientState.getPowerUpEquippedSlot();
            normalizeInitialEmptyArtificerSlot(powerUpSlot, OriginalsClientState.getLastSentPowerUpSlot(), OriginalsClientState::setLastSentPowerUpSlot);
            if (powerUpSlot != OriginalsClientState.getLastSentPowerUpSlot()) {
                OriginalsClientState.setLastSentPowerUpSlot(powerUpSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(POWER_UP_ID, powerUpSlot));
            }

            int forcefieldSlot = OriginalsClientState.getForcefieldEquippedSlot();
            normalizeInitialEmptyArtificerSlot(forcefieldSlot, OriginalsClientState.getLastSentForcefieldSlot(), OriginalsClientState::setLastSentForcefieldSlot);
            if (forcefieldSlot != OriginalsClientState.getLastSentForcefieldSlot()) {
                OriginalsClientState.setLastSentForcefieldSlot(forcefieldSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(FORCEFIELD_ID, forcefieldSlot));
            }

            int shockGrenadeSlot = OriginalsClientState.getShockGrenadeEquippedSlot();
            normalizeInitialEmptyArtificerSlot(shockGrenadeSlot, OriginalsClientState.getLastSentShockGrenadeSlot(), OriginalsClientState::setLastSentShockGrenadeSlot);
            if (shockGrenadeSlot != OriginalsClientState.getLastSentShockGrenadeSlot()) {
                OriginalsClientState.setLastSentShockGrenadeSlot(shockGrenadeSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(SHOCK_GRENADE_ID, shockGrenadeSlot));
            }

            int telePadSlot = OriginalsClientState.getTelePadEquippedSlot();
            normalizeInitialEmptyArtificerSlot(telePadSlot, OriginalsClientState.getLastSentTelePadSlot(), OriginalsClientState::setLastSentTelePadSlot);
            if (telePadSlot != OriginalsClientState.getLastSentTelePadSlot()) {
                OriginalsClientState.setLastSentTelePadSlot(telePadSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(TELE_PAD_ID, telePadSlot));
            }

            int antiGravityGrenadeSlot = OriginalsClientState.getAntiGravityGrenadeEquippedSlot();
            normalizeInitialEmptyArtificerSlot(antiGravityGrenadeSlot, OriginalsClientState.getLastSentAntiGravityGrenadeSlot(), OriginalsClientState::setLastSentAntiGravityGrenadeSlot);
            if (antiGravityGrenadeSlot != OriginalsClientState.getLastSentAntiGravityGrenadeSlot()) {
                OriginalsClientState.setLastSentAntiGravityGrenadeSlot(antiGravityGrenadeSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(ANTI_GRAVITY_GRENADE_ID, antiGravityGrenadeSlot));
            }

            int technobeamSlot = OriginalsClientState.getTechnobeamEquippedSlot();
            normalizeInitialEmptyArtificerSlot(technobeamSlot, OriginalsClientState.getLastSentTechnobeamSlot(), OriginalsClientState::setLastSentTechnobeamSlot);
            if (technobeamSlot != OriginalsClientState.getLastSentTechnobeamSlot()) {
                OriginalsClientState.setLastSentTechnobeamSlot(technobeamSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(TECHNOBEAM_ID, technobeamSlot));
            }

            int propulsionBootsSlot = OriginalsClientState.getPropulsionBootsEquippedSlot();
            normalizeInitialEmptyArtificerSlot(propulsionBootsSlot, OriginalsClientState.getLastSentPropulsionBootsSlot(), OriginalsClientState::setLastSentPropulsionBootsSlot);
            if (propulsionBootsSlot != OriginalsClientState.getLastSentPropulsionBootsSlot()) {
                OriginalsClientState.setLastSentPropulsionBootsSlot(propulsionBootsSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(PROPULSION_BOOTS_ID, propulsionBootsSlot));
            }

            int magiMechSuitSlot = OriginalsClientState.getMagiMechSuitEquippedSlot();
            normalizeInitialEmptyArtificerSlot(magiMechSuitSlot, OriginalsClientState.getLastSentMagiMechSuitSlot(), OriginalsClientState::setLastSentMagiMechSuitSlot);
            if (magiMechSuitSlot != OriginalsClientState.getLastSentMagiMechSuitSlot()) {
                OriginalsClientState.setLastSentMagiMechSuitSlot(magiMechSuitSlot);
                CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(MAGIMECH_SUIT_ID, magiMechSuitSlot));
            }
            // Like the sniper turret, the blaster only has its last-sent value pinned to 0 and is
            // never sent.
            if (OriginalsClientState.getLastSentMagitechBlasterSlot() != 0) OriginalsClientState.setLastSentMagitechBlasterSlot(0);

            // ClientSkills receives null for any slot showing one of the nine custom icons. Slots
            // holding anything else are not touched by these calls.
            if (t1 || p1 || f1 || g1 || tp1 || ag1 || tb1 || pb1 || mm1) ClientSkills.setActive1(null);
            if (t2 || p2 || f2 || g2 || tp2 || ag2 || tb2 || pb2 || mm2) ClientSkills.setActive2(null);
            if (t3 || p3 || f3 || g3 || tp3 || ag3 || tb3 || pb3 || mm3) ClientSkills.setActive3(null);

            // Rebuilds inactive entries 0 to 8, one per skill. A skill with a non-zero equipped
            // slot has its entry cleared, and an unequipped one shows its icon at its own index.
            // Arcane Constructs always uses its single icon. Each of the others is handed the
            // locked or normal icon according to its unlock flag in OriginalsClientState.
            ensureInactive(inactive, 0, turretSlot != 0, makeArcaneTurretStack(), SKILL_TURRET);
            ItemStack powerUpIcon = OriginalsClientState.isPowerUpUnlocked() ? makePowerUpStack() : makePowerUpLockedStack();
            ensureInactive(inactive, 1, powerUpSlot != 0, powerUpIcon, SKILL_POWER_UP);
            ItemStack forcefieldIcon = OriginalsClientState.isForcefieldUnlocked() ? makeForcefieldStack() : makeForcefieldLockedStack();
            ensureInactive(inactive, 2, forcefieldSlot != 0, forcefieldIcon, SKILL_FORCEFIELD);
            ItemStack shockGrenadeIcon = OriginalsClientState.isShockGrenadeUnlocked() ? makeShockGrenadeStack() : makeShockGrenadeLockedStack();
            ensureInactive(inactive, 3, shockGrenadeSlot != 0, shockGrenadeIcon, SKILL_SHOCK_GRENADE);
            ItemStack telePadIcon = OriginalsClientState.isTelePadUnlocked() ? makeTelePadStack() : makeTelePadLockedStack();
            ensureInactive(inactive, 4, telePadSlot != 0, telePadIcon, SKILL_TELE_PAD);
            ItemStack antiGravityIcon = OriginalsClientState.isAntiGravityGrenadeUnlocked() ? makeAntiGravityGrenadeStack() : makeAntiGravityGrenadeLockedStack();
            ensureInactive(inactive, 5, antiGravityGrenadeSlot != 0, antiGravityIcon, SKILL_ANTI_GRAVITY_GRENADE);
            ItemStack technobeamIcon = OriginalsClientState.isTechnobeamUnlocked() ? makeTechnobeamStack() : makeTechnobeamLockedStack();
            ensureInactive(inactive, 6, technobeamSlot != 0, technobeamIcon, SKILL_TECHNOBEAM);
            ItemStack propulsionBootsIcon = OriginalsClientState.isPropulsionBootsUnlocked() ? makePropulsionBootsStack() : makePropulsionBootsLockedStack();
            ensureInactive(inactive, 7, propulsionBootsSlot != 0, propulsionBootsIcon, SKILL_PROPULSION_BOOTS);
            ItemStack magiMechSuitIcon = OriginalsClientState.isMagiMechSuitUnlocked() ? makeMagiMechSuitStack() : makeMagiMechSuitLockedStack();
            ensureInactive(inactive, 8, magiMechSuitSlot != 0, magiMechSuitIcon, SKILL_MAGIMECH_SUIT);
            // Runs after the nine skill entries so that any Sniper Turret or Magitech Blaster
            // stack still in the list is cleared last.
            clearLegacyUpgradeEntries(inactive);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Treats a negative last-sent value as nothing sent yet. Only when no slot is equipped (slot
     * 0) is it collapsed to 0, so an empty skill sends nothing on its first pass. A non-zero slot
     * leaves the negative value in place, so the caller's comparison differs and the slot is sent.
     */
    private static void normalizeInitialEmptyArtificerSlot(int slot, int lastSentSlot, java.util.function.IntConsumer setter) {
        if (slot == 0 && lastSentSlot < 0) setter.accept(0);
    }

    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        // Draws whenever ARTIFICER is selected on the screen. Unlike the pre-render and
        // active-slot click hooks, it does not also check the class in OriginalsClientState.
        if (!(event.getScreen() instanceof ClassGuiScreen screen)) return;
        String cls = ClassGuiScreen.getSelectedClassName();
        if (!"ARTIFICER".equalsIgnoreCase(cls)) return;

        try {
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
            List<Object> rects = (List<Object>) inactiveRectsF.get(screen);
            @SuppressWarnings("unchecked")
            List<ItemStack> inactive = (List<ItemStack>) inactiveF.get(screen);
            // Active-slot rectangles stay typed as Object because their class is reached only
            // reflectively. They are tested through containsM, and a null one is skipped by
            // renderActiveTooltip.
            Object r1 = a1RectF.get(screen);
            Object r2 = a2RectF.get(screen);
            Object r3 = a3RectF.get(screen);
            ItemStack a1 = (ItemStack) a1F.get(screen);
            ItemStack a2 = (ItemStack) a2F.get(screen);
            ItemStack a3 = (ItemStack) a3F.get(screen);

            // The screen's rectangle type is its first nested class
            Method containsM = ClassGuiScreen.class.getDeclaredClasses()[0].getDeclaredMethod("contains", double.class, double.class);
            containsM.setAccessible(true);
            int mouseX = event.getMouseX();
            int mouseY = event.getMouseY();
            GuiGraphics gfx = event.getGuiGraphics();
            // The client's Font, passed to every tooltip draw below.
            Font font = Minecraft.m_91087_().f_91062_;

            // Upgrade slot boxes are recomputed from the inactive rectangles on each render, so
            // they follow the screen's layout. Each icon reflects the current unlock flag.
            SlotBox[] upgradeSlots = getUpgradeSlotBoxes(rects);
            renderUpgradeSlot(gfx, upgradeSlots[0], OriginalsClientState.isSniperTurretUnlocked() ? makeSniperTurretStack() : makeSniperTurretLockedStack());
            renderUpgradeSlot(gfx, upgradeSlots[1], OriginalsClientState.isMagitechBlasterUnlocked() ? makeMagitechBlasterStack() : makeMagitechBlasterLockedStack());
            // Tooltip lists are rebuilt on each render from the unlock flags. A locked skill gets
            // a dark gray title plus its level cost, and an unlocked one gets an aqua title with
            // its details. Arcane Constructs has no locked branch because this class gives it no
            // locked icon.
            List<Component> tipTurret = new java.util.ArrayList<>();
            tipTurret.add(Component.m_237113_("Arcane Constructs").m_130940_(ChatFormatting.AQUA));
            tipTurret.add(Component.m_237113_("Use: place your currently selected construct at your feet."));
            tipTurret.add(Component.m_237113_("Sneak and use the skill to cycle between unlocked construct types."));
            tipTurret.add(Component.m_237113_("Sneak + Skill 3 toggles Artificer PvP mode so constructs can target other players."));
            tipTurret.add(Component.m_237113_("Arcane Turret is available by default. Sniper Turret and Magitech Blaster are upgrade modes."));
            tipTurret.add(Component.m_237113_("Active constructs share a combined cap of 5, and placing a new one removes your oldest active construct."));
            tipTurret.add(Component.m_237113_("Cannot be unequipped while any construct is active."));
            List<Component> tipSniperUpgrade = new java.util.ArrayList<>();
            List<Component> tipPowerUp = new java.util.ArrayList<>();
            List<Component> tipForcefield = new java.util.ArrayList<>();
            List<Component> tipShockGrenade = new java.util.ArrayList<>();
            List<Component> tipTelePad = new java.util.ArrayList<>();
            List<Component> tipAntiGravityGrenade = new java.util.ArrayList<>();
            List<Component> tipTechnobeam = new java.util.ArrayList<>();
            List<Component> tipPropulsionBoots = new java.util.ArrayList<>();
            List<Component> tipMagiMechSuit = new java.util.ArrayList<>();
            List<Component> tipMagitechUpgrade = new java.util.ArrayList<>();
            if (OriginalsClientState.isSniperTurretUnlocked()) {
                tipSniperUpgrade.add(Component.m_237113_("Sniper Turret Upgrade").m_130940_(ChatFormatting.AQUA));
                tipSniperUpgrade.add(Component.m_237113_("Upgrade for Arcane Constructs."));
                tipSniperUpgrade.add(Component.m_237113_("Selected via sneak + Arcane Constructs and placed through that skill."));
                tipSniperUpgrade.add(Component.m_237113_("Costs 5 Ingenuity. Lasts 60s."));
                tipSniperUpgrade.add(Component.m_237113_("Fires slowly at long range for 10 armor-piercing damage."));
            } else {
                tipSniperUpgrade.add(Component.m_237113_("Sniper Turret Upgrade").m_130940_(ChatFormatting.DARK_GRAY));
                tipSniperUpgrade.add(Component.m_237113_("Locked. Costs 20 levels to unlock."));
            }
            if (OriginalsClientState.isPowerUpUnlocked()) {
                tipPowerUp.add(Component.m_237113_("Magitech Mirage").m_130940_(ChatFormatting.AQUA));
                tipPowerUp.add(Component.m_237113_("Use: place a blue particle mirage with your current facing."));
                tipPowerUp.add(Component.m_237113_("Costs 5 Ingenuity."));
                tipPowerUp.add(Component.m_237113_("You can have up to 2 Magitech Mirages active at once."));
                tipPowerUp.add(Component.m_237113_("Placing a new one replaces your oldest active mirage."));
                tipPowerUp.add(Component.m_237113_("Mirages fire medium-speed blue orb shots for 6 armor-piercing damage."));
                tipPowerUp.add(Component.m_237113_("Mobs within 8 blocks prioritize mirages over your suppliers and can destroy them."));
                tipPowerUp.add(Component.m_237113_("In Artificer PvP mode, contact from another player destroys the mirage."));
            } else {
                tipPowerUp.add(Component.m_237113_("Magitech Mirage").m_130940_(ChatFormatting.DARK_GRAY));
                tipPowerUp.add(Component.m_237113_("Locked. Costs 20 levels to unlock."));
            }
            if (OriginalsClientState.isForcefieldUnlocked()) {
                tipForcefield.add(Component.m_237113_("Forcefield").m_130940_(ChatFormatting.AQUA));
                tipForcefield.add(Component.m_237113_("Use: place a white dome barrier with a 7 block radius."));
                tipForcefield.add(Component.m_237113_("Costs 7 Ingenuity. Lasts 60s."));
                tipForcefield.add(Component.m_237113_("Only you can pass through it."));
                tipForcefield.add(Component.m_237113_("Other entities touching it are knocked away."));
                tipForcefield.add(Component.m_237113_("Breaks after 5 non-owner touches."));
            } else {
                tipForcefield.add(Component.m_237113_("Forcefield").m_130940_(ChatFormatting.DARK_GRAY));
                tipForcefield.add(Component.m_237113_("Locked. Costs 20 levels to unlock."));
            }
            if (OriginalsClientState.isShockGrenadeUnlocked()) {
                tipShockGrenade.add(Component.m_237113_("Shock Grenade").m_130940_(ChatFormatting.AQUA));
                tipShockGrenade.add(Component.m_237113_("Use: lob a yellow shock grenade in front of you."));
                tipShockGrenade.add(Component.m_237113_("Costs 3 Ingenuity."));
                tipShockGrenade.add(Component.m_237113_("Deals 5 armor-piercing damage in a 4 block blast."));
                tipShockGrenade.add(Component.m_237113_("Direct hits shock all other entities within 4 blocks for 5s."));
                tipShockGrenade.add(Component.m_237113_("You are affected too if you remain inside the blast radius."));
                tipShockGrenade.add(Component.m_237113_("Shock clears i-frames, halves mob aggro range, and applies Slowness II."));
                tipShockGrenade.add(Component.m_237113_("Players are blinded for 2s, and shock ticks have a 3% chance to lock targets in place briefly."));
                tipShockGrenade.add(Component.m_237113_("If it lands first, it detonates after 3s instead of instantly."));
            } else {
                tipShockGrenade.add(Component.m_237113_("Shock Grenade").m_130940_(ChatFormatting.DARK_GRAY));
                tipShockGrenade.add(Component.m_237113_("Locked. Costs 20 levels to unlock."));
            }
            if (OriginalsClientState.isTelePadUnlocked()) {
                tipTelePad.add(Component.m_237113_("Tele-pad").m_130940_(ChatFormatting.AQUA));
                tipTelePad.add(Component.m_237113_("Use: place a black particle pad at your feet."));
                tipTelePad.add(Component.m_237113_("Costs 3 Ingenuity. Up to 2 active."));
                tipTelePad.add(Component.m_237113_("A single pad lasts 30s. Once two are placed, both last 60s."));
                tipTelePad.add(Component.m_237113_("Sneak while standing on a pad to teleport to the other one."));
                tipTelePad.add(Component.m_237113_("Pads share a 2s cooldown after teleporting and do not work across dimensions."));
            } else {
                tipTelePad.add(Component.m_237113_("Tele-pad").m_130940_(ChatFormatting.DARK_GRAY));
                tipTelePad.add(Component.m_237113_("Locked. Costs 20 levels to unlock."));
            }
            if (OriginalsClientState.isAntiGravityGrenadeUnlocked()) {
                tipAntiGravityGrenade.add(Component.m_237113_("Anti-Gravity Grenade").m_130940_(ChatFormatting.AQUA));
                tipAntiGravityGrenade.add(Component.m_237113_("Use: lob a purple anti-gravity grenade in front of you."));
                tipAntiGravityGrenade.add(Component.m_237113_("Costs 3 Ingenuity."));
                tipAntiGravityGrenade.add(Component.m_237113_("Deals 5 armor-piercing damage and grants Levitation IV for 5s in a 4 block blast."));
                tipAntiGravityGrenade.add(Component.m_237113_("Direct hits cause immediate detonation, while ground hits have a 3s delay."));
                tipAntiGravityGrenade.add(Component.m_237113_("You are affected too if you remain inside the blast radius."));
            } else {
                tipAntiGravityGrenade.add(Component.m_237113_("Anti-Gravity Grenade").m_130940_(ChatFormatting.DARK_GRAY));
                tipAntiGravityGrenade.add(Component.m_237113_("Locked. Costs 25 levels to unlock."));
            }
            if (OriginalsClientState.isTechnobeamUnlocked()) {
                tipTechnobeam.add(Component.m_237113_("Technobeam").m_130940_(ChatFormatting.AQUA));
                tipTechnobeam.add(Component.m_237113_("Use: channel a sustained beam along your aim until canceled, cannot swing while active."));
                tipTechnobeam.add(Component.m_237113_("The beam reaches 10 blocks and can be canceled instantly by pressing the skill again."));
                tipTechnobeam.add(Component.m_237113_("Drains 2 Ingenuity every 10 ticks and slows you while active."));
                tipTechnobeam.add(Component.m_237113_("Entities touching it take 7 armor-piercing damage every 10 ticks."));
            } else {
                tipTechnobeam.add(Component.m_237113_("Technobeam").m_130940_(ChatFormatting.DARK_GRAY));
                tipTechnobeam.add(Component.m_237113_("Locked. Costs 25 levels to unlock."));
            }
            if (OriginalsClientState.isMagitechBlasterUnlocked()) {
                tipMagitechUpgrade.add(Component.m_237113_("Magitech Blaster Upgrade").m_130940_(ChatFormatting.AQUA));
                tipMagitechUpgrade.add(Component.m_237113_("Upgrade for Arcane Constructs."));
                tipMagitechUpgrade.add(Component.m_237113_("Selected via sneak + Arcane Constructs and placed through that skill."));
                tipMagitechUpgrade.add(Component.m_237113_("Costs 6 Ingenuity. Lasts 60s."));
                tipMagitechUpgrade.add(Component.m_237113_("Fires a red projectile every 3s that explodes for 8 armor-piercing damage and heavy knockback."));
            } else {
                tipMagitechUpgrade.add(Component.m_237113_("Magitech Blaster Upgrade").m_130940_(ChatFormatting.DARK_GRAY));
                tipMagitechUpgrade.add(Component.m_237113_("Locked. Costs 25 levels to unlock."));
            }
            if (OriginalsClientState.isPropulsionBootsUnlocked()) {
                tipPropulsionBoots.add(Component.m_237113_("Propulsion Boots").m_130940_(ChatFormatting.AQUA));
                tipPropulsionBoots.add(Component.m_237113_("Use: toggle the boots on or off."));
                tipPropulsionBoots.add(Component.m_237113_("While active, you rise quickly when idle and surge in your movement direction while airborne."));
                tipPropulsionBoots.add(Component.m_237113_("Drains 2 Ingenuity per second while active."));
                tipPropulsionBoots.add(Component.m_237113_("Turning them off manually grants Slow Falling until you land."));
                tipPropulsionBoots.add(Component.m_237113_("No Slow Falling is granted if they shut off automatically at 0 Ingenuity."));
            } else {
                tipPropulsionBoots.add(Component.m_237113_("Propulsion Boots").m_130940_(ChatFormatting.DARK_GRAY));
                tipPropulsionBoots.add(Component.m_237113_("Locked. Costs 30 levels to unlock."));
            }
            if (OriginalsClientState.isMagiMechSuitUnlocked()) {
                tipMagiMechSuit.add(Component.m_237113_("MagiMech Suit").m_130940_(ChatFormatting.AQUA));
                tipMagiMechSuit.add(Component.m_237113_("Use: enter the suit for up to 20s and replace all three active skill buttons."));
                tipMagiMechSuit.add(Component.m_237113_("Skill 1 fires Arcane shots, Skill 2 fires Sniper shots, and Skill 3 fires Blaster shots."));
                tipMagiMechSuit.add(Component.m_237113_("Uses Arcane Construct cooldowns and ranges, drains 1 Ingenuity per second, and grants 2 Ingenuity on suit kills."));
                tipMagiMechSuit.add(Component.m_237113_("Applies Slowness III, Resistance I, and knockback immunity while active."));
                tipMagiMechSuit.add(Component.m_237113_("Destroys your constructs and suppliers on activation."));
                tipMagiMechSuit.add(Component.m_237113_("Cannot be unequipped while the suit is active."));
            } else {
                tipMagiMechSuit.add(Component.m_237113_("MagiMech Suit").m_130940_(ChatFormatting.DARK_GRAY));
                tipMagiMechSuit.add(Component.m_237113_("Locked. Costs 30 levels to unlock."));
                tipMagiMechSuit.add(Component.m_237113_("Requires both Arcane Constructs upgrades unlocked."));
            }

            // Hover test over the inactive grid. The loop stops at the shorter of the two lists
            // and maps the entry's normal or locked icon to its tip. It draws the first hovered
            // entry that has a tip, then returns, so neither the upgrade slots nor the active
            // slots draw a second tooltip. Cleared entries and unknown stacks match no tip and are
            // passed over.
            for (int i = 0; i < rects.size() && i < inactive.size(); ++i) {
                ItemStack stack = inactive.get(i);
                List<Component> tip = null;
                if (isArcaneTurretIcon(stack)) tip = tipTurret;
                else if (isPowerUpIcon(stack) || isPowerUpLockedIcon(stack)) tip = tipPowerUp;
                else if (isForcefieldIcon(stack) || isForcefieldLockedIcon(stack)) tip = tipForcefield;
                else if (isShockGrenadeIcon(stack) || isShockGrenadeLockedIcon(stack)) tip = tipShockGrenade;
                else if (isTelePadIcon(stack) || isTelePadLockedIcon(stack)) tip = tipTelePad;
                else if (isAntiGravityGrenadeIcon(stack) || isAntiGravityGrenadeLockedIcon(stack)) tip = tipAntiGravityGrenade;
                else if (isTechnobeamIcon(stack) || isTechnobeamLockedIcon(stack)) tip = tipTechnobeam;
                else if (isPropulsionBootsIcon(stack) || isPropulsionBootsLockedIcon(stack)) tip = tipPropulsionBoots;
                else if (isMagiMechSuitIcon(stack) || isMagiMechSuitLockedIcon(stack)) tip = tipMagiMechSuit;
                // The reflective contains call returns a boxed Boolean that the cast unboxes. The
                // int mouse coordinates are widened to double to fit its parameter types.
                if (tip != null && (boolean) containsM.invoke(rects.get(i), (double) mouseX, (double) mouseY)) {
                    event.getGuiGraphics().m_280666_(font, tip, mouseX, mouseY);
                    return;
                }
            }
            // Reached only when no inactive entry under the cursor has a tip. The sniper slot is
            // checked before the blaster slot, and both come before the active slots.
            if (upgradeSlots[0].contains(mouseX, mouseY)) {
                event.getGuiGraphics().m_280666_(font, tipSniperUpgrade, mouseX, mouseY);
                return;
            }
            if (upgradeSlots[1].contains(mouseX, mouseY)) {
                event.getGuiGraphics().m_280666_(font, tipMagitechUpgrade, mouseX, mouseY);
                return;
            }
            // Each active slot is tried in turn. renderActiveTooltip draws only when that slot is
            // hovered and holds one of the nine custom icons.
            renderActiveTooltip(gfx, font, mouseX, mouseY, containsM, r1, a1, tipTurret, tipPowerUp, tipForcefield, tipShockGrenade, tipTelePad, tipAntiGravityGrenade, tipTechnobeam, tipPropulsionBoots, tipMagiMechSuit);
            renderActiveTooltip(gfx, font, mouseX, mouseY, containsM, r2, a2, tipTurret, tipPowerUp, tipForcefield, tipShockGrenade, tipTelePad, tipAntiGravityGrenade, tipTechnobeam, tipPropulsionBoots, tipMagiMechSuit);
            renderActiveTooltip(gfx, font, mouseX, mouseY, containsM, r3, a3, tipTurret, tipPowerUp, tipForcefield, tipShockGrenade, tipTelePad, tipAntiGravityGrenade, tipTechnobeam, tipPropulsionBoots, tipMagiMechSuit);
        } catch (Throwable ignored) {
        }
    }

    @SubscribeEvent
    public static void onMousePress(ScreenEvent.MouseButtonPressed.Pre event) {
        // Unequip hook. It proceeds only for mouse button 0 (the left button in GLFW numbering)
        // and only with ARTIFICER both selected and held.
        if (!(event.getScreen() instanceof ClassGuiScreen screen)) return;
        String cls = ClassGuiScreen.getSelectedClassName();
        if (!"ARTIFICER".equalsIgnoreCase(cls)) return;
        if (!"ARTIFICER".equalsIgnoreCase(OriginalsClientState.getRawClass())) return;
        if (event.getButton() != 0) return;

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

            Object r1 = a1RectF.get(screen);
            Object r2 = a2RectF.get(screen);
            Object r3 = a3RectF.get(screen);
            ItemStack a1 = (ItemStack) a1F.get(screen);
            ItemStack a2 = (ItemStack) a2F.get(screen);
            ItemStack a3 = (ItemStack) a3F.get(screen);
            @SuppressWarnings("unchecked")
            List<ItemStack> inactive = (List<ItemStack>) inactiveF.get(screen);
            // Same nested-class lookup as the render hook, redone on each click.
            Method containsM = ClassGuiScreen.class.getDeclaredClasses()[0].getDeclaredMethod("contains", double.class, double.class);
            containsM.setAccessible(true);

            // Slots are tried 1, 2, then 3, and the first one that handles the click ends the
            // hook. A click on an empty slot or a non-custom stack returns false from all three
            // and leaves the event uncancelled.
            if (handleActiveRemoval(event, containsM, r1, a1, a1F, inactive, 1)) return;
            if (handleActiveRemoval(event, containsM, r2, a2, a2F, inactive, 2)) return;
            if (handleActiveRemoval(event, containsM, r3, a3, a3F, inactive, 3)) return;
        } catch (Throwable ignored) {
        }
    }

    @SubscribeEvent
    public static void onMousePressInactive(ScreenEvent.MouseButtonPressed.Pre event) {
        // Handles inactive-grid and upgrade-slot clicks. It is gated only on the selected class
        // and on mouse button 0.
        if (!(event.getScreen() instanceof ClassGuiScreen screen)) return;
        String cls = ClassGuiScreen.getSelectedClassName();
        if (!"ARTIFICER".equalsIgnoreCase(cls)) return;
        if (event.getButton() != 0) return;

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

            @SuppressWarnings("unchecked")
            List<Object> rects = (List<Object>) inactiveRectsF.get(screen);
            @SuppressWarnings("unchecked")
            List<ItemStack> inactive = (List<ItemStack>) inactiveF.get(screen);
            ItemStack a1 = (ItemStack) a1F.get(screen);
            ItemStack a2 = (ItemStack) a2F.get(screen);
            ItemStack a3 = (ItemStack) a3F.get(screen);
            Method containsM = ClassGuiScreen.class.getDeclaredClasses()[0].getDeclaredMethod("contains", double.class, double.class);
            containsM.setAccessible(true);

            // Upgrade slots are tested before the inactive grid. A click inside one is always
            // cancelled. A locked upgrade also sends an unlock request, while an unlocked one only
            // swallows the click.
            SlotBox[] upgradeSlots = getUpgradeSlotBoxes(rects);
            if (upgradeSlots[0].contains(event.getMouseX(), event.getMouseY())) {
                if (OriginalsClientState.isSniperTurretUnlocked()) {
                    event.setCanceled(true);
                    return;
                }
                // The request names only the upgrade. Nothing in this hook changes the unlock
                // flag, so the slot keeps its locked icon until isSniperTurretUnlocked reports
                // true on a later render.
                OriginalsNetwork.CHANNEL.sendToServer(new UnlockArtificerSkillV2C2S(UnlockArtificerSkillV2C2S.Upgrade.SNIPER_TURRET));
                event.setCanceled(true);
                return;
            }
            if (upgradeSlots[1].contains(event.getMouseX(), event.getMouseY())) {
                if (OriginalsClientState.isMagitechBlasterUnlocked()) {
                    event.setCanceled(true);
                    return;
                }
                OriginalsNetwork.CHANNEL.sendToServer(new UnlockArtificerSkillV2C2S(UnlockArtificerSkillV2C2S.Upgrade.MAGITECH_BLASTER));
                event.setCanceled(true);
                return;
            }

            // For the entry under the cursor, the locked-icon checks come first and send that
            // skill's unlock request. After them, a normal icon is equipped into the first free
            // active slot. If all three slots are full, tryEquipCustom returns false, the loop
            // moves on and the click stays uncancelled.
            for (int i = 0; i < rects.size() && i < inactive.size(); ++i) {
                ItemStack clicked = inactive.get(i);
                // This event's mouse coordinates are already double, so no cast is needed for the
                // reflective call.
                if (((boolean) containsM.invoke(rects.get(i), event.getMouseX(), event.getMouseY()))) {
                    if (isPowerUpLockedIcon(clicked)) {
                        OriginalsNetwork.CHANNEL.sendToServer(new UnlockArtificerSkillV2C2S(UnlockArtificerSkillV2C2S.Upgrade.POWER_UP));
                        event.setCanceled(true);
                        return;
                    }
                    if (isForcefieldLockedIcon(clicked)) {
                        OriginalsNetwork.CHANNEL.sendToServer(new UnlockArtificerSkillV2C2S(UnlockArtificerSkillV2C2S.Upgrade.FORCEFIELD));
                        event.setCanceled(true);
                        return;
                    }
                    if (isShockGrenadeLockedIcon(clicked)) {
                        OriginalsNetwork.CHANNEL.sendToServer(new UnlockArtificerSkillV2C2S(UnlockArtificerSkillV2C2S.Upgrade.SHOCK_GRENADE));
                        event.setCanceled(true);
                        return;
                    }
                    if (isTelePadLockedIcon(clicked)) {
                        OriginalsNetwork.CHANNEL.sendToServer(new UnlockArtificerSkillV2C2S(UnlockArtificerSkillV2C2S.Upgrade.TELE_PAD));
                        event.setCanceled(true);
                        return;
                    }
                    if (isAntiGravityGrenadeLockedIcon(clicked)) {
                        OriginalsNetwork.CHANNEL.sendToServer(new UnlockArtificerSkillV2C2S(UnlockArtificerSkillV2C2S.Upgrade.ANTI_GRAVITY_GRENADE));
                        event.setCanceled(true);
                        return;
                    }
                    if (isTechnobeamLockedIcon(clicked)) {
                        OriginalsNetwork.CHANNEL.sendToServer(new UnlockArtificerSkillV2C2S(UnlockArtificerSkillV2C2S.Upgrade.TECHNOBEAM));
                        event.setCanceled(true);
                        return;
                    }
                    if (isPropulsionBootsLockedIcon(clicked)) {
                        OriginalsNetwork.CHANNEL.sendToServer(new UnlockArtificerSkillV2C2S(UnlockArtificerSkillV2C2S.Upgrade.PROPULSION_BOOTS));
                        event.setCanceled(true);
                        return;
                    }
                    if (isMagiMechSuitLockedIcon(clicked)) {
                        OriginalsNetwork.CHANNEL.sendToServer(new UnlockArtificerSkillV2C2S(UnlockArtificerSkillV2C2S.Upgrade.MAGI_MECH_SUIT));
                        event.setCanceled(true);
                        return;
                    }
                    // Arcane Constructs has no locked form, so its icon goes straight to the equip
                    // attempt.
                    if (isArcaneTurretIcon(clicked) && tryEquipCustom(screen, inactive, i, a1F, a2F, a3F, a1, a2, a3, makeArcaneTurretStack(), SKILL_TURRET)) {
                        event.setCanceled(true);
                        return;
                    }
                    if (isPowerUpIcon(clicked) && tryEquipCustom(screen, inactive, i, a1F, a2F, a3F, a1, a2, a3, makePowerUpStack(), SKILL_POWER_UP)) {
                        event.setCanceled(true);
                        return;
                    }
                    if (isForcefieldIcon(clicked) && tryEquipCustom(screen, inactive, i, a1F, a2F, a3F, a1, a2, a3, makeForcefieldStack(), SKILL_FORCEFIELD)) {
                        event.setCanceled(true);
                        return;
                    }
                    if (isShockGrenadeIcon(clicked) && tryEquipCustom(screen, inactive, i, a1F, a2F, a3F, a1, a2, a3, makeShockGrenadeStack(), SKILL_SHOCK_GRENADE)) {
                        event.setCanceled(true);
                        return;
                    }
                    if (isTelePadIcon(clicked) && tryEquipCustom(screen, inactive, i, a1F, a2F, a3F, a1, a2, a3, makeTelePadStack(), SKILL_TELE_PAD)) {
                        event.setCanceled(true);
                        return;
                    }
                    if (isAntiGravityGrenadeIcon(clicked) && tryEquipCustom(screen, inactive, i, a1F, a2F, a3F, a1, a2, a3, makeAntiGravityGrenadeStack(), SKILL_ANTI_GRAVITY_GRENADE)) {
                        event.setCanceled(true);
                        return;
                    }
                    if (isTechnobeamIcon(clicked) && tryEquipCustom(screen, inactive, i, a1F, a2F, a3F, a1, a2, a3, makeTechnobeamStack(), SKILL_TECHNOBEAM)) {
                        event.setCanceled(true);
                        return;
                    }
                    if (isPropulsionBootsIcon(clicked) && tryEquipCustom(screen, inactive, i, a1F, a2F, a3F, a1, a2, a3, makePropulsionBootsStack(), SKILL_PROPULSION_BOOTS)) {
                        event.setCanceled(true);
                        return;
                    }
                    if (isMagiMechSuitIcon(clicked) && tryEquipCustom(screen, inactive, i, a1F, a2F, a3F, a1, a2, a3, makeMagiMechSuitStack(), SKILL_MAGIMECH_SUIT)) {
                        event.setCanceled(true);
                        return;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Equips a stack into the first free active slot and removes it from the inactive grid. On
     * success it sets the active flag, records the slot as last sent and sends the packet at once.
     * The next pre-render then finds last-sent equal to the slot and restores the icon there if
     * something else replaced it. It returns false with nothing changed when all three slots are
     * occupied.
     */
    private static boolean tryEquipCustom(Object screen, List<ItemStack> inactive, int inactiveIndex,
            Field a1F, Field a2F, Field a3F, ItemStack a1, ItemStack a2, ItemStack a3,
            ItemStack stackToEquip, int skillType) throws IllegalAccessException {
        // Example: slot 1 holding a base skill and slot 2 empty gives 2; all three filled gives 0
        // and an early false.
        int slot = firstEmptySlot(a1, a2, a3);
        if (slot == 0) return false;

        if (slot == 1) a1F.set(screen, stackToEquip);
        else if (slot == 2) a2F.set(screen, stackToEquip);
        else a3F.set(screen, stackToEquip);
        // The clicked entry is cleared by index so the same icon does not show in both the grid
        // and an active slot.
        inactive.set(inactiveIndex, ItemStack.f_41583_);

        // Branches on the skill code. Each branch sets its own active flag, stores the slot as
        // last sent and sends its id: the same three steps that handleActiveRemoval reverses with
        // slot 0.
        if (skillType == SKILL_TURRET) {
            OriginalsClientState.setArcaneTurretActiveSlot(slot, true);
            OriginalsClientState.setLastSentArcaneTurretSlot(slot);
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(TURRET_ID, slot));
        } else if (skillType == SKILL_POWER_UP) {
            OriginalsClientState.setPowerUpActiveSlot(slot, true);
            OriginalsClientState.setLastSentPowerUpSlot(slot);
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(POWER_UP_ID, slot));
        } else if (skillType == SKILL_FORCEFIELD) {
            OriginalsClientState.setForcefieldActiveSlot(slot, true);
            OriginalsClientState.setLastSentForcefieldSlot(slot);
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(FORCEFIELD_ID, slot));
        } else if (skillType == SKILL_SHOCK_GRENADE) {
            OriginalsClientState.setShockGrenadeActiveSlot(slot, true);
            OriginalsClientState.setLastSentShockGrenadeSlot(slot);
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(SHOCK_GRENADE_ID, slot));
        } else if (skillType == SKILL_TELE_PAD) {
            OriginalsClientState.setTelePadActiveSlot(slot, true);
            OriginalsClientState.setLastSentTelePadSlot(slot);
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(TELE_PAD_ID, slot));
        } else if (skillType == SKILL_ANTI_GRAVITY_GRENADE) {
            OriginalsClientState.setAntiGravityGrenadeActiveSlot(slot, true);
            OriginalsClientState.setLastSentAntiGravityGrenadeSlot(slot);
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(ANTI_GRAVITY_GRENADE_ID, slot));
        } else if (skillType == SKILL_TECHNOBEAM) {
            OriginalsClientState.setTechnobeamActiveSlot(slot, true);
            OriginalsClientState.setLastSentTechnobeamSlot(slot);
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(TECHNOBEAM_ID, slot));
        } else if (skillType == SKILL_PROPULSION_BOOTS) {
            OriginalsClientState.setPropulsionBootsActiveSlot(slot, true);
            OriginalsClientState.setLastSentPropulsionBootsSlot(slot);
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(PROPULSION_BOOTS_ID, slot));
        } else {
            OriginalsClientState.setMagiMechSuitActiveSlot(slot, true);
            OriginalsClientState.setLastSentMagiMechSuitSlot(slot);
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(MAGIMECH_SUIT_ID, slot));
        }
        return true;
    }

    // Returns the first free active slot (1-3), or 0 when all are occupied
    private static int firstEmptySlot(ItemStack a1, ItemStack a2, ItemStack a3) {
        // A null field also counts as free, so a slot the screen has not filled yet still accepts
        // an equip.
        if (a1 == null || a1.m_41619_()) return 1;
        if (a2 == null || a2.m_41619_()) return 2;
        if (a3 == null || a3.m_41619_()) return 3;
        return 0;
    }

    /**
     * Keeps one inactive entry for a skill at its reserved index, or none while the skill is
     * equipped. With index 3, active clears index 3 and every other match. Not active with the
     * skill found at 5, it writes canonical at 3 and clears 5. Found at 3, it rewrites index 3
     * only if ItemStack.m_150942_ rejects the pair, and any later duplicates are cleared.
     */
    private static void ensureInactive(List<ItemStack> inactive, int index, boolean active, ItemStack canonical, int skillType) {
        // An empty list, or one too short to hold this index, is left untouched. A screen with
        // fewer than nine inactive entries keeps its own stacks at the missing positions.
        if (inactive.isEmpty() || index >= inactive.size()) return;

        if (active) {
            inactive.set(index, ItemStack.f_41583_);
            for (int i = 0; i < inactive.size(); ++i) {
                if (matches(inactive.get(i), skillType)) inactive.set(i, ItemStack.f_41583_);
            }
            return;
        }

        // Only the first match is remembered; any later duplicates are cleared by the sweeps
        // below.
        int found = -1;
        for (int i = 0; i < inactive.size(); ++i) {
            if (matches(inactive.get(i), skillType)) {
                found = i;
                break;
            }
        }

        if (found != -1 && found == index) {
            // When ItemStack.m_150942_ accepts the existing entry against canonical, the existing
            // stack object stays in place.
            if (!ItemStack.m_150942_(inactive.get(found), canonical)) {
                inactive.set(found, canonical);
            }
            for (int i = 0; i < inactive.size(); ++i) {
                if (i != found && matches(inactive.get(i), skillType)) inactive.set(i, ItemStack.f_41583_);
            }
            return;
        }

        // Overwrites whatever sits at the reserved index, which may be another skill's icon. That
        // skill's own call writes its icon at its own reserved index whether or not it found a
        // stray copy, so nothing is lost for good.
        inactive.set(index, canonical);
        if (found != -1 && found != index) {
            inactive.set(found, ItemStack.f_41583_);
            found = index;
        } else {
            found = index;
        }

        for (int i = 0; i < inactive.size(); ++i) {
            if (i != found && matches(inactive.get(i), skillType)) inactive.set(i, ItemStack.f_41583_);
        }
    }

    /**
     * Groups a skill's normal and locked icons so both count as that skill when entries are
     * searched or cleared. The turret has only the normal form. Codes outside 0 to 7 fall through
     * to the MagiMech Suit test.
     */
    private static boolean matches(ItemStack stack, int skillType) {
        if (skillType == SKILL_TURRET) return isArcaneTurretIcon(stack);
        if (skillType == SKILL_POWER_UP) return isPowerUpIcon(stack) || isPowerUpLockedIcon(stack);
        if (skillType == SKILL_FORCEFIELD) return isForcefieldIcon(stack) || isForcefieldLockedIcon(stack);
        if (skillType == SKILL_SHOCK_GRENADE) return isShockGrenadeIcon(stack) || isShockGrenadeLockedIcon(stack);
        if (skillType == SKILL_TELE_PAD) return isTelePadIcon(stack) || isTelePadLockedIcon(stack);
        if (skillType == SKILL_ANTI_GRAVITY_GRENADE) return isAntiGravityGrenadeIcon(stack) || isAntiGravityGrenadeLockedIcon(stack);
        if (skillType == SKILL_TECHNOBEAM) return isTechnobeamIcon(stack) || isTechnobeamLockedIcon(stack);
        if (skillType == SKILL_PROPULSION_BOOTS) return isPropulsionBootsIcon(stack) || isPropulsionBootsLockedIcon(stack);
        return isMagiMechSuitIcon(stack) || isMagiMechSuitLockedIcon(stack);
    }

    /**
     * Draws the tip for one active slot when the cursor is over it. Only normal icons are checked,
     * which matches what tryEquipCustom and the restore step put into active slots.
     */
    private static void renderActiveTooltip(GuiGraphics gfx, Font font, int mouseX, int mouseY, Method containsM, Object rect, ItemStack stack,
            List<Component> tipTurret, List<Component> tipPowerUp, List<Component> tipForcefield, List<Component> tipShockGrenade, List<Component> tipTelePad, List<Component> tipAntiGravityGrenade, List<Component> tipTechnobeam, List<Component> tipPropulsionBoots, List<Component> tipMagiMechSuit) throws Exception {
        // With a null rectangle or stack there is nothing to test, so nothing is drawn.
        if (rect == null || stack == null) return;
        if (!((boolean) containsM.invoke(rect, (double) mouseX, (double) mouseY))) return;
        if (isArcaneTurretIcon(stack)) gfx.m_280666_(font, tipTurret, mouseX, mouseY);
        else if (isPowerUpIcon(stack)) gfx.m_280666_(font, tipPowerUp, mouseX, mouseY);
        else if (isForcefieldIcon(stack)) gfx.m_280666_(font, tipForcefield, mouseX, mouseY);
        else if (isShockGrenadeIcon(stack)) gfx.m_280666_(font, tipShockGrenade, mouseX, mouseY);
        else if (isTelePadIcon(stack)) gfx.m_280666_(font, tipTelePad, mouseX, mouseY);
        else if (isAntiGravityGrenadeIcon(stack)) gfx.m_280666_(font, tipAntiGravityGrenade, mouseX, mouseY);
        else if (isTechnobeamIcon(stack)) gfx.m_280666_(font, tipTechnobeam, mouseX, mouseY);
        else if (isPropulsionBootsIcon(stack)) gfx.m_280666_(font, tipPropulsionBoots, mouseX, mouseY);
        else if (isMagiMechSuitIcon(stack)) gfx.m_280666_(font, tipMagiMechSuit, mouseX, mouseY);
    }

    /**
     * Blocks unequipping while a skill reports itself running. The turret, Tele-pad, Technobeam,
     * Propulsion Boots and MagiMech Suit ask their client classes' isActive. Magitech Mirage is
     * blocked while its active ticks are above 0. Forcefield, both grenades, and empty or unknown
     * stacks return false and can be removed at any time.
     */
    private static boolean isSwapBlocked(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        if (isArcaneTurretIcon(stack)) return OriginalsArcaneTurretClient.isActive();
        if (isPowerUpIcon(stack)) return OriginalsClientState.getPowerUpActiveTicks() > 0;
        if (isTelePadIcon(stack)) return OriginalsTelePadClient.isActive();
        if (isTechnobeamIcon(stack)) return OriginalsTechnobeamClient.isActive();
        if (isPropulsionBootsIcon(stack)) return OriginalsPropulsionBootsClient.isActive();
        if (isMagiMechSuitIcon(stack)) return OriginalsMagiMechSuitClient.isActive();
        return false;
    }

    /**
     * Unequips a custom skill when its active slot is clicked. It returns true with the event
     * cancelled either after unequipping or when isSwapBlocked refuses, so the click is swallowed
     * in both cases. A missing or unhovered slot, or a stack that is not a custom icon, returns
     * false and leaves the click to the screen.
     */
    private static boolean handleActiveRemoval(ScreenEvent.MouseButtonPressed.Pre event, Method containsM, Object rect, ItemStack stack, Field activeField, List<ItemStack> inactive, int slot) throws Exception {
        if (rect == null || stack == null) return false;
        if (!((boolean) containsM.invoke(rect, event.getMouseX(), event.getMouseY()))) return false;
        if (!isArcaneTurretIcon(stack) && !isPowerUpIcon(stack) && !isForcefieldIcon(stack)
                && !isShockGrenadeIcon(stack) && !isTelePadIcon(stack)
                && !isAntiGravityGrenadeIcon(stack) && !isTechnobeamIcon(stack)
                && !isPropulsionBootsIcon(stack) && !isMagiMechSuitIcon(stack)) return false;
        // A blocked swap still cancels the event, so the click has no effect at all rather than
        // reaching the screen.
        if (isSwapBlocked(stack)) {
            event.setCanceled(true);
            return true;
        }

        // The active field is cleared first. The branch then puts the icon back at its reserved
        // inactive index, sends slot 0 and sets last-sent to 0, so the next pre-render does not
        // restore the icon into the active slot.
        activeField.set(event.getScreen(), ItemStack.f_41583_);
        if (isArcaneTurretIcon(stack)) {
            OriginalsClientState.setArcaneTurretActiveSlot(slot, false);
            OriginalsClientState.setLastSentArcaneTurretSlot(0);
            // Index 0 is the turret's reserved entry in the render hook; the size check skips the
            // write on a list too short to have it.
            if (inactive.size() > 0) inactive.set(0, makeArcaneTurretStack());
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(TURRET_ID, 0));
        } else if (isPowerUpIcon(stack)) {
            OriginalsClientState.setPowerUpActiveSlot(slot, false);
            OriginalsClientState.setLastSentPowerUpSlot(0);
            if (inactive.size() > 1) inactive.set(1, OriginalsClientState.isPowerUpUnlocked() ? makePowerUpStack() : makePowerUpLockedStack());
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(POWER_UP_ID, 0));
        } else if (isForcefieldIcon(stack)) {
            OriginalsClientState.setForcefieldActiveSlot(slot, false);
            OriginalsClientState.setLastSentForcefieldSlot(0);
            if (inactive.size() > 2) inactive.set(2, OriginalsClientState.isForcefieldUnlocked() ? makeForcefieldStack() : makeForcefieldLockedStack());
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(FORCEFIELD_ID, 0));
        } else if (isShockGrenadeIcon(stack)) {
            OriginalsClientState.setShockGrenadeActiveSlot(slot, false);
            OriginalsClientState.setLastSentShockGrenadeSlot(0);
            if (inactive.size() > 3) inactive.set(3, OriginalsClientState.isShockGrenadeUnlocked() ? makeShockGrenadeStack() : makeShockGrenadeLockedStack());
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(SHOCK_GRENADE_ID, 0));
        } else if (isTelePadIcon(stack)) {
            OriginalsClientState.setTelePadActiveSlot(slot, false);
            OriginalsClientState.setLastSentTelePadSlot(0);
            if (inactive.size() > 4) inactive.set(4, OriginalsClientState.isTelePadUnlocked() ? makeTelePadStack() : makeTelePadLockedStack());
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(TELE_PAD_ID, 0));
        } else if (isAntiGravityGrenadeIcon(stack)) {
            OriginalsClientState.setAntiGravityGrenadeActiveSlot(slot, false);
            OriginalsClientState.setLastSentAntiGravityGrenadeSlot(0);
            if (inactive.size() > 5) inactive.set(5, OriginalsClientState.isAntiGravityGrenadeUnlocked() ? makeAntiGravityGrenadeStack() : makeAntiGravityGrenadeLockedStack());
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(ANTI_GRAVITY_GRENADE_ID, 0));
        } else if (isTechnobeamIcon(stack)) {
            OriginalsClientState.setTechnobeamActiveSlot(slot, false);
            OriginalsClientState.setLastSentTechnobeamSlot(0);
            if (inactive.size() > 6) inactive.set(6, OriginalsClientState.isTechnobeamUnlocked() ? makeTechnobeamStack() : makeTechnobeamLockedStack());
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(TECHNOBEAM_ID, 0));
        } else if (isPropulsionBootsIcon(stack)) {
            OriginalsClientState.setPropulsionBootsActiveSlot(slot, false);
            OriginalsClientState.setLastSentPropulsionBootsSlot(0);
            if (inactive.size() > 7) inactive.set(7, OriginalsClientState.isPropulsionBootsUnlocked() ? makePropulsionBootsStack() : makePropulsionBootsLockedStack());
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(PROPULSION_BOOTS_ID, 0));
        } else {
            OriginalsClientState.setMagiMechSuitActiveSlot(slot, false);
            OriginalsClientState.setLastSentMagiMechSuitSlot(0);
            if (inactive.size() > 8) inactive.set(8, OriginalsClientState.isMagiMechSuitUnlocked() ? makeMagiMechSuitStack() : makeMagiMechSuitLockedStack());
            CCNetwork.CHANNEL.sendToServer(new SetExtraSkillSlotC2S(MAGIMECH_SUIT_ID, 0));
        }
        event.setCanceled(true);
        return true;
    }

    /**
     * Each icon test requires the item, the stack's custom-name check and the exact name text set
     * by the matching make method. Any stack meeting all three matches, wherever it came from.
     * Locked variants share the name LOCKED, so only the item tells them apart.
     */
    private static boolean isArcaneTurretIcon(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_41873_) && stack.m_41788_() && "Arcane Constructs".equals(stack.m_41786_().getString());
    }

    /**
     * Sniper Turret forms have no reserved inactive index or active slot. They are matched only by
     * clearLegacyUpgradeEntries' sweep.
     */
    private static boolean isSniperTurretIcon(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_42173_) && stack.m_41788_() && "Sniper Turret".equals(stack.m_41786_().getString());
    }

    private static boolean isSniperTurretLockedIcon(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_42173_) && stack.m_41788_() && "LOCKED".equals(stack.m_41786_().getString());
    }

    /**
     * Magitech Mirage uses the power-up ids throughout: ORIG_POWER_UP, SKILL_POWER_UP and inactive
     * index 1 all refer to this icon.
     */
    private static boolean isPowerUpIcon(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_42747_) && stack.m_41788_() && "Magitech Mirage".equals(stack.m_41786_().getString());
    }

    private static boolean isPowerUpLockedIcon(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_42747_) && stack.m_41788_() && "LOCKED".equals(stack.m_41786_().getString());
    }

    /**
     * Forcefield, like both grenades, is not listed in isSwapBlocked, so its removal is never
     * blocked.
     */
    private static boolean isForcefieldIcon(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_41904_) && stack.m_41788_() && "Forcefield".equals(stack.m_41786_().getString());
    }

    private static boolean isForcefieldLockedIcon(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_41904_) && stack.m_41788_() && "LOCKED".equals(stack.m_41786_().getString());
    }

    private static boolean isShockGrenadeIcon(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_151000_) && stack.m_41788_() && "Shock Grenade".equals(stack.m_41786_().getString());
    }

    private static boolean isShockGrenadeLockedIcon(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_151000_) && stack.m_41788_() && "LOCKED".equals(stack.m_41786_().getString());
    }

    private static boolean isTelePadIcon(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_42198_) && stack.m_41788_() && "Tele-pad".equals(stack.m_41786_().getString());
    }

    private static boolean isTelePadLockedIcon(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_42198_) && stack.m_41788_() && "LOCKED".equals(stack.m_41786_().getString());
    }

    private static boolean isAntiGravityGrenadeIcon(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_42493_) && stack.m_41788_() && "Anti-Gravity Grenade".equals(stack.m_41786_().getString());
    }

    private static boolean isAntiGravityGrenadeLockedIcon(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_42493_) && stack.m_41788_() && "LOCKED".equals(stack.m_41786_().getString());
    }

    /**
     * Technobeam removal is refused while OriginalsTechnobeamClient.isActive() returns true.
     */
    private static boolean isTechnobeamIcon(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_151041_) && stack.m_41788_() && "Technobeam".equals(stack.m_41786_().getString());
    }

    private static boolean isTechnobeamLockedIcon(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_151041_) && stack.m_41788_() && "LOCKED".equals(stack.m_41786_().getString());
    }

    private static boolean isPropulsionBootsIcon(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_42483_) && stack.m_41788_() && "Propulsion Boots".equals(stack.m_41786_().getString());
    }

    private static boolean isPropulsionBootsLockedIcon(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_42483_) && stack.m_41788_() && "LOCKED".equals(stack.m_41786_().getString());
    }

    /**
     * The MagiMech Suit's locked tooltip lists both Arcane Constructs upgrades as a requirement.
     * In this class that requirement exists only as tooltip text.
     */
    private static boolean isMagiMechSuitIcon(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_265918_) && stack.m_41788_() && "MagiMech Suit".equals(stack.m_41786_().getString());
    }

    private static boolean isMagiMechSuitLockedIcon(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_265918_) && stack.m_41788_() && "LOCKED".equals(stack.m_41786_().getString());
    }

    /**
     * Magitech Blaster forms are likewise matched only to be swept out of the inactive list; the
     * blaster draws in the second upgrade slot.
     */
    private static boolean isMagitechBlasterIcon(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_42245_) && stack.m_41788_() && "Magitech Blaster".equals(stack.m_41786_().getString());
    }

    private static boolean isMagitechBlasterLockedIcon(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_42245_) && stack.m_41788_() && "LOCKED".equals(stack.m_41786_().getString());
    }

    /**
     * Each make method builds a new stack on every call, so the stacks stored in the screen's
     * fields and list are separate objects. The turret has no locked counterpart.
     */
    private static ItemStack makeArcaneTurretStack() {
        ItemStack stack = new ItemStack(Items.f_41873_);
        stack.m_41714_(Component.m_237113_("Arcane Constructs"));
        return stack;
    }

    // Upgrade icons are drawn in their own slots, so remove them from the inactive list
    private static void clearLegacyUpgradeEntries(List<ItemStack> inactive) {
        // Scans the whole list rather than fixed indices and clears these stacks at whatever index
        // they appear.
        for (int i = 0; i < inactive.size(); ++i) {
            ItemStack stack = inactive.get(i);
            if (isSniperTurretIcon(stack) || isSniperTurretLockedIcon(stack)
                    || isMagitechBlasterIcon(stack) || isMagitechBlasterLockedIcon(stack)) {
                inactive.set(i, ItemStack.f_41583_);
            }
        }
    }

    /**
     * The first call spans x-1, y-1 to x+w+1, y+h+1 and the second spans exactly the box, so the
     * first is left showing as a one-unit edge around the second. The stack is offset to centre a
     * 16-unit icon: an 18 by 18 box gives an offset of 1, and boxes smaller than 16 get 0.
     */
    private static void renderUpgradeSlot(GuiGraphics gfx, SlotBox box, ItemStack stack) {
        gfx.m_280509_(box.x - 1, box.y - 1, box.x + box.w + 1, box.y + box.h + 1, 0xFF5A5A5A);
        gfx.m_280509_(box.x, box.y, box.x + box.w, box.y + box.h, 0xCC111111);
        gfx.m_280480_(stack, box.x + Math.max(0, (box.w - 16) / 2), box.y + Math.max(0, (box.h - 16) / 2));
    }

    // Places the two upgrade slots below the lowest inactive slot in the first column
    private static SlotBox[] getUpgradeSlotBoxes(List<Object> rects) {
        // With no inactive rectangles, the anchor falls back to an 18 by 18 box at 12, 50.
        // Example: a first column at x 12 with rows at y 50, 72 and 94, height 18, gives rowStep
        // max(22, 22) = 22 and bottomY 94. The upgrade slots then land at y 116 and 138.
        SlotBox anchor = rects.isEmpty() ? new SlotBox(12, 50, 18, 18) : readSlotBox(rects.get(0));
        // The floor of h + 4 keeps the two slots from overlapping each other or the last row, even
        // if the measured gap is smaller.
        int rowStep = Math.max(anchor.h + 4, findRowStep(rects, anchor));
        int bottomY = findBottomY(rects, anchor);
        SlotBox first = new SlotBox(anchor.x, bottomY + rowStep, anchor.w, anchor.h);
        SlotBox second = new SlotBox(anchor.x, first.y + rowStep, anchor.w, anchor.h);
        return new SlotBox[] { first, second };
    }

    /**
     * Rectangles within 2 units of the anchor's x count as the same column. Because the search
     * starts at the anchor's y, the result is never above the anchor.
     */
    private static int findBottomY(List<Object> rects, SlotBox anchor) {
        int bottomY = anchor.y;
        for (Object rect : rects) {
            SlotBox box = readSlotBox(rect);
            if (Math.abs(box.x - anchor.x) <= 2 && box.y > bottomY) {
                bottomY = box.y;
            }
        }
        return bottomY;
    }

    /**
     * Takes the smallest positive vertical gap below the anchor within its column, which is the
     * distance to the next row. Rectangles above the anchor are ignored. With no row below it, the
     * step falls back to h + 4.
     */
    private static int findRowStep(List<Object> rects, SlotBox anchor) {
        int best = Integer.MAX_VALUE;
        for (Object rect : rects) {
            SlotBox box = readSlotBox(rect);
            if (Math.abs(box.x - anchor.x) <= 2 && box.y > anchor.y) {
                best = Math.min(best, box.y - anchor.y);
            }
        }
        return best == Integer.MAX_VALUE ? anchor.h + 4 : best;
    }

    /**
     * Reads position and size from whatever fields the rectangle class has. A width or height of 0
     * or less, including when nothing could be read, becomes 18, so the box still has an area to
     * hit.
     */
    private static SlotBox readSlotBox(Object rect) {
        int x = readRectField(rect, new String[] { "x", "left", "minX" }, 0);
        int y = readRectField(rect, new String[] { "y", "top", "minY" }, 1);
        int w = readRectField(rect, new String[] { "w", "width" }, 2);
        int h = readRectField(rect, new String[] { "h", "height" }, 3);
        if (w <= 0) w = 18;
        if (h <= 0) h = 18;
        return new SlotBox(x, y, w, h);
    }

    // Tries the named fields first, then falls back to the n-th declared int field
    private static int readRectField(Object rect, String[] candidateNames, int intFieldIndex) {
        // A named field wins if it exists and holds an Integer. A missing name, an unreadable
        // field or a non-integer value moves on to the next candidate.
        for (String candidateName : candidateNames) {
            try {
                Field field = rect.getClass().getDeclaredField(candidateName);
                field.setAccessible(true);
                Object value = field.get(rect);
                if (value instanceof Integer i) return i;
            } catch (Throwable ignored) {
            }
        }

        // The fallback counts int fields in the order reflection returns them, so index 0 to 3
        // stand for x, y, w and h when the rectangle declares them in that order. A field that
        // cannot be read is not counted. With no such field the result is 0.
        int seen = 0;
        for (Field field : rect.getClass().getDeclaredFields()) {
            if (field.getType() != int.class) continue;
            try {
                field.setAccessible(true);
                int value = field.getInt(rect);
                if (seen == intFieldIndex) return value;
                ++seen;
            } catch (Throwable ignored) {
            }
        }
        return 0;
    }

    /**
     * Half-open bounds: for x 12 and w 18, mouse x 12 is inside and 30 is outside, so two boxes
     * that share an edge never both claim a point.
     */
    private record SlotBox(int x, int y, int w, int h) {
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        }
    }

    /**
     * Shown in the first upgrade slot once unlocked; clearLegacyUpgradeEntries removes it if it
     * ever appears in the inactive list.
     */
    private static ItemStack makeSniperTurretStack() {
        ItemStack stack = new ItemStack(Items.f_42173_);
        stack.m_41714_(Component.m_237113_("Sniper Turret"));
        return stack;
    }

    /**
     * The red styling does not affect matching, because the locked tests compare only the plain
     * text string of the name.
     */
    private static ItemStack makeSniperTurretLockedStack() {
        ItemStack stack = new ItemStack(Items.f_42173_);
        stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        return stack;
    }

    /**
     * Used for active-slot restores, equips and the normal icon at inactive index 1.
     */
    private static ItemStack makePowerUpStack() {
        ItemStack stack = new ItemStack(Items.f_42747_);
        stack.m_41714_(Component.m_237113_("Magitech Mirage"));
        return stack;
    }

    private static ItemStack makePowerUpLockedStack() {
        ItemStack stack = new ItemStack(Items.f_42747_);
        stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        return stack;
    }

    private static ItemStack makeForcefieldStack() {
        ItemStack stack = new ItemStack(Items.f_41904_);
        stack.m_41714_(Component.m_237113_("Forcefield"));
        return stack;
    }

    private static ItemStack makeForcefieldLockedStack() {
        ItemStack stack = new ItemStack(Items.f_41904_);
        stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        return stack;
    }

    private static ItemStack makeShockGrenadeStack() {
        ItemStack stack = new ItemStack(Items.f_151000_);
        stack.m_41714_(Component.m_237113_("Shock Grenade"));
        return stack;
    }

    private static ItemStack makeShockGrenadeLockedStack() {
        ItemStack stack = new ItemStack(Items.f_151000_);
        stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        return stack;
    }

    private static ItemStack makeTelePadStack() {
        ItemStack stack = new ItemStack(Items.f_42198_);
        stack.m_41714_(Component.m_237113_("Tele-pad"));
        return stack;
    }

    private static ItemStack makeTelePadLockedStack() {
        ItemStack stack = new ItemStack(Items.f_42198_);
        stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        return stack;
    }

    private static ItemStack makeAntiGravityGrenadeStack() {
        ItemStack stack = new ItemStack(Items.f_42493_);
        stack.m_41714_(Component.m_237113_("Anti-Gravity Grenade"));
        return stack;
    }

    private static ItemStack makeAntiGravityGrenadeLockedStack() {
        ItemStack stack = new ItemStack(Items.f_42493_);
        stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        return stack;
    }

    private static ItemStack makeTechnobeamStack() {
        ItemStack stack = new ItemStack(Items.f_151041_);
        stack.m_41714_(Component.m_237113_("Technobeam"));
        return stack;
    }

    private static ItemStack makeTechnobeamLockedStack() {
        ItemStack stack = new ItemStack(Items.f_151041_);
        stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        return stack;
    }

    private static ItemStack makePropulsionBootsStack() {
        ItemStack stack = new ItemStack(Items.f_42483_);
        stack.m_41714_(Component.m_237113_("Propulsion Boots"));
        return stack;
    }

    private static ItemStack makePropulsionBootsLockedStack() {
        ItemStack stack = new ItemStack(Items.f_42483_);
        stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        return stack;
    }

    private static ItemStack makeMagiMechSuitStack() {
        ItemStack stack = new ItemStack(Items.f_265918_);
        stack.m_41714_(Component.m_237113_("MagiMech Suit"));
        return stack;
    }

    private static ItemStack makeMagiMechSuitLockedStack() {
        ItemStack stack = new ItemStack(Items.f_265918_);
        stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        return stack;
    }

    /**
     * Drawn in the second upgrade slot while isMagitechBlasterUnlocked reports true; otherwise the
     * locked stack below is shown.
     */
    private static ItemStack makeMagitechBlasterStack() {
        ItemStack stack = new ItemStack(Items.f_42245_);
        stack.m_41714_(Component.m_237113_("Magitech Blaster"));
        return stack;
    }

    private static ItemStack makeMagitechBlasterLockedStack() {
        ItemStack stack = new ItemStack(Items.f_42245_);
        stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        return stack;
    }
}
