/*
 * Tells the client whether Disturbance is unlocked. When it is locked, the handler also clears the
 * active flag in slots 1 to 3 and resets the last sent slot to 0, so no slot stays bound after the
 * ability is lost.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncDisturbanceUnlockS2C {
    public final boolean unlocked;

    public SyncDisturbanceUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncDisturbanceUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncDisturbanceUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncDisturbanceUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncDisturbanceUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The state changes run on the main client thread and only on the client.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setDisturbanceUnlocked(msg.unlocked);
            // The slots are reset only when locking. Unlocking leaves the current slot flags
            // untouched.
            if (!msg.unlocked) {
                OriginalsClientState.setDisturbanceActiveSlot(1, false);
                OriginalsClientState.setDisturbanceActiveSlot(2, false);
                OriginalsClientState.setDisturbanceActiveSlot(3, false);
                OriginalsClientState.setLastSentDisturbanceSlot(0);
            }
        }));
        context.setPacketHandled(true);
    }
}
