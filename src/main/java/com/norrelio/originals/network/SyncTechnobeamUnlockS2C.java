/*
 * Tells the client whether Technobeam is unlocked, as one boolean that encode writes and decode
 * reads back. On the client's main thread, handle stores the flag in OriginalsClientState, and on
 * a lock it also clears that skill's slot state.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncTechnobeamUnlockS2C {
    public final boolean unlocked;
    public SyncTechnobeamUnlockS2C(boolean unlocked) { this.unlocked = unlocked; }
    public static void encode(SyncTechnobeamUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }
    public static SyncTechnobeamUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncTechnobeamUnlockS2C(buf.readBoolean());
    }
    public static void handle(SyncTechnobeamUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setTechnobeamUnlocked(msg.unlocked);
            // A false flag marks slots 1, 2 and 3 inactive and resets the last-sent slot to 0.
            // That way no slot flag survives the skill being locked.
            if (!msg.unlocked) {
                OriginalsClientState.setTechnobeamActiveSlot(1, false);
                OriginalsClientState.setTechnobeamActiveSlot(2, false);
                OriginalsClientState.setTechnobeamActiveSlot(3, false);
                OriginalsClientState.setLastSentTechnobeamSlot(0);
            }
        }));
        context.setPacketHandled(true);
    }
}
