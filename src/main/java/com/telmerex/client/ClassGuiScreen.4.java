package com.telmerex.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ClassGuiScreen extends Screen {
    private final List<ItemStack> inactive = new ArrayList<>();
    // Currently selected two active skills
    private ItemStack active1 = ItemStack.f_41583_;
    private ItemStack active2 = ItemStack.f_41583_;
    // Track which class's items are currently displayed
    private static String lastSelectedClass = "";
    private boolean lastBullsUnlocked = false;
    private boolean lastSlamUnlocked = false;

    // Fill slots for the currently selected class
    private void setupClassItems() {
        if (inactive.isEmpty())
            return;
        if ("KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
            // Slot 0: Riposte
            ItemStack riposte = new ItemStack(Items.f_42740_);
            riposte.m_41714_(Component.m_237113_("Riposte"));
            boolean slot1Active = com.telmerex.client.ClientSkills
                    .getActive1() == com.telmerex.common.Skill.RIPOSTE;
            boolean slot2Active = com.telmerex.client.ClientSkills
                    .getActive2() == com.telmerex.common.Skill.RIPOSTE;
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
            lastBullsUnlocked = unlocked;
            applyBullsVisuals(bulls, unlocked);
            // Slot 2: Level Field
            ItemStack levelField = new ItemStack(Items.f_42110_);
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
            boolean stUnlocked = com.telmerex.client.ClientUnlocks.isBruteStampedeUnlocked();
            if (stUnlocked)
                stamp.m_41714_(Component.m_237113_("Stampede"));
            else
                stamp.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            // slot 3: Bloodlust
            ItemStack blood = new ItemStack(Items.f_42588_);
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
            boolean inUnlocked = com.telmerex.client.ClientUnlocks.isBruteIntimidationUnlocked();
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
            boolean lsUnlocked = com.telmerex.client.ClientUnlocks.isRangerLongshotUnlocked();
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
            boolean nsUnlocked = com.telmerex.client.ClientUnlocks.isRangerNapalmUnlocked();
            if (nsUnlocked)
                ns.m_41714_(Component.m_237113_("Napalm Shot"));
            else
                ns.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            // slot 4: Pin Down
            ItemStack pd = new ItemStack(Items.f_42001_);
            boolean pdUnlocked = com.telmerex.client.ClientUnlocks.isRangerPinDownUnlocked();
            if (pdUnlocked)
                pd.m_41714_(Component.m_237113_("Pin Down"));
            else
                pd.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            // slot 5: Roped Arrow
            ItemStack ra = new ItemStack(Items.f_42655_);
            boolean raUnlocked = com.telmerex.client.ClientUnlocks.isRangerRopedArrowUnlocked();
            if (raUnlocked)
                ra.m_41714_(Component.m_237113_("Roped Arrow"));
            else
                ra.m_41714_(Component.m_237113_("LOCKED").m_130940_(net.minecraft.ChatFormatting.RED));
            // slot 7: Wolf's Fury
            ItemStack wf = new ItemStack(Items.f_42500_);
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

}
