/*
 * Draws a status list at the lower left of the client screen on each post-overlay render event,
 * with one text row and one item icon for each ability or resource of the player's current class.
 * The single handler reads the class name from OriginalsClientState, then polls many per-ability
 * client holders for flags, counts and remaining seconds and builds each row's label from them.
 * Every block shares a local row counter: each drawn row raises the next one by 12 pixels, so the
 * order of the blocks in the source is their stacking order from the bottom up. The counter starts
 * from SkillCooldownClient's line count, which puts these rows above the ones that HUD has already
 * drawn. The blocks near the end have no class check and draw for any class whenever their holder
 * reports a cooldown or an active state.
 */
package com.norrelio.originals.client;

import com.telmerex.client.SkillCooldownClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribes to the Forge event bus only on the client distribution, where the annotation finds
 * the static handler below. The class keeps no state of its own, and every value it shows is read
 * again on each render event.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class OriginalsHudOverlay {
    /**
     * Private and empty because the class only holds a static event handler and is never
     * instantiated.
     */
    private OriginalsHudOverlay() {
    }

    /**
     * Runs after an overlay is rendered and draws each row whose condition holds, in a fixed
     * order. A row places its label at x + 14 and its icon at x, both keyed to baseY - 12 * lines,
     * and then increments lines. For example, if the shared HUD reports 2 lines, the first row
     * here is drawn at baseY - 24 with its icon at baseY - 28, and the next row at baseY - 36. A
     * row whose condition fails draws nothing and leaves the counter alone, so the rows after it
     * move down to close the gap.
     */
    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Start stacking above the lines already drawn by the shared skill cooldown HUD
        int lines = SkillCooldownClient.getActiveCooldownLines();
        // The client's font is fetched once and reused for every label and for the width
        // measurements in the composite turret row.
        Font font = Minecraft.m_91087_().f_91062_;
        GuiGraphics gfx = event.getGuiGraphics();
        // Fixed left margin. Icons start at x and every label at x + 14, which leaves room for the
        // icon beside the text.
        int x = 10;
        // The bottom anchor sits 16 pixels above the value read from the window. Rows grow upward
        // from here by subtracting 12 per used line, so a larger lines value moves a row higher on
        // screen.
        int baseY = event.getWindow().m_85446_() - 16;

        // The class key is compared below with equalsIgnoreCase called on the literal, so letter
        // case does not matter and a null value matches no class section instead of throwing.
        String rawClass = OriginalsClientState.getRawClass();
        // Corruption is always shown for this class, out of a fixed 100. The color chosen here
        // depends on cursed mode and is reused by the Pain, Resentment and Fear rows below, so
        // those rows change color together with this one.
        if ("CURSED".equalsIgnoreCase(rawClass)) {
            boolean cursed = OriginalsCursedClient.isCursedMode();
            // Color values are ARGB ints. They appear as negative literals because the alpha byte
            // occupies the sign bit. Cursed mode picks the first value, otherwise the second.
            int color = cursed ? -43691 : -5219073;
            gfx.m_280056_(font, "Corruption: " + OriginalsCursedClient.getCorruption() + "/100", x + 14, baseY - 12 * lines, color, true);
            // The icon sits 4 pixels higher than its label on the same row, and a new ItemStack is
            // built for it on every render event.
            gfx.m_280480_(new ItemStack(Items.f_220194_), x, baseY - 12 * lines - 4);
            lines++;
            // The Trespass row shows while the ability is equipped (slot not 0) or while it is
            // active. It therefore reads OFF when equipped but idle, and still reads ACTIVE when
            // the slot is 0 but the holder reports it active.
            if (OriginalsClientState.getTrespassEquippedSlot() != 0 || OriginalsTrespassClient.isActive()) {
                gfx.m_280056_(font, "Trespass: " + (OriginalsTrespassClient.isActive() ? "ACTIVE" : "OFF"), x + 14, baseY - 12 * lines, -6301480, true);
                gfx.m_280480_(new ItemStack(Items.f_151042_), x, baseY - 12 * lines - 4);
                lines++;
            }
            // All Hope rows require the ability to be equipped, and up to three of them can stack:
            // active, armor bonus, and then either break or cooldown.
            if (OriginalsClientState.getHopeEquippedSlot() != 0) {
                if (OriginalsHopeClient.isActive()) {
                    gfx.m_280056_(font, "Hope: ACTIVE", x + 14, baseY - 12 * lines, -4653128, true);
                    gfx.m_280480_(new ItemStack(Items.f_42101_), x, baseY - 12 * lines - 4);
                    lines++;
                }
                if (OriginalsHopeClient.isArmorActive()) {
                    // The armor bonus and its remaining seconds are concatenated as returned, for
                    // example "Hope Armor: +4 (6s)" for a bonus of 4 with 6 seconds left.
                    gfx.m_280056_(font, "Hope Armor: +" + OriginalsHopeClient.getArmorBonus() + " (" + OriginalsHopeClient.getArmorSeconds() + "s)", x + 14, baseY - 12 * lines, -6297345, true);
                    gfx.m_280480_(new ItemStack(Items.f_42101_), x, baseY - 12 * lines - 4);
                    lines++;
                }
                // Break takes precedence. While the player is immobilized the cooldown row is
                // suppressed, even if a cooldown is also running.
                if (OriginalsHopeClient.isImmobilized()) {
                    gfx.m_280056_(font, "Hope Break: " + OriginalsHopeClient.getImmobilizedSeconds() + "s", x + 14, baseY - 12 * lines, -34953, true);
                    gfx.m_280480_(new ItemStack(Items.f_42101_), x, baseY - 12 * lines - 4);
                    lines++;
                } else if (OriginalsHopeClient.isCooldownActive()) {
                    gfx.m_280056_(font, "Hope: " + OriginalsHopeClient.getCooldownSeconds() + "s", x + 14, baseY - 12 * lines, -5592406, true);
                    gfx.m_280480_(new ItemStack(Items.f_42101_), x, baseY - 12 * lines - 4);
                    lines++;
                }
            }
            // Pain is shown whenever equipped, even at zero stacks. It counts against a fixed 10
            // and uses the cursed-mode color.
            if (OriginalsClientState.getPainEquippedSlot() != 0) {
                gfx.m_280056_(font, "Pain: " + OriginalsCursedClient.getPainStacks() + "/10", x + 14, baseY - 12 * lines, color, true);
                gfx.m_280480_(new ItemStack(Items.f_42258_), x, baseY - 12 * lines - 4);
                lines++;
            }
            // Fury needs both the equipped slot and the active flag, so an idle equipped Fury
            // takes no row.
            if (OriginalsClientState.getFuryEquippedSlot() != 0 && OriginalsFuryClient.isActive()) {
                // Bonus damage is rounded to the nearest whole number for display, with halves
                // rounding up: 4.5 shows as +5 and 4.4 as +4.
                String furyLabel = "Fury: +" + Math.round(OriginalsFuryClient.getBonusDamage()) + " (" + OriginalsFuryClient.getRemainingSeconds() + "s)";
                gfx.m_280056_(font, furyLabel, x + 14, baseY - 12 * lines, -29334, true);
                gfx.m_280480_(new ItemStack(Items.f_42683_), x, baseY - 12 * lines - 4);
                lines++;
            }
            // Resentment and Fear below each show only while equipped with a running cooldown, in
            // the cursed-mode color.
            if (OriginalsClientState.getResentmentEquippedSlot() != 0 && OriginalsResentmentClient.isCooldownActive()) {
                gfx.m_280056_(font, "Resentment: " + OriginalsResentmentClient.getCooldownSeconds() + "s", x + 14, baseY - 12 * lines, color, true);
                gfx.m_280480_(new ItemStack(Items.f_42754_), x, baseY - 12 * lines - 4);
                lines++;
            }
            if (OriginalsClientState.getFearEquippedSlot() != 0 && OriginalsFearClient.isCooldownActive()) {
                gfx.m_280056_(font, "Fear: " + OriginalsFearClient.getCooldownSeconds() + "s", x + 14, baseY - 12 * lines, color, true);
                gfx.m_280480_(new ItemStack(Items.f_42678_), x, baseY - 12 * lines - 4);
                lines++;
            }
        }

        // Ingenuity is always shown for this class as current over maximum. Both values come from
        // the shared client state and are printed without clamping.
        if ("ARTIFICER".equalsIgnoreCase(rawClass)) {
            int ingenuity = OriginalsClientState.getArtificerIngenuity();
            int maxIngenuity = OriginalsClientState.getArtificerMaxIngenuity();
            gfx.m_280056_(font, "Ingenuity: " + ingenuity + "/" + maxIngenuity, x + 14, baseY - 12 * lines, -1258662, true);
            gfx.m_280480_(new ItemStack(Items.f_42105_), x, baseY - 12 * lines - 4);
            lines++;
            // Construct rows require the arcane turret ability to be equipped. The mode row is
            // always drawn then, and the turret count row is added only while turrets are active.
            if (OriginalsClientState.getArcaneTurretEquippedSlot() != 0) {
                String selectedLabel = "Construct Mode: " + OriginalsArcaneTurretClient.getSelectedType().getDisplayName();
                var selectedType = OriginalsArcaneTurretClient.getSelectedType();
                // This switch expression has no default, so it compiles only while every constant
                // of the selected-type enum has a case; a new turret type needs a case here. The
                // same three colors are used for the matching counts in the Active Turrets row.
                int selectedColor = switch (selectedType) {
                    case ARCANE -> -9517057;
                    case SNIPER -> -10027120;
                    case BLASTER -> -2069396;
                };
                gfx.m_280056_(font, selectedLabel, x + 14, baseY - 12 * lines, selectedColor, true);
                gfx.m_280480_(new ItemStack(Items.f_41873_), x, baseY - 12 * lines - 4);
                lines++;
                // The Active Turrets row is drawn as six pieces on one line instead of one string,
                // so each count can carry its type's color.
                if (OriginalsArcaneTurretClient.isActive()) {
                    // The row's y is captured once so every segment and the icon share the same
                    // height.
                    int lineY = baseY - 12 * lines;
                    int cursorX = x + 14;

                    String prefix = "Active Turrets: ";
                    gfx.m_280056_(font, prefix, cursorX, lineY, -1, true);
                    // The cursor advances by the measured pixel width of what was just drawn, so
                    // the next segment starts right after it. For example, if the prefix measures
                    // 80 pixels, the arcane count starts at 10 + 14 + 80 = 104.
                    cursorX += font.m_92895_(prefix);

                    String arcane = String.valueOf(OriginalsArcaneTurretClient.getArcaneCount());
                    gfx.m_280056_(font, arcane, cursorX, lineY, -9517057, true);
                    cursorX += font.m_92895_(arcane);

                    // The separators and prefix use -1 as their color, unlike the colored counts
                    // between them.
                    String sep1 = ", ";
                    gfx.m_280056_(font, sep1, cursorX, lineY, -1, true);
                    cursorX += font.m_92895_(sep1);

                    String sniper = String.valueOf(OriginalsArcaneTurretClient.getSniperCount());
                    gfx.m_280056_(font, sniper, cursorX, lineY, -10027120, true);
                    cursorX += font.m_92895_(sniper);

                    String sep2 = ", ";
                    gfx.m_280056_(font, sep2, cursorX, lineY, -1, true);
                    cursorX += font.m_92895_(sep2);

                    String blaster = String.valueOf(OriginalsArcaneTurretClient.getBlasterCount());
                    // The last segment does not advance the cursor, because nothing is drawn after
                    // it on this row.
                    gfx.m_280056_(font, blaster, cursorX, lineY, -2069396, true);

                    // One icon serves the whole composite row, placed from lineY like every other
                    // row's icon.
                    gfx.m_280480_(new ItemStack(Items.f_41873_), x, lineY - 4);
                    lines++;
                }
            }
            // The Supplier, Tele-pad, Technobeam and MagiMech rows do not check an equipped slot;
            // each depends only on its holder's active flag.
            if (OriginalsMagitechSupplierClient.isActive()) {
                gfx.m_280056_(font, "Suppliers: " + OriginalsMagitechSupplierClient.getPlacedCount() + " (" + OriginalsMagitechSupplierClient.getActiveSeconds() + "s)", x + 14, baseY - 12 * lines, -6560001, true);
                gfx.m_280480_(new ItemStack(Items.f_42108_), x, baseY - 12 * lines - 4);
                lines++;
            }
            if (OriginalsTelePadClient.isActive()) {
                gfx.m_280056_(font, "Tele-pad: " + OriginalsTelePadClient.getPlacedCount() + " (" + OriginalsTelePadClient.getActiveSeconds() + "s)", x + 14, baseY - 12 * lines, -2236963, true);
                gfx.m_280480_(new ItemStack(Items.f_42198_), x, baseY - 12 * lines - 4);
                lines++;
            }
            if (OriginalsTechnobeamClient.isActive()) {
                gfx.m_280056_(font, "Technobeam: ACTIVE", x + 14, baseY - 12 * lines, -1516924, true);
                gfx.m_280480_(new ItemStack(Items.f_151041_), x, baseY - 12 * lines - 4);
                lines++;
            }
            // Active takes precedence over cooldown for the boots, and the cooldown variant also
            // needs the boots equipped.
            if (OriginalsPropulsionBootsClient.isActive()) {
                gfx.m_280056_(font, "Propulsion Boots: ACTIVE", x + 14, baseY - 12 * lines, -3618616, true);
                gfx.m_280480_(new ItemStack(Items.f_42483_), x, baseY - 12 * lines - 4);
                lines++;
            } else if (OriginalsClientState.getPropulsionBootsEquippedSlot() != 0 && OriginalsPropulsionBootsClient.isCooldownActive()) {
                gfx.m_280056_(font, "Propulsion Boots: " + OriginalsPropulsionBootsClient.getCooldownSeconds() + "s", x + 14, baseY - 12 * lines, -5592406, true);
                gfx.m_280480_(new ItemStack(Items.f_42483_), x, baseY - 12 * lines - 4);
                lines++;
            }
            if (OriginalsMagiMechSuitClient.isActive()) {
                gfx.m_280056_(font, "MagiMech Suit: ACTIVE", x + 14, baseY - 12 * lines, -8459840, true);
                gfx.m_280480_(new ItemStack(Items.f_265918_), x, baseY - 12 * lines - 4);
                lines++;
            }
            // The Mirage row shows when equipped, or while stacks or active ticks remain, so a
            // lingering effect stays visible at slot 0.
            if (OriginalsClientState.getPowerUpEquippedSlot() != 0 || OriginalsClientState.getPowerUpStacks() > 0 || OriginalsClientState.getPowerUpActiveTicks() > 0) {
                String label = "Magitech Mirage: " + OriginalsClientState.getPowerUpStacks() + " active";
                if (OriginalsClientState.getPowerUpActiveTicks() > 0) {
                    // Converts ticks to whole seconds, rounding up, at 20 ticks per second. 21
                    // ticks gives (21 + 19) / 20 = 2, 20 ticks gives 1, and 1 tick gives 1;
                    // Math.max keeps the figure at least 1.
                    int secs = Math.max(1, (OriginalsClientState.getPowerUpActiveTicks() + 19) / 20);
                    label += " (" + secs + "s)";
                }
                gfx.m_280056_(font, label, x + 14, baseY - 12 * lines, -4329473, true);
                gfx.m_280480_(new ItemStack(Items.f_42747_), x, baseY - 12 * lines - 4);
                lines++;
            }
        }

        if ("NINJA".equalsIgnoreCase(rawClass)) {
            // The Kunai row appears whenever the ability is equipped, even with full charges.
            if (OriginalsClientState.getKunaiTossEquippedSlot() != 0) {
                // Charges are shown against a fixed 3, and the recharge seconds are appended only
                // while recharging, for example "Kunai Toss: 1/3 (4s)".
                String label = "Kunai Toss: " + OriginalsKunaiClient.getCharges() + "/3";
                if (OriginalsKunaiClient.isRecharging()) {
                    label += " (" + OriginalsKunaiClient.getRechargeSeconds() + "s)";
                }
                gfx.m_280056_(font, label, x + 14, baseY - 12 * lines, -4671304, true);
                gfx.m_280480_(new ItemStack(Items.f_42484_), x, baseY - 12 * lines - 4);
                lines++;
            }
        }

        // Each ninja row from here repeats the class check on its own. Their source order is
        // therefore their stacking order, and one row can be moved or removed without changing the
        // conditions of the others.
        if ("NINJA".equalsIgnoreCase(rawClass) && OriginalsClientState.getDiveAttackEquippedSlot() != 0 && OriginalsDiveAttackClient.isCooldownActive()) {
            gfx.m_280056_(font, "Dive Attack: " + OriginalsDiveAttackClient.getCooldownSeconds() + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_151087_), x, baseY - 12 * lines - 4);
            lines++;
        }
        // The Substitute cooldown, window and stealth rows each test their own flag, so any
        // combination of them can appear together.
        if ("NINJA".equalsIgnoreCase(rawClass) && OriginalsClientState.getSubstituteEquippedSlot() != 0 && OriginalsSubstituteClient.isCooldownActive()) {
            gfx.m_280056_(font, "Substitute: " + OriginalsSubstituteClient.getCooldownSeconds() + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_41837_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if ("NINJA".equalsIgnoreCase(rawClass) && OriginalsClientState.getSubstituteEquippedSlot() != 0 && OriginalsSubstituteClient.isPrimed()) {
            // The primed window counts in ticks, marked t, not in seconds.
            gfx.m_280056_(font, "Substitute window: " + OriginalsSubstituteClient.getPrimedTicks() + "t", x + 14, baseY - 12 * lines, -1122936, true);
            gfx.m_280480_(new ItemStack(Items.f_41837_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if ("NINJA".equalsIgnoreCase(rawClass) && OriginalsClientState.getSubstituteEquippedSlot() != 0 && OriginalsSubstituteClient.isStealthedLocal()) {
            gfx.m_280056_(font, "Substitute stealth: " + OriginalsSubstituteClient.getStealthSeconds() + "s", x + 14, baseY - 12 * lines, -4671304, true);
            gfx.m_280480_(new ItemStack(Items.f_41837_), x, baseY - 12 * lines - 4);
            lines++;
        }
        // The Silent Takedown window, stealth and ready-strike rows are independent of each other,
        // like the Substitute rows above.
        if ("NINJA".equalsIgnoreCase(rawClass) && OriginalsClientState.getSilentTakedownEquippedSlot() != 0 && OriginalsSilentTakedownClient.isWindowActive()) {
            gfx.m_280056_(font, "Silent Takedown: " + OriginalsSilentTakedownClient.getWindowSeconds() + "s", x + 14, baseY - 12 * lines, -1122936, true);
            gfx.m_280480_(new ItemStack(Items.f_41866_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if ("NINJA".equalsIgnoreCase(rawClass) && OriginalsClientState.getSilentTakedownEquippedSlot() != 0 && OriginalsSilentTakedownClient.isStealthedLocal()) {
            gfx.m_280056_(font, "Silent Takedown stealth: " + OriginalsSilentTakedownClient.getStealthSeconds() + "s", x + 14, baseY - 12 * lines, -4671304, true);
            gfx.m_280480_(new ItemStack(Items.f_41866_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if ("NINJA".equalsIgnoreCase(rawClass) && OriginalsClientState.getSilentTakedownEquippedSlot() != 0 && OriginalsSilentTakedownClient.isBonusReady()) {
            gfx.m_280056_(font, "Silent Takedown strike: READY", x + 14, baseY - 12 * lines, -1522070, true);
            gfx.m_280480_(new ItemStack(Items.f_41866_), x, baseY - 12 * lines - 4);
            lines++;
        }
        // Of the Shadow Leap rows, the stealth row and the crouch progress row exclude each other
        // through the isStealthedLocal test. The cooldown row is independent and may stack with
        // either.
        if ("NINJA".equalsIgnoreCase(rawClass) && OriginalsClientState.getClimbingClawsEquippedSlot() != 0 && OriginalsClimbingClawsClient.isStealthedLocal()) {
            gfx.m_280056_(font, "Shadow Leap stealth: active", x + 14, baseY - 12 * lines, -4671304, true);
            gfx.m_280480_(new ItemStack(Items.f_276537_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if ("NINJA".equalsIgnoreCase(rawClass) && OriginalsClientState.getClimbingClawsEquippedSlot() != 0 && !OriginalsClimbingClawsClient.isStealthedLocal() && OriginalsClimbingClawsClient.getCrouchTicks() > 0) {
            // Crouch progress is shown against a fixed 60 ticks, for example "Shadow Leap:
            // 25/60t".
            gfx.m_280056_(font, "Shadow Leap: " + OriginalsClimbingClawsClient.getCrouchTicks() + "/60t", x + 14, baseY - 12 * lines, -1122936, true);
            gfx.m_280480_(new ItemStack(Items.f_276537_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if ("NINJA".equalsIgnoreCase(rawClass) && OriginalsClientState.getClimbingClawsEquippedSlot() != 0 && OriginalsClimbingClawsClient.isCooldownActive()) {
            gfx.m_280056_(font, "Shadow Leap: " + OriginalsClimbingClawsClient.getCooldownSeconds() + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_276537_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if ("NINJA".equalsIgnoreCase(rawClass) && OriginalsClientState.getShadowDanceEquippedSlot() != 0 && OriginalsShadowDanceClient.isCooldownActive()) {
            gfx.m_280056_(font, "Shadow Dance: " + OriginalsShadowDanceClient.getCooldownSeconds() + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_42736_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if ("NINJA".equalsIgnoreCase(rawClass) && OriginalsClientState.getShadowShiftEquippedSlot() != 0 && OriginalsShadowShiftClient.isCooldownActive()) {
            gfx.m_280056_(font, "Shadow Shift: " + OriginalsShadowShiftClient.getCooldownSeconds() + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_42679_), x, baseY - 12 * lines - 4);
            lines++;
        }
        // Smooth Landing shows only while equipped and while its holder is tracking the player in
        // the air.
        if ("NINJA".equalsIgnoreCase(rawClass) && OriginalsClientState.getSmoothLandingEquippedSlot() != 0 && OriginalsSmoothLandingClient.isTrackingAirborne()) {
            int queuedLevel = OriginalsSmoothLandingClient.getQueuedLevel();
            int progressTicks = OriginalsSmoothLandingClient.getTicksIntoCurrentLevel();
            int ticksPerLevel = OriginalsSmoothLandingClient.getTicksPerLevel();
            String label;
            // A queued level of 0 or less shows as charging instead of a speed level.
            if (queuedLevel > 0) {
                label = "Smooth Landing: Speed " + queuedLevel;
            } else {
                label = "Smooth Landing: charging";
            }
            // Below level 4 the progress into the current level is appended; at 4 or above the
            // label ends in (max). Queued level 2 with 7 of 20 ticks gives "Smooth Landing: Speed
            // 2 (7/20)", and level 0 gives "Smooth Landing: charging (7/20)".
            if (queuedLevel < 4) {
                label += " (" + progressTicks + "/" + ticksPerLevel + ")";
            } else {
                label += " (max)";
            }
            gfx.m_280056_(font, label, x + 14, baseY - 12 * lines, -8401921, true);
            gfx.m_280480_(new ItemStack(Items.f_42447_), x, baseY - 12 * lines - 4);
            lines++;
        }
        // The echo rows each repeat the class check, like the ninja rows. Some of them also
        // require their ability to be equipped and some do not.
        if ("ECHO".equalsIgnoreCase(rawClass) && OriginalsClientState.getProjectionalLeapEquippedSlot() != 0 && OriginalsEchoClient.isProjectionalLeapCooldownActive()) {
            gfx.m_280056_(font, "Projectional Leap: " + OriginalsEchoClient.getProjectionalLeapCooldownSeconds() + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_42648_), x, baseY - 12 * lines - 4);
            lines++;
        }
        // The Echo Swap and Switcheroo rows do not require an equipped slot; they follow the
        // holder's flags alone.
        if ("ECHO".equalsIgnoreCase(rawClass) && OriginalsEchoClient.isSwapCooldownActive()) {
            gfx.m_280056_(font, "Echo Swap: " + OriginalsEchoClient.getSwapCooldownSeconds() + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_220224_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if ("ECHO".equalsIgnoreCase(rawClass) && OriginalsEchoClient.isSwitcherooMode()) {
            gfx.m_280056_(font, "Switcheroo: ON", x + 14, baseY - 12 * lines, -5313537, true);
            gfx.m_280480_(new ItemStack(Items.f_42584_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if ("ECHO".equalsIgnoreCase(rawClass) && (OriginalsClientState.getRelayEquippedSlot() != 0 || OriginalsEchoClient.isRelayActive())) {
            // The Relay row shows when equipped or while the relay is active, and both its ON/OFF
            // text and its color follow the active flag.
            gfx.m_280056_(font, "Relay: " + (OriginalsEchoClient.isRelayActive() ? "ON" : "OFF"), x + 14, baseY - 12 * lines, OriginalsEchoClient.isRelayActive() ? -1650038 : -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_42026_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if ("ECHO".equalsIgnoreCase(rawClass) && OriginalsEchoClient.hasActiveEcho()) {
            // The out-of-range seconds are appended only while the echo is flagged out of range;
            // otherwise the label is plain.
            String echoLabel = OriginalsEchoClient.isActiveEchoOutOfRange()
                    ? "ECHO ACTIVE (" + OriginalsEchoClient.getActiveEchoOutOfRangeSeconds() + "s)"
                    : "ECHO ACTIVE";
            gfx.m_280056_(font, echoLabel, x + 14, baseY - 12 * lines, -4330497, true);
            gfx.m_280480_(new ItemStack(Items.f_42650_), x, baseY - 12 * lines - 4);
            lines++;
        }
        // The active Proliferate row does not check the equipped slot, while the cooldown row
        // below does.
        if ("ECHO".equalsIgnoreCase(rawClass) && OriginalsEchoClient.isProliferateActive()) {
            gfx.m_280056_(font, "Proliferate: ACTIVE", x + 14, baseY - 12 * lines, -855310, true);
            gfx.m_280480_(new ItemStack(Items.f_42518_), x, baseY - 12 * lines - 4);
            lines++;
        }
        // The cooldown row requires Proliferate not to be active, which keeps it apart from the
        // active row above.
        if ("ECHO".equalsIgnoreCase(rawClass) && OriginalsClientState.getProliferateEquippedSlot() != 0 && !OriginalsEchoClient.isProliferateActive() && OriginalsEchoClient.isProliferateCooldownActive()) {
            gfx.m_280056_(font, "Proliferate: " + OriginalsEchoClient.getProliferateCooldownSeconds() + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_42518_), x, baseY - 12 * lines - 4);
            lines++;
        }
        // Distortion is always shown for this class, against a fixed 3.
        if ("ECHO".equalsIgnoreCase(rawClass)) {
            gfx.m_280056_(font, "Distortion: " + OriginalsEchoClient.getDistortion() + "/3", x + 14, baseY - 12 * lines, -6301441, true);
            gfx.m_280480_(new ItemStack(Items.f_151049_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if ("ECHO".equalsIgnoreCase(rawClass) && OriginalsEchoClient.isAttackCooldownActive()) {
            gfx.m_280056_(font, "Echo Attack: " + OriginalsEchoClient.getAttackCooldownSeconds() + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_42383_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if ("ECHO".equalsIgnoreCase(rawClass) && OriginalsClientState.getEchoSlashEquippedSlot() != 0 && OriginalsEchoSlashClient.isCooldownActive()) {
            gfx.m_280056_(font, "Echo Slash: " + OriginalsEchoSlashClient.getCooldownSeconds() + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_42695_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if ("ECHO".equalsIgnoreCase(rawClass) && OriginalsClientState.getRecursiveRewindEquippedSlot() != 0 && OriginalsRecursiveRewindClient.isCooldownActive()) {
            gfx.m_280056_(font, "Recursive Rewind: " + OriginalsRecursiveRewindClient.getCooldownSeconds() + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_42351_), x, baseY - 12 * lines - 4);
            lines++;
        }
        // The Echo Feint rows and the Phase rows below use the same pattern: an active row with
        // its own color, then a cooldown row that is skipped while the ability is active.
        if ("ECHO".equalsIgnoreCase(rawClass) && OriginalsClientState.getEchoFeintEquippedSlot() != 0 && OriginalsEchoFeintClient.isActive()) {
            gfx.m_280056_(font, "Echo Feint: " + OriginalsEchoFeintClient.getActiveSeconds() + "s", x + 14, baseY - 12 * lines, -1123444, true);
            gfx.m_280480_(new ItemStack(Items.f_42523_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if ("ECHO".equalsIgnoreCase(rawClass) && OriginalsClientState.getEchoFeintEquippedSlot() != 0 && !OriginalsEchoFeintClient.isActive() && OriginalsEchoFeintClient.isCooldownActive()) {
            gfx.m_280056_(font, "Echo Feint: " + OriginalsEchoFeintClient.getCooldownSeconds() + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_42523_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if ("ECHO".equalsIgnoreCase(rawClass) && OriginalsClientState.getRepositionEquippedSlot() != 0 && OriginalsRepositionClient.isCooldownActive()) {
            gfx.m_280056_(font, "Reposition: " + OriginalsRepositionClient.getCooldownSeconds() + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_42215_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if ("ECHO".equalsIgnoreCase(rawClass) && OriginalsClientState.getDisplaceEquippedSlot() != 0 && OriginalsDisplaceClient.isCooldownActive()) {
            gfx.m_280056_(font, "Displace: " + OriginalsDisplaceClient.getCooldownSeconds() + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_41869_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if ("ECHO".equalsIgnoreCase(rawClass) && OriginalsClientState.getPhaseEquippedSlot() != 0 && OriginalsPhaseClient.isActiveLocal()) {
            gfx.m_280056_(font, "Phase: " + OriginalsPhaseClient.getActiveSeconds() + "s", x + 14, baseY - 12 * lines, -4216577, true);
            gfx.m_280480_(new ItemStack(Items.f_42730_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if ("ECHO".equalsIgnoreCase(rawClass) && OriginalsClientState.getPhaseEquippedSlot() != 0 && !OriginalsPhaseClient.isActiveLocal() && OriginalsPhaseClient.isCooldownActive()) {
            gfx.m_280056_(font, "Phase: " + OriginalsPhaseClient.getCooldownSeconds() + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_42730_), x, baseY - 12 * lines - 4);
            lines++;
        }

        // The hunter section always draws the Mark, Predation and Stalk rows. Hit Your Mark and
        // Thrill are added only when their conditions hold.
        if ("HUNTER".equalsIgnoreCase(rawClass)) {
            // The Hit Your Mark row appears while active or cooling down. Active takes precedence
            // for both the label and the color.
            if (OriginalsHuntClient.isCooldownActive() || OriginalsHuntClient.isActive()) {
                String label = OriginalsHuntClient.isActive()
                        ? "Hit Your Mark: ACTIVE"
                        : "Hit Your Mark: " + OriginalsHuntClient.getCooldownSeconds() + "s";
                int color = OriginalsHuntClient.isActive() ? -1533350 : -5592406;
                gfx.m_280056_(font, label, x + 14, baseY - 12 * lines, color, true);
                gfx.m_280480_(new ItemStack(Items.f_42793_), x, baseY - 12 * lines - 4);
                lines++;
            }
            // The mark label picks one of four texts: marked with a re-mark cooldown running,
            // marked, unmarked with seconds until the next mark (above 0), or ready.
            String markLabel = OriginalsHunterPassiveClient.hasMark()
                    ? (OriginalsHunterPassiveClient.isMarkCooldownActive()
                    ? "Mark: active (re-mark " + OriginalsHunterPassiveClient.getNextMarkSeconds() + "s)"
                    : "Mark: active")
                    : (OriginalsHunterPassiveClient.getNextMarkSeconds() > 0
                    ? "Mark: ready in " + OriginalsHunterPassiveClient.getNextMarkSeconds() + "s"
                    : "Mark: ready");
            // The color depends only on whether a mark exists, not on any cooldown.
            int markColor = OriginalsHunterPassiveClient.hasMark() ? -1122936 : -5592406;
            gfx.m_280056_(font, markLabel, x + 14, baseY - 12 * lines, markColor, true);
            gfx.m_280480_(new ItemStack(Items.f_42522_), x, baseY - 12 * lines - 4);
            lines++;

            // Predation is shown against a fixed 50.
            gfx.m_280056_(font, "Predation: " + OriginalsHunterPassiveClient.getPredation() + "/50", x + 14, baseY - 12 * lines, -3381658, true);
            gfx.m_280480_(new ItemStack(Items.f_42259_), x, baseY - 12 * lines - 4);
            lines++;

            String stalkLabel = "Stalk: " + OriginalsHunterPassiveClient.getStalkLabel();
            // A suffix is added only while a mark exists and the stalk stage is below 3. Aggro
            // wins over the countdown, and if neither aggro nor build applies, no suffix is added.
            if (OriginalsHunterPassiveClient.hasMark() && OriginalsHunterPassiveClient.getStalkStage() < 3) {
                if (OriginalsHunterPassiveClient.isTargetAggroed()) {
                    stalkLabel += " (blocked)";
                } else if (OriginalsHunterPassiveClient.canBuildStalk()) {
                    stalkLabel += " (" + OriginalsHunterPassiveClient.getTicksToNextStageSeconds() + "s)";
                }
            }
            gfx.m_280056_(font, stalkLabel, x + 14, baseY - 12 * lines, -7811960, true);
            gfx.m_280480_(new ItemStack(Items.f_151059_), x, baseY - 12 * lines - 4);
            lines++;

            // The Thrill row shows when equipped, while any thrill remains, or while the holder
            // reports it active.
            if (OriginalsClientState.getSurvivorEquippedSlot() != 0
                    || OriginalsSurvivorClient.getThrill() > 0
                    || OriginalsSurvivorClient.isActive()) {
                // Thrill counts against a fixed 15. The predator timer wins over the hunt timer,
                // and the Victim tag can follow either, for example "Thrill: 7/15 Hunt 12s
                // Victim".
                String label = "Thrill: " + OriginalsSurvivorClient.getThrill() + "/15";
                if (OriginalsSurvivorClient.isPredatorMode()) {
                    label += " Predator " + OriginalsSurvivorClient.getPredatorSeconds() + "s";
                } else if (OriginalsSurvivorClient.getActiveSeconds() > 0) {
                    label += " Hunt " + OriginalsSurvivorClient.getActiveSeconds() + "s";
                }
                if (OriginalsSurvivorClient.hasVictim()) {
                    label += " Victim";
                }
                // Predator mode picks the first color, and any other state the second.
                int color = OriginalsSurvivorClient.isPredatorMode() ? -21931 : -1522070;
                gfx.m_280056_(font, label, x + 14, baseY - 12 * lines, color, true);
                gfx.m_280480_(new ItemStack(Items.f_42781_), x, baseY - 12 * lines - 4);
                lines++;
            }
        }

        // The rows from here on have no class check. Each appears whenever its holder reports a
        // cooldown or an active state, whatever the current class.
        if (OriginalsSnareClient.isCooldownActive()) {
            int secs = OriginalsSnareClient.getCooldownSeconds();
            gfx.m_280056_(font, "Hunting Snare: " + secs + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_42128_), x, baseY - 12 * lines - 4);
            lines++;
        }
        // The active snare row switches its prefix between primed and arming. It can appear in
        // addition to the snare cooldown row above it.
        if (OriginalsSnareClient.isActive()) {
            int secs = OriginalsSnareClient.getActiveSeconds();
            String label = OriginalsSnareClient.isPrimed() ? "Snare primed: " : "Snare arming: ";
            gfx.m_280056_(font, label + secs + "s", x + 14, baseY - 12 * lines, -1122936, true);
            gfx.m_280480_(new ItemStack(Items.f_42128_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if (OriginalsConcussClient.isActive()) {
            int freeCasts = OriginalsConcussClient.getFreeCasts();
            // The singular is used only for exactly 1; 0 and any other count take the plural.
            String label = "Fuel The Hunt: " + freeCasts + (freeCasts == 1 ? " free cast" : " free casts");
            gfx.m_280056_(font, label, x + 14, baseY - 12 * lines, -1525654, true);
            gfx.m_280480_(new ItemStack(Items.f_42580_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if (OriginalsWitherClient.isCooldownActive() || OriginalsWitherClient.isActive()) {
            // While active, the label shows the bonus percent and window seconds; otherwise it
            // shows the cooldown seconds.
            String label = OriginalsWitherClient.isActive()
                    ? "Execute: +" + OriginalsWitherClient.getBonusPercent() + "% " + OriginalsWitherClient.getWindowSeconds() + "s"
                    : "Execute: " + OriginalsWitherClient.getCooldownSeconds() + "s";
            int color = OriginalsWitherClient.isActive() ? -2004374 : -5592406;
            gfx.m_280056_(font, label, x + 14, baseY - 12 * lines, color, true);
            gfx.m_280480_(new ItemStack(Items.f_42153_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if (OriginalsBloodsenseClient.isCooldownActive() || OriginalsBloodsenseClient.isActive()) {
            String label = OriginalsBloodsenseClient.isActive()
                    ? "Eyes Locked: " + OriginalsBloodsenseClient.getActiveSeconds() + "s"
                    : "Eyes Locked: " + OriginalsBloodsenseClient.getCooldownSeconds() + "s";
            int color = OriginalsBloodsenseClient.isActive() ? -1516924 : -5592406;
            gfx.m_280056_(font, label, x + 14, baseY - 12 * lines, color, true);
            gfx.m_280480_(new ItemStack(Items.f_42591_), x, baseY - 12 * lines - 4);
            lines++;
            // The second Bloodsense row appears only while active with at least one stack. The
            // shown bonus is stacks times 0.2 as a double, so 1 stack prints +0.2 and 2 stacks
            // print +0.4.
            if (OriginalsBloodsenseClient.isActive() && OriginalsBloodsenseClient.getAttackSpeedStacks() > 0) {
                String comboLabel = "Duel Speed: +" + (OriginalsBloodsenseClient.getAttackSpeedStacks() * 0.2) + " (" + OriginalsBloodsenseClient.getComboWindowSeconds() + "s)";
                gfx.m_280056_(font, comboLabel, x + 14, baseY - 12 * lines, -4659062, true);
                gfx.m_280480_(new ItemStack(Items.f_42591_), x, baseY - 12 * lines - 4);
                lines++;
            }
        }
        // The Paranoia row uses the same active-over-cooldown rule as the hunter ability rows
        // above.
        if (OriginalsChosenClient.isCooldownActive() || OriginalsChosenClient.isActive()) {
            String label = OriginalsChosenClient.isActive()
                    ? "Paranoia: ACTIVE"
                    : "Paranoia: " + OriginalsChosenClient.getCooldownSeconds() + "s";
            int color = OriginalsChosenClient.isActive() ? -1122936 : -5592406;
            gfx.m_280056_(font, label, x + 14, baseY - 12 * lines, color, true);
            gfx.m_280480_(new ItemStack(Items.f_220211_), x, baseY - 12 * lines - 4);
            lines++;
        }
        // Smokescreen and Hunting Ground each have separate cooldown and active rows, which may
        // both appear at once.
        if (OriginalsSmokescreenClient.isCooldownActive()) {
            int secs = OriginalsSmokescreenClient.getCooldownSeconds();
            gfx.m_280056_(font, "Smokescreen: " + secs + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_42403_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if (OriginalsSmokescreenClient.isActive()) {
            int secs = OriginalsSmokescreenClient.getActiveSeconds();
            gfx.m_280056_(font, "Smoke active: " + secs + "s", x + 14, baseY - 12 * lines, -1122936, true);
            gfx.m_280480_(new ItemStack(Items.f_42403_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if (OriginalsHuntingClient.isCooldownActive()) {
            int secs = OriginalsHuntingClient.getCooldownSeconds();
            gfx.m_280056_(font, "Hunting Ground: " + secs + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_42673_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if (OriginalsHuntingClient.isActive()) {
            int secs = OriginalsHuntingClient.getActiveSeconds();
            gfx.m_280056_(font, "Ground active: " + secs + "s", x + 14, baseY - 12 * lines, -1122936, true);
            gfx.m_280480_(new ItemStack(Items.f_42673_), x, baseY - 12 * lines - 4);
            lines++;
        }
        // The Scorch through Extinguish rows are plain cooldown countdowns. Scorch shares its icon
        // item with Pain, and Fire Blast shares its icon with Tri-Blast.
        if (OriginalsScorchClient.isCooldownActive()) {
            int secs = OriginalsScorchClient.getCooldownSeconds();
            gfx.m_280056_(font, "Scorch: " + secs + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_42258_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if (OriginalsFireBlastClient.isCooldownActive()) {
            int secs = OriginalsFireBlastClient.getCooldownSeconds();
            gfx.m_280056_(font, "Fire Blast: " + secs + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_42613_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if (OriginalsHellfireClient.isCooldownActive()) {
            int secs = OriginalsHellfireClient.getCooldownSeconds();
            gfx.m_280056_(font, "Hellfire: " + secs + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_42593_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if (OriginalsTriBlastClient.isCooldownActive()) {
            int secs = OriginalsTriBlastClient.getCooldownSeconds();
            gfx.m_280056_(font, "Tri-Blast: " + secs + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_42613_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if (OriginalsLaunchClient.isCooldownActive()) {
            int secs = OriginalsLaunchClient.getCooldownSeconds();
            gfx.m_280056_(font, "Launch: " + secs + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_42688_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if (OriginalsEmberShieldClient.isCooldownActive()) {
            int secs = OriginalsEmberShieldClient.getCooldownSeconds();
            gfx.m_280056_(font, "Ember Shield: " + secs + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_42025_), x, baseY - 12 * lines - 4);
            lines++;
        }
        if (OriginalsExtinguishClient.isCooldownActive()) {
            int secs = OriginalsExtinguishClient.getCooldownSeconds();
            gfx.m_280056_(font, "Extinguish: " + secs + "s", x + 14, baseY - 12 * lines, -5592406, true);
            gfx.m_280480_(new ItemStack(Items.f_41870_), x, baseY - 12 * lines - 4);
            lines++;
        }
        // Ignite shows only while it is equipped and enabled in the shared client state, and
        // nothing is shown when it is off.
        if (OriginalsClientState.getIgniteEquippedSlot() != 0 && OriginalsClientState.isIgniteEnabled()) {
            gfx.m_280056_(font, "Ignite: ON", x + 14, baseY - 12 * lines, -1122936, true);
            // The counter is not advanced after this last row because nothing below reads it. A
            // row added after this one would draw over it unless lines is incremented here first.
            gfx.m_280480_(new ItemStack(Items.f_42409_), x, baseY - 12 * lines - 4);
        }
    }
}
