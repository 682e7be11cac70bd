/*
 * Sends Void's on/off flag to the client. encode and decode move a single boolean, and handle
 * queues VoidClientState.setActive on the main thread, running it only on the client.
 */
package com.telmerex.network;

import com.telmerex.client.VoidClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncVoidS2C {
    public final boolean active;

    public SyncVoidS2C(boolean active) {
        this.active = active;
    }

    public static void encode(SyncVoidS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
    }

    public static SyncVoidS2C decode(FriendlyByteBuf buf) {
        return new SyncVoidS2C(buf.readBoolean());
    }

    /**
     * The packet is marked handled right after queuing, before setActive has run.
     */
    public static void handle(SyncVoidS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> VoidClientState.setActive(msg.active)));
        c.setPacketHandled(true);
    }
}
