/*
 * Sends the ember shield cooldown in ticks to the client, where
 * OriginalsEmberShieldClient.acceptServerState receives it on the main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsEmberShieldClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncEmberShieldStateS2C {
    public final int cooldownTicks;

    public SyncEmberShieldStateS2C(int cooldownTicks) {
        this.cooldownTicks = cooldownTicks;
    }

    public static void encode(SyncEmberShieldStateS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.cooldownTicks);
    }

    public static SyncEmberShieldStateS2C decode(FriendlyByteBuf buf) {
        return new SyncEmberShieldStateS2C(buf.m_130242_());
    }

    /**
     * The nested supplier under Dist.CLIENT means nothing runs on a dedicated server.
     * setPacketHandled is called whether or not the client-side task ran.
     */
    public static void handle(SyncEmberShieldStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsEmberShieldClient.acceptServerState(msg.cooldownTicks)));
        context.setPacketHandled(true);
    }
}
