// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

/**
 * A key binding. Every mapping made is kept in a static list, so the host can act for the keyboard:
 * {@link #press(int)} queues one click on (and holds down) every mapping bound to that key code,
 * {@link #release(int)} lets it go. Key codes are GLFW's (mouse buttons use their button number, 0 = left).
 */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final int key;
    private final String category;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
        this.category = category;
        ALL.add(this);
    }

    /** consumeClick: true once for each queued press. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** isDown: true while the key is held. */
    public boolean m_90857_() {
        return isDown;
    }

    /** Host helper: press the key with this code (one click queued on each mapping bound to it; held until released). */
    public static void press(int keyCode) {
        for (KeyMapping m : ALL) {
            if (m.key == keyCode) {
                m.clickCount++;
                m.isDown = true;
            }
        }
    }

    /** Host helper: release the key with this code. */
    public static void release(int keyCode) {
        for (KeyMapping m : ALL) {
            if (m.key == keyCode) m.isDown = false;
        }
    }
}
