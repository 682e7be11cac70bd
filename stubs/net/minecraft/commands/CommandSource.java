// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Who receives a command's answers (a player: its chat). Minecraft's accepts-* methods are abstract; defaults here. */
public interface CommandSource {
    /** sendSystemMessage */
    void m_213846_(Component component);

    /** acceptsSuccess */
    default boolean m_6999_() {
        return true;
    }

    /** acceptsFailure */
    default boolean m_7028_() {
        return true;
    }
}
