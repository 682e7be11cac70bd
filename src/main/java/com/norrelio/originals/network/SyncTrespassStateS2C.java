/*
 * Carries one active flag from server to client. encode writes it and decode reads it. handle
 * queues OriginalsTrespassClient.acceptServerState with that flag, to run only on the client.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsTrespassClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncTrespassStateS2C {
    public final boolean active;

    public SyncTrespassStateS2C(boolean active) {
        this.active = active;
    }

    public static void encode(SyncTrespassStateS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
    }

    public static SyncTrespassStateS2C decode(FriendlyByteBuf buf) {
        return new SyncTrespassStateS2C(buf.readBoolean());
    }

    public static void handle(SyncTrespassStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork moves the call onto the main thread. unsafeRunWhenOn skips it entirely on a
        // dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsTrespassClient.acceptServerState(msg.active)));
        context.setPacketHandled(true);
    }
}
