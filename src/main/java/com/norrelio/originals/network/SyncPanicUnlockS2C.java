/*
 * Syncs the panic unlock flag from server to client and stores it in OriginalsClientState.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncPanicUnlockS2C {
    public final boolean unlocked;

    public SyncPanicUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncPanicUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncPanicUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncPanicUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncPanicUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // After storing the flag, a false value clears every panic slot from 1 through 3 and
        // resets the last-sent slot to 0. A true value skips that reset, so a repeated unlock
        // keeps the slots the player already chose.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setPanicUnlocked(msg.unlocked);
            if (!msg.unlocked) {
                OriginalsClientState.setPanicActiveSlot(1, false);
                OriginalsClientState.setPanicActiveSlot(2, false);
                OriginalsClientState.setPanicActiveSlot(3, false);
                OriginalsClientState.setLastSentPanicSlot(0);
            }
        }));
        context.setPacketHandled(true);
    }
}
