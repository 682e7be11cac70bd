// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.network.syncher;

/** The kind of a synched value (values are not sent over a wire in the stand-in, so it carries nothing). */
public interface EntityDataSerializer<T> {
}
