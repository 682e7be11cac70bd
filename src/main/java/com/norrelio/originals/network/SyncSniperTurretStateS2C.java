/*
 * Sends the client a single turret count. encode writes it with m_130130_, decode reads it with
 * m_130242_, and handle hands it to OriginalsSniperTurretClient.acceptServerState on the client's
 * main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsSniperTurretClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSniperTurretStateS2C {
	
	/**
	 * The only payload, so the whole wire format is this one int.
	 */
	public final int turretCount;
	
	public SyncSniperTurretStateS2C(int turretCount) {
		this.turretCount = turretCount;
	}
	
	public static void encode(SyncSniperTurretStateS2C msg, FriendlyByteBuf buf) {
		buf.m_130130_(msg.turretCount);
	}
	
	public static SyncSniperTurretStateS2C decode(FriendlyByteBuf buf) {
		return new SyncSniperTurretStateS2C(buf.m_130242_());
	}
	
	public static void handle(SyncSniperTurretStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		// The nested supplier keeps OriginalsSniperTurretClient from being loaded unless the code
		// runs on the client dist.
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, 
				() -> () -> OriginalsSniperTurretClient.acceptServerState(msg.turretCount)));
		context.setPacketHandled(true);
	}
}
