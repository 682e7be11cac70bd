/*
 * Tells the client whether Dive Attack is unlocked. When it is locked, the handler also clears the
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

public class SyncDiveAttackUnlockS2C {
    public final boolean unlocked;

    public SyncDiveAttackUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncDiveAttackUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncDiveAttackUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncDiveAttackUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncDiveAttackUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The state changes run on the main client thread and only on the client.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setDiveAttackUnlocked(msg.unlocked);
            // The slots are reset only when locking. Unlocking leaves the existing slot flags as
            // they are.
            if (!msg.unlocked) {
                OriginalsClientState.setDiveAttackActiveSlot(1, false);
                OriginalsClientState.setDiveAttackActiveSlot(2, false);
                OriginalsClientState.setDiveAttackActiveSlot(3, false);
                OriginalsClientState.setLastSentDiveAttackSlot(0);
            }
        }));
        context.setPacketHandled(true);
    }
}
