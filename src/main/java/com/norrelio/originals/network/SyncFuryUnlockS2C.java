/*
 * Syncs the fury unlock flag as one boolean. The client stores it in OriginalsClientState. When
 * the flag is false, handle also clears the fury slot flags and the last-sent fury slot.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncFuryUnlockS2C {
    public final boolean unlocked;

    public SyncFuryUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncFuryUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncFuryUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncFuryUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncFuryUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork moves this off the network thread. The nested supplier keeps it from running
        // on any dist other than CLIENT.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setFuryUnlocked(msg.unlocked);
            // A lock clears the active flags for slots 1 to 3 and resets the last-sent fury slot
            // to 0, so no stale slot remains.
            if (!msg.unlocked) {
                OriginalsClientState.setFuryActiveSlot(1, false);
                OriginalsClientState.setFuryActiveSlot(2, false);
                OriginalsClientState.setFuryActiveSlot(3, false);
                OriginalsClientState.setLastSentFurySlot(0);
            }
        }));
        context.setPacketHandled(true);
    }
}
