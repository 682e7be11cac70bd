/*
 * Sends the client one boolean saying whether substitute is unlocked. On the client thread, handle
 * stores it in OriginalsClientState, and on a lock it also deactivates slots 1 to 3 and zeroes the
 * last-sent slot.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSubstituteUnlockS2C {
	public final boolean unlocked;

	public SyncSubstituteUnlockS2C(boolean unlocked) {
		this.unlocked = unlocked;
	}

	public static void encode(SyncSubstituteUnlockS2C msg, FriendlyByteBuf buf) {
		buf.writeBoolean(msg.unlocked);
	}

	public static SyncSubstituteUnlockS2C decode(FriendlyByteBuf buf) {
		return new SyncSubstituteUnlockS2C(buf.readBoolean());
	}

	public static void handle(SyncSubstituteUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
			OriginalsClientState.setSubstituteUnlocked(msg.unlocked);
			// Only a false flag resets slot state. Re-unlocking does not restore earlier slot
			// choices.
			if (!msg.unlocked) {
				OriginalsClientState.setSubstituteActiveSlot(1, false);
				OriginalsClientState.setSubstituteActiveSlot(2, false);
				OriginalsClientState.setSubstituteActiveSlot(3, false);
				// Zeroed together with the active slots, so the last-sent slot record cannot point
				// at a now-inactive slot.
				OriginalsClientState.setLastSentSubstituteSlot(0);
			}
		}));
		context.setPacketHandled(true);
	}
}
