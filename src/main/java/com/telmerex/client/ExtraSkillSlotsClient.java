/*
 * Maps skill ids to slot numbers without regard to case, in a concurrent map, and returns 0 for an
 * id with no slot recorded.
 */
package com.telmerex.client;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ExtraSkillSlotsClient {
    private ExtraSkillSlotsClient() {}

    private static final Map<String, Integer> idToSlot = new ConcurrentHashMap<>();

    public static void clear() {
        idToSlot.clear();
    }

    public static void set(String id, int slot) {
        if (id == null) return;
        // Keys are lower-cased with Locale.ROOT, so "Foo" and "foo" share one entry, and a later
        // set replaces the earlier slot. A null id is ignored.
        idToSlot.put(id.toLowerCase(Locale.ROOT), slot);
    }

    /**
     * Slot recorded for the id, or 0 if none.
     */
    public static int get(String id) {
        if (id == null) return 0;
        return idToSlot.getOrDefault(id.toLowerCase(Locale.ROOT), 0);
    }
}
