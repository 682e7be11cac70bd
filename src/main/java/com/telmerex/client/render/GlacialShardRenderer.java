/*
 * Draws the shard projectile as one fixed vanilla item turned to the entity's yaw and pitch.
 * Everything comes from the item renderer taken from the context, so no entity texture is used.
 * The base entity render runs after the pose calls that bracket the item draw.
 */
package com.telmerex.client.render;

import com.telmerex.entity.GlacialShardEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class GlacialShardRenderer extends EntityRenderer<GlacialShardEntity> {
	private final ItemRenderer itemRenderer;

	public GlacialShardRenderer(EntityRendererProvider.Context ctx) {
		super(ctx);
		this.itemRenderer = ctx.m_174025_();
	}

	@Override
	public void m_7392_(GlacialShardEntity entity, float entityYaw, float partialTicks,
						PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		// Every shard uses the same item; a new stack is built on each frame.
		ItemStack stack = new ItemStack(Items.f_42586_);

		poseStack.m_85836_();
		// Point the shard along the entity's yaw and pitch
		float yaw = entity.m_146908_();
		float pitch = entity.m_146909_();
		// Yaw is negated and applied about the same axis the altar icon spins around, then pitch
		// about a second axis. Rotations compose in call order, so swapping these two lines
		// changes the direction the shard points.
		poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
		poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));

		itemRenderer.m_269128_(
				stack,
				ItemDisplayContext.NONE,
				packedLight,
				OverlayTexture.f_118083_,
				poseStack,
				buffer,
				entity.m_9236_(),
				entity.m_19879_()
		);
		poseStack.m_85849_();

		super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
	}

	@Override
	public ResourceLocation m_5478_(GlacialShardEntity entity) {
		// Nothing here is drawn with an entity texture, so there is none to report.
		return null;
	}
}
