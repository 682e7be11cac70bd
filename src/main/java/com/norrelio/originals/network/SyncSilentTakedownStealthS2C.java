/*
 * Tells the client whether a given player, named by UUID, is stealthed, and records that through
 * OriginalsSilentTakedownClient.setStealthed. The player is identified by the UUID in the message
 * rather than by who receives it.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsSilentTakedownClient;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: per-player stealth state update. */
public class SyncSilentTakedownStealthS2C {

    public final UUID playerId;
    public final boolean active;

    public SyncSilentTakedownStealthS2C(UUID playerId, boolean active) {
        this.playerId = playerId;
        this.active   = active;
    }

    public static void encode(SyncSilentTakedownStealthS2C msg, FriendlyByteBuf buf) {
        // The UUID goes first via m_130077_, then the boolean. decode reads them with m_130259_
        // and readBoolean in the same order.
        buf.m_130077_(msg.playerId);
        buf.writeBoolean(msg.active);
    }

    public static SyncSilentTakedownStealthS2C decode(FriendlyByteBuf buf) {
        return new SyncSilentTakedownStealthS2C(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(SyncSilentTakedownStealthS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The stealth update is queued for the main thread and runs only on the client dist.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                OriginalsSilentTakedownClient.setStealthed(msg.playerId, msg.active)));
        c.setPacketHandled(true);
    }
}
