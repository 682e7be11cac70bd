/*
 * Sends the shock_grenade unlock flag from server to client as one boolean and records it in
 * OriginalsClientState. The handler runs on the main thread, client side only. A false flag also
 * marks shock_grenade slots 1 to 3 inactive and resets the last-sent shock_grenade slot to 0, so
 * no active slot survives a relock.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: shock_grenade unlock state. */
public class SyncShockGrenadeUnlockS2C {

    public final boolean unlocked;

    public SyncShockGrenadeUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncShockGrenadeUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncShockGrenadeUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncShockGrenadeUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncShockGrenadeUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // setPacketHandled(true) runs right away. The state change itself happens later, when the
        // queued task runs.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setShockGrenadeUnlocked(msg.unlocked);
            if (!msg.unlocked) {
                OriginalsClientState.setShockGrenadeActiveSlot(1, false);
                OriginalsClientState.setShockGrenadeActiveSlot(2, false);
                OriginalsClientState.setShockGrenadeActiveSlot(3, false);
                OriginalsClientState.setLastSentShockGrenadeSlot(0);
            }
        }));
        c.setPacketHandled(true);
    }
}
