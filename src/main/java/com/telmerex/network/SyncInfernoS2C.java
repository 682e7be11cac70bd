/*
 * Mirrors the server's inferno active flag on the client: one boolean is written, read back and
 * passed to InfernoClientState.setActive.
 */
package com.telmerex.network;

import com.telmerex.client.InfernoClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncInfernoS2C {
    public final boolean active;

    public SyncInfernoS2C(boolean active) { this.active = active; }

    public static void encode(SyncInfernoS2C msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.active); }
    public static SyncInfernoS2C decode(FriendlyByteBuf buf) { return new SyncInfernoS2C(buf.readBoolean()); }

    public static void handle(SyncInfernoS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // Wrapped in DistExecutor so that the client-only InfernoClientState is reached only on
        // the client side, with the work queued onto the main thread first.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> InfernoClientState.setActive(msg.active)));
        c.setPacketHandled(true);
    }
}
