/*
 * Tells the client whether a given player, identified by UUID, is stealthed by Climbing Claws.
 * Because the message is keyed by id, the client can record the flag for any player whose id it
 * receives, not only its own.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClimbingClawsClient;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncClimbingClawsStealthS2C {
    public final UUID playerId;
    public final boolean active;

    public SyncClimbingClawsStealthS2C(UUID playerId, boolean active) {
        this.playerId = playerId;
        this.active = active;
    }

    public static void encode(SyncClimbingClawsStealthS2C msg, FriendlyByteBuf buf) {
        // The UUID goes first and the flag second, and decode reads them back in that order.
        buf.m_130077_(msg.playerId);
        buf.writeBoolean(msg.active);
    }

    public static SyncClimbingClawsStealthS2C decode(FriendlyByteBuf buf) {
        UUID playerId = buf.m_130259_();
        boolean active = buf.readBoolean();
        return new SyncClimbingClawsStealthS2C(playerId, active);
    }

    public static void handle(SyncClimbingClawsStealthS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // OriginalsClimbingClawsClient.setStealthed records the flag for that UUID on the client
        // thread.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsClimbingClawsClient.setStealthed(msg.playerId, msg.active)));
        context.setPacketHandled(true);
    }
}
