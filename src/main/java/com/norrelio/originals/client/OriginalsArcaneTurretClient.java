/*
 * Client-side copy of how many of each turret construct the player has placed and which construct
 * type is selected. The server pushes counts and a selected ordinal through acceptServerState,
 * which also forwards the sniper and blaster counts to their own client holders.
 * cycleSelectedTypeLocal changes only the selection here, and the next server push overwrites it.
 */
package com.norrelio.originals.client;

public final class OriginalsArcaneTurretClient {
    private static int arcaneCount;
    private static int sniperCount;
    private static int blasterCount;
    private static ConstructType selectedType = ConstructType.ARCANE;

    private OriginalsArcaneTurretClient() {
    }

    /**
     * Negative counts clamp to zero, and an out-of-range ordinal falls back to ARCANE through
     * fromOrdinal.
     */
    public static void acceptServerState(int arcaneCountNow, int sniperCountNow, int blasterCountNow, int selectedTypeOrdinal) {
        arcaneCount = Math.max(0, arcaneCountNow);
        sniperCount = Math.max(0, sniperCountNow);
        blasterCount = Math.max(0, blasterCountNow);
        selectedType = ConstructType.fromOrdinal(selectedTypeOrdinal);
        OriginalsSniperTurretClient.acceptServerState(sniperCount);
        OriginalsMagitechBlasterClient.acceptServerState(blasterCount);
    }

    public static int getPlacedCount() {
        return arcaneCount + sniperCount + blasterCount;
    }

    public static int getArcaneCount() {
        return arcaneCount;
    }

    public static int getSniperCount() {
        return sniperCount;
    }

    public static int getBlasterCount() {
        return blasterCount;
    }

    public static ConstructType getSelectedType() {
        return selectedType;
    }

    /**
     * Steps ARCANE to SNIPER to BLASTER and back to ARCANE, skipping locked types. With the sniper
     * locked and the blaster unlocked, ARCANE goes straight to BLASTER; with both locked, ARCANE
     * stays ARCANE.
     */
    public static void cycleSelectedTypeLocal() {
        ConstructType next = selectedType;
        for (int i = 0; i < ConstructType.values().length; i++) {
            next = switch (next) {
                case ARCANE -> OriginalsClientState.isSniperTurretUnlocked()
                        ? ConstructType.SNIPER
                        : OriginalsClientState.isMagitechBlasterUnlocked() ? ConstructType.BLASTER : ConstructType.ARCANE;
                case SNIPER -> OriginalsClientState.isMagitechBlasterUnlocked()
                        ? ConstructType.BLASTER
                        : ConstructType.ARCANE;
                case BLASTER -> ConstructType.ARCANE;
            };
            // The first step that lands on ARCANE or on a type different from the starting one is
            // accepted.
            if (next == ConstructType.ARCANE || next != selectedType) {
                selectedType = next;
                return;
            }
        }
    }

    /**
     * True once at least one construct of any type is placed.
     */
    public static boolean isActive() {
        return getPlacedCount() > 0;
    }

    public enum ConstructType {
        ARCANE("Arcane Turret"),
        SNIPER("Sniper Turret"),
        BLASTER("Magitech Blaster");

        private final String displayName;

        ConstructType(String displayName) {
            this.displayName = displayName;
        }

        /**
         * Guards against bad ordinals from the server; for example, both 3 and -1 give ARCANE.
         */
        public static ConstructType fromOrdinal(int ordinal) {
            ConstructType[] values = values();
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : ARCANE;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
