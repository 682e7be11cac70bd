// Stand-in host (not Forge's loader, not Minecraft's game loop): starts the mod as Forge does, opens one level with a
// floor, logs players in and ticks. Client and integrated server run in this one JVM and thread.
package host;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Host {
    public static MinecraftServer server;
    public static ServerLevel level;
    public static CommandDispatcher<CommandSourceStack> commands;
    public static EntityRenderersEvent.RegisterRenderers renderers;
    public static RegisterKeyMappingsEvent keyMappings;
    public static final List<Object> mods = new ArrayList<>();

    private Host() {}

    /** Loads the mod (as Forge: construct the @Mod class, register its subscribers, fire the mod-bus events), starts the server. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
            List<Class<?>> classes = modClasses();
            for (Class<?> c : classes) {
                if (c.isAnnotationPresent(Mod.class)) mods.add(c.getConstructor().newInstance());
            }
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (s != null && Arrays.asList(s.value()).contains(Dist.CLIENT)) s.bus().bus().get().register(c);
            }
            for (Object registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.MOB_EFFECTS,
                    ForgeRegistries.ENTITY_TYPES, ForgeRegistries.BLOCK_ENTITY_TYPES)) {
                modBus.post(new RegisterEvent((net.minecraftforge.registries.IForgeRegistry<?>) registry));
            }
            modBus.post(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
            modBus.post(new FMLCommonSetupEvent());
            modBus.post(new FMLClientSetupEvent());
            keyMappings = new RegisterKeyMappingsEvent(Minecraft.m_91087_().f_91066_);
            modBus.post(keyMappings);
            renderers = new EntityRenderersEvent.RegisterRenderers();
            modBus.post(renderers);
            modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256791_, item -> {}));

            server = new MinecraftServer();
            RegistryAccess registries = new RegistryAccess();
            loadDamageTypes(registries.m_175515_(Registries.f_268580_));
            level = new ServerLevel(server, Level.f_46428_, registries);
            server.levels.put(Level.f_46428_, level);
            layFloor();
            ServerLifecycleHooks.handleServerAboutToStart(server);
            commands = new CommandDispatcher<>();
            MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
            Minecraft.m_91087_().f_91073_ = new ClientLevel();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The files of the mod's jar (the folder that holds META-INF/mods.toml), by their path in it. */
    private static List<String> modFiles() {
        try {
            URL toml = Host.class.getClassLoader().getResource("META-INF/mods.toml");
            Path root = new File(toml.toURI()).toPath().getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                return files.map(p -> root.relativize(p).toString().replace(File.separatorChar, '/')).sorted().toList();
            }
        } catch (java.io.IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Class<?>> modClasses() throws ReflectiveOperationException {
        List<Class<?>> out = new ArrayList<>();
        for (String n : modFiles()) {
            if (n.endsWith(".class")) {
                out.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, Host.class.getClassLoader()));
            }
        }
        return out;
    }

    /** The mod's data pack: each data/NS/damage_type/NAME.json becomes the damage type NS:NAME. */
    private static void loadDamageTypes(Registry<DamageType> registry) {
        Matcher path = Pattern.compile("data/([^/]+)/damage_type/([^/]+)\\.json").matcher("");
        for (String n : modFiles()) {
            if (!path.reset(n).matches()) continue;
            try (InputStream in = Host.class.getClassLoader().getResourceAsStream(n)) {
                String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                Matcher id = Pattern.compile("\"message_id\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
                Matcher ex = Pattern.compile("\"exhaustion\"\\s*:\\s*([0-9.]+)").matcher(json);
                registry.register(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(path.group(1), path.group(2))),
                        new DamageType(id.find() ? id.group(1) : "generic", ex.find() ? Float.parseFloat(ex.group(1)) : 0.0F));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Logs a player in at x, z on the floor: the client gets its LocalPlayer, the server adds the player to the level,
     *  then the client's LoggingIn event fires. */
    public static ServerPlayer login(String name, double x, double z) {
        start();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
        ServerPlayer player = new ServerPlayer(server, level, profile);
        player.m_6034_(x, 64, z);
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(null);
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, profile);
        mc.f_91072_ = new MultiPlayerGameMode();
        server.m_6846_().m_11261_(new Connection(), player);
        syncClientPlayer(player);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.f_91072_, mc.f_91074_));
        return player;
    }

    /** Logs every player out (client first) and empties the level (its entities; its blocks near the floor as Host.start
     *  laid them): a fresh world for the next run. */
    public static void reset() {
        start();
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(null);
        if (mc.f_91074_ != null) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.f_91072_, mc.f_91074_));
        mc.f_91074_ = null;
        for (ServerPlayer p : new ArrayList<>(server.m_6846_().m_11314_())) server.m_6846_().m_11286_(p);
        for (net.minecraft.world.entity.Entity e : level.getEntities()) e.m_146870_();
        layFloor();
        tick();
    }

    /** A stone floor at y 63 from -24 to 24 on x and z, with air above it (what a run placed or broke is undone). */
    private static void layFloor() {
        for (int x = -24; x <= 24; x++) {
            for (int z = -24; z <= 24; z++) {
                level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
                for (int y = 64; y < 80; y++) level.m_46597_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_());
            }
        }
    }

    /** Adds a mob at x, z on the floor. */
    public static <T extends Mob> T spawn(T mob, double x, double z) {
        mob.m_6034_(x, 64, z);
        level.m_7967_(mob);
        return mob;
    }

    /** One game tick: the client's input (the jump key held makes its player jump; players move on the server here),
     *  the server (its levels, their entities, each player's tick events), then the client. */
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        ServerPlayer input = mc.f_91074_ == null ? null : server.m_6846_().m_11259_(mc.f_91074_.m_20148_());
        if (input != null) input.m_6862_(mc.f_91066_.f_92089_.m_90857_());
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, server));
        for (ServerLevel l : server.m_129785_()) {
            List<ServerPlayer> players = l.m_6907_();
            for (ServerPlayer p : players) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            l.tick();
            for (ServerPlayer p : players) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, server));

        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (mc.f_91074_ != null) {
            ServerPlayer sp = server.m_6846_().m_11259_(mc.f_91074_.m_20148_());
            if (sp != null) syncClientPlayer(sp);
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, mc.f_91074_));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, mc.f_91074_));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public static void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** The server moves the player here; the client's player follows it (position, look, motion, ground, sneak,
     *  max health, health, item use and effects). */
    private static void syncClientPlayer(ServerPlayer sp) {
        LocalPlayer lp = Minecraft.m_91087_().f_91074_;
        lp.m_7678_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), sp.m_146908_(), sp.m_146909_());
        lp.m_20256_(sp.m_20184_());
        lp.m_6853_(sp.m_20096_());
        lp.m_20260_(sp.m_6144_());
        lp.m_21051_(Attributes.f_22276_).m_22100_(sp.m_21233_());
        lp.m_21153_(sp.m_21223_());
        lp.copyItemUse(sp);
        for (MobEffectInstance e : new ArrayList<>(lp.m_21220_())) lp.m_21195_(e.m_19544_());
        for (MobEffectInstance e : sp.m_21220_()) lp.m_7292_(new MobEffectInstance(e.m_19544_(), e.m_19557_(), e.m_19564_()));
    }

    /** A chat line starting with '/', typed in the chat screen (it takes the place of any open screen and closes when
     *  the line is sent): the server runs the command as the player. */
    public static void command(ServerPlayer player, String line) {
        Minecraft.m_91087_().m_91152_(null);
        try {
            commands.execute(line.startsWith("/") ? line.substring(1) : line, new CommandSourceStack(player::m_213846_, player));
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            player.m_213846_(net.minecraft.network.chat.Component.m_237113_(e.getMessage()));
        }
    }

    /** A key press (GLFW key code), sneaking or not: to the open screen's key handler, else to the key mappings (the
     *  jump key makes the player jump); Forge's key event; one tick with the key held, then one with it up. */
    public static void key(ServerPlayer player, int keyCode, boolean sneak) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer lp = mc.f_91074_;
        player.m_20260_(sneak);
        lp.m_20260_(sneak);
        if (mc.f_91080_ != null) mc.f_91080_.m_7933_(keyCode, 0, 0);
        else KeyMapping.press(keyCode);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(keyCode, 0, 1, 0));
        tick();
        KeyMapping.release(keyCode);
        player.m_20260_(false);
        lp.m_20260_(false);
        tick();
    }

    /** A left click on the open screen at x, y, after a frame of it is drawn. */
    public static void click(double x, double y) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) return;
        render();
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, 0))) {
            screen.m_6375_(x, y, 0);
        }
    }

    /** What the open screen draws, as GuiGraphics recorded it. */
    public static GuiGraphics render() {
        GuiGraphics g = new GuiGraphics();
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, g, 0, 0, 0.0F))) {
            screen.m_88315_(g, 0, 0, 0.0F);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, g, 0, 0, 0.0F));
        }
        return g;
    }

    /** What the HUD draws over the game (each of Minecraft's overlays, Pre and Post), as GuiGraphics recorded it. */
    public static GuiGraphics renderHud() {
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = new GuiGraphics();
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(mc.m_91268_(), g, 0.0F, overlay.type()));
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(mc.m_91268_(), g, 0.0F, overlay.type()));
        }
        return g;
    }

    /** The nearest living entity to the player (not a player) within 16 blocks, or null. */
    public static LivingEntity nearestMob(ServerPlayer player) {
        LivingEntity best = null;
        for (LivingEntity e : level.m_6443_(LivingEntity.class, new AABB(player.m_20183_()).m_82400_(16.0),
                e -> !(e instanceof Player) && e.m_6084_())) {
            if (best == null || e.m_20280_(player) < best.m_20280_(player)) best = e;
        }
        return best;
    }

    /** The living entity (not the player) that the player looks at within reach, before any block, or null. */
    private static EntityHitResult lookedAt(ServerPlayer player, double reach) {
        Vec3 eye = player.m_146892_();
        Vec3 end = blockLookedAt(player, reach).m_82450_();
        EntityHitResult best = null;
        for (LivingEntity e : level.m_6443_(LivingEntity.class, new AABB(eye, end).m_82400_(1.0D), e -> e != player && e.m_6087_())) {
            Optional<Vec3> at = e.m_20191_().m_82371_(eye, end);
            if (at.isPresent() && (best == null || eye.m_82557_(at.get()) < eye.m_82557_(best.m_82450_()))) {
                best = new EntityHitResult(e, at.get());
            }
        }
        return best;
    }

    /** The ray of the player's look within reach: the block it meets, else a miss at its end. */
    private static BlockHitResult blockLookedAt(ServerPlayer player, double reach) {
        Vec3 eye = player.m_146892_();
        return level.m_45547_(new ClipContext(eye, eye.m_82549_(player.m_20154_().m_82490_(reach)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
    }

    /** A right-click: on the block looked at, Forge's RightClickBlock, then the block's use; if that does nothing (or no
     *  block is looked at), Forge's RightClickItem, then the held item is used (a bow starts drawing). */
    public static void use(ServerPlayer player) {
        BlockHitResult hit = blockLookedAt(player, 4.5D);
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            BlockPos pos = hit.m_82425_();
            if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit))) return;
            BlockState state = level.m_8055_(pos);
            if (state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, hit) != InteractionResult.PASS) return;
        }
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND))) return;
        if (player.m_21205_().m_41779_() > 0) player.m_6672_(InteractionHand.MAIN_HAND);
    }

    /** The right button let go: the item in use is released (a drawn bow shoots). */
    public static void release(ServerPlayer player) {
        player.m_21253_();
    }

    /** The nearest mob strikes the player with its melee attack, first coming up to 1 block from the player when it
     *  is farther than 2 (as its AI would chase). */
    public static void struck(ServerPlayer player) {
        LivingEntity mob = nearestMob(player);
        if (mob == null) return;
        Vec3 away = mob.m_20182_().m_82546_(player.m_20182_());
        double distance = away.m_82553_();
        if (distance > 2.0D) mob.m_6034_(player.m_20185_() + away.f_82479_ / distance, player.m_20186_(),
                player.m_20189_() + away.f_82481_ / distance);
        mob.m_7327_(player);
    }

    /** Moves the player to x, y, z. */
    public static void tp(ServerPlayer player, double x, double y, double z) {
        player.m_6021_(x, y, z);
    }

    /** Turns the player to yaw, pitch (degrees; yaw 0 faces +z, pitch 90 faces down). */
    public static void look(ServerPlayer player, float yaw, float pitch) {
        player.m_146922_(yaw);
        player.m_146926_(pitch);
    }

    /** Sets the block at x, y, z by its registry name ("stone", "champions_compendium:champions_altar"). */
    public static void place(int x, int y, int z, String name) {
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(name));
        if (block == null) throw new IllegalArgumentException("no block " + name);
        level.m_46597_(new BlockPos(x, y, z), block.m_49966_());
    }

    /** The death screen's Respawn button: the server respawns the player (a new player object), then the client's
     *  player is replaced and its Clone event fires. Returns the new server player. */
    public static ServerPlayer respawn(ServerPlayer player) {
        ServerPlayer fresh = server.m_6846_().m_11236_(player, false);
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer old = mc.f_91074_;
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, old.m_36316_());
        syncClientPlayer(fresh);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone(mc.f_91072_, old, mc.f_91074_));
        return fresh;
    }

    /** The player swings at the living entity looked at within reach (3 blocks), or at the air: the client's attack
     *  key event, then the server's attack. */
    public static void attack(ServerPlayer player) {
        EntityHitResult looked = lookedAt(player, 3.0D);
        LivingEntity target = looked == null ? null : (LivingEntity) looked.m_82443_();
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91077_ = looked;
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0, mc.f_91066_.f_92096_, InteractionHand.MAIN_HAND))) return;
        if (target != null) player.m_5706_(target);
        player.m_6674_(InteractionHand.MAIN_HAND);
    }
}
