/*
 * Syncs whether fear is unlocked as one boolean. On the client, handle records the flag in
 * OriginalsClientState. On a lock, it also clears the slot flags and the last-sent fear slot.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncFearUnlockS2C {
    public final boolean unlocked;

    public SyncFearUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncFearUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncFearUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncFearUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncFearUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork hands the update to the main thread. DistExecutor limits it to Dist.CLIENT.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setFearUnlocked(msg.unlocked);
            // Locking clears the active flags for slots 1 to 3 and resets the last-sent fear slot
            // to 0, so no stale slot survives the lock.
            if (!msg.unlocked) {
                OriginalsClientState.setFearActiveSlot(1, false);
                OriginalsClientState.setFearActiveSlot(2, false);
                OriginalsClientState.setFearActiveSlot(3, false);
                OriginalsClientState.setLastSentFearSlot(0);
            }
        }));
        context.setPacketHandled(true);
    }
}
