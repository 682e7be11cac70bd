/*
 * Sends a class name string from server to client and hands it to ClientClassState.accept on the
 * main thread.
 */
package com.norrelio.originals.network;

import com.telmerex.client.ClientClassState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncRawClassV2S2C {
    public final String className;

    public SyncRawClassV2S2C(String className) {
        this.className = className;
    }

    /**
     * The string is written with m_130070_ and read with m_130277_. It is the only payload, and no
     * check of the name happens in this message.
     */
    public static void encode(SyncRawClassV2S2C msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.className);
    }

    public static SyncRawClassV2S2C decode(FriendlyByteBuf buf) {
        return new SyncRawClassV2S2C(buf.m_130277_());
    }

    public static void handle(SyncRawClassV2S2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientClassState.accept(msg.className)));
        context.setPacketHandled(true);
    }
}
