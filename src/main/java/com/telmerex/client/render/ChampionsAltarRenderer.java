/*
 * Draws a spinning, bobbing item icon above the altar, chosen from the viewing client's own
 * player. The class is resolved in a fixed order. It tries the name currently selected in the
 * class screen, then the class stored on the player. If neither gives a built-in class, it tries
 * an external class entry matched by the selected name, then one matched by the raw stored name.
 * Built-in classes map to fixed vanilla items through iconFor. If every step ends with an empty
 * stack, nothing is drawn that frame.
 */
package com.telmerex.client.render;

import com.telmerex.api.ClientExtraClasses;
import com.telmerex.client.ClassGuiScreen;
import com.telmerex.common.ClassData;
import com.telmerex.common.PlayerClass;
import com.telmerex.world.block.ChampionsAltarBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Renders the Champion's Altar as a floating item icon above the block.
 */
public class ChampionsAltarRenderer implements BlockEntityRenderer<ChampionsAltarBlockEntity> {

    private final ItemRenderer itemRenderer;

    public ChampionsAltarRenderer(BlockEntityRendererProvider.Context ctx) {
        this.itemRenderer = Minecraft.m_91087_().m_91291_();
    }

    @Override
    public void m_6922_(ChampionsAltarBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay) {
        Minecraft mc = Minecraft.m_91087_();
        // With no client player there is no class to look up, so nothing is drawn.
        if (mc.f_91074_ == null) return;

        // Prefer the live-selected class (from the GUI) if available; otherwise fall back to persisted.
        PlayerClass pc = null;
        String selected = ClassGuiScreen.getSelectedClassName();
        if (selected != null && !selected.isEmpty()) {
            // A null result from byName falls through to the class stored on the player.
            pc = PlayerClass.byName(selected);
        }
        if (pc == null) {
            pc = ClassData.get(mc.f_91074_);
        }
        ItemStack icon;
        if (pc != null) {
            icon = iconFor(pc);
        } else {
            // Try external classes by (selected or raw) name
            icon = ItemStack.f_41583_;
            if (selected != null && !selected.isEmpty()) {
                for (ClientExtraClasses.Entry e : ClientExtraClasses.getEntries()) {
                    // Names match case-insensitively, and the first entry with a non-null supplier
                    // wins. Its supplier is called again on every frame.
                    if (selected.equalsIgnoreCase(e.name) && e.iconSupplier != null) { icon = e.iconSupplier.get(); break; }
                }
            }
            if (icon.m_41619_()) {
                // getRaw gives the stored string even when it names no built-in class, and an
                // empty string when nothing is stored.
                String raw = ClassData.getRaw(mc.f_91074_);
                if (raw != null && !raw.isEmpty()) {
                    for (ClientExtraClasses.Entry e : ClientExtraClasses.getEntries()) {
                        if (raw.equalsIgnoreCase(e.name) && e.iconSupplier != null) { icon = e.iconSupplier.get(); break; }
                    }
                }
            }
        }
        // An empty stack from any branch skips drawing for this frame.
        if (icon.m_41619_()) return;

        be.m_58899_();

        // Animate: gentle bobbing and slow rotation
    double gameTime = (mc.f_91073_ == null ? 0L : mc.f_91073_.m_46467_()) + partialTick;
        // The sine period is 20π, about 62.8 ticks, with an amplitude of 0.12. The icon therefore
        // floats between 1.48 and 1.72 above the block origin.
        float bob = (float)(Math.sin(gameTime / 10.0) * 0.12);
        // Four degrees per tick, with time wrapped at 360 first. The angle runs from 0 up to 1440,
        // a multiple of 360, so the wrap causes no visible jump. For example, time 90.5 gives 362
        // degrees.
        float rot = (float)((gameTime % 360.0) * 4.0);

        poseStack.m_85836_();
        // Position: top-center of the altar block
        poseStack.m_85837_(0.5, 1.6 + bob, 0.5);
        // Spin around the Y axis
    poseStack.m_252781_(Axis.f_252436_.m_252977_(rot));
        // Scale item a bit
        poseStack.m_85841_(0.8f, 0.8f, 0.8f);

        // The light and overlay values given for the block are reused for the icon.
        itemRenderer.m_269128_(icon, ItemDisplayContext.FIXED, light, overlay, poseStack, buffers, mc.f_91073_, 0);

        poseStack.m_85849_();
    }

    /**
     * Maps each built-in class to a fixed vanilla item. Any class without its own case gets the
     * default item, and null gives an empty stack, which makes the caller skip drawing.
     */
    private static ItemStack iconFor(PlayerClass pc) {
        if (pc == null) return ItemStack.f_41583_;

        return switch (pc) {
            case KNIGHT -> new ItemStack(Items.f_42383_);
            case BRUTE -> new ItemStack(Items.f_42391_);
            case RANGER -> new ItemStack(Items.f_42411_);
            case MAGE -> new ItemStack(Items.f_42613_);
            case ASSASSIN -> new ItemStack(Items.f_42545_);
            case MYSTIC -> new ItemStack(Items.f_151049_);
            case SEER -> new ItemStack(Items.f_151059_);
            case ESPER -> new ItemStack(Items.f_42584_);
            default -> new ItemStack(Items.f_42127_);
        };
    }
}
