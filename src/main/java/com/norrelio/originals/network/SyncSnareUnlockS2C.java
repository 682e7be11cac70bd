/*
 * Sends the client one boolean saying whether snare is unlocked. On the client thread, handle
 * stores it in OriginalsClientState, and on a lock it switches off snare in slots 1 to 3.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSnareUnlockS2C {
    public final boolean unlocked;
    public SyncSnareUnlockS2C(boolean unlocked) { this.unlocked = unlocked; }
    public static void encode(SyncSnareUnlockS2C msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.unlocked); }
    public static SyncSnareUnlockS2C decode(FriendlyByteBuf buf) { return new SyncSnareUnlockS2C(buf.readBoolean()); }
    public static void handle(SyncSnareUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setSnareUnlocked(msg.unlocked);
            // Only false clears the slots, and no last-sent slot record is reset for snare.
            if (!msg.unlocked) {
                OriginalsClientState.setSnareActiveSlot(1, false);
                OriginalsClientState.setSnareActiveSlot(2, false);
                OriginalsClientState.setSnareActiveSlot(3, false);
            }
        }));
        c.setPacketHandled(true);
    }
}
