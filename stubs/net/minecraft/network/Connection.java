// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.network;

/** A player's network connection: only an identity here, which SimpleChannel.sendTo maps back to its player. */
public class Connection {
    public Connection() {
    }
}
