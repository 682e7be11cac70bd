/*
 * Applies a class name received for the local player. If it replaces a different, non-empty class,
 * all client skill, cooldown and HUD state is reset first; the name is then stored and passed on
 * to ClassGuiScreen.
 */
package com.telmerex.client;

import com.norrelio.originals.client.OriginalsClientLifecycle;
import com.norrelio.originals.client.OriginalsClientState;

public final class ClientClassState {
    private ClientClassState() {}

    public static void accept(String className) {
        // A null name is treated as the empty string, both for the comparison and for the stored
        // value.
        String next = className == null ? "" : className;
        String previous = OriginalsClientState.getRawClass();
        // Reset happens only on a real change, so the first assignment after an empty value and a
        // repeat of the same name in any letter case both keep the existing state.
        if (!previous.isEmpty() && !previous.equalsIgnoreCase(next)) {
            OriginalsClientLifecycle.clearClientActiveSkillSlots();
            OriginalsClientState.clearExpansionEquippedState();
            OriginalsClientState.resetArtificerTransientState();
            OriginalsClientLifecycle.resetAllCooldowns();
            ExtraSkillSlotsClient.clear();
            resetBaseHud();
        }
        OriginalsClientState.setRawClass(next);
        // CURSED in any letter case is shown on the class GUI as The Cursed, while the stored raw
        // value stays as received.
        ClassGuiScreen.acceptSelectedClass("CURSED".equalsIgnoreCase(next) ? "The Cursed" : next);
    }

    /**
     * Zeroes every per-skill HUD holder, so timers, charges and primed flags from the old class
     * disappear at once instead of running down.
     */
    private static void resetBaseHud() {
        SkillCooldownClient.clearAll();
        RiposteClientState.set(0, 0);
        RiposteClientState.setPrimed(false);
        NapalmClientState.setPrimed(false);
        ExplosiveArrowClientState.setPrimed(false);
        BloodlustClientState.setTicks(0);
        WolfsFuryClientState.setTicks(0);
        EvadeClientState.set(0);
        DisengageClientState.set(0, 0);
        IllusionClientState.set(0);
        MarkedForDeathClientState.set(null, 0);
        AgilityClientState.setTicks(0);
        BlockTossClientState.setHolding(false);
        DefensiveStanceClientState.setActive(false);
        ImmolateClientState.setActive(false);
        InfernoClientState.setActive(false);
        VoidClientState.setActive(false);
        ComboAttackClientState.set(0, 0);
        SharpshooterClientState.setStacks(0);
        SharpshooterClientState.set(0, 0);
        StampedeClientState.setLevel(0);
        SwordsmanshipClientState.setCharges(0);
        DeflectionClientState.setCharges(0);
        WallKickClientState.set(0);
    }
}
