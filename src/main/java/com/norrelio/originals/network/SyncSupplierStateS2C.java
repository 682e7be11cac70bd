/*
 * Sends the client a supplier count and a remaining tick count. encode writes both ints with
 * m_130130_, decode reads them back with m_130242_ in the same order, and handle forwards them to
 * OriginalsMagitechSupplierClient.acceptServerState on the client's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsMagitechSupplierClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSupplierStateS2C {
	/**
	 * Sent first on the wire, before remainingTicks.
	 */
	public final int supplierCount;
	public final int remainingTicks;

	public SyncSupplierStateS2C(int supplierCount, int remainingTicks) {
		this.supplierCount = supplierCount;
		this.remainingTicks = remainingTicks;
	}

	public static void encode(SyncSupplierStateS2C msg, FriendlyByteBuf buf) {
		buf.m_130130_(msg.supplierCount);
		buf.m_130130_(msg.remainingTicks);
	}

	public static SyncSupplierStateS2C decode(FriendlyByteBuf buf) {
        // Read order must match encode: supplierCount, then remainingTicks.
        int supplierCount = buf.m_130242_();
        int remainingTicks = buf.m_130242_();
        return new SyncSupplierStateS2C(supplierCount, remainingTicks);
	}

	public static void handle(SyncSupplierStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
				() -> () -> OriginalsMagitechSupplierClient.acceptServerState(msg.supplierCount, msg.remainingTicks)));
		// Set immediately, before the queued client update has run.
		context.setPacketHandled(true);
	}
}
