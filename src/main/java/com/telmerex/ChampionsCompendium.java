/*
 * Mod entry point. The constructor hands the mod event bus to each of the mod's registry holders
 * and to OriginalsContent, and it schedules two later steps: network setup during common setup,
 * and command registration whenever the game bus posts RegisterCommandsEvent. The nested
 * client-only subscriber binds renderers to three entity types and to the altar block entity, and
 * it looks each of them up through the same CCBlocks and CCEntities holders.
 */
package com.telmerex;

import com.norrelio.originals.OriginalsContent;
import com.telmerex.client.render.BlockProjectileRenderer;
import com.telmerex.client.render.ChampionsAltarRenderer;
import com.telmerex.client.render.GlacialShardRenderer;
import com.telmerex.client.render.IllusionCloneRenderer;
import com.telmerex.network.CCNetwork;
import com.telmerex.registry.CCBlocks;
import com.telmerex.registry.CCEntities;
import com.telmerex.registry.CCMobEffects;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("champions_compendium")
public final class ChampionsCompendium {

    public ChampionsCompendium() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        CCBlocks.BLOCKS.register(modBus);
        CCBlocks.ITEMS.register(modBus);
        CCBlocks.BLOCK_ENTITIES.register(modBus);
        CCEntities.ENTITY_TYPES.register(modBus);
        CCMobEffects.MOB_EFFECTS.register(modBus);
        OriginalsContent.register(modBus);
        // CCNetwork.init is not called directly in the constructor; it runs when
        // FMLCommonSetupEvent fires on the mod bus, which Forge posts after registration.
        modBus.addListener((FMLCommonSetupEvent event) -> CCNetwork.init());
        // This listener goes on MinecraftForge.EVENT_BUS, the game bus, because Forge posts
        // RegisterCommandsEvent there and not on the mod bus; it fires each time a server builds
        // its command tree.
        MinecraftForge.EVENT_BUS.addListener((RegisterCommandsEvent event) -> CCCommands.register(event.getDispatcher()));
    }

    /**
     * value = Dist.CLIENT keeps this subscriber off dedicated servers, where the client renderer
     * classes are not present.
     */
    @Mod.EventBusSubscriber(modid = "champions_compendium", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ClientRenderers {
        private ClientRenderers() {}

        @SubscribeEvent
        public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // The get() calls only resolve once registration has finished, and Forge posts
            // RegisterRenderers after it does, so every entry is filled in here.
            event.registerEntityRenderer(CCEntities.BLOCK_PROJECTILE.get(), BlockProjectileRenderer::new);
            event.registerEntityRenderer(CCEntities.GLACIAL_SHARD.get(), GlacialShardRenderer::new);
            event.registerEntityRenderer(CCEntities.ILLUSION_CLONE.get(), IllusionCloneRenderer::new);
            event.registerBlockEntityRenderer(CCBlocks.CHAMPIONS_ALTAR_BE.get(), ChampionsAltarRenderer::new);
        }
    }
}
