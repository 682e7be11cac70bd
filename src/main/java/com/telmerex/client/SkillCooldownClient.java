/*
 * Keeps a per-skill cooldown in ticks on the client and counts each one down on unpaused
 * end-of-tick events. It draws one "Label: Ns" row per skill still cooling, stacked upward from 16
 * pixels above the bottom. getActiveCooldownLines reports how many rows are drawn, so the other
 * overlay classes can place their labels above the stack. Both read the same map, so they agree
 * within a frame. isOnCooldown answers per-skill queries, and clearAll drops every entry.
 */
package com.telmerex.client;

import com.telmerex.common.Skill;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class SkillCooldownClient {
    /**
     * Keyed by Skill. Entries that reach 0 stay in the map rather than being removed, so isEmpty
     * is true only before any setCooldown call or right after clearAll.
     */
    private static final Map<Skill, Integer> cooldownTicks = new EnumMap<>(Skill.class);

    private SkillCooldownClient() {}

    public static void setCooldown(Skill skill, int ticks) {
        // Negative tick counts are stored as 0, which reads as not on cooldown and draws no row. A
        // second call for the same skill replaces the first.
        cooldownTicks.put(skill, Math.max(0, ticks));
    }

    public static void clearAll() {
        // Removes every entry, after which both the tick loop and the overlay return at once until
        // setCooldown is called again.
        cooldownTicks.clear();
    }

    public static boolean isOnCooldown(Skill skill) {
        // A null skill, or one never given a cooldown, reports false.
        if (skill == null) {
            return false;
        }
        return cooldownTicks.getOrDefault(skill, 0) > 0;
    }

    /**
     * Counts only positive entries, matching the rows onRenderOverlay draws; zeroed entries left
     * in the map add nothing.
     */
    public static int getActiveCooldownLines() {
        int count = 0;
        Iterator<Integer> it = cooldownTicks.values().iterator();
        while (it.hasNext()) {
            int t = it.next().intValue();
            if (t > 0) {
                count++;
            }
        }
        return count;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91104_()) {
            return;
        }
        // Early return for an empty map; a map holding only zero entries still walks the loop and
        // changes nothing.
        if (cooldownTicks.isEmpty()) {
            return;
        }
        for (Map.Entry<Skill, Integer> entry : cooldownTicks.entrySet()) {
            int t = entry.getValue().intValue();
            if (t > 0) {
                // setValue through the entry set updates the map in place while iterating, with no
                // separate key lookup.
                entry.setValue(t - 1);
            }
        }
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (cooldownTicks.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        GuiGraphics gfx = event.getGuiGraphics();
        int x = 10;
        // Row 0 sits 16 pixels above the bottom edge taken from m_85446_, and each later row sits
        // 12 pixels higher: with a value of 240, rows land at 224, 212 and 200.
        int baseY = event.getWindow().m_85446_() - 16;
        int row = 0;
        // Walks Skill.values(), so rows follow enum declaration order rather than the order in
        // which cooldowns were set.
        for (Skill skill : Skill.values()) {
            int t = cooldownTicks.getOrDefault(skill, 0).intValue();
            if (t > 0) {
                // Rounds up to whole seconds: 41 ticks gives 60 / 20 = 3, and 1 tick still shows
                // 1s.
                int seconds = (t + 19) / 20;
                String label;
                // Display labels come from this switch and can differ from the constant names; for
                // example, COMBO_ATTACK shows as Smoke Arrow and HEAVY_ARROWS as Overcharge.
                switch (skill) {
                    case ILLUSION:
                        label = "Illusion";
                        break;
                    case SLASH:
                        label = "Marked For Death";
                        break;
                    case SMOKE_BOMB:
                        label = "Smoke Bomb";
                        break;
                    case BLINK:
                        label = "Blink";
                        break;
                    case BACKSTAB:
                        label = "Backstab";
                        break;
                    case SHOCKING_STRIKES:
                        label = "Shocking Strikes";
                        break;
                    case COMBO_ATTACK:
                        label = "Smoke Arrow";
                        break;
                    case EVADE:
                        label = "Evade";
                        break;
                    case LEAP:
                        label = "Leap";
                        break;
                    case STATIC_LAZER:
                        label = "Static Lazer";
                        break;
                    case ICE_PRISON:
                        label = "Ice Prison";
                        break;
                    case VOID:
                        label = "Void";
                        break;
                    case LIGHTNING_ORB:
                        label = "Lightning Orb";
                        break;
                    case FISSURE:
                        label = "Fissure";
                        break;
                    case GLACIAL_BLADE:
                        label = "Glacial Blade";
                        break;
                    case MAGMA_BLADE:
                        label = "Magma Blade";
                        break;
                    case IMMOLATE:
                        label = "Immolate";
                        break;
                    case INFERNO:
                        label = "Inferno";
                        break;
                    case AGILITY:
                        label = "Barrage";
                        break;
                    case WOLFS_FURY:
                        label = "Wolf's Fury";
                        break;
                    case HEAVY_ARROWS:
                        label = "Overcharge";
                        break;
                    case ROPED_ARROW:
                        label = "Roped Arrow";
                        break;
                    case PIN_DOWN:
                        label = "Pin Down";
                        break;
                    case NAPALM_SHOT:
                        label = "Napalm Shot";
                        break;
                    case SHARPSHOOTER:
                        label = "Sharpshooter";
                        break;
                    case EXPLOSIVE_ARROW:
                        label = "Explosive Arrow";
                        break;
                    case DISENGAGE:
                        label = "Disengage";
                        break;
                    case FLESH_HOOK:
                        label = "Flesh Hook";
                        break;
                    case OVERWHELM:
                        label = "Overwhelm";
                        break;
                    case CRIPPLING_BLOW:
                        label = "Crippling Blow";
                        break;
                    case WHIRLWIND:
                        label = "Whirlwind";
                        break;
                    case TAKEDOWN:
                        label = "Takedown";
                        break;
                    case BLOODLUST:
                        label = "Bloodlust";
                        break;
                    case STAMPEDE:
                        label = "Stampede";
                        break;
                    case SEISMIC_SLAM:
                        label = "Seismic Slam";
                        break;
                    case BLOCK_TOSS:
                        label = "Block Toss";
                        break;
                    case DEFENSIVE_STANCE:
                        label = "Defensive Stance";
                        break;
                    case CLEAVE:
                        label = "Cleave";
                        break;
                    case HOLD_POSITION:
                        label = "Hold Position";
                        break;
                    case SHIELD_SMASH:
                        label = "Shield Smash";
                        break;
                    case DEFLECTION:
                        label = "Deflection";
                        break;
                    case SWORDSMANSHIP:
                        label = "Swordsmanship";
                        break;
                    case LEVEL_FIELD:
                        label = "Level Field";
                        break;
                    case BULLS_CHARGE:
                        label = "Bull's Charge";
                        break;
                    case RIPOSTE:
                        label = "Riposte";
                        break;
                    // Any Skill constant without a case lands here and throws
                    // IncompatibleClassChangeError during rendering. A new constant therefore
                    // needs its own case once it can be given a positive cooldown.
                    default:
                        throw new IncompatibleClassChangeError();
                }
                String line = label + ": " + seconds + "s";
                gfx.m_280056_(font, line, x, baseY - 12 * row, 0xFFAAAAAA, true);
                // The row counter advances only for drawn lines, so the stack has no gaps for
                // skills sitting at 0.
                row++;
            }
        }
    }
}
