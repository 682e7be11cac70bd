/*
 * Answers an empty client request with the sender's current Bloodsense unlock state. On the server
 * work queue it asks BloodsenseServer.isUnlocked and sends the boolean back in a
 * SyncBloodsenseUnlockS2C on OriginalsNetwork.CHANNEL, addressed through the sender's
 * f_8906_.f_9742_. A null sender gets no reply.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.BloodsenseServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class RequestBloodsenseUnlockC2S {
    public static void encode(RequestBloodsenseUnlockC2S msg, FriendlyByteBuf buf) {}
    public static RequestBloodsenseUnlockC2S decode(FriendlyByteBuf buf) { return new RequestBloodsenseUnlockC2S(); }

    public static void handle(RequestBloodsenseUnlockC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            boolean unlocked = BloodsenseServer.isUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(new SyncBloodsenseUnlockS2C(unlocked), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        });
        c.setPacketHandled(true);
    }
}
