package com.telmerex.common;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

public enum PlayerClass {
    KNIGHT(true),
    BRUTE(true),
    RANGER(true),
    MAGE(true),
    ASSASSIN(true),
    // Unfinished classes: not offered on the picker or in /class.
    MYSTIC(false),
    SEER(false),
    ESPER(false);

    private final boolean finished;

    PlayerClass(boolean finished) {
        this.finished = finished;
    }

    /** The finished class with this enum name, or null when there is none. */
    public static PlayerClass byName(String name) {
        try {
            PlayerClass pc = valueOf(name);
            return pc.finished ? pc : null;
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    /** The finished classes, as /class choose takes them: "knight, brute, ...". */
    public static String listOptions() {
        return Arrays.stream(values())
                .filter(pc -> pc.finished)
                .map(pc -> pc.name().toLowerCase(Locale.ROOT))
                .collect(Collectors.joining(", "));
    }
}
