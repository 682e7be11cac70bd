/*
 * Carries the remaining Shadow Shift cooldown ticks from server to client and gives them to
 * OriginalsShadowShiftClient.acceptServerState. encode writes the int with m_130130_, and decode
 * reads it with m_130242_, so the two must stay matched. The handler queues the call for the main
 * thread on the client side only.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsShadowShiftClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: Shadow Shift cooldown remaining ticks. */
public class SyncShadowShiftStateS2C {

    public final int cooldownTicks;

    public SyncShadowShiftStateS2C(int cooldownTicks) {
        this.cooldownTicks = cooldownTicks;
    }

    public static void encode(SyncShadowShiftStateS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.cooldownTicks);
    }

    public static SyncShadowShiftStateS2C decode(FriendlyByteBuf buf) {
        return new SyncShadowShiftStateS2C(buf.m_130242_());
    }

    public static void handle(SyncShadowShiftStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The packet is flagged handled as soon as the work is queued.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                OriginalsShadowShiftClient.acceptServerState(msg.cooldownTicks)));
        c.setPacketHandled(true);
    }
}
