/*
 * Runs on the client when the player joins or leaves a server. On join it sends the three selected
 * skill slots to the server as enum names, using an empty string for an empty slot, and then sends
 * a class request. On leave it switches off primed flags and zeroes the tick timers of several
 * skill overlays, then clears all skill cooldowns, so none of them carry over into the next world.
 */
package com.telmerex.client;

import com.telmerex.network.CCNetwork;
import com.telmerex.network.RequestClassC2S;
import com.telmerex.network.SyncActiveSkillsC2S;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered only on the client dist and on the Forge bus, where ClientPlayerNetworkEvent is
 * posted.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientSessionEvents {
    private ClientSessionEvents() {}

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        // re-sync local client state to server each time you join
        String s1 = ClientSkills.getActive1() == null ? "" : ClientSkills.getActive1().name();
        String s2 = ClientSkills.getActive2() == null ? "" : ClientSkills.getActive2().name();
        String s3 = ClientSkills.getActive3() == null ? "" : ClientSkills.getActive3().name();

        // name() can't be called on an empty slot, so an empty slot becomes ""; with only slot 1
        // filled, the message carries (name, "", ""). The skill sync is queued before the class
        // request.
        CCNetwork.CHANNEL.sendToServer(new SyncActiveSkillsC2S(s1, s2, s3));
        CCNetwork.CHANNEL.sendToServer(new RequestClassC2S());
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Reset all skill overlays so they don't persist onto the next session/world
        NapalmClientState.setPrimed(false);
        RiposteClientState.setPrimed(false);

        // ClientSkills is not touched here, so the slots chosen in this session are what onLogin
        // sends on the next join.
        BloodlustClientState.setTicks(0);
        WolfsFuryClientState.setTicks(0);
        EvadeClientState.set(0);
        DisengageClientState.set(0, 0);
        IllusionClientState.set(0);
        MarkedForDeathClientState.set(null, 0);
        AgilityClientState.setTicks(0);

        SkillCooldownClient.clearAll();
    }
}
