/*
 * Holds one on/off flag set by the server. It has no tick handler, so the flag changes only
 * through acceptServerState or reset.
 */
package com.norrelio.originals.client;

public final class OriginalsMagiMechSuitClient {
    private static boolean active;

    private OriginalsMagiMechSuitClient() {
    }

    public static void acceptServerState(boolean activeNow) {
        active = activeNow;
    }

    public static boolean isActive() {
        return active;
    }

    public static void reset() {
        active = false;
    }
}
