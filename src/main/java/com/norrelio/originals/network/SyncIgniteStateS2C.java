/*
 * Syncs the ignite on/off flag from server to client as one boolean. handle writes it into
 * OriginalsClientState.setIgniteEnabled on the client's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncIgniteStateS2C {
    public final boolean enabled;

    public SyncIgniteStateS2C(boolean enabled) {
        this.enabled = enabled;
    }

    public static void encode(SyncIgniteStateS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.enabled);
    }

    public static SyncIgniteStateS2C decode(FriendlyByteBuf buf) {
        return new SyncIgniteStateS2C(buf.readBoolean());
    }

    public static void handle(SyncIgniteStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                OriginalsClientState.setIgniteEnabled(msg.enabled)
        ));
        // The packet is marked handled right away on the network thread, while the state change
        // itself runs later, when the queued task executes.
        context.setPacketHandled(true);
    }
}
