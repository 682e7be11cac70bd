/*
 * Server-to-client packet carrying a single boolean, the anti-gravity grenade unlock, written and
 * read with writeBoolean and readBoolean. On the client it stores the flag in
 * OriginalsClientState. When the flag is false it also clears slots 1, 2 and 3 and sets the last
 * sent slot to 0.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncAntiGravityGrenadeUnlockS2C {
    public final boolean unlocked;

    public SyncAntiGravityGrenadeUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncAntiGravityGrenadeUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncAntiGravityGrenadeUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncAntiGravityGrenadeUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncAntiGravityGrenadeUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // DistExecutor runs the body only on the client dist, so a dedicated server never touches
        // OriginalsClientState. enqueueWork puts it on the main thread rather than the network
        // thread.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setAntiGravityGrenadeUnlocked(msg.unlocked);
            // Only a false flag resets slot state: slots 1 through 3 are all set inactive and the
            // last sent slot goes to 0. A true flag leaves the slot state as it was.
            if (!msg.unlocked) {
                OriginalsClientState.setAntiGravityGrenadeActiveSlot(1, false);
                OriginalsClientState.setAntiGravityGrenadeActiveSlot(2, false);
                OriginalsClientState.setAntiGravityGrenadeActiveSlot(3, false);
                OriginalsClientState.setLastSentAntiGravityGrenadeSlot(0);
            }
        }));
        context.setPacketHandled(true);
    }
}
