/*
 * Sends the fire blast unlock flag to the client as one boolean. handle stores the flag in
 * OriginalsClientState through work queued on the main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncFireBlastUnlockS2C {
    public final boolean unlocked;

    public SyncFireBlastUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncFireBlastUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncFireBlastUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncFireBlastUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncFireBlastUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The nested supplier keeps this client-state code from running unless the dist is CLIENT.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setFireBlastUnlocked(msg.unlocked);
            // On a lock, slots 1, 2 and 3 all lose their fire blast active flag, so none stays
            // active for the locked ability.
            if (!msg.unlocked) {
                OriginalsClientState.setFireBlastActiveSlot(1, false);
                OriginalsClientState.setFireBlastActiveSlot(2, false);
                OriginalsClientState.setFireBlastActiveSlot(3, false);
            }
        }));
        context.setPacketHandled(true);
    }
}
