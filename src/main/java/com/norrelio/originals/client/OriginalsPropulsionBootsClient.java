/*
 * Mirrors the boots' active flag and cooldown from the server, and on each end-phase tick reports
 * movement input back. sendMovementInput reduces four key checks to a forward and a strafe value
 * of -1, 0 or 1. It sends UpdatePropulsionBootsMovementC2S only when that pair differs from the
 * last pair sent.
 */
package com.norrelio.originals.client;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.UpdatePropulsionBootsMovementC2S;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class OriginalsPropulsionBootsClient {
    private static boolean active;
    private static int cooldownTicks;
    /**
     * NaN never equals a float, so a first input of 0, 0 still fails the match and gets sent.
     */
    private static float lastSentForward = Float.NaN;
    private static float lastSentStrafe = Float.NaN;

    private OriginalsPropulsionBootsClient() {
    }

    public static void acceptServerState(boolean activeNow, int cooldownTicksNow) {
        active = activeNow;
        cooldownTicks = Math.max(0, cooldownTicksNow);
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isCooldownActive() {
        return cooldownTicks > 0;
    }

    public static int getCooldownSeconds() {
        return (cooldownTicks + 19) / 20;
    }

    public static void reset() {
        active = false;
        cooldownTicks = 0;
        lastSentForward = Float.NaN;
        lastSentStrafe = Float.NaN;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.m_91104_()) {
            return;
        }

        if (cooldownTicks > 0) {
            cooldownTicks--;
        }

        // Runs after the pause check, so no input is sent while m_91104_ returns true.
        sendMovementInput();
    }

    private static void sendMovementInput() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            // When f_91074_ is null, reset clears the active flag and cooldown as well as the
            // last-sent pair.
            reset();
            return;
        }
        // equalsIgnoreCase on the literal returns false for a null class, so a null value simply
        // stops sending.
        if (!"ARTIFICER".equalsIgnoreCase(OriginalsClientState.getRawClass())
                || OriginalsClientState.getPropulsionBootsEquippedSlot() == 0
                || !active) {
            // Clearing the pair means the current input is resent as soon as the conditions hold
            // again, even if it has not changed.
            lastSentForward = Float.NaN;
            lastSentStrafe = Float.NaN;
            return;
        }

        float forward = 0.0F;
        // Opposite checks cancel: if both checks feeding forward are true, it ends at 1 - 1 = 0.
        if (minecraft.f_91066_.f_92085_.m_90857_()) {
            forward += 1.0F;
        }
        if (minecraft.f_91066_.f_92087_.m_90857_()) {
            forward -= 1.0F;
        }

        float strafe = 0.0F;
        if (minecraft.f_91066_.f_92086_.m_90857_()) {
            strafe += 1.0F;
        }
        if (minecraft.f_91066_.f_92088_.m_90857_()) {
            strafe -= 1.0F;
        }

        if (forward == lastSentForward && strafe == lastSentStrafe) {
            return;
        }

        lastSentForward = forward;
        lastSentStrafe = strafe;
        OriginalsNetwork.CHANNEL.sendToServer(new UpdatePropulsionBootsMovementC2S(forward, strafe));
    }
}
