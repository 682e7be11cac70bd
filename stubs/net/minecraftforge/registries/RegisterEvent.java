// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/**
 * Mod-bus event, fired by the host once per registry (ForgeRegistries' order); each DeferredRegister of that registry
 * then creates and registers its entries. (Forge's event also carries the vanilla registry key: unused here.)
 */
public class RegisterEvent extends Event {
    private final IForgeRegistry<?> forgeRegistry;

    public RegisterEvent(IForgeRegistry<?> forgeRegistry) {
        this.forgeRegistry = forgeRegistry;
    }

    public IForgeRegistry<?> getForgeRegistry() {
        return forgeRegistry;
    }
}
