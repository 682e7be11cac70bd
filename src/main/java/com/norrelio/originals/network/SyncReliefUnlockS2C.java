/*
 * Delivers the Relief unlock flag to the client as one boolean and stores it in
 * OriginalsClientState. The handler queues this on the main thread and runs it only on the client
 * side. When the flag is false, Relief slots 1 to 3 are marked inactive.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncReliefUnlockS2C {
    public final boolean unlocked;
    public SyncReliefUnlockS2C(boolean unlocked) { this.unlocked = unlocked; }
    public static void encode(SyncReliefUnlockS2C msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.unlocked); }
    public static SyncReliefUnlockS2C decode(FriendlyByteBuf buf) { return new SyncReliefUnlockS2C(buf.readBoolean()); }
    public static void handle(SyncReliefUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setReliefUnlocked(msg.unlocked);
            if (!msg.unlocked) {
                OriginalsClientState.setReliefActiveSlot(1, false);
                OriginalsClientState.setReliefActiveSlot(2, false);
                OriginalsClientState.setReliefActiveSlot(3, false);
                // The last-sent Relief slot is reset to 0, a value outside the 1 to 3 range
                // cleared above.
                OriginalsClientState.setLastSentReliefSlot(0);
            }
        }));
        c.setPacketHandled(true);
    }
}
