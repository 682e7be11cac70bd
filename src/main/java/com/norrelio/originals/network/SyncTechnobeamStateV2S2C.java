/*
 * Carries a single active flag from server to client. encode writes it and decode reads it back
 * into a new message. handle queues a task that runs only on the client and passes the flag to
 * OriginalsTechnobeamClient.acceptServerState.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsTechnobeamClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncTechnobeamStateV2S2C {
    public final boolean active;

    public SyncTechnobeamStateV2S2C(boolean active) {
        this.active = active;
    }

    public static void encode(SyncTechnobeamStateV2S2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
    }

    public static SyncTechnobeamStateV2S2C decode(FriendlyByteBuf buf) {
        boolean active = buf.readBoolean();
        return new SyncTechnobeamStateV2S2C(active);
    }

    public static void handle(SyncTechnobeamStateV2S2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The call is queued with enqueueWork because Forge invokes packet handlers off the main
        // game thread. The nested supplier means the client class is only reached when running on
        // Dist.CLIENT.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsTechnobeamClient.acceptServerState(msg.active)));
        context.setPacketHandled(true);
    }
}
