/*
 * Sends the hellfire unlock flag as one boolean. handle records it in OriginalsClientState through
 * work queued on the client's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncHellfireUnlockS2C {
    public final boolean unlocked;

    public SyncHellfireUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncHellfireUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncHellfireUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncHellfireUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncHellfireUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // DistExecutor runs this inner block only on Dist.CLIENT.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setHellfireUnlocked(msg.unlocked);
            // If the flag is false, hellfire is switched off in slots 1, 2 and 3, so none stays
            // active for the locked ability.
            if (!msg.unlocked) {
                OriginalsClientState.setHellfireActiveSlot(1, false);
                OriginalsClientState.setHellfireActiveSlot(2, false);
                OriginalsClientState.setHellfireActiveSlot(3, false);
            }
        }));
        context.setPacketHandled(true);
    }
}
