// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

/** Holds the running server: the host calls handleServerAboutToStart when it starts one, handleServerStopped at the end. */
public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    public static void handleServerAboutToStart(MinecraftServer server) {
        currentServer = server;
    }

    public static void handleServerStopped(MinecraftServer server) {
        currentServer = null;
    }
}
