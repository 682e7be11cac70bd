/*
 * Sends the marked-for-death target's name and a tick count to the client. The string is written
 * before the int and read back in the same order, then both values go to
 * MarkedForDeathClientState.set on the client's main thread.
 */
package com.telmerex.network;

import com.telmerex.client.MarkedForDeathClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncMarkedForDeathS2C {
    public final String targetName;
    public final int ticks;

    public SyncMarkedForDeathS2C(String targetName, int ticks) {
        this.targetName = targetName;
        this.ticks = ticks;
    }

    public static void encode(SyncMarkedForDeathS2C msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.targetName);
        buf.m_130130_(msg.ticks);
    }

    public static SyncMarkedForDeathS2C decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so the string is read before the int, matching
        // the order in encode.
        return new SyncMarkedForDeathS2C(buf.m_130277_(), buf.m_130242_());
    }

    public static void handle(SyncMarkedForDeathS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // Both values are applied together in one queued task, on the client side only.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> MarkedForDeathClientState.set(msg.targetName, msg.ticks)));
        c.setPacketHandled(true);
    }
}
