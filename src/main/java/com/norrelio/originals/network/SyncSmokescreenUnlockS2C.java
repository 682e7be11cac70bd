/*
 * Sends the client one boolean saying whether smokescreen is unlocked. On the client thread,
 * handle stores the flag in OriginalsClientState, and when the flag is false it also switches off
 * smokescreen in slots 1 to 3.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSmokescreenUnlockS2C {
    public final boolean unlocked;
    public SyncSmokescreenUnlockS2C(boolean unlocked) { this.unlocked = unlocked; }
    public static void encode(SyncSmokescreenUnlockS2C msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.unlocked); }
    public static SyncSmokescreenUnlockS2C decode(FriendlyByteBuf buf) { return new SyncSmokescreenUnlockS2C(buf.readBoolean()); }
    public static void handle(SyncSmokescreenUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setSmokescreenUnlocked(msg.unlocked);
            // Only a lock clears the slots, so no slot keeps smokescreen marked active. Unlocking
            // leaves the slot state as it was, and no last-sent slot is reset here.
            if (!msg.unlocked) {
                OriginalsClientState.setSmokescreenActiveSlot(1, false);
                OriginalsClientState.setSmokescreenActiveSlot(2, false);
                OriginalsClientState.setSmokescreenActiveSlot(3, false);
            }
        }));
        // Marked handled right away, independent of whether the client-only work runs.
        c.setPacketHandled(true);
    }
}
