/*
 * Stores the server-sent placed count, clamped at zero. It is never changed locally, and isActive
 * means the count is above zero.
 */
package com.norrelio.originals.client;

public final class OriginalsMagitechBlasterClient {
    private static int placedCount;

    private OriginalsMagitechBlasterClient() {
    }

    public static void acceptServerState(int count) {
        placedCount = Math.max(0, count);
    }

    public static int getPlacedCount() {
        return placedCount;
    }

    public static boolean isActive() {
        return placedCount > 0;
    }
}
