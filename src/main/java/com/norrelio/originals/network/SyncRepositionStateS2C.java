/*
 * Passes the remaining Reposition cooldown, in ticks, from server to client and hands it to
 * OriginalsRepositionClient.acceptServerState on the main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsRepositionClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: Reposition cooldown remaining ticks. */
public record SyncRepositionStateS2C(int cooldownTicks) {

    public static void encode(SyncRepositionStateS2C msg, FriendlyByteBuf buf) {
        // The count is written with m_130130_ and read back in decode with m_130242_. These two
        // calls must stay paired, or the int is misread.
        buf.m_130130_(msg.cooldownTicks);
    }

    public static SyncRepositionStateS2C decode(FriendlyByteBuf buf) {
        return new SyncRepositionStateS2C(buf.m_130242_());
    }

    public static void handle(SyncRepositionStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> OriginalsRepositionClient.acceptServerState(msg.cooldownTicks));
        c.setPacketHandled(true);
    }
}
