/*
 * Carries the same single ingenuity int with the same write and read calls as
 * SyncArtificerIngenuityS2C. Its handler calls the same
 * OriginalsClientState.setArtificerIngenuity, so whichever of the two packets arrives last sets
 * the client value.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncArtificerIngenuityV2S2C {
    public final int ingenuity;

    public SyncArtificerIngenuityV2S2C(int ingenuity) {
        this.ingenuity = ingenuity;
    }

    public static void encode(SyncArtificerIngenuityV2S2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.ingenuity);
    }

    public static SyncArtificerIngenuityV2S2C decode(FriendlyByteBuf buf) {
        int ingenuity = buf.m_130242_();
        return new SyncArtificerIngenuityV2S2C(ingenuity);
    }

    public static void handle(SyncArtificerIngenuityV2S2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Runs only on the client dist and on the main thread. The decoded int goes straight to
        // the setter unchanged.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                OriginalsClientState.setArtificerIngenuity(msg.ingenuity)));
        context.setPacketHandled(true);
    }
}
