/*
 * Carries an aim direction from the client and, on the server thread, passes it to
 * SkillHandler.updateInfernoAim for the sending player.
 */
package com.telmerex.network;

import com.telmerex.server.SkillHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/** Client -> Server packet: updated Inferno aim direction. */
public class UpdateInfernoAimC2S {

    private final Vec3 look;

    public UpdateInfernoAimC2S(Vec3 look) {
        this.look = look;
    }

    public static void encode(UpdateInfernoAimC2S msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.look.f_82479_);
        buf.writeDouble(msg.look.f_82480_);
        buf.writeDouble(msg.look.f_82481_);
    }

    /**
     * Reads the three doubles in the same order encode writes them, so the payload is always 24
     * bytes.
     */
    public static UpdateInfernoAimC2S decode(FriendlyByteBuf buf) {
        return new UpdateInfernoAimC2S(new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()));
    }

    public static void handle(UpdateInfernoAimC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer player = c.getSender();
        c.enqueueWork(() -> {
            // Ignores contexts that have no sender player.
            if (player == null) return;
            SkillHandler.updateInfernoAim(player, msg.look);
        });
        c.setPacketHandled(true);
    }
}
