/*
 * Carries one cooldownTicks value from server to client. The value is written with m_130130_, read
 * back with m_130242_, and passed to OriginalsExtinguishClient.acceptServerState on the client.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsExtinguishClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncExtinguishStateS2C {
    public final int cooldownTicks;

    public SyncExtinguishStateS2C(int cooldownTicks) {
        this.cooldownTicks = cooldownTicks;
    }

    public static void encode(SyncExtinguishStateS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.cooldownTicks);
    }

    public static SyncExtinguishStateS2C decode(FriendlyByteBuf buf) {
        return new SyncExtinguishStateS2C(buf.m_130242_());
    }

    public static void handle(SyncExtinguishStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The call is queued for the main thread and runs only on Dist.CLIENT. setPacketHandled
        // below is set at once, before the queued work has run.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsExtinguishClient.acceptServerState(msg.cooldownTicks)));
        context.setPacketHandled(true);
    }
}
