/*
 * Mirrors the Silent Takedown unlock flag into OriginalsClientState on the client's main thread.
 * Unlike the other unlock messages handled here, this one only sets the flag and changes no slot
 * state, so a false flag leaves any slot flags as they were.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: Silent Takedown unlock state. */
public class SyncSilentTakedownUnlockS2C {

    public final boolean unlocked;

    public SyncSilentTakedownUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncSilentTakedownUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncSilentTakedownUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncSilentTakedownUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncSilentTakedownUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The queued work runs only on the client dist, and the packet is marked handled straight
        // away.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                OriginalsClientState.setSilentTakedownUnlocked(msg.unlocked)));
        c.setPacketHandled(true);
    }
}
