/*
 * Sends the current sword charge count as one int, written with m_130130_ and read back with
 * m_130242_. handle hands it unchanged to SwordsmanshipClientState.setCharges, with no range check
 * on the way.
 */
package com.telmerex.network;

import com.telmerex.client.SwordsmanshipClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSwordChargesS2C {
    public final int charges;

    public SyncSwordChargesS2C(int charges) {
        this.charges = charges;
    }

    public static void encode(SyncSwordChargesS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.charges);
    }

    public static SyncSwordChargesS2C decode(FriendlyByteBuf buf) {
        return new SyncSwordChargesS2C(buf.m_130242_());
    }

    public static void handle(SyncSwordChargesS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The update is queued so client state changes on the main thread. The inner supplier runs
        // only on the client, so a dedicated server never reaches SwordsmanshipClientState.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> SwordsmanshipClientState.setCharges(msg.charges)));
        c.setPacketHandled(true);
    }
}
