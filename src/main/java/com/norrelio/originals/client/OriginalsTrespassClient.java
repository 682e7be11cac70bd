/*
 * Stores the Trespass active flag exactly as last sent by the server and hands it back to callers;
 * no timer is kept on the client.
 */
package com.norrelio.originals.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class OriginalsTrespassClient {
    private static boolean active;

    private OriginalsTrespassClient() {}

    public static void acceptServerState(boolean activeNow) {
        active = activeNow;
    }

    public static boolean isActive() { return active; }

}
