/*
 * Resets a player's skill state when they respawn after death. It listens to the FORGE-bus clone
 * event and ignores clones that are not deaths, such as returning from the End.
 */
package com.telmerex.server;

import com.telmerex.common.ClassAttributes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CooldownResetEvents {
    private CooldownResetEvents() {}

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone e) {
        if (!e.isWasDeath()) return;
        // Runs only for the server-side player, and resets the new, cloned entity.
        if (e.getEntity() instanceof ServerPlayer sp) {
            // Turn off toggles and stop their tickers
            SkillHandler.deactivateAllActiveSkills(sp);
            // Wipe all cooldowns
            SkillHandler.clearAllCooldowns(sp);
            // Restore the class's max health
            ClassAttributes.apply(sp);
        }
    }
}
