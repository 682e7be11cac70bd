/*
 * Pushes a single boolean from the server that turns the client's Chosen active flag on or off,
 * applied through OriginalsChosenClient.setActive on the client thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsChosenClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncChosenActiveS2C {
    public final boolean active;
    public SyncChosenActiveS2C(boolean active) { this.active = active; }
    public static void encode(SyncChosenActiveS2C msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.active); }
    public static SyncChosenActiveS2C decode(FriendlyByteBuf buf) { return new SyncChosenActiveS2C(buf.readBoolean()); }
    public static void handle(SyncChosenActiveS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // unsafeRunWhenOn restricts the call to the client side, so OriginalsChosenClient is never
        // loaded on a server.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> OriginalsChosenClient.setActive(msg.active)));
        c.setPacketHandled(true);
    }
}
