// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.damagesource;

/** msgId, exhaustion */
public record DamageType(String f_268677_, float f_268672_) {
}
