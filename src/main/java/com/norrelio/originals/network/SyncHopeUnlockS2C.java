/*
 * Syncs two booleans to the client: whether hope is unlocked and whether its prerequisites are
 * met. handle stores both in OriginalsClientState on the main thread. A lock also clears the hope
 * slot state.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncHopeUnlockS2C {
    public final boolean unlocked;
    public final boolean prerequisitesMet;

    public SyncHopeUnlockS2C(boolean unlocked, boolean prerequisitesMet) {
        this.unlocked = unlocked;
        this.prerequisitesMet = prerequisitesMet;
    }

    /**
     * unlocked is written before prerequisitesMet, and decode reads them back in that order into
     * locals before building the message.
     */
    public static void encode(SyncHopeUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
        buf.writeBoolean(msg.prerequisitesMet);
    }

    public static SyncHopeUnlockS2C decode(FriendlyByteBuf buf) {
        boolean unlocked = buf.readBoolean();
        boolean prerequisitesMet = buf.readBoolean();
        return new SyncHopeUnlockS2C(unlocked, prerequisitesMet);
    }

    public static void handle(SyncHopeUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork defers the update to the main thread. The nested supplier keeps it on
        // Dist.CLIENT only.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setHopeUnlocked(msg.unlocked);
            // prerequisitesMet is stored on every packet, whether hope is unlocked or not.
            OriginalsClientState.setHopePrerequisitesMet(msg.prerequisitesMet);
            // When locked, slots 1 to 3 lose their hope active flag and the last-sent hope slot
            // goes back to 0.
            if (!msg.unlocked) {
                OriginalsClientState.setHopeActiveSlot(1, false);
                OriginalsClientState.setHopeActiveSlot(2, false);
                OriginalsClientState.setHopeActiveSlot(3, false);
                OriginalsClientState.setLastSentHopeSlot(0);
            }
        }));
        context.setPacketHandled(true);
    }
}
