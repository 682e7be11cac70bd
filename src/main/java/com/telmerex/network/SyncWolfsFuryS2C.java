/*
 * Sends Wolf's Fury's tick count to the client as one int, written with m_130130_ and read back
 * with m_130242_. handle passes it unchanged to WolfsFuryClientState.setTicks on the client's main
 * thread.
 */
package com.telmerex.network;

import com.telmerex.client.WolfsFuryClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncWolfsFuryS2C {
    public final int ticks;

    public SyncWolfsFuryS2C(int ticks) {
        this.ticks = ticks;
    }

    public static void encode(SyncWolfsFuryS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.ticks);
    }

    public static SyncWolfsFuryS2C decode(FriendlyByteBuf buf) {
        return new SyncWolfsFuryS2C(buf.m_130242_());
    }

    public static void handle(SyncWolfsFuryS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // Queuing moves the update off the network thread. The double supplier keeps
        // WolfsFuryClientState from being reached on a server.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> WolfsFuryClientState.setTicks(msg.ticks)));
        c.setPacketHandled(true);
    }
}
