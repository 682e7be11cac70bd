/*
 * Enforces Hope immobilization on the local player, driven by OriginalsHopeClient.isImmobilized
 * and skipped while f_91074_ is null. On the first immobilized END-phase tick it stores the values
 * of m_146908_ and m_146909_ as the locked yaw and pitch. Then on every immobilized tick it zeroes
 * the two float fields and clears the five boolean fields of a non-null f_108618_, calls
 * m_6858_(false), passes Vec3.f_82478_ to m_20256_ and reapplies the locked angles. When
 * immobilization ends the lock resets to NaN so the next one captures fresh angles, and
 * interaction key presses are cancelled throughout.
 */
package com.norrelio.originals.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OriginalsHopeClientEvents {
    /**
     * NaN marks that no lock is held, and Float.isNaN tests it because NaN never equals itself.
     */
    private static float lockedYaw = Float.NaN;
    private static float lockedPitch = Float.NaN;

    private OriginalsHopeClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }
        if (!OriginalsHopeClient.isImmobilized()) {
            lockedYaw = Float.NaN;
            lockedPitch = Float.NaN;
            return;
        }
        if (Float.isNaN(lockedYaw)) {
            lockedYaw = minecraft.f_91074_.m_146908_();
            lockedPitch = minecraft.f_91074_.m_146909_();
        }
        if (minecraft.f_91074_.f_108618_ != null) {
            minecraft.f_91074_.f_108618_.f_108566_ = 0.0F;
            minecraft.f_91074_.f_108618_.f_108567_ = 0.0F;
            minecraft.f_91074_.f_108618_.f_108568_ = false;
            minecraft.f_91074_.f_108618_.f_108569_ = false;
            minecraft.f_91074_.f_108618_.f_108570_ = false;
            minecraft.f_91074_.f_108618_.f_108571_ = false;
            minecraft.f_91074_.f_108618_.f_108572_ = false;
        }
        minecraft.f_91074_.m_6858_(false);
        minecraft.f_91074_.m_20256_(Vec3.f_82478_);
        minecraft.f_91074_.m_146922_(lockedYaw);
        minecraft.f_91074_.m_5616_(lockedYaw);
        minecraft.f_91074_.m_5618_(lockedYaw);
        minecraft.f_91074_.m_146926_(lockedPitch);
    }

    @SubscribeEvent
    public static void onClickInput(InputEvent.InteractionKeyMappingTriggered event) {
        if (!OriginalsHopeClient.isImmobilized()) {
            return;
        }
        // Cancelling the event and turning off the hand swing keeps an interaction key press from
        // taking effect while immobilized.
        event.setSwingHand(false);
        event.setCanceled(true);
    }
}
