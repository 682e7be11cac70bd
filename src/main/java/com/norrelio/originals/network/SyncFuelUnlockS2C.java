/*
 * Sends the fuel unlock flag to the client as one boolean. encode writes the flag, decode rebuilds
 * the message, and handle applies it to OriginalsClientState on the main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncFuelUnlockS2C {
    public final boolean unlocked;

    public SyncFuelUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncFuelUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncFuelUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncFuelUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncFuelUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // DistExecutor runs the inner lambda only on Dist.CLIENT.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setFuelUnlocked(msg.unlocked);
            // With the flag false, the fuel active flags for slots 1, 2 and 3 are cleared, so a
            // locked ability shows in no slot.
            if (!msg.unlocked) {
                OriginalsClientState.setFuelActiveSlot(1, false);
                OriginalsClientState.setFuelActiveSlot(2, false);
                OriginalsClientState.setFuelActiveSlot(3, false);
            }
        }));
        context.setPacketHandled(true);
    }
}
