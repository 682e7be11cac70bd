/*
 * Server-to-client packet with one int, the artificer ingenuity value. It is written with
 * m_130130_ and read with m_130242_. On the client it is stored through
 * OriginalsClientState.setArtificerIngenuity.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncArtificerIngenuityS2C {
    public final int ingenuity;

    public SyncArtificerIngenuityS2C(int ingenuity) {
        this.ingenuity = ingenuity;
    }

    public static void encode(SyncArtificerIngenuityS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.ingenuity);
    }

    public static SyncArtificerIngenuityS2C decode(FriendlyByteBuf buf) {
        return new SyncArtificerIngenuityS2C(buf.m_130242_());
    }

    public static void handle(SyncArtificerIngenuityS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // Client dist only, queued to the main thread. The value is passed on exactly as received,
        // with no clamping.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                OriginalsClientState.setArtificerIngenuity(msg.ingenuity)));
        c.setPacketHandled(true);
    }
}
