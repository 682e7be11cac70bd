/*
 * Tells the client whether a given player's smoke bomb is active. The player's UUID is written
 * with m_130077_ and read back with m_130259_, followed by the flag. handle stores the pair in
 * SmokeBombClientState on the client's main thread.
 */
package com.telmerex.network;

import com.telmerex.client.SmokeBombClientState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSmokeBombS2C {
    public final UUID playerId;
    public final boolean active;

    public SyncSmokeBombS2C(UUID playerId, boolean active) {
        this.playerId = playerId;
        this.active = active;
    }

    public static void encode(SyncSmokeBombS2C msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.playerId);
        buf.writeBoolean(msg.active);
    }

    public static SyncSmokeBombS2C decode(FriendlyByteBuf buf) {
        // The UUID is read first and the boolean second, matching encode.
        return new SyncSmokeBombS2C(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(SyncSmokeBombS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> SmokeBombClientState.set(msg.playerId, msg.active)));
        c.setPacketHandled(true);
    }
}
