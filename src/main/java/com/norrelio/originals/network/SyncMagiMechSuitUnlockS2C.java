/*
 * Syncs whether the magi mech suit is unlocked. handle stores the flag in OriginalsClientState. On
 * a false flag, it also turns off active slots 1 to 3 and sets the last sent slot value to -1, all
 * in one task on the client's main thread.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncMagiMechSuitUnlockS2C {
    private final boolean unlocked;

    public SyncMagiMechSuitUnlockS2C(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static void encode(SyncMagiMechSuitUnlockS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.unlocked);
    }

    public static SyncMagiMechSuitUnlockS2C decode(FriendlyByteBuf buf) {
        return new SyncMagiMechSuitUnlockS2C(buf.readBoolean());
    }

    public static void handle(SyncMagiMechSuitUnlockS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            OriginalsClientState.setMagiMechSuitUnlocked(msg.unlocked);
            // A true flag only updates the unlock state. The slot toggles and the last sent slot
            // are reset only when the flag is false.
            if (!msg.unlocked) {
                OriginalsClientState.setMagiMechSuitActiveSlot(1, false);
                OriginalsClientState.setMagiMechSuitActiveSlot(2, false);
                OriginalsClientState.setMagiMechSuitActiveSlot(3, false);
                OriginalsClientState.setLastSentMagiMechSuitSlot(-1);
            }
        }));
        context.setPacketHandled(true);
    }
}
