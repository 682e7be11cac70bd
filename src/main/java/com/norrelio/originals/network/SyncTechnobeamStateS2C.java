/*
 * Sends the client a single flag saying whether technobeam is active. encode and decode move it as
 * one boolean, and handle passes it to OriginalsTechnobeamClient.acceptServerState on the client's
 * main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsTechnobeamClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncTechnobeamStateS2C {

	/**
	 * The only payload; there are no tick counters or position data.
	 */
	public final boolean active;

	public SyncTechnobeamStateS2C(boolean active) {
		this.active = active;
	}

	public static void encode(SyncTechnobeamStateS2C msg, FriendlyByteBuf buf) {
		buf.writeBoolean(msg.active);
	}

	public static SyncTechnobeamStateS2C decode(FriendlyByteBuf buf) {
		return new SyncTechnobeamStateS2C(buf.readBoolean());
	}

	public static void handle(SyncTechnobeamStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		// The nested supplier lets the client-only class load only on the client dist.
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
				() -> () -> OriginalsTechnobeamClient.acceptServerState(msg.active)));
		context.setPacketHandled(true);
	}
}
