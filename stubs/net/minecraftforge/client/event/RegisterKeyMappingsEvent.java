// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraftforge.eventbus.api.Event;

/** Key mapping registration (mod bus): the registered mappings are kept in {@link #mappings}, in order. */
public class RegisterKeyMappingsEvent extends Event {
    public final List<KeyMapping> mappings = new ArrayList<>();

    /**
     * Options ignored; Forge adds keys there.
     */
    public RegisterKeyMappingsEvent(Options options) {
    }

    public void register(KeyMapping key) {
        mappings.add(key);
    }
}
