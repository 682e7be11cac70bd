/*
 * Carries the server's Concuss state to the client: a window in ticks, a count of free casts and
 * an active flag. All three are passed together to OriginalsConcussClient on the client thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsConcussClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncConcussStateS2C {
    public final int windowTicks;
    public final int freeCasts;
    public final boolean active;
    public SyncConcussStateS2C(int windowTicks, int freeCasts, boolean active) {
        this.windowTicks = windowTicks; this.freeCasts = freeCasts; this.active = active;
    }
    /**
     * The two integers are written before the boolean, and decode must keep that same order.
     */
    public static void encode(SyncConcussStateS2C msg, FriendlyByteBuf buf) { buf.m_130130_(msg.windowTicks); buf.m_130130_(msg.freeCasts); buf.writeBoolean(msg.active); }
    /**
     * Constructor arguments are evaluated from left to right, so the reads fill windowTicks,
     * freeCasts and active in the order they were written.
     */
    public static SyncConcussStateS2C decode(FriendlyByteBuf buf) { return new SyncConcussStateS2C(buf.m_130242_(), buf.m_130242_(), buf.readBoolean()); }
    public static void handle(SyncConcussStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The call runs only on the client, queued onto its main thread.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> OriginalsConcussClient.acceptServerState(msg.windowTicks, msg.freeCasts, msg.active)));
        c.setPacketHandled(true);
    }
}
