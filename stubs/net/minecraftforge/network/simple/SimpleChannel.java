// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Loopback channel between the client and the integrated server of this one JVM. Each message is written to a
 * FriendlyByteBuf (its index, then its encoder), read back with its decoder, and handed to its handler at once.
 * To the server: the sender is the server player whose UUID is the client player's (Minecraft.getInstance().player).
 * To a client: delivered only when the target server player is that client's player (else nobody is listening).
 */
public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        Message<M> m = new Message<>(index, messageType, encoder, decoder, messageConsumer);
        byIndex.put(index, m);
        byType.put(messageType, m);
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> networkDirection) {
        registerMessage(index, messageType, encoder, decoder, messageConsumer);
    }

    public <M> void sendToServer(M message) {
        ServerPlayer sender = serverPlayerOfClient();
        if (sender != null) {
            deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
        }
    }

    public <M> void sendTo(M message, Connection manager, NetworkDirection direction) {
        if (direction == NetworkDirection.PLAY_TO_SERVER) {
            sendToServer(message);
            return;
        }
        // The client's connection (it stays the same while its player respawns)
        ServerPlayer local = serverPlayerOfClient();
        if (local != null && local.f_8906_ != null && local.f_8906_.f_9742_ == manager) {
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer p : target.players()) {
            sendToClientOf(p, message);
        }
    }

    private <M> void sendToClientOf(ServerPlayer player, M message) {
        ServerPlayer local = serverPlayerOfClient();
        if (local != null && local == player) {
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    /** The integrated server's player for the client's own player, or null when there is no client player or server. */
    private static ServerPlayer serverPlayerOfClient() {
        Minecraft mc = Minecraft.m_91087_();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (mc == null || mc.f_91074_ == null || server == null) {
            return null;
        }
        UUID id = mc.f_91074_.m_20148_();
        return server.m_6846_().m_11259_(id);
    }

    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Message<?> m = byType.get(message.getClass());
        if (m == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        encode(m, message, buf);
        Message<?> received = byIndex.get(buf.m_130242_());
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        handle(received, buf, context);
    }

    private static <M> void encode(Message<M> m, Object message, FriendlyByteBuf buf) {
        buf.m_130130_(m.index());
        m.encoder().accept(m.type().cast(message), buf);
    }

    private static <M> void handle(Message<M> m, FriendlyByteBuf buf, NetworkEvent.Context context) {
        M decoded = m.decoder().apply(buf);
        m.handler().accept(decoded, () -> context);
    }
}
