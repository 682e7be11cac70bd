/*
 * Carries the local player's Climbing Claws state from server to client: a cooldown, a crouch
 * counter in ticks and a stealth flag. encode and decode handle the three fields in one fixed
 * order. The handler passes all three to OriginalsClimbingClawsClient together on the client
 * thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClimbingClawsClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncClimbingClawsStateS2C {
    public final int cooldownTicks;
    public final int crouchTicks;
    public final boolean stealthed;

    public SyncClimbingClawsStateS2C(int cooldownTicks, int crouchTicks, boolean stealthed) {
        this.cooldownTicks = cooldownTicks;
        this.crouchTicks = crouchTicks;
        this.stealthed = stealthed;
    }

    public static void encode(SyncClimbingClawsStateS2C msg, FriendlyByteBuf buf) {
        // The order is cooldown, then crouch ticks, then the flag, and decode reads them in
        // exactly that order.
        buf.m_130130_(msg.cooldownTicks);
        buf.m_130130_(msg.crouchTicks);
        buf.writeBoolean(msg.stealthed);
    }

    public static SyncClimbingClawsStateS2C decode(FriendlyByteBuf buf) {
        // The reads are split into locals so the read order is explicit and matches encode.
        int cooldownTicks = buf.m_130242_();
        int crouchTicks = buf.m_130242_();
        boolean stealthed = buf.readBoolean();
        return new SyncClimbingClawsStateS2C(cooldownTicks, crouchTicks, stealthed);
    }

    public static void handle(SyncClimbingClawsStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // This runs only on the client, queued onto its main thread.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsClimbingClawsClient.acceptServerState(msg.cooldownTicks, msg.crouchTicks, msg.stealthed)));
        context.setPacketHandled(true);
    }
}
