/*
 * Carries the same single turret count as SyncSniperTurretStateS2C, using the same
 * m_130130_/m_130242_ pair and the same call to OriginalsSniperTurretClient.acceptServerState. The
 * two classes differ only in type, so they can be registered as separate message types.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsSniperTurretClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSniperTurretStateV2S2C {

	public final int turretCount;

	public SyncSniperTurretStateV2S2C(int turretCount) {
		this.turretCount = turretCount;
	}

	public static void encode(SyncSniperTurretStateV2S2C msg, FriendlyByteBuf buf) {
		buf.m_130130_(msg.turretCount);
	}

	public static SyncSniperTurretStateV2S2C decode(FriendlyByteBuf buf) {
		// Reads the one int that encode wrote. There is nothing else in the buffer for this
		// message.
		int turretCount = buf.m_130242_();
		return new SyncSniperTurretStateV2S2C(turretCount);
	}

	public static void handle(SyncSniperTurretStateV2S2C msg, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		// Deferred to the main thread and gated to the client dist, like the other handlers here.
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
				() -> () -> OriginalsSniperTurretClient.acceptServerState(msg.turretCount)));
		context.setPacketHandled(true);
	}
}
