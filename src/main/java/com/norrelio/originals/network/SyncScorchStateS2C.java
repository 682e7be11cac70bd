/*
 * Sends the Scorch cooldown's remaining ticks from server to client, where
 * OriginalsScorchClient.acceptServerState receives them. encode writes the int with m_130130_, and
 * decode reads it with the matching m_130242_. The handler runs the call on the main thread, on
 * the client side only.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsScorchClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: Scorch cooldown remaining ticks. */
public class SyncScorchStateS2C {

    public final int cooldownTicks;

    public SyncScorchStateS2C(int cooldownTicks) {
        this.cooldownTicks = cooldownTicks;
    }

    public static void encode(SyncScorchStateS2C msg, FriendlyByteBuf buf) {
        // Any change to how the tick count is written must be mirrored in decode, because no other
        // data frames this message.
        buf.m_130130_(msg.cooldownTicks);
    }

    public static SyncScorchStateS2C decode(FriendlyByteBuf buf) {
        return new SyncScorchStateS2C(buf.m_130242_());
    }

    public static void handle(SyncScorchStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                OriginalsScorchClient.acceptServerState(msg.cooldownTicks)));
        c.setPacketHandled(true);
    }
}
