/*
 * Carries the remaining Resentment cooldown ticks to the client and passes them to
 * OriginalsResentmentClient.acceptServerState. The value travels as one int, written with
 * m_130130_ in encode and read with m_130242_ in decode, so those two calls must stay paired.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsResentmentClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: Resentment cooldown remaining ticks. */
public class SyncResentmentStateS2C {

    public final int cooldownTicks;

    public SyncResentmentStateS2C(int cooldownTicks) {
        this.cooldownTicks = cooldownTicks;
    }

    public static void encode(SyncResentmentStateS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.cooldownTicks);
    }

    public static SyncResentmentStateS2C decode(FriendlyByteBuf buf) {
        return new SyncResentmentStateS2C(buf.m_130242_());
    }

    public static void handle(SyncResentmentStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The update is queued for the main thread and runs only on the client dist. The packet is
        // marked handled without waiting for it.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                OriginalsResentmentClient.acceptServerState(msg.cooldownTicks)));
        c.setPacketHandled(true);
    }
}
