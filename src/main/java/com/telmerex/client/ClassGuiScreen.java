package com.telmerex.client;

import com.telmerex.common.Skill;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.RequestClassC2S;
import com.telmerex.network.RequestEquippedSkillsC2S;
import com.telmerex.network.RequestUnlockedSkillsC2S;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;

public class ClassGuiScreen extends Screen {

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

        boolean contains(double mx, double my) {
            return mx >= x && mx <= x + w && my >= y && my <= y + h;
        }
    }

    // ---------------- UI Layout ----------------

    private static final int SLOT_SIZE = 20;
    private static final int SLOT_SPACING = 6;

    // Inactive / storage slots
    private final List<ItemStack> inactive = new ArrayList<>();

    // Active slots
    private ItemStack active1 = ItemStack.f_41583_;
    private ItemStack active2 = ItemStack.f_41583_;
    private ItemStack active3 = ItemStack.f_41583_;

    // Slot rectangles
    private final List<Rect> inactiveRects = new ArrayList<>();
    private Rect activeRect1, activeRect2, activeRect3;

    // Class tracking
    private static String lastSelectedClass = "";
    private boolean classItemsInitialized = false;
    private boolean lastBullsUnlocked = false;
    private boolean lastSlamUnlocked = false;

    public ClassGuiScreen() {
        super(Component.m_237113_("Skills"));
        for (int i = 0; i < 9; i++) inactive.add(new ItemStack(Items.f_42516_));
    }

    private ItemStack createOverchargeIcon() {
        // Potion icon for Overcharge
        ItemStack stack = PotionUtils.m_43549_(new ItemStack(Items.f_42738_), Potions.f_43610_);
        return stack;
    }

    private ItemStack createBarrageIcon() {
        // Icon for Barrage
        ItemStack stack = new ItemStack(Items.f_42717_);
        return stack;
    }

    private void updateEvadeVisuals(boolean unlocked) {
        ItemStack stack = new ItemStack(Items.f_42584_);
        if (unlocked) stack.m_41714_(Component.m_237113_("Evade"));
        else stack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));

        // Check whether evade is in one of the active slots
        boolean isActive1 = ClientSkills.getActive1() == Skill.EVADE;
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

    @Override
    protected void m_7856_() {
        super.m_7856_();
        inactiveRects.clear();
        classItemsInitialized = false; // Reset for new screen opening

        // Reset both class and active slots so they are rebuilt from server data
        lastSelectedClass = "";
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
        int startX = (this.f_96543_ - totalWidth) / 2;
        int yTop = this.f_96544_ / 3 - 10;
        for (int i = 0; i < 9; i++) {
            int x = startX + i * (SLOT_SIZE + SLOT_SPACING);
            inactiveRects.add(new Rect(x, yTop, SLOT_SIZE, SLOT_SIZE));
        }

        // ---- Active Slots (3 slots in a row) ----
        int spacingOld = 40; // Old spacing between Active1 and Active3
        int totalActiveWidthOld = 2 * SLOT_SIZE + spacingOld;
        int startXActiveOld = (this.f_96543_ - totalActiveWidthOld) / 2; // old centered start
        int yBottom = this.f_96544_ * 2 / 3 - 10;

        // Active1 at old startX
        activeRect1 = new Rect(startXActiveOld, yBottom, SLOT_SIZE, SLOT_SIZE);
        // Active3 at old far end
        Rect oldSecond = new Rect(startXActiveOld + SLOT_SIZE + spacingOld, yBottom, SLOT_SIZE, SLOT_SIZE);
        // Active2 midway between Active1 and Active3
        int gap = (oldSecond.x - activeRect1.x - 2 * SLOT_SIZE) / 2;
        activeRect2 = new Rect(activeRect1.x + SLOT_SIZE + gap, yBottom, SLOT_SIZE, SLOT_SIZE);
        // Active3 stays at the old far end
        activeRect3 = oldSecond;
    }

}
