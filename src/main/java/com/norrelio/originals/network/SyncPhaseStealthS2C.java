/*
 * Tells a client that the player with a given UUID has entered or left phase stealth.
 * OriginalsPhaseClient.setPhased receives the id, so the state can be tracked for any player, not
 * just the local one.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsPhaseClient;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncPhaseStealthS2C {
    public final UUID playerId;
    public final boolean active;

    public SyncPhaseStealthS2C(UUID playerId, boolean active) {
        this.playerId = playerId;
        this.active = active;
    }

    /**
     * The UUID is written with m_130077_ and read with m_130259_ before the boolean, and decode
     * relies on that order.
     */
    public static void encode(SyncPhaseStealthS2C msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.playerId);
        buf.writeBoolean(msg.active);
    }

    public static SyncPhaseStealthS2C decode(FriendlyByteBuf buf) {
        UUID playerId = buf.m_130259_();
        boolean active = buf.readBoolean();
        return new SyncPhaseStealthS2C(playerId, active);
    }

    /**
     * setPhased gets the id exactly as sent. Nothing here checks that a player with that UUID is
     * present on the client.
     */
    public static void handle(SyncPhaseStealthS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsPhaseClient.setPhased(msg.playerId, msg.active)));
        context.setPacketHandled(true);
    }
}
