/*
 * Sends the hunter passive state to the client as seven values: three booleans and four ints.
 * encode writes them in declaration order, booleans with writeBoolean and ints with m_130130_.
 * decode must read them back in exactly that order, because the buffer carries no field tags.
 * handle hands all seven to OriginalsHunterPassiveClient.acceptServerState on the client's main
 * thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsHunterPassiveClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncHunterPassiveStateS2C {
    public final boolean hasMark;
    public final int nextMarkTicks;
    public final int predation;
    public final int stalkStage;
    public final int stalkProgressTicks;
    public final boolean canBuildStalk;
    public final boolean targetAggroed;

    public SyncHunterPassiveStateS2C(boolean hasMark,
                                     int nextMarkTicks,
                                     int predation,
                                     int stalkStage,
                                     int stalkProgressTicks,
                                     boolean canBuildStalk,
                                     boolean targetAggroed) {
        this.hasMark = hasMark;
        this.nextMarkTicks = nextMarkTicks;
        this.predation = predation;
        this.stalkStage = stalkStage;
        this.stalkProgressTicks = stalkProgressTicks;
        this.canBuildStalk = canBuildStalk;
        this.targetAggroed = targetAggroed;
    }

    public static void encode(SyncHunterPassiveStateS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.hasMark);
        buf.m_130130_(msg.nextMarkTicks);
        buf.m_130130_(msg.predation);
        buf.m_130130_(msg.stalkStage);
        buf.m_130130_(msg.stalkProgressTicks);
        buf.writeBoolean(msg.canBuildStalk);
        buf.writeBoolean(msg.targetAggroed);
    }

    public static SyncHunterPassiveStateS2C decode(FriendlyByteBuf buf) {
        // The arguments are evaluated left to right, so each read lines up with one write in
        // encode. Swapping two reads of the same type, such as predation and stalkStage, would
        // still decode without error but would give the client wrong values.
        return new SyncHunterPassiveStateS2C(
                buf.readBoolean(),
                buf.m_130242_(),
                buf.m_130242_(),
                buf.m_130242_(),
                buf.m_130242_(),
                buf.readBoolean(),
                buf.readBoolean()
        );
    }

    public static void handle(SyncHunterPassiveStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork moves the update off the network thread and onto the main thread.
        // unsafeRunWhenOn invokes the inner supplier only on the client distribution, so on a
        // dedicated server the client class is not called.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                OriginalsHunterPassiveClient.acceptServerState(
                        msg.hasMark,
                        msg.nextMarkTicks,
                        msg.predation,
                        msg.stalkStage,
                        msg.stalkProgressTicks,
                        msg.canBuildStalk,
                        msg.targetAggroed
                )
        ));
        context.setPacketHandled(true);
    }
}
