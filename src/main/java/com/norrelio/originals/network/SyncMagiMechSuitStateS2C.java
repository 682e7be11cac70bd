/*
 * Syncs whether the magi mech suit is active, as one boolean. The field is private but readable
 * from the static encode and handle methods of the same class. handle passes it to
 * OriginalsMagiMechSuitClient.acceptServerState on the client's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsMagiMechSuitClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncMagiMechSuitStateS2C {
    private final boolean active;

    public SyncMagiMechSuitStateS2C(boolean active) {
        this.active = active;
    }

    public static void encode(SyncMagiMechSuitStateS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
    }

    public static SyncMagiMechSuitStateS2C decode(FriendlyByteBuf buf) {
        return new SyncMagiMechSuitStateS2C(buf.readBoolean());
    }

    public static void handle(SyncMagiMechSuitStateS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // DistExecutor invokes the inner supplier only on the client, so a dedicated server does
        // not call into the client class.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                OriginalsMagiMechSuitClient.acceptServerState(msg.active)
        ));
        context.setPacketHandled(true);
    }
}
