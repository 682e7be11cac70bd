/*
 * Carries a snapshot of smokescreen state to the client: two tick counters plus a centre point
 * (cx, cy, cz) and a radius. encode writes the six fields, decode reads them back in the same
 * order into a new instance, and handle passes them unchanged to
 * OriginalsSmokescreenClient.acceptServerState on the client's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsSmokescreenClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSmokescreenStateS2C {
    public final int cooldownTicks;
    public final int activeTicks;
    public final double cx, cy, cz, radius;
    public SyncSmokescreenStateS2C(int cooldownTicks, int activeTicks, double cx, double cy, double cz, double radius) {
        this.cooldownTicks = cooldownTicks; this.activeTicks = activeTicks;
        this.cx = cx; this.cy = cy; this.cz = cz; this.radius = radius;
    }
    /**
     * Write order is the wire format. Two ints go through m_130130_, then four doubles. decode
     * must read them in exactly this order, or every later value shifts.
     */
    public static void encode(SyncSmokescreenStateS2C msg, FriendlyByteBuf buf) { buf.m_130130_(msg.cooldownTicks); buf.m_130130_(msg.activeTicks); buf.writeDouble(msg.cx); buf.writeDouble(msg.cy); buf.writeDouble(msg.cz); buf.writeDouble(msg.radius); }
    public static SyncSmokescreenStateS2C decode(FriendlyByteBuf buf) {
        // Locals keep the read order explicit: cooldown first, then active ticks, matching encode.
        int cd = buf.m_130242_();
        int act = buf.m_130242_();
        double cx = buf.readDouble(); double cy = buf.readDouble(); double cz = buf.readDouble(); double radius = buf.readDouble();
        return new SyncSmokescreenStateS2C(cd, act, cx, cy, cz, radius);
    }
    public static void handle(SyncSmokescreenStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // enqueueWork moves the update off the network thread onto the main thread. DistExecutor
        // runs the inner lambda only on the client dist, so a dedicated server never touches the
        // client class.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> OriginalsSmokescreenClient.acceptServerState(msg.cooldownTicks, msg.activeTicks, msg.cx, msg.cy, msg.cz, msg.radius)));
        // Set immediately, before the queued work has run.
        c.setPacketHandled(true);
    }
}
