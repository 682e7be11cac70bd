package com.telmerex.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ClassGuiScreen extends Screen {

    // Tooltip lines for a named ability stack, picked by item and display name; null if none apply
    private static List<Component> tooltipForStack(ItemStack st) {
        if (st.m_41619_()) return null;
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
        if (st.m_150930_(Items.f_42475_) && st.m_41788_()) {
            List<Component> lines = new ArrayList<>();
            String name = st.m_41786_().getString();
            if ("Stampede".equals(name)) {
                lines.add(Component.m_237113_("Stampede"));
                lines.add(Component.m_237113_("Sprint 5s: gain Speed I, then II, III"));
                lines.add(Component.m_237113_("Next attack: +12% damage/level, +3 blocks KB/level"));
                return lines;
            } else if ("LOCKED".equals(name)) {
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
        if (st.m_150930_(Items.f_42649_) && st.m_41788_() && "Leap".equals(st.m_41786_().getString())) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.m_237113_("Leap"));
            lines.add(Component.m_237113_("Leap in facing direction."));
            lines.add(Component.m_237113_("Wall kick: forward/up (weaker), 2s cooldown."));
            lines.add(Component.m_237113_("Normal leap: 10s cooldown."));
            return lines;
        }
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
        return null;
    }
}
