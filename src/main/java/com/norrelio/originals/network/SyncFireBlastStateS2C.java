/*
 * Carries the fire blast cooldownTicks to the client. encode and decode pair m_130130_ with
 * m_130242_ on one int. handle forwards the value to OriginalsFireBlastClient.acceptServerState.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsFireBlastClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncFireBlastStateS2C {
    public final int cooldownTicks;

    public SyncFireBlastStateS2C(int cooldownTicks) {
        this.cooldownTicks = cooldownTicks;
    }

    public static void encode(SyncFireBlastStateS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.cooldownTicks);
    }

    public static SyncFireBlastStateS2C decode(FriendlyByteBuf buf) {
        return new SyncFireBlastStateS2C(buf.m_130242_());
    }

    public static void handle(SyncFireBlastStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The forward runs on the main thread through enqueueWork, and only under Dist.CLIENT.
        // setPacketHandled is called before it runs.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsFireBlastClient.acceptServerState(msg.cooldownTicks)));
        context.setPacketHandled(true);
    }
}
