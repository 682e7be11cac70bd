/*
 * Carries five values from server to client: an active flag and four ints (cooldownTicks,
 * armorBonus, armorTicks, immobilizedTicks). handle passes all five to
 * OriginalsHopeClient.acceptServerState on the main thread. encode and decode must keep the same
 * field order for the wire format to line up.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsHopeClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncHopeStateS2C {
    public final boolean active;
    public final int cooldownTicks;
    public final int armorBonus;
    public final int armorTicks;
    public final int immobilizedTicks;

    public SyncHopeStateS2C(boolean active, int cooldownTicks, int armorBonus, int armorTicks, int immobilizedTicks) {
        this.active = active;
        this.cooldownTicks = cooldownTicks;
        this.armorBonus = armorBonus;
        this.armorTicks = armorTicks;
        this.immobilizedTicks = immobilizedTicks;
    }

    /**
     * Field order on the wire is the boolean, then cooldownTicks, armorBonus, armorTicks and
     * immobilizedTicks, each int through m_130130_.
     */
    public static void encode(SyncHopeStateS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
        buf.m_130130_(msg.cooldownTicks);
        buf.m_130130_(msg.armorBonus);
        buf.m_130130_(msg.armorTicks);
        buf.m_130130_(msg.immobilizedTicks);
    }

    public static SyncHopeStateS2C decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the four m_130242_ reads fill
        // cooldownTicks, armorBonus, armorTicks and immobilizedTicks in the order encode wrote
        // them.
        return new SyncHopeStateS2C(buf.readBoolean(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SyncHopeStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The update is queued for the main thread and runs only on Dist.CLIENT. The packet is
        // marked handled at once.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsHopeClient.acceptServerState(msg.active, msg.cooldownTicks, msg.armorBonus, msg.armorTicks, msg.immobilizedTicks)));
        context.setPacketHandled(true);
    }
}
