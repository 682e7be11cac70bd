/*
 * Holds the Technobeam active flag exactly as last sent by the server;
 * OriginalsTechnobeamClientEvents reads it to cancel attack inputs.
 */
package com.norrelio.originals.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class OriginalsTechnobeamClient {
    private static boolean active;

    private OriginalsTechnobeamClient() {}

    public static void acceptServerState(boolean activeNow) {
        active = activeNow;
    }

    public static boolean isActive() { return active; }
}
