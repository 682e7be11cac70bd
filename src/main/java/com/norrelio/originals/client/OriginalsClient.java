/*
 * Registers five extra class choices with ClientExtraClasses once client setup runs, and registers
 * the renderer for the shadow clone entity. Each entry carries a fixed index from 0 to 4, a
 * display name, suppliers that build its icon stack and tooltip lines on demand, and a callback
 * that fires when the class is chosen. All callbacks go through selectExpansionClass, which sends
 * an upper-case class id such as HUNTER to the server. Those same ids are what
 * OriginalsClientScreens.mapDisplayName turns back into the display names used here.
 */
package com.norrelio.originals.client;

import com.norrelio.originals.client.render.ShadowCloneRenderer;
import com.norrelio.originals.entity.OriginalsEntities;
import com.norrelio.originals.network.ChooseExpansionClassC2S;
import com.norrelio.originals.network.OriginalsNetwork;
import com.telmerex.api.ClientExtraClasses;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class OriginalsClient {
    private OriginalsClient() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the five registrations to the main client thread instead of running
        // them on the parallel setup thread. Each call adds one entry, and the indexes passed run
        // 0 to 4 in call order.
        event.enqueueWork(() -> {
            registerHunterSlot();
            registerArtificerSlot();
            registerNinjaSlot();
            registerCursedSlot();
            registerEchoSlot();
        });
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Runs on the mod event bus, as the class annotation declares. It binds the SHADOW_CLONE
        // entity type to a renderer built through ShadowCloneRenderer's constructor.
        event.registerEntityRenderer(OriginalsEntities.SHADOW_CLONE.get(), ShadowCloneRenderer::new);
    }

    private static void registerHunterSlot() {
        // The name is both the entry label and the coloured first tooltip line, so one local keeps
        // the two in step. It must also equal what mapDisplayName returns for HUNTER, or the class
        // screen cannot match it.
        String name = "Hunter";

        // Tooltip lines after the first are plain text. The numbers in them are descriptive only
        // and are not read by this code.
        ClientExtraClasses.register(new ClientExtraClasses.Entry(
          0,
          name,
          () -> new ItemStack(Items.f_42350_),
          () -> List.of(
            Component.m_237113_(name).m_130940_(ChatFormatting.DARK_RED),
            Component.m_237113_("A patient tracker that builds pressure through Mark, Predation, and Stalk."),
            Component.m_237113_("Max health: 10 hearts."),
            Component.m_237113_("Mark: hold sneak and press Skill 1 to instantly apply or replace a mark, preferring hostiles in front of you from 12-30 blocks."),
            Component.m_237113_("After a successful manual mark, re-mark goes on a 3 second cooldown."),
            Component.m_237113_("When all marks are cleared, manual mark goes on a 6 second downtime before it can be used again."),
            Component.m_237113_("Predation: hitting your marked target grants 2, 4, 8, or 16 Predation based on Stalk, up to 50."),
            Component.m_237113_("Active skill cost scales by Predation: scale 0/1/2/3/4/5 costs 6/8/10/12/14/20."),
            Component.m_237113_("Stalk: within 12 blocks of your mark, gain one tier every 4 seconds unless it is aggroed on you."),
            Component.m_237113_("Taking damage loses one Stalk tier. Dealing damage resets Stalk.")
          ),
          screen -> selectExpansionClass("HUNTER")
        ));
    }

    private static void registerArtificerSlot() {
        // Must stay equal to the display name mapDisplayName returns for ARTIFICER.
        String name = "Artificer";

        ClientExtraClasses.register(new ClientExtraClasses.Entry(
          1,
          name,
          () -> new ItemStack(Items.f_42105_),
          () -> List.of(
            Component.m_237113_(name).m_130940_(ChatFormatting.RED),
            Component.m_237113_("Uses magitech and manages ingenuity to own the battlefield and support allies and oneself."),
            Component.m_237113_("Max health: 9 hearts."),
            Component.m_237113_("Max ingenuity: 10."),
            Component.m_237113_("Class passive: hold sneak and press Skill 2 to spend 3 Ingenuity and place a Magitech Supplier that draws nearby mobs and generates Ingenuity while you stay close."),
            Component.m_237113_("Hold sneak and press Skill 3 to toggle Artificer PvP mode, allowing your constructs to target other players.")
          ),
          screen -> selectExpansionClass("ARTIFICER")
        ));
    }

    private static void registerNinjaSlot() {
        // Must stay equal to the display name mapDisplayName returns for NINJA.
        String name = "Ninja";

        ClientExtraClasses.register(new ClientExtraClasses.Entry(
          2,
          name,
          () -> new ItemStack(Items.f_42707_),
          () -> List.of(
            Component.m_237113_(name).m_130940_(ChatFormatting.DARK_GREEN),
            Component.m_237113_("A trained martial artist, strong and spry. has little health, but has many ways to avoid damage altogether."),
            Component.m_237113_("Max health: 7 hearts."),
            Component.m_237113_("Class passive: +15% attack speed."),
            Component.m_237113_("Class passive: no fall damage."),
            Component.m_237113_("Class passive: while midair with your back to a wall, hold sneak and jump to launch upward diagonally.")
          ),
          screen -> selectExpansionClass("NINJA")
        ));
    }

    private static void registerCursedSlot() {
        // The display name differs from the id CURSED sent to the server. mapDisplayName is where
        // CURSED becomes "The Cursed", so changing this string means changing that mapping too.
        String name = "The Cursed";

        // The second tooltip line is the only one given two styles, RED and BOLD, while the others
        // get at most a single colour.
        ClientExtraClasses.register(new ClientExtraClasses.Entry(
          3,
          name,
          () -> new ItemStack(Items.f_220194_),
          () -> List.of(
            Component.m_237113_(name).m_130940_(ChatFormatting.DARK_PURPLE),
            Component.m_237113_("WARNING: COMPLEX CLASS").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
            Component.m_237113_("A corrupted menace who barely has control of themself."),
            Component.m_237113_("Max health: 9 hearts."),
            Component.m_237113_("Class passive: corruption starts at 0 on select, join, and respawn, then rises by 1 every 3 seconds."),
            Component.m_237113_("At 100 corruption you enter cursed mode. In cursed mode, corruption drains by 1 every 0.5 seconds, you take 25% more damage, and Chaos I is applied."),
            Component.m_237113_("Chaos behaves like Wither, but its damage bypasses armor and Protection enchantments."),
            Component.m_237113_("While not cursed, higher corruption increases ability damage. At 90-99 corruption, you also suffer nausea."),
            Component.m_237113_("Hold sneak and press Skill 2 to vent 15 corruption, gain Blindness II for 1 second, and play a phantom shriek. This has a 2 second cooldown.")
          ),
          screen -> selectExpansionClass("CURSED")
        ));
    }

    private static void registerEchoSlot() {
        // Must stay equal to the display name mapDisplayName returns for ECHO.
        String name = "Echo";

        ClientExtraClasses.register(new ClientExtraClasses.Entry(
          4,
          name,
          () -> new ItemStack(Items.f_220224_),
          () -> List.of(
            Component.m_237113_(name).m_130940_(ChatFormatting.AQUA),
            Component.m_237113_("A trickster of space and time. Creates decoy echoes to confuse and misdirect opponents."),
            Component.m_237113_("Max health: 10 hearts."),
            Component.m_237113_("Class passive: hold sneak and press Skill 1 to swap places with your active Echo."),
            Component.m_237113_("Class passive: hold sneak and press Skill 2 to toggle Switcheroo mode for abilities that use it."),
            Component.m_237113_("Class passive: hold sneak and press Skill 3 to command your Echo to strike a nearby target."),
            Component.m_237113_("Distortion: 3 max. Echo Attack costs 1, refreshes to full when your Echo is attacked at 0, and has a 2s cooldown.")
          ),
          screen -> selectExpansionClass("ECHO")
        ));
    }

    /**
     * The callback's screen argument is ignored. The server receives the upper-case id, which is
     * the same form OriginalsClientState.getRawClass is compared against elsewhere.
     */
    private static void selectExpansionClass(String className) {
        // The choice packet goes out first, and only then is the client call made with null. The
        // request is therefore already queued whatever that call does to the open screen.
        OriginalsNetwork.CHANNEL.sendToServer(new ChooseExpansionClassC2S(className));
        Minecraft.m_91087_().m_91152_(null);
    }
}
