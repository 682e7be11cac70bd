/*
 * Draws a block-carrying projectile as the item form of the block state the entity reports as
 * synced. It uses the item renderer taken from the context at construction and the ground display
 * context. The base entity render runs after the pose calls that bracket the item draw.
 */
package com.telmerex.client.render;

import com.telmerex.entity.BlockProjectileEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class BlockProjectileRenderer extends EntityRenderer<BlockProjectileEntity> {
	private final ItemRenderer itemRenderer;

	public BlockProjectileRenderer(EntityRendererProvider.Context ctx) {
		super(ctx);
		this.itemRenderer = ctx.m_174025_();
	}

	@Override
	public void m_7392_(BlockProjectileEntity entity, float entityYaw, float partialTicks,
						PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		// The stack is rebuilt every frame from the entity's current synced block state, so a
		// change to that state shows on the next frame.
		ItemStack stack = new ItemStack(entity.getBlockStateSynced().m_60734_().m_5456_());

		poseStack.m_85836_();
		// A uniform factor of 1 leaves the size unchanged; changing these three factors resizes
		// the drawn item.
		poseStack.m_85841_(1.0f, 1.0f, 1.0f);
		itemRenderer.m_269128_(
				stack,
				ItemDisplayContext.GROUND,
				packedLight,
				OverlayTexture.f_118083_,
				poseStack,
				buffer,
				entity.m_9236_(),
				entity.m_19879_()
		);
		poseStack.m_85849_();

		// Called after the pose stack is restored, so the base renderer sees the entity's original
		// transform rather than the item's.
		super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
	}

	@Override
	public ResourceLocation m_5478_(BlockProjectileEntity entity) {
		// Items do not use an entity texture
		return null;
	}
}
