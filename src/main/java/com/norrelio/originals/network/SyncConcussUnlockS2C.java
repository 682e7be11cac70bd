/*
 * Tells the client whether Concuss is unlocked. When it is locked, the handler also clears the
 * active flag in slots 1 to 3 and resets the last sent slot to 0, so no stale binding remains.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncConcussUnlockS2C {
    public final boolean unlocked;
    public SyncConcussUnlockS2C(boolean unlocked) { this.unlocked = unlocked; }
    public static void encode(SyncConcussUnlockS2C msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.unlocked); }
    public static SyncConcussUnlockS2C decode(FriendlyByteBuf buf) { return new SyncConcussUnlockS2C(buf.readBoolean()); }
    public static void handle(SyncConcussUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The state changes run on the main client thread and only on the client.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setConcussUnlocked(msg.unlocked);
            // The slots are reset only when locking. Unlocking leaves the current slot flags
            // untouched.
            if (!msg.unlocked) {
                OriginalsClientState.setConcussActiveSlot(1, false);
                OriginalsClientState.setConcussActiveSlot(2, false);
                OriginalsClientState.setConcussActiveSlot(3, false);
                OriginalsClientState.setLastSentConcussSlot(0);
            }
        }));
        c.setPacketHandled(true);
    }
}
