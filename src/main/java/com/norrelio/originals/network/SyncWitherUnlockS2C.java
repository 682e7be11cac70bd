/*
 * Tells the client whether Wither is unlocked, as a single boolean. handle stores it in
 * OriginalsClientState on the client's main thread, and on a lock it clears the Wither slot flags.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncWitherUnlockS2C {
    public final boolean unlocked;
    public SyncWitherUnlockS2C(boolean unlocked) { this.unlocked = unlocked; }
    public static void encode(SyncWitherUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }
    public static SyncWitherUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncWitherUnlockS2C(buf.readBoolean());
    }
    public static void handle(SyncWitherUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setWitherUnlocked(msg.unlocked);
            // Only for false are slots 1, 2 and 3 set inactive. No last-sent slot is reset here.
            if (!msg.unlocked) {
                OriginalsClientState.setWitherActiveSlot(1, false);
                OriginalsClientState.setWitherActiveSlot(2, false);
                OriginalsClientState.setWitherActiveSlot(3, false);
            }
        }));
        c.setPacketHandled(true);
    }
}
