/*
 * Carries the Reposition unlock flag to the client and writes it into OriginalsClientState. The
 * flag is a single boolean that encode writes and decode reads. When the flag is false, the
 * handler also marks Reposition slots 1, 2 and 3 inactive and sets the last-sent Reposition slot
 * to 0, so the client keeps no active slot for a locked ability.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: Reposition unlock state. */
public class SyncRepositionUnlockS2C {

    public final boolean unlocked;

    public SyncRepositionUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncRepositionUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncRepositionUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncRepositionUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncRepositionUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The work runs on the main thread via enqueueWork and only on the client dist. The packet
        // is flagged handled straight away.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setRepositionUnlocked(msg.unlocked);
            if (!msg.unlocked) {
                OriginalsClientState.setRepositionActiveSlot(1, false);
                OriginalsClientState.setRepositionActiveSlot(2, false);
                OriginalsClientState.setRepositionActiveSlot(3, false);
                OriginalsClientState.setLastSentRepositionSlot(0);
            }
        }));
        c.setPacketHandled(true);
    }
}
