/*
 * Sends the server's remaining Dive Attack cooldown in ticks to the client, where
 * OriginalsDiveAttackClient.acceptServerState receives it on the main client thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsDiveAttackClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncDiveAttackStateS2C {
    public final int cooldownTicks;

    public SyncDiveAttackStateS2C(int cooldownTicks) {
        this.cooldownTicks = cooldownTicks;
    }

    public static void encode(SyncDiveAttackStateS2C msg, FriendlyByteBuf buf) {
        // The one integer is written with m_130130_, and decode reads it back with m_130242_.
        buf.m_130130_(msg.cooldownTicks);
    }

    public static SyncDiveAttackStateS2C decode(FriendlyByteBuf buf) {
        return new SyncDiveAttackStateS2C(buf.m_130242_());
    }

    public static void handle(SyncDiveAttackStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // unsafeRunWhenOn runs this only on the client, so OriginalsDiveAttackClient is not loaded
        // on a server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsDiveAttackClient.acceptServerState(msg.cooldownTicks)));
        context.setPacketHandled(true);
    }
}
