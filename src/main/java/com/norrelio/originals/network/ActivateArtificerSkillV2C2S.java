/*
 * Turns a client request to use an Artificer skill, or to fire a MagiMech Suit weapon slot, into a
 * call on the matching server class. The only payload is an Action, sent as its ordinal. decode
 * maps the number back through Action.fromOrdinal, and handle queues the dispatch on the server
 * work queue for the sending player. Because the ordinal is what travels, client and server need
 * the same Action constant order.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.server.AntiGravityGrenadeServer;
import com.norrelio.originals.server.ForcefieldServer;
import com.norrelio.originals.server.MagiMechSuitServer;
import com.norrelio.originals.server.MagitechBlasterServer;
import com.norrelio.originals.server.PowerUpServer;
import com.norrelio.originals.server.PropulsionBootsServer;
import com.norrelio.originals.server.ShockGrenadeServer;
import com.norrelio.originals.server.SniperTurretServer;
import com.norrelio.originals.server.TechnobeamServer;
import com.norrelio.originals.server.TelePadServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ActivateArtificerSkillV2C2S {
    /**
     * Never null: the constructor replaces null with SNIPER_TURRET, so encode can take its ordinal
     * and the switch in handle can read it without a check.
     */
    private final Action action;

    public ActivateArtificerSkillV2C2S(Action action) {
        this.action = action == null ? Action.SNIPER_TURRET : action;
    }

    public static void encode(ActivateArtificerSkillV2C2S msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.action.ordinal());
    }

    public static ActivateArtificerSkillV2C2S decode(FriendlyByteBuf buf) {
        int ordinal = buf.m_130242_();
        Action action = Action.fromOrdinal(ordinal);
        return new ActivateArtificerSkillV2C2S(action);
    }

    public static void handle(ActivateArtificerSkillV2C2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The sender is read from the context when the packet arrives and captured by the queued
        // task, which does nothing if it is null.
        ServerPlayer sender = context.getSender();
        context.enqueueWork(() -> {
            if (sender == null) {
                return;
            }

            switch (msg.action) {
                case SNIPER_TURRET -> SniperTurretServer.tryActivate(sender);
                case POWER_UP -> PowerUpServer.tryActivate(sender);
                case FORCEFIELD -> ForcefieldServer.tryActivate(sender);
                case SHOCK_GRENADE -> ShockGrenadeServer.tryActivate(sender);
                case TELE_PAD -> TelePadServer.tryActivate(sender);
                case ANTI_GRAVITY_GRENADE -> AntiGravityGrenadeServer.tryActivate(sender);
                case TECHNOBEAM -> TechnobeamServer.tryActivate(sender);
                case MAGI_MECH_SUIT -> MagiMechSuitServer.tryActivate(sender);
                case PROPULSION_BOOTS -> PropulsionBootsServer.tryActivate(sender);
                case MAGITECH_BLASTER -> MagitechBlasterServer.tryActivate(sender);
                // These three fire actions call MagiMechSuitServer.tryFire with a fixed slot
                // number of 1, 2 or 3 instead of calling tryActivate.
                case MAGI_MECH_SUIT_FIRE_1 -> MagiMechSuitServer.tryFire(sender, 1);
                case MAGI_MECH_SUIT_FIRE_2 -> MagiMechSuitServer.tryFire(sender, 2);
                case MAGI_MECH_SUIT_FIRE_3 -> MagiMechSuitServer.tryFire(sender, 3);
            }
        });
        // Marked handled right after queueing; the skill call itself runs later, when the queued
        // work executes.
        context.setPacketHandled(true);
    }

    public enum Action {
        SNIPER_TURRET,
        POWER_UP,
        FORCEFIELD,
        SHOCK_GRENADE,
        TELE_PAD,
        ANTI_GRAVITY_GRENADE,
        TECHNOBEAM,
        MAGI_MECH_SUIT,
        PROPULSION_BOOTS,
        MAGITECH_BLASTER,
        MAGI_MECH_SUIT_FIRE_1,
        MAGI_MECH_SUIT_FIRE_2,
        MAGI_MECH_SUIT_FIRE_3;

        /**
         * An ordinal outside 0 to values().length - 1 falls back to SNIPER_TURRET instead of
         * throwing. With the thirteen constants here, 10 gives MAGI_MECH_SUIT_FIRE_1, while 13 or
         * -1 give SNIPER_TURRET.
         */
        private static Action fromOrdinal(int ordinal) {
            Action[] values = values();
            return (ordinal < 0 || ordinal >= values.length) ? SNIPER_TURRET : values[ordinal];
        }
    }
}
