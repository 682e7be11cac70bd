/*
 * Sends the wall-kick cooldown as a tick count, written with m_130130_ and read back with
 * m_130242_. handle passes it to WallKickClientState.set on the client's main thread.
 */
package com.telmerex.network;

import com.telmerex.client.WallKickClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncWallKickCooldownS2C {
    public final int ticks;

    public SyncWallKickCooldownS2C(int ticks){ this.ticks = ticks; }

    public static void encode(SyncWallKickCooldownS2C msg, FriendlyByteBuf buf){ buf.m_130130_(msg.ticks); }
    public static SyncWallKickCooldownS2C decode(FriendlyByteBuf buf){ return new SyncWallKickCooldownS2C(buf.m_130242_()); }

    /**
     * Only the client reaches WallKickClientState: the nested supplier is evaluated inside
     * unsafeRunWhenOn for Dist.CLIENT.
     */
    public static void handle(SyncWallKickCooldownS2C msg, Supplier<NetworkEvent.Context> ctx){
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> WallKickClientState.set(msg.ticks)));
        c.setPacketHandled(true);
    }
}
