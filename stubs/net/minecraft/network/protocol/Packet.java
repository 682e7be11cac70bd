// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.network.protocol;

/** A vanilla packet for listener type T (packets are not serialised in the stand-in). */
public interface Packet<T> {
}
