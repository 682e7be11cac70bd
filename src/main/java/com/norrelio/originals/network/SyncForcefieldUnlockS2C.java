/*
 * Syncs the forcefield unlock flag as one boolean. The client records it in OriginalsClientState.
 * A false flag also clears every forcefield slot flag and the last-sent forcefield slot.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncForcefieldUnlockS2C {
    public final boolean unlocked;

    public SyncForcefieldUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncForcefieldUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncForcefieldUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncForcefieldUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncForcefieldUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Queued for the main thread by enqueueWork and limited to Dist.CLIENT by DistExecutor,
        // the update runs after setPacketHandled has already marked the packet handled.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setForcefieldUnlocked(msg.unlocked);
            // Locking turns off slots 1 to 3 and sets the last-sent forcefield slot to 0. No
            // earlier slot choice then carries past the lock.
            if (!msg.unlocked) {
                OriginalsClientState.setForcefieldActiveSlot(1, false);
                OriginalsClientState.setForcefieldActiveSlot(2, false);
                OriginalsClientState.setForcefieldActiveSlot(3, false);
                OriginalsClientState.setLastSentForcefieldSlot(0);
            }
        }));
        context.setPacketHandled(true);
    }
}
