/*
 * Sends Napalm's primed flag from server to client. encode writes one boolean, decode reads it
 * back into a new message, and handle queues NapalmClientState.setPrimed to run on the main
 * thread, only on the client.
 */
package com.telmerex.network;

import com.telmerex.client.NapalmClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncNapalmPrimedS2C {
    public final boolean primed;

    public SyncNapalmPrimedS2C(boolean primed) {
        this.primed = primed;
    }

    public static void encode(SyncNapalmPrimedS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.primed);
    }

    public static SyncNapalmPrimedS2C decode(FriendlyByteBuf buf) {
        return new SyncNapalmPrimedS2C(buf.readBoolean());
    }

    public static void handle(SyncNapalmPrimedS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The update is queued rather than run in place so client state changes on the main
        // thread. The nested supplier keeps NapalmClientState from being reached on a server.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> NapalmClientState.setPrimed(msg.primed)));
        c.setPacketHandled(true);
    }
}
