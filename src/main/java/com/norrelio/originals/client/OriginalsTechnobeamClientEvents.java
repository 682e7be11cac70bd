package com.norrelio.originals.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side guard: while Technobeam is active, attack presses are cancelled
 * and the hand does not swing.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OriginalsTechnobeamClientEvents {
    private OriginalsTechnobeamClientEvents() {}

    @SubscribeEvent
    public static void onClickInput(InputEvent.InteractionKeyMappingTriggered event) {
        // Non-attack inputs always pass through untouched.
        if (!event.isAttack()) return;
        if (!OriginalsTechnobeamClient.isActive()) return;
        // Turning off the swing and cancelling together stops both the attack and the arm
        // animation.
        event.setSwingHand(false);
        event.setCanceled(true);
    }
}
