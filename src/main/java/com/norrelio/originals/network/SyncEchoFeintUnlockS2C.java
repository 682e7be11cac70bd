/*
 * Tells the client whether echo feint is unlocked and stores that flag in OriginalsClientState.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncEchoFeintUnlockS2C {
    public final boolean unlocked;

    public SyncEchoFeintUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncEchoFeintUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncEchoFeintUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncEchoFeintUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncEchoFeintUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The flag is stored first. On a lock, slots 1, 2 and 3 are all marked inactive and the
        // last-sent slot is reset to 0, so no earlier binding of the locked ability stays set on
        // the client. An unlock changes only the flag and leaves slot state as it was.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setEchoFeintUnlocked(msg.unlocked);
            if (!msg.unlocked) {
                OriginalsClientState.setEchoFeintActiveSlot(1, false);
                OriginalsClientState.setEchoFeintActiveSlot(2, false);
                OriginalsClientState.setEchoFeintActiveSlot(3, false);
                OriginalsClientState.setLastSentEchoFeintSlot(0);
            }
        }));
        context.setPacketHandled(true);
    }
}
