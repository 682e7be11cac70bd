/*
 * Clears client-side class and ability state when the client player logs in, logs out or is
 * cloned. Logging in and logging out both wipe OriginalsClientState, blank the class selected in
 * ClassGuiScreen and reset every ability mirror. A clone only resets the ability mirrors and keeps
 * the class. clearClientActiveSkillSlots is a separate public helper that empties the three active
 * skill slots in ClientSkills and in an open ClassGuiScreen.
 */
package com.norrelio.originals.client;

import com.telmerex.client.ClassGuiScreen;
import com.telmerex.client.ClientSkills;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public final class OriginalsClientLifecycle {

    private OriginalsClientLifecycle() {}

    @SubscribeEvent
    public static void onClientLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        OriginalsClientState.resetAll();
        // An empty name leaves the class screen with no class selected until
        // OriginalsClientScreens supplies one from the server's answer.
        ClassGuiScreen.acceptSelectedClass("");
        resetAllCooldowns();
    }

    @SubscribeEvent
    public static void onClientLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        OriginalsClientState.resetAll();
        ClassGuiScreen.acceptSelectedClass("");
        resetAllCooldowns();
    }

    @SubscribeEvent
    public static void onClientClone(ClientPlayerNetworkEvent.Clone event) {
        // Unlike login and logout, the class state and screen selection are kept here, so only
        // cooldowns and ability toggles go back to their starting values.
        resetAllCooldowns();
    }

    /**
     * Pushes a neutral state into each ability's client mirror through its own acceptServerState
     * or reset. Not every neutral value is zero: Bloodsense and Survivor receive -1, Smokescreen's
     * last argument is 6.0, and Kunai's first is 3. When an acceptServerState signature changes,
     * the values here must follow it.
     */
    public static void resetAllCooldowns() {
        OriginalsHuntClient.acceptServerState(0, 0);
        OriginalsHunterPassiveClient.reset();
        OriginalsSnareClient.acceptServerState(0, 0, false);
        OriginalsConcussClient.acceptServerState(0, 0, false);
        OriginalsWitherClient.acceptServerState(0, 0, 0);
        OriginalsBloodsenseClient.acceptServerState(0, 0, -1, 0, 0);
        OriginalsSurvivorClient.acceptServerState(0, 0, 0, -1);
        OriginalsSmokescreenClient.acceptServerState(0, 0, 0.0D, 0.0D, 0.0D, 6.0D);
        OriginalsHuntingClient.acceptServerState(0, 0);
        OriginalsChosenClient.acceptServerState(0);
        OriginalsChosenClient.setActive(false);

        OriginalsArcaneTurretClient.acceptServerState(0, 0, 0, 0);
        OriginalsSniperTurretClient.acceptServerState(0);
        OriginalsMagitechBlasterClient.acceptServerState(0);
        OriginalsMagitechSupplierClient.acceptServerState(0, 0);
        OriginalsTelePadClient.acceptServerState(0, 0);

        OriginalsTechnobeamClient.acceptServerState(false);
        // PropulsionBoots and MagiMechSuit get both acceptServerState and reset calls further
        // down, so state held outside what the server call sets is cleared as well.
        OriginalsPropulsionBootsClient.acceptServerState(false, 0);
        OriginalsMagiMechSuitClient.acceptServerState(false);
        OriginalsKunaiClient.acceptServerState(3, 0);
        OriginalsDiveAttackClient.acceptServerState(0);
        OriginalsBackswayClient.reset();
        OriginalsSubstituteClient.reset();
        OriginalsSilentTakedownClient.reset();
        OriginalsClimbingClawsClient.reset();
        OriginalsPropulsionBootsClient.reset();
        OriginalsMagiMechSuitClient.reset();
        OriginalsCursedClient.reset();
        OriginalsHopeClient.reset();
        OriginalsTrespassClient.acceptServerState(false);
        OriginalsFuryClient.reset();
        OriginalsResentmentClient.reset();
        OriginalsFearClient.reset();
        OriginalsEchoClient.reset();
        OriginalsEchoSlashClient.reset();
        OriginalsRecursiveRewindClient.reset();
        OriginalsEchoFeintClient.reset();
        OriginalsRepositionClient.reset();
        OriginalsDisplaceClient.reset();
        OriginalsPhaseClient.reset();
        OriginalsShadowDanceClient.reset();
        OriginalsShadowShiftClient.acceptServerState(0);
        OriginalsSmoothLandingClient.reset();
        // The climbing-claws flag in the shared state is switched off last, after the claws mirror
        // itself has been reset.
        OriginalsClientState.setClimbingClawsEnabled(false);
    }

    public static void clearClientActiveSkillSlots() {
        ClientSkills.setActive1(null);
        ClientSkills.setActive2(null);
        ClientSkills.setActive3(null);

        Minecraft mc = Minecraft.m_91087_();
        // Checks whether the client's f_91080_ field holds a ClassGuiScreen. If it does, that
        // screen's private active1 to active3 fields are overwritten so it stops showing the old
        // stacks.
        if (mc.f_91080_ instanceof ClassGuiScreen screen) {
            try {
                // All three field lookups happen before any set call. If one name is missing, the
                // exception is swallowed and none of the three screen fields change, but the
                // ClientSkills slots above are still cleared.
                Field a1 = ClassGuiScreen.class.getDeclaredField("active1");
                Field a2 = ClassGuiScreen.class.getDeclaredField("active2");
                Field a3 = ClassGuiScreen.class.getDeclaredField("active3");
                a1.setAccessible(true);
                a2.setAccessible(true);
                a3.setAccessible(true);
                a1.set(screen, ItemStack.f_41583_);
                a2.set(screen, ItemStack.f_41583_);
                a3.set(screen, ItemStack.f_41583_);
            } catch (Throwable ignored) {
            }
        }
    }
}
