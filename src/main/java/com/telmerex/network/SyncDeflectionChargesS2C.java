/*
 * Sends the deflection charge count to the client, where handle stores it in DeflectionClientState
 * on the main thread and only on the client side.
 */
package com.telmerex.network;

import com.telmerex.client.DeflectionClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncDeflectionChargesS2C {
    public final int charges;

    public SyncDeflectionChargesS2C(int charges) { this.charges = charges; }

    public static void encode(SyncDeflectionChargesS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.charges);
    }

    public static SyncDeflectionChargesS2C decode(FriendlyByteBuf buf) {
        // decode reads the int with m_130242_, which has to stay the counterpart of the m_130130_
        // call in encode, or the charge value is misread.
        return new SyncDeflectionChargesS2C(buf.m_130242_());
    }

    public static void handle(SyncDeflectionChargesS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> DeflectionClientState.setCharges(msg.charges)));
        c.setPacketHandled(true);
    }
}
