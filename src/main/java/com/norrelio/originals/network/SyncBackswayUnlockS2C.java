/*
 * Tells the client whether Backsway is unlocked. When it is locked, the handler also clears the
 * client's active flag in slots 1 to 3 and resets the last sent slot to 0, so no stale slot
 * binding outlives the unlock.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncBackswayUnlockS2C {
    public final boolean unlocked;

    public SyncBackswayUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncBackswayUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncBackswayUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncBackswayUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncBackswayUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // All state changes happen on the main client thread, and only on the client.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setBackswayUnlocked(msg.unlocked);
            // The slots are cleared only when locking. When unlocking, the existing slot flags are
            // left as they are.
            if (!msg.unlocked) {
                OriginalsClientState.setBackswayActiveSlot(1, false);
                OriginalsClientState.setBackswayActiveSlot(2, false);
                OriginalsClientState.setBackswayActiveSlot(3, false);
                OriginalsClientState.setLastSentBackswaySlot(0);
            }
        }));
        context.setPacketHandled(true);
    }
}
