/*
 * Sends a player's unlock flags for every Artificer upgrade to that player's client in one packet.
 * syncTo asks each upgrade's server class whether it is unlocked and packs the answers into a
 * boolean array. encode writes that array as bare booleans, and decode rebuilds it from the length
 * of UnlockArtificerSkillV2C2S.Upgrade. handle then copies each flag into OriginalsClientState by
 * position on the client thread. The array order in syncTo, the enum order and the indices in
 * handle must all agree, because nothing on the wire names a flag.
 */
package com.norrelio.originals.network;

import com.norrelio.originals.client.OriginalsClientState;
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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class SyncArtificerUnlockStateV2S2C {
    // One flag per UnlockArtificerSkillV2C2S.Upgrade, in its order.
    private final boolean[] unlocked;

    /**
     * The array is stored as given, not copied, so the caller should not change it after building
     * the message.
     */
    public SyncArtificerUnlockStateV2S2C(boolean[] unlocked) {
        this.unlocked = unlocked;
    }

    /**
     * Builds the flag array from the server-side unlock checks and sends it only to this player's
     * connection.
     */
    public static void syncTo(ServerPlayer player) {
        // With no player there is nothing to send, so the method returns.
        if (player == null) return;
        // Array position is the wire identity: for example, index 3 is Forcefield here and must be
        // index 3 in handle and in the enum too.
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncArtificerUnlockStateV2S2C(new boolean[] {
                        SniperTurretServer.isUnlocked(player),
                        MagitechBlasterServer.isUnlocked(player),
                        PowerUpServer.isUnlocked(player),
                        ForcefieldServer.isUnlocked(player),
                        ShockGrenadeServer.isUnlocked(player),
                        TelePadServer.isUnlocked(player),
                        AntiGravityGrenadeServer.isUnlocked(player),
                        TechnobeamServer.isUnlocked(player),
                        PropulsionBootsServer.isUnlocked(player),
                        MagiMechSuitServer.isUnlocked(player)
                }),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    /**
     * Only the booleans are written, with no length prefix, so the receiver must already know how
     * many to expect.
     */
    public static void encode(SyncArtificerUnlockStateV2S2C msg, FriendlyByteBuf buf) {
        for (boolean flag : msg.unlocked) {
            buf.writeBoolean(flag);
        }
    }

    public static SyncArtificerUnlockStateV2S2C decode(FriendlyByteBuf buf) {
        // The expected count is the number of Upgrade constants, so the enum size must match the
        // ten flags that syncTo writes.
        boolean[] unlocked = new boolean[UnlockArtificerSkillV2C2S.Upgrade.values().length];
        for (int i = 0; i < unlocked.length; i++) {
            unlocked[i] = buf.readBoolean();
        }
        return new SyncArtificerUnlockStateV2S2C(unlocked);
    }

    public static void handle(SyncArtificerUnlockStateV2S2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork moves the updates onto the main thread, and unsafeRunWhenOn runs them only
        // on the client, so the client-state class is never touched on a server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // Indices 0 to 9 follow the same order as the array in syncTo.
            OriginalsClientState.setSniperTurretUnlocked(msg.unlocked[0]);
            OriginalsClientState.setMagitechBlasterUnlocked(msg.unlocked[1]);
            OriginalsClientState.setPowerUpUnlocked(msg.unlocked[2]);
            OriginalsClientState.setForcefieldUnlocked(msg.unlocked[3]);
            OriginalsClientState.setShockGrenadeUnlocked(msg.unlocked[4]);
            OriginalsClientState.setTelePadUnlocked(msg.unlocked[5]);
            OriginalsClientState.setAntiGravityGrenadeUnlocked(msg.unlocked[6]);
            OriginalsClientState.setTechnobeamUnlocked(msg.unlocked[7]);
            OriginalsClientState.setPropulsionBootsUnlocked(msg.unlocked[8]);
            OriginalsClientState.setMagiMechSuitUnlocked(msg.unlocked[9]);
        }));
        context.setPacketHandled(true);
    }
}
