/*
 * Sends the client's forward and strafe input for the propulsion boots to the server. The server
 * hands the two values to PropulsionBootsServer.updateMovementInput on its main thread, and no
 * reply is sent.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.PropulsionBootsServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class UpdatePropulsionBootsMovementC2S {

    public final float forward;
    public final float strafe;

    public UpdatePropulsionBootsMovementC2S(float forward, float strafe) {
        this.forward = forward;
        this.strafe = strafe;
    }

    /**
     * Written as two 4-byte floats, forward first; decode must read them in this same order.
     */
    public static void encode(UpdatePropulsionBootsMovementC2S msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.forward);
        buf.writeFloat(msg.strafe);
    }

    public static UpdatePropulsionBootsMovementC2S decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first readFloat becomes forward; for
        // example, forward 1.0 and strafe -0.5 come back as 1.0 and -0.5, not swapped.
        return new UpdatePropulsionBootsMovementC2S(buf.readFloat(), buf.readFloat());
    }

    public static void handle(UpdatePropulsionBootsMovementC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer sender = context.getSender();

        context.enqueueWork(() -> {
            if (sender == null) {
                return;
            }
            // The floats are passed on as received, with no range check in this class.
            PropulsionBootsServer.updateMovementInput(sender, msg.forward, msg.strafe);
        });
        context.setPacketHandled(true);
    }
}
