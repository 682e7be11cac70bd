// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;

/** A plain keyed store (the real one is an interface over a frozen, data-driven registry). */
public class Registry<T> {
    private final Map<ResourceKey<T>, Holder.Reference<T>> holders = new LinkedHashMap<>();

    /** The host's way in: binds a value to its key. */
    public Holder.Reference<T> register(ResourceKey<T> key, T value) {
        Holder.Reference<T> h = holders.computeIfAbsent(key, k -> new Holder.Reference<>(k, value));
        h.bind(value);
        return h;
    }

    /** get(key) */
    public T m_6246_(ResourceKey<T> key) { Holder.Reference<T> h = holders.get(key); return h == null ? null : h.m_203334_(); }

    /** getHolderOrThrow: a key not registered yet gets an unbound holder, bound when the host registers its value. */
    public Holder.Reference<T> m_246971_(ResourceKey<T> key) { return holders.computeIfAbsent(key, k -> new Holder.Reference<>(k, null)); }
}
