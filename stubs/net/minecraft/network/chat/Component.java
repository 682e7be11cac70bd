// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

/** Chat text: getString() is the plain text (this component's and then its siblings'), without styles. */
public interface Component extends Message {
    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    /** copy: a new MutableComponent with the same text, siblings and style */
    MutableComponent m_6881_();

    @Override
    String getString();
}
