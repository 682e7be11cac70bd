/*
 * Syncs the phase unlock flag from server to client and stores it in OriginalsClientState.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncPhaseUnlockS2C {
    public final boolean unlocked;

    public SyncPhaseUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncPhaseUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncPhaseUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncPhaseUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncPhaseUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // On a lock, the three phase slots (1 to 3) are set inactive and the last-sent slot
        // becomes 0 after the flag is stored, so no stale phase binding remains. An unlock only
        // updates the flag, keeping any slot setup already on the client.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setPhaseUnlocked(msg.unlocked);
            if (!msg.unlocked) {
                OriginalsClientState.setPhaseActiveSlot(1, false);
                OriginalsClientState.setPhaseActiveSlot(2, false);
                OriginalsClientState.setPhaseActiveSlot(3, false);
                OriginalsClientState.setLastSentPhaseSlot(0);
            }
        }));
        context.setPacketHandled(true);
    }
}
