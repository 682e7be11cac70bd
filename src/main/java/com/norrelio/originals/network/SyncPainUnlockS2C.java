/*
 * Syncs the pain unlock flag from server to client and stores it in OriginalsClientState.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncPainUnlockS2C {
    public final boolean unlocked;

    public SyncPainUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncPainUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncPainUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncPainUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncPainUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The flag is stored before any slot change. When the flag is false, slots 1, 2 and 3 are
        // set inactive and the last-sent pain slot returns to 0, so nothing keeps a locked pain
        // binding. When it is true, existing slot state is left untouched.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setPainUnlocked(msg.unlocked);
            if (!msg.unlocked) {
                OriginalsClientState.setPainActiveSlot(1, false);
                OriginalsClientState.setPainActiveSlot(2, false);
                OriginalsClientState.setPainActiveSlot(3, false);
                OriginalsClientState.setLastSentPainSlot(0);
            }
        }));
        context.setPacketHandled(true);
    }
}
