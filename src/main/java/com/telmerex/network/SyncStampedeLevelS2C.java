/*
 * Sends the Stampede level as one int, written with m_130130_ and read back with m_130242_. handle
 * sets it on StampedeClientState on the client's main thread. Nothing here clamps or checks the
 * value, so whatever the server sends is stored as is.
 */
package com.telmerex.network;

import com.telmerex.client.StampedeClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncStampedeLevelS2C {
    public final int level;

    public SyncStampedeLevelS2C(int level) {
        this.level = level;
    }

    public static void encode(SyncStampedeLevelS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.level);
    }

    public static SyncStampedeLevelS2C decode(FriendlyByteBuf buf) {
        return new SyncStampedeLevelS2C(buf.m_130242_());
    }

    public static void handle(SyncStampedeLevelS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> StampedeClientState.setLevel(msg.level)));
        c.setPacketHandled(true);
    }
}
