/*
 * Delivers the eight brute unlock flags to the client. RequestUnlockedSkillsC2S builds this packet
 * only when the player's class is BRUTE. handle writes each flag into ClientUnlocks and then calls
 * ClassGuiScreen.onUnlocksSynced. On the wire the flags are told apart by position, not by name,
 * so constructor, encode and decode share one order, with seismic first and fleshHook last.
 */
package com.telmerex.network;

import com.telmerex.client.ClassGuiScreen;
import com.telmerex.client.ClientUnlocks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncBruteUnlocksS2C {

    public final boolean seismic;
    public final boolean stampede;
    public final boolean bloodlust;
    public final boolean takedown;
    public final boolean whirlwind;
    public final boolean crippling;
    public final boolean overwhelm;
    public final boolean fleshHook;

    public SyncBruteUnlocksS2C(boolean seismic, boolean stampede, boolean bloodlust, boolean takedown, boolean whirlwind, boolean crippling, boolean overwhelm, boolean fleshHook) {
        this.seismic = seismic;
        this.stampede = stampede;
        this.bloodlust = bloodlust;
        this.takedown = takedown;
        this.whirlwind = whirlwind;
        this.crippling = crippling;
        this.overwhelm = overwhelm;
        this.fleshHook = fleshHook;
    }

    /**
     * Eight bytes, one per flag. RequestUnlockedSkillsC2S passes them in this same order, so
     * moving a field here shifts every later skill.
     */
    public static void encode(SyncBruteUnlocksS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.seismic);
        buf.writeBoolean(msg.stampede);
        buf.writeBoolean(msg.bloodlust);
        buf.writeBoolean(msg.takedown);
        buf.writeBoolean(msg.whirlwind);
        buf.writeBoolean(msg.crippling);
        buf.writeBoolean(msg.overwhelm);
        buf.writeBoolean(msg.fleshHook);
    }

    public static SyncBruteUnlocksS2C decode(FriendlyByteBuf buf) {
        // Reads go left to right into the constructor, so each decoded flag lands in the field it
        // was written from.
        return new SyncBruteUnlocksS2C(
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean()
        );
    }

    public static void handle(SyncBruteUnlocksS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The setters run only on the client dist and on the main thread, where client state and
        // the screen can be updated.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientUnlocks.setBruteSeismicUnlocked(msg.seismic);
            ClientUnlocks.setBruteStampedeUnlocked(msg.stampede);
            ClientUnlocks.setBruteBloodlustUnlocked(msg.bloodlust);
            ClientUnlocks.setBruteTakedownUnlocked(msg.takedown);
            ClientUnlocks.setBruteWhirlwindUnlocked(msg.whirlwind);
            ClientUnlocks.setBruteCripplingUnlocked(msg.crippling);
            ClientUnlocks.setBruteOverwhelmUnlocked(msg.overwhelm);
            ClientUnlocks.setBruteFleshHookUnlocked(msg.fleshHook);
            // This runs last so the screen refreshes once, with all eight values in place.
            ClassGuiScreen.onUnlocksSynced();
        }));
        c.setPacketHandled(true);
    }
}
