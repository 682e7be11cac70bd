/*
 * Client-to-server request to unlock one of ten upgrades, sent on the wire as the upgrade's enum
 * ordinal. decode maps the ordinal back through fromOrdinal, so bad values become SNIPER_TURRET.
 * On the server thread, handle routes the sender to the matching server class's tryUnlock, then
 * always sends the player the current unlock state through SyncArtificerUnlockStateV2S2C.syncTo.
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

public class UnlockArtificerSkillV2C2S {
    /**
     * The declaration order is the wire format, because encode sends ordinal(). Inserting or
     * reordering constants changes what every existing number means.
     */
    public enum Upgrade {
        SNIPER_TURRET,
        MAGITECH_BLASTER,
        POWER_UP,
        FORCEFIELD,
        SHOCK_GRENADE,
        TELE_PAD,
        ANTI_GRAVITY_GRENADE,
        TECHNOBEAM,
        PROPULSION_BOOTS,
        MAGI_MECH_SUIT;

        // Out-of-range ordinals from the wire fall back to the first upgrade.
        private static Upgrade fromOrdinal(int ordinal) {
            Upgrade[] values = Upgrade.values();
            // For example, ordinal 7 gives TECHNOBEAM, while 10 or -1 gives SNIPER_TURRET, since
            // values.length is 10.
            return (ordinal >= 0 && ordinal < values.length) ? values[ordinal] : SNIPER_TURRET;
        }
    }

    private final Upgrade upgrade;

    public UnlockArtificerSkillV2C2S(Upgrade upgrade) {
        // A null argument is replaced with SNIPER_TURRET, so encode and handle never see a null
        // upgrade.
        this.upgrade = upgrade == null ? Upgrade.SNIPER_TURRET : upgrade;
    }

    public static void encode(UnlockArtificerSkillV2C2S msg, FriendlyByteBuf buf) {
        // Sends the ordinal as a single int via m_130130_. decode reads it back with m_130242_.
        buf.m_130130_(msg.upgrade.ordinal());
    }

    public static UnlockArtificerSkillV2C2S decode(FriendlyByteBuf buf) {
        Upgrade upgrade = Upgrade.fromOrdinal(buf.m_130242_());
        return new UnlockArtificerSkillV2C2S(upgrade);
    }

    public static void handle(UnlockArtificerSkillV2C2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The sender is read before enqueueing, on the network thread. It is null when the packet
        // has no server player behind it, and the queued task then does nothing.
        ServerPlayer sender = context.getSender();
        context.enqueueWork(() -> {
            if (sender == null) return;
            // The switch covers all ten constants, one tryUnlock call each. Any checks or costs
            // are up to those server classes.
            switch (msg.upgrade) {
                case SNIPER_TURRET -> SniperTurretServer.tryUnlock(sender);
                case MAGITECH_BLASTER -> MagitechBlasterServer.tryUnlock(sender);
                case POWER_UP -> PowerUpServer.tryUnlock(sender);
                case FORCEFIELD -> ForcefieldServer.tryUnlock(sender);
                case SHOCK_GRENADE -> ShockGrenadeServer.tryUnlock(sender);
                case TELE_PAD -> TelePadServer.tryUnlock(sender);
                case ANTI_GRAVITY_GRENADE -> AntiGravityGrenadeServer.tryUnlock(sender);
                case TECHNOBEAM -> TechnobeamServer.tryUnlock(sender);
                case PROPULSION_BOOTS -> PropulsionBootsServer.tryUnlock(sender);
                case MAGI_MECH_SUIT -> MagiMechSuitServer.tryUnlock(sender);
            }
            // The state is synced whether or not tryUnlock changed anything, so a refused request
            // still refreshes the client.
            SyncArtificerUnlockStateV2S2C.syncTo(sender);
        });
        context.setPacketHandled(true);
    }
}
