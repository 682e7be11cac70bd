/*
 * Delivers the eight assassin unlock flags from server to client. handle copies each flag into
 * ClientUnlocks and then tells ClassGuiScreen that unlocks changed. RequestUnlockedSkillsC2S
 * builds this packet only for a player whose class is ASSASSIN. The booleans have no names on the
 * wire, so the constructor, encode and decode must keep one identical order.
 */
package com.telmerex.network;

import com.telmerex.client.ClassGuiScreen;
import com.telmerex.client.ClientUnlocks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncAssassinUnlocksS2C {

    public final boolean evade;
    public final boolean comboAttack;
    public final boolean shockingStrikes;
    public final boolean backstab;
    public final boolean blink;
    public final boolean smokeBomb;
    public final boolean slash;
    public final boolean illusion;

    public SyncAssassinUnlocksS2C(boolean evade, boolean comboAttack,
                                  boolean shockingStrikes, boolean backstab,
                                  boolean blink, boolean smokeBomb,
                                  boolean slash, boolean illusion) {
        this.evade = evade;
        this.comboAttack = comboAttack;
        this.shockingStrikes = shockingStrikes;
        this.backstab = backstab;
        this.blink = blink;
        this.smokeBomb = smokeBomb;
        this.slash = slash;
        this.illusion = illusion;
    }

    /**
     * Each flag takes one byte, written in constructor order; adding a skill means adding it at
     * the same position in decode and in the constructor.
     */
    public static void encode(SyncAssassinUnlocksS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.evade);
        buf.writeBoolean(msg.comboAttack);
        buf.writeBoolean(msg.shockingStrikes);
        buf.writeBoolean(msg.backstab);
        buf.writeBoolean(msg.blink);
        buf.writeBoolean(msg.smokeBomb);
        buf.writeBoolean(msg.slash);
        buf.writeBoolean(msg.illusion);
    }

    public static SyncAssassinUnlocksS2C decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first byte read goes to evade and the
        // eighth to illusion.
        return new SyncAssassinUnlocksS2C(
                buf.readBoolean(), buf.readBoolean(),
                buf.readBoolean(), buf.readBoolean(),
                buf.readBoolean(), buf.readBoolean(),
                buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(SyncAssassinUnlocksS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // This runs only on the physical client; the nested supplier keeps ClientUnlocks and
        // ClassGuiScreen from loading on a dedicated server.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientUnlocks.setAssassinEvadeUnlocked(msg.evade);
            ClientUnlocks.setAssassinComboAttackUnlocked(msg.comboAttack);
            ClientUnlocks.setAssassinShockingStrikesUnlocked(msg.shockingStrikes);
            ClientUnlocks.setAssassinBackstabUnlocked(msg.backstab);
            ClientUnlocks.setAssassinBlinkUnlocked(msg.blink);
            ClientUnlocks.setAssassinSmokeBombUnlocked(msg.smokeBomb);
            ClientUnlocks.setAssassinSlashUnlocked(msg.slash);
            ClientUnlocks.setAssassinIllusionUnlocked(msg.illusion);
            // It is called after all eight setters so the screen sees the complete new set rather
            // than a partly updated one.
            ClassGuiScreen.onUnlocksSynced();
        }));
        c.setPacketHandled(true);
    }
}
