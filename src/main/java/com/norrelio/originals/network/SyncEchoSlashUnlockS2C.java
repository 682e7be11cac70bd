/*
 * Syncs the echo slash unlock flag from server to client and stores it in OriginalsClientState.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncEchoSlashUnlockS2C {
    public final boolean unlocked;

    public SyncEchoSlashUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncEchoSlashUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncEchoSlashUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncEchoSlashUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncEchoSlashUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // After the flag is stored, a lock clears the active marks on all three slots (1 to 3) and
        // sets the last-sent slot back to 0. An unlock stores the flag alone, so slot choices made
        // earlier are kept. Unlocking a second time therefore never wipes the player's slot setup.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setEchoSlashUnlocked(msg.unlocked);
            if (!msg.unlocked) {
                OriginalsClientState.setEchoSlashActiveSlot(1, false);
                OriginalsClientState.setEchoSlashActiveSlot(2, false);
                OriginalsClientState.setEchoSlashActiveSlot(3, false);
                OriginalsClientState.setLastSentEchoSlashSlot(0);
            }
        }));
        context.setPacketHandled(true);
    }
}
