/*
 * Holds the smokescreen cooldown, active time, centre and radius last sent by the server, and
 * counts the two timers down each client tick. isInsideSmoke tests the local player's horizontal
 * distance from the centre. While that test passes, onRenderPlayer cancels rendering of players
 * for which m_7578_ returns true.
 */
package com.norrelio.originals.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class OriginalsSmokescreenClient {
    private static int cooldownTicks;
    private static int activeTicks;
    private static double centerX;
    private static double centerY;
    private static double centerZ;
    /**
     * Radius used before the first server update arrives; acceptServerState overwrites it.
     */
    private static double radius = 6.0D;

    private OriginalsSmokescreenClient() {}

    /**
     * Timers are clamped to zero; the centre and radius are stored exactly as given.
     */
    public static void acceptServerState(int cooldown, int active,
                                         double cx, double cy, double cz, double smokeRadius) {
        cooldownTicks = Math.max(0, cooldown);
        activeTicks = Math.max(0, active);
        centerX = cx;
        centerY = cy;
        centerZ = cz;
        radius = smokeRadius;
    }

    public static boolean isCooldownActive() {
        return cooldownTicks > 0;
    }

    public static boolean isActive() {
        return activeTicks > 0;
    }

    public static int getCooldownSeconds() {
        return (cooldownTicks + 19) / 20;
    }

    public static int getActiveSeconds() {
        return (activeTicks + 19) / 20;
    }

    public static boolean isInsideSmoke() {
        Minecraft mc = Minecraft.m_91087_();
        // Returns false while the smoke is inactive or there is no local player, so rendering is
        // never affected then.
        if (!isActive() || mc.f_91074_ == null) return false;
        double dx = mc.f_91074_.m_20185_() - centerX;
        double dz = mc.f_91074_.m_20189_() - centerZ;
        // Distance is measured on X and Z only, so height has no effect. Example with radius 6: dx
        // 3 and dz 4 give 25, which is at most 36, so the player is inside.
        return dx * dx + dz * dz <= radius * radius;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (Minecraft.m_91087_().m_91104_()) return;
        if (cooldownTicks > 0) cooldownTicks--;
        if (activeTicks > 0) activeTicks--;
    }

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        if (event.getEntity() == null) return;
        // The position test is made on the local player, not on the rendered entity, so matching
        // players are hidden whenever the local player stands in the smoke.
        if (!event.getEntity().m_7578_()) return;
        if (isInsideSmoke()) {
            event.setCanceled(true);
        }
    }
}
