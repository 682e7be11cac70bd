/*
 * Tells the client whether Tri-Blast is unlocked, as one boolean. handle stores it in
 * OriginalsClientState on the client's main thread, and on a lock it clears the three Tri-Blast
 * slot flags.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncTriBlastUnlockS2C {
    public final boolean unlocked;
    public SyncTriBlastUnlockS2C(boolean unlocked) { this.unlocked = unlocked; }
    public static void encode(SyncTriBlastUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }
    public static SyncTriBlastUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncTriBlastUnlockS2C(buf.readBoolean());
    }
    public static void handle(SyncTriBlastUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setTriBlastUnlocked(msg.unlocked);
            // A false flag sets slots 1, 2 and 3 inactive. Unlike the Technobeam, Tele-Pad and
            // Trespass handlers, this branch does not touch any last-sent slot value.
            if (!msg.unlocked) {
                OriginalsClientState.setTriBlastActiveSlot(1, false);
                OriginalsClientState.setTriBlastActiveSlot(2, false);
                OriginalsClientState.setTriBlastActiveSlot(3, false);
            }
        }));
        c.setPacketHandled(true);
    }
}
