/*
 * Sends an evade invulnerability tick count from server to client, encoded as a single int and
 * stored on the client thread through EvadeClientState.set.
 */
package com.telmerex.network;

import com.telmerex.client.EvadeClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncEvadeS2C {
    public final int invulnTicks;
    public SyncEvadeS2C(int invulnTicks) { this.invulnTicks = invulnTicks; }
    public static void encode(SyncEvadeS2C msg, FriendlyByteBuf buf) { buf.m_130130_(msg.invulnTicks); }
    public static SyncEvadeS2C decode(FriendlyByteBuf buf) { return new SyncEvadeS2C(buf.m_130242_()); }
    public static void handle(SyncEvadeS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The nested supplier runs only on the client distribution, so EvadeClientState is never
        // touched on a dedicated server.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> EvadeClientState.set(msg.invulnTicks)));
        c.setPacketHandled(true);
    }
}
