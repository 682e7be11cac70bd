package com.telmerex.client;

import com.telmerex.common.Skill;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ClassGuiScreen extends Screen {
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
            return Skill.SLASH;
        }

        if (!stack.m_41619_() &&
                stack.m_150930_(Items.f_151049_) &&
                stack.m_41788_() &&
                "Illusion".equals(stack.m_41786_().getString())) {
            return Skill.ILLUSION;
        }

        return null;
    }

    private static class Rect {
        final int x;
        final int y;
        final int w;
        final int h;
        Rect(int x, int y, int w, int h) {
            this.x = x; this.y = y; this.w = w; this.h = h;
        }
        boolean contains(double mx, double my) {
            return mx >= x && mx <= x + w && my >= y && my <= y + h;
        }
    }

    private static boolean isToggleActive(Skill skill) {
        if (skill == null) return false;
        return switch (skill) {
            case DEFENSIVE_STANCE -> DefensiveStanceClientState.isActive();
            case INFERNO -> InfernoClientState.isActive();
            case IMMOLATE -> ImmolateClientState.isActive();
            case VOID -> VoidClientState.isActive();
            default -> false;
        };
    }
}
