/*
 * Syncs whether the magitech blaster is unlocked. handle records the flag in OriginalsClientState.
 * When the flag is false, it also switches off blaster active slots 1 to 3 and sets the last sent
 * blaster slot to 0, all within one task queued to the client's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncMagitechBlasterUnlockS2C {
    public final boolean unlocked;

    public SyncMagitechBlasterUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncMagitechBlasterUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncMagitechBlasterUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncMagitechBlasterUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncMagitechBlasterUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setMagitechBlasterUnlocked(msg.unlocked);
            // Only a false flag triggers the resets. Receiving true leaves the slot toggles and
            // the last sent slot as they were.
            if (!msg.unlocked) {
                // On lock, fully reset local slot toggle state
                OriginalsClientState.setMagitechBlasterActiveSlot(1, false);
                OriginalsClientState.setMagitechBlasterActiveSlot(2, false);
                OriginalsClientState.setMagitechBlasterActiveSlot(3, false);
                OriginalsClientState.setLastSentMagitechBlasterSlot(0);
            }
        }));
        // The packet is marked handled at once, before the queued task runs.
        context.setPacketHandled(true);
    }
}
