/*
 * Draws an illusion clone as a player-shaped mob with held-item and armour layers, dressed as its
 * owner. The texture is the owner's live skin when the owner is a client player found in the
 * level. Otherwise it is the default skin chosen by the owner's UUID, or by the clone's own UUID
 * when there is no owner. Each frame the render call repeats the same owner lookup to pick slim or
 * classic arms, so the model matches the texture.
 */
package com.telmerex.client.render;

import com.telmerex.entity.IllusionCloneEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class IllusionCloneRenderer extends MobRenderer<IllusionCloneEntity, PlayerModel<IllusionCloneEntity>> {
	private final PlayerModel<IllusionCloneEntity> classicModel;
	private final PlayerModel<IllusionCloneEntity> slimModel;

	public IllusionCloneRenderer(EntityRendererProvider.Context ctx) {
		super(ctx, new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false), 0.5f);
		// Two extra models are built so the render call can swap between classic and slim arms per
		// frame.
		this.classicModel = new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false);
		this.slimModel = new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171166_), true);

		// The layers are registered with this renderer as parent, so they draw against whichever
		// model is installed before the base render call.
		this.m_115326_(new ItemInHandLayer<IllusionCloneEntity, PlayerModel<IllusionCloneEntity>>(this, ctx.m_234598_()));

		this.m_115326_(new HumanoidArmorLayer<IllusionCloneEntity, PlayerModel<IllusionCloneEntity>, HumanoidModel<IllusionCloneEntity>>(
				this,
				new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171164_)),
				new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171165_)),
				ctx.m_266367_()
		));
	}

	@Override
	public ResourceLocation m_5478_(IllusionCloneEntity entity) {
		// 1) Try to get the owner's actual skin texture if the owner is in the level
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ != null) {
			Player maybe = null;
			if (entity.getOwnerId() != null) {
				// If the owner is not found in the client level, this stays null and the default
				// skin is used instead.
				maybe = mc.f_91073_.m_46003_(entity.getOwnerId());
			}
			if (maybe instanceof AbstractClientPlayer acp) {
				return acp.m_108560_();
			}
		}
		// 2) Fall back to the default skin
		UUID base = entity.getOwnerId() != null ? entity.getOwnerId() : entity.m_20148_();
		return DefaultPlayerSkin.m_118627_(base);
	}

	@Override
	public void m_7392_(IllusionCloneEntity entity, float yaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		// Classic arms are the default, and they stay so when no level is loaded.
		boolean slim = false;
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ != null) {
			// Prefer the live player texture if available
			UUID owner = entity.getOwnerId();
			Player maybe = null;
			if (owner != null) {
				maybe = mc.f_91073_.m_46003_(owner);
			}
			if (maybe instanceof AbstractClientPlayer acp) {
				// The reported model type is compared with "slim"; any other value, including
				// null, gives classic arms.
				slim = "slim".equals(acp.m_108564_());
			} else {
				UUID base = owner != null ? owner : entity.m_20148_();
				// Uses the same UUID fallback as the texture method, so the default skin's arm
				// type matches the default texture chosen there.
				slim = "slim".equals(DefaultPlayerSkin.m_118629_(base));
			}
		}
		// The model field of this shared renderer is reassigned before every draw. Clones with
		// slim and classic arms can then render one after another, each with the right arms.
		this.f_115290_ = slim ? slimModel : classicModel;
		super.m_7392_(entity, yaw, partialTicks, poseStack, buffer, packedLight);
	}
}
