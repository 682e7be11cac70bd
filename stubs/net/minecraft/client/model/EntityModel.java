// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

/** An entity's model: nothing is drawn. */
public abstract class EntityModel<T extends Entity> {
}
