/*
 * Tells the client whether Chosen Prey is unlocked. When it is locked, the handler also clears the
 * active flag in slots 1 to 3 and resets the last sent slot to 0, so no stale binding remains.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncChosenUnlockS2C {
    public final boolean unlocked;
    public SyncChosenUnlockS2C(boolean unlocked) { this.unlocked = unlocked; }
    public static void encode(SyncChosenUnlockS2C msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.unlocked); }
    public static SyncChosenUnlockS2C decode(FriendlyByteBuf buf) { return new SyncChosenUnlockS2C(buf.readBoolean()); }
    public static void handle(SyncChosenUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The state changes run on the main client thread and only on the client.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setChosenPreyUnlocked(msg.unlocked);
            // The slots are reset only when locking. Unlocking leaves the current slot flags as
            // they are.
            if (!msg.unlocked) {
                OriginalsClientState.setChosenPreyActiveSlot(1, false);
                OriginalsClientState.setChosenPreyActiveSlot(2, false);
                OriginalsClientState.setChosenPreyActiveSlot(3, false);
                OriginalsClientState.setLastSentChosenPreySlot(0);
            }
        }));
        c.setPacketHandled(true);
    }
}
