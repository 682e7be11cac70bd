/*
 * Sends the server's remaining Chosen cooldown in ticks to the client, which passes it to
 * OriginalsChosenClient.acceptServerState on the main client thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsChosenClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncChosenStateS2C {
    public final int cooldownTicks;
    public SyncChosenStateS2C(int cooldownTicks) { this.cooldownTicks = cooldownTicks; }
    /**
     * The one integer is written with m_130130_ and must be read back with the matching m_130242_
     * in decode.
     */
    public static void encode(SyncChosenStateS2C msg, FriendlyByteBuf buf) { buf.m_130130_(msg.cooldownTicks); }
    public static SyncChosenStateS2C decode(FriendlyByteBuf buf) { return new SyncChosenStateS2C(buf.m_130242_()); }
    public static void handle(SyncChosenStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The work is queued onto the client thread and skipped entirely on a server.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> OriginalsChosenClient.acceptServerState(msg.cooldownTicks)));
        c.setPacketHandled(true);
    }
}
