/*
 * Tells the client whether an explosive arrow is primed, as one boolean that is written and read
 * back as a single field. handle applies it to ExplosiveArrowClientState on the main thread, on
 * the client side only.
 */
package com.telmerex.network;

import com.telmerex.client.ExplosiveArrowClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncExplosivePrimedS2C {
    public final boolean primed;

    public SyncExplosivePrimedS2C(boolean primed) { this.primed = primed; }

    public static void encode(SyncExplosivePrimedS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.primed);
    }

    public static SyncExplosivePrimedS2C decode(FriendlyByteBuf buf) {
        return new SyncExplosivePrimedS2C(buf.readBoolean());
    }

    public static void handle(SyncExplosivePrimedS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // Queued with enqueueWork because network handlers do not run on the main game thread,
        // where client state is read.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ExplosiveArrowClientState.setPrimed(msg.primed)));
        c.setPacketHandled(true);
    }
}
