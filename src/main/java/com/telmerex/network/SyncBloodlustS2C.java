/*
 * Sends a bloodlust tick count from server to client, where BloodlustClientState.setTicks stores
 * it.
 */
package com.telmerex.network;

import com.telmerex.client.BloodlustClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncBloodlustS2C {

    public final int ticks;

    public SyncBloodlustS2C(int ticks) {
        this.ticks = ticks;
    }

    public static void encode(SyncBloodlustS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.ticks);
    }

    public static SyncBloodlustS2C decode(FriendlyByteBuf buf) {
        // The integer is read back in the form encode used; changing one side alone would corrupt
        // the count.
        return new SyncBloodlustS2C(buf.m_130242_());
    }

    public static void handle(SyncBloodlustS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The work is queued to the main thread and runs only on the client dist, so
        // BloodlustClientState is never touched on a server.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BloodlustClientState.setTicks(msg.ticks)));
        c.setPacketHandled(true);
    }
}
