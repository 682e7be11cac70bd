/*
 * Hooks the entity-type and mob-effect registers into the mod event bus passed to register, and
 * holds the resource namespace used to build texture locations elsewhere.
 */
package com.norrelio.originals;

import com.norrelio.originals.effect.OriginalsEffects;
import com.norrelio.originals.entity.OriginalsEntities;

import net.minecraftforge.eventbus.api.IEventBus;

public final class OriginalsContent {
    public static final String RESOURCE_NAMESPACE = "champions_expansion_originals";

    private OriginalsContent() {
    }

    public static void register(IEventBus modEventBus) {
        OriginalsEntities.ENTITY_TYPES.register(modEventBus);
        OriginalsEffects.MOB_EFFECTS.register(modEventBus);
    }
}
