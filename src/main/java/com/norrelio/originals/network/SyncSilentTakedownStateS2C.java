/*
 * Sends three values to the client together: the Silent Takedown window length in ticks, the
 * stealth length in ticks, and whether the bonus is ready. All three are passed at once to
 * OriginalsSilentTakedownClient.acceptServerState. The handler queues the call for the main thread
 * and runs it only on the client.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsSilentTakedownClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: Silent Takedown window duration + stealth duration + bonusReady. */
public class SyncSilentTakedownStateS2C {

    public final int windowTicks;
    public final int stealthTicks;
    public final boolean bonusReady;

    public SyncSilentTakedownStateS2C(int windowTicks, int stealthTicks, boolean bonusReady) {
        this.windowTicks  = windowTicks;
        this.stealthTicks = stealthTicks;
        this.bonusReady   = bonusReady;
    }

    public static void encode(SyncSilentTakedownStateS2C msg, FriendlyByteBuf buf) {
        // Wire order is window, then stealth, then bonus. decode reads the values in that same
        // order, and Java evaluates constructor arguments left to right, so swapping either side
        // would mix up the two tick counts.
        buf.m_130130_(msg.windowTicks);
        buf.m_130130_(msg.stealthTicks);
        buf.writeBoolean(msg.bonusReady);
    }

    public static SyncSilentTakedownStateS2C decode(FriendlyByteBuf buf) {
        return new SyncSilentTakedownStateS2C(buf.m_130242_(), buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(SyncSilentTakedownStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                OriginalsSilentTakedownClient.acceptServerState(
                        msg.windowTicks, msg.stealthTicks, msg.bonusReady)));
        c.setPacketHandled(true);
    }
}
