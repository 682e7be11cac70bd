/*
 * Tells the client whether Trespass is unlocked, as a single boolean. handle writes it to
 * OriginalsClientState on the client's main thread, and on a lock it also clears the Trespass slot
 * flags and last-sent slot.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncTrespassUnlockS2C {
    public final boolean unlocked;
    public SyncTrespassUnlockS2C(boolean unlocked) { this.unlocked = unlocked; }
    public static void encode(SyncTrespassUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }
    public static SyncTrespassUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncTrespassUnlockS2C(buf.readBoolean());
    }
    public static void handle(SyncTrespassUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setTrespassUnlocked(msg.unlocked);
            // For false only, slots 1, 2 and 3 are marked inactive and the last-sent Trespass slot
            // is reset to 0. An unlock leaves the slot flags as they were.
            if (!msg.unlocked) {
                OriginalsClientState.setTrespassActiveSlot(1, false);
                OriginalsClientState.setTrespassActiveSlot(2, false);
                OriginalsClientState.setTrespassActiveSlot(3, false);
                OriginalsClientState.setLastSentTrespassSlot(0);
            }
        }));
        context.setPacketHandled(true);
    }
}
