package com.telmerex.client;

import com.telmerex.common.Skill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ClassGuiScreen extends Screen {

    private final List<ItemStack> inactive = new ArrayList<>();

    private ItemStack active1 = ItemStack.f_41583_;
    private ItemStack active2 = ItemStack.f_41583_;
    private ItemStack active3 = ItemStack.f_41583_;

    private static String lastSelectedClass = "";
    private boolean lastBullsUnlocked = false;
    private boolean lastSlamUnlocked = false;

    private void updateBullsVisuals(boolean nowUnlocked) {
        lastBullsUnlocked = nowUnlocked;
        ItemStack bulls = new ItemStack(Items.f_42471_);
        applyBullsVisuals(bulls, nowUnlocked);
    }

    // Names the Bull's Charge icon and places it in its active slot or inactive slot 1.
    private void applyBullsVisuals(ItemStack bulls, boolean unlocked) {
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
        Minecraft mc = Minecraft.m_91087_();
        if (!(mc.f_91080_ instanceof ClassGuiScreen screen)) return;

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
            screen.updateIntimidationVisuals(ClientUnlocks.isBruteIntimidationUnlocked());
            screen.updateFleshHookVisuals(ClientUnlocks.isBruteFleshHookUnlocked());
        } else if ("RANGER".equalsIgnoreCase(lastSelectedClass)) {
            screen.updateLongshotVisuals(ClientUnlocks.isRangerLongshotUnlocked());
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
}
