/*
 * Keeps the client's Shadow Dance unlock flag in OriginalsClientState in step with the server,
 * using a single boolean on the wire. When the server sends false, the handler also turns off
 * Shadow Dance slots 1 to 3 and resets the last-sent Shadow Dance slot to 0. This means a relock
 * leaves no slot marked active.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: Shadow Dance unlock state. */
public class SyncShadowDanceUnlockS2C {

    public final boolean unlocked;

    public SyncShadowDanceUnlockS2C(boolean unlocked) { this.unlocked = unlocked; }

    public static void encode(SyncShadowDanceUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncShadowDanceUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncShadowDanceUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncShadowDanceUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The work is queued on the main thread and runs only on the client dist through
        // DistExecutor.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setShadowDanceUnlocked(msg.unlocked);
            if (!msg.unlocked) {
                OriginalsClientState.setShadowDanceActiveSlot(1, false);
                OriginalsClientState.setShadowDanceActiveSlot(2, false);
                OriginalsClientState.setShadowDanceActiveSlot(3, false);
                OriginalsClientState.setLastSentShadowDanceSlot(0);
            }
        }));
        c.setPacketHandled(true);
    }
}
