/*
 * Sends the client one boolean saying whether sniper turret is unlocked. On the client thread,
 * handle stores it in OriginalsClientState. When it is false, handle also deactivates slots 1 to 3
 * and zeroes the last-sent slot.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSniperTurretUnlockS2C {
	
	public final boolean unlocked;
	
	public SyncSniperTurretUnlockS2C(boolean unlocked) {
		this.unlocked = unlocked;
	}
	
	public static void encode(SyncSniperTurretUnlockS2C msg, FriendlyByteBuf buf) {
		buf.writeBoolean(msg.unlocked);
	}
	
	public static SyncSniperTurretUnlockS2C decode(FriendlyByteBuf buf) {
		return new SyncSniperTurretUnlockS2C(buf.readBoolean());
	}
	
	public static void handle(SyncSniperTurretUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
			OriginalsClientState.setSniperTurretUnlocked(msg.unlocked);
			// Unlocking leaves slot state alone. Only a lock clears it.
			if (!msg.unlocked) {
				OriginalsClientState.setSniperTurretActiveSlot(1, false);
				OriginalsClientState.setSniperTurretActiveSlot(2, false);
				OriginalsClientState.setSniperTurretActiveSlot(3, false);
				// Clearing the last-sent slot with the active slots leaves no stale slot number
				// behind after the relock.
				OriginalsClientState.setLastSentSniperTurretSlot(0);
			}
		}));
		// Set immediately, whether or not the client-only lambda runs.
		context.setPacketHandled(true);
	}
}
