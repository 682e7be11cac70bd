/*
 * Sends the Recursive Rewind unlock flag from server to client and stores it in the shared
 * OriginalsClientState. encode writes a single boolean, and decode reads only that boolean, so the
 * two must change together. When the flag is false, the handler also switches off slots 1, 2 and 3
 * and sets the last-sent slot to 0, so none of those slots stays marked active after a relock.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncRecursiveRewindUnlockS2C {
    public final boolean unlocked;

    public SyncRecursiveRewindUnlockS2C(boolean unlocked) { this.unlocked = unlocked; }

    public static void encode(SyncRecursiveRewindUnlockS2C msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.unlocked); }
    public static SyncRecursiveRewindUnlockS2C decode(FriendlyByteBuf buf) { return new SyncRecursiveRewindUnlockS2C(buf.readBoolean()); }

    public static void handle(SyncRecursiveRewindUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The state change is queued for the main thread through enqueueWork and runs only on the
        // client distribution through DistExecutor.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setRecursiveRewindUnlocked(msg.unlocked);
            if (!msg.unlocked) {
                OriginalsClientState.setRecursiveRewindActiveSlot(1, false);
                OriginalsClientState.setRecursiveRewindActiveSlot(2, false);
                OriginalsClientState.setRecursiveRewindActiveSlot(3, false);
                OriginalsClientState.setLastSentRecursiveRewindSlot(0);
            }
        }));
        c.setPacketHandled(true);
    }
}
