/*
 * Client-to-server request with no payload that goes to EchoServer rather than to a server class
 * of its own. The queued task calls EchoServer.tryUnlockProliferate for the sender, then replies
 * with a SyncProliferateUnlockS2C carrying EchoServer.isProliferateUnlocked. A failed attempt
 * still gets the reply.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.EchoServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class UnlockProliferateC2S {

    public UnlockProliferateC2S() {}

    /**
     * No fields are encoded, so decode reads nothing and each message carries only its type.
     */
    public static void encode(UnlockProliferateC2S msg, FriendlyByteBuf buf) {}

    public static UnlockProliferateC2S decode(FriendlyByteBuf buf) {
        return new UnlockProliferateC2S();
    }

    public static void handle(UnlockProliferateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        c.enqueueWork(() -> {
            if (sp == null) return;
            EchoServer.tryUnlockProliferate(sp);
            boolean unlocked = EchoServer.isProliferateUnlocked(sp);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncProliferateUnlockS2C(unlocked),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        });
        c.setPacketHandled(true);
    }
}
