/*
 * Tells the client whether Bloodsense is unlocked. When it is locked, the handler also clears the
 * active flag in slots 1 to 3 and resets the last sent slot to 0, so no stale binding remains.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncBloodsenseUnlockS2C {
    public final boolean unlocked;
    public SyncBloodsenseUnlockS2C(boolean unlocked) { this.unlocked = unlocked; }
    public static void encode(SyncBloodsenseUnlockS2C msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.unlocked); }
    public static SyncBloodsenseUnlockS2C decode(FriendlyByteBuf buf) { return new SyncBloodsenseUnlockS2C(buf.readBoolean()); }
    public static void handle(SyncBloodsenseUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The state update runs on the main client thread and only on the client.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setBloodsenseUnlocked(msg.unlocked);
            // The slots are cleared only when locking. Unlocking leaves the existing slot flags
            // untouched.
            if (!msg.unlocked) {
                OriginalsClientState.setBloodsenseActiveSlot(1, false);
                OriginalsClientState.setBloodsenseActiveSlot(2, false);
                OriginalsClientState.setBloodsenseActiveSlot(3, false);
                OriginalsClientState.setLastSentBloodsenseSlot(0);
            }
        }));
        c.setPacketHandled(true);
    }
}
