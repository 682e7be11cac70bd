/*
 * Tells the client whether the hunting ground ability is unlocked, as a single boolean. handle
 * stores the flag in OriginalsClientState on the main thread. When the flag is false, handle also
 * clears active slots 1 through 3, so a locked ability leaves no slot toggled on the client.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncHuntingUnlockS2C {
    public final boolean unlocked;

    public SyncHuntingUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncHuntingUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncHuntingUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncHuntingUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncHuntingUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // The flag is set before the slots are cleared, and both steps run inside one task on
            // the main thread. Other main-thread code therefore cannot see the flag set to false
            // while slots are still active.
            OriginalsClientState.setHuntingGroundUnlocked(msg.unlocked);
            if (!msg.unlocked) {
                // On lock, fully reset local slot toggle state
                OriginalsClientState.setHuntingGroundActiveSlot(1, false);
                OriginalsClientState.setHuntingGroundActiveSlot(2, false);
                OriginalsClientState.setHuntingGroundActiveSlot(3, false);
            }
        }));
        context.setPacketHandled(true);
    }
}
