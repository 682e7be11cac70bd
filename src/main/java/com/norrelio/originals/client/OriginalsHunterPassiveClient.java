/*
 * Client-side copy of the hunter passive's server state: a mark flag, a mark countdown, a
 * predation value, and stalk stage and progress. acceptServerState replaces every field at once
 * and clamps the numbers into range; reset zeroes them through the same path. Only the mark
 * countdown is decremented locally, on each end-phase tick, and every other field changes only
 * when the server sends new state.
 */
package com.norrelio.originals.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class OriginalsHunterPassiveClient {
    private static boolean hasMark;
    private static int nextMarkTicks;
    private static int predation;
    private static int stalkStage;
    private static int stalkProgressTicks;
    private static boolean canBuildStalk;
    private static boolean targetAggroed;

    private OriginalsHunterPassiveClient() {
    }

    public static void acceptServerState(boolean marked, int nextMark, int predationValue, int stage, int progressTicks,
            boolean canBuild, boolean aggroed) {
        hasMark = marked;
        nextMarkTicks = Math.max(nextMark, 0);
        predation = Math.max(predationValue, 0);
        // Stage is held to 0..3 and progress to 0..80 ticks, so a stage of 5 becomes 3 and -2
        // becomes 0; getStalkLabel and getTicksToNextStageSeconds rely on these bounds.
        stalkStage = Math.max(0, Math.min(3, stage));
        stalkProgressTicks = Math.max(0, Math.min(80, progressTicks));
        canBuildStalk = canBuild;
        targetAggroed = aggroed;
    }

    public static void reset() {
        acceptServerState(false, 0, 0, 0, 0, false, false);
    }

    public static boolean hasMark() {
        return hasMark;
    }

    public static int getNextMarkSeconds() {
        return (nextMarkTicks + 19) / 20;
    }

    public static boolean isMarkCooldownActive() {
        return nextMarkTicks > 0;
    }

    public static int getPredation() {
        return predation;
    }

    public static int getStalkStage() {
        return stalkStage;
    }

    public static String getStalkLabel() {
        // After clamping, the only stage outside 1..3 is 0, which reads as "none".
        return switch (stalkStage) {
            case 1 -> "low";
            case 2 -> "medium";
            case 3 -> "high";
            default -> "none";
        };
    }

    public static boolean canBuildStalk() {
        return canBuildStalk;
    }

    public static boolean isTargetAggroed() {
        return targetAggroed;
    }

    public static int getTicksToNextStageSeconds() {
        // No countdown is shown without a mark, at the top stage 3, or when stalk cannot build.
        if (!hasMark || stalkStage >= 3 || !canBuildStalk) {
            return 0;
        }
        // The result is in seconds despite the name: progress 30 leaves 50 ticks, and (50 + 19) /
        // 20 = 3.
        int remainingTicks = Math.max(0, 80 - stalkProgressTicks);
        return (remainingTicks + 19) / 20;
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

        if (nextMarkTicks > 0) {
            nextMarkTicks--;
        }
    }
}
