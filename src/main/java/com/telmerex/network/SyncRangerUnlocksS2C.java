/*
 * Sends eight Ranger unlock flags from server to client in one message. encode writes them as
 * booleans in a fixed order, and decode reads them back in that same order into the constructor.
 * handle, on the client's main thread, copies each flag into ClientUnlocks and then calls
 * ClassGuiScreen.onUnlocksSynced.
 */
package com.telmerex.network;

import com.telmerex.client.ClassGuiScreen;
import com.telmerex.client.ClientUnlocks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncRangerUnlocksS2C {
    public final boolean explosiveArrow;
    public final boolean sharpshooter;
    public final boolean napalm;
    public final boolean pinDown;
    public final boolean ropedArrow;
    public final boolean heavyArrows;
    public final boolean wolfsFury;
    public final boolean agility;

    public SyncRangerUnlocksS2C(boolean explosiveArrow, boolean sharpshooter, boolean napalm,
                                boolean pinDown, boolean ropedArrow, boolean heavyArrows,
                                boolean wolfsFury, boolean agility) {
        this.explosiveArrow = explosiveArrow;
        this.sharpshooter = sharpshooter;
        this.napalm = napalm;
        this.pinDown = pinDown;
        this.ropedArrow = ropedArrow;
        this.heavyArrows = heavyArrows;
        this.wolfsFury = wolfsFury;
        this.agility = agility;
    }

    /**
     * This write order is the wire format. Each flag is one untagged boolean and decode passes
     * reads to the constructor by position. Adding, removing or reordering a flag must be done the
     * same way here, in decode and in the constructor, or every later flag shifts by one.
     */
    public static void encode(SyncRangerUnlocksS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.explosiveArrow);
        buf.writeBoolean(msg.sharpshooter);
        buf.writeBoolean(msg.napalm);
        buf.writeBoolean(msg.pinDown);
        buf.writeBoolean(msg.ropedArrow);
        buf.writeBoolean(msg.heavyArrows);
        buf.writeBoolean(msg.wolfsFury);
        buf.writeBoolean(msg.agility);
    }

    public static SyncRangerUnlocksS2C decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first read becomes explosiveArrow and the
        // eighth becomes agility, matching encode.
        return new SyncRangerUnlocksS2C(buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(SyncRangerUnlocksS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientUnlocks.setRangerExplosiveArrowUnlocked(msg.explosiveArrow);
            ClientUnlocks.setRangerSharpshooterUnlocked(msg.sharpshooter);
            ClientUnlocks.setRangerNapalmUnlocked(msg.napalm);
            ClientUnlocks.setRangerPinDownUnlocked(msg.pinDown);
            ClientUnlocks.setRangerRopedArrowUnlocked(msg.ropedArrow);
            ClientUnlocks.setRangerHeavyArrowsUnlocked(msg.heavyArrows);
            ClientUnlocks.setRangerWolfsFuryUnlocked(msg.wolfsFury);
            ClientUnlocks.setRangerAgilityUnlocked(msg.agility);
            // Runs after all eight setters, so the screen reacts to a complete set of flags rather
            // than a partly updated one.
            ClassGuiScreen.onUnlocksSynced();
        }));
        c.setPacketHandled(true);
    }
}
