/*
 * Tells the client whether immolate is active, as a single boolean that handle stores through
 * ImmolateClientState.setActive on the main thread.
 */
package com.telmerex.network;

import com.telmerex.client.ImmolateClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncImmolateS2C {
    public final boolean active;

    public SyncImmolateS2C(boolean active) { this.active = active; }

    public static void encode(SyncImmolateS2C msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.active); }
    public static SyncImmolateS2C decode(FriendlyByteBuf buf) { return new SyncImmolateS2C(buf.readBoolean()); }

    public static void handle(SyncImmolateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ImmolateClientState.setActive(msg.active)));
        // setPacketHandled is called right after queuing, before the queued work runs, so marking
        // the packet handled does not wait for the client update.
        c.setPacketHandled(true);
    }
}
