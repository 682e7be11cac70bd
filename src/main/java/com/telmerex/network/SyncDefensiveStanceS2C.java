/*
 * Carries one boolean from server to client saying whether defensive stance is active; decode
 * reads it back in the same single-field order that encode writes it, and handle applies it to
 * DefensiveStanceClientState.
 */
package com.telmerex.network;

import com.telmerex.client.DefensiveStanceClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncDefensiveStanceS2C {
    public final boolean active;

    public SyncDefensiveStanceS2C(boolean active) { this.active = active; }

    public static void encode(SyncDefensiveStanceS2C msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.active); }
    public static SyncDefensiveStanceS2C decode(FriendlyByteBuf buf) { return new SyncDefensiveStanceS2C(buf.readBoolean()); }

    public static void handle(SyncDefensiveStanceS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The work is queued onto the main thread and runs only on the client distribution, so a
        // dedicated server that received this packet would do nothing.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> DefensiveStanceClientState.setActive(msg.active)));
        c.setPacketHandled(true);
    }
}
