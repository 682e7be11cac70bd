package com.telmerex.client;

import com.telmerex.common.Skill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ClassGuiScreen extends Screen {

    private final List<ItemStack> inactive = new ArrayList<>();
    private ItemStack active1 = ItemStack.f_41583_;
    private ItemStack active2 = ItemStack.f_41583_;
    private ItemStack active3 = ItemStack.f_41583_;

    // Each update*Visuals method puts the skill's icon into the active slot that holds it
    // and empties its inactive slot, or else shows the icon in its inactive slot.

    private void updateImmolateVisuals(boolean unlocked) {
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

    private void updateLongshotVisuals(boolean unlocked) {
        ItemStack longshotStack = new ItemStack(Items.f_41996_);
        if (unlocked) {
            longshotStack.m_41714_(Component.m_237113_("Explosive Arrow"));
        } else {
            longshotStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.EXPLOSIVE_ARROW;
        boolean isActive2 = ClientSkills.getActive2() == Skill.EXPLOSIVE_ARROW;

        if (isActive1) {
            active1 = longshotStack;
            if (inactive.size() > 1) {
                inactive.set(1, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = longshotStack;
            if (inactive.size() > 1) {
                inactive.set(1, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 1) {
                inactive.set(1, longshotStack);
            }
        }
    }

    private void updateSharpshooterVisuals(boolean unlocked) {
        ItemStack headshotStack = new ItemStack(Items.f_42412_);
        if (unlocked) {
            headshotStack.m_41714_(Component.m_237113_("Sharpshooter"));
        } else {
            headshotStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.SHARPSHOOTER;
        boolean isActive2 = ClientSkills.getActive2() == Skill.SHARPSHOOTER;

        if (isActive1) {
            active1 = headshotStack;
            if (inactive.size() > 2) {
                inactive.set(2, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = headshotStack;
            if (inactive.size() > 2) {
                inactive.set(2, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 2) {
                inactive.set(2, headshotStack);
            }
        }
    }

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

    private void updateFleshHookVisuals(boolean unlocked) {
        ItemStack hookStack = new ItemStack(Items.f_42109_);

        if (unlocked) {
            hookStack.m_41714_(Component.m_237113_("Flesh Hook"));
        } else {
            hookStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.FLESH_HOOK;
        boolean isActive2 = ClientSkills.getActive2() == Skill.FLESH_HOOK;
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

    private void updateIntimidationVisuals(boolean unlocked) {
        ItemStack intimStack = new ItemStack(Items.f_42473_);
        if (unlocked) {
            intimStack.m_41714_(Component.m_237113_("Overwhelm"));
        } else {
            intimStack.m_41714_(Component.m_237113_("LOCKED").m_130940_(ChatFormatting.RED));
        }

        boolean isActive1 = ClientSkills.getActive1() == Skill.OVERWHELM;
        boolean isActive2 = ClientSkills.getActive2() == Skill.OVERWHELM;
        boolean isActive3 = ClientSkills.getActive3() == Skill.OVERWHELM;

        if (isActive1) {
            active1 = intimStack;
            if (inactive.size() > 7) {
                inactive.set(7, ItemStack.f_41583_);
            }
        } else if (isActive2) {
            active2 = intimStack;
            if (inactive.size() > 7) {
                inactive.set(7, ItemStack.f_41583_);
            }
        } else if (isActive3) {
            active3 = intimStack;
            if (inactive.size() > 7) {
                inactive.set(7, ItemStack.f_41583_);
            }
        } else {
            if (inactive.size() > 7) {
                inactive.set(7, intimStack);
            }
        }
    }
}
