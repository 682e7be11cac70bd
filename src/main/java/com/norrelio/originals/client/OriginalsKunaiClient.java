/*
 * Tracks kunai charges, capped at three, and a recharge timer in ticks, both as synced by the
 * server. Charges change only through acceptServerState. The client tick only runs the recharge
 * timer down, so the displayed seconds keep falling between syncs.
 */
package com.norrelio.originals.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class OriginalsKunaiClient {
    private static final int MAX_CHARGES = 3;
    /**
     * Starts full, so a display shows three charges before the first sync arrives.
     */
    private static int charges = MAX_CHARGES;
    private static int rechargeTicks;

    private OriginalsKunaiClient() {
    }

    public static void acceptServerState(int syncedCharges, int syncedRechargeTicks) {
        charges = Math.max(0, Math.min(MAX_CHARGES, syncedCharges));
        rechargeTicks = Math.max(0, syncedRechargeTicks);
    }

    public static int getCharges() {
        return charges;
    }

    public static boolean isRecharging() {
        // A timer left over while charges are already at the cap of 3 is not reported as
        // recharging.
        return rechargeTicks > 0 && charges < MAX_CHARGES;
    }

    public static int getRechargeSeconds() {
        return (rechargeTicks + 19) / 20;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91104_()) {
            return;
        }

        if (rechargeTicks > 0) {
            rechargeTicks--;
        }
    }
}
