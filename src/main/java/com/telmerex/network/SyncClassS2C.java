/*
 * Server-to-client packet carrying one string, the player's class name, written and read as a UTF
 * string. On arrival the client passes it to ClientClassState.accept on the main thread.
 */
package com.telmerex.network;

import com.telmerex.client.ClientClassState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Champions Compendium — Network: Server → Client (SyncClassS2C)
 *
 * Carries the player's raw class name ("" when none is chosen).
 */
public class SyncClassS2C {
    /**
     * Sent as given, with no check against PlayerClass, so the client side must cope with the
     * empty string and with any other value.
     */
    public final String className;

    public SyncClassS2C(String className) {
        this.className = className;
    }

    public static void encode(SyncClassS2C msg, FriendlyByteBuf buf) {
        // decode must read exactly what encode writes, in the same order; here that is the single
        // string.
        buf.m_130070_(msg.className);
    }

    public static SyncClassS2C decode(FriendlyByteBuf buf) {
        return new SyncClassS2C(buf.m_130277_());
    }

    public static void handle(SyncClassS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // enqueueWork defers the update to the main thread, and unsafeRunWhenOn skips it on a
        // dedicated server.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientClassState.accept(msg.className)));
        c.setPacketHandled(true);
    }
}
