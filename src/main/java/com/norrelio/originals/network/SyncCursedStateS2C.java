/*
 * Carries the server's Cursed state to the client: a corruption value, a cursed-mode flag and a
 * pain-stack count. encode writes them in that order, with the boolean between the two integers,
 * and decode must read them in the same order. The handler passes all three to
 * OriginalsCursedClient on the client thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsCursedClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncCursedStateS2C {
    public final int corruption;
    public final boolean cursedMode;
    public final int painStacks;

    public SyncCursedStateS2C(int corruption, boolean cursedMode, int painStacks) {
        this.corruption = corruption;
        this.cursedMode = cursedMode;
        this.painStacks = painStacks;
    }

    public static void encode(SyncCursedStateS2C msg, FriendlyByteBuf buf) {
        // The boolean sits between the two integers, so a reorder on only one side would misread
        // both painStacks and cursedMode.
        buf.m_130130_(msg.corruption);
        buf.writeBoolean(msg.cursedMode);
        buf.m_130130_(msg.painStacks);
    }

    public static SyncCursedStateS2C decode(FriendlyByteBuf buf) {
        // The reads are split into locals so their order matches encode exactly.
        int corruption = buf.m_130242_();
        boolean cursedMode = buf.readBoolean();
        int painStacks = buf.m_130242_();
        return new SyncCursedStateS2C(corruption, cursedMode, painStacks);
    }

    public static void handle(SyncCursedStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // This runs only on the client, queued onto its main thread.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> OriginalsCursedClient.acceptServerState(msg.corruption, msg.cursedMode, msg.painStacks)));
        context.setPacketHandled(true);
    }
}
