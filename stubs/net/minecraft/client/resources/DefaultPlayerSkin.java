// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

/** The skin a player without a custom skin gets, chosen by UUID: wide Steve or slim Alex. */
public class DefaultPlayerSkin {
    private static final ResourceLocation STEVE = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    private static final ResourceLocation ALEX = new ResourceLocation("minecraft", "textures/entity/player/slim/alex.png");

    private static boolean slim(UUID uuid) {
        return Math.floorMod(uuid.hashCode(), 2) == 1;
    }

    public static ResourceLocation m_118627_(UUID uuid) { // getDefaultSkin
        return slim(uuid) ? ALEX : STEVE;
    }

    public static String m_118629_(UUID uuid) { // getSkinModelName
        return slim(uuid) ? "slim" : "default";
    }
}
