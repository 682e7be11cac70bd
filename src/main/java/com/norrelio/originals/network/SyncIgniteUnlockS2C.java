/*
 * Syncs whether ignite is unlocked. The boolean is stored through
 * OriginalsClientState.setIgniteUnlocked. A false value also switches off ignite active slots 1, 2
 * and 3, all inside one task queued to the client's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncIgniteUnlockS2C {
    public final boolean unlocked;

    public SyncIgniteUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncIgniteUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncIgniteUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncIgniteUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncIgniteUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setIgniteUnlocked(msg.unlocked);
            // Only a lock touches the slots. Receiving true changes nothing but the unlock flag
            // and leaves the slot states as they were.
            if (!msg.unlocked) {
                OriginalsClientState.setIgniteActiveSlot(1, false);
                OriginalsClientState.setIgniteActiveSlot(2, false);
                OriginalsClientState.setIgniteActiveSlot(3, false);
            }
        }));
        context.setPacketHandled(true);
    }
}
