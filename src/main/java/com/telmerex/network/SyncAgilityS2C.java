/*
 * Sends an agility tick count from server to client, where it is stored through
 * AgilityClientState.setTicks.
 */
package com.telmerex.network;

import com.telmerex.client.AgilityClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncAgilityS2C {

    public final int ticks;

    public SyncAgilityS2C(int ticks) {
        this.ticks = ticks;
    }

    public static void encode(SyncAgilityS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.ticks);
    }

    /**
     * The integer is read in the same form encode wrote it, so the two must change together or the
     * client reads a wrong count.
     */
    public static SyncAgilityS2C decode(FriendlyByteBuf buf) {
        return new SyncAgilityS2C(buf.m_130242_());
    }

    public static void handle(SyncAgilityS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // Only the client dist resolves the inner supplier, so AgilityClientState is never loaded
        // on a dedicated server.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AgilityClientState.setTicks(msg.ticks)));
        c.setPacketHandled(true);
    }
}
