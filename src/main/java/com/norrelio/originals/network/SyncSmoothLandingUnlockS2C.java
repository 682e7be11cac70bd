/*
 * Sends the client one boolean saying whether smooth landing is unlocked. On the client thread,
 * handle stores it in OriginalsClientState. On a lock it also deactivates slots 1 to 3 and zeroes
 * the last-sent slot record.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSmoothLandingUnlockS2C {
	public final boolean unlocked;

	public SyncSmoothLandingUnlockS2C(boolean unlocked) {
		this.unlocked = unlocked;
	}

	public static void encode(SyncSmoothLandingUnlockS2C msg, FriendlyByteBuf buf) {
		buf.writeBoolean(msg.unlocked);
	}

	public static SyncSmoothLandingUnlockS2C decode(FriendlyByteBuf buf) {
		return new SyncSmoothLandingUnlockS2C(buf.readBoolean());
	}

	public static void handle(SyncSmoothLandingUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context c = ctx.get();
		c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
			OriginalsClientState.setSmoothLandingUnlocked(msg.unlocked);
			// A true flag leaves slot state untouched. Only false triggers the reset below.
			if (!msg.unlocked) {
				OriginalsClientState.setSmoothLandingActiveSlot(1, false);
				OriginalsClientState.setSmoothLandingActiveSlot(2, false);
				OriginalsClientState.setSmoothLandingActiveSlot(3, false);
				// Zeroing the last-sent slot along with the active slots means no stale slot
				// number survives the relock.
				OriginalsClientState.setLastSentSmoothLandingSlot(0);
			}
		}));
		c.setPacketHandled(true);
	}
}
