/*
 * Carries snare state to the client: cooldown ticks, active ticks and a primed flag. encode writes
 * two ints with m_130130_ and then a boolean. decode reads them back in that order, and handle
 * forwards them to OriginalsSnareClient.acceptServerState on the client's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsSnareClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSnareStateS2C {
    public final int cooldownTicks;
    public final int activeTicks;
    public final boolean primed;
    public SyncSnareStateS2C(int cooldownTicks, int activeTicks, boolean primed) {
        this.cooldownTicks = cooldownTicks; this.activeTicks = activeTicks; this.primed = primed;
    }
    public static void encode(SyncSnareStateS2C msg, FriendlyByteBuf buf) { buf.m_130130_(msg.cooldownTicks); buf.m_130130_(msg.activeTicks); buf.writeBoolean(msg.primed); }
    /**
     * Java evaluates arguments left to right, so the first m_130242_ yields cooldownTicks and the
     * second yields activeTicks, matching encode. Swapping the constructor parameters would
     * silently swap the values.
     */
    public static SyncSnareStateS2C decode(FriendlyByteBuf buf) { return new SyncSnareStateS2C(buf.m_130242_(), buf.m_130242_(), buf.readBoolean()); }
    public static void handle(SyncSnareStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> OriginalsSnareClient.acceptServerState(msg.cooldownTicks, msg.activeTicks, msg.primed)));
        c.setPacketHandled(true);
    }
}
