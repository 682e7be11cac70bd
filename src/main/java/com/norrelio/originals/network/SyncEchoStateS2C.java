/*
 * Bundles the whole echo ability state into one server-to-client message: four cooldowns, an
 * out-of-range timer, a distortion value and four flags. encode writes the six integers and then
 * the four booleans, and decode reads them back in that order. handle forwards all ten values to
 * OriginalsEchoClient.acceptServerState on the client's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsEchoClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncEchoStateS2C {
    public final int leapCooldownTicks;
    public final int swapCooldownTicks;
    public final int attackCooldownTicks;
    public final int proliferateCooldownTicks;
    public final int activeEchoOutOfRangeTicks;
    public final int distortion;
    public final boolean switcherooMode;
    public final boolean relayActive;
    public final boolean proliferateActive;
    public final boolean hasActiveEcho;

    public SyncEchoStateS2C(
            int leapCooldownTicks,
            int swapCooldownTicks,
            int attackCooldownTicks,
            int proliferateCooldownTicks,
            int activeEchoOutOfRangeTicks,
            int distortion,
            boolean switcherooMode,
            boolean relayActive,
            boolean proliferateActive,
            boolean hasActiveEcho
    ) {
        this.leapCooldownTicks = leapCooldownTicks;
        this.swapCooldownTicks = swapCooldownTicks;
        this.attackCooldownTicks = attackCooldownTicks;
        this.proliferateCooldownTicks = proliferateCooldownTicks;
        this.activeEchoOutOfRangeTicks = activeEchoOutOfRangeTicks;
        this.distortion = distortion;
        this.switcherooMode = switcherooMode;
        this.relayActive = relayActive;
        this.proliferateActive = proliferateActive;
        this.hasActiveEcho = hasActiveEcho;
    }

    /**
     * The wire layout is fixed: six integers via m_130130_, then four booleans. The reader has no
     * field tags, so an extra or missing value shifts everything after it. To add a field, change
     * encode, decode, the constructor and the acceptServerState call together, at the same
     * position in each.
     */
    public static void encode(SyncEchoStateS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.leapCooldownTicks);
        buf.m_130130_(msg.swapCooldownTicks);
        buf.m_130130_(msg.attackCooldownTicks);
        buf.m_130130_(msg.proliferateCooldownTicks);
        buf.m_130130_(msg.activeEchoOutOfRangeTicks);
        buf.m_130130_(msg.distortion);
        buf.writeBoolean(msg.switcherooMode);
        buf.writeBoolean(msg.relayActive);
        buf.writeBoolean(msg.proliferateActive);
        buf.writeBoolean(msg.hasActiveEcho);
    }

    public static SyncEchoStateS2C decode(FriendlyByteBuf buf) {
        int leapCooldownTicks = buf.m_130242_();
        int swapCooldownTicks = buf.m_130242_();
        int attackCooldownTicks = buf.m_130242_();
        int proliferateCooldownTicks = buf.m_130242_();
        int activeEchoOutOfRangeTicks = buf.m_130242_();
        int distortion = buf.m_130242_();
        boolean switcherooMode = buf.readBoolean();
        boolean relayActive = buf.readBoolean();
        boolean proliferateActive = buf.readBoolean();
        boolean hasActiveEcho = buf.readBoolean();
        // Constructor arguments follow the read order exactly. For example, the fifth integer read
        // is activeEchoOutOfRangeTicks and the sixth is distortion, so mixing up two locals here
        // would pass swapped values with no error.
        return new SyncEchoStateS2C(leapCooldownTicks, swapCooldownTicks, attackCooldownTicks, proliferateCooldownTicks,
                activeEchoOutOfRangeTicks, distortion, switcherooMode, relayActive, proliferateActive, hasActiveEcho);
    }

    /**
     * Arguments go to acceptServerState by position, in field order. Several are plain ints and
     * several are booleans, so a swap between two of the same type still compiles.
     */
    public static void handle(SyncEchoStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsEchoClient.acceptServerState(
                        msg.leapCooldownTicks, msg.swapCooldownTicks, msg.attackCooldownTicks, msg.proliferateCooldownTicks,
                        msg.activeEchoOutOfRangeTicks, msg.distortion, msg.switcherooMode, msg.relayActive,
                        msg.proliferateActive, msg.hasActiveEcho)));
        context.setPacketHandled(true);
    }
}
