/*
 * Carries survivor state to the client: thrill, active ticks, predator ticks and a victim entity
 * id. encode writes the four ints with m_130130_ in field order, decode reads them with m_130242_
 * in the same order, and handle forwards all four to OriginalsSurvivorClient.acceptServerState on
 * the client's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsSurvivorClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSurvivorStateS2C {
    public final int thrill;
    public final int activeTicks;
    public final int predatorTicks;
    /**
     * An entity id, not a UUID, so it is carried as a plain int like the counters.
     */
    public final int victimEntityId;

    public SyncSurvivorStateS2C(int thrill, int activeTicks, int predatorTicks, int victimEntityId) {
        this.thrill = thrill;
        this.activeTicks = activeTicks;
        this.predatorTicks = predatorTicks;
        this.victimEntityId = victimEntityId;
    }

    /**
     * Field order here is the wire format. Changing it means changing decode identically.
     */
    public static void encode(SyncSurvivorStateS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.thrill);
        buf.m_130130_(msg.activeTicks);
        buf.m_130130_(msg.predatorTicks);
        buf.m_130130_(msg.victimEntityId);
    }

    public static SyncSurvivorStateS2C decode(FriendlyByteBuf buf) {
        // The four m_130242_ calls run left to right, filling thrill, activeTicks, predatorTicks,
        // victimEntityId in turn.
        return new SyncSurvivorStateS2C(buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SyncSurvivorStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> OriginalsSurvivorClient.acceptServerState(msg.thrill, msg.activeTicks, msg.predatorTicks, msg.victimEntityId)));
        c.setPacketHandled(true);
    }
}
