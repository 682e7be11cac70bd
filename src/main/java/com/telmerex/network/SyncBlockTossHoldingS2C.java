/*
 * Sends one holding flag from server to client, where BlockTossClientState.setHolding stores it on
 * the client's main thread.
 */
package com.telmerex.network;

import com.telmerex.client.BlockTossClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncBlockTossHoldingS2C {

    public final boolean holding;

    public SyncBlockTossHoldingS2C(boolean holding) {
        this.holding = holding;
    }

    public static void encode(SyncBlockTossHoldingS2C msg, FriendlyByteBuf buf) {
        // A single byte; decode reads exactly one boolean back.
        buf.writeBoolean(msg.holding);
    }

    public static SyncBlockTossHoldingS2C decode(FriendlyByteBuf buf) {
        return new SyncBlockTossHoldingS2C(buf.readBoolean());
    }

    public static void handle(SyncBlockTossHoldingS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // DistExecutor runs the setter only on the client dist, so on a server this does nothing
        // beyond marking the packet handled.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BlockTossClientState.setHolding(msg.holding)));
        c.setPacketHandled(true);
    }
}
