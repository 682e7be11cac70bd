/*
 * Mirrors server-side climbing-claws and stealth state on the client and turns jump and attack
 * input into requests to the server. The server supplies the cooldown, crouch ticks and local
 * stealth flag through acceptServerState, and other players' stealth through setStealthed. The
 * cooldown also counts down locally each tick between updates. A rising edge of the jump key can
 * send a claws leap, a Ninja wall jump, or both in one tick. Players in the stealthed set are not
 * rendered.
 */
package com.norrelio.originals.client;

import com.norrelio.originals.network.BreakSilentTakedownAttackC2S;
import com.norrelio.originals.network.NinjaWallJumpC2S;
import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.TriggerClimbingClawsLeapC2S;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public final class OriginalsClimbingClawsClient {

    /**
     * Remaining cooldown in ticks, never negative. It is lowered here once per unskipped tick and
     * overwritten whenever the server sends state.
     */
    private static int cooldownTicks;
    /**
     * Only stored from the server and read back. Unlike the cooldown, it is never counted down on
     * the client.
     */
    private static int crouchTicks;
    private static boolean stealthedLocal;
    /**
     * Jump key state from the previous tick, kept so a held key sends one packet rather than one
     * per tick.
     */
    private static boolean prevJumpDown;

    /**
     * A concurrent key set, so adds, removes and render-time lookups need no extra locking between
     * threads. It holds the UUIDs of players currently hidden.
     */
    private static final Set<UUID> STEALTHED_PLAYERS = ConcurrentHashMap.newKeySet();

    private OriginalsClimbingClawsClient() {
    }

    public static void acceptServerState(int cooldown, int crouch, boolean stealthed) {
        // Negative server values are clamped to 0, which keeps isCooldownActive and
        // getCooldownSeconds from ever seeing a value below zero.
        cooldownTicks = Math.max(0, cooldown);
        crouchTicks = Math.max(0, crouch);
        stealthedLocal = stealthed;
    }

    public static void reset() {
        cooldownTicks = 0;
        crouchTicks = 0;
        stealthedLocal = false;
        prevJumpDown = false;
        STEALTHED_PLAYERS.clear();
    }

    public static boolean isCooldownActive() {
        return cooldownTicks > 0;
    }

    public static int getCooldownSeconds() {
        // Rounds up whole seconds at 20 ticks each. For example, 21 ticks gives 40/20 = 2, 20
        // ticks gives 1 and 0 gives 0.
        return (cooldownTicks + 19) / 20; // ceil
    }

    public static boolean isStealthedLocal() {
        return stealthedLocal;
    }

    public static int getCrouchTicks() {
        return crouchTicks;
    }

    public static void setStealthed(UUID playerId, boolean active) {
        // A null id is ignored rather than stored.
        if (playerId == null) {
            return;
        }
        if (active) {
            STEALTHED_PLAYERS.add(playerId);
        } else {
            STEALTHED_PLAYERS.remove(playerId);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // When this call reports true, the whole tick is skipped, and that includes the cooldown
        // countdown.
        if (minecraft.m_91104_()) {
            return;
        }

        if (cooldownTicks > 0) {
            cooldownTicks--;
        }

        if (minecraft.f_91074_ == null) {
            // Clearing the edge state means a jump key still held when the next player appears
            // counts as a fresh press.
            prevJumpDown = false;
            return;
        }

        boolean jumpDown = minecraft.f_91066_.f_92089_.m_90857_();
        // Fires only on the tick the key goes down, and only while the server reports local
        // stealth and m_6144_ is true. Holding jump for five ticks sends one request.
        if (jumpDown && !prevJumpDown && stealthedLocal && minecraft.f_91074_.m_6144_()) {
            OriginalsNetwork.CHANNEL.sendToServer(new TriggerClimbingClawsLeapC2S());
        }
        // Ninja passive wall jump: sneak + jump while midair (the server checks for the wall behind).
        if (jumpDown && !prevJumpDown && !minecraft.f_91074_.m_20096_() && minecraft.f_91074_.m_6144_()
                && "NINJA".equalsIgnoreCase(OriginalsClientState.getRawClass())) {
            OriginalsNetwork.CHANNEL.sendToServer(new NinjaWallJumpC2S());
        }
        // Updated after both checks, so each check compares against the previous tick's key state.
        prevJumpDown = jumpDown;
    }

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        // Cancelling the pre-render event skips drawing that player entirely while their UUID is
        // in the set.
        if (event.getEntity() != null && STEALTHED_PLAYERS.contains(event.getEntity().m_20148_())) {
            event.setCanceled(true);
        }
    }

    // An attack input while stealthed is reported to the server.
    @SubscribeEvent
    public static void onAttackInput(InputEvent.InteractionKeyMappingTriggered event) {
        // Only attack inputs matter, and the event is never cancelled, so the attack itself still
        // goes ahead.
        if (!event.isAttack()) {
            return;
        }
        if (!isStealthedLocal()) {
            return;
        }
        // Sent on every attack input while stealthed, with no edge or cooldown check. Clearing
        // stealthedLocal is left to the server's next state update.
        OriginalsNetwork.CHANNEL.sendToServer(new BreakSilentTakedownAttackC2S());
    }
}
