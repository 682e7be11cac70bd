/*
 * Syncs the Shadow Shift unlock flag to the client and stores it in OriginalsClientState. encode
 * and decode carry exactly one boolean. When the flag is false, the handler additionally clears
 * Shadow Shift slots 1, 2 and 3 and sets the last-sent Shadow Shift slot to 0, so the client drops
 * any active slot once the ability is locked again.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: Shadow Shift unlock state. */
public class SyncShadowShiftUnlockS2C {

    public final boolean unlocked;

    public SyncShadowShiftUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncShadowShiftUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncShadowShiftUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncShadowShiftUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncShadowShiftUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The update runs on the main thread via enqueueWork and only on the client dist.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setShadowShiftUnlocked(msg.unlocked);
            if (!msg.unlocked) {
                OriginalsClientState.setShadowShiftActiveSlot(1, false);
                OriginalsClientState.setShadowShiftActiveSlot(2, false);
                OriginalsClientState.setShadowShiftActiveSlot(3, false);
                OriginalsClientState.setLastSentShadowShiftSlot(0);
            }
        }));
        c.setPacketHandled(true);
    }
}
