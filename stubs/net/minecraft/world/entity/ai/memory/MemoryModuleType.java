// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.entity.ai.memory;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.PositionTracker;

/**
 * Prints the given name under minecraft:, where the game looks it up in its registry.
 */
public class MemoryModuleType<U> {
    public static final MemoryModuleType<UUID> f_26334_ = new MemoryModuleType<>("angry_at");
    public static final MemoryModuleType<WalkTarget> f_26370_ = new MemoryModuleType<>("walk_target");
    public static final MemoryModuleType<PositionTracker> f_26371_ = new MemoryModuleType<>("look_target");
    public static final MemoryModuleType<LivingEntity> f_26372_ = new MemoryModuleType<>("attack_target");

    private final String name;

    public MemoryModuleType(String name) { this.name = name; }

    @Override
    public String toString() { return "minecraft:" + name; }
}
