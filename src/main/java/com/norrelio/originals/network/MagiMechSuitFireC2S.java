/*
 * Forwards a client request to fire one MagiMech Suit weapon slot to MagiMechSuitServer.tryFire on
 * the server work queue. The slot index is the whole payload, written by encode and read by
 * decode. It reaches tryFire unchanged, through the same call that ActivateArtificerSkillV2C2S
 * makes with its fixed slots 1 to 3. A null sender ends the queued task without a call.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.MagiMechSuitServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** C2S: player fired a specific MagiMech Suit weapon slot. */
public class MagiMechSuitFireC2S {
    private final int weaponIndex;

    public MagiMechSuitFireC2S(int weaponIndex) {
        this.weaponIndex = weaponIndex;
    }

    public static void encode(MagiMechSuitFireC2S msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.weaponIndex);
    }

    public static MagiMechSuitFireC2S decode(FriendlyByteBuf buf) {
        return new MagiMechSuitFireC2S(buf.m_130242_());
    }

    public static void handle(MagiMechSuitFireC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer sender = context.getSender();
        context.enqueueWork(() -> {
            if (sender == null) return;
            MagiMechSuitServer.tryFire(sender, msg.weaponIndex);
        });
        context.setPacketHandled(true);
    }
}
