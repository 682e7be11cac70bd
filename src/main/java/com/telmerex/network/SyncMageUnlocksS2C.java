/*
 * Sends eight mage skill unlock flags to the client in one packet. encode writes them in a fixed
 * order, decode reads them back in that order, and handle copies each one into its ClientUnlocks
 * setter before telling ClassGuiScreen that the unlocks changed. Adding or moving a flag means
 * changing the constructor, encode and decode together, because the wire format is just eight
 * booleans with no names or count.
 */
package com.telmerex.network;

import com.telmerex.client.ClassGuiScreen;
import com.telmerex.client.ClientUnlocks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncMageUnlocksS2C {

    public final boolean immolate;
    public final boolean magmaBlade;
    public final boolean glacialBlade;
    public final boolean fissure;
    public final boolean lightningOrb;
    public final boolean voidSkill;
    public final boolean icePrison;
    public final boolean staticLazer;

    public SyncMageUnlocksS2C(boolean immolate, boolean magmaBlade, boolean glacialBlade,
                              boolean fissure, boolean lightningOrb, boolean voidSkill,
                              boolean icePrison, boolean staticLazer) {
        this.immolate = immolate;
        this.magmaBlade = magmaBlade;
        this.glacialBlade = glacialBlade;
        this.fissure = fissure;
        this.lightningOrb = lightningOrb;
        this.voidSkill = voidSkill;
        this.icePrison = icePrison;
        this.staticLazer = staticLazer;
    }

    /**
     * This order defines the wire format, with immolate first and staticLazer last, matching the
     * constructor parameter order that decode relies on.
     */
    public static void encode(SyncMageUnlocksS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.immolate);
        buf.writeBoolean(msg.magmaBlade);
        buf.writeBoolean(msg.glacialBlade);
        buf.writeBoolean(msg.fissure);
        buf.writeBoolean(msg.lightningOrb);
        buf.writeBoolean(msg.voidSkill);
        buf.writeBoolean(msg.icePrison);
        buf.writeBoolean(msg.staticLazer);
    }

    public static SyncMageUnlocksS2C decode(FriendlyByteBuf buf) {
        // Java evaluates these arguments left to right, so the first boolean read lands in
        // immolate and the eighth in staticLazer; for example, a payload whose only true byte is
        // the fourth unlocks only fissure.
        return new SyncMageUnlocksS2C(
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.readBoolean(), buf.readBoolean()
        );
    }

    public static void handle(SyncMageUnlocksS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientUnlocks.setMageImmolateUnlocked(msg.immolate);
            ClientUnlocks.setMageMagmaBladeUnlocked(msg.magmaBlade);
            ClientUnlocks.setMageGlacialBladeUnlocked(msg.glacialBlade);
            ClientUnlocks.setMageFissureUnlocked(msg.fissure);
            ClientUnlocks.setMageLightningOrbUnlocked(msg.lightningOrb);
            ClientUnlocks.setMageVoidUnlocked(msg.voidSkill);
            ClientUnlocks.setMageIcePrisonUnlocked(msg.icePrison);
            ClientUnlocks.setMageStaticLazerUnlocked(msg.staticLazer);

            // Called after all eight setters so the GUI sees a complete set of flags rather than a
            // partial update.
            ClassGuiScreen.onUnlocksSynced();
        }));
        c.setPacketHandled(true);
    }
}
