/*
 * Syncs the extinguish unlock flag to the client. The flag travels as one boolean, and handle
 * stores it in OriginalsClientState through a task queued on the main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncExtinguishUnlockS2C {
    public final boolean unlocked;

    public SyncExtinguishUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncExtinguishUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncExtinguishUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncExtinguishUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncExtinguishUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The double supplier keeps the OriginalsClientState call inside a lambda that
        // DistExecutor runs only when the dist is CLIENT.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setExtinguishUnlocked(msg.unlocked);
            // A false flag also turns off the extinguish active flag in slots 1, 2 and 3. A locked
            // ability is then never left shown as active in any slot.
            if (!msg.unlocked) {
                OriginalsClientState.setExtinguishActiveSlot(1, false);
                OriginalsClientState.setExtinguishActiveSlot(2, false);
                OriginalsClientState.setExtinguishActiveSlot(3, false);
            }
        }));
        context.setPacketHandled(true);
    }
}
