/*
 * Replaces the vanilla player-health hearts with textures from chaos_hearts.png while the local
 * player has the CHAOS effect. The pre-overlay handler cancels the vanilla health overlay, and
 * renderChaosHearts draws the rows itself. Containers and absorption come from the vanilla icon
 * sheet, and the health fill comes from the chaos sheet. Static fields track the last and
 * displayed health and a blink deadline across frames, and they are reset when the tracked player
 * id changes. Drawing also raises ForgeGui.leftHeight by the space the rows use.
 */
package com.norrelio.originals.client;

import com.norrelio.originals.OriginalsContent;
import com.norrelio.originals.effect.OriginalsEffects;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "champions_compendium", value = Dist.CLIENT)
public final class OriginalsChaosHeartOverlay {
    private static final ResourceLocation VANILLA_ICONS = new ResourceLocation("minecraft", "textures/gui/icons.png");
    private static final ResourceLocation CHAOS_HEARTS = new ResourceLocation(
            OriginalsContent.RESOURCE_NAMESPACE,
            "textures/gui/chaos_hearts.png"
    );

    private static final int HEART_SIZE = 9;
    private static final int HEART_SPACING = 8;
    private static final int HEARTS_PER_ROW = 10;
    /**
     * Used as the source v coordinate when the level data's m_5466_ is true; otherwise row 0 is
     * used.
     */
    private static final int HARDCORE_OFFSET = 45;

    /**
     * Horizontal offsets into the vanilla icon sheet, to which heartX adds 9 pixels per variant.
     */
    private static final int CONTAINER_X = 16;
    private static final int NORMAL_X = 52;
    private static final int POISON_X = 88;
    private static final int WITHER_X = 124;
    private static final int ABSORBING_X = 160;
    private static final int FROZEN_X = 178;

    /**
     * A value of -1 means no reading yet; updateBlinkState seeds it on first use.
     */
    private static int lastHealth = -1;
    private static int displayHealth = -1;
    private static long lastHealthTime;
    private static long healthBlinkTime;
    /**
     * Integer.MIN_VALUE matches no real id, so the first render always resets the tracking fields.
     */
    private static int trackedPlayerId = Integer.MIN_VALUE;

    private OriginalsChaosHeartOverlay() {
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Pre event) {
        // Only the health overlay is replaced, and every other overlay passes through untouched.
        if (!VanillaGuiOverlay.PLAYER_HEALTH.id().equals(event.getOverlay().id())) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // Skips drawing when there is no player, f_91072_ is null or its m_105205_ check is false.
        if (player == null || minecraft.f_91072_ == null || !minecraft.f_91072_.m_105205_()) {
            return;
        }
        if (minecraft.f_91066_.f_92062_) {
            return;
        }
        if (!player.m_21023_(OriginalsEffects.CHAOS.get())) {
            return;
        }

        // Canceling the event stops the vanilla hearts, and the custom rows are drawn in their
        // place.
        event.setCanceled(true);
        renderChaosHearts(event, player, minecraft);
    }

    private static void renderChaosHearts(RenderGuiOverlayEvent.Pre event, LocalPlayer player, Minecraft minecraft) {
        int health = Mth.m_14167_(player.m_21223_());
        if (health <= 0) {
            return;
        }
        if (!(minecraft.f_91065_ instanceof ForgeGui forgeGui)) {
            return;
        }

        int playerId = player.m_19879_();
        // A different player entity resets all tracking, so no blink or old health carries over to
        // it.
        if (trackedPlayerId != playerId) {
            trackedPlayerId = playerId;
            lastHealth = health;
            displayHealth = health;
            lastHealthTime = Util.m_137550_();
            healthBlinkTime = 0L;
        }

        boolean highlight = updateBlinkState(player, minecraft, health);
        // maxHealth never falls below the current or displayed health, so the blink layer always
        // has hearts to draw into.
        float maxHealth = Math.max(player.m_21233_(), Math.max(displayHealth, health));
        int absorb = Mth.m_14167_(player.m_6103_());
        // For 40 max health and no absorption, 40 / 2 / 10 gives 2 rows of height 10; 80 gives 4
        // rows of height 8, and rows never get closer than 3 pixels.
        int healthRows = Mth.m_14167_((maxHealth + absorb) / 2.0F / 10.0F);
        int rowHeight = Math.max(10 - (healthRows - 2), 3);
        // Hearts start 91 pixels left of the screen centre and sit leftHeight pixels above the
        // bottom.
        int left = event.getWindow().m_85445_() / 2 - 91;
        int top = event.getWindow().m_85446_() - forgeGui.leftHeight;
        // With effect f_19605_, a GUI counter modulo m_14167_(maxHealth + 5) picks one heart index
        // to lift by 2 pixels, and indexes past the health hearts lift none; without the effect,
        // -1 lifts none.
        int regen = player.m_21023_(MobEffects.f_19605_)
                ? minecraft.f_91065_.m_93079_() % Mth.m_14167_(maxHealth + 5.0F)
                : -1;

        int healthHearts = Mth.m_14167_(maxHealth / 2.0F);
        int absorptionHearts = Mth.m_14167_(absorb / 2.0F);
        int totalHearts = healthHearts + absorptionHearts;
        int currentHeartTypeX = getPlayerHeartX(player, false, false);
        int hardcoreOffset = player.m_9236_().m_6106_().m_5466_() ? HARDCORE_OFFSET : 0;

        // When rows are compressed, the 10 - rowHeight difference is added, so the next overlay
        // clears the top row.
        forgeGui.leftHeight += healthRows * rowHeight;
        if (rowHeight != 10) {
            forgeGui.leftHeight += 10 - rowHeight;
        }

        GuiGraphics gfx = event.getGuiGraphics();

        // Drawn from the last heart back to the first, so lower indexes paint over higher ones
        // where compressed rows overlap.
        for (int heartIndex = totalHearts - 1; heartIndex >= 0; heartIndex--) {
            int row = heartIndex / HEARTS_PER_ROW;
            int col = heartIndex % HEARTS_PER_ROW;
            int x = left + col * HEART_SPACING;
            int y = top - row * rowHeight;

            // At 4 or fewer combined points, each heart shifts by a random m_188503_(2) offset
            // from the level's f_46441_.
            if (health + absorb <= 4) {
                y += minecraft.f_91073_ != null ? minecraft.f_91073_.f_46441_.m_188503_(2) : 0;
            }
            if (heartIndex < healthHearts && heartIndex == regen) {
                y -= 2;
            }

            renderVanillaHeart(gfx, CONTAINER_X, x, y, hardcoreOffset, highlight, false);

            // Each heart covers two points: heart 3 covers values 6 and 7, so health 7 draws a
            // half heart there and health 8 a full one.
            int heartValue = heartIndex * 2;
            boolean isAbsorbing = heartIndex >= healthHearts;
            if (isAbsorbing) {
                // With 10 health hearts and 3 absorption, heart 11 has absorbValue 22 - 20 = 2,
                // which is below 3, and it is a half heart because 2 + 1 == 3.
                int absorbValue = heartValue - healthHearts * 2;
                if (absorbValue < absorb) {
                    boolean half = absorbValue + 1 == absorb;
                    // Absorption takes the WITHER_X column when the current type resolves to it,
                    // and ABSORBING_X otherwise.
                    int absorptionX = currentHeartTypeX == WITHER_X ? WITHER_X : ABSORBING_X;
                    renderVanillaHeart(gfx, absorptionX, x, y, hardcoreOffset, false, half);
                }
            } else {
                // The blink layer is drawn from displayHealth first and the current health on top,
                // so lost health shows only in highlighted frames.
                if (highlight && heartValue < displayHealth) {
                    boolean half = heartValue + 1 == displayHealth;
                    renderChaosHeart(gfx, x, y, true, half);
                }
                if (heartValue < health) {
                    boolean half = heartValue + 1 == health;
                    renderChaosHeart(gfx, x, y, false, half);
                }
            }
        }
    }

    /**
     * The highlight is read from the old deadline before a new one is set: 9 ticks left gives 9 /
     * 3 = 3, which is odd, so it is on; 6 left gives 2, so it is off.
     */
    private static boolean updateBlinkState(LocalPlayer player, Minecraft minecraft, int health) {
        long now = Util.m_137550_();
        if (lastHealth < 0) {
            lastHealth = health;
            displayHealth = health;
            lastHealthTime = now;
        }

        boolean highlight = healthBlinkTime > minecraft.f_91065_.m_93079_()
                && ((healthBlinkTime - minecraft.f_91065_.m_93079_()) / 3L) % 2L == 1L;

        // A drop while the player's f_19802_ is above zero sets a 20-tick blink, and a rise sets a
        // 10-tick blink.
        if (health < lastHealth && player.f_19802_ > 0) {
            lastHealthTime = now;
            healthBlinkTime = minecraft.f_91065_.m_93079_() + 20L;
        } else if (health > lastHealth && player.f_19802_ > 0) {
            lastHealthTime = now;
            healthBlinkTime = minecraft.f_91065_.m_93079_() + 10L;
        }

        // displayHealth catches up only after more than 1000 ms with no triggered change, while
        // lastHealth follows every frame.
        if (now - lastHealthTime > 1000L) {
            lastHealth = health;
            displayHealth = health;
            lastHealthTime = now;
        }
        lastHealth = health;
        return highlight;
    }

    /**
     * Picks the column in order of priority: f_19614_, then f_19615_, then m_146890_, then normal;
     * the frozen column never takes the blink variant.
     */
    private static int getPlayerHeartX(LocalPlayer player, boolean blinking, boolean halfHeart) {
        if (player.m_21023_(MobEffects.f_19614_)) {
            return heartX(POISON_X, blinking, halfHeart, true);
        }
        if (player.m_21023_(MobEffects.f_19615_)) {
            return heartX(WITHER_X, blinking, halfHeart, true);
        }
        if (player.m_146890_()) {
            return heartX(FROZEN_X, blinking, halfHeart, false);
        }
        return heartX(NORMAL_X, blinking, halfHeart, true);
    }

    /**
     * Variant 0 is full, 1 is half, and blinking adds 2; for example, NORMAL_X half and blinking
     * gives 52 + 3 * 9 = 79.
     */
    private static int heartX(int baseX, boolean blinking, boolean halfHeart, boolean canBlink) {
        int variant = halfHeart ? 1 : 0;
        if (canBlink && blinking) {
            variant += 2;
        }
        return baseX + variant * HEART_SIZE;
    }

    private static void renderVanillaHeart(GuiGraphics gfx, int baseX, int x, int y, int sourceY,
                                           boolean blinking, boolean halfHeart) {
        // The container, absorbing and frozen columns never take the blink offset.
        int u = heartX(baseX, blinking, halfHeart, baseX != CONTAINER_X && baseX != ABSORBING_X && baseX != FROZEN_X);
        gfx.m_280218_(VANILLA_ICONS, x, y, u, sourceY, HEART_SIZE, HEART_SIZE);
    }

    private static void renderChaosHeart(GuiGraphics gfx, int x, int y, boolean blinking, boolean halfHeart) {
        int index = blinking ? 2 : 0;
        if (halfHeart) {
            index++;
        }
        // Index 0 is full, 1 half, 2 blinking full and 3 blinking half, offset by index * 9 in a
        // sheet sized HEART_SIZE * 4 by HEART_SIZE.
        gfx.m_280398_(CHAOS_HEARTS, x, y, 0, index * HEART_SIZE, 0.0F, HEART_SIZE, HEART_SIZE, HEART_SIZE * 4, HEART_SIZE);
    }
}
