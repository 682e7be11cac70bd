package com.telmerex.client;

import com.telmerex.common.Skill;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.RequestClassC2S;
import com.telmerex.network.RequestEquippedSkillsC2S;
import com.telmerex.network.RequestUnlockedSkillsC2S;
import com.telmerex.network.SyncActiveSkillsC2S;
import com.telmerex.network.UnlockSkillC2S;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;

/**
 * The loadout is recorded twice. The icon stacks in inactive and active1 to active3 are one
 * record, and the Skill values ClientSkills holds per active slot are the other. Clicks change
 * both and then send the ClientSkills values. setupClassItems, the update methods and
 * applyActiveIconsFromClient rebuild the icons from ClientSkills. An icon has meaning only through
 * its item and its name, which skillForItem turns back into a Skill, so a stack that resolves to
 * null is treated as "no skill" everywhere.
 */
public class ClassGuiScreen extends Screen {

    /**
     * Slot rectangle in the same coordinates as the mouse positions that the click and render
     * hooks receive. The rectangles are built in m_7856_ and shared by slot drawing, click hit
     * tests and tooltip hover tests, so moving a rectangle moves all three at once.
     */
    private static class Rect {
        final int x;
        final int y;
        final int w;
        final int h;

        Rect(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        /**
         * The test includes all four edges, so a 20-wide slot at x 100 accepts mx from 100 through
         * 120, which is 21 positions. Grid cells are 26 apart and active slots 30 apart, so two
         * neighbouring rectangles can never both contain the same point.
         */
        boolean contains(double mx, double my) {
            return mx >= x && mx <= x + w && my >= y && my <= y + h;
        }
    }

    // ---------------- UI Layout ----------------

    private static final int SLOT_SIZE = 20;
    /**
     * Gap between neighbouring grid cells. With SLOT_SIZE 20 the pitch is 26, and the nine-cell
     * row is 9 * 20 + 8 * 6 = 228 wide. render repeats that 228 when it centres the class header,
     * so changing either constant also means changing that number.
     */
    private static final int SLOT_SPACING = 6;

    // Inactive / storage slots
    private final List<ItemStack> inactive = new ArrayList<>();

    // Active slots
    private ItemStack active1 = ItemStack.f_41583_;
    /**
     * Together with active1 and active3, this starts as ItemStack.f_41583_, the value the code
     * writes to mark a slot as free. moveInactiveToActive places icons only into slots holding it,
     * and m_7856_ resets all three to it.
     */
    private ItemStack active2 = ItemStack.f_41583_;
    private ItemStack active3 = ItemStack.f_41583_;

    // Slot rectangles
    private final List<Rect> inactiveRects = new ArrayList<>();
    /**
     * These stay null until m_7856_ builds them. The click handler and render use activeRect1 and
     * activeRect2 without a null test, so m_7856_ has to run before either hook. Only activeRect3
     * is null-checked where it is used.
     */
    private Rect activeRect1, activeRect2, activeRect3;

    // Class tracking
    private static String lastSelectedClass = "";
    // Set once the class items have been set up and the active icons applied
    private boolean classItemsInitialized = false;
    /**
     * The Bull's Charge unlock flag that was last applied to the icons. render rebuilds that icon
     * only when ClientUnlocks reports a different value, and both setupClassItems and
     * updateBullsVisuals store the flag they applied, so one change leads to one rebuild.
     */
    private boolean lastBullsUnlocked = false;
    /**
     * The Seismic Slam counterpart of lastBullsUnlocked. setupClassItems and
     * updateSeismicSlamVisuals store it, and render compares against it for the Brute class.
     */
    private boolean lastSlamUnlocked = false;

    /**
     * Seeds inactive with nine stacks of Items.f_42516_, one per grid cell. Later writes all use
     * set, so the list keeps exactly nine entries and the size guards in the update methods pass.
     * Items.f_42516_ appears in no branch of skillForItem or tooltipForStack, so these
     * placeholders resolve to no skill and show no tooltip until setupClassItems overwrites them.
     */
    public ClassGuiScreen() {
        // This title is the text render centres near the top of the screen on every frame.
        super(Component.m_237113_("Skills"));
        for (int i = 0; i < 9; i++) inactive.add(new ItemStack(Items.f_42516_));
    }

    /**
     * Builds the icon that the Ranger cell 6 uses for Skill.HEAVY_ARROWS. skillForItem and the
     * Ranger cell-6 unlock check look only at Items.f_42738_ and the name, so the potion applied
     * through PotionUtils.m_43549_ changes the stack's contents but not how it is recognised.
     */
    private ItemStack createOverchargeIcon() {
        // Potion icon for Overcharge
        return PotionUtils.m_43549_(new ItemStack(Items.f_42738_), Potions.f_43610_);
    }

    /**
     * Barrage is shown on Items.f_42717_, yet it stands for Skill.AGILITY. skillForItem maps the
     * name "Barrage" to AGILITY, canonicalIndexForSkill puts AGILITY at Ranger cell 8, and the
     * Ranger cell-8 unlock branch checks this same item.
     */
    private ItemStack createBarrageIcon() {
        // Icon for Barrage
        return new ItemStack(Items.f_42717_);
    }

    /**
     * Rebuilds the Assassin Evade icon on Items.f_42584_ for cell 1, named "Evade" when unlocked
     * and a red "LOCKED" otherwise. The name matters beyond display. skillForItem maps only the
     * exact text "Evade" to Skill.EVADE, and the click handler requests an unlock only for the
     * "LOCKED" name on this item in cell 1. onUnlocksSynced is the only shown caller.
     */
    private void updateEvadeVisuals(boolean unlocked) {
        ItemStack stack = new ItemStack(Items.f_42584_);
        if (unlocked) stack.m_41714_(Component.m_237113_("Evade"));
        else stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));

        // Check whether evade is in one of the active slots
        boolean isActive1 = ClientSkills.getActive1() == Skill.EVADE;
        // Only ClientSkills slots 1 and 2 are consulted. When Evade is equipped in slot 3, this
        // writes the icon into cell 1, and clearInactiveDuplicates during the next render empties
        // that cell again because active3's icon resolves to the same skill.
        boolean isActive2 = ClientSkills.getActive2() == Skill.EVADE;

        // Update the active slots if evade is currently active
        if (isActive1) {
            active1 = stack;
            // Also update the inactive slot to empty
            if (inactive.size() > 1) {
                inactive.set(1, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = stack;
            // Also update the inactive slot to empty
            if (inactive.size() > 1) {
                inactive.set(1, ItemStack.f_41583_);
            }
        } else {
            // Only update inactive slots if not currently in active slots
            if (inactive.size() > 1) {
                inactive.set(1, stack);
            }
        }
    }

    /**
     * Builds the icon for Skill.COMBO_ATTACK on Items.f_41951_ in cell 2, shown as "Smoke Arrow".
     * skillForItem matches that display text, not the enum name. Renaming the string here would
     * stop conflict checks, duplicate clearing and return-to-cell logic from recognising the icon.
     * COMBO_ATTACK and SLASH form one of the exclusion pairs in conflictsWith.
     */
    private void updateComboAttackVisuals(boolean unlocked) {
        ItemStack stack = new ItemStack(Items.f_41951_);
        if (unlocked) stack.m_41714_(Component.m_237113_("Smoke Arrow"));
        else stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));

        // Check whether combo attack is in one of the active slots
        boolean isActive1 = ClientSkills.getActive1() == Skill.COMBO_ATTACK;
        boolean isActive2 = ClientSkills.getActive2() == Skill.COMBO_ATTACK;

        // Update the active slots if combo attack is currently active
        if (isActive1) {
            active1 = stack;
            // Also update the inactive slot to empty
            if (inactive.size() > 2) {
                inactive.set(2, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = stack;
            // Also update the inactive slot to empty
            if (inactive.size() > 2) {
                inactive.set(2, ItemStack.f_41583_);
            }
        } else {
            // Only update inactive slots if not currently in active slots
            if (inactive.size() > 2) {
                inactive.set(2, stack);
            }
        }
    }

    /**
     * Icon for Skill.SHOCKING_STRIKES on Items.f_42430_ in Assassin cell 3. onUnlocksSynced is its
     * only shown caller, so this icon changes while the screen is open only when unlock state is
     * synced. Otherwise it keeps the stack setupClassItems built. Its locked tooltip states a
     * 20-level requirement.
     */
    private void updateShockingStrikesVisuals(boolean unlocked) {
        ItemStack stack = new ItemStack(Items.f_42430_);
        if (unlocked) stack.m_41714_(Component.m_237113_("Shocking Strikes"));
        else stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));

        // Check whether shocking strikes is in one of the active slots
        boolean isActive1 = ClientSkills.getActive1() == Skill.SHOCKING_STRIKES;
        boolean isActive2 = ClientSkills.getActive2() == Skill.SHOCKING_STRIKES;

        // Update the active slots if shocking strikes is currently active
        if (isActive1) {
            active1 = stack;
            // Also update the inactive slot to empty
            if (inactive.size() > 3) {
                inactive.set(3, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = stack;
            // Also update the inactive slot to empty
            if (inactive.size() > 3) {
                inactive.set(3, ItemStack.f_41583_);
            }
        } else {
            // Only update inactive slots if not currently in active slots
            if (inactive.size() > 3) {
                inactive.set(3, stack);
            }
        }
    }

    /**
     * Icon for Skill.BACKSTAB on Items.f_42451_ in cell 4. A new stack is built on every call.
     * When Backstab is equipped in slot 1 or 2, that slot receives the new stack and cell 4 is
     * emptied in the same call, so the icon never shows in both places after this method returns.
     */
    private void updateBackstabVisuals(boolean unlocked) {
        ItemStack stack = new ItemStack(Items.f_42451_);
        if (unlocked) stack.m_41714_(Component.m_237113_("Backstab"));
        else stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));

        // Check whether backstab is in one of the active slots
        boolean isActive1 = ClientSkills.getActive1() == Skill.BACKSTAB;
        boolean isActive2 = ClientSkills.getActive2() == Skill.BACKSTAB;

        // Update the active slots if backstab is currently active
        if (isActive1) {
            active1 = stack;
            // Also update the inactive slot to empty
            if (inactive.size() > 4) {
                inactive.set(4, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = stack;
            // Also update the inactive slot to empty
            if (inactive.size() > 4) {
                inactive.set(4, ItemStack.f_41583_);
            }
        } else {
            // Only update inactive slots if not currently in active slots
            if (inactive.size() > 4) {
                inactive.set(4, stack);
            }
        }
    }

    /**
     * Icon for Skill.BLINK on Items.f_42498_ in cell 5. If ClientSkills reported Blink in both
     * slot 1 and slot 2, the else-if order would put the icon only into active1 and leave active2
     * as it was.
     */
    private void updateBlinkVisuals(boolean unlocked) {
        ItemStack stack = new ItemStack(Items.f_42498_);
        if (unlocked) stack.m_41714_(Component.m_237113_("Blink"));
        else stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));

        // Check whether blink is in one of the active slots
        boolean isActive1 = ClientSkills.getActive1() == Skill.BLINK;
        boolean isActive2 = ClientSkills.getActive2() == Skill.BLINK;

        if (isActive1) {
            active1 = stack;
            if (inactive.size() > 5) {
                inactive.set(5, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = stack;
            if (inactive.size() > 5) {
                inactive.set(5, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 5) {
                inactive.set(5, stack);
            }
        }
    }

    /**
     * Icon for Skill.SMOKE_BOMB on Items.f_42532_ in cell 6. The Assassin cell-6 unlock branch in
     * the click handler matches this item when its name is "LOCKED", and the locked tooltip asks
     * for 25 levels.
     */
    private void updateSmokeBombVisuals(boolean unlocked) {
        ItemStack stack = new ItemStack(Items.f_42532_);
        if (unlocked) stack.m_41714_(Component.m_237113_("Smoke Bomb"));
        else stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));

        // Check whether smoke bomb is in one of the active slots
        boolean isActive1 = ClientSkills.getActive1() == Skill.SMOKE_BOMB;
        boolean isActive2 = ClientSkills.getActive2() == Skill.SMOKE_BOMB;

        if (isActive1) {
            active1 = stack;
            if (inactive.size() > 6) {
                inactive.set(6, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = stack;
            if (inactive.size() > 6) {
                inactive.set(6, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 6) {
                inactive.set(6, stack);
            }
        }
    }

    /**
     * Skill.SLASH is displayed as "Marked For Death" on Items.f_41956_ in cell 7. skillForItem
     * maps that display text back to SLASH. conflictsWith blocks equipping it while COMBO_ATTACK
     * (shown as Smoke Arrow) sits in any ClientSkills slot.
     */
    private void updateSlashVisuals(boolean unlocked) {
        ItemStack stack = new ItemStack(Items.f_41956_);
        if (unlocked) stack.m_41714_(Component.m_237113_("Marked For Death"));
        else stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));

        // Check whether slash is in one of the active slots
        boolean isActive1 = ClientSkills.getActive1() == Skill.SLASH;
        boolean isActive2 = ClientSkills.getActive2() == Skill.SLASH;

        if (isActive1) {
            active1 = stack;
            if (inactive.size() > 7) {
                inactive.set(7, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = stack;
            if (inactive.size() > 7) {
                inactive.set(7, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 7) {
                inactive.set(7, stack);
            }
        }
    }

    /**
     * Icon for Skill.ILLUSION on Items.f_151049_ in cell 8, the last grid cell.
     * canonicalIndexForSkill gives 8 for Assassin Illusion, so an unequipped Illusion icon returns
     * to this same cell.
     */
    private void updateIllusionVisuals(boolean unlocked) {
        ItemStack stack = new ItemStack(Items.f_151049_);
        if (unlocked) stack.m_41714_(Component.m_237113_("Illusion"));
        else stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));

        // Check whether illusion is in one of the active slots
        boolean isActive1 = ClientSkills.getActive1() == Skill.ILLUSION;
        boolean isActive2 = ClientSkills.getActive2() == Skill.ILLUSION;

        if (isActive1) {
            active1 = stack;
            if (inactive.size() > 8) {
                inactive.set(8, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = stack;
            if (inactive.size() > 8) {
                inactive.set(8, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 8) {
                inactive.set(8, stack);
            }
        }
    }

    /**
     * Runs when the screen opens. It clears the state kept per opening, sends the three request
     * packets, and then computes the slot rectangles from the screen's f_96543_ and f_96544_
     * fields. The rectangles have to exist before render or the click handler touches activeRect1
     * or activeRect2. The inactive list is not reset here; once a class arrives, setupClassItems
     * overwrites all nine cells for each class it handles.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Cleared first because the loop below appends nine rectangles. Without this, a second run
        // would leave eighteen, and the stale first nine would still win hit tests and draw at the
        // old positions.
        inactiveRects.clear();
        classItemsInitialized = false; // Reset for new screen opening

        // Reset both class and active slots so they are rebuilt from server data
        lastSelectedClass = "";
        // lastSelectedClass is static and shared by every instance, so the reset above also hides
        // the class from an earlier opening until acceptSelectedClass is called again. render runs
        // setupClassItems only on a non-empty class, and that frame is where the cleared active
        // icons are rebuilt from ClientSkills.
        active1 = ItemStack.f_41583_;
        active2 = ItemStack.f_41583_;
        active3 = ItemStack.f_41583_;

        // Request class from server
        CCNetwork.CHANNEL.sendToServer(new RequestClassC2S());

        // Request unlocked skills from server
        CCNetwork.CHANNEL.sendToServer(new RequestUnlockedSkillsC2S());
        
        // Request equipped skills from server
        CCNetwork.CHANNEL.sendToServer(new RequestEquippedSkillsC2S());

        // ---- Inactive Slots ----
        int totalWidth = 9 * SLOT_SIZE + 8 * SLOT_SPACING;
        // Centres the 228-wide row. On a screen 428 wide, startX is (428 - 228) / 2 = 100, so the
        // cells start at x 100, 126, 152 and so on up to 308, and the last cell's right edge is
        // 328.
        int startX = (this.f_96543_ - totalWidth) / 2;
        // With a height of 240 the row's top is 240 / 3 - 10 = 70. render recomputes the same
        // value to place the class header 14 above it, at 56.
        int yTop = this.f_96544_ / 3 - 10;
        for (int i = 0; i < 9; i++) {
            int x = startX + i * (SLOT_SIZE + SLOT_SPACING);
            inactiveRects.add(new Rect(x, yTop, SLOT_SIZE, SLOT_SIZE));
        }

        // ---- Active Slots (3 slots in a row) ----
        int spacingOld = 40; // Old spacing between Active1 and Active3
        // Two slots plus the 40-unit spacing, 2 * 20 + 40 = 80 wide. On a 428-wide screen this row
        // starts at (428 - 80) / 2 = 174.
        int totalActiveWidthOld = 2 * SLOT_SIZE + spacingOld;
        int startXActiveOld = (this.f_96543_ - totalActiveWidthOld) / 2; // old centered start
        // The active row sits at two thirds of the height while the grid sits at one third. With a
        // height of 240 that is 240 * 2 / 3 - 10 = 150, 80 below the grid's 70.
        int yBottom = this.f_96544_ * 2 / 3 - 10;

        // Active1 at old startX
        activeRect1 = new Rect(startXActiveOld, yBottom, SLOT_SIZE, SLOT_SIZE);
        // Active3 at old far end
        Rect oldSecond = new Rect(startXActiveOld + SLOT_SIZE + spacingOld, yBottom, SLOT_SIZE, SLOT_SIZE);
        // Active2 midway between Active1 and Active3
        int gap = (oldSecond.x - activeRect1.x - 2 * SLOT_SIZE) / 2;
        // Worked through for a 428-wide screen: activeRect1.x = 174 and oldSecond.x = 174 + 20 +
        // 40 = 234, so gap = (234 - 174 - 40) / 2 = 10. Slot 2 then lands at 174 + 20 + 10 = 204,
        // giving three slots at 174, 204 and 234 with 10-unit gaps.
        activeRect2 = new Rect(activeRect1.x + SLOT_SIZE + gap, yBottom, SLOT_SIZE, SLOT_SIZE);
        // Active3 stays at the old far end
        activeRect3 = oldSecond;
    }

    /* ------------------------------------------------------------------ */
    /*                               Inputs                               */
    /* ------------------------------------------------------------------ */

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Active slots -> move back to the inactive list (unless on cooldown or toggled on)
        if (activeRect1.contains(mouseX, mouseY) && !active1.m_41619_()) {
            // The click is handled in three stages, and the first match wins: active slots, then
            // grid cells, then the base handler. Every matched case returns true, including clicks
            // ignored for cooldown or an active toggle. The skill tested is the ClientSkills value
            // for the slot, not the skill of the icon drawn there.
            Skill s = ClientSkills.getActive1();
            // A skill on cooldown, or a toggle that is on, cannot be unequipped here. Returning
            // true swallows the click instead of letting it reach the grid loop or the base
            // handler.
            if (SkillCooldownClient.isOnCooldown(s)) return true; // ignore clicks on cooldown
            // isToggleActive is true only for DEFENSIVE_STANCE, INFERNO, IMMOLATE and VOID while
            // their client state reports them on. Every other skill passes this guard.
            if (isToggleActive(s)) return true;   // ignore while toggled active
            // moveActiveToInactive also clears ClientSkills slot 1 and sends SyncActiveSkillsC2S,
            // so nothing more is needed here.
            moveActiveToInactive(1);
            return true;
        }
        // Uses the same guards as slot 1. An empty active2 skips this block, and the click
        // continues to the slot-3 test and the grid loop.
        if (activeRect2.contains(mouseX, mouseY) && !active2.m_41619_()) {
            Skill s = ClientSkills.getActive2();
            if (SkillCooldownClient.isOnCooldown(s)) return true; // ignore
            if (isToggleActive(s)) return true;
            moveActiveToInactive(2);
            return true;
        }
        // Slot 3 adds a null test on activeRect3 before hit-testing, and reads the skill from
        // ClientSkills slot 3.
        if (activeRect3 != null && activeRect3.contains(mouseX, mouseY) && !active3.m_41619_()) {
            Skill s = ClientSkills.getActive3();
            if (SkillCooldownClient.isOnCooldown(s)) return true; // ignore
            if (isToggleActive(s)) return true;
            moveActiveToInactive(3);
            return true;
        }

        // Inactive list -> locked icons request an unlock, others are equipped
        for (int i = 0; i < inactiveRects.size(); i++) {
            // i is the grid cell index. Each branch below pairs it with the selected class, the
            // expected item and the name "LOCKED" to decide which skill to request. A cell that
            // matches no branch, including one holding an unlocked icon, falls through to
            // moveInactiveToActive. That method itself refuses empty and LOCKED stacks, so a click
            // on any cell is reported as handled.
            if (inactiveRects.get(i).contains(mouseX, mouseY)) {

                // Cell 0 has no unlock branch for any class. setupClassItems names each class's
                // cell-0 icon (Block Toss, Riposte, Disengage, Inferno, Leap) with its skill name
                // unconditionally and never as "LOCKED".
                if (i == 1 && "BRUTE".equalsIgnoreCase(lastSelectedClass)) {
                    ItemStack stack = inactive.get(i);
                    // All three tests must hold: the expected item, m_41788_() true, and
                    // m_41786_() reading "LOCKED". getString yields the plain text, so the red
                    // style given to locked names does not affect the comparison.
                    if (stack.m_150930_(Items.f_41905_) && stack.m_41788_()
                            && "LOCKED".equals(stack.m_41786_().getString())) {
                        // The request carries the enum constant's name(), here SEISMIC_SLAM.
                        // Nothing on the screen changes at this point. The icon is rebuilt only
                        // when ClientUnlocks later reports the skill unlocked, through
                        // onUnlocksSynced or render's change check on lastSlamUnlocked.
                        CCNetwork.CHANNEL.sendToServer(new UnlockSkillC2S(Skill.SEISMIC_SLAM.name()));
                        return true;
                    }
                }
                // Brute cell 2 expects Items.f_42475_, the item that setupClassItems and
                // updateStampedeVisuals use for Stampede. If the two item choices ever differed,
                // the locked icon would fall through to moveInactiveToActive and no request would
                // be sent.
                if (i == 2 && "BRUTE".equalsIgnoreCase(lastSelectedClass)) {
                    ItemStack stack = inactive.get(i);
                    if (stack.m_150930_(Items.f_42475_) && stack.m_41788_()
                            && "LOCKED".equals(stack.m_41786_().getString())) {
                        CCNetwork.CHANNEL.sendToServer(new UnlockSkillC2S(Skill.STAMPEDE.name()));
                        return true;
                    }
                }

              // Brute cell 3 pairs Items.f_42588_ with BLOODLUST, the item updateBloodlustVisuals
              // builds. Bloodlust's locked tooltip asks for 25 levels, but this click sends the
              // request without checking levels.
              if (i == 3 && "BRUTE".equalsIgnoreCase(lastSelectedClass)) {
                ItemStack stack = inactive.get(i);
                if (stack.m_150930_(Items.f_42588_) && stack.m_41788_()
                        && "LOCKED".equals(stack.m_41786_().getString())) {
                CCNetwork.CHANNEL.sendToServer(
                new UnlockSkillC2S(Skill.BLOODLUST.name())
                );
               return true;
                 }
                }
              // Brute cell 4 pairs Items.f_42391_ with TAKEDOWN. The locked Takedown icon is
              // rebuilt every Brute frame by updateTakedownVisuals, so it turns into the named
              // icon on the first frame after ClientUnlocks reports it.
              if (i == 4 && "BRUTE".equalsIgnoreCase(lastSelectedClass)) {
                 ItemStack stack = inactive.get(i);
                        if (stack.m_150930_(Items.f_42391_) && stack.m_41788_()
                            && "LOCKED".equals(stack.m_41786_().getString())) {
                            CCNetwork.CHANNEL.sendToServer(
                    new UnlockSkillC2S(Skill.TAKEDOWN.name())
                             );
                   return true;
                   }
            }
              // Brute cell 5 pairs Items.f_42401_ with WHIRLWIND, matching updateWhirlwindVisuals
              // and the Whirlwind block of setupClassItems.
              if (i == 5 && "BRUTE".equalsIgnoreCase(lastSelectedClass)) {
                 ItemStack stack = inactive.get(i);
                  if (stack.m_150930_(Items.f_42401_) && stack.m_41788_()
                        && "LOCKED".equals(stack.m_41786_().getString())) {
                     CCNetwork.CHANNEL.sendToServer(
                    new UnlockSkillC2S(Skill.WHIRLWIND.name())
                      );
                 return true;
                }
               }
              // Brute cell 6 pairs Items.f_42409_ with CRIPPLING_BLOW. The request names the enum
              // constant, while the icon text reads "Crippling Blow".
              if (i == 6 && "BRUTE".equalsIgnoreCase(lastSelectedClass)) {
                ItemStack stack = inactive.get(i);
                if (stack.m_150930_(Items.f_42409_) && stack.m_41788_()
                        && "LOCKED".equals(stack.m_41786_().getString())) {
                       CCNetwork.CHANNEL.sendToServer(
                   new UnlockSkillC2S(Skill.CRIPPLING_BLOW.name())
                         );
                     return true;
                }
               }
               // Brute cell 7 pairs Items.f_42473_ with OVERWHELM, matching the cell
               // canonicalIndexForSkill gives OVERWHELM for the Brute class.
               if (i == 7 && "BRUTE".equalsIgnoreCase(lastSelectedClass)) {
                ItemStack stack = inactive.get(i);
                if (stack.m_150930_(Items.f_42473_) && stack.m_41788_()
                         && "LOCKED".equals(stack.m_41786_().getString())) {
                        CCNetwork.CHANNEL.sendToServer(
                    new UnlockSkillC2S(Skill.OVERWHELM.name())
                      );
                     return true;
                   }
                }
              // Ranger cell 1 pairs Items.f_41996_ with EXPLOSIVE_ARROW. The Ranger branches read
              // the same cells as the Brute ones above; the class test keeps them apart.
              if (i == 1
                     && "RANGER".equalsIgnoreCase(lastSelectedClass)) {
            ItemStack stack = inactive.get(i);
               if (stack.m_150930_(Items.f_41996_)
                      && stack.m_41788_()
                       && "LOCKED".equals(stack.m_41786_().getString())) {
                 CCNetwork.CHANNEL.sendToServer(
                  new UnlockSkillC2S(Skill.EXPLOSIVE_ARROW.name())
                       );
                  return true;
                }
       }
       // Ranger cell 2 pairs Items.f_42412_ with SHARPSHOOTER, the item setupClassItems and
       // updateSharpshooterVisuals use.
       if (i == 2
              && "RANGER".equalsIgnoreCase(lastSelectedClass)) {
                ItemStack stack = inactive.get(i);
                 if (stack.m_150930_(Items.f_42412_)
                 && stack.m_41788_()
                     && "LOCKED".equals(stack.m_41786_().getString())) {
        CCNetwork.CHANNEL.sendToServer(
               new UnlockSkillC2S(Skill.SHARPSHOOTER.name())
                 );
            return true;
              }
              }
        // Ranger cell 3 pairs Items.f_42593_ with NAPALM_SHOT.
        if (i == 3
                 && "RANGER".equalsIgnoreCase(lastSelectedClass)) {
                ItemStack stack = inactive.get(i);
                      if (stack.m_150930_(Items.f_42593_)
                   && stack.m_41788_()
                 && "LOCKED".equals(stack.m_41786_().getString())) {
                     CCNetwork.CHANNEL.sendToServer(
                     new UnlockSkillC2S(Skill.NAPALM_SHOT.name())
                      );
               return true;
                     }
                     }
       // Ranger cell 4 pairs Items.f_42001_ with PIN_DOWN.
       if (i == 4
                 && "RANGER".equalsIgnoreCase(lastSelectedClass)) {
            ItemStack stack = inactive.get(i);
            if (stack.m_150930_(Items.f_42001_)
                 && stack.m_41788_()
               && "LOCKED".equals(stack.m_41786_().getString())) {
             CCNetwork.CHANNEL.sendToServer(
            new UnlockSkillC2S(Skill.PIN_DOWN.name())
                     );
                  return true;
}
}
          // Ranger cell 5 pairs Items.f_42655_ with ROPED_ARROW.
          if (i == 5
                    && "RANGER".equalsIgnoreCase(lastSelectedClass)) {
                 ItemStack stack = inactive.get(i);
            if (stack.m_150930_(Items.f_42655_)
                 && stack.m_41788_()
               && "LOCKED".equals(stack.m_41786_().getString())) {
             CCNetwork.CHANNEL.sendToServer(
                 new UnlockSkillC2S(Skill.ROPED_ARROW.name())
                     );
                  return true;
                   }
          }
          // Ranger cell 6 checks Items.f_42738_, the item createOverchargeIcon returns, and
          // requests HEAVY_ARROWS, the enum behind the "Overcharge" name.
          if (i == 6
                   && "RANGER".equalsIgnoreCase(lastSelectedClass)) {
                 ItemStack stack = inactive.get(i);
                 if (stack.m_150930_(Items.f_42738_)
                  && stack.m_41788_()
                   && "LOCKED".equals(stack.m_41786_().getString())) {
                 CCNetwork.CHANNEL.sendToServer(
                new UnlockSkillC2S(Skill.HEAVY_ARROWS.name())
           );
                  return true;
                }
             }
            // Ranger cell 8 is tested before cell 7. Each loop pass has a single i, so branch
            // order does not matter. This cell's Items.f_42717_ icon requests AGILITY, the enum
            // behind "Barrage".
            if (i == 8
                && "RANGER".equalsIgnoreCase(lastSelectedClass)) {
                 ItemStack stack = inactive.get(i);
               if (stack.m_150930_(Items.f_42717_)
                 && stack.m_41788_()
                 && "LOCKED".equals(stack.m_41786_().getString())) {
             CCNetwork.CHANNEL.sendToServer(
                new UnlockSkillC2S(Skill.AGILITY.name())
                  );
            return true;
               }
           }
          // Ranger cell 7 pairs Items.f_42500_ with WOLFS_FURY.
          if (i == 7
                && "RANGER".equalsIgnoreCase(lastSelectedClass)) {
            ItemStack stack = inactive.get(i);
             if (stack.m_150930_(Items.f_42500_)
                && stack.m_41788_()
                 && "LOCKED".equals(stack.m_41786_().getString())) {
                 CCNetwork.CHANNEL.sendToServer(
               new UnlockSkillC2S(Skill.WOLFS_FURY.name())
                 );
             return true;
                }
        }
          // Mage cell 1 pairs Items.f_42585_ with IMMOLATE. Immolate also appears in
          // isToggleActive and in the Void exclusion pair.
          if (i == 1
             && "MAGE".equalsIgnoreCase(lastSelectedClass)) {
               ItemStack stack = inactive.get(i);
               if (stack.m_150930_(Items.f_42585_)
                   && stack.m_41788_()
                && "LOCKED".equals(stack.m_41786_().getString())) {
            CCNetwork.CHANNEL.sendToServer(
              new UnlockSkillC2S(Skill.IMMOLATE.name())
                  );
                return true;
                  }
         }
        // Mage cell 2 pairs Items.f_42393_ with MAGMA_BLADE.
        if (i == 2
           && "MAGE".equalsIgnoreCase(lastSelectedClass)) {
             ItemStack stack = inactive.get(i);
              if (stack.m_150930_(Items.f_42393_)
                 && stack.m_41788_()
             && "LOCKED".equals(stack.m_41786_().getString())) {
          CCNetwork.CHANNEL.sendToServer(
                 new UnlockSkillC2S(Skill.MAGMA_BLADE.name())
                 );
                return true;
            }
           }
      // Mage cell 3 pairs Items.f_42586_ with GLACIAL_BLADE.
      if (i == 3
                   && "MAGE".equalsIgnoreCase(lastSelectedClass)) {
                 ItemStack stack = inactive.get(i);
                if (stack.m_150930_(Items.f_42586_)
                   && stack.m_41788_()
                  && "LOCKED".equals(stack.m_41786_().getString())) {
               CCNetwork.CHANNEL.sendToServer(
                   new UnlockSkillC2S(Skill.GLACIAL_BLADE.name())
                   );
                  return true;
                }
                }
        // Mage cell 4 pairs Items.f_42594_ with FISSURE.
        if (i == 4
                   && "MAGE".equalsIgnoreCase(lastSelectedClass)) {
                  ItemStack stack = inactive.get(i);
                  if (stack.m_150930_(Items.f_42594_)
                      && stack.m_41788_()
               && "LOCKED".equals(stack.m_41786_().getString())) {
            CCNetwork.CHANNEL.sendToServer(
          new UnlockSkillC2S(Skill.FISSURE.name())
                       );
                 return true;
                }
               }
          // Mage cell 5 pairs Items.f_41959_ with LIGHTNING_ORB.
          if (i == 5
                    && "MAGE".equalsIgnoreCase(lastSelectedClass)) {
                 ItemStack stack = inactive.get(i);
            if (stack.m_150930_(Items.f_41959_)
                  && stack.m_41788_()
                     && "LOCKED".equals(stack.m_41786_().getString())) {
                 CCNetwork.CHANNEL.sendToServer(
               new UnlockSkillC2S(Skill.LIGHTNING_ORB.name())
                     );
                  return true;
                   }
           }
         // Mage cell 6 pairs Items.f_41938_ with VOID.
         if (i == 6
                      && "MAGE".equalsIgnoreCase(lastSelectedClass)) {
                   ItemStack stack = inactive.get(i);
                if (stack.m_150930_(Items.f_41938_)
                      && stack.m_41788_()
                       && "LOCKED".equals(stack.m_41786_().getString())) {
                    CCNetwork.CHANNEL.sendToServer(
                new UnlockSkillC2S(Skill.VOID.name())
                        );
                    return true;
                     }
                 }
             // Mage cell 7 pairs Items.f_41980_ with ICE_PRISON.
             if (i == 7
                      && "MAGE".equalsIgnoreCase(lastSelectedClass)) {
                   ItemStack stack = inactive.get(i);
                  if (stack.m_150930_(Items.f_41980_)
                       && stack.m_41788_()
                      && "LOCKED".equals(stack.m_41786_().getString())) {
                   CCNetwork.CHANNEL.sendToServer(
                    new UnlockSkillC2S(Skill.ICE_PRISON.name())
                           );
                  return true;
             }
             }
            // Mage cell 8 pairs Items.f_42525_ with STATIC_LAZER.
            if (i == 8
                     && "MAGE".equalsIgnoreCase(lastSelectedClass)) {
                  ItemStack stack = inactive.get(i);
                   if (stack.m_150930_(Items.f_42525_)
                        && stack.m_41788_()
                     && "LOCKED".equals(stack.m_41786_().getString())) {
                    CCNetwork.CHANNEL.sendToServer(
                new UnlockSkillC2S(Skill.STATIC_LAZER.name())
                        );
                      return true;
                   }
              }
        // Assassin cell 1 pairs Items.f_42584_ with EVADE, the same item updateEvadeVisuals
        // builds.
        if (i == 1
                       && "ASSASSIN".equalsIgnoreCase(lastSelectedClass)) {
                    ItemStack stack = inactive.get(i);
                       if (stack.m_150930_(Items.f_42584_)
                      && stack.m_41788_()
                    && "LOCKED".equals(stack.m_41786_().getString())) {
                CCNetwork.CHANNEL.sendToServer(
             new UnlockSkillC2S(Skill.EVADE.name())
                  );
                return true;
              }
            }
        // Assassin cell 2 requests COMBO_ATTACK, which the player sees as Smoke Arrow on
        // Items.f_41951_.
        if (i == 2
              && "ASSASSIN".equalsIgnoreCase(lastSelectedClass)) {
                  ItemStack stack = inactive.get(i);
                   if (stack.m_150930_(Items.f_41951_)
                 && stack.m_41788_()
                 && "LOCKED".equals(stack.m_41786_().getString())) {
               CCNetwork.CHANNEL.sendToServer(
                 new UnlockSkillC2S(Skill.COMBO_ATTACK.name())
                    );
                   return true;
                   }
            }
         // Assassin cell 3 pairs Items.f_42430_ with SHOCKING_STRIKES.
         if (i == 3
                && "ASSASSIN".equalsIgnoreCase(lastSelectedClass)) {
                ItemStack stack = inactive.get(i);
                if (stack.m_150930_(Items.f_42430_)
                 && stack.m_41788_()
               && "LOCKED".equals(stack.m_41786_().getString())) {
              CCNetwork.CHANNEL.sendToServer(
                new UnlockSkillC2S(Skill.SHOCKING_STRIKES.name())
                );
                return true;
            }
         }
          // Assassin cell 4 pairs Items.f_42451_ with BACKSTAB.
          if (i == 4
                && "ASSASSIN".equalsIgnoreCase(lastSelectedClass)) {
               ItemStack stack = inactive.get(i);
               if (stack.m_150930_(Items.f_42451_)
                && stack.m_41788_()
              && "LOCKED".equals(stack.m_41786_().getString())) {
             CCNetwork.CHANNEL.sendToServer(
                new UnlockSkillC2S(Skill.BACKSTAB.name())
                  );
                return true;
            }
        }
        // Assassin cell 5 pairs Items.f_42498_ with BLINK.
        if (i == 5
                     && "ASSASSIN".equalsIgnoreCase(lastSelectedClass)) {
                         ItemStack stack = inactive.get(i);
                        if (stack.m_150930_(Items.f_42498_)
                         && stack.m_41788_()
                       && "LOCKED".equals(stack.m_41786_().getString())) {
                      CCNetwork.CHANNEL.sendToServer(
                        new UnlockSkillC2S(Skill.BLINK.name())
                          );
                      return true;
                         }
                       }
          // Assassin cell 6 pairs Items.f_42532_ with SMOKE_BOMB.
          if (i == 6
                  && "ASSASSIN".equalsIgnoreCase(lastSelectedClass)) {
                    ItemStack stack = inactive.get(i);
                   if (stack.m_150930_(Items.f_42532_)
                  && stack.m_41788_()
                && "LOCKED".equals(stack.m_41786_().getString())) {
            CCNetwork.CHANNEL.sendToServer(
                new UnlockSkillC2S(Skill.SMOKE_BOMB.name())
               );
               return true;
            }
        }
          // Assassin cell 7 requests SLASH, which the player sees as Marked For Death on
          // Items.f_41956_.
          if (i == 7
                     && "ASSASSIN".equalsIgnoreCase(lastSelectedClass)) {
                        ItemStack stack = inactive.get(i);
                       if (stack.m_150930_(Items.f_41956_)
                        && stack.m_41788_()
                      && "LOCKED".equals(stack.m_41786_().getString())) {
                     CCNetwork.CHANNEL.sendToServer(
                    new UnlockSkillC2S(Skill.SLASH.name())
                             );
                       return true;
                       }
                      }
         // Assassin cell 8 pairs Items.f_151049_ with ILLUSION.
         if (i == 8
                     && "ASSASSIN".equalsIgnoreCase(lastSelectedClass)) {
                       ItemStack stack = inactive.get(i);
                      if (stack.m_150930_(Items.f_151049_)
                        && stack.m_41788_()
                     && "LOCKED".equals(stack.m_41786_().getString())) {
                      CCNetwork.CHANNEL.sendToServer(
                       new UnlockSkillC2S(Skill.ILLUSION.name())
                             );
                     return true;
                      }
                    }
	       // Brute cell 8 pairs Items.f_42109_ with FLESH_HOOK. It sits after the Assassin
	       // branches but uses the same pattern.
	       if (i == 8 && "BRUTE".equalsIgnoreCase(lastSelectedClass)) {
                               ItemStack stack = inactive.get(i);
                              if (stack.m_150930_(Items.f_42109_) && stack.m_41788_()
                              && "LOCKED".equals(stack.m_41786_().getString())) {
                            CCNetwork.CHANNEL.sendToServer(new UnlockSkillC2S(Skill.FLESH_HOOK.name()));
                            return true;
              }
                }
	              // Knight cell 1 pairs Items.f_42471_ with BULLS_CHARGE, the item
	              // applyBullsVisuals names.
	              if (i == 1
             && "KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
                    ItemStack stack = inactive.get(i);
                if (stack.m_150930_(Items.f_42471_)
                  && stack.m_41788_()
                 && "LOCKED".equals(stack.m_41786_().getString())) {
              CCNetwork.CHANNEL
             .sendToServer(
          new UnlockSkillC2S(Skill.BULLS_CHARGE.name())
                 );
               return true;
            }
         }
          // Knight cell 2 pairs Items.f_42110_ with LEVEL_FIELD.
          if (i == 2
              && "KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
                  ItemStack stack = inactive.get(i);
                  if (stack.m_150930_(Items.f_42110_)
                      && stack.m_41788_()
                   && "LOCKED".equals(stack.m_41786_().getString())) {
                CCNetwork.CHANNEL.sendToServer(
              new UnlockSkillC2S(Skill.LEVEL_FIELD.name())
                      );
             return true;
          }
      }
                    // Knight cell 3 pairs Items.f_42383_ with SWORDSMANSHIP.
                    if (i == 3
                   && "KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
                        ItemStack stack = inactive.get(i);
                      if (stack.m_150930_(Items.f_42383_)
                         && stack.m_41788_()
                   && "LOCKED".equals(stack.m_41786_().getString())) {
             CCNetwork.CHANNEL.sendToServer(
               new UnlockSkillC2S(Skill.SWORDSMANSHIP.name())
                      );
               return true;
                  }
              }
             // Knight cell 4 pairs Items.f_41913_ with DEFLECTION.
             if (i == 4
                  && "KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
                    ItemStack stack = inactive.get(i);
                 if (stack.m_150930_(Items.f_41913_)
                      && stack.m_41788_()
                && "LOCKED".equals(stack.m_41786_().getString())) {
           CCNetwork.CHANNEL.sendToServer(
               new UnlockSkillC2S(Skill.DEFLECTION.name())
                    );
                 return true;
                 }
            }
               // Knight cell 5 pairs Items.f_42386_ with SHIELD_SMASH.
               if (i == 5
                 && "KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
               ItemStack stack = inactive.get(i);
             if (stack.m_150930_(Items.f_42386_)
                && stack.m_41788_()
              && "LOCKED".equals(stack.m_41786_().getString())) {
             CCNetwork.CHANNEL.sendToServer(
             new UnlockSkillC2S(Skill.SHIELD_SMASH.name())
                 );
                 return true;
              }
            }
                    // Knight cell 6 pairs Items.f_41999_ with HOLD_POSITION.
                    if (i == 6
                 && "KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
                    ItemStack stack = inactive.get(i);
               if (stack.m_150930_(Items.f_41999_)
                  && stack.m_41788_()
              && "LOCKED".equals(stack.m_41786_().getString())) {
             CCNetwork.CHANNEL.sendToServer(
              new UnlockSkillC2S(Skill.HOLD_POSITION.name())
                	);
                   return true;
                 }
            }
       // Knight cell 7 pairs Items.f_42574_ with CLEAVE.
       if (i == 7
                 && "KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
                    ItemStack stack = inactive.get(i);
                  if (stack.m_150930_(Items.f_42574_)
                && stack.m_41788_()
               && "LOCKED".equals(stack.m_41786_().getString())) {
              CCNetwork.CHANNEL.sendToServer(
               new UnlockSkillC2S(Skill.CLEAVE.name())
                      );
                return true;
               }
            }
		   	  // Knight cell 8 pairs Items.f_42469_ with DEFENSIVE_STANCE.
		   	  if (i == 8
                      && "KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
                         ItemStack stack = inactive.get(i);
                       if (stack.m_150930_(Items.f_42469_)
                       && stack.m_41788_()
                   && "LOCKED".equals(stack.m_41786_().getString())) {
                CCNetwork.CHANNEL.sendToServer(
                  new UnlockSkillC2S(Skill.DEFENSIVE_STANCE.name())
                           );
                 return true;
                    }
                }
             
                // Reached for every hovered cell that no unlock branch claimed, including empty
                // cells and cells under an unrecognised class. moveInactiveToActive returns early
                // for the cases it rejects, but the click still counts as handled.
                moveInactiveToActive(i);
                return true;
            }
        }

        // Only clicks outside every slot rectangle reach the base handler.
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Equips a grid icon into the first free active slot, trying 1, then 2, then 3. It returns
     * without any change for an out-of-range index, an empty cell, a LOCKED icon or a conflict
     * with an equipped skill. When all three slots are full the icon stays in its cell, yet
     * clearInactiveDuplicates and sendActiveSync still run below.
     */
    private void moveInactiveToActive(int index) {
    if (index < 0 || index >= inactive.size()) return;
    ItemStack stack = inactive.get(index);
    if (stack.m_41619_()) return;
    if (stack.m_41788_()) {
        // A LOCKED icon cannot be equipped even though it sits in the grid. The unlock branches of
        // the click handler deal with clicking it when its cell, class and item match.
        if ("LOCKED".equals(stack.m_41786_().getString())) return;
    }
    // Block if conflicts with any equipped skill
    Skill desired = skillForItem(stack);
    // Example: a Ranger has AGILITY in ClientSkills slot 2 and clicks Overcharge. skillForItem
    // gives HEAVY_ARROWS, conflictsWith(HEAVY_ARROWS, AGILITY) is true, and nothing moves. A null
    // desired skips this check.
    if (desired != null && conflictsWithEquipped(desired)) return;
    // Place into first empty active slot
        if (active1.m_41619_()) {
            active1 = stack;
        inactive.set(index, ItemStack.f_41583_);
        // ClientSkills changes only when the icon resolves to a skill. A stack that skillForItem
        // does not recognise moves into active1 while ClientSkills slot 1 keeps its previous
        // value.
        if (desired != null) ClientSkills.setActive1(desired);
        } else if (active2.m_41619_()) {
            active2 = stack;
        inactive.set(index, ItemStack.f_41583_);
        if (desired != null) ClientSkills.setActive2(desired);
        } else if (active3.m_41619_()) {
            active3 = stack;
        inactive.set(index, ItemStack.f_41583_);
        // These setActive calls have to come before sendActiveSync, because that method reads
        // ClientSkills. Calling it first would send the previous loadout.
        if (desired != null) ClientSkills.setActive3(desired);
        }
        // Ensure no duplicates remain anywhere
        clearInactiveDuplicates();
        // Sync active skills to server
        sendActiveSync();
    }

    /**
     * Unequips active slot which (1 to 3). It empties the icon field, clears the matching
     * ClientSkills slot and keeps the returned value as removed, then puts the icon back into the
     * grid and syncs. A which outside 1 to 3, or an already empty slot, returns before anything
     * changes.
     */
    private void moveActiveToInactive(int which) {
        ItemStack stack = null;
        Skill removed = null;
        if (which == 1 && !active1.m_41619_()) { stack = active1; removed = ClientSkills.clearActive1(); active1 = ItemStack.f_41583_; }
        else if (which == 2 && !active2.m_41619_()) { stack = active2; removed = ClientSkills.clearActive2(); active2 = ItemStack.f_41583_; }
        else if (which == 3 && !active3.m_41619_()) { stack = active3; removed = ClientSkills.clearActive3(); active3 = ItemStack.f_41583_; }
        else return;
        // Return to its canonical slot in inactive grid
        int targetIdx = canonicalIndexForSkill(removed);
        // This fallback applies when removed has no cell in the current class, for example a skill
        // of another class. The first empty cell is used, or index 0 when none is empty. In the
        // normal case a Knight unequipping CLEAVE gets targetIdx 7 straight from
        // canonicalIndexForSkill.
        if (targetIdx < 0 || targetIdx >= inactive.size()) {
            int empty = findFirstEmptyInactive();
            targetIdx = empty != -1 ? empty : 0;
        }
        // Ensure no other instance of this skill lingers in inactive
        for (int i = 0; i < inactive.size(); i++) {
            // The target cell is skipped, so only other cells holding the same skill are emptied.
            // The comparison uses the skillForItem result against removed.
            if (i == targetIdx) continue;
            ItemStack st = inactive.get(i);
            if (!st.m_41619_() && skillForItem(st) == removed) {
                inactive.set(i, ItemStack.f_41583_);
            }
        }
        // Written after the cleanup loop so the loop cannot clear the returned icon. This write
        // replaces whatever the target cell held before.
        inactive.set(targetIdx, stack);
        // Sync active skills to server
        sendActiveSync();
    }

    /**
     * Maps a skill to its fixed grid cell for the selected class, in the same order
     * setupClassItems fills: index 0 is the class's base skill and 1 to 8 the unlockable ones. It
     * returns -1 for null, for a skill of another class and for an unrecognised class name.
     * Callers read -1 as "no home cell".
     */
    private int canonicalIndexForSkill(Skill skill) {
        if (skill == null) return -1;
        if ("BRUTE".equalsIgnoreCase(lastSelectedClass)) {
            // Class names compare ignoring case, so "brute", "Brute" and "BRUTE" all select this
            // table, matching every other class test in the screen.
            return switch (skill) {
                case BLOCK_TOSS -> 0;
                case SEISMIC_SLAM -> 1;
                case STAMPEDE -> 2;
                case BLOODLUST -> 3;
                case TAKEDOWN -> 4;
                case WHIRLWIND -> 5;
                case CRIPPLING_BLOW -> 6;
                case OVERWHELM -> 7;
                case FLESH_HOOK -> 8;
                default -> -1;
            };
        } else if ("KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
            // Knight table: RIPOSTE at 0 through DEFENSIVE_STANCE at 8, matching the Knight cells
            // in setupClassItems and the Knight unlock branches in the click handler.
            return switch (skill) {
                case RIPOSTE -> 0;
                case BULLS_CHARGE -> 1;
                case LEVEL_FIELD -> 2;
                case SWORDSMANSHIP -> 3;
                case DEFLECTION -> 4;
                case SHIELD_SMASH -> 5;
                case HOLD_POSITION -> 6;
                case CLEAVE -> 7;
                case DEFENSIVE_STANCE -> 8;
                default -> -1;
            };
        } else if ("RANGER".equalsIgnoreCase(lastSelectedClass)) {
            // Ranger table: HEAVY_ARROWS (shown as Overcharge) at 6 and AGILITY (shown as Barrage)
            // at 8, the cells where the createOverchargeIcon and createBarrageIcon stacks sit.
            return switch (skill) {
                case DISENGAGE -> 0;
                case EXPLOSIVE_ARROW -> 1;
                case SHARPSHOOTER -> 2;
                case NAPALM_SHOT -> 3;
                case PIN_DOWN -> 4;
                case ROPED_ARROW -> 5;
                case HEAVY_ARROWS -> 6;
                case WOLFS_FURY -> 7;
                case AGILITY -> 8;
                default -> -1;
            };
        } else if ("MAGE".equalsIgnoreCase(lastSelectedClass)) {
            // Mage table: INFERNO at 0 as the base skill, and IMMOLATE at 1 and VOID at 6, the two
            // Mage skills that exclude each other in conflictsWith.
            return switch (skill) {
                case INFERNO -> 0;
                case IMMOLATE -> 1;
                case MAGMA_BLADE -> 2;
                case GLACIAL_BLADE -> 3;
                case FISSURE -> 4;
                case LIGHTNING_ORB -> 5;
                case VOID -> 6;
                case ICE_PRISON -> 7;
                case STATIC_LAZER -> 8;
                default -> -1;
            };
        } else if ("ASSASSIN".equalsIgnoreCase(lastSelectedClass)) {
            // Assassin table: LEAP at 0, then EVADE through ILLUSION at 1 to 8, matching the cells
            // the Assassin update methods write.
            return switch (skill) {
                case LEAP -> 0;
                case EVADE -> 1;
                case COMBO_ATTACK -> 2;
                case SHOCKING_STRIKES -> 3;
                case BACKSTAB -> 4;
                case BLINK -> 5;
                case SMOKE_BOMB -> 6;
                case SLASH -> 7;
                case ILLUSION -> 8;
                default -> -1;
            };
        }
        // Reached for an empty or unrecognised class name, for example before acceptSelectedClass
        // has supplied a class.
        return -1;
    }

    /**
     * Sends all three ClientSkills slots in one SyncActiveSkillsC2S, turning null into "" and
     * otherwise using name(). Example: slots EVADE, null and BLINK send ("EVADE", "", "BLINK"). It
     * is static and reads only ClientSkills, so the icon fields have no effect on what is sent.
     */
    private static void sendActiveSync() {
        String s1 = ClientSkills.getActive1() == null ? "" : ClientSkills.getActive1().name();
        String s2 = ClientSkills.getActive2() == null ? "" : ClientSkills.getActive2().name();
        String s3 = ClientSkills.getActive3() == null ? "" : ClientSkills.getActive3().name();
        CCNetwork.CHANNEL.sendToServer(new SyncActiveSkillsC2S(s1, s2, s3));
    }
    /** Public hook to reflect client-persisted skills into the active slots now. */
    public void applyActiveIconsFromClient() {
        // Reads the three ClientSkills slots once, and the lambda then corrects each active icon
        // in slot order. render calls this right after setupClassItems because setupClassItems
        // consults only slots 1 and 2. A Knight with CLEAVE in slot 3 has Cleave left in cell 7,
        // and ensureSlot(3, CLEAVE) moves it into active3.
        Skill s1 = ClientSkills.getActive1();
        Skill s2 = ClientSkills.getActive2();
        Skill s3 = ClientSkills.getActive3();
        // For each active slot, if item is empty or mismatched with skill, swap from inactive
        BiConsumer<Integer, Skill> ensureSlot = (which, skill) -> {
            // A null skill leaves that active icon as it is, even when it shows something.
            if (skill == null) return;
            ItemStack current = which == 1 ? active1 : (which == 2 ? active2 : active3);
            Skill curSkill = skillForItem(current);
            if (curSkill == skill) return; // already correct
            // Find donor in inactive by canonical index
            int idx = canonicalIndexForSkill(skill);
            // A skill with no cell in the current class, such as one from another class, is left
            // off the active row.
            if (idx < 0 || idx >= inactive.size()) return;
            ItemStack st = inactive.get(idx);
            // Nothing moves when the home cell is empty, for example when the icon is already in
            // another active slot. The slot then keeps whatever it held.
            if (st.m_41619_()) return; // nothing to move
            if (st.m_41788_()) {
                // A LOCKED icon is not promoted, even when ClientSkills lists the skill as
                // equipped.
                if ("LOCKED".equals(st.m_41786_().getString())) return;
            }
            // Move inactive -> active
            inactive.set(idx, ItemStack.f_41583_);
            // The mismatched icon previously in the slot is overwritten, not returned to the grid.
            // Neither ClientSkills nor the server is updated here.
            if (which == 1) active1 = st; else if (which == 2) active2 = st; else active3 = st;
        };
        // Order matters only if two slots name the same skill. Slot 1 takes the cell's icon, and
        // the later call finds the cell empty and stops.
        ensureSlot.accept(1, s1);
        ensureSlot.accept(2, s2);
        ensureSlot.accept(3, s3);
    }

    /**
     * Empties every grid cell whose icon resolves to the same skill as one of the three active
     * icons. Both sides go through skillForItem, so LOCKED icons, placeholder stacks and other
     * unrecognised stacks are never cleared. Example: active2 shows Cleave and cell 7 also holds a
     * Cleave icon, so cell 7 becomes empty. render calls this every frame, and
     * moveInactiveToActive calls it after each placement.
     */
    private void clearInactiveDuplicates() {
        Skill s1 = skillForItem(active1);
        Skill s2 = skillForItem(active2);
        Skill s3 = skillForItem(active3);
        for (int i = 0; i < inactive.size(); i++) {
            ItemStack st = inactive.get(i);
            Skill sk = skillForItem(st);
            // Skipping null here also stops null-to-null matches. Without it, an empty active slot
            // (s1 null) would clear every unrecognised cell.
            if (sk == null) continue;
            if (sk == s1 || sk == s2 || sk == s3) {
                inactive.set(i, ItemStack.f_41583_);
            }
        }
    }

    /**
     * Like moveInactiveToActive, but it targets a given active slot and replaces that slot's icon
     * without returning the old one to the grid. It applies the same empty, LOCKED and conflict
     * guards but does not update ClientSkills or send a sync.
     */
    private void moveInactiveIndexToActive(int index, int which) {
        if (index < 0 || index >= inactive.size()) return;
        ItemStack stack = inactive.get(index);
        if (stack.m_41619_()) return;
    if (stack.m_41788_()) {
        if ("LOCKED".equals(stack.m_41786_().getString())) return;
    }
    Skill desired = skillForItem(stack);
    // The conflict test reads ClientSkills, so the skill already recorded for the target slot also
    // counts as equipped.
    if (desired != null && conflictsWithEquipped(desired)) return;
        inactive.set(index, ItemStack.f_41583_);
        if (which == 1) active1 = stack;
        else if (which == 2) active2 = stack;
        else if (which == 3) active3 = stack;
    }

    /**
     * Scans from cell 0 upward and returns -1 when all nine cells hold something. Its only caller
     * is the fallback in moveActiveToInactive.
     */
    private int findFirstEmptyInactive() {
        for (int i = 0; i < inactive.size(); i++) if (inactive.get(i).m_41619_()) return i;
        return -1;
    }

    /** True if the desired skill conflicts with any currently equipped active skill. */
    private boolean conflictsWithEquipped(Skill desired) {
        // Tests against the three ClientSkills slots, not the icons. An equipped skill never
        // conflicts with itself, because each pair in conflictsWith names two different skills.
        return conflictsWith(desired, ClientSkills.getActive1())
            || conflictsWith(desired, ClientSkills.getActive2())
            || conflictsWith(desired, ClientSkills.getActive3());
    }

    /** Conflict rules: HEAVY_ARROWS <-> AGILITY; SWORDSMANSHIP <-> DEFLECTION; COMBO_ATTACK <-> SLASH; IMMOLATE <-> VOID; others can coexist. */
    private boolean conflictsWith(Skill left, Skill right) {
        // Null on either side never conflicts, which covers empty ClientSkills slots.
        if (left == null || right == null) return false;
        // Each pair appears in both orders, so the result does not depend on argument order. A new
        // exclusion needs both lines, plus matching "Cannot be used with" tooltip text if the
        // icons should say so.
        return (left == Skill.HEAVY_ARROWS && right == Skill.AGILITY)
            || (left == Skill.AGILITY && right == Skill.HEAVY_ARROWS)
            || (left == Skill.SWORDSMANSHIP && right == Skill.DEFLECTION)
            || (left == Skill.DEFLECTION && right == Skill.SWORDSMANSHIP)
            || (left == Skill.COMBO_ATTACK && right == Skill.SLASH)
            || (left == Skill.SLASH && right == Skill.COMBO_ATTACK)
            || (left == Skill.IMMOLATE && right == Skill.VOID)
            || (left == Skill.VOID && right == Skill.IMMOLATE);
    }

    /**
     * Per-frame draw in this order: background, one-time class setup, duplicate cleanup and unlock
     * refresh, title, grid, active row, slot labels, class header, tooltips, then the base render.
     * State changes run before any icon is drawn, so each frame shows the icons it has just
     * updated. Tooltips come after the items so they cover them.
     */
    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(gfx);
        // Setup slots if class items chosen and not yet initialized
        if (!classItemsInitialized && lastSelectedClass != null && !lastSelectedClass.isEmpty()) {
            // Runs once per opening, on the first frame with a non-empty class.
            // classItemsInitialized stays true until m_7856_ clears it, so a class change during
            // the same opening does not rerun setupClassItems.
            setupClassItems();
            // Has to follow setupClassItems, because it looks for equipped icons in the cells that
            // setupClassItems has just filled.
            applyActiveIconsFromClient();
            classItemsInitialized = true;
        }
        // Final safety: ensure no duplicate of any active item remains anywhere
        clearInactiveDuplicates();
        // Update client-side unlock visuals based on selected class
        if ("KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
            // For Knight, only Bull's Charge is refreshed here, and only when the flag differs
            // from lastBullsUnlocked. updateBullsVisuals records the new value, so each change
            // causes one rebuild. The other Knight icons change only through setupClassItems or
            // onUnlocksSynced.
            boolean nowUnlocked = ClientUnlocks.isKnightBullsUnlocked();
            if (nowUnlocked != lastBullsUnlocked) {
                updateBullsVisuals(nowUnlocked);
            }
        } else if ("BRUTE".equalsIgnoreCase(lastSelectedClass)) {
            // Seismic Slam follows the same change-only pattern, using lastSlamUnlocked.
            boolean nowUnlocked = ClientUnlocks.isBruteSeismicUnlocked();
            if (nowUnlocked != lastSlamUnlocked) {
                updateSeismicSlamVisuals(nowUnlocked);
            }
            // Update the other Brute skills on every frame
            updateStampedeVisuals(ClientUnlocks.isBruteStampedeUnlocked());
            // These calls build fresh stacks on every Brute frame. They also check ClientSkills
            // slot 3, so a Brute icon equipped there is refreshed in place instead of being copied
            // back into the grid.
            updateBloodlustVisuals(ClientUnlocks.isBruteBloodlustUnlocked());
            updateTakedownVisuals(ClientUnlocks.isBruteTakedownUnlocked());
            updateWhirlwindVisuals(ClientUnlocks.isBruteWhirlwindUnlocked());
            updateCripplingVisuals(ClientUnlocks.isBruteCripplingUnlocked());
            updateOverwhelmVisuals(ClientUnlocks.isBruteOverwhelmUnlocked());
            updateFleshHookVisuals(ClientUnlocks.isBruteFleshHookUnlocked());
        }
        // Centres the title horizontally, 20 units from the top.
        gfx.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);
        // Inactive grid
        for (int i = 0; i < inactiveRects.size(); i++) {
            Rect r = inactiveRects.get(i);
            drawSlot(gfx, r);
            // The bounds test falls back to an empty stack if the two lists ever differ in length.
            // After m_7856_, both hold nine entries.
            ItemStack st = i < inactive.size() ? inactive.get(i) : ItemStack.f_41583_;
            // The icon is inset by 2 on each axis, which centres the usual 16-unit item icon
            // inside the 20-unit slot.
            if (!st.m_41619_()) gfx.m_280480_(st, r.x + 2, r.y + 2);
        }
        // Active slots
        drawSlot(gfx, activeRect1);
        drawSlot(gfx, activeRect2);
        // activeRect3 is null-checked here for both its frame and its icon, as in the click
        // handler.
        if (activeRect3 != null) drawSlot(gfx, activeRect3);
        if (!active1.m_41619_()) gfx.m_280480_(active1, activeRect1.x + 2, activeRect1.y + 2);
        if (!active2.m_41619_()) gfx.m_280480_(active2, activeRect2.x + 2, activeRect2.y + 2);
        if (!active3.m_41619_() && activeRect3 != null) gfx.m_280480_(active3, activeRect3.x + 2, activeRect3.y + 2);
        // Active slot labels (above each slot)
        gfx.m_280653_(this.f_96547_, net.minecraft.network.chat.Component.m_237113_("1"), activeRect1.x + 10, activeRect1.y - 10, 0xFFFFFF);
        // Labels are centred at x + 10, the middle of the 20-wide slot, and 10 units above it. On
        // a 428 by 240 screen, "1" sits at (184, 140), "2" at (214, 140) and "3" at (244, 140).
        gfx.m_280653_(this.f_96547_, net.minecraft.network.chat.Component.m_237113_("2"), activeRect2.x + 10, activeRect2.y - 10, 0xFFFFFF);
        if (activeRect3 != null) gfx.m_280653_(this.f_96547_, net.minecraft.network.chat.Component.m_237113_("3"), activeRect3.x + 10, activeRect3.y - 10, 0xFFFFFF);
        // Class header
        if (lastSelectedClass != null && !lastSelectedClass.isEmpty()) {
            // 228 equals the grid width 9 * 20 + 8 * 6 that m_7856_ computes, and yTop repeats its
            // formula, so the header centres over the grid 14 units above it. Changing SLOT_SIZE
            // or SLOT_SPACING also needs this number changed.
            int totalWidth = 228;
            int startX = (this.f_96543_ - totalWidth) / 2;
            int yTop = (this.f_96544_ / 3) - 10;
            // formatClass turns "KNIGHT" into "Knight". The guard above keeps the empty case
            // ("None") from being drawn.
            gfx.m_280653_(this.f_96547_, net.minecraft.network.chat.Component.m_237113_("Class: " + formatClass(lastSelectedClass)), startX + totalWidth / 2, yTop - 14, 0xFFFFFF);
        }
        // Tooltips
    if (activeRect1.contains(mouseX, mouseY) && !active1.m_41619_()) {
            // Active-slot tooltips use the same inclusive Rect test as clicks. tooltipForStack
            // returns null for stacks it has no text for, and nothing is drawn in that case.
            List<net.minecraft.network.chat.Component> tip = tooltipForStack(active1);
            if (tip != null) gfx.m_280666_(this.f_96547_, tip, mouseX, mouseY);
        }
    if (activeRect2.contains(mouseX, mouseY) && !active2.m_41619_()) {
            List<net.minecraft.network.chat.Component> tip = tooltipForStack(active2);
            if (tip != null) gfx.m_280666_(this.f_96547_, tip, mouseX, mouseY);
        }
    if (activeRect3 != null && activeRect3.contains(mouseX, mouseY) && !active3.m_41619_()) {
            List<net.minecraft.network.chat.Component> tip = tooltipForStack(active3);
            if (tip != null) gfx.m_280666_(this.f_96547_, tip, mouseX, mouseY);
        }
        // Grid tooltips stop at the first hovered cell that produced text. With 21-wide hit areas
        // on a 26 pitch, at most one cell is hovered anyway.
        for (int i = 0; i < inactiveRects.size(); i++) {
            Rect r = inactiveRects.get(i);
            if (r.contains(mouseX, mouseY)) {
                ItemStack st = i < inactive.size() ? inactive.get(i) : ItemStack.f_41583_;
                List<net.minecraft.network.chat.Component> tip = tooltipForStack(st);
                if (tip != null) {
                    gfx.m_280666_(this.f_96547_, tip, mouseX, mouseY);
                    break;
                }
            }
        }
        // The base render runs last, so whatever it draws lands over this screen's content.
        super.m_88315_(gfx, mouseX, mouseY, partialTicks);
    }

    /**
     * Draws the outline as a fill one unit larger on every side, then draws the background fill
     * over the inner area, which leaves a one-unit border. Swapping the two calls would cover the
     * background with the outline colour.
     */
    private static void drawSlot(GuiGraphics gfx, Rect r) {
        int fg = 0xFFAAAAAA; // outline
        int bg = 0x88000000; // semi-transparent
        gfx.m_280509_(r.x - 1, r.y - 1, r.x + r.w + 1, r.y + r.h + 1, fg);
        gfx.m_280509_(r.x, r.y, r.x + r.w, r.y + r.h, bg);
    }

    @Override
    public boolean m_7043_() { return false; }

    /**
     * Static setter for the class name that every instance shares; null becomes "". Calling it
     * while the screen is open lets render run setupClassItems on the next frame, provided it has
     * not run since m_7856_. Later comparisons ignore case. A name matching none of the five
     * classes leaves the grid with the stacks it already held.
     */
    public static void acceptSelectedClass(String className) {
        lastSelectedClass = className == null ? "" : className;
    }

    /**
     * Returns "" in place of null, so callers can compare without a null test.
     */
    public static String getSelectedClassName() {
        return lastSelectedClass == null ? "" : lastSelectedClass;
    }

    /**
     * Lower-cases the whole name and then upper-cases the first character, so "ASSASSIN" becomes
     * "Assassin" and "mage" becomes "Mage". An empty name gives "None". It expects a non-null
     * name, and render only passes a non-empty one.
     */
    private static String formatClass(String name) {
        if (name.isEmpty()) return "None";
        String n = name.toLowerCase();
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }

    // Fill slots for the currently selected class
    private void setupClassItems() {
        // Fills all nine cells for the selected class. Cell 0 gets the class's base skill, named
        // with its skill name. Cells 1 to 8 get unlockable skills named either with their skill
        // name or "LOCKED", according to ClientUnlocks. For each skill, ClientSkills slot 1 or 2
        // decides whether the icon goes to active1 or active2 with its cell emptied. Slot 3 is
        // left to applyActiveIconsFromClient, and an unrecognised class changes nothing.
        if (inactive.isEmpty())
            return;
        if ("KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
            // Slot 0: Riposte
            ItemStack riposte = new ItemStack(Items.f_42740_);
            riposte.m_41714_(Component.m_237113_("Riposte"));
            // Each block compares the skill with both ClientSkills slots using ==. The if/else-if
            // that follows gives active1 priority if the same skill were reported in both slots.
            boolean slot1Active = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.RIPOSTE;
            boolean slot2Active = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.RIPOSTE;
            // Riposte is never named "LOCKED", which is why it has no unlock branch in the click
            // handler and no locked tooltip text.
            if (slot1Active) {
                active1 = riposte;
                inactive.set(0, ItemStack.f_41583_);
            } else if (slot2Active) {
                active2 = riposte;
                inactive.set(0, ItemStack.f_41583_);
            } else {
                inactive.set(0, riposte);
            }
            // Slot 1: The Bulls
            ItemStack bulls = new ItemStack(Items.f_42471_);
            boolean unlocked = com.telmerex.client.ClientUnlocks.isKnightBullsUnlocked();
            // Recording the applied flag here means render's comparison matches on the first
            // frame, so render does not rebuild the Bull's Charge icon right after setup.
            lastBullsUnlocked = unlocked;
            applyBullsVisuals(bulls, unlocked);
            // Slot 2: Level Field
            ItemStack levelField = new ItemStack(Items.f_42110_);
            // Level Field on Items.f_42110_. It belongs to no exclusion pair in conflictsWith, so
            // it can sit next to any other Knight skill.
            boolean lfUnlocked = com.telmerex.client.ClientUnlocks.isKnightLevelFieldUnlocked();
            if (lfUnlocked)
                levelField.m_41714_(Component.m_237113_("Level Field"));
            else
                levelField.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean lf1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.LEVEL_FIELD;
            boolean lf2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.LEVEL_FIELD;
            if (lf1) {
                active1 = levelField;
                if (inactive.size() > 2)
                    inactive.set(2, ItemStack.f_41583_);
            } else if (lf2) {
                active2 = levelField;
                if (inactive.size() > 2)
                    inactive.set(2, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 2)
                    inactive.set(2, levelField);
            }
            // Slot 3: Swordsmanship
            ItemStack sword = new ItemStack(Items.f_42383_);
            // Swordsmanship and Deflection (next block) exclude each other through conflictsWith.
            // The exclusion blocks only equipping; both icons still appear in the grid.
            boolean swUnlocked = com.telmerex.client.ClientUnlocks.isKnightSwordUnlocked();
            if (swUnlocked)
                sword.m_41714_(Component.m_237113_("Swordsmanship"));
            else
                sword.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean sw1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.SWORDSMANSHIP;
            boolean sw2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.SWORDSMANSHIP;
            if (sw1) {
                active1 = sword;
                if (inactive.size() > 3)
                    inactive.set(3, ItemStack.f_41583_);
            } else if (sw2) {
                active2 = sword;
                if (inactive.size() > 3)
                    inactive.set(3, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 3)
                    inactive.set(3, sword);
            }
            // Slot 4: Deflection
            ItemStack deflect = new ItemStack(Items.f_41913_);
            // Deflection on Items.f_41913_ in cell 4. Its tooltip repeats the Swordsmanship
            // exclusion as display text.
            boolean dfUnlocked = com.telmerex.client.ClientUnlocks.isKnightDeflectionUnlocked();
            if (dfUnlocked)
                deflect.m_41714_(Component.m_237113_("Deflection"));
            else
                deflect.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean df1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.DEFLECTION;
            boolean df2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.DEFLECTION;
            if (df1) {
                active1 = deflect;
                if (inactive.size() > 4)
                    inactive.set(4, ItemStack.f_41583_);
            } else if (df2) {
                active2 = deflect;
                if (inactive.size() > 4)
                    inactive.set(4, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 4)
                    inactive.set(4, deflect);
            }
            // Slot 5: Shield Smash
            ItemStack smash = new ItemStack(Items.f_42386_);
            // Shield Smash on Items.f_42386_ in Knight cell 5. updateShieldSmashVisuals builds the
            // same stack when unlock state is synced.
            boolean ssUnlocked = com.telmerex.client.ClientUnlocks.isKnightShieldSmashUnlocked();
            if (ssUnlocked)
                smash.m_41714_(Component.m_237113_("Shield Smash"));
            else
                smash.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean ss1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.SHIELD_SMASH;
            boolean ss2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.SHIELD_SMASH;
            if (ss1) {
                active1 = smash;
                if (inactive.size() > 5)
                    inactive.set(5, ItemStack.f_41583_);
            } else if (ss2) {
                active2 = smash;
                if (inactive.size() > 5)
                    inactive.set(5, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 5)
                    inactive.set(5, smash);
            }
            // Slot 6: Hold Position
            ItemStack hold = new ItemStack(Items.f_41999_);
            // Hold Position on Items.f_41999_ in cell 6. Its locked tooltip asks for 20 levels.
            boolean hpUnlocked = com.telmerex.client.ClientUnlocks.isKnightHoldPositionUnlocked();
            if (hpUnlocked)
                hold.m_41714_(Component.m_237113_("Hold Position"));
            else
                hold.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean hp1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.HOLD_POSITION;
            boolean hp2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.HOLD_POSITION;
            if (hp1) {
                active1 = hold;
                if (inactive.size() > 6)
                    inactive.set(6, ItemStack.f_41583_);
            } else if (hp2) {
                active2 = hold;
                if (inactive.size() > 6)
                    inactive.set(6, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 6)
                    inactive.set(6, hold);
            }
            // Slot 7: Cleave
            ItemStack cleave = new ItemStack(Items.f_42574_);
            // Cleave on Items.f_42574_ in cell 7. Its locked tooltip asks for 25 levels, unlike
            // most Knight skills.
            boolean clUnlocked = com.telmerex.client.ClientUnlocks.isKnightCleaveUnlocked();
            if (clUnlocked)
                cleave.m_41714_(Component.m_237113_("Cleave"));
            else
                cleave.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean cl1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.CLEAVE;
            boolean cl2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.CLEAVE;
            if (cl1) {
                active1 = cleave;
                if (inactive.size() > 7)
                    inactive.set(7, ItemStack.f_41583_);
            } else if (cl2) {
                active2 = cleave;
                if (inactive.size() > 7)
                    inactive.set(7, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 7)
                    inactive.set(7, cleave);
            }
            // Slot 8: Defensive Stance
            ItemStack defst = new ItemStack(Items.f_42469_);
            // Defensive Stance on Items.f_42469_ in cell 8. isToggleActive blocks unequipping it
            // while DefensiveStanceClientState reports it on.
            boolean dsUnlocked = com.telmerex.client.ClientUnlocks.isKnightDefensiveStanceUnlocked();
            if (dsUnlocked)
                defst.m_41714_(Component.m_237113_("Defensive Stance"));
            else
                defst.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean ds1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.DEFENSIVE_STANCE;
            boolean ds2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.DEFENSIVE_STANCE;
            if (ds1) {
                active1 = defst;
                if (inactive.size() > 8)
                    inactive.set(8, ItemStack.f_41583_);
            } else if (ds2) {
                active2 = defst;
                if (inactive.size() > 8)
                    inactive.set(8, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 8)
                    inactive.set(8, defst);
            }
        } else if ("BRUTE".equalsIgnoreCase(lastSelectedClass)) {
            // slot 0: Block Toss
            ItemStack toss = new ItemStack(Items.f_42276_);
            // Block Toss is named unconditionally. tooltipForStack has only a named branch for it,
            // which matches its never being locked.
            toss.m_41714_(Component.m_237113_("Block Toss"));
            boolean a1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.BLOCK_TOSS;
            boolean a2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.BLOCK_TOSS;
            if (a1) {
                active1 = toss;
                inactive.set(0, ItemStack.f_41583_);
            } else if (a2) {
                active2 = toss;
                inactive.set(0, ItemStack.f_41583_);
            } else {
                inactive.set(0, toss);
            }
            // slot 1: Seismic Slam
            ItemStack slam = new ItemStack(Items.f_41905_);
            boolean unlocked = com.telmerex.client.ClientUnlocks.isBruteSeismicUnlocked();
            // Records the flag used for the Seismic Slam icon, so render's change test stays quiet
            // until ClientUnlocks reports something different.
            lastSlamUnlocked = unlocked;
            if (unlocked)
                slam.m_41714_(Component.m_237113_("Seismic Slam"));
            else
                slam.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean s1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.SEISMIC_SLAM;
            boolean s2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.SEISMIC_SLAM;
            if (s1) {
                active1 = slam;
                if (inactive.size() > 1)
                    inactive.set(1, ItemStack.f_41583_);
            } else if (s2) {
                active2 = slam;
                if (inactive.size() > 1)
                    inactive.set(1, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 1)
                    inactive.set(1, slam);
            }
            // slot 2: Stampede
            ItemStack stamp = new ItemStack(Items.f_42475_);
            // The Stampede stack is built here but placed after the Bloodlust block. Each block
            // touches only its own cell and writes an active slot only when ClientSkills holds
            // that block's skill, so the order of blocks does not change the result.
            boolean stUnlocked = com.telmerex.client.ClientUnlocks.isBruteStampedeUnlocked();
            if (stUnlocked)
                stamp.m_41714_(Component.m_237113_("Stampede"));
            else
                stamp.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            // slot 3: Bloodlust
            ItemStack blood = new ItemStack(Items.f_42588_);
            // Bloodlust on Items.f_42588_ in cell 3. Its locked tooltip asks for 25 levels.
            boolean blUnlocked = com.telmerex.client.ClientUnlocks.isBruteBloodlustUnlocked();
            if (blUnlocked)
                blood.m_41714_(Component.m_237113_("Bloodlust"));
            else
                blood.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean b1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.BLOODLUST;
            boolean b2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.BLOODLUST;
            if (b1) {
                active1 = blood;
                if (inactive.size() > 3)
                    inactive.set(3, ItemStack.f_41583_);
            } else if (b2) {
                active2 = blood;
                if (inactive.size() > 3)
                    inactive.set(3, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 3)
                    inactive.set(3, blood);
            }
            // Places the Stampede stack built above into cell 2, or into active1 or active2 when
            // ClientSkills holds STAMPEDE there.
            boolean t1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.STAMPEDE;
            boolean t2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.STAMPEDE;
            if (t1) {
                active1 = stamp;
                if (inactive.size() > 2)
                    inactive.set(2, ItemStack.f_41583_);
            } else if (t2) {
                active2 = stamp;
                if (inactive.size() > 2)
                    inactive.set(2, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 2)
                    inactive.set(2, stamp);
            }
            // slot 4: Takedown
            ItemStack take = new ItemStack(Items.f_42391_);
            // Takedown on Items.f_42391_ in cell 4. Render's per-frame Brute refresh rebuilds this
            // stack again on every frame.
            boolean tkUnlocked = com.telmerex.client.ClientUnlocks.isBruteTakedownUnlocked();
            if (tkUnlocked)
                take.m_41714_(Component.m_237113_("Takedown"));
            else
                take.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean kd1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.TAKEDOWN;
            boolean kd2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.TAKEDOWN;
            if (kd1) {
                active1 = take;
                if (inactive.size() > 4)
                    inactive.set(4, ItemStack.f_41583_);
            } else if (kd2) {
                active2 = take;
                if (inactive.size() > 4)
                    inactive.set(4, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 4)
                    inactive.set(4, take);
            }
            // slot 5: Whirlwind
            ItemStack whirl = new ItemStack(Items.f_42401_);
            // Whirlwind on Items.f_42401_ in cell 5.
            boolean wwUnlocked = com.telmerex.client.ClientUnlocks.isBruteWhirlwindUnlocked();
            if (wwUnlocked)
                whirl.m_41714_(Component.m_237113_("Whirlwind"));
            else
                whirl.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean w1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.WHIRLWIND;
            boolean w2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.WHIRLWIND;
            if (w1) {
                active1 = whirl;
                if (inactive.size() > 5)
                    inactive.set(5, ItemStack.f_41583_);
            } else if (w2) {
                active2 = whirl;
                if (inactive.size() > 5)
                    inactive.set(5, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 5)
                    inactive.set(5, whirl);
            }
            // slot 6: Crippling Blow
            ItemStack crip = new ItemStack(Items.f_42409_);
            // Crippling Blow on Items.f_42409_ in cell 6. The name text includes a space, which
            // skillForItem matches exactly.
            boolean cbUnlocked = com.telmerex.client.ClientUnlocks.isBruteCripplingUnlocked();
            if (cbUnlocked)
                crip.m_41714_(Component.m_237113_("Crippling Blow"));
            else
                crip.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean c1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.CRIPPLING_BLOW;
            boolean c2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.CRIPPLING_BLOW;
            if (c1) {
                active1 = crip;
                if (inactive.size() > 6)
                    inactive.set(6, ItemStack.f_41583_);
            } else if (c2) {
                active2 = crip;
                if (inactive.size() > 6)
                    inactive.set(6, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 6)
                    inactive.set(6, crip);
            }
            // slot 7: Overwhelm
            ItemStack over = new ItemStack(Items.f_42473_);
            // Overwhelm on Items.f_42473_ in cell 7.
            boolean inUnlocked = com.telmerex.client.ClientUnlocks.isBruteOverwhelmUnlocked();
            if (inUnlocked)
                over.m_41714_(Component.m_237113_("Overwhelm"));
            else
                over.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean in1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.OVERWHELM;
            boolean in2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.OVERWHELM;
            if (in1) {
                active1 = over;
                if (inactive.size() > 7)
                    inactive.set(7, ItemStack.f_41583_);
            } else if (in2) {
                active2 = over;
                if (inactive.size() > 7)
                    inactive.set(7, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 7)
                    inactive.set(7, over);
            }
            // slot 8: Flesh Hook
            ItemStack hook = new ItemStack(Items.f_42109_);
            // Flesh Hook on Items.f_42109_ in cell 8, the cell the Brute cell-8 unlock branch
            // inspects.
            boolean fhUnlocked = com.telmerex.client.ClientUnlocks.isBruteFleshHookUnlocked();
            if (fhUnlocked)
                hook.m_41714_(Component.m_237113_("Flesh Hook"));
            else
                hook.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean fh1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.FLESH_HOOK;
            boolean fh2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.FLESH_HOOK;
            if (fh1) {
                active1 = hook;
                if (inactive.size() > 8)
                    inactive.set(8, ItemStack.f_41583_);
            } else if (fh2) {
                active2 = hook;
                if (inactive.size() > 8)
                    inactive.set(8, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 8)
                    inactive.set(8, hook);
            }
        } else if ("RANGER".equalsIgnoreCase(lastSelectedClass)) {
            // slot 0: Disengage
            ItemStack dis = new ItemStack(Items.f_42402_);
            // Disengage is named unconditionally. tooltipForStack matches it only by this exact
            // name.
            dis.m_41714_(Component.m_237113_("Disengage"));
            boolean a1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.DISENGAGE;
            boolean a2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.DISENGAGE;
            if (a1) {
                active1 = dis;
                inactive.set(0, ItemStack.f_41583_);
            } else if (a2) {
                active2 = dis;
                inactive.set(0, ItemStack.f_41583_);
            } else {
                inactive.set(0, dis);
            }
            // slot 1: Explosive Arrow
            ItemStack ls = new ItemStack(Items.f_41996_);
            // Explosive Arrow on Items.f_41996_ in Ranger cell 1. Its locked tooltip asks for 25
            // levels.
            boolean lsUnlocked = com.telmerex.client.ClientUnlocks.isRangerExplosiveArrowUnlocked();
            if (lsUnlocked)
                ls.m_41714_(Component.m_237113_("Explosive Arrow"));
            else
                ls.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean l1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.EXPLOSIVE_ARROW;
            boolean l2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.EXPLOSIVE_ARROW;
            if (l1) {
                active1 = ls;
                if (inactive.size() > 1)
                    inactive.set(1, ItemStack.f_41583_);
            } else if (l2) {
                active2 = ls;
                if (inactive.size() > 1)
                    inactive.set(1, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 1)
                    inactive.set(1, ls);
            }
            // slot 2: Sharpshooter
            ItemStack ss = new ItemStack(Items.f_42412_);
            // Sharpshooter on Items.f_42412_ in cell 2. Its locked tooltip asks for 20 levels.
            boolean ssUnlocked = com.telmerex.client.ClientUnlocks.isRangerSharpshooterUnlocked();
            if (ssUnlocked)
                ss.m_41714_(Component.m_237113_("Sharpshooter"));
            else
                ss.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean s1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.SHARPSHOOTER;
            boolean s2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.SHARPSHOOTER;
            if (s1) {
                active1 = ss;
                if (inactive.size() > 2)
                    inactive.set(2, ItemStack.f_41583_);
            } else if (s2) {
                active2 = ss;
                if (inactive.size() > 2)
                    inactive.set(2, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 2)
                    inactive.set(2, ss);
            }
            // slot 3: Napalm Shot
            ItemStack ns = new ItemStack(Items.f_42593_);
            // The Napalm Shot stack is built now but placed in cell 3 near the end of this branch.
            // As with Brute, each block writes only its own cell, so placement order does not
            // matter.
            boolean nsUnlocked = com.telmerex.client.ClientUnlocks.isRangerNapalmUnlocked();
            if (nsUnlocked)
                ns.m_41714_(Component.m_237113_("Napalm Shot"));
            else
                ns.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            // slot 4: Pin Down
            ItemStack pd = new ItemStack(Items.f_42001_);
            // The Pin Down stack is built here and placed into cell 4 after the Overcharge block.
            boolean pdUnlocked = com.telmerex.client.ClientUnlocks.isRangerPinDownUnlocked();
            if (pdUnlocked)
                pd.m_41714_(Component.m_237113_("Pin Down"));
            else
                pd.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            // slot 5: Roped Arrow
            ItemStack ra = new ItemStack(Items.f_42655_);
            // The Roped Arrow stack is built here and placed into cell 5 after Barrage.
            boolean raUnlocked = com.telmerex.client.ClientUnlocks.isRangerRopedArrowUnlocked();
            if (raUnlocked)
                ra.m_41714_(Component.m_237113_("Roped Arrow"));
            else
                ra.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            // slot 7: Wolf's Fury
            ItemStack wf = new ItemStack(Items.f_42500_);
            // Wolf's Fury on Items.f_42500_ in cell 7. The apostrophe in the name is part of the
            // text skillForItem compares.
            boolean wfUnlocked = com.telmerex.client.ClientUnlocks.isRangerWolfsFuryUnlocked();
            if (wfUnlocked)
                wf.m_41714_(Component.m_237113_("Wolf's Fury"));
            else
                wf.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean wf1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.WOLFS_FURY;
            boolean wf2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.WOLFS_FURY;
            if (wf1) {
                active1 = wf;
                if (inactive.size() > 7)
                    inactive.set(7, ItemStack.f_41583_);
            } else if (wf2) {
                active2 = wf;
                if (inactive.size() > 7)
                    inactive.set(7, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 7)
                    inactive.set(7, wf);
            }
            // slot 8: Barrage (Agility)
            ItemStack ag = createBarrageIcon();
            // createBarrageIcon supplies Items.f_42717_, and the name "Barrage" maps to
            // Skill.AGILITY in skillForItem. ClientUnlocks' agility flag decides whether the icon
            // is locked.
            boolean agUnlocked = com.telmerex.client.ClientUnlocks.isRangerAgilityUnlocked();
            if (agUnlocked)
                ag.m_41714_(Component.m_237113_("Barrage"));
            else
                ag.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean ag1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.AGILITY;
            boolean ag2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.AGILITY;
            if (ag1) {
                active1 = ag;
                if (inactive.size() > 8)
                    inactive.set(8, ItemStack.f_41583_);
            } else if (ag2) {
                active2 = ag;
                if (inactive.size() > 8)
                    inactive.set(8, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 8)
                    inactive.set(8, ag);
            }
            // Slot 5: Roped Arrow
            boolean ra1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.ROPED_ARROW;
            boolean ra2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.ROPED_ARROW;
            // Places the Roped Arrow stack built earlier into cell 5, or into active1 or active2
            // when ClientSkills holds ROPED_ARROW.
            if (ra1) {
                active1 = ra;
                if (inactive.size() > 5)
                    inactive.set(5, ItemStack.f_41583_);
            } else if (ra2) {
                active2 = ra;
                if (inactive.size() > 5)
                    inactive.set(5, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 5)
                    inactive.set(5, ra);
            }
            // Slot 6: Overcharge (Heavy Arrows)
            ItemStack ha = createOverchargeIcon();
            // Overcharge is the display name of Skill.HEAVY_ARROWS. It excludes AGILITY (Barrage)
            // in conflictsWith, so only one of cells 6 and 8 can be equipped at a time.
            boolean haUnlocked = com.telmerex.client.ClientUnlocks.isRangerHeavyArrowsUnlocked();
            if (haUnlocked)
                ha.m_41714_(Component.m_237113_("Overcharge"));
            else
                ha.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean ha1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.HEAVY_ARROWS;
            boolean ha2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.HEAVY_ARROWS;
            if (ha1) {
                active1 = ha;
                if (inactive.size() > 6)
                    inactive.set(6, ItemStack.f_41583_);
            } else if (ha2) {
                active2 = ha;
                if (inactive.size() > 6)
                    inactive.set(6, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 6)
                    inactive.set(6, ha);
            }
            // Places the Pin Down stack built earlier into cell 4.
            boolean pd1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.PIN_DOWN;
            boolean pd2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.PIN_DOWN;
            if (pd1) {
                active1 = pd;
                if (inactive.size() > 4)
                    inactive.set(4, ItemStack.f_41583_);
            } else if (pd2) {
                active2 = pd;
                if (inactive.size() > 4)
                    inactive.set(4, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 4)
                    inactive.set(4, pd);
            }
            // Places the Napalm Shot stack built earlier into cell 3. This is the last write of
            // the Ranger branch.
            boolean n1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.NAPALM_SHOT;
            boolean n2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.NAPALM_SHOT;
            if (n1) {
                active1 = ns;
                if (inactive.size() > 3)
                    inactive.set(3, ItemStack.f_41583_);
            } else if (n2) {
                active2 = ns;
                if (inactive.size() > 3)
                    inactive.set(3, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 3)
                    inactive.set(3, ns);
            }
        } else if ("MAGE".equalsIgnoreCase(lastSelectedClass)) {
            // slot 0: Inferno
            ItemStack inf = new ItemStack(Items.f_42613_);
            // Inferno is named unconditionally. It is also checked by isToggleActive, so it cannot
            // be unequipped while InfernoClientState reports it on.
            inf.m_41714_(Component.m_237113_("Inferno"));
            boolean a1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.INFERNO;
            boolean a2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.INFERNO;
            if (a1) {
                active1 = inf;
                inactive.set(0, ItemStack.f_41583_);
            } else if (a2) {
                active2 = inf;
                inactive.set(0, ItemStack.f_41583_);
            } else {
                inactive.set(0, inf);
            }
            // slot 1: Immolate
            ItemStack im = new ItemStack(Items.f_42585_);
            // Immolate on Items.f_42585_ in Mage cell 1. It excludes VOID in conflictsWith and is
            // a toggle in isToggleActive.
            boolean imUnlocked = com.telmerex.client.ClientUnlocks.isMageImmolateUnlocked();
            if (imUnlocked)
                im.m_41714_(Component.m_237113_("Immolate"));
            else
                im.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean im1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.IMMOLATE;
            boolean im2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.IMMOLATE;
            if (im1) {
                active1 = im;
                if (inactive.size() > 1)
                    inactive.set(1, ItemStack.f_41583_);
            } else if (im2) {
                active2 = im;
                if (inactive.size() > 1)
                    inactive.set(1, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 1)
                    inactive.set(1, im);
            }
            // slot 2: Magma Blade
            ItemStack mb = new ItemStack(Items.f_42393_);
            // Magma Blade on Items.f_42393_ in cell 2.
            boolean mbUnlocked = com.telmerex.client.ClientUnlocks.isMageMagmaBladeUnlocked();
            if (mbUnlocked)
                mb.m_41714_(Component.m_237113_("Magma Blade"));
            else
                mb.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean mb1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.MAGMA_BLADE;
            boolean mb2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.MAGMA_BLADE;
            if (mb1) {
                active1 = mb;
                if (inactive.size() > 2)
                    inactive.set(2, ItemStack.f_41583_);
            } else if (mb2) {
                active2 = mb;
                if (inactive.size() > 2)
                    inactive.set(2, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 2)
                    inactive.set(2, mb);
            }
            // slot 3: Glacial Blade
            ItemStack gb = new ItemStack(Items.f_42586_);
            // Glacial Blade on Items.f_42586_ in cell 3.
            boolean gbUnlocked = com.telmerex.client.ClientUnlocks.isMageGlacialBladeUnlocked();
            if (gbUnlocked)
                gb.m_41714_(Component.m_237113_("Glacial Blade"));
            else
                gb.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean gb1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.GLACIAL_BLADE;
            boolean gb2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.GLACIAL_BLADE;
            if (gb1) {
                active1 = gb;
                if (inactive.size() > 3)
                    inactive.set(3, ItemStack.f_41583_);
            } else if (gb2) {
                active2 = gb;
                if (inactive.size() > 3)
                    inactive.set(3, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 3)
                    inactive.set(3, gb);
            }
            // slot 4: Fissure
            ItemStack fis = new ItemStack(Items.f_42594_);
            // Fissure, Lightning Orb, Void and Ice Prison stacks are built in this run and placed
            // in reverse order after Static Lazer. Each still lands in its own cell.
            boolean fisUnlocked = com.telmerex.client.ClientUnlocks.isMageFissureUnlocked();
            if (fisUnlocked)
                fis.m_41714_(Component.m_237113_("Fissure"));
            else
                fis.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            // slot 5: Lightning Orb
            ItemStack lo = new ItemStack(Items.f_41959_);
            boolean loUnlocked = com.telmerex.client.ClientUnlocks.isMageLightningOrbUnlocked();
            if (loUnlocked)
                lo.m_41714_(Component.m_237113_("Lightning Orb"));
            else
                lo.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            // slot 6: Void
            ItemStack vd = new ItemStack(Items.f_41938_);
            // The Void stack built here goes into cell 6 further down.
            boolean vdUnlocked = com.telmerex.client.ClientUnlocks.isMageVoidUnlocked();
            if (vdUnlocked)
                vd.m_41714_(Component.m_237113_("Void"));
            else
                vd.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            // slot 7: Ice Prison
            ItemStack ip = new ItemStack(Items.f_41980_);
            boolean ipUnlocked = com.telmerex.client.ClientUnlocks.isMageIcePrisonUnlocked();
            if (ipUnlocked)
                ip.m_41714_(Component.m_237113_("Ice Prison"));
            else
                ip.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            // slot 8: Static Lazer
            ItemStack sl = new ItemStack(Items.f_42525_);
            boolean slUnlocked = com.telmerex.client.ClientUnlocks.isMageStaticLazerUnlocked();
            if (slUnlocked)
                sl.m_41714_(Component.m_237113_("Static Lazer"));
            else
                sl.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            // Static Lazer is placed first among the remaining Mage skills, into cell 8.
            boolean sl1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.STATIC_LAZER;
            boolean sl2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.STATIC_LAZER;
            if (sl1) {
                active1 = sl;
                if (inactive.size() > 8)
                    inactive.set(8, ItemStack.f_41583_);
            } else if (sl2) {
                active2 = sl;
                if (inactive.size() > 8)
                    inactive.set(8, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 8)
                    inactive.set(8, sl);
            }
            // Places the Ice Prison stack into cell 7.
            boolean ip1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.ICE_PRISON;
            boolean ip2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.ICE_PRISON;
            if (ip1) {
                active1 = ip;
                if (inactive.size() > 7)
                    inactive.set(7, ItemStack.f_41583_);
            } else if (ip2) {
                active2 = ip;
                if (inactive.size() > 7)
                    inactive.set(7, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 7)
                    inactive.set(7, ip);
            }
            // Places the Void stack into cell 6. Void and Immolate exclude each other in
            // conflictsWith, and both are toggles in isToggleActive.
            boolean vd1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.VOID;
            boolean vd2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.VOID;
            if (vd1) {
                active1 = vd;
                if (inactive.size() > 6)
                    inactive.set(6, ItemStack.f_41583_);
            } else if (vd2) {
                active2 = vd;
                if (inactive.size() > 6)
                    inactive.set(6, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 6)
                    inactive.set(6, vd);
            }
            // Places the Lightning Orb stack into cell 5.
            boolean lo1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.LIGHTNING_ORB;
            boolean lo2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.LIGHTNING_ORB;
            if (lo1) {
                active1 = lo;
                if (inactive.size() > 5)
                    inactive.set(5, ItemStack.f_41583_);
            } else if (lo2) {
                active2 = lo;
                if (inactive.size() > 5)
                    inactive.set(5, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 5)
                    inactive.set(5, lo);
            }
            // Places the Fissure stack into cell 4, the last write of the Mage branch.
            boolean fis1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.FISSURE;
            boolean fis2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.FISSURE;
            if (fis1) {
                active1 = fis;
                if (inactive.size() > 4)
                    inactive.set(4, ItemStack.f_41583_);
            } else if (fis2) {
                active2 = fis;
                if (inactive.size() > 4)
                    inactive.set(4, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 4)
                    inactive.set(4, fis);
            }
        } else if ("ASSASSIN".equalsIgnoreCase(lastSelectedClass)) {
            // slot 0: Leap
            ItemStack leap = new ItemStack(Items.f_42649_);
            // Leap is named unconditionally. tooltipForStack matches it only by the exact name.
            leap.m_41714_(Component.m_237113_("Leap"));
            boolean a1a = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.LEAP;
            boolean a2a = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.LEAP;
            if (a1a) {
                active1 = leap;
                inactive.set(0, ItemStack.f_41583_);
            } else if (a2a) {
                active2 = leap;
                inactive.set(0, ItemStack.f_41583_);
            } else {
                inactive.set(0, leap);
            }
            // slot 1: Evade
            ItemStack evade = new ItemStack(Items.f_42584_);
            // The Assassin blocks here build the same stacks as updateEvadeVisuals through
            // updateIllusionVisuals. A change of item or name has to be made in both places or the
            // two paths will disagree.
            boolean evUnlocked = com.telmerex.client.ClientUnlocks.isAssassinEvadeUnlocked();
            if (evUnlocked)
                evade.m_41714_(Component.m_237113_("Evade"));
            else
                evade.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean ev1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.EVADE;
            boolean ev2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.EVADE;
            if (ev1) {
                active1 = evade;
                if (inactive.size() > 1)
                    inactive.set(1, ItemStack.f_41583_);
            } else if (ev2) {
                active2 = evade;
                if (inactive.size() > 1)
                    inactive.set(1, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 1)
                    inactive.set(1, evade);
            }
            // slot 2: Smoke Arrow
            ItemStack combo = new ItemStack(Items.f_41951_);
            // Smoke Arrow is COMBO_ATTACK, the same pairing that skillForItem and
            // updateComboAttackVisuals use.
            boolean comboUnlocked = com.telmerex.client.ClientUnlocks.isAssassinComboAttackUnlocked();
            if (comboUnlocked)
                combo.m_41714_(Component.m_237113_("Smoke Arrow"));
            else
                combo.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean c1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.COMBO_ATTACK;
            boolean c2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.COMBO_ATTACK;
            if (c1) {
                active1 = combo;
                if (inactive.size() > 2)
                    inactive.set(2, ItemStack.f_41583_);
            } else if (c2) {
                active2 = combo;
                if (inactive.size() > 2)
                    inactive.set(2, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 2)
                    inactive.set(2, combo);
            }
            // slot 3: Shocking Strikes
            ItemStack shock = new ItemStack(Items.f_42430_);
            boolean shockUnlocked = com.telmerex.client.ClientUnlocks.isAssassinShockingStrikesUnlocked();
            if (shockUnlocked)
                shock.m_41714_(Component.m_237113_("Shocking Strikes"));
            else
                shock.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean s1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.SHOCKING_STRIKES;
            boolean s2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.SHOCKING_STRIKES;
            if (s1) {
                active1 = shock;
                if (inactive.size() > 3)
                    inactive.set(3, ItemStack.f_41583_);
            } else if (s2) {
                active2 = shock;
                if (inactive.size() > 3)
                    inactive.set(3, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 3)
                    inactive.set(3, shock);
            }
            // slot 4: Backstab
            ItemStack back = new ItemStack(Items.f_42451_);
            boolean backUnlocked = com.telmerex.client.ClientUnlocks.isAssassinBackstabUnlocked();
            if (backUnlocked)
                back.m_41714_(Component.m_237113_("Backstab"));
            else
                back.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean b1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.BACKSTAB;
            boolean b2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.BACKSTAB;
            if (b1) {
                active1 = back;
                if (inactive.size() > 4)
                    inactive.set(4, ItemStack.f_41583_);
            } else if (b2) {
                active2 = back;
                if (inactive.size() > 4)
                    inactive.set(4, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 4)
                    inactive.set(4, back);
            }
            // slot 5: Blink
            ItemStack blink = new ItemStack(Items.f_42498_);
            boolean blinkUnlocked = com.telmerex.client.ClientUnlocks.isAssassinBlinkUnlocked();
            if (blinkUnlocked)
                blink.m_41714_(Component.m_237113_("Blink"));
            else
                blink.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean bl1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.BLINK;
            boolean bl2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.BLINK;
            if (bl1) {
                active1 = blink;
                if (inactive.size() > 5)
                    inactive.set(5, ItemStack.f_41583_);
            } else if (bl2) {
                active2 = blink;
                if (inactive.size() > 5)
                    inactive.set(5, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 5)
                    inactive.set(5, blink);
            }
            // slot 6: Smoke Bomb
            ItemStack smoke = new ItemStack(Items.f_42532_);
            boolean smokeUnlocked = com.telmerex.client.ClientUnlocks.isAssassinSmokeBombUnlocked();
            if (smokeUnlocked)
                smoke.m_41714_(Component.m_237113_("Smoke Bomb"));
            else
                smoke.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean sb1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.SMOKE_BOMB;
            boolean sb2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.SMOKE_BOMB;
            if (sb1) {
                active1 = smoke;
                if (inactive.size() > 6)
                    inactive.set(6, ItemStack.f_41583_);
            } else if (sb2) {
                active2 = smoke;
                if (inactive.size() > 6)
                    inactive.set(6, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 6)
                    inactive.set(6, smoke);
            }
            // slot 7: Marked For Death (Slash)
            ItemStack slash = new ItemStack(Items.f_41956_);
            // Marked For Death is SLASH. It excludes COMBO_ATTACK (Smoke Arrow) in conflictsWith.
            boolean slashUnlocked = com.telmerex.client.ClientUnlocks.isAssassinSlashUnlocked();
            if (slashUnlocked)
                slash.m_41714_(Component.m_237113_("Marked For Death"));
            else
                slash.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean sl1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.SLASH;
            boolean sl2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.SLASH;
            if (sl1) {
                active1 = slash;
                if (inactive.size() > 7)
                    inactive.set(7, ItemStack.f_41583_);
            } else if (sl2) {
                active2 = slash;
                if (inactive.size() > 7)
                    inactive.set(7, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 7)
                    inactive.set(7, slash);
            }
            // slot 8: Illusion
            ItemStack illusion = new ItemStack(Items.f_151049_);
            // Illusion on Items.f_151049_ in cell 8, the last write of the Assassin branch.
            boolean iluUnlocked = com.telmerex.client.ClientUnlocks.isAssassinIllusionUnlocked();
            if (iluUnlocked)
                illusion.m_41714_(Component.m_237113_("Illusion"));
            else
                illusion.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            boolean il1 = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.ILLUSION;
            boolean il2 = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.ILLUSION;
            if (il1) {
                active1 = illusion;
                if (inactive.size() > 8)
                    inactive.set(8, ItemStack.f_41583_);
            } else if (il2) {
                active2 = illusion;
                if (inactive.size() > 8)
                    inactive.set(8, ItemStack.f_41583_);
            } else {
                if (inactive.size() > 8)
                    inactive.set(8, illusion);
            }
        }
    }

    /**
     * Records the flag before rebuilding, so render's comparison settles after one call.
     * onUnlocksSynced also calls this, which keeps lastBullsUnlocked in step with the icon on
     * display.
     */
    private void updateBullsVisuals(boolean nowUnlocked) {
        lastBullsUnlocked = nowUnlocked;
        ItemStack bulls = new ItemStack(Items.f_42471_);
        applyBullsVisuals(bulls, nowUnlocked);
    }

    // Names the Bull's Charge icon and places it in its active slot or inactive slot 1.
    private void applyBullsVisuals(ItemStack bulls, boolean unlocked) {
        // Shared by setupClassItems and updateBullsVisuals so both name the icon the same way.
        // "Bull's Charge", apostrophe included, is the exact text that skillForItem and
        // tooltipForStack expect.
        if (unlocked) {
            bulls.m_41714_(Component.m_237113_("Bull's Charge"));
        } else {
            bulls.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean a1 = ClientSkills.getActive1() == Skill.BULLS_CHARGE;
        boolean a2 = ClientSkills.getActive2() == Skill.BULLS_CHARGE;
        if (a1) {
            active1 = bulls;
            if (inactive.size() > 1) inactive.set(1, ItemStack.f_41583_);
        } else if (a2) {
            active2 = bulls;
            if (inactive.size() > 1) inactive.set(1, ItemStack.f_41583_);
        } else {
            if (inactive.size() > 1) inactive.set(1, bulls);
        }
    }

    // Refreshes the open screen in place when unlock state is synced.
    public static void onUnlocksSynced() {
        // Static entry point for unlock updates. It does nothing unless the Minecraft instance's
        // f_91080_ holds a ClassGuiScreen; otherwise it rebuilds every unlockable icon of the
        // selected class on that instance. Cell-0 skills are not rebuilt because they have no
        // locked form. updateBullsVisuals and updateSeismicSlamVisuals record the flags they
        // apply, so render's change checks do not repeat this work.
        Minecraft mc = Minecraft.m_91087_();
        // The update methods are instance methods, so the static call needs the open screen
        // object. When no ClassGuiScreen is open, nothing is changed.
        if (!(mc.f_91080_ instanceof ClassGuiScreen screen)) return;

        // Reads the static lastSelectedClass, the same field the instance uses, so the branch
        // chosen here matches what setupClassItems built.
        if ("KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
            screen.updateBullsVisuals(ClientUnlocks.isKnightBullsUnlocked());
            screen.updateLevelFieldVisuals(ClientUnlocks.isKnightLevelFieldUnlocked());
            screen.updateSwordVisuals(ClientUnlocks.isKnightSwordUnlocked());
            screen.updateDeflectionVisuals(ClientUnlocks.isKnightDeflectionUnlocked());
            screen.updateShieldSmashVisuals(ClientUnlocks.isKnightShieldSmashUnlocked());
            screen.updateHoldPositionVisuals(ClientUnlocks.isKnightHoldPositionUnlocked());
            screen.updateCleaveVisuals(ClientUnlocks.isKnightCleaveUnlocked());
            screen.updateDefensiveStanceVisuals(ClientUnlocks.isKnightDefensiveStanceUnlocked());
        } else if ("BRUTE".equalsIgnoreCase(lastSelectedClass)) {
            screen.updateSeismicSlamVisuals(ClientUnlocks.isBruteSeismicUnlocked());
            screen.updateStampedeVisuals(ClientUnlocks.isBruteStampedeUnlocked());
            screen.updateBloodlustVisuals(ClientUnlocks.isBruteBloodlustUnlocked());
            screen.updateTakedownVisuals(ClientUnlocks.isBruteTakedownUnlocked());
            screen.updateWhirlwindVisuals(ClientUnlocks.isBruteWhirlwindUnlocked());
            screen.updateCripplingVisuals(ClientUnlocks.isBruteCripplingUnlocked());
            screen.updateOverwhelmVisuals(ClientUnlocks.isBruteOverwhelmUnlocked());
            screen.updateFleshHookVisuals(ClientUnlocks.isBruteFleshHookUnlocked());
        } else if ("RANGER".equalsIgnoreCase(lastSelectedClass)) {
            // The Ranger calls run in cell order except that cells 6 to 8 follow cell 5. Each
            // writes only its own cell, so order does not matter.
            screen.updateExplosiveArrowVisuals(ClientUnlocks.isRangerExplosiveArrowUnlocked());
            screen.updateSharpshooterVisuals(ClientUnlocks.isRangerSharpshooterUnlocked());
            screen.updateNapalmVisuals(ClientUnlocks.isRangerNapalmUnlocked());
            screen.updatePinDownVisuals(ClientUnlocks.isRangerPinDownUnlocked());

            screen.updateRopedArrowVisuals(ClientUnlocks.isRangerRopedArrowUnlocked());
            screen.updateHeavyArrowsVisuals(ClientUnlocks.isRangerHeavyArrowsUnlocked());
            screen.updateWolfsFuryVisuals(ClientUnlocks.isRangerWolfsFuryUnlocked());
            screen.updateAgilityVisuals(ClientUnlocks.isRangerAgilityUnlocked());
        } else if ("MAGE".equalsIgnoreCase(lastSelectedClass)) {
            screen.updateImmolateVisuals(ClientUnlocks.isMageImmolateUnlocked());
            screen.updateMagmaBladeVisuals(ClientUnlocks.isMageMagmaBladeUnlocked());
            screen.updateGlacialBladeVisuals(ClientUnlocks.isMageGlacialBladeUnlocked());
            screen.updateFissureVisuals(ClientUnlocks.isMageFissureUnlocked());
            screen.updateLightningOrbVisuals(ClientUnlocks.isMageLightningOrbUnlocked());
            screen.updateVoidVisuals(ClientUnlocks.isMageVoidUnlocked());
            screen.updateIcePrisonVisuals(ClientUnlocks.isMageIcePrisonUnlocked());
            screen.updateStaticLazerVisuals(ClientUnlocks.isMageStaticLazerUnlocked());
        } else if ("ASSASSIN".equalsIgnoreCase(lastSelectedClass)) {
            screen.updateEvadeVisuals(ClientUnlocks.isAssassinEvadeUnlocked());
            screen.updateComboAttackVisuals(ClientUnlocks.isAssassinComboAttackUnlocked());
            screen.updateShockingStrikesVisuals(ClientUnlocks.isAssassinShockingStrikesUnlocked());
            screen.updateBackstabVisuals(ClientUnlocks.isAssassinBackstabUnlocked());
            screen.updateBlinkVisuals(ClientUnlocks.isAssassinBlinkUnlocked());
            screen.updateSmokeBombVisuals(ClientUnlocks.isAssassinSmokeBombUnlocked());
            screen.updateSlashVisuals(ClientUnlocks.isAssassinSlashUnlocked());
            screen.updateIllusionVisuals(ClientUnlocks.isAssassinIllusionUnlocked());
        }
    }

    /**
     * Hold Position icon for Knight cell 6 on Items.f_41999_. onUnlocksSynced is its only shown
     * caller. Like the other Knight update methods except Bull's Charge, it checks only
     * ClientSkills slots 1 and 2.
     */
    private void updateHoldPositionVisuals(boolean unlocked) {
        ItemStack hold = new ItemStack(Items.f_41999_);
        if (unlocked) {
            hold.m_41714_(Component.m_237113_("Hold Position"));
        } else {
            hold.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean a1 = ClientSkills.getActive1() == Skill.HOLD_POSITION;
        boolean a2 = ClientSkills.getActive2() == Skill.HOLD_POSITION;
        if (a1) {
            active1 = hold;
            if (inactive.size() > 6) inactive.set(6, ItemStack.f_41583_);
        } else if (a2) {
            active2 = hold;
            if (inactive.size() > 6) inactive.set(6, ItemStack.f_41583_);
        } else {
            if (inactive.size() > 6) inactive.set(6, hold);
        }
    }

    /**
     * Level Field icon for Knight cell 2 on Items.f_42110_, rebuilt with a name from the unlock
     * flag passed in.
     */
    private void updateLevelFieldVisuals(boolean unlocked) {
        ItemStack levelField = new ItemStack(Items.f_42110_);

        if (unlocked) {
            levelField.m_41714_(Component.m_237113_("Level Field"));
        } else {
            levelField.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean a1 = ClientSkills.getActive1() == Skill.LEVEL_FIELD;
        boolean a2 = ClientSkills.getActive2() == Skill.LEVEL_FIELD;

        if (a1) {
            active1 = levelField;
            if (inactive.size() > 2) inactive.set(2, ItemStack.f_41583_);
        } else if (a2) {
            active2 = levelField;
            if (inactive.size() > 2) inactive.set(2, ItemStack.f_41583_);
        } else {
            if (inactive.size() > 2) inactive.set(2, levelField);
        }
    }

    /**
     * Swordsmanship icon for Knight cell 3 on Items.f_42383_. Because it excludes DEFLECTION, an
     * unlocked Swordsmanship still cannot be equipped while Deflection sits in a ClientSkills
     * slot.
     */
    private void updateSwordVisuals(boolean unlocked) {
        ItemStack sword = new ItemStack(Items.f_42383_);

        if (unlocked) {
            sword.m_41714_(Component.m_237113_("Swordsmanship"));
        } else {
            sword.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean a1 = ClientSkills.getActive1() == Skill.SWORDSMANSHIP;
        boolean a2 = ClientSkills.getActive2() == Skill.SWORDSMANSHIP;

        if (a1) {
            active1 = sword;
            if (inactive.size() > 3) inactive.set(3, ItemStack.f_41583_);
        } else if (a2) {
            active2 = sword;
            if (inactive.size() > 3) inactive.set(3, ItemStack.f_41583_);
        } else {
            if (inactive.size() > 3) inactive.set(3, sword);
        }
    }

    /**
     * Deflection icon for Knight cell 4 on Items.f_41913_. It is the other half of the
     * Swordsmanship exclusion.
     */
    private void updateDeflectionVisuals(boolean unlocked) {
        ItemStack deflection = new ItemStack(Items.f_41913_);
        if (unlocked) {
            deflection.m_41714_(Component.m_237113_("Deflection"));
        } else {
            deflection.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }
        boolean a1 = ClientSkills.getActive1() == Skill.DEFLECTION;
        boolean a2 = ClientSkills.getActive2() == Skill.DEFLECTION;
        if (a1) {
            active1 = deflection;
            if (inactive.size() > 4) inactive.set(4, ItemStack.f_41583_);
        } else if (a2) {
            active2 = deflection;
            if (inactive.size() > 4) inactive.set(4, ItemStack.f_41583_);
        } else {
            if (inactive.size() > 4) inactive.set(4, deflection);
        }
    }

    /**
     * Cleave icon for Knight cell 7 on Items.f_42574_. canonicalIndexForSkill also gives 7 for
     * Knight CLEAVE, so unequipping returns it here.
     */
    private void updateCleaveVisuals(boolean unlocked) {
        ItemStack cleave = new ItemStack(Items.f_42574_);
        if (unlocked) {
            cleave.m_41714_(Component.m_237113_("Cleave"));
        } else {
            cleave.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }
        boolean a1 = ClientSkills.getActive1() == Skill.CLEAVE;
        boolean a2 = ClientSkills.getActive2() == Skill.CLEAVE;
        if (a1) {
            active1 = cleave;
            if (inactive.size() > 7) inactive.set(7, ItemStack.f_41583_);
        } else if (a2) {
            active2 = cleave;
            if (inactive.size() > 7) inactive.set(7, ItemStack.f_41583_);
        } else {
            if (inactive.size() > 7) inactive.set(7, cleave);
        }
    }
    /**
     * Defensive Stance icon for Knight cell 8 on Items.f_42469_. Its active slot cannot be cleared
     * by clicking while the toggle is on.
     */
    private void updateDefensiveStanceVisuals(boolean unlocked) {
        ItemStack defensiveStance = new ItemStack(Items.f_42469_);
        if (unlocked) {
            defensiveStance.m_41714_(Component.m_237113_("Defensive Stance"));
        } else {
            defensiveStance.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }
        boolean a1 = ClientSkills.getActive1() == Skill.DEFENSIVE_STANCE;
        boolean a2 = ClientSkills.getActive2() == Skill.DEFENSIVE_STANCE;
        if (a1) {
            active1 = defensiveStance;
            if (inactive.size() > 8) inactive.set(8, ItemStack.f_41583_);
        } else if (a2) {
            active2 = defensiveStance;
            if (inactive.size() > 8) inactive.set(8, ItemStack.f_41583_);
        } else {
            if (inactive.size() > 8) inactive.set(8, defensiveStance);
        }
    }
    /**
     * Seismic Slam icon for Brute cell 1 on Items.f_41905_. It stores the flag in lastSlamUnlocked
     * first, so render's change test matches after this call. Unlike the Knight, Mage, Ranger and
     * Assassin update methods, it also places the icon into active3.
     */
    private void updateSeismicSlamVisuals(boolean unlocked) {
        lastSlamUnlocked = unlocked;
        ItemStack slam = new ItemStack(Items.f_41905_);
        if (unlocked) {
            slam.m_41714_(Component.m_237113_("Seismic Slam"));
        } else {
            slam.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }
        boolean a1 = ClientSkills.getActive1() == Skill.SEISMIC_SLAM;
        boolean a2 = ClientSkills.getActive2() == Skill.SEISMIC_SLAM;
        // Slot 3 is checked too, so a Seismic Slam equipped in slot 3 keeps its icon there.
        // Otherwise the icon would be written back into cell 1 on every refresh.
        boolean a3 = ClientSkills.getActive3() == Skill.SEISMIC_SLAM;

        // Seismic Slam stays in its inactive slot unless it is equipped.
        if (a1) {
            active1 = slam;
            if (inactive.size() > 1) inactive.set(1, ItemStack.f_41583_);
        } else if (a2) {
            active2 = slam;
            if (inactive.size() > 1) inactive.set(1, ItemStack.f_41583_);
        } else if (a3) {
            active3 = slam;
            if (inactive.size() > 1) inactive.set(1, ItemStack.f_41583_);
        } else {
            if (inactive.size() > 1) inactive.set(1, slam);
        }
    }
    /**
     * Stampede icon for Brute cell 2 on Items.f_42475_. render calls this on every Brute frame, so
     * each frame replaces the stack with a new one carrying the same item and name.
     */
    private void updateStampedeVisuals(boolean unlocked) {
        ItemStack stampede = new ItemStack(Items.f_42475_);
        if (unlocked) {
            stampede.m_41714_(Component.m_237113_("Stampede"));
        } else {
            stampede.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }
        boolean a1 = ClientSkills.getActive1() == Skill.STAMPEDE;
        boolean a2 = ClientSkills.getActive2() == Skill.STAMPEDE;
        boolean a3 = ClientSkills.getActive3() == Skill.STAMPEDE;
        if (a1) {
            active1 = stampede;
            if (inactive.size() > 2) inactive.set(2, ItemStack.f_41583_);
        } else if (a2) {
            active2 = stampede;
            if (inactive.size() > 2) inactive.set(2, ItemStack.f_41583_);
        } else if (a3) {
            active3 = stampede;
            if (inactive.size() > 2) inactive.set(2, ItemStack.f_41583_);
        } else {
            if (inactive.size() > 2) inactive.set(2, stampede);
        }
    }
    /**
     * Bloodlust icon for Brute cell 3 on Items.f_42588_. It is refreshed every Brute frame and
     * checks all three ClientSkills slots.
     */
    private void updateBloodlustVisuals(boolean unlocked) {
        ItemStack bloodlust = new ItemStack(Items.f_42588_);
        if (unlocked) {
            bloodlust.m_41714_(Component.m_237113_("Bloodlust"));
        } else {
            bloodlust.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }
        boolean a1 = ClientSkills.getActive1() == Skill.BLOODLUST;
        boolean a2 = ClientSkills.getActive2() == Skill.BLOODLUST;
        boolean a3 = ClientSkills.getActive3() == Skill.BLOODLUST;
        if (a1) {
            active1 = bloodlust;
            if (inactive.size() > 3) inactive.set(3, ItemStack.f_41583_);
        } else if (a2) {
            active2 = bloodlust;
            if (inactive.size() > 3) inactive.set(3, ItemStack.f_41583_);
        } else if (a3) {
            active3 = bloodlust;
            if (inactive.size() > 3) inactive.set(3, ItemStack.f_41583_);
        } else {
            if (inactive.size() > 3) inactive.set(3, bloodlust);
        }
    }
    /**
     * Takedown icon for Brute cell 4 on Items.f_42391_. It is refreshed every Brute frame and
     * checks all three slots.
     */
    private void updateTakedownVisuals(boolean unlocked) {
        ItemStack takedown = new ItemStack(Items.f_42391_);
        if (unlocked) {
            takedown.m_41714_(Component.m_237113_("Takedown"));
        } else {
            takedown.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }
        boolean a1 = ClientSkills.getActive1() == Skill.TAKEDOWN;
        boolean a2 = ClientSkills.getActive2() == Skill.TAKEDOWN;
        boolean a3 = ClientSkills.getActive3() == Skill.TAKEDOWN;
        if (a1) {
            active1 = takedown;
            if (inactive.size() > 4) inactive.set(4, ItemStack.f_41583_);
        } else if (a2) {
            active2 = takedown;
            if (inactive.size() > 4) inactive.set(4, ItemStack.f_41583_);
        } else if (a3) {
            active3 = takedown;
            if (inactive.size() > 4) inactive.set(4, ItemStack.f_41583_);
        } else {
            if (inactive.size() > 4) inactive.set(4, takedown);
        }
    }
    /**
     * Whirlwind icon for Brute cell 5 on Items.f_42401_. It is refreshed every Brute frame and
     * checks all three slots.
     */
    private void updateWhirlwindVisuals(boolean unlocked) {
        ItemStack whirlwind = new ItemStack(Items.f_42401_);
        if (unlocked) {
            whirlwind.m_41714_(Component.m_237113_("Whirlwind"));
        } else {
            whirlwind.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }
        boolean a1 = ClientSkills.getActive1() == Skill.WHIRLWIND;
        boolean a2 = ClientSkills.getActive2() == Skill.WHIRLWIND;
        boolean a3 = ClientSkills.getActive3() == Skill.WHIRLWIND;
        if (a1) {
            active1 = whirlwind;
            if (inactive.size() > 5) inactive.set(5, ItemStack.f_41583_);
        } else if (a2) {
            active2 = whirlwind;
            if (inactive.size() > 5) inactive.set(5, ItemStack.f_41583_);
        } else if (a3) {
            active3 = whirlwind;
            if (inactive.size() > 5) inactive.set(5, ItemStack.f_41583_);
        } else {
            if (inactive.size() > 5) inactive.set(5, whirlwind);
        }
    }

    /**
     * Crippling Blow icon for Brute cell 6 on Items.f_42409_. It is refreshed every Brute frame
     * and checks all three slots.
     */
    private void updateCripplingVisuals(boolean unlocked) {
        ItemStack crippling = new ItemStack(Items.f_42409_);
        if (unlocked) {
            crippling.m_41714_(Component.m_237113_("Crippling Blow"));
        } else {
            crippling.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }
        boolean a1 = ClientSkills.getActive1() == Skill.CRIPPLING_BLOW;
        boolean a2 = ClientSkills.getActive2() == Skill.CRIPPLING_BLOW;
        boolean a3 = ClientSkills.getActive3() == Skill.CRIPPLING_BLOW;
        if (a1) {
            active1 = crippling;
            if (inactive.size() > 6) inactive.set(6, ItemStack.f_41583_);
        } else if (a2) {
            active2 = crippling;
            if (inactive.size() > 6) inactive.set(6, ItemStack.f_41583_);
        } else if (a3) {
            active3 = crippling;
            if (inactive.size() > 6) inactive.set(6, ItemStack.f_41583_);
        } else {
            if (inactive.size() > 6) inactive.set(6, crippling);
        }
    }

    // Each update*Visuals method puts the skill's icon into the active slot that holds it
    // and empties its inactive slot, or else shows the icon in its inactive slot.

    private void updateImmolateVisuals(boolean unlocked) {
        // Immolate icon for Mage cell 1 on Items.f_42585_. onUnlocksSynced is its only shown
        // caller, and only ClientSkills slots 1 and 2 are checked.
        ItemStack immolateStack = new ItemStack(Items.f_42585_);
        if (unlocked) {
            immolateStack.m_41714_(Component.m_237113_("Immolate"));
        } else {
            immolateStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.IMMOLATE;
        boolean isActive2 = ClientSkills.getActive2() == Skill.IMMOLATE;

        if (isActive1) {
            active1 = immolateStack;
            if (inactive.size() > 1) {
                inactive.set(1, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = immolateStack;
            if (inactive.size() > 1) {
                inactive.set(1, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 1) {
                inactive.set(1, immolateStack);
            }
        }
    }

    /**
     * Magma Blade icon for Mage cell 2 on Items.f_42393_. Its locked tooltip asks for 20 levels.
     */
    private void updateMagmaBladeVisuals(boolean unlocked) {
        ItemStack magmaStack = new ItemStack(Items.f_42393_);
        if (unlocked) {
            magmaStack.m_41714_(Component.m_237113_("Magma Blade"));
        } else {
            magmaStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.MAGMA_BLADE;
        boolean isActive2 = ClientSkills.getActive2() == Skill.MAGMA_BLADE;

        if (isActive1) {
            active1 = magmaStack;
            if (inactive.size() > 2) {
                inactive.set(2, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = magmaStack;
            if (inactive.size() > 2) {
                inactive.set(2, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 2) {
                inactive.set(2, magmaStack);
            }
        }
    }

    /**
     * Glacial Blade icon for Mage cell 3 on Items.f_42586_.
     */
    private void updateGlacialBladeVisuals(boolean unlocked) {
        ItemStack glacialStack = new ItemStack(Items.f_42586_);
        if (unlocked) {
            glacialStack.m_41714_(Component.m_237113_("Glacial Blade"));
        } else {
            glacialStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.GLACIAL_BLADE;
        boolean isActive2 = ClientSkills.getActive2() == Skill.GLACIAL_BLADE;

        if (isActive1) {
            active1 = glacialStack;
            if (inactive.size() > 3) {
                inactive.set(3, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = glacialStack;
            if (inactive.size() > 3) {
                inactive.set(3, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 3) {
                inactive.set(3, glacialStack);
            }
        }
    }

    /**
     * Fissure icon for Mage cell 4 on Items.f_42594_. Its locked tooltip asks for 25 levels.
     */
    private void updateFissureVisuals(boolean unlocked) {
        ItemStack fissureStack = new ItemStack(Items.f_42594_);
        if (unlocked) {
            fissureStack.m_41714_(Component.m_237113_("Fissure"));
        } else {
            fissureStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.FISSURE;
        boolean isActive2 = ClientSkills.getActive2() == Skill.FISSURE;

        if (isActive1) {
            active1 = fissureStack;
            if (inactive.size() > 4) {
                inactive.set(4, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = fissureStack;
            if (inactive.size() > 4) {
                inactive.set(4, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 4) {
                inactive.set(4, fissureStack);
            }
        }
    }

    /**
     * Lightning Orb icon for Mage cell 5 on Items.f_41959_.
     */
    private void updateLightningOrbVisuals(boolean unlocked) {
        ItemStack lightningStack = new ItemStack(Items.f_41959_);
        if (unlocked) {
            lightningStack.m_41714_(Component.m_237113_("Lightning Orb"));
        } else {
            lightningStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.LIGHTNING_ORB;
        boolean isActive2 = ClientSkills.getActive2() == Skill.LIGHTNING_ORB;

        if (isActive1) {
            active1 = lightningStack;
            if (inactive.size() > 5) {
                inactive.set(5, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = lightningStack;
            if (inactive.size() > 5) {
                inactive.set(5, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 5) {
                inactive.set(5, lightningStack);
            }
        }
    }

    /**
     * Void icon for Mage cell 6 on Items.f_41938_. It is a toggle and excludes IMMOLATE.
     */
    private void updateVoidVisuals(boolean unlocked) {
        ItemStack voidStack = new ItemStack(Items.f_41938_);
        if (unlocked) {
            voidStack.m_41714_(Component.m_237113_("Void"));
        } else {
            voidStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.VOID;
        boolean isActive2 = ClientSkills.getActive2() == Skill.VOID;

        if (isActive1) {
            active1 = voidStack;
            if (inactive.size() > 6) {
                inactive.set(6, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = voidStack;
            if (inactive.size() > 6) {
                inactive.set(6, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 6) {
                inactive.set(6, voidStack);
            }
        }
    }

    /**
     * Ice Prison icon for Mage cell 7 on Items.f_41980_.
     */
    private void updateIcePrisonVisuals(boolean unlocked) {
        ItemStack prisonStack = new ItemStack(Items.f_41980_);
        if (unlocked) {
            prisonStack.m_41714_(Component.m_237113_("Ice Prison"));
        } else {
            prisonStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.ICE_PRISON;
        boolean isActive2 = ClientSkills.getActive2() == Skill.ICE_PRISON;

        if (isActive1) {
            active1 = prisonStack;
            if (inactive.size() > 7) {
                inactive.set(7, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = prisonStack;
            if (inactive.size() > 7) {
                inactive.set(7, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 7) {
                inactive.set(7, prisonStack);
            }
        }
    }

    /**
     * Static Lazer icon for Mage cell 8 on Items.f_42525_. The name "Static Lazer" must match
     * skillForItem letter for letter.
     */
    private void updateStaticLazerVisuals(boolean unlocked) {
        ItemStack staticLazerStack = new ItemStack(Items.f_42525_);
        if (unlocked) {
            staticLazerStack.m_41714_(Component.m_237113_("Static Lazer"));
        } else {
            staticLazerStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.STATIC_LAZER;
        boolean isActive2 = ClientSkills.getActive2() == Skill.STATIC_LAZER;

        if (isActive1) {
            active1 = staticLazerStack;
            if (inactive.size() > 8) {
                inactive.set(8, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = staticLazerStack;
            if (inactive.size() > 8) {
                inactive.set(8, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 8) {
                inactive.set(8, staticLazerStack);
            }
        }
    }

    /**
     * Shield Smash icon for Knight cell 5 on Items.f_42386_. It is called from onUnlocksSynced and
     * checks only slots 1 and 2.
     */
    private void updateShieldSmashVisuals(boolean unlocked) {
        ItemStack smashStack = new ItemStack(Items.f_42386_);
        if (unlocked) {
            smashStack.m_41714_(Component.m_237113_("Shield Smash"));
        } else {
            smashStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.SHIELD_SMASH;
        boolean isActive2 = ClientSkills.getActive2() == Skill.SHIELD_SMASH;

        if (isActive1) {
            active1 = smashStack;
            if (inactive.size() > 5) {
                inactive.set(5, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = smashStack;
            if (inactive.size() > 5) {
                inactive.set(5, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 5) {
                inactive.set(5, smashStack);
            }
        }
    }

    /**
     * Explosive Arrow icon for Ranger cell 1 on Items.f_41996_. onUnlocksSynced is its only shown
     * caller.
     */
    private void updateExplosiveArrowVisuals(boolean unlocked) {
        ItemStack explosiveArrowStack = new ItemStack(Items.f_41996_);
        if (unlocked) {
            explosiveArrowStack.m_41714_(Component.m_237113_("Explosive Arrow"));
        } else {
            explosiveArrowStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.EXPLOSIVE_ARROW;
        boolean isActive2 = ClientSkills.getActive2() == Skill.EXPLOSIVE_ARROW;

        if (isActive1) {
            active1 = explosiveArrowStack;
            if (inactive.size() > 1) {
                inactive.set(1, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = explosiveArrowStack;
            if (inactive.size() > 1) {
                inactive.set(1, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 1) {
                inactive.set(1, explosiveArrowStack);
            }
        }
    }

    /**
     * Sharpshooter icon for Ranger cell 2 on Items.f_42412_.
     */
    private void updateSharpshooterVisuals(boolean unlocked) {
        ItemStack sharpshooterStack = new ItemStack(Items.f_42412_);
        if (unlocked) {
            sharpshooterStack.m_41714_(Component.m_237113_("Sharpshooter"));
        } else {
            sharpshooterStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.SHARPSHOOTER;
        boolean isActive2 = ClientSkills.getActive2() == Skill.SHARPSHOOTER;

        if (isActive1) {
            active1 = sharpshooterStack;
            if (inactive.size() > 2) {
                inactive.set(2, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = sharpshooterStack;
            if (inactive.size() > 2) {
                inactive.set(2, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 2) {
                inactive.set(2, sharpshooterStack);
            }
        }
    }

    /**
     * Napalm Shot icon for Ranger cell 3 on Items.f_42593_.
     */
    private void updateNapalmVisuals(boolean unlocked) {
        ItemStack napalmStack = new ItemStack(Items.f_42593_);
        if (unlocked) {
            napalmStack.m_41714_(Component.m_237113_("Napalm Shot"));
        } else {
            napalmStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.NAPALM_SHOT;
        boolean isActive2 = ClientSkills.getActive2() == Skill.NAPALM_SHOT;

        if (isActive1) {
            active1 = napalmStack;
            if (inactive.size() > 3) {
                inactive.set(3, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = napalmStack;
            if (inactive.size() > 3) {
                inactive.set(3, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 3) {
                inactive.set(3, napalmStack);
            }
        }
    }

    /**
     * Pin Down icon for Ranger cell 4 on Items.f_42001_.
     */
    private void updatePinDownVisuals(boolean unlocked) {
        ItemStack pinStack = new ItemStack(Items.f_42001_);
        if (unlocked) {
            pinStack.m_41714_(Component.m_237113_("Pin Down"));
        } else {
            pinStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.PIN_DOWN;
        boolean isActive2 = ClientSkills.getActive2() == Skill.PIN_DOWN;

        if (isActive1) {
            active1 = pinStack;
            if (inactive.size() > 4) {
                inactive.set(4, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = pinStack;
            if (inactive.size() > 4) {
                inactive.set(4, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 4) {
                inactive.set(4, pinStack);
            }
        }
    }

    /**
     * Roped Arrow icon for Ranger cell 5 on Items.f_42655_.
     */
    private void updateRopedArrowVisuals(boolean unlocked) {
        ItemStack ropedStack = new ItemStack(Items.f_42655_);
        if (unlocked) {
            ropedStack.m_41714_(Component.m_237113_("Roped Arrow"));
        } else {
            ropedStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.ROPED_ARROW;
        boolean isActive2 = ClientSkills.getActive2() == Skill.ROPED_ARROW;

        if (isActive1) {
            active1 = ropedStack;
            if (inactive.size() > 5) {
                inactive.set(5, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = ropedStack;
            if (inactive.size() > 5) {
                inactive.set(5, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 5) {
                inactive.set(5, ropedStack);
            }
        }
    }

    /**
     * Overcharge icon for Ranger cell 6, built by createOverchargeIcon so that it matches
     * setupClassItems and the cell-6 unlock check on Items.f_42738_.
     */
    private void updateHeavyArrowsVisuals(boolean unlocked) {
        ItemStack heavyStack = createOverchargeIcon();
        if (unlocked) {
            heavyStack.m_41714_(Component.m_237113_("Overcharge"));
        } else {
            heavyStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.HEAVY_ARROWS;
        boolean isActive2 = ClientSkills.getActive2() == Skill.HEAVY_ARROWS;

        if (isActive1) {
            active1 = heavyStack;
            if (inactive.size() > 6) {
                inactive.set(6, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = heavyStack;
            if (inactive.size() > 6) {
                inactive.set(6, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 6) {
                inactive.set(6, heavyStack);
            }
        }
    }

    /**
     * Wolf's Fury icon for Ranger cell 7 on Items.f_42500_.
     */
    private void updateWolfsFuryVisuals(boolean unlocked) {
        ItemStack wolfStack = new ItemStack(Items.f_42500_);
        if (unlocked) {
            wolfStack.m_41714_(Component.m_237113_("Wolf's Fury"));
        } else {
            wolfStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.WOLFS_FURY;
        boolean isActive2 = ClientSkills.getActive2() == Skill.WOLFS_FURY;

        if (isActive1) {
            active1 = wolfStack;
            if (inactive.size() > 7) {
                inactive.set(7, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = wolfStack;
            if (inactive.size() > 7) {
                inactive.set(7, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 7) {
                inactive.set(7, wolfStack);
            }
        }
    }

    /**
     * Barrage icon for Ranger cell 8, built by createBarrageIcon. The unlock flag comes from
     * ClientUnlocks' agility flag because the skill behind Barrage is AGILITY.
     */
    private void updateAgilityVisuals(boolean unlocked) {
        ItemStack agilityStack = createBarrageIcon();
        if (unlocked) {
            agilityStack.m_41714_(Component.m_237113_("Barrage"));
        } else {
            agilityStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.AGILITY;
        boolean isActive2 = ClientSkills.getActive2() == Skill.AGILITY;

        if (isActive1) {
            active1 = agilityStack;
            if (inactive.size() > 8) {
                inactive.set(8, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = agilityStack;
            if (inactive.size() > 8) {
                inactive.set(8, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 8) {
                inactive.set(8, agilityStack);
            }
        }
    }

    /**
     * Flesh Hook icon for Brute cell 8 on Items.f_42109_. It is refreshed every Brute frame and by
     * onUnlocksSynced.
     */
    private void updateFleshHookVisuals(boolean unlocked) {
        ItemStack hookStack = new ItemStack(Items.f_42109_);

        if (unlocked) {
            hookStack.m_41714_(Component.m_237113_("Flesh Hook"));
        } else {
            hookStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.FLESH_HOOK;
        boolean isActive2 = ClientSkills.getActive2() == Skill.FLESH_HOOK;
        // The slot-3 check keeps an equipped Flesh Hook in active3 instead of returning it to cell
        // 8 on the next refresh.
        boolean isActive3 = ClientSkills.getActive3() == Skill.FLESH_HOOK;

        if (isActive1) {
            active1 = hookStack;
            if (inactive.size() > 8) {
                inactive.set(8, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = hookStack;
            if (inactive.size() > 8) {
                inactive.set(8, ItemStack.f_41583_);
            }
        } else if (isActive3) {
            active3 = hookStack;
            if (inactive.size() > 8) {
                inactive.set(8, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 8) {
                inactive.set(8, hookStack);
            }
        }
    }

    /**
     * Overwhelm icon for Brute cell 7 on Items.f_42473_. Like the other per-frame Brute icons, it
     * checks all three ClientSkills slots.
     */
    private void updateOverwhelmVisuals(boolean unlocked) {
        ItemStack overwhelmStack = new ItemStack(Items.f_42473_);
        if (unlocked) {
            overwhelmStack.m_41714_(Component.m_237113_("Overwhelm"));
        } else {
            overwhelmStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.OVERWHELM;
        boolean isActive2 = ClientSkills.getActive2() == Skill.OVERWHELM;
        boolean isActive3 = ClientSkills.getActive3() == Skill.OVERWHELM;

        if (isActive1) {
            active1 = overwhelmStack;
            if (inactive.size() > 7) {
                inactive.set(7, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = overwhelmStack;
            if (inactive.size() > 7) {
                inactive.set(7, ItemStack.f_41583_);
            }
        } else if (isActive3) {
            active3 = overwhelmStack;
            if (inactive.size() > 7) {
                inactive.set(7, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 7) {
                inactive.set(7, overwhelmStack);
            }
        }
    }

    // Tooltip lines for a named ability stack, picked by item and display name; null if none apply
    private static List<Component> tooltipForStack(ItemStack st) {
        // Checks the item first and then the name. Each branch returns lines for the skill name
        // or, for skills that can be locked, a level requirement when the name is "LOCKED". A
        // stack whose item matches but whose name is neither falls through to later branches and
        // ends at null. Every line is literal display text; none of its numbers feed anything this
        // screen computes.
        if (st.m_41619_()) return null;
        // Block Toss has no LOCKED branch, matching setupClassItems, which always gives it the
        // skill name.
        if (st.m_150930_(Items.f_42276_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Block Toss".equals(name)) {
                lines.add(Component.m_237113_("Block Toss"));
                lines.add(Component.m_237113_("Use: pick aimed block; gain Slowness IV"));
                lines.add(Component.m_237113_("Use again: throw; 8 dmg on hit; 15s CD"));
                return lines;
            }
        }
        // Locked text varies per skill. Stampede asks for 25 levels, while Seismic Slam and
        // Takedown ask for 20.
        if (st.m_150930_(Items.f_42475_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Stampede".equals(name)) {
                lines.add(Component.m_237113_("Stampede"));
                lines.add(Component.m_237113_("Sprint 5s: gain Speed I, then II, III"));
                lines.add(Component.m_237113_("Next attack: +12% damage/level, +3 blocks KB/level"));
                return lines;
            } else if ("LOCKED".equals(name)) {
                // The level requirement is only displayed. The click handler sends the unlock
                // request without checking levels.
                lines.add(Component.m_237113_("Requires 25 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_42588_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Bloodlust".equals(name)) {
                lines.add(Component.m_237113_("Bloodlust"));
                lines.add(Component.m_237113_("On kill: Strength I for 5s, heal 1 heart"));
                lines.add(Component.m_237113_("Kills refresh duration."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 25 levels to unlock"));
                return lines;
            }
        }
        // Whirlwind's lines are split over several entries because each entry becomes its own
        // tooltip line.
        if (st.m_150930_(Items.f_42401_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Whirlwind".equals(name)) {
                lines.add(Component.m_237113_("Whirlwind"));
                lines.add(Component.m_237113_("AoE 6 blocks: deal 9 damage plus 2 more"));
                lines.add(Component.m_237113_("damage for each mob hit, and pull them in."));
                lines.add(Component.m_237113_("20s cooldown."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 25 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_42409_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Crippling Blow".equals(name)) {
                lines.add(Component.m_237113_("Crippling Blow"));
                lines.add(Component.m_237113_("While active: attacks apply Slowness II (3s)"));
                lines.add(Component.m_237113_("and reduce armor by 5 for the same duration."));
                lines.add(Component.m_237113_("Triggers at most every 4s."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 25 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_42473_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Overwhelm".equals(name)) {
                lines.add(Component.m_237113_("Overwhelm"));
                lines.add(Component.m_237113_("Passive: for each 10% more of your max health"));
                lines.add(Component.m_237113_("you have than your target has of theirs,"));
                lines.add(Component.m_237113_("your attacks deal +5% damage."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 25 levels to unlock"));
                return lines;
            }
        }
        // Flesh Hook has both a named and a locked form, as cell 8 of the Brute grid can be
        // either.
        if (st.m_150930_(Items.f_42109_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Flesh Hook".equals(name)) {
                lines.add(Component.m_237113_("Flesh Hook"));
                lines.add(Component.m_237113_("Throw a hook; on hit: yank target"));
                lines.add(Component.m_237113_("towards cast origin. 15s cooldown."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 25 levels to unlock"));
                return lines;
            }
        }
        // Disengage has no locked form, so the item and exact name are tested in one condition.
        if (st.m_150930_(Items.f_42402_) && st.m_41788_() && "Disengage".equals(st.m_41786_().getString())) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.m_237113_("Disengage"));
            lines.add(Component.m_237113_("Become invulnerable for 1s; if hit:"));
            lines.add(Component.m_237113_("leap backwards/up; cannot attack. 15s CD."));
            return lines;
        }
        if (st.m_150930_(Items.f_42411_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_41996_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Explosive Arrow".equals(name)) {
                lines.add(Component.m_237113_("Explosive Arrow"));
                lines.add(Component.m_237113_("Primes next arrow; on hit: explosion (3.5 blocks)"));
                lines.add(Component.m_237113_("Deals up to 12 damage and heavy knockback. 15s cooldown."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 25 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_42412_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Sharpshooter".equals(name)) {
                lines.add(Component.m_237113_("Sharpshooter"));
                lines.add(Component.m_237113_("On arrow hit: gain +12% arrow damage per"));
                lines.add(Component.m_237113_("stack for 5s. Stacks increase on hit; timer resets."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_42593_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Napalm Shot".equals(name)) {
                lines.add(Component.m_237113_("Napalm Shot"));
                lines.add(Component.m_237113_("Primes next arrow to create blaze powder flames"));
                lines.add(Component.m_237113_("at impact for 5s; touching ignites for 2s."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 25 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_42001_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Pin Down".equals(name)) {
                lines.add(Component.m_237113_("Pin Down"));
                lines.add(Component.m_237113_("Fires a slow arrow; on hit: Slowness III (5s)."));
                lines.add(Component.m_237113_("15s cooldown."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_42655_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Roped Arrow".equals(name)) {
                lines.add(Component.m_237113_("Roped Arrow"));
                lines.add(Component.m_237113_("Fires an arrow; on impact: pull yourself to it."));
                lines.add(Component.m_237113_("15s cooldown."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        // The "Cannot be used with" lines here and on Barrage, Immolate, Void, Swordsmanship,
        // Deflection, Smoke Arrow and Marked For Death restate the pairs in conflictsWith as text.
        // Changing a pair needs these strings edited too.
        if (st.m_150930_(Items.f_42738_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Overcharge".equals(name)) {
                lines.add(Component.m_237113_("Overcharge"));
                lines.add(Component.m_237113_("After full draw, gain 1 charge every 0.5s."));
                lines.add(Component.m_237113_("Each charge makes that arrow deal 10% more damage."));
                lines.add(Component.m_237113_("Caps at 4 charges."));
                lines.add(Component.m_237113_("Cannot be used with: Barrage"));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_42500_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Wolf's Fury".equals(name)) {
                lines.add(Component.m_237113_("Wolf's Fury"));
                lines.add(Component.m_237113_("Melee: no knockback; gain Strength II."));
                lines.add(Component.m_237113_("Lasts 5s or until a miss. 20s CD."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        // Barrage is matched on Items.f_42717_, the item createBarrageIcon returns. Its locked
        // text asks for 25 levels, unlike Overcharge's 20.
        if (st.m_150930_(Items.f_42717_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Barrage".equals(name)) {
                lines.add(Component.m_237113_("Barrage"));
                lines.add(Component.m_237113_("After full draw, gain 1 charge every 0.5s."));
                lines.add(Component.m_237113_("Each charge fires 1 extra arrow in a fan spread."));
                lines.add(Component.m_237113_("Extra arrows deal 65% damage. Caps at 4 charges."));
                lines.add(Component.m_237113_("Cannot be used with: Overcharge"));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 25 levels to unlock"));
                return lines;
            }
        }
        // Inferno has only a named branch, matching setupClassItems, which names it
        // unconditionally.
        if (st.m_150930_(Items.f_42613_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Inferno".equals(name)) {
                lines.add(Component.m_237113_("Inferno"));
                lines.add(Component.m_237113_("Channel flame 6 blocks forward, dmg 1/3t, ignores i-frames."));
                lines.add(Component.m_237113_("Lasts 6s or until pressed again. 20s CD."));
                return lines;
            }
        }
        // Immolate's tooltip describes a toggle. isToggleActive keeps it from being unequipped
        // while ImmolateClientState reports it on.
        if (st.m_150930_(Items.f_42585_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Immolate".equals(name)) {
                lines.add(Component.m_237113_("Immolate"));
                lines.add(Component.m_237113_("Toggle: leave fiery trail (4s) that damages/ignites."));
                lines.add(Component.m_237113_("Gain Strength I and Speed I; take +15% damage."));
                lines.add(Component.m_237113_("Cannot be used with: Void"));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_42393_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Magma Blade".equals(name)) {
                lines.add(Component.m_237113_("Magma Blade"));
                lines.add(Component.m_237113_("On hit vs burning: +30% damage and extinguish"));
                lines.add(Component.m_237113_("the target."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_42594_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Fissure".equals(name)) {
                lines.add(Component.m_237113_("Fissure"));
                lines.add(Component.m_237113_("Raise a stone wall forward;"));
                lines.add(Component.m_237113_("Deals 50% max health damage (cap 25) +"));
                lines.add(Component.m_237113_("Slowness II (8s) within 2 blocks."));
                lines.add(Component.m_237113_("Wall length: 10 blocks."));
                lines.add(Component.m_237113_("Wall lasts 10s, 20s cooldown."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 25 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_41959_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Lightning Orb".equals(name)) {
                lines.add(Component.m_237113_("Lightning Orb"));
                lines.add(Component.m_237113_("Lob an orb; 2s after landing:"));
                lines.add(Component.m_237113_("strike all within 7 blocks; Slowness II (4s)."));
                lines.add(Component.m_237113_("20s cooldown."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 25 levels to unlock"));
                return lines;
            }
        }
        // Void is both a toggle and the other half of the Immolate exclusion, and both facts are
        // restated in its lines.
        if (st.m_150930_(Items.f_41938_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Void".equals(name)) {
                lines.add(Component.m_237113_("Void"));
                lines.add(Component.m_237113_("Toggle: No knockback; gain Slowness III."));
                lines.add(Component.m_237113_("Incoming hits are capped at 7 damage."));
                lines.add(Component.m_237113_("Cannot be used with: Immolate"));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_41980_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Ice Prison".equals(name)) {
                lines.add(Component.m_237113_("Ice Prison"));
                lines.add(Component.m_237113_("Lob orb; on block hit:"));
                lines.add(Component.m_237113_("summon hollow ice sphere (10s)."));
                lines.add(Component.m_237113_("25s cooldown."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_42525_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Static Lazer".equals(name)) {
                lines.add(Component.m_237113_("Static Lazer"));
                lines.add(Component.m_237113_("After 1s: fire laser where you look."));
                lines.add(Component.m_237113_("Deals 20 damage and ignores 25% of armor."));
                lines.add(Component.m_237113_("25s cooldown."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 25 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_42586_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Glacial Blade".equals(name)) {
                lines.add(Component.m_237113_("Glacial Blade"));
                lines.add(Component.m_237113_("On swing: fires shard for 4 damage + 35%"));
                lines.add(Component.m_237113_("of held weapon damage (2s CD)."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        // Seismic Slam's locked text asks for 20 levels, while most other Brute skills ask for 25.
        if (st.m_150930_(Items.f_41905_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Seismic Slam".equals(name)) {
                lines.add(Component.m_237113_("Seismic Slam"));
                lines.add(Component.m_237113_("Leap; on landing: no fall dmg, 7 dmg in 5 blocks"));
                lines.add(Component.m_237113_("and large upward knockback. 25s CD."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        // Leap has no locked form, so one combined condition is enough.
        if (st.m_150930_(Items.f_42649_) && st.m_41788_() && "Leap".equals(st.m_41786_().getString())) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.m_237113_("Leap"));
            lines.add(Component.m_237113_("Leap in facing direction."));
            lines.add(Component.m_237113_("Wall kick: forward/up (weaker), 2s cooldown."));
            lines.add(Component.m_237113_("Normal leap: 10s cooldown."));
            return lines;
        }
        // Evade's lines describe two cooldown outcomes. They are text only; cooldowns are tracked
        // elsewhere through SkillCooldownClient.
        if (st.m_150930_(Items.f_42584_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Evade".equals(name)) {
                lines.add(Component.m_237113_("Evade"));
                lines.add(Component.m_237113_("1s invulnerability; cannot attack."));
                lines.add(Component.m_237113_("If hit: smoke-poof and teleport behind attacker,"));
                lines.add(Component.m_237113_("or 4 blocks away if sneaking; face them."));
                lines.add(Component.m_237113_("Successful trigger: 1s cooldown."));
                lines.add(Component.m_237113_("Otherwise: 15s cooldown."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        // Matched as "Smoke Arrow" on Items.f_41951_, the display form of COMBO_ATTACK.
        if (st.m_150930_(Items.f_41951_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Smoke Arrow".equals(name)) {
                lines.add(Component.m_237113_("Smoke Arrow"));
                lines.add(Component.m_237113_("Fire a slow arrow that deals 7 damage and"));
                lines.add(Component.m_237113_("inflicts Slowness II for 5s on hit, and reduces mob target range to 5 blocks."));
                lines.add(Component.m_237113_("Players are blinded for 5s instead of the"));
                lines.add(Component.m_237113_("smoke's aggro-suppressing effect. 25s cooldown."));
                lines.add(Component.m_237113_("Cannot be used with: Marked For Death."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_42430_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Shocking Strikes".equals(name)) {
                lines.add(Component.m_237113_("Shocking Strikes"));
                lines.add(Component.m_237113_("On hit: Slowness II for 3s (refresh on hit)."));
                lines.add(Component.m_237113_("Players: Blindness. Mobs: 1/2 follow range,"));
                lines.add(Component.m_237113_("with a brief chance to be stunned and pinned"));
                lines.add(Component.m_237113_("in place on shock ticks."));
                lines.add(Component.m_237113_("Shocked entities: i-frames cleared each tick."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_42451_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Backstab".equals(name)) {
                lines.add(Component.m_237113_("Backstab"));
                lines.add(Component.m_237113_("While equipped: attacks from behind"));
                lines.add(Component.m_237113_("deal +5 damage, inflict Vulnerable for 3s,"));
                lines.add(Component.m_237113_("and show crit particles. Vulnerable: +15% damage taken."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_42498_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Blink".equals(name)) {
                lines.add(Component.m_237113_("Blink"));
                lines.add(Component.m_237113_("Teleport 12 blocks forward; leave smoke trail."));
                lines.add(Component.m_237113_("Use again within 5s to return. 15s cooldown."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_42532_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Smoke Bomb".equals(name)) {
                lines.add(Component.m_237113_("Smoke Bomb"));
                lines.add(Component.m_237113_("Explosion burst, 5s full invis + undetectable."));
                lines.add(Component.m_237113_("Ends on attack/item/skill. 25s cooldown."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 25 levels to unlock"));
                return lines;
            }
        }
        // Matched as "Marked For Death" on Items.f_41956_, the display form of SLASH.
        if (st.m_150930_(Items.f_41956_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Marked For Death".equals(name)) {
                lines.add(Component.m_237113_("Marked For Death"));
                lines.add(Component.m_237113_("Fire a slow arrow that marks a target for 15s."));
                lines.add(Component.m_237113_("Next melee hit consumes the mark for +75% damage."));
                lines.add(Component.m_237113_("25s cooldown. Cannot be used with: Smoke Arrow."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 25 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_151049_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Illusion".equals(name)) {
                lines.add(Component.m_237113_("Illusion"));
                lines.add(Component.m_237113_("4s: full invis, spawn decoy that runs forward"));
                lines.add(Component.m_237113_("Tricks mobs more effectively if the illusion lasts 1 or more seconds."));
                lines.add(Component.m_237113_("Ends on press/decoy hit; 20s cooldown."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 25 levels to unlock"));
                return lines;
            }
        }
        // Riposte has no locked form, so the item and name are tested together.
        if (st.m_150930_(Items.f_42740_) && st.m_41788_() && "Riposte".equals(st.m_41786_().getString())) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.m_237113_("Riposte"));
            lines.add(Component.m_237113_("Become invulnerable for 1s. If hit, your next melee"));
            lines.add(Component.m_237113_("deals +4 damage plus 40% of the blocked hit's"));
            lines.add(Component.m_237113_("damage, and inflicts Slowness II for 5s. 20s CD."));
            lines.add(Component.m_237113_("Blocked attackers are knocked back and briefly"));
            lines.add(Component.m_237113_("cannot attack."));
            lines.add(Component.m_237113_("Cannot attack while active."));
            return lines;
        }
        // "Bull's Charge" here has to match the text applyBullsVisuals sets, including the
        // apostrophe.
        if (st.m_150930_(Items.f_42471_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Bull's Charge".equals(name)) {
                lines.add(Component.m_237113_("Bull's Charge"));
                lines.add(Component.m_237113_("Gain +50% speed. Next melee deals +25% damage"));
                lines.add(Component.m_237113_("and applies Slowness II for 5s. Lasts 6s or until attack."));
                lines.add(Component.m_237113_("20s cooldown."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_42110_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Level Field".equals(name)) {
                lines.add(Component.m_237113_("Level Field"));
                lines.add(Component.m_237113_("Per extra hostile within 5 blocks:"));
                lines.add(Component.m_237113_("take 5% less damage and deal +5% more damage"));
                lines.add(Component.m_237113_("(max 3 stacks)."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        // Swordsmanship states its exclusion with Deflection, the pair conflictsWith enforces.
        if (st.m_150930_(Items.f_42383_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Swordsmanship".equals(name)) {
                lines.add(Component.m_237113_("Swordsmanship"));
                lines.add(Component.m_237113_("Gain 1 charge every 7s (max 3)."));
                lines.add(Component.m_237113_("On hit: consume all charges for +12% damage each."));
                lines.add(Component.m_237113_("Cannot be used with: Deflection"));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        // Deflection states the reverse exclusion with Swordsmanship.
        if (st.m_150930_(Items.f_41913_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Deflection".equals(name)) {
                lines.add(Component.m_237113_("Deflection"));
                lines.add(Component.m_237113_("Gain 1 charge every 7s (max 3)."));
                lines.add(Component.m_237113_("When hit: consume all for -10% damage each"));
                lines.add(Component.m_237113_("after armor is calculated."));
                lines.add(Component.m_237113_("Cannot be used with: Swordsmanship"));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_42386_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Shield Smash".equals(name)) {
                lines.add(Component.m_237113_("Shield Smash"));
                lines.add(Component.m_237113_("On use: bash target in melee range"));
                lines.add(Component.m_237113_("with heavy knockback. 25s CD."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_42391_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Takedown".equals(name)) {
                lines.add(Component.m_237113_("Takedown"));
                lines.add(Component.m_237113_("Hurl forward; on hit: deal 13 dmg"));
                lines.add(Component.m_237113_("and Slowness IV (5s) to both. Target takes"));
                lines.add(Component.m_237113_("20% more damage during that slow. 20s CD."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_41999_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Hold Position".equals(name)) {
                lines.add(Component.m_237113_("Hold Position"));
                lines.add(Component.m_237113_("5s: Immobile, no knockback, Resistance I"));
                lines.add(Component.m_237113_("15s cooldown."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 20 levels to unlock"));
                return lines;
            }
        }
        if (st.m_150930_(Items.f_42574_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Cleave".equals(name)) {
                lines.add(Component.m_237113_("Cleave"));
                lines.add(Component.m_237113_("On hit: nearby (3 blocks) take 50% damage"));
                lines.add(Component.m_237113_("(2s cooldown)."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 25 levels to unlock"));
                return lines;
            }
        }
        // Defensive Stance is described as a toggle, matching its entry in isToggleActive.
        if (st.m_150930_(Items.f_42469_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Defensive Stance".equals(name)) {
                lines.add(Component.m_237113_("Defensive Stance"));
                lines.add(Component.m_237113_("Toggle: Slowness IV"));
                lines.add(Component.m_237113_("Front: -50% damage, -100% knockback"));
                lines.add(Component.m_237113_("Cannot attack while active."));
                return lines;
            } else if ("LOCKED".equals(name)) {
                lines.add(Component.m_237113_("Requires 25 levels to unlock"));
                return lines;
            }
        }
        // Reached for items no branch covers, such as the constructor's placeholder stacks, and
        // for matched items with other names. The render loops then skip drawing.
        return null;
    }

    /**
     * Identifies a skill from an icon by its item plus its exact name; LOCKED icons, stacks
     * without a name and empty stacks all give null. This is the one link from icons to Skill
     * values, used by conflict checks, duplicate clearing, applyActiveIconsFromClient and the
     * cleanup in moveActiveToInactive. Each name here must equal what setupClassItems and the
     * update methods assign. Several display names differ from their enum constants: Overcharge,
     * Barrage, Smoke Arrow and Marked For Death.
     */
    private static Skill skillForItem(ItemStack stack) {
        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42276_) &&
                stack.m_41788_() &&
                "Block Toss".equals(stack.m_41786_().getString())) {
            return Skill.BLOCK_TOSS;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_41905_) &&
                stack.m_41788_() &&
                "Seismic Slam".equals(stack.m_41786_().getString())) {
            return Skill.SEISMIC_SLAM;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42740_) &&
                stack.m_41788_() &&
                "Riposte".equals(stack.m_41786_().getString())) {
            return Skill.RIPOSTE;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42471_) &&
                stack.m_41788_() &&
                "Bull's Charge".equals(stack.m_41786_().getString())) {
            return Skill.BULLS_CHARGE;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42110_) &&
                stack.m_41788_() &&
                "Level Field".equals(stack.m_41786_().getString())) {
            return Skill.LEVEL_FIELD;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42383_) &&
                stack.m_41788_() &&
                "Swordsmanship".equals(stack.m_41786_().getString())) {
            return Skill.SWORDSMANSHIP;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_41913_) &&
                stack.m_41788_() &&
                "Deflection".equals(stack.m_41786_().getString())) {
            return Skill.DEFLECTION;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42386_) &&
                stack.m_41788_() &&
                "Shield Smash".equals(stack.m_41786_().getString())) {
            return Skill.SHIELD_SMASH;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42391_) &&
                stack.m_41788_() &&
                "Takedown".equals(stack.m_41786_().getString())) {
            return Skill.TAKEDOWN;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_41999_) &&
                stack.m_41788_() &&
                "Hold Position".equals(stack.m_41786_().getString())) {
            return Skill.HOLD_POSITION;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42574_) &&
                stack.m_41788_() &&
                "Cleave".equals(stack.m_41786_().getString())) {
            return Skill.CLEAVE;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42469_) &&
                stack.m_41788_() &&
                "Defensive Stance".equals(stack.m_41786_().getString())) {
            return Skill.DEFENSIVE_STANCE;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42475_) &&
                stack.m_41788_() &&
                "Stampede".equals(stack.m_41786_().getString())) {
            return Skill.STAMPEDE;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42588_) &&
                stack.m_41788_() &&
                "Bloodlust".equals(stack.m_41786_().getString())) {
            return Skill.BLOODLUST;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42401_) &&
                stack.m_41788_() &&
                "Whirlwind".equals(stack.m_41786_().getString())) {
            return Skill.WHIRLWIND;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42409_) &&
                stack.m_41788_() &&
                "Crippling Blow".equals(stack.m_41786_().getString())) {
            return Skill.CRIPPLING_BLOW;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42473_) &&
                stack.m_41788_() &&
                "Overwhelm".equals(stack.m_41786_().getString())) {
            return Skill.OVERWHELM;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42109_) &&
                stack.m_41788_() &&
                "Flesh Hook".equals(stack.m_41786_().getString())) {
            return Skill.FLESH_HOOK;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42402_) &&
                stack.m_41788_() &&
                "Disengage".equals(stack.m_41786_().getString())) {
            return Skill.DISENGAGE;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_41996_) &&
                stack.m_41788_() &&
                "Explosive Arrow".equals(stack.m_41786_().getString())) {
            return Skill.EXPLOSIVE_ARROW;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42412_) &&
                stack.m_41788_() &&
                "Sharpshooter".equals(stack.m_41786_().getString())) {
            return Skill.SHARPSHOOTER;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42593_) &&
                stack.m_41788_() &&
                "Napalm Shot".equals(stack.m_41786_().getString())) {
            return Skill.NAPALM_SHOT;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42001_) &&
                stack.m_41788_() &&
                "Pin Down".equals(stack.m_41786_().getString())) {
            return Skill.PIN_DOWN;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42655_) &&
                stack.m_41788_() &&
                "Roped Arrow".equals(stack.m_41786_().getString())) {
            return Skill.ROPED_ARROW;
        }

        // "Overcharge" on the Items.f_42738_ stack resolves to HEAVY_ARROWS. That is why
        // conflictsWith and canonicalIndexForSkill use HEAVY_ARROWS for this icon.
        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42738_) &&
                stack.m_41788_() &&
                "Overcharge".equals(stack.m_41786_().getString())) {
            return Skill.HEAVY_ARROWS;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42500_) &&
                stack.m_41788_() &&
                "Wolf's Fury".equals(stack.m_41786_().getString())) {
            return Skill.WOLFS_FURY;
        }

        // "Barrage" resolves to AGILITY, the value ClientSkills stores and SyncActiveSkillsC2S
        // sends for this icon.
        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42717_) &&
                stack.m_41788_() &&
                "Barrage".equals(stack.m_41786_().getString())) {
            return Skill.AGILITY;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42613_) &&
                stack.m_41788_() &&
                "Inferno".equals(stack.m_41786_().getString())) {
            return Skill.INFERNO;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42585_) &&
                stack.m_41788_() &&
                "Immolate".equals(stack.m_41786_().getString())) {
            return Skill.IMMOLATE;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42393_) &&
                stack.m_41788_() &&
                "Magma Blade".equals(stack.m_41786_().getString())) {
            return Skill.MAGMA_BLADE;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42586_) &&
                stack.m_41788_() &&
                "Glacial Blade".equals(stack.m_41786_().getString())) {
            return Skill.GLACIAL_BLADE;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42594_) &&
                stack.m_41788_() &&
                "Fissure".equals(stack.m_41786_().getString())) {
            return Skill.FISSURE;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_41959_) &&
                stack.m_41788_() &&
                "Lightning Orb".equals(stack.m_41786_().getString())) {
            return Skill.LIGHTNING_ORB;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_41938_) &&
                stack.m_41788_() &&
                "Void".equals(stack.m_41786_().getString())) {
            return Skill.VOID;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_41980_) &&
                stack.m_41788_() &&
                "Ice Prison".equals(stack.m_41786_().getString())) {
            return Skill.ICE_PRISON;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42525_) &&
                stack.m_41788_() &&
                "Static Lazer".equals(stack.m_41786_().getString())) {
            return Skill.STATIC_LAZER;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42649_) &&
                stack.m_41788_() &&
                "Leap".equals(stack.m_41786_().getString())) {
            return Skill.LEAP;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42584_) &&
                stack.m_41788_() &&
                "Evade".equals(stack.m_41786_().getString())) {
            return Skill.EVADE;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_41951_) &&
                stack.m_41788_() &&
                "Smoke Arrow".equals(stack.m_41786_().getString())) {
            // "Smoke Arrow" resolves to COMBO_ATTACK, which the COMBO_ATTACK and SLASH exclusion
            // in conflictsWith relies on.
            return Skill.COMBO_ATTACK;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42430_) &&
                stack.m_41788_() &&
                "Shocking Strikes".equals(stack.m_41786_().getString())) {
            return Skill.SHOCKING_STRIKES;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42451_) &&
                stack.m_41788_() &&
                "Backstab".equals(stack.m_41786_().getString())) {
            return Skill.BACKSTAB;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42498_) &&
                stack.m_41788_() &&
                "Blink".equals(stack.m_41786_().getString())) {
            return Skill.BLINK;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_42532_) &&
                stack.m_41788_() &&
                "Smoke Bomb".equals(stack.m_41786_().getString())) {
            return Skill.SMOKE_BOMB;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_41956_) &&
                stack.m_41788_() &&
                "Marked For Death".equals(stack.m_41786_().getString())) {
            // "Marked For Death" resolves to SLASH.
            return Skill.SLASH;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_151049_) &&
                stack.m_41788_() &&
                "Illusion".equals(stack.m_41786_().getString())) {
            return Skill.ILLUSION;
        }

        // Also covers a stack with a known item but a different name, such as a LOCKED icon, so
        // locked icons never count as equipped or duplicated.
        return null;
    }

    /**
     * Skills with an on or off state. The matching client state class reports whether the skill is
     * on; every other skill, and null, counts as off. The click handler uses this to refuse
     * unequipping a skill while it is on.
     */
    private static boolean isToggleActive(Skill skill) {
        if (skill == null) return false;
        // Only these four skills consult a state class. Adding a toggle skill means adding its
        // case here, or it can be unequipped while on.
        return switch (skill) {
            case DEFENSIVE_STANCE -> DefensiveStanceClientState.isActive();
            case INFERNO -> InfernoClientState.isActive();
            case IMMOLATE -> ImmolateClientState.isActive();
            case VOID -> VoidClientState.isActive();
            default -> false;
        };
    }

}
