/*
 * Syncs the proliferate unlock flag from server to client and stores it in OriginalsClientState.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncProliferateUnlockS2C {
    public final boolean unlocked;

    public SyncProliferateUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncProliferateUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncProliferateUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncProliferateUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncProliferateUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The flag is written first. When it is false, all of proliferate slots 1, 2 and 3 are
        // marked inactive and the last-sent proliferate slot is reset to 0, so the locked ability
        // has no active binding left. A true flag changes nothing beyond the flag itself.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setProliferateUnlocked(msg.unlocked);
            if (!msg.unlocked) {
                OriginalsClientState.setProliferateActiveSlot(1, false);
                OriginalsClientState.setProliferateActiveSlot(2, false);
                OriginalsClientState.setProliferateActiveSlot(3, false);
                OriginalsClientState.setLastSentProliferateSlot(0);
            }
        }));
        context.setPacketHandled(true);
    }
}
