/*
 * Syncs whether launch is unlocked. handle stores the flag through
 * OriginalsClientState.setLaunchUnlocked. When the flag is false, handle also sets launch active
 * slots 1 to 3 to false in the same task on the client's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncLaunchUnlockS2C {
    public final boolean unlocked;

    public SyncLaunchUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncLaunchUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncLaunchUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncLaunchUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncLaunchUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // The flag is set first and the slot resets follow in the same task, so main-thread
            // code that reads client state sees both changes together.
            OriginalsClientState.setLaunchUnlocked(msg.unlocked);
            if (!msg.unlocked) {
                // On lock, fully reset local slot toggle state
                OriginalsClientState.setLaunchActiveSlot(1, false);
                OriginalsClientState.setLaunchActiveSlot(2, false);
                OriginalsClientState.setLaunchActiveSlot(3, false);
            }
        }));
        context.setPacketHandled(true);
    }
}
