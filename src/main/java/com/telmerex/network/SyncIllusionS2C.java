/*
 * Syncs the illusion active tick count to the client, encoded as one int and handed to
 * IllusionClientState.set.
 */
package com.telmerex.network;

import com.telmerex.client.IllusionClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncIllusionS2C {
    public final int activeTicks;

    public SyncIllusionS2C(int activeTicks) { this.activeTicks = activeTicks; }
    public static void encode(SyncIllusionS2C msg, FriendlyByteBuf buf) { buf.m_130130_(msg.activeTicks); }
    public static SyncIllusionS2C decode(FriendlyByteBuf buf) { return new SyncIllusionS2C(buf.m_130242_()); }

    public static void handle(SyncIllusionS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // Runs only on the client distribution, and only after enqueueWork has moved the work onto
        // the main thread.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> IllusionClientState.set(msg.activeTicks)));
        c.setPacketHandled(true);
    }
}
