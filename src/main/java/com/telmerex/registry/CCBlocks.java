/*
 * Registers the champions altar under the champions_compendium namespace as three linked entries:
 * the block, a BlockItem that places it, and a block entity type bound to it. It then adds the
 * item to one creative tab. The item and block entity suppliers call CHAMPIONS_ALTAR.get(), so
 * they depend on Forge filling the block registry before items and block entity types. The three
 * DeferredRegister fields must be attached to the mod event bus, or none of these entries is
 * registered.
 */
package com.telmerex.registry;

import com.telmerex.world.block.ChampionsAltarBlock;
import com.telmerex.world.block.ChampionsAltarBlockEntity;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Subscribes on the MOD bus because BuildCreativeModeTabContentsEvent is fired there; the static
 * handler below is picked up without an instance.
 */
@Mod.EventBusSubscriber(modid = "champions_compendium", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class CCBlocks {

    private CCBlocks() {}

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "champions_compendium");

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "champions_compendium");

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "champions_compendium");

    /**
     * All three entries use the id champions_altar, but each sits in a different registry, so the
     * shared name does not clash.
     */
    public static final RegistryObject<Block> CHAMPIONS_ALTAR = BLOCKS.register("champions_altar",
            () -> new ChampionsAltarBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283947_)
                            .m_60978_(1.5f)
                            .m_60999_()
                            .m_60955_()
            )
    );

    public static final RegistryObject<Item> CHAMPIONS_ALTAR_ITEM = ITEMS.register("champions_altar",
            () -> new BlockItem(CHAMPIONS_ALTAR.get(), new Item.Properties()));

    public static final RegistryObject<BlockEntityType<ChampionsAltarBlockEntity>> CHAMPIONS_ALTAR_BE =
            BLOCK_ENTITIES.register("champions_altar",
                    () -> BlockEntityType.Builder.m_155273_(ChampionsAltarBlockEntity::new, CHAMPIONS_ALTAR.get()).m_58966_(null));

    @SubscribeEvent
    public static void onBuildCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // Only this one tab gets the altar; the event for every other tab passes through
        // unchanged.
        if (event.getTabKey() == CreativeModeTabs.f_256791_) {
            event.m_246326_(CHAMPIONS_ALTAR_ITEM.get());
        }
    }
}
