/*
 * Sends the server's ember shield unlock flag to the client as a single boolean. encode writes it,
 * decode reads it back into a new message, and handle applies it to OriginalsClientState.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncEmberShieldUnlockS2C {
    public final boolean unlocked;

    public SyncEmberShieldUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncEmberShieldUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncEmberShieldUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncEmberShieldUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncEmberShieldUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork moves the update off the network thread onto the main thread. The nested
        // supplier runs the client-only call only on Dist.CLIENT.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setEmberShieldUnlocked(msg.unlocked);
            // When the flag is false, the active flags for slots 1 to 3 are cleared too, so no
            // slot stays marked active for a locked ability.
            if (!msg.unlocked) {
                OriginalsClientState.setEmberShieldActiveSlot(1, false);
                OriginalsClientState.setEmberShieldActiveSlot(2, false);
                OriginalsClientState.setEmberShieldActiveSlot(3, false);
            }
        }));
        context.setPacketHandled(true);
    }
}
