/*
 * Tells the client whether substitute stealth is active for the player given by a UUID. encode
 * writes the UUID with m_130077_ and then the flag, decode reads them with m_130259_ and
 * readBoolean, and handle passes both to OriginalsSubstituteClient.setStealthed on the client's
 * main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsSubstituteClient;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSubstituteStealthS2C {
    /**
     * Names which player the flag applies to, so the message can describe a player other than the
     * receiver.
     */
    public final UUID playerId;
    public final boolean active;
    public SyncSubstituteStealthS2C(UUID playerId, boolean active) { this.playerId = playerId; this.active = active; }
    /**
     * The UUID goes first and the boolean second, and decode relies on this order.
     */
    public static void encode(SyncSubstituteStealthS2C msg, FriendlyByteBuf buf) { buf.m_130077_(msg.playerId); buf.writeBoolean(msg.active); }
    public static SyncSubstituteStealthS2C decode(FriendlyByteBuf buf) { return new SyncSubstituteStealthS2C(buf.m_130259_(), buf.readBoolean()); }
    public static void handle(SyncSubstituteStealthS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> OriginalsSubstituteClient.setStealthed(msg.playerId, msg.active)));
        context.setPacketHandled(true);
    }
}
