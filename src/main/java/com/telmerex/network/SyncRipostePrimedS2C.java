/*
 * Sends Riposte's primed flag from server to client as one boolean. decode rebuilds the message
 * from that single read, and handle queues RiposteClientState.setPrimed onto the main thread,
 * running it only on the client.
 */
package com.telmerex.network;

import com.telmerex.client.RiposteClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Tells the client whether Riposte is primed. */
public class SyncRipostePrimedS2C {
    public final boolean primed;

    public SyncRipostePrimedS2C(boolean primed) {
        this.primed = primed;
    }

    public static void encode(SyncRipostePrimedS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.primed);
    }

    public static SyncRipostePrimedS2C decode(FriendlyByteBuf buf) {
        return new SyncRipostePrimedS2C(buf.readBoolean());
    }

    public static void handle(SyncRipostePrimedS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // setPacketHandled runs right after queuing, before the queued update itself runs. The
        // double lambda means RiposteClientState is reached only on the client.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> RiposteClientState.setPrimed(msg.primed)));
        c.setPacketHandled(true);
    }
}
