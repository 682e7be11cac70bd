/*
 * Gives a server player a class-dependent max-health change through one attribute modifier with a
 * fixed UUID, then fits current health to the new maximum. The old modifier is removed by that
 * UUID before a new one is added, so repeated calls or class changes do not stack bonuses. Knights
 * and brutes are healed to the new maximum. Every other class, and a player with no class, only
 * has health lowered when it exceeds the maximum.
 */
package com.telmerex.common;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class ClassAttributes {
    private ClassAttributes() {}

    /**
     * The fixed identity of the class health modifier; removal depends on it staying the same
     * across sessions.
     */
    private static final UUID CLASS_HEALTH_UUID = UUID.fromString("a2b7f1a0-62a1-4e3c-9c9b-3a2d5b2d1c11");

    public static void apply(ServerPlayer player) {
        // Null when no class is stored. Null matches no case below and gets a zero bonus.
        PlayerClass cls = ClassData.get(player);
        AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
        if (maxHealth == null) return;

        // Remove any previous class health modifier
        maxHealth.m_22120_(CLASS_HEALTH_UUID);

        double bonusHealth = healthModifierAmount(cls);
        // A zero bonus adds no modifier, so such a class ends with the old modifier removed and
        // nothing in its place.
        if (bonusHealth != 0) {
            AttributeModifier mod = new AttributeModifier(
                    CLASS_HEALTH_UUID,
                    "class_max_health",
                    bonusHealth, // in HP; 2 HP = 1 heart
                    AttributeModifier.Operation.ADDITION
            );
            // For example, a knight with a base maximum of 20 ends with a maximum of 24.
            maxHealth.m_22118_(mod);
        }

        // These branches run after the modifier change, so the maximum read here already includes
        // the bonus. Because knights and brutes are healed to full, the login handler saves and
        // restores health around this call.
        if (cls == PlayerClass.KNIGHT) {
            // Start with +4 HP and topped off
            player.m_21153_(player.m_21233_());
        } else if (cls == PlayerClass.BRUTE) {
            // Start with +2 HP and topped off
            player.m_21153_(player.m_21233_());
        } else if (cls == PlayerClass.MAGE) {
            // Start with -2 HP, clamp if above new max
            if (player.m_21223_() > player.m_21233_()) {
                player.m_21153_(player.m_21233_());
            }
        } else if (cls == PlayerClass.ASSASSIN) {
            // Start with -4 HP, clamp if above new max
            if (player.m_21223_() > player.m_21233_()) {
                player.m_21153_(player.m_21233_());
            }
        } else {
            // For example, an assassin at 20 of 20 drops to a maximum of 16 and is clamped to 16.
            if (player.m_21223_() > player.m_21233_()) {
                player.m_21153_(player.m_21233_());
            }
        }
    }

    private static double healthModifierAmount(PlayerClass cls) {
        if (cls == PlayerClass.KNIGHT) {
            return 4.0; // +4 HP = +2 hearts
        }
        if (cls == PlayerClass.BRUTE) {
            return 2.0; // +2 HP = +1 heart
        }
        if (cls == PlayerClass.MAGE) {
            return -2.0; // -2 HP = -1 heart
        }
        if (cls == PlayerClass.ASSASSIN) {
            return -4.0; // -4 HP = -2 hearts
        }
        return 0.0;
    }
}
