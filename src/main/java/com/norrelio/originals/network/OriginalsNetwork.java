/*
 * Builds one Forge SimpleChannel and, during common setup, binds each message class listed below
 * to a numeric discriminator on it. CHANNEL is created when the class is first initialized, and
 * its handshake admits only a peer that announces the same PROTOCOL string; the setup handler runs
 * afterwards from the mod event bus. That handler gives out 248 consecutive ids, 0 through 247,
 * purely in statement order, so client and server agree on the mapping only while both run this
 * exact sequence. Classes registered with PLAY_TO_SERVER are handled only in that direction, the
 * others in either. Two closing calls pass skill identifiers to SetExtraSkillSlotC2S.
 */
package com.norrelio.originals.network;

import java.util.Optional;

import com.telmerex.network.SetExtraSkillSlotC2S;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public final class OriginalsNetwork {
    /**
     * Announced by this side during the login handshake and compared with plain equality by the
     * other side: "1" against "1" passes, "1" against "1.0" fails. This string is the handshake's
     * only compatibility check, so two builds that both report "1" but register messages in a
     * different order would connect and then decode each other's packets as the wrong classes.
     */
    public static final String PROTOCOL = "1";

    /**
     * Created in the static initializer, so the channel exists before setup adds any message to
     * it. Every registerMessage call below, and every send made through CHANNEL, uses this one
     * instance; the ResourceLocation is how the two ends match this channel to each other.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("champions_expansion_originals", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    /**
     * Private and empty so the class cannot be instantiated; callers reach the channel through the
     * static field and setup is reached only through the event bus.
     */
    private OriginalsNetwork() {
    }

    /**
     * The annotation-based subscriber registers the class object rather than an instance, so this
     * method has to stay static to be found and called.
     */
    @SubscribeEvent
    public static void setup(final FMLCommonSetupEvent event) {
        // Discriminator counter for the whole method. Each id++ passes the current value and then
        // increments, so the first call receives 0 and the counter ends at 248. The id is written
        // ahead of each encoded message and the receiver picks the decoder by it, so inserting,
        // removing or moving any call shifts the id of every message after it.
        int id = 0;
        // Id 0. The five-argument form takes the id, the message class, an encoder that writes a
        // message into the buffer, a decoder that rebuilds one from the buffer, and a handler
        // Forge calls with the message and a Supplier of the network context. With no direction
        // given, the channel handles this class whichever way it travels; direction then depends
        // only on how senders use it.
        CHANNEL.registerMessage(id++, SyncArcaneTurretStateS2C.class, SyncArcaneTurretStateS2C::encode, SyncArcaneTurretStateS2C::decode, SyncArcaneTurretStateS2C::handle);
        // Id 1; this older turret state sync keeps its number even though a V2 sync for the same
        // turret is appended near the end.
        CHANNEL.registerMessage(id++, SyncSniperTurretStateS2C.class, SyncSniperTurretStateS2C::encode, SyncSniperTurretStateS2C::decode, SyncSniperTurretStateS2C::handle);
        // Id 2, the older tele-pad state sync; its V2 counterpart gets 243 further down, and both
        // stay registered.
        CHANNEL.registerMessage(id++, SyncTelePadStateS2C.class, SyncTelePadStateS2C::encode, SyncTelePadStateS2C::decode, SyncTelePadStateS2C::handle);
        // Id 3, the older technobeam state sync; the V2 version gets 244.
        CHANNEL.registerMessage(id++, SyncTechnobeamStateS2C.class, SyncTechnobeamStateS2C::encode, SyncTechnobeamStateS2C::decode, SyncTechnobeamStateS2C::handle);
        // Id 4, closing the first run of state syncs. These five sit ahead of everything else, so
        // their ids stay fixed however many messages are appended later.
        CHANNEL.registerMessage(id++, SyncMagitechBlasterStateS2C.class, SyncMagitechBlasterStateS2C::encode, SyncMagitechBlasterStateS2C::decode, SyncMagitechBlasterStateS2C::handle);

        // Id 5, the first registration with a direction.
        // Optional.of(NetworkDirection.PLAY_TO_SERVER) makes the channel check where the packet
        // arrived: it is handed to the handler only when received by the server, and a copy
        // arriving at a client is not dispatched.
        CHANNEL.registerMessage(id++, MagiMechSuitFireC2S.class, MagiMechSuitFireC2S::encode, MagiMechSuitFireC2S::decode, MagiMechSuitFireC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));

        // Id 6. Blank lines and grouping in this method have no effect; only call order decides
        // ids, so the unlock syncs that follow take 7 through 11 one after another.
        CHANNEL.registerMessage(id++, SyncSniperTurretUnlockS2C.class, SyncSniperTurretUnlockS2C::encode, SyncSniperTurretUnlockS2C::decode, SyncSniperTurretUnlockS2C::handle);

        // Id 7, an unlock sync registered without a direction like the state syncs above it.
        CHANNEL.registerMessage(id++, SyncForcefieldUnlockS2C.class, SyncForcefieldUnlockS2C::encode, SyncForcefieldUnlockS2C::decode, SyncForcefieldUnlockS2C::handle);

        // Id 8.
        CHANNEL.registerMessage(id++, SyncShockGrenadeUnlockS2C.class, SyncShockGrenadeUnlockS2C::encode, SyncShockGrenadeUnlockS2C::decode, SyncShockGrenadeUnlockS2C::handle);

        // Id 9, halfway through the run of single unlock syncs that spans 6 to 11.
        CHANNEL.registerMessage(id++, SyncTelePadUnlockS2C.class, SyncTelePadUnlockS2C::encode, SyncTelePadUnlockS2C::decode, SyncTelePadUnlockS2C::handle);

        // Id 10.
        CHANNEL.registerMessage(id++, SyncAntiGravityGrenadeUnlockS2C.class, SyncAntiGravityGrenadeUnlockS2C::encode, SyncAntiGravityGrenadeUnlockS2C::decode, SyncAntiGravityGrenadeUnlockS2C::handle);

        // Id 11, closing that run of unlock syncs.
        CHANNEL.registerMessage(id++, SyncTechnobeamUnlockS2C.class, SyncTechnobeamUnlockS2C::encode, SyncTechnobeamUnlockS2C::decode, SyncTechnobeamUnlockS2C::handle);

        // Ids 12 and 13 go to an unlock sync and the matching state sync; the V2 state sync for
        // the same suit is appended much later at 246.
        CHANNEL.registerMessage(id++, SyncMagiMechSuitUnlockS2C.class, SyncMagiMechSuitUnlockS2C::encode, SyncMagiMechSuitUnlockS2C::decode, SyncMagiMechSuitUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncMagiMechSuitStateS2C.class, SyncMagiMechSuitStateS2C::encode, SyncMagiMechSuitStateS2C::decode, SyncMagiMechSuitStateS2C::handle);
        // Id 14. Movement updates arrive from the client and are pinned to the server-bound
        // direction, like the fire message at 5.
        CHANNEL.registerMessage(id++, UpdatePropulsionBootsMovementC2S.class, UpdatePropulsionBootsMovementC2S::encode, UpdatePropulsionBootsMovementC2S::decode, UpdatePropulsionBootsMovementC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));

        // Id 15, another unlock sync with no direction.
        CHANNEL.registerMessage(id++, SyncMagitechBlasterUnlockS2C.class, SyncMagitechBlasterUnlockS2C::encode, SyncMagitechBlasterUnlockS2C::decode, SyncMagitechBlasterUnlockS2C::handle);

        // Id 16, the older ingenuity sync; a V2 ingenuity sync is appended at 236 and both remain
        // registered, each under its own id.
        CHANNEL.registerMessage(id++, SyncArtificerIngenuityS2C.class, SyncArtificerIngenuityS2C::encode, SyncArtificerIngenuityS2C::decode, SyncArtificerIngenuityS2C::handle);

        // Id 17, server-bound. The same class is read again at the end of this method for
        // EXPANSION_EXTRA_IDS, so it is already loaded by then.
        CHANNEL.registerMessage(id++, ChooseExpansionClassC2S.class, ChooseExpansionClassC2S::encode, ChooseExpansionClassC2S::decode, ChooseExpansionClassC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Ids 18 through 21 go to four state syncs in a row, each registered without a direction.
        CHANNEL.registerMessage(id++, SyncCursedStateS2C.class, SyncCursedStateS2C::encode, SyncCursedStateS2C::decode, SyncCursedStateS2C::handle);
        CHANNEL.registerMessage(id++, SyncTrespassStateS2C.class, SyncTrespassStateS2C::encode, SyncTrespassStateS2C::decode, SyncTrespassStateS2C::handle);
        CHANNEL.registerMessage(id++, SyncHopeStateS2C.class, SyncHopeStateS2C::encode, SyncHopeStateS2C::decode, SyncHopeStateS2C::handle);
        CHANNEL.registerMessage(id++, SyncFuryStateS2C.class, SyncFuryStateS2C::encode, SyncFuryStateS2C::decode, SyncFuryStateS2C::handle);

        // Id 22. From here most abilities get a request message, an unlock message and an unlock
        // sync, but ids follow statement order, not pairing: Pain's request is 22, Fury's request,
        // unlock and sync take 23 to 25, and only then do Pain's unlock and sync take 26 and 27.
        CHANNEL.registerMessage(id++, RequestPainUnlockC2S.class, RequestPainUnlockC2S::encode, RequestPainUnlockC2S::decode, RequestPainUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 23, the Fury request, registered between Pain's request and the rest of Pain's
        // messages.
        CHANNEL.registerMessage(id++, RequestFuryUnlockC2S.class, RequestFuryUnlockC2S::encode, RequestFuryUnlockC2S::decode, RequestFuryUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 24, Fury's unlock, server-bound like its request at 23.
        CHANNEL.registerMessage(id++, UnlockFuryC2S.class, UnlockFuryC2S::encode, UnlockFuryC2S::decode, UnlockFuryC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 25, Fury's unlock sync; the separate Fury state sync already holds 21.
        CHANNEL.registerMessage(id++, SyncFuryUnlockS2C.class, SyncFuryUnlockS2C::encode, SyncFuryUnlockS2C::decode, SyncFuryUnlockS2C::handle);
        // Id 26, Pain's unlock, registered only after the whole Fury set.
        CHANNEL.registerMessage(id++, UnlockPainC2S.class, UnlockPainC2S::encode, UnlockPainC2S::decode, UnlockPainC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 27, Pain's unlock sync, closing the interleaved Pain and Fury block.
        CHANNEL.registerMessage(id++, SyncPainUnlockS2C.class, SyncPainUnlockS2C::encode, SyncPainUnlockS2C::decode, SyncPainUnlockS2C::handle);
        // Ids 28 to 30 go to Relief as one contiguous request, unlock and sync triple; Panic, Hope
        // and Trespass keep that same layout across 31 to 39.
        CHANNEL.registerMessage(id++, RequestReliefUnlockC2S.class, RequestReliefUnlockC2S::encode, RequestReliefUnlockC2S::decode, RequestReliefUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockReliefC2S.class, UnlockReliefC2S::encode, UnlockReliefC2S::decode, UnlockReliefC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncReliefUnlockS2C.class, SyncReliefUnlockS2C::encode, SyncReliefUnlockS2C::decode, SyncReliefUnlockS2C::handle);
        // Ids 31 to 33, the Panic triple.
        CHANNEL.registerMessage(id++, RequestPanicUnlockC2S.class, RequestPanicUnlockC2S::encode, RequestPanicUnlockC2S::decode, RequestPanicUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockPanicC2S.class, UnlockPanicC2S::encode, UnlockPanicC2S::decode, UnlockPanicC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncPanicUnlockS2C.class, SyncPanicUnlockS2C::encode, SyncPanicUnlockS2C::decode, SyncPanicUnlockS2C::handle);
        // Id 34, Hope's request; the Hope state sync registered earlier at 20 is a different class
        // with its own id.
        CHANNEL.registerMessage(id++, RequestHopeUnlockC2S.class, RequestHopeUnlockC2S::encode, RequestHopeUnlockC2S::decode, RequestHopeUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockHopeC2S.class, UnlockHopeC2S::encode, UnlockHopeC2S::decode, UnlockHopeC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 36, Hope's unlock sync, direction left open.
        CHANNEL.registerMessage(id++, SyncHopeUnlockS2C.class, SyncHopeUnlockS2C::encode, SyncHopeUnlockS2C::decode, SyncHopeUnlockS2C::handle);
        // Id 37, Trespass's request; its unlock and unlock sync take 38 and 39.
        CHANNEL.registerMessage(id++, RequestTrespassUnlockC2S.class, RequestTrespassUnlockC2S::encode, RequestTrespassUnlockC2S::decode, RequestTrespassUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockTrespassC2S.class, UnlockTrespassC2S::encode, UnlockTrespassC2S::decode, UnlockTrespassC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 39, the last of the Trespass triple; the Trespass state sync already holds 19.
        CHANNEL.registerMessage(id++, SyncTrespassUnlockS2C.class, SyncTrespassUnlockS2C::encode, SyncTrespassUnlockS2C::decode, SyncTrespassUnlockS2C::handle);

        // Id 40 starts Fear's triple, 40 to 42, followed by Disturbance's triple at 43 to 45.
        CHANNEL.registerMessage(id++, RequestFearUnlockC2S.class, RequestFearUnlockC2S::encode, RequestFearUnlockC2S::decode, RequestFearUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockFearC2S.class, UnlockFearC2S::encode, UnlockFearC2S::decode, UnlockFearC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncFearUnlockS2C.class, SyncFearUnlockS2C::encode, SyncFearUnlockS2C::decode, SyncFearUnlockS2C::handle);
        // Id 43, Disturbance's request.
        CHANNEL.registerMessage(id++, RequestDisturbanceUnlockC2S.class, RequestDisturbanceUnlockC2S::encode, RequestDisturbanceUnlockC2S::decode, RequestDisturbanceUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockDisturbanceC2S.class, UnlockDisturbanceC2S::encode, UnlockDisturbanceC2S::decode, UnlockDisturbanceC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncDisturbanceUnlockS2C.class, SyncDisturbanceUnlockS2C::encode, SyncDisturbanceUnlockS2C::decode, SyncDisturbanceUnlockS2C::handle);
        // Ids 46 and 47 for two state syncs, closing the group that began at 40.
        CHANNEL.registerMessage(id++, SyncFearStateS2C.class, SyncFearStateS2C::encode, SyncFearStateS2C::decode, SyncFearStateS2C::handle);
        CHANNEL.registerMessage(id++, SyncResentmentStateS2C.class, SyncResentmentStateS2C::encode, SyncResentmentStateS2C::decode, SyncResentmentStateS2C::handle);

        // Id 48. From here the numbering runs without a blank or gap through 234, so within this
        // stretch each call's id is 48 plus the number of calls before it counted from this one.
        CHANNEL.registerMessage(id++, VentCorruptionC2S.class, VentCorruptionC2S::encode, VentCorruptionC2S::decode, VentCorruptionC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 49, a server-bound activation.
        CHANNEL.registerMessage(id++, ResentmentActivateC2S.class, ResentmentActivateC2S::encode, ResentmentActivateC2S::decode, ResentmentActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, PainActivateC2S.class, PainActivateC2S::encode, PainActivateC2S::decode, PainActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, PanicActivateC2S.class, PanicActivateC2S::encode, PanicActivateC2S::decode, PanicActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 52. Toggles, activations and other player actions are server-bound like the unlock
        // requests, so the server dispatches them and a client that receives one does not.
        CHANNEL.registerMessage(id++, TrespassToggleC2S.class, TrespassToggleC2S::encode, TrespassToggleC2S::decode, TrespassToggleC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 53.
        CHANNEL.registerMessage(id++, HopeUseC2S.class, HopeUseC2S::encode, HopeUseC2S::decode, HopeUseC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, FearActivateC2S.class, FearActivateC2S::encode, FearActivateC2S::decode, FearActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, DisturbanceActivateC2S.class, DisturbanceActivateC2S::encode, DisturbanceActivateC2S::decode, DisturbanceActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 56, a movement action sent by the client and handled on the server.
        CHANNEL.registerMessage(id++, NinjaWallJumpC2S.class, NinjaWallJumpC2S::encode, NinjaWallJumpC2S::decode, NinjaWallJumpC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 57, Kunai Toss's activation; its state sync is registered much later at 101.
        CHANNEL.registerMessage(id++, KunaiTossActivateC2S.class, KunaiTossActivateC2S::encode, KunaiTossActivateC2S::decode, KunaiTossActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 58, Dive Attack's activation, registered before any of its unlock messages; relative
        // order between related messages does not matter to the channel.
        CHANNEL.registerMessage(id++, DiveAttackActivateC2S.class, DiveAttackActivateC2S::encode, DiveAttackActivateC2S::decode, DiveAttackActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Ids 59 to 62 go to Dive Attack's request, unlock, unlock sync and state sync in that
        // order.
        CHANNEL.registerMessage(id++, RequestDiveAttackUnlockC2S.class, RequestDiveAttackUnlockC2S::encode, RequestDiveAttackUnlockC2S::decode, RequestDiveAttackUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockDiveAttackC2S.class, UnlockDiveAttackC2S::encode, UnlockDiveAttackC2S::decode, UnlockDiveAttackC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncDiveAttackUnlockS2C.class, SyncDiveAttackUnlockS2C::encode, SyncDiveAttackUnlockS2C::decode, SyncDiveAttackUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncDiveAttackStateS2C.class, SyncDiveAttackStateS2C::encode, SyncDiveAttackStateS2C::decode, SyncDiveAttackStateS2C::handle);
        // Ids 63 to 65 go to Smooth Landing's request, unlock and unlock sync; no state sync
        // follows for it.
        CHANNEL.registerMessage(id++, RequestSmoothLandingUnlockC2S.class, RequestSmoothLandingUnlockC2S::encode, RequestSmoothLandingUnlockC2S::decode, RequestSmoothLandingUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockSmoothLandingC2S.class, UnlockSmoothLandingC2S::encode, UnlockSmoothLandingC2S::decode, UnlockSmoothLandingC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncSmoothLandingUnlockS2C.class, SyncSmoothLandingUnlockS2C::encode, SyncSmoothLandingUnlockS2C::decode, SyncSmoothLandingUnlockS2C::handle);
        // Ids 66 to 69 go to Backsway, with its state sync last at 69.
        CHANNEL.registerMessage(id++, RequestBackswayUnlockC2S.class, RequestBackswayUnlockC2S::encode, RequestBackswayUnlockC2S::decode, RequestBackswayUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockBackswayC2S.class, UnlockBackswayC2S::encode, UnlockBackswayC2S::decode, UnlockBackswayC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncBackswayUnlockS2C.class, SyncBackswayUnlockS2C::encode, SyncBackswayUnlockS2C::decode, SyncBackswayUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncBackswayStateS2C.class, SyncBackswayStateS2C::encode, SyncBackswayStateS2C::decode, SyncBackswayStateS2C::handle);
        // Id 70, the Substitute activation, ahead of its request, unlock and syncs at 71 to 75.
        CHANNEL.registerMessage(id++, SubstituteActivateC2S.class, SubstituteActivateC2S::encode, SubstituteActivateC2S::decode, SubstituteActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, RequestSubstituteUnlockC2S.class, RequestSubstituteUnlockC2S::encode, RequestSubstituteUnlockC2S::decode, RequestSubstituteUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockSubstituteC2S.class, UnlockSubstituteC2S::encode, UnlockSubstituteC2S::decode, UnlockSubstituteC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncSubstituteUnlockS2C.class, SyncSubstituteUnlockS2C::encode, SyncSubstituteUnlockS2C::decode, SyncSubstituteUnlockS2C::handle);
        // Id 74, Substitute's state sync; the stealth sync at 75 is a separate class with its own
        // id.
        CHANNEL.registerMessage(id++, SyncSubstituteStateS2C.class, SyncSubstituteStateS2C::encode, SyncSubstituteStateS2C::decode, SyncSubstituteStateS2C::handle);
        CHANNEL.registerMessage(id++, SyncSubstituteStealthS2C.class, SyncSubstituteStealthS2C::encode, SyncSubstituteStealthS2C::decode, SyncSubstituteStealthS2C::handle);
        // Id 76, server-bound, the last Substitute message.
        CHANNEL.registerMessage(id++, BreakSubstituteStealthC2S.class, BreakSubstituteStealthC2S::encode, BreakSubstituteStealthC2S::decode, BreakSubstituteStealthC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Ids 77 to 81 go to Silent Takedown in the same layout as Substitute: request, unlock,
        // unlock sync, state sync and stealth sync; the server-bound attack message follows at 82.
        CHANNEL.registerMessage(id++, RequestSilentTakedownUnlockC2S.class, RequestSilentTakedownUnlockC2S::encode, RequestSilentTakedownUnlockC2S::decode, RequestSilentTakedownUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockSilentTakedownC2S.class, UnlockSilentTakedownC2S::encode, UnlockSilentTakedownC2S::decode, UnlockSilentTakedownC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncSilentTakedownUnlockS2C.class, SyncSilentTakedownUnlockS2C::encode, SyncSilentTakedownUnlockS2C::decode, SyncSilentTakedownUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncSilentTakedownStateS2C.class, SyncSilentTakedownStateS2C::encode, SyncSilentTakedownStateS2C::decode, SyncSilentTakedownStateS2C::handle);
        CHANNEL.registerMessage(id++, SyncSilentTakedownStealthS2C.class, SyncSilentTakedownStealthS2C::encode, SyncSilentTakedownStealthS2C::decode, SyncSilentTakedownStealthS2C::handle);
        // Id 82.
        CHANNEL.registerMessage(id++, BreakSilentTakedownAttackC2S.class, BreakSilentTakedownAttackC2S::encode, BreakSilentTakedownAttackC2S::decode, BreakSilentTakedownAttackC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Ids 83 to 85 go to the Climbing Claws request, unlock and unlock sync.
        CHANNEL.registerMessage(id++, RequestClimbingClawsUnlockC2S.class, RequestClimbingClawsUnlockC2S::encode, RequestClimbingClawsUnlockC2S::decode, RequestClimbingClawsUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockClimbingClawsC2S.class, UnlockClimbingClawsC2S::encode, UnlockClimbingClawsC2S::decode, UnlockClimbingClawsC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncClimbingClawsUnlockS2C.class, SyncClimbingClawsUnlockS2C::encode, SyncClimbingClawsUnlockS2C::decode, SyncClimbingClawsUnlockS2C::handle);
        // Id 86, a server-bound request for state, followed by the state sync at 87 and a stealth
        // sync at 88.
        CHANNEL.registerMessage(id++, RequestClimbingClawsStateC2S.class, RequestClimbingClawsStateC2S::encode, RequestClimbingClawsStateC2S::decode, RequestClimbingClawsStateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncClimbingClawsStateS2C.class, SyncClimbingClawsStateS2C::encode, SyncClimbingClawsStateS2C::decode, SyncClimbingClawsStateS2C::handle);
        CHANNEL.registerMessage(id++, SyncClimbingClawsStealthS2C.class, SyncClimbingClawsStealthS2C::encode, SyncClimbingClawsStealthS2C::decode, SyncClimbingClawsStealthS2C::handle);
        // Id 89, a server-bound leap trigger.
        CHANNEL.registerMessage(id++, TriggerClimbingClawsLeapC2S.class, TriggerClimbingClawsLeapC2S::encode, TriggerClimbingClawsLeapC2S::decode, TriggerClimbingClawsLeapC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Ids 90 to 92 go to Shadow Dance's unlock messages; its activation is 93 and its state
        // sync 95, with Projectional Leap's activation taking 94 between them.
        CHANNEL.registerMessage(id++, RequestShadowDanceUnlockC2S.class, RequestShadowDanceUnlockC2S::encode, RequestShadowDanceUnlockC2S::decode, RequestShadowDanceUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockShadowDanceC2S.class, UnlockShadowDanceC2S::encode, UnlockShadowDanceC2S::decode, UnlockShadowDanceC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncShadowDanceUnlockS2C.class, SyncShadowDanceUnlockS2C::encode, SyncShadowDanceUnlockS2C::decode, SyncShadowDanceUnlockS2C::handle);
        CHANNEL.registerMessage(id++, ShadowDanceActivateC2S.class, ShadowDanceActivateC2S::encode, ShadowDanceActivateC2S::decode, ShadowDanceActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 94.
        CHANNEL.registerMessage(id++, ProjectionalLeapActivateC2S.class, ProjectionalLeapActivateC2S::encode, ProjectionalLeapActivateC2S::decode, ProjectionalLeapActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncShadowDanceStateS2C.class, SyncShadowDanceStateS2C::encode, SyncShadowDanceStateS2C::decode, SyncShadowDanceStateS2C::handle);
        // Ids 96 to 100 go to Shadow Shift with the activation first, then request, unlock, unlock
        // sync and state sync.
        CHANNEL.registerMessage(id++, ShadowShiftActivateC2S.class, ShadowShiftActivateC2S::encode, ShadowShiftActivateC2S::decode, ShadowShiftActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, RequestShadowShiftUnlockC2S.class, RequestShadowShiftUnlockC2S::encode, RequestShadowShiftUnlockC2S::decode, RequestShadowShiftUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockShadowShiftC2S.class, UnlockShadowShiftC2S::encode, UnlockShadowShiftC2S::decode, UnlockShadowShiftC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncShadowShiftUnlockS2C.class, SyncShadowShiftUnlockS2C::encode, SyncShadowShiftUnlockS2C::decode, SyncShadowShiftUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncShadowShiftStateS2C.class, SyncShadowShiftStateS2C::encode, SyncShadowShiftStateS2C::decode, SyncShadowShiftStateS2C::handle);
        // Id 101, Kunai Toss's state sync, far from its activation at 57; position in the list
        // alone sets the number.
        CHANNEL.registerMessage(id++, SyncKunaiTossStateS2C.class, SyncKunaiTossStateS2C::encode, SyncKunaiTossStateS2C::decode, SyncKunaiTossStateS2C::handle);
        // Ids 102 to 104: Hunt's activation, its state sync, and a separate passive state sync,
        // both syncs without a direction.
        CHANNEL.registerMessage(id++, HuntActivateC2S.class, HuntActivateC2S::encode, HuntActivateC2S::decode, HuntActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncHuntStateS2C.class, SyncHuntStateS2C::encode, SyncHuntStateS2C::decode, SyncHuntStateS2C::handle);
        CHANNEL.registerMessage(id++, SyncHunterPassiveStateS2C.class, SyncHunterPassiveStateS2C::encode, SyncHunterPassiveStateS2C::decode, SyncHunterPassiveStateS2C::handle);
        // Ids 105 to 109 go to the snare messages: activation, request, unlock, unlock sync and
        // state sync. The activation's class name differs from the others, but ids depend only on
        // order.
        CHANNEL.registerMessage(id++, MarkingSnareActivateC2S.class, MarkingSnareActivateC2S::encode, MarkingSnareActivateC2S::decode, MarkingSnareActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, RequestSnareUnlockC2S.class, RequestSnareUnlockC2S::encode, RequestSnareUnlockC2S::decode, RequestSnareUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockSnareC2S.class, UnlockSnareC2S::encode, UnlockSnareC2S::decode, UnlockSnareC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncSnareUnlockS2C.class, SyncSnareUnlockS2C::encode, SyncSnareUnlockS2C::decode, SyncSnareUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncSnareStateS2C.class, SyncSnareStateS2C::encode, SyncSnareStateS2C::decode, SyncSnareStateS2C::handle);
        // Ids 110 to 113 go to Concuss's request, unlock, unlock sync and state sync; the Execute
        // activation at 114 follows directly.
        CHANNEL.registerMessage(id++, RequestConcussUnlockC2S.class, RequestConcussUnlockC2S::encode, RequestConcussUnlockC2S::decode, RequestConcussUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockConcussC2S.class, UnlockConcussC2S::encode, UnlockConcussC2S::decode, UnlockConcussC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncConcussUnlockS2C.class, SyncConcussUnlockS2C::encode, SyncConcussUnlockS2C::decode, SyncConcussUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncConcussStateS2C.class, SyncConcussStateS2C::encode, SyncConcussStateS2C::decode, SyncConcussStateS2C::handle);
        // Id 114.
        CHANNEL.registerMessage(id++, ExecuteActivateC2S.class, ExecuteActivateC2S::encode, ExecuteActivateC2S::decode, ExecuteActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Ids 115 to 118 go to Wither's request, unlock, unlock sync and state sync.
        CHANNEL.registerMessage(id++, RequestWitherUnlockC2S.class, RequestWitherUnlockC2S::encode, RequestWitherUnlockC2S::decode, RequestWitherUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockWitherC2S.class, UnlockWitherC2S::encode, UnlockWitherC2S::decode, UnlockWitherC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncWitherUnlockS2C.class, SyncWitherUnlockS2C::encode, SyncWitherUnlockS2C::decode, SyncWitherUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncWitherStateS2C.class, SyncWitherStateS2C::encode, SyncWitherStateS2C::decode, SyncWitherStateS2C::handle);
        // Ids 119 to 123 go to Bloodsense, with the activation last at 123 instead of first.
        CHANNEL.registerMessage(id++, RequestBloodsenseUnlockC2S.class, RequestBloodsenseUnlockC2S::encode, RequestBloodsenseUnlockC2S::decode, RequestBloodsenseUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockBloodsenseC2S.class, UnlockBloodsenseC2S::encode, UnlockBloodsenseC2S::decode, UnlockBloodsenseC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncBloodsenseUnlockS2C.class, SyncBloodsenseUnlockS2C::encode, SyncBloodsenseUnlockS2C::decode, SyncBloodsenseUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncBloodsenseStateS2C.class, SyncBloodsenseStateS2C::encode, SyncBloodsenseStateS2C::decode, SyncBloodsenseStateS2C::handle);
        // Id 123.
        CHANNEL.registerMessage(id++, BloodsenseActivateC2S.class, BloodsenseActivateC2S::encode, BloodsenseActivateC2S::decode, BloodsenseActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Ids 124 to 128 go to Survivor, again with the activation last.
        CHANNEL.registerMessage(id++, RequestSurvivorUnlockC2S.class, RequestSurvivorUnlockC2S::encode, RequestSurvivorUnlockC2S::decode, RequestSurvivorUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockSurvivorC2S.class, UnlockSurvivorC2S::encode, UnlockSurvivorC2S::decode, UnlockSurvivorC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncSurvivorUnlockS2C.class, SyncSurvivorUnlockS2C::encode, SyncSurvivorUnlockS2C::decode, SyncSurvivorUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncSurvivorStateS2C.class, SyncSurvivorStateS2C::encode, SyncSurvivorStateS2C::decode, SyncSurvivorStateS2C::handle);
        CHANNEL.registerMessage(id++, SurvivorActivateC2S.class, SurvivorActivateC2S::encode, SurvivorActivateC2S::decode, SurvivorActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Ids 129 to 133 go to Smokescreen, this time with the activation first.
        CHANNEL.registerMessage(id++, SmokescreenActivateC2S.class, SmokescreenActivateC2S::encode, SmokescreenActivateC2S::decode, SmokescreenActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, RequestSmokescreenUnlockC2S.class, RequestSmokescreenUnlockC2S::encode, RequestSmokescreenUnlockC2S::decode, RequestSmokescreenUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockSmokescreenC2S.class, UnlockSmokescreenC2S::encode, UnlockSmokescreenC2S::decode, UnlockSmokescreenC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncSmokescreenUnlockS2C.class, SyncSmokescreenUnlockS2C::encode, SyncSmokescreenUnlockS2C::decode, SyncSmokescreenUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncSmokescreenStateS2C.class, SyncSmokescreenStateS2C::encode, SyncSmokescreenStateS2C::decode, SyncSmokescreenStateS2C::handle);
        // Id 134, Hunting Ground's activation, followed by its request, unlock, unlock sync and
        // state sync at 135 to 138.
        CHANNEL.registerMessage(id++, HuntingGroundActivateC2S.class, HuntingGroundActivateC2S::encode, HuntingGroundActivateC2S::decode, HuntingGroundActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, RequestHuntingUnlockC2S.class, RequestHuntingUnlockC2S::encode, RequestHuntingUnlockC2S::decode, RequestHuntingUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockHuntingC2S.class, UnlockHuntingC2S::encode, UnlockHuntingC2S::decode, UnlockHuntingC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncHuntingUnlockS2C.class, SyncHuntingUnlockS2C::encode, SyncHuntingUnlockS2C::decode, SyncHuntingUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncHuntingStateS2C.class, SyncHuntingStateS2C::encode, SyncHuntingStateS2C::decode, SyncHuntingStateS2C::handle);
        // Ids 139 to 143 go to Chosen, which has both a state sync at 142 and an active sync at
        // 143, two classes with two ids.
        CHANNEL.registerMessage(id++, RequestChosenUnlockC2S.class, RequestChosenUnlockC2S::encode, RequestChosenUnlockC2S::decode, RequestChosenUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockChosenC2S.class, UnlockChosenC2S::encode, UnlockChosenC2S::decode, UnlockChosenC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncChosenUnlockS2C.class, SyncChosenUnlockS2C::encode, SyncChosenUnlockS2C::decode, SyncChosenUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncChosenStateS2C.class, SyncChosenStateS2C::encode, SyncChosenStateS2C::decode, SyncChosenStateS2C::handle);
        CHANNEL.registerMessage(id++, SyncChosenActiveS2C.class, SyncChosenActiveS2C::encode, SyncChosenActiveS2C::decode, SyncChosenActiveS2C::handle);
        // Id 144, a server-bound retarget message.
        CHANNEL.registerMessage(id++, HunterRetargetC2S.class, HunterRetargetC2S::encode, HunterRetargetC2S::decode, HunterRetargetC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Ids 145 to 147 go to the Echo Slash triple and 148 to 150 to the Reposition triple.
        CHANNEL.registerMessage(id++, RequestEchoSlashUnlockC2S.class, RequestEchoSlashUnlockC2S::encode, RequestEchoSlashUnlockC2S::decode, RequestEchoSlashUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockEchoSlashC2S.class, UnlockEchoSlashC2S::encode, UnlockEchoSlashC2S::decode, UnlockEchoSlashC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncEchoSlashUnlockS2C.class, SyncEchoSlashUnlockS2C::encode, SyncEchoSlashUnlockS2C::decode, SyncEchoSlashUnlockS2C::handle);
        CHANNEL.registerMessage(id++, RequestRepositionUnlockC2S.class, RequestRepositionUnlockC2S::encode, RequestRepositionUnlockC2S::decode, RequestRepositionUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockRepositionC2S.class, UnlockRepositionC2S::encode, UnlockRepositionC2S::decode, UnlockRepositionC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncRepositionUnlockS2C.class, SyncRepositionUnlockS2C::encode, SyncRepositionUnlockS2C::decode, SyncRepositionUnlockS2C::handle);
        // Ids 151 to 162 hold requests and unlocks for six abilities, not grouped per ability:
        // Phase's request is 151 and Displace's 152, then their unlocks at 153 and 154, before
        // Relay, Echo Feint, Recursive Rewind and Proliferate take their pairs.
        CHANNEL.registerMessage(id++, RequestPhaseUnlockC2S.class, RequestPhaseUnlockC2S::encode, RequestPhaseUnlockC2S::decode, RequestPhaseUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, RequestDisplaceUnlockC2S.class, RequestDisplaceUnlockC2S::encode, RequestDisplaceUnlockC2S::decode, RequestDisplaceUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 153.
        CHANNEL.registerMessage(id++, UnlockPhaseC2S.class, UnlockPhaseC2S::encode, UnlockPhaseC2S::decode, UnlockPhaseC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockDisplaceC2S.class, UnlockDisplaceC2S::encode, UnlockDisplaceC2S::decode, UnlockDisplaceC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Ids 155 and 156 go to Relay's request and unlock.
        CHANNEL.registerMessage(id++, RequestRelayUnlockC2S.class, RequestRelayUnlockC2S::encode, RequestRelayUnlockC2S::decode, RequestRelayUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockRelayC2S.class, UnlockRelayC2S::encode, UnlockRelayC2S::decode, UnlockRelayC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, RequestEchoFeintUnlockC2S.class, RequestEchoFeintUnlockC2S::encode, RequestEchoFeintUnlockC2S::decode, RequestEchoFeintUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockEchoFeintC2S.class, UnlockEchoFeintC2S::encode, UnlockEchoFeintC2S::decode, UnlockEchoFeintC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Ids 159 and 160 go to the Recursive Rewind request and unlock.
        CHANNEL.registerMessage(id++, RequestRecursiveRewindUnlockC2S.class, RequestRecursiveRewindUnlockC2S::encode, RequestRecursiveRewindUnlockC2S::decode, RequestRecursiveRewindUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockRecursiveRewindC2S.class, UnlockRecursiveRewindC2S::encode, UnlockRecursiveRewindC2S::decode, UnlockRecursiveRewindC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Ids 161 and 162, the Proliferate pair, end the server-bound run.
        CHANNEL.registerMessage(id++, RequestProliferateUnlockC2S.class, RequestProliferateUnlockC2S::encode, RequestProliferateUnlockC2S::decode, RequestProliferateUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockProliferateC2S.class, UnlockProliferateC2S::encode, UnlockProliferateC2S::decode, UnlockProliferateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Ids 163 to 168 go to the six matching unlock syncs, all registered after every
        // server-bound unlock message; Phase's is 163 and Proliferate's 168.
        CHANNEL.registerMessage(id++, SyncPhaseUnlockS2C.class, SyncPhaseUnlockS2C::encode, SyncPhaseUnlockS2C::decode, SyncPhaseUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncDisplaceUnlockS2C.class, SyncDisplaceUnlockS2C::encode, SyncDisplaceUnlockS2C::decode, SyncDisplaceUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncRelayUnlockS2C.class, SyncRelayUnlockS2C::encode, SyncRelayUnlockS2C::decode, SyncRelayUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncEchoFeintUnlockS2C.class, SyncEchoFeintUnlockS2C::encode, SyncEchoFeintUnlockS2C::decode, SyncEchoFeintUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncRecursiveRewindUnlockS2C.class, SyncRecursiveRewindUnlockS2C::encode, SyncRecursiveRewindUnlockS2C::decode, SyncRecursiveRewindUnlockS2C::handle);
        // Id 168.
        CHANNEL.registerMessage(id++, SyncProliferateUnlockS2C.class, SyncProliferateUnlockS2C::encode, SyncProliferateUnlockS2C::decode, SyncProliferateUnlockS2C::handle);
        // Ids 169 to 177 are all server-bound: a swap, activations, an attack, a phase-break
        // message and a toggle.
        CHANNEL.registerMessage(id++, EchoSwapC2S.class, EchoSwapC2S::encode, EchoSwapC2S::decode, EchoSwapC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, EchoSlashActivateC2S.class, EchoSlashActivateC2S::encode, EchoSlashActivateC2S::decode, EchoSlashActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, EchoFeintActivateC2S.class, EchoFeintActivateC2S::encode, EchoFeintActivateC2S::decode, EchoFeintActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, RecursiveRewindActivateC2S.class, RecursiveRewindActivateC2S::encode, RecursiveRewindActivateC2S::decode, RecursiveRewindActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 173.
        CHANNEL.registerMessage(id++, EchoAttackC2S.class, EchoAttackC2S::encode, EchoAttackC2S::decode, EchoAttackC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, PhaseActivateC2S.class, PhaseActivateC2S::encode, PhaseActivateC2S::decode, PhaseActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, DisplaceActivateC2S.class, DisplaceActivateC2S::encode, DisplaceActivateC2S::decode, DisplaceActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 176.
        CHANNEL.registerMessage(id++, BreakPhaseAttackC2S.class, BreakPhaseAttackC2S::encode, BreakPhaseAttackC2S::decode, BreakPhaseAttackC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 177, the Relay toggle.
        CHANNEL.registerMessage(id++, RelayToggleC2S.class, RelayToggleC2S::encode, RelayToggleC2S::decode, RelayToggleC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Ids 178 to 186 go to state, stealth and entity syncs, all registered without a
        // direction.
        CHANNEL.registerMessage(id++, SyncEchoSlashStateS2C.class, SyncEchoSlashStateS2C::encode, SyncEchoSlashStateS2C::decode, SyncEchoSlashStateS2C::handle);
        CHANNEL.registerMessage(id++, SyncEchoFeintStateS2C.class, SyncEchoFeintStateS2C::encode, SyncEchoFeintStateS2C::decode, SyncEchoFeintStateS2C::handle);
        CHANNEL.registerMessage(id++, SyncRecursiveRewindStateS2C.class, SyncRecursiveRewindStateS2C::encode, SyncRecursiveRewindStateS2C::decode, SyncRecursiveRewindStateS2C::handle);
        CHANNEL.registerMessage(id++, SyncPhaseStateS2C.class, SyncPhaseStateS2C::encode, SyncPhaseStateS2C::decode, SyncPhaseStateS2C::handle);
        // Id 182, a stealth sync separate from the phase state sync at 181.
        CHANNEL.registerMessage(id++, SyncPhaseStealthS2C.class, SyncPhaseStealthS2C::encode, SyncPhaseStealthS2C::decode, SyncPhaseStealthS2C::handle);
        CHANNEL.registerMessage(id++, SyncRepositionStateS2C.class, SyncRepositionStateS2C::encode, SyncRepositionStateS2C::decode, SyncRepositionStateS2C::handle);
        CHANNEL.registerMessage(id++, SyncDisplaceStateS2C.class, SyncDisplaceStateS2C::encode, SyncDisplaceStateS2C::decode, SyncDisplaceStateS2C::handle);
        CHANNEL.registerMessage(id++, SyncEchoStateS2C.class, SyncEchoStateS2C::encode, SyncEchoStateS2C::decode, SyncEchoStateS2C::handle);
        // Id 186.
        CHANNEL.registerMessage(id++, SyncEchoEntityS2C.class, SyncEchoEntityS2C::encode, SyncEchoEntityS2C::decode, SyncEchoEntityS2C::handle);
        // Id 187, a server-bound toggle.
        CHANNEL.registerMessage(id++, ToggleEchoSwitcherooC2S.class, ToggleEchoSwitcherooC2S::encode, ToggleEchoSwitcherooC2S::decode, ToggleEchoSwitcherooC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 188 starts Scorch, activation then state sync at 189. From 190 each fire ability
        // takes five ids in the order activation, request, unlock, unlock sync and state sync.
        CHANNEL.registerMessage(id++, ScorchActivateC2S.class, ScorchActivateC2S::encode, ScorchActivateC2S::decode, ScorchActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncScorchStateS2C.class, SyncScorchStateS2C::encode, SyncScorchStateS2C::decode, SyncScorchStateS2C::handle);
        // Ids 190 to 194 go to Fire Blast.
        CHANNEL.registerMessage(id++, FireBlastActivateC2S.class, FireBlastActivateC2S::encode, FireBlastActivateC2S::decode, FireBlastActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, RequestFireBlastUnlockC2S.class, RequestFireBlastUnlockC2S::encode, RequestFireBlastUnlockC2S::decode, RequestFireBlastUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockFireBlastC2S.class, UnlockFireBlastC2S::encode, UnlockFireBlastC2S::decode, UnlockFireBlastC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncFireBlastUnlockS2C.class, SyncFireBlastUnlockS2C::encode, SyncFireBlastUnlockS2C::decode, SyncFireBlastUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncFireBlastStateS2C.class, SyncFireBlastStateS2C::encode, SyncFireBlastStateS2C::decode, SyncFireBlastStateS2C::handle);
        // Ids 195 to 199 go to Hellfire.
        CHANNEL.registerMessage(id++, HellfireActivateC2S.class, HellfireActivateC2S::encode, HellfireActivateC2S::decode, HellfireActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, RequestHellfireUnlockC2S.class, RequestHellfireUnlockC2S::encode, RequestHellfireUnlockC2S::decode, RequestHellfireUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockHellfireC2S.class, UnlockHellfireC2S::encode, UnlockHellfireC2S::decode, UnlockHellfireC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncHellfireUnlockS2C.class, SyncHellfireUnlockS2C::encode, SyncHellfireUnlockS2C::decode, SyncHellfireUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncHellfireStateS2C.class, SyncHellfireStateS2C::encode, SyncHellfireStateS2C::decode, SyncHellfireStateS2C::handle);
        // Ids 200 to 204 go to Tri Blast.
        CHANNEL.registerMessage(id++, TriBlastActivateC2S.class, TriBlastActivateC2S::encode, TriBlastActivateC2S::decode, TriBlastActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, RequestTriBlastUnlockC2S.class, RequestTriBlastUnlockC2S::encode, RequestTriBlastUnlockC2S::decode, RequestTriBlastUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockTriBlastC2S.class, UnlockTriBlastC2S::encode, UnlockTriBlastC2S::decode, UnlockTriBlastC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncTriBlastUnlockS2C.class, SyncTriBlastUnlockS2C::encode, SyncTriBlastUnlockS2C::decode, SyncTriBlastUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncTriBlastStateS2C.class, SyncTriBlastStateS2C::encode, SyncTriBlastStateS2C::decode, SyncTriBlastStateS2C::handle);
        // Ids 205 to 209 go to Ember Shield.
        CHANNEL.registerMessage(id++, EmberShieldActivateC2S.class, EmberShieldActivateC2S::encode, EmberShieldActivateC2S::decode, EmberShieldActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, RequestEmberShieldUnlockC2S.class, RequestEmberShieldUnlockC2S::encode, RequestEmberShieldUnlockC2S::decode, RequestEmberShieldUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockEmberShieldC2S.class, UnlockEmberShieldC2S::encode, UnlockEmberShieldC2S::decode, UnlockEmberShieldC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncEmberShieldUnlockS2C.class, SyncEmberShieldUnlockS2C::encode, SyncEmberShieldUnlockS2C::decode, SyncEmberShieldUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncEmberShieldStateS2C.class, SyncEmberShieldStateS2C::encode, SyncEmberShieldStateS2C::decode, SyncEmberShieldStateS2C::handle);
        // Ids 210 to 214 go to Extinguish.
        CHANNEL.registerMessage(id++, ExtinguishActivateC2S.class, ExtinguishActivateC2S::encode, ExtinguishActivateC2S::decode, ExtinguishActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, RequestExtinguishUnlockC2S.class, RequestExtinguishUnlockC2S::encode, RequestExtinguishUnlockC2S::decode, RequestExtinguishUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockExtinguishC2S.class, UnlockExtinguishC2S::encode, UnlockExtinguishC2S::decode, UnlockExtinguishC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncExtinguishUnlockS2C.class, SyncExtinguishUnlockS2C::encode, SyncExtinguishUnlockS2C::decode, SyncExtinguishUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncExtinguishStateS2C.class, SyncExtinguishStateS2C::encode, SyncExtinguishStateS2C::decode, SyncExtinguishStateS2C::handle);
        // Ids 215 to 217 go to Fuel's request, unlock and unlock sync, with no activation or state
        // sync.
        CHANNEL.registerMessage(id++, RequestFuelUnlockC2S.class, RequestFuelUnlockC2S::encode, RequestFuelUnlockC2S::decode, RequestFuelUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockFuelC2S.class, UnlockFuelC2S::encode, UnlockFuelC2S::decode, UnlockFuelC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncFuelUnlockS2C.class, SyncFuelUnlockS2C::encode, SyncFuelUnlockS2C::decode, SyncFuelUnlockS2C::handle);
        // Ids 218 to 220 go to Ignite's request, unlock and unlock sync; the toggle is 221, the
        // server-bound state request 222, and the state sync 223.
        CHANNEL.registerMessage(id++, RequestIgniteUnlockC2S.class, RequestIgniteUnlockC2S::encode, RequestIgniteUnlockC2S::decode, RequestIgniteUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockIgniteC2S.class, UnlockIgniteC2S::encode, UnlockIgniteC2S::decode, UnlockIgniteC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncIgniteUnlockS2C.class, SyncIgniteUnlockS2C::encode, SyncIgniteUnlockS2C::decode, SyncIgniteUnlockS2C::handle);
        // Id 221.
        CHANNEL.registerMessage(id++, IgniteToggleC2S.class, IgniteToggleC2S::encode, IgniteToggleC2S::decode, IgniteToggleC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 222.
        CHANNEL.registerMessage(id++, RequestIgniteStateC2S.class, RequestIgniteStateC2S::encode, RequestIgniteStateC2S::decode, RequestIgniteStateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncIgniteStateS2C.class, SyncIgniteStateS2C::encode, SyncIgniteStateS2C::decode, SyncIgniteStateS2C::handle);
        // Ids 224 to 228 go to Launch in the five-id layout.
        CHANNEL.registerMessage(id++, LaunchActivateC2S.class, LaunchActivateC2S::encode, LaunchActivateC2S::decode, LaunchActivateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, RequestLaunchUnlockC2S.class, RequestLaunchUnlockC2S::encode, RequestLaunchUnlockC2S::decode, RequestLaunchUnlockC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UnlockLaunchC2S.class, UnlockLaunchC2S::encode, UnlockLaunchC2S::decode, UnlockLaunchC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncLaunchUnlockS2C.class, SyncLaunchUnlockS2C::encode, SyncLaunchUnlockS2C::decode, SyncLaunchUnlockS2C::handle);
        CHANNEL.registerMessage(id++, SyncLaunchStateS2C.class, SyncLaunchStateS2C::encode, SyncLaunchStateS2C::decode, SyncLaunchStateS2C::handle);
        // Ids 229 to 231 go to the arcane construct's cycle and place messages, both server-bound,
        // and its state sync.
        CHANNEL.registerMessage(id++, CycleArcaneConstructC2S.class, CycleArcaneConstructC2S::encode, CycleArcaneConstructC2S::decode, CycleArcaneConstructC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, PlaceArcaneConstructC2S.class, PlaceArcaneConstructC2S::encode, PlaceArcaneConstructC2S::decode, PlaceArcaneConstructC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncArcaneConstructStateS2C.class, SyncArcaneConstructStateS2C::encode, SyncArcaneConstructStateS2C::decode, SyncArcaneConstructStateS2C::handle);
        // Ids 232 and 233 go to the supplier's server-bound place message and its state sync.
        CHANNEL.registerMessage(id++, PlaceMagitechSupplierC2S.class, PlaceMagitechSupplierC2S::encode, PlaceMagitechSupplierC2S::decode, PlaceMagitechSupplierC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncSupplierStateS2C.class, SyncSupplierStateS2C::encode, SyncSupplierStateS2C::decode, SyncSupplierStateS2C::handle);
        // Id 234, the last message before the V2 block; the unnumbered request that opens that
        // block takes 235.
        CHANNEL.registerMessage(id++, ToggleArtificerPvpModeV2C2S.class, ToggleArtificerPvpModeV2C2S::encode, ToggleArtificerPvpModeV2C2S::decode, ToggleArtificerPvpModeV2C2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));

        // ── V2 packets ────────────────────────────────────────
        CHANNEL.registerMessage(id++, RequestArtificerGuiStateC2S.class, RequestArtificerGuiStateC2S::encode, RequestArtificerGuiStateC2S::decode, RequestArtificerGuiStateC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 236. V2 classes are appended after every older one, so ids 0 to 234 keep their
        // values; the older and V2 classes all stay registered, each under its own id.
        CHANNEL.registerMessage(id++, SyncArtificerIngenuityV2S2C.class, SyncArtificerIngenuityV2S2C::encode, SyncArtificerIngenuityV2S2C::decode, SyncArtificerIngenuityV2S2C::handle);
        // Id 237.
        CHANNEL.registerMessage(id++, SyncRawClassV2S2C.class, SyncRawClassV2S2C::encode, SyncRawClassV2S2C::decode, SyncRawClassV2S2C::handle);
        // Id 238, a server-bound activation.
        CHANNEL.registerMessage(id++, ActivateArtificerSkillV2C2S.class, ActivateArtificerSkillV2C2S::encode, ActivateArtificerSkillV2C2S::decode, ActivateArtificerSkillV2C2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 239, a server-bound unlock.
        CHANNEL.registerMessage(id++, UnlockArtificerSkillV2C2S.class, UnlockArtificerSkillV2C2S::encode, UnlockArtificerSkillV2C2S::decode, UnlockArtificerSkillV2C2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 240.
        CHANNEL.registerMessage(id++, SyncArtificerUnlockStateV2S2C.class, SyncArtificerUnlockStateV2S2C::encode, SyncArtificerUnlockStateV2S2C::decode, SyncArtificerUnlockStateV2S2C::handle);
        // Id 241. The older sniper turret state sync still holds id 1, so which format a client
        // receives depends only on which class the sender builds.
        CHANNEL.registerMessage(id++, SyncSniperTurretStateV2S2C.class, SyncSniperTurretStateV2S2C::encode, SyncSniperTurretStateV2S2C::decode, SyncSniperTurretStateV2S2C::handle);
        // Id 242.
        CHANNEL.registerMessage(id++, SyncPowerUpStateV2S2C.class, SyncPowerUpStateV2S2C::encode, SyncPowerUpStateV2S2C::decode, SyncPowerUpStateV2S2C::handle);
        CHANNEL.registerMessage(id++, SyncTelePadStateV2S2C.class, SyncTelePadStateV2S2C::encode, SyncTelePadStateV2S2C::decode, SyncTelePadStateV2S2C::handle);
        CHANNEL.registerMessage(id++, SyncTechnobeamStateV2S2C.class, SyncTechnobeamStateV2S2C::encode, SyncTechnobeamStateV2S2C::decode, SyncTechnobeamStateV2S2C::handle);
        // Id 245.
        CHANNEL.registerMessage(id++, SyncPropulsionBootsStateV2S2C.class, SyncPropulsionBootsStateV2S2C::encode, SyncPropulsionBootsStateV2S2C::decode, SyncPropulsionBootsStateV2S2C::handle);
        // Id 246; the older suit state sync keeps 13.
        CHANNEL.registerMessage(id++, SyncMagiMechSuitStateV2S2C.class, SyncMagiMechSuitStateV2S2C::encode, SyncMagiMechSuitStateV2S2C::decode, SyncMagiMechSuitStateV2S2C::handle);
        // Id 247, the last one; the counter ends at 248, the number of message classes on this
        // channel.
        CHANNEL.registerMessage(id++, SyncMagitechBlasterStateV2S2C.class, SyncMagitechBlasterStateV2S2C::encode, SyncMagitechBlasterStateV2S2C::decode, SyncMagitechBlasterStateV2S2C::handle);

        // Runs once all 248 messages are registered and in the same handler, so it runs wherever
        // setup does. It hands ChooseExpansionClassC2S.EXPANSION_EXTRA_IDS to registerSkillIds on
        // SetExtraSkillSlotC2S from the com.telmerex.network package.
        SetExtraSkillSlotC2S.registerSkillIds(ChooseExpansionClassC2S.EXPANSION_EXTRA_IDS);
        // A second call with two string literals passed directly, so they are registered
        // separately from EXPANSION_EXTRA_IDS and editing that field leaves these two unchanged.
        SetExtraSkillSlotC2S.registerSkillIds("ORIG_HUNT", "ORIG_SNARE");
    }
}
