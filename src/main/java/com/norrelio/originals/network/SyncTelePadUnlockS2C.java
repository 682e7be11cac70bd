/*
 * Tells the client whether Tele-Pad is unlocked, as one boolean written by encode and read by
 * decode. handle stores the flag in OriginalsClientState on the client's main thread, and on a
 * lock it clears the Tele-Pad slot state too.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncTelePadUnlockS2C {
    public final boolean unlocked;
    public SyncTelePadUnlockS2C(boolean unlocked) { this.unlocked = unlocked; }
    public static void encode(SyncTelePadUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }
    public static SyncTelePadUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncTelePadUnlockS2C(buf.readBoolean());
    }
    public static void handle(SyncTelePadUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setTelePadUnlocked(msg.unlocked);
            // When locked, slots 1 to 3 are set inactive and the last-sent Tele-Pad slot goes back
            // to 0. This leaves no stale active slot once the skill is gone.
            if (!msg.unlocked) {
                OriginalsClientState.setTelePadActiveSlot(1, false);
                OriginalsClientState.setTelePadActiveSlot(2, false);
                OriginalsClientState.setTelePadActiveSlot(3, false);
                OriginalsClientState.setLastSentTelePadSlot(0);
            }
        }));
        context.setPacketHandled(true);
    }
}
