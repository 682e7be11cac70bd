/*
 * Sends whether propulsion boots are active, plus their cooldown in ticks, to the client, which
 * passes both to OriginalsPropulsionBootsClient.acceptServerState.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsPropulsionBootsClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncPropulsionBootsStateV2S2C {
    public final boolean active;
    public final int cooldownTicks;

    public SyncPropulsionBootsStateV2S2C(boolean active, int cooldownTicks) {
        this.active = active;
        this.cooldownTicks = cooldownTicks;
    }

    /**
     * Unlike most state messages here, the boolean is written first and the integer second. decode
     * must mirror that, because a reversed read would misparse both fields.
     */
    public static void encode(SyncPropulsionBootsStateV2S2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
        buf.m_130130_(msg.cooldownTicks);
    }

    public static SyncPropulsionBootsStateV2S2C decode(FriendlyByteBuf buf) {
        boolean active = buf.readBoolean();
        int cooldownTicks = buf.m_130242_();
        return new SyncPropulsionBootsStateV2S2C(active, cooldownTicks);
    }

    /**
     * Handled on the main thread, and only on the physical client.
     */
    public static void handle(SyncPropulsionBootsStateV2S2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsPropulsionBootsClient.acceptServerState(msg.active, msg.cooldownTicks)));
        context.setPacketHandled(true);
    }
}
