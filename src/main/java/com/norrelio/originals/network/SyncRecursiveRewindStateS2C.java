/*
 * Syncs the recursive rewind cooldown, in ticks, to the client and passes it to
 * OriginalsRecursiveRewindClient.acceptServerState.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsRecursiveRewindClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncRecursiveRewindStateS2C {
    public final int cooldownTicks;

    public SyncRecursiveRewindStateS2C(int cooldownTicks) {
        this.cooldownTicks = cooldownTicks;
    }

    /**
     * A single integer is the entire payload, and decode reads exactly one back with m_130242_.
     */
    public static void encode(SyncRecursiveRewindStateS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.cooldownTicks);
    }

    public static SyncRecursiveRewindStateS2C decode(FriendlyByteBuf buf) {
        return new SyncRecursiveRewindStateS2C(buf.m_130242_());
    }

    /**
     * Queued to the main thread and limited to Dist.CLIENT, so the client class is only reached on
     * a physical client.
     */
    public static void handle(SyncRecursiveRewindStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsRecursiveRewindClient.acceptServerState(msg.cooldownTicks)));
        context.setPacketHandled(true);
    }
}
