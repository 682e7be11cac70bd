/*
 * Tells the client whether Climbing Claws is unlocked. When it is locked, the handler also clears
 * the active flag in slots 1 to 3 and resets the last sent slot to 0, so nothing stays bound after
 * losing the ability.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncClimbingClawsUnlockS2C {
    public final boolean unlocked;

    public SyncClimbingClawsUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncClimbingClawsUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncClimbingClawsUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncClimbingClawsUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncClimbingClawsUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The state changes run on the main client thread and only on the client.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setClimbingClawsUnlocked(msg.unlocked);
            // The slot state is cleared only when locking. Unlocking leaves the existing slot
            // flags as they are.
            if (!msg.unlocked) {
                OriginalsClientState.setClimbingClawsActiveSlot(1, false);
                OriginalsClientState.setClimbingClawsActiveSlot(2, false);
                OriginalsClientState.setClimbingClawsActiveSlot(3, false);
                OriginalsClientState.setLastSentClimbingClawsSlot(0);
            }
        }));
        context.setPacketHandled(true);
    }
}
