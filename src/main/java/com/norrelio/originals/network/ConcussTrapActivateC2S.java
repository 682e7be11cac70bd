package com.norrelio.originals.network;

import com.norrelio.originals.server.ConcussTrapServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ConcussTrapActivateC2S {
    public static void encode(ConcussTrapActivateC2S msg, FriendlyByteBuf buf) {}
    public static ConcussTrapActivateC2S decode(FriendlyByteBuf buf) { return new ConcussTrapActivateC2S(); }

    public static void handle(ConcussTrapActivateC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer sender = context.getSender();
        context.enqueueWork(() -> {
            if (sender == null) return;
            ConcussTrapServer.tryActivate(sender);
        });
        context.setPacketHandled(true);
    }
}
