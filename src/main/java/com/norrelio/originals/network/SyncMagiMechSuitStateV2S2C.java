/*
 * Syncs the magi mech suit active flag to the client as a single boolean written with
 * writeBoolean. decode reads it into a local variable before building the message. handle forwards
 * it to OriginalsMagiMechSuitClient.acceptServerState inside a task queued to the main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsMagiMechSuitClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncMagiMechSuitStateV2S2C {

    private final boolean active;

    public SyncMagiMechSuitStateV2S2C(boolean active) {
        this.active = active;
    }

    public static void encode(SyncMagiMechSuitStateV2S2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
    }

    public static SyncMagiMechSuitStateV2S2C decode(FriendlyByteBuf buf) {
        boolean active = buf.readBoolean();
        return new SyncMagiMechSuitStateV2S2C(active);
    }

    public static void handle(SyncMagiMechSuitStateV2S2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The update runs only when the queued task executes on the client distribution. On a
        // dedicated server, unsafeRunWhenOn skips it.
        context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () -> OriginalsMagiMechSuitClient.acceptServerState(msg.active)
                )
        );
        context.setPacketHandled(true);
    }
}
