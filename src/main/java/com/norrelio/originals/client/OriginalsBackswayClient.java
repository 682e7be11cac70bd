/*
 * Client holder for Backsway state whose methods accept and discard server updates and always
 * report no cooldown, zero seconds and no pending cue.
 */
package com.norrelio.originals.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public final class OriginalsBackswayClient {
    private OriginalsBackswayClient() {
    }

    public static void acceptServerState(int cooldown, boolean waiting) {
    }

    public static void reset() {
    }

    public static boolean isCooldownActive() {
        return false;
    }

    public static int getCooldownSeconds() {
        return 0;
    }

    public static boolean isWaitingForCue() {
        return false;
    }
}
