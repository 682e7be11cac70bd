/*
 * Sends eight Knight unlock flags from server to client in one message. encode writes them as
 * booleans in a fixed order, and decode reads them back in that order into the constructor.
 * handle, on the client's main thread, copies each into ClientUnlocks before notifying
 * ClassGuiScreen.
 */
package com.telmerex.network;

import com.telmerex.client.ClassGuiScreen;
import com.telmerex.client.ClientUnlocks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Holds only Knight flags. Ranger unlocks travel in the separate SyncRangerUnlocksS2C, which ends
 * with the same onUnlocksSynced call.
 */
public class SyncUnlockedSkillsS2C {
    public final boolean knightBulls;
    public final boolean knightLevelField;
    public final boolean knightSword;
    public final boolean knightDeflection;
    public final boolean knightShieldSmash;
    public final boolean knightHoldPosition;
    public final boolean knightCleave;
    public final boolean knightDefensiveStance;

    public SyncUnlockedSkillsS2C(boolean knightBulls, boolean knightLevelField, boolean knightSword,
                                  boolean knightDeflection, boolean knightShieldSmash,
                                  boolean knightHoldPosition, boolean knightCleave,
                                  boolean knightDefensiveStance) {
        this.knightBulls = knightBulls;
        this.knightLevelField = knightLevelField;
        this.knightSword = knightSword;
        this.knightDeflection = knightDeflection;
        this.knightShieldSmash = knightShieldSmash;
        this.knightHoldPosition = knightHoldPosition;
        this.knightCleave = knightCleave;
        this.knightDefensiveStance = knightDefensiveStance;
    }

    /**
     * Each flag is one untagged boolean on the wire, so its position alone identifies it. encode,
     * decode and the constructor's parameter list must keep the same order.
     */
    public static void encode(SyncUnlockedSkillsS2C msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.knightBulls);
        buf.writeBoolean(msg.knightLevelField);
        buf.writeBoolean(msg.knightSword);
        buf.writeBoolean(msg.knightDeflection);
        buf.writeBoolean(msg.knightShieldSmash);
        buf.writeBoolean(msg.knightHoldPosition);
        buf.writeBoolean(msg.knightCleave);
        buf.writeBoolean(msg.knightDefensiveStance);
    }

    public static SyncUnlockedSkillsS2C decode(FriendlyByteBuf buf) {
        // Left-to-right argument evaluation maps the first read to knightBulls and the last to
        // knightDefensiveStance.
        return new SyncUnlockedSkillsS2C(buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.readBoolean());
    }

    public static void handle(SyncUnlockedSkillsS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientUnlocks.setKnightBullsUnlocked(msg.knightBulls);
            ClientUnlocks.setKnightLevelFieldUnlocked(msg.knightLevelField);
            ClientUnlocks.setKnightSwordUnlocked(msg.knightSword);
            ClientUnlocks.setKnightDeflectionUnlocked(msg.knightDeflection);
            ClientUnlocks.setKnightShieldSmashUnlocked(msg.knightShieldSmash);
            ClientUnlocks.setKnightHoldPositionUnlocked(msg.knightHoldPosition);
            ClientUnlocks.setKnightCleaveUnlocked(msg.knightCleave);
            ClientUnlocks.setKnightDefensiveStanceUnlocked(msg.knightDefensiveStance);
            // Runs after all eight setters, so the screen sees the full updated set. Moving it
            // earlier would let the screen react to a mix of old and new flags.
            ClassGuiScreen.onUnlocksSynced();
        }));
        c.setPacketHandled(true);
    }
}
