/*
 * Mirrors the server's Relay unlock flag into OriginalsClientState on the client. encode and
 * decode move one boolean, so any new field has to be written and read in the same order. A false
 * flag also turns off Relay slots 1 to 3 and resets the last-sent Relay slot to 0.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: Relay unlock state. */
public class SyncRelayUnlockS2C {

    public final boolean unlocked;

    public SyncRelayUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncRelayUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncRelayUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncRelayUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncRelayUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The update is queued onto the main thread and limited to the client dist.
        // setPacketHandled(true) runs at once, not after the queued work.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setRelayUnlocked(msg.unlocked);
            // Slots are cleared only on a relock. An unlock leaves the client's slot flags as they
            // already are.
            if (!msg.unlocked) {
                OriginalsClientState.setRelayActiveSlot(1, false);
                OriginalsClientState.setRelayActiveSlot(2, false);
                OriginalsClientState.setRelayActiveSlot(3, false);
                OriginalsClientState.setLastSentRelaySlot(0);
            }
        }));
        c.setPacketHandled(true);
    }
}
