/*
 * Caches the corruption, cursed-mode and pain-stack values the server pushes; acceptServerState
 * overwrites all three with clamping, reset restores zeros and false, and the getters return what
 * is stored.
 */
package com.norrelio.originals.client;

/**
 * Client-side cached state for corruption, cursed mode and pain stacks.
 */
public final class OriginalsCursedClient {
    private static int corruption;
    private static boolean cursedMode;
    private static int painStacks;

    private OriginalsCursedClient() {
    }

    public static void acceptServerState(int nextCorruption, boolean nextCursedMode, int nextPainStacks) {
        // Clamped into 0..100, so 130 is stored as 100 and -5 as 0.
        corruption = Math.max(0, Math.min(100, nextCorruption));
        cursedMode = nextCursedMode;
        // Pain stacks are held in 0..10 the same way, so 12 becomes 10.
        painStacks = Math.max(0, Math.min(10, nextPainStacks));
    }

    public static void reset() {
        corruption = 0;
        cursedMode = false;
        painStacks = 0;
    }

    public static int getCorruption() {
        return corruption;
    }

    public static boolean isCursedMode() {
        return cursedMode;
    }

    public static int getPainStacks() {
        return painStacks;
    }
}
