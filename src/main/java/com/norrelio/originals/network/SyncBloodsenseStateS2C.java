/*
 * Carries five Bloodsense integers from server to client: cooldown, active time, target entity id,
 * attack-speed stacks and combo window. Each is written with m_130130_ and read with m_130242_ in
 * the same order. The client handler passes all five to OriginalsBloodsenseClient at once, so the
 * client sees them as one consistent state.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsBloodsenseClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncBloodsenseStateS2C {
    public final int cooldownTicks;
    public final int activeTicks;
    /**
     * Holds the id of the target entity as the server sends it. This packet does not look the
     * entity up.
     */
    public final int targetEntityId;
    public final int attackSpeedStacks;
    public final int comboWindowTicks;

    public SyncBloodsenseStateS2C(int cooldownTicks, int activeTicks, int targetEntityId, int attackSpeedStacks, int comboWindowTicks) {
        this.cooldownTicks = cooldownTicks;
        this.activeTicks = activeTicks;
        this.targetEntityId = targetEntityId;
        this.attackSpeedStacks = attackSpeedStacks;
        this.comboWindowTicks = comboWindowTicks;
    }

    public static void encode(SyncBloodsenseStateS2C msg, FriendlyByteBuf buf) {
        // The write order here sets the read order in decode. Any new field must go in the same
        // position on both sides.
        buf.m_130130_(msg.cooldownTicks);
        buf.m_130130_(msg.activeTicks);
        buf.m_130130_(msg.targetEntityId);
        buf.m_130130_(msg.attackSpeedStacks);
        buf.m_130130_(msg.comboWindowTicks);
    }

    public static SyncBloodsenseStateS2C decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments from left to right, so the five reads fill
        // cooldownTicks, activeTicks, targetEntityId, attackSpeedStacks and comboWindowTicks in
        // the order encode wrote them.
        return new SyncBloodsenseStateS2C(buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SyncBloodsenseStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // Applied on the main client thread, and only on the client, so the client class is not
        // loaded on a server.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> OriginalsBloodsenseClient.acceptServerState(msg.cooldownTicks, msg.activeTicks, msg.targetEntityId, msg.attackSpeedStacks, msg.comboWindowTicks)));
        c.setPacketHandled(true);
    }
}
