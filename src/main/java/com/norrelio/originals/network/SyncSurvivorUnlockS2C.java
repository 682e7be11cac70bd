/*
 * Sends the client two booleans, unlocked and prerequisitesMet, written and read in that order. On
 * the client thread, handle stores both in OriginalsClientState. When unlocked is false, it also
 * deactivates slots 1 to 3 and zeroes the last-sent slot.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSurvivorUnlockS2C {
    public final boolean unlocked;
    /**
     * Stored independently of unlocked, so the client can hold prerequisitesMet as true while
     * survivor is still locked.
     */
    public final boolean prerequisitesMet;

    public SyncSurvivorUnlockS2C(boolean unlocked, boolean prerequisitesMet) {
        this.unlocked = unlocked;
        this.prerequisitesMet = prerequisitesMet;
    }

    public static void encode(SyncSurvivorUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
        buf.writeBoolean(msg.prerequisitesMet);
    }

    public static SyncSurvivorUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncSurvivorUnlockS2C(buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(SyncSurvivorUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setSurvivorUnlocked(msg.unlocked);
            // Always stored, whichever value unlocked has.
            OriginalsClientState.setSurvivorPrerequisitesMet(msg.prerequisitesMet);
            // The slot reset depends only on unlocked. prerequisitesMet plays no part in it.
            if (!msg.unlocked) {
                OriginalsClientState.setSurvivorActiveSlot(1, false);
                OriginalsClientState.setSurvivorActiveSlot(2, false);
                OriginalsClientState.setSurvivorActiveSlot(3, false);
                // Cleared together with the active slots, so no stale slot survives a relock.
                OriginalsClientState.setLastSentSurvivorSlot(0);
            }
        }));
        c.setPacketHandled(true);
    }
}
