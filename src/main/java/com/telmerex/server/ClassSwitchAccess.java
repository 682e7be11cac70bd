/*
 * Holds one-shot permissions that let a player reopen class selection, keyed by player UUID in a
 * concurrent map. allowAltar or allowCommand records a grant and replaces any earlier one. consume
 * removes the grant, so each grant is used once, and a player with no grant reads as NONE.
 */
package com.telmerex.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class ClassSwitchAccess {

    public enum Access {
        NONE,
        ALTAR,   // UI re-open only, no cooldown bypass
        COMMAND; // UI re-open + bypass cooldown

        public boolean allowsReselect() {
            return this != NONE;
        }

        public boolean bypassesCooldown() {
            return this == COMMAND;
        }
    }

    /**
     * Entries stay until consume takes them; nothing else in this class removes them.
     */
    private static final Map<UUID, Access> pending = new ConcurrentHashMap<>();

    private ClassSwitchAccess() {}

    public static void allowAltar(ServerPlayer sp) {
        if (sp == null) return;
        pending.put(sp.m_20148_(), Access.ALTAR);
    }

    public static void allowCommand(ServerPlayer sp) {
        if (sp == null) return;
        pending.put(sp.m_20148_(), Access.COMMAND);
    }

    // Consume and clear the pending access for this player
    public static Access consume(ServerPlayer sp) {
        Access a = pending.remove(sp.m_20148_());
        return a == null ? Access.NONE : a;
    }
}
