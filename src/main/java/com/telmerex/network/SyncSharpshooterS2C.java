/*
 * The bonus is sent before the tick count, and handle passes both unchanged to
 * SharpshooterClientState.set on the client's main thread.
 */
package com.telmerex.network;

import com.telmerex.client.SharpshooterClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Syncs the Sharpshooter bonus and its remaining ticks to the client. */
public class SyncSharpshooterS2C {
    public final int bonus;
    public final int ticks;

    public SyncSharpshooterS2C(int bonus, int ticks) {
        this.bonus = bonus;
        this.ticks = ticks;
    }

    public static void encode(SyncSharpshooterS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.bonus);
        buf.m_130130_(msg.ticks);
    }

    public static SyncSharpshooterS2C decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so the first read is the bonus and the second the
        // ticks, matching encode. Reordering either side would swap the two ints without any
        // error.
        return new SyncSharpshooterS2C(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SyncSharpshooterS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> SharpshooterClientState.set(msg.bonus, msg.ticks)));
        c.setPacketHandled(true);
    }
}
