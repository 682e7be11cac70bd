/*
 * Server-to-client packet with the same four-int state as SyncArcaneConstructStateS2C: arcane,
 * sniper and blaster counts plus a selected type ordinal. It is delivered to
 * OriginalsArcaneTurretClient.acceptServerState. Because encode, decode and handle match that
 * packet, the client cannot tell which of the two supplied the state; the last one to arrive wins.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsArcaneTurretClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncArcaneTurretStateS2C {
    public final int arcaneCount;
    public final int sniperCount;
    public final int blasterCount;
    /**
     * A plain int with no range check here. It reaches acceptServerState exactly as the server
     * sent it.
     */
    public final int selectedTypeOrdinal;

    public SyncArcaneTurretStateS2C(int arcaneCount, int sniperCount, int blasterCount, int selectedTypeOrdinal) {
        this.arcaneCount = arcaneCount;
        this.sniperCount = sniperCount;
        this.blasterCount = blasterCount;
        this.selectedTypeOrdinal = selectedTypeOrdinal;
    }

    /**
     * Field order on the wire is arcane, sniper, blaster, selected. decode below must read in that
     * same order with m_130242_, or the values swap between fields.
     */
    public static void encode(SyncArcaneTurretStateS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.arcaneCount);
        buf.m_130130_(msg.sniperCount);
        buf.m_130130_(msg.blasterCount);
        buf.m_130130_(msg.selectedTypeOrdinal);
    }

    public static SyncArcaneTurretStateS2C decode(FriendlyByteBuf buf) {
        int arcaneCount = buf.m_130242_();
        int sniperCount = buf.m_130242_();
        int blasterCount = buf.m_130242_();
        int selectedTypeOrdinal = buf.m_130242_();
        return new SyncArcaneTurretStateS2C(arcaneCount, sniperCount, blasterCount, selectedTypeOrdinal);
    }

    /**
     * Guarded to the client dist and queued to the main thread before acceptServerState is called
     * with all four values at once.
     */
    public static void handle(SyncArcaneTurretStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                OriginalsArcaneTurretClient.acceptServerState(msg.arcaneCount, msg.sniperCount, msg.blasterCount, msg.selectedTypeOrdinal)));
        context.setPacketHandled(true);
    }
}
