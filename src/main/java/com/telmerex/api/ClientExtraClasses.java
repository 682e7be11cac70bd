/*
 * Holds a static, append-only list of extra class entries that other client code registers and
 * that the class selection screen reads when it lays out its second row.
 */
package com.telmerex.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side registry for additional classes shown on the class selection screen.
 * Entries supply an icon, tooltip and click behavior. Built-in classes always render first.
 */
public final class ClientExtraClasses {
    private ClientExtraClasses() {}

    /**
     * One extra slot: orderIndex picks its column, the two suppliers are called on every render,
     * and onClick receives the open screen; the screen skips any of them that is null.
     */
    public static final class Entry {
        public final int orderIndex;
        public final String name;
        public final Supplier<ItemStack> iconSupplier;
        public final Supplier<List<Component>> tooltipSupplier;
        public final Consumer<Screen> onClick;

        public Entry(int orderIndex,
                     String name,
                     Supplier<ItemStack> iconSupplier,
                     Supplier<List<Component>> tooltipSupplier,
                     Consumer<Screen> onClick) {
            this.orderIndex = orderIndex;
            this.name = name;
            this.iconSupplier = iconSupplier;
            this.tooltipSupplier = tooltipSupplier;
            this.onClick = onClick;
        }
    }

    private static final List<Entry> ENTRIES = new ArrayList<>();

    /**
     * Null entries are ignored, while duplicates are kept and each one gets its own slot.
     */
    public static void register(Entry e) {
        if (e != null) {
            ENTRIES.add(e);
        }
    }

    /**
     * Returns a read-only view of the live list, so entries registered later still appear the next
     * time the screen lays out its slots.
     */
    public static List<Entry> getEntries() {
        return Collections.unmodifiableList(ENTRIES);
    }
}
