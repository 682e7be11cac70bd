/*
 * Draws a ShadowCloneEntity as a player figure, with armor and the owner's held items. When
 * getOwnerUuid finds an AbstractClientPlayer in the clone's level, that player supplies the skin
 * texture, model type and hand items each frame. Otherwise the texture and model type come from
 * DefaultPlayerSkin, keyed by the owner UUID or else the clone's own UUID, and no held items are
 * drawn. The model field is swapped before each render, so one renderer serves both model widths.
 */
package com.norrelio.originals.client.render;

import com.norrelio.originals.entity.ShadowCloneEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.UUID;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ShadowCloneRenderer extends HumanoidMobRenderer<ShadowCloneEntity, PlayerModel<ShadowCloneEntity>> {
    /**
     * defaultModel is the model handed to super, built with the slim flag false; slimModel is
     * built with it true, so m_7392_ can choose per entity.
     */
    private final PlayerModel<ShadowCloneEntity> defaultModel;
    private final PlayerModel<ShadowCloneEntity> slimModel;

    public ShadowCloneRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
        this.defaultModel = this.m_7200_();
        this.slimModel = new PlayerModel<>(context.m_174023_(ModelLayers.f_171166_), true);
        this.m_115326_(new HumanoidArmorLayer<>(
                this,
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()
        ));
        // This layer draws the owner's stacks, not anything held in the clone's own slots.
        this.m_115326_(new CosmeticHeldItemLayer(this, context.m_234598_()));
    }

    @Override
    public void m_7392_(ShadowCloneEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // f_115290_ must be set before super renders, because the layers reach the model through
        // the parent. The choice is redone on every call, since clones with different owners share
        // this renderer.
        this.f_115290_ = this.useSlimModel(entity) ? this.slimModel : this.defaultModel;
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(ShadowCloneEntity entity) {
        AbstractClientPlayer owner = this.getClientOwner(entity);
        if (owner != null) {
            return owner.m_108560_();
        }
        // Falls back to the clone's own UUID when it has no owner, so that clone gets the same
        // DefaultPlayerSkin result each frame.
        var ownerUuid = entity.getOwnerUuid();
        return DefaultPlayerSkin.m_118627_(ownerUuid == null ? entity.m_20148_() : ownerUuid);
    }

    @Override
    protected boolean m_6512_(ShadowCloneEntity entity) {
        return false;
    }

    private boolean useSlimModel(ShadowCloneEntity entity) {
        AbstractClientPlayer owner = this.getClientOwner(entity);
        if (owner != null) {
            // Any m_108564_ value other than "slim", including null, picks the default model.
            return "slim".equals(owner.m_108564_());
        }
        var ownerUuid = entity.getOwnerUuid();
        return "slim".equals(DefaultPlayerSkin.m_118629_(ownerUuid == null ? entity.m_20148_() : ownerUuid));
    }

    private AbstractClientPlayer getClientOwner(ShadowCloneEntity entity) {
        UUID ownerUuid = entity.getOwnerUuid();
        if (ownerUuid == null) {
            return null;
        }
        // A missing player, or one that is not an AbstractClientPlayer, gives null and sends
        // callers to their fallbacks.
        return entity.m_9236_().m_46003_(ownerUuid) instanceof AbstractClientPlayer clientPlayer ? clientPlayer : null;
    }

    /**
     * Static nested class, so it repeats the owner lookup rather than calling the outer instance
     * method.
     */
    private static final class CosmeticHeldItemLayer extends RenderLayer<ShadowCloneEntity, PlayerModel<ShadowCloneEntity>> {
        private final ItemInHandRenderer itemInHandRenderer;

        private CosmeticHeldItemLayer(RenderLayerParent<ShadowCloneEntity, PlayerModel<ShadowCloneEntity>> renderer,
                                      ItemInHandRenderer itemInHandRenderer) {
            super(renderer);
            this.itemInHandRenderer = itemInHandRenderer;
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, ShadowCloneEntity clone,
                            float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                            float netHeadYaw, float headPitch) {
            AbstractClientPlayer owner = this.getClientOwner(clone);
            if (owner == null) {
                return;
            }

            // The main-hand stack goes on the owner's m_5737_ arm and the off-hand stack on the
            // opposite arm, so the hands follow the owner's m_5737_ value.
            this.renderHandItem(poseStack, buffer, packedLight, clone, owner.m_21205_(), owner.m_5737_());
            this.renderHandItem(poseStack, buffer, packedLight, clone, owner.m_21206_(),
                    owner.m_5737_() == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT);
        }

        private void renderHandItem(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                                    ShadowCloneEntity clone, ItemStack stack, HumanoidArm arm) {
            // Empty stacks return before the push, so nothing is left to pop.
            if (stack.m_41619_()) {
                return;
            }

            // Push and pop keep each hand's transforms apart, so the second hand starts from the
            // untouched pose.
            poseStack.m_85836_();
            this.m_117386_().m_6002_(arm, poseStack);
            // After moving to the arm through m_6002_, the pose is rotated -90 and then 180
            // degrees. It is then shifted 1/16 to the arm's side (negative for the left), 0.125
            // and -0.625 to reach the hand.
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
            boolean leftHand = arm == HumanoidArm.LEFT;
            poseStack.m_85837_((leftHand ? -1.0F : 1.0F) / 16.0F, 0.125D, -0.625D);
            this.itemInHandRenderer.m_269530_(
                    clone,
                    stack,
                    leftHand ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                    leftHand,
                    poseStack,
                    buffer,
                    packedLight
            );
            poseStack.m_85849_();
        }

        private AbstractClientPlayer getClientOwner(ShadowCloneEntity clone) {
            UUID ownerUuid = clone.getOwnerUuid();
            if (ownerUuid == null) {
                return null;
            }
            return clone.m_9236_().m_46003_(ownerUuid) instanceof AbstractClientPlayer clientPlayer
                    ? clientPlayer
                    : null;
        }
    }
}
