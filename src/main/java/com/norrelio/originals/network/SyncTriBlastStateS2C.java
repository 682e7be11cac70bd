/*
 * Sends a single cooldownTicks int from server to client, written with m_130130_ and read with
 * m_130242_. handle hands it to OriginalsTriBlastClient.acceptServerState on the client's main
 * thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsTriBlastClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncTriBlastStateS2C {
    public final int cooldownTicks;

    public SyncTriBlastStateS2C(int cooldownTicks) {
        this.cooldownTicks = cooldownTicks;
    }

    public static void encode(SyncTriBlastStateS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.cooldownTicks);
    }

    public static SyncTriBlastStateS2C decode(FriendlyByteBuf buf) {
        return new SyncTriBlastStateS2C(buf.m_130242_());
    }

    public static void handle(SyncTriBlastStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The call is queued for the main thread and runs only when on Dist.CLIENT.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> OriginalsTriBlastClient.acceptServerState(msg.cooldownTicks)));
        c.setPacketHandled(true);
    }
}
