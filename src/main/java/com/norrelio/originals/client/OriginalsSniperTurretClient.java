/*
 * Holds the number of placed sniper turrets last reported by the server, clamped at zero; the
 * turret counts as active whenever that number is positive.
 */
package com.norrelio.originals.client;

public final class OriginalsSniperTurretClient {
    private static int placedCount;

    private OriginalsSniperTurretClient() {
    }

    public static void acceptServerState(int count) {
        placedCount = Math.max(0, count);
    }

    public static int getPlacedCount() { return placedCount; }

    public static boolean isActive() { return placedCount > 0; }
}
