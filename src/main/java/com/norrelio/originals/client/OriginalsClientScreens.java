/*
 * Keeps ClassGuiScreen showing the class the server assigned and asks the server for the data that
 * screen needs. When the screen opens, the client pushes the mapped display name, asks for the
 * class again through RequestClassC2S and sends the unlock requests for that class. On every
 * render of the screen, the display name is re-applied whenever the screen's own selection has
 * drifted from it. mapDisplayName links the raw ids from OriginalsClientState to the entry names
 * registered in OriginalsClient.
 */
package com.norrelio.originals.client;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.RequestArtificerGuiStateC2S;
import com.norrelio.originals.network.RequestBackswayUnlockC2S;
import com.norrelio.originals.network.RequestBloodsenseUnlockC2S;
import com.norrelio.originals.network.RequestChosenUnlockC2S;
import com.norrelio.originals.network.RequestClimbingClawsStateC2S;
import com.norrelio.originals.network.RequestClimbingClawsUnlockC2S;
import com.norrelio.originals.network.RequestConcussUnlockC2S;
import com.norrelio.originals.network.RequestDisplaceUnlockC2S;
import com.norrelio.originals.network.RequestDisturbanceUnlockC2S;
import com.norrelio.originals.network.RequestDiveAttackUnlockC2S;
import com.norrelio.originals.network.RequestEchoFeintUnlockC2S;
import com.norrelio.originals.network.RequestEchoSlashUnlockC2S;
import com.norrelio.originals.network.RequestFearUnlockC2S;
import com.norrelio.originals.network.RequestFuryUnlockC2S;
import com.norrelio.originals.network.RequestHopeUnlockC2S;
import com.norrelio.originals.network.RequestHuntingUnlockC2S;
import com.norrelio.originals.network.RequestPainUnlockC2S;
import com.norrelio.originals.network.RequestPanicUnlockC2S;
import com.norrelio.originals.network.RequestPhaseUnlockC2S;
import com.norrelio.originals.network.RequestProliferateUnlockC2S;
import com.norrelio.originals.network.RequestRecursiveRewindUnlockC2S;
import com.norrelio.originals.network.RequestRelayUnlockC2S;
import com.norrelio.originals.network.RequestReliefUnlockC2S;
import com.norrelio.originals.network.RequestRepositionUnlockC2S;
import com.norrelio.originals.network.RequestShadowDanceUnlockC2S;
import com.norrelio.originals.network.RequestShadowShiftUnlockC2S;
import com.norrelio.originals.network.RequestSilentTakedownUnlockC2S;
import com.norrelio.originals.network.RequestSmokescreenUnlockC2S;
import com.norrelio.originals.network.RequestSmoothLandingUnlockC2S;
import com.norrelio.originals.network.RequestSnareUnlockC2S;
import com.norrelio.originals.network.RequestSubstituteUnlockC2S;
import com.norrelio.originals.network.RequestSurvivorUnlockC2S;
import com.norrelio.originals.network.RequestTrespassUnlockC2S;
import com.norrelio.originals.network.RequestWitherUnlockC2S;
import com.telmerex.client.ClassGuiScreen;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.RequestClassC2S;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OriginalsClientScreens {

    private OriginalsClientScreens() {}

    // Make the class GUI show the player's actual class.
    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        // Other screens are ignored, so the requests below go out only once per opening of a
        // ClassGuiScreen.
        if (!(event.getNewScreen() instanceof ClassGuiScreen)) return;
        String want = OriginalsClientState.getRawClass();
        // Unlike the render hook, this runs even when no class is known. A null raw class maps to
        // an empty string, which clears the screen's selection.
        ClassGuiScreen.acceptSelectedClass(mapDisplayName(want));
        CCNetwork.CHANNEL.sendToServer(new RequestClassC2S());

        // The class used for the unlock requests is the one read before the RequestClassC2S reply
        // comes back. A class change the server has not yet reported will therefore fetch the old
        // class's unlocks.
        requestExpansionGuiState(want);
    }

    @SubscribeEvent
    public static void onScreenRenderPre(ScreenEvent.Render.Pre event) {
        if (!(event.getScreen() instanceof ClassGuiScreen)) return;
        String want = OriginalsClientState.getRawClass();
        // With no known class the screen's own selection is left as is, rather than blanked on
        // every frame.
        if (want == null || want.isEmpty()) return;
        String have = ClassGuiScreen.getSelectedClassName();
        String display = mapDisplayName(want);
        // The comparison ignores case, so a held "hunter" is not overwritten with "Hunter". A held
        // "Cursed" against raw CURSED does get replaced, because the mapped name is "The Cursed".
        if (!display.equalsIgnoreCase(have)) {
            ClassGuiScreen.acceptSelectedClass(display);
        }
    }

    /**
     * Matches the five ids regardless of case; for example, "cursed" gives "The Cursed". Any other
     * string comes back unchanged and null comes back as an empty string.
     */
    private static String mapDisplayName(String raw) {
        if (raw == null) return "";
        if ("HUNTER".equalsIgnoreCase(raw)) return "Hunter";
        if ("ARTIFICER".equalsIgnoreCase(raw)) return "Artificer";
        if ("NINJA".equalsIgnoreCase(raw)) return "Ninja";
        if ("ECHO".equalsIgnoreCase(raw)) return "Echo";
        if ("CURSED".equalsIgnoreCase(raw)) return "The Cursed";
        return raw;
    }

    /**
     * Sends only the set for the matching class, since each branch returns. An empty, null or
     * unknown id sends nothing.
     */
    private static void requestExpansionGuiState(String rawClass) {
        if (rawClass == null || rawClass.isEmpty()) {
            return;
        }

        // Hunter sends eight separate unlock requests, one per ability.
        if ("HUNTER".equalsIgnoreCase(rawClass)) {
            OriginalsNetwork.CHANNEL.sendToServer(new RequestSnareUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestConcussUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestWitherUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestBloodsenseUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestSurvivorUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestSmokescreenUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestHuntingUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestChosenUnlockC2S());
            return;
        }

        if ("ARTIFICER".equalsIgnoreCase(rawClass)) {
            // Artificer uses a single combined request instead of one request per ability.
            OriginalsNetwork.CHANNEL.sendToServer(new RequestArtificerGuiStateC2S());
            return;
        }

        if ("NINJA".equalsIgnoreCase(rawClass)) {
            // Ninja sends nine requests. Eight ask for an unlock, and RequestClimbingClawsStateC2S
            // also fetches the claws state.
            OriginalsNetwork.CHANNEL.sendToServer(new RequestDiveAttackUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestSmoothLandingUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestBackswayUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestSubstituteUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestSilentTakedownUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestClimbingClawsUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestClimbingClawsStateC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestShadowDanceUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestShadowShiftUnlockC2S());
            return;
        }

        if ("CURSED".equalsIgnoreCase(rawClass)) {
            // The Cursed sends eight unlock requests.
            OriginalsNetwork.CHANNEL.sendToServer(new RequestPainUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestReliefUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestPanicUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestTrespassUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestFuryUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestHopeUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestFearUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestDisturbanceUnlockC2S());
            return;
        }

        if ("ECHO".equalsIgnoreCase(rawClass)) {
            // Echo sends eight unlock requests. As the last branch, it needs no return after it.
            OriginalsNetwork.CHANNEL.sendToServer(new RequestEchoSlashUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestRecursiveRewindUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestEchoFeintUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestRepositionUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestDisplaceUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestPhaseUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestRelayUnlockC2S());
            OriginalsNetwork.CHANNEL.sendToServer(new RequestProliferateUnlockC2S());
        }
    }
}
