/*
 * Server-to-client packet with no payload: encode writes nothing and decode builds a fresh
 * instance. Handling opens the class selection screen through ClientScreens on the main thread,
 * and only on the client dist.
 */
package com.telmerex.network;

import com.telmerex.client.ClientScreens;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Champions Compendium — Network: Server → Client (OpenClassScreenS2C)
 *
 * No payload — the client opens the class selection screen.
 */
public class OpenClassScreenS2C {

    public static void encode(OpenClassScreenS2C msg, FriendlyByteBuf buf) {}

    public static OpenClassScreenS2C decode(FriendlyByteBuf buf) { return new OpenClassScreenS2C(); }

    public static void handle(OpenClassScreenS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // enqueueWork moves the call off the network thread onto the main game thread, and
        // DistExecutor keeps the client screen class from being resolved on a dedicated server.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientScreens.openClassScreen()));
        c.setPacketHandled(true);
    }
}
