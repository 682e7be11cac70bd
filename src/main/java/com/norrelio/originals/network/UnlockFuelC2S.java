/*
 * Empty client message that makes the server attempt the Fuel unlock for its sender through
 * FuelTheFireServer and answer with the unlock flag that results.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.FuelTheFireServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockFuelC2S {

    public UnlockFuelC2S() {}

    public static void encode(UnlockFuelC2S msg, FriendlyByteBuf buf) {}

    public static UnlockFuelC2S decode(FriendlyByteBuf buf) {
        return new UnlockFuelC2S();
    }

    public static void handle(UnlockFuelC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        // Deferred to the server thread; when getSender returned null the task does nothing and
        // the client receives no reply.
        c.enqueueWork(() -> {
            if (sp != null) {
                FuelTheFireServer.tryUnlock(sp);
                // Whatever isUnlocked reports after the attempt is what gets sent, so the reply
                // holds the server's value, not the client's guess.
                boolean unlocked = FuelTheFireServer.isUnlocked(sp);
                OriginalsNetwork.CHANNEL.sendTo(
                        new SyncFuelUnlockS2C(unlocked), sp.f_8906_.f_9742_,
                        NetworkDirection.PLAY_TO_CLIENT);
            }
        });
        c.setPacketHandled(true);
    }
}
