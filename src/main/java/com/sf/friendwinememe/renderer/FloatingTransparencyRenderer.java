/*
 * Draws the entity's render stack as a ground-style item spinning about the vertical axis, then
 * passes on to the inherited render with the pose restored.
 */
package com.sf.friendwinememe.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.sf.friendwinememe.entity.FloatingTransparencyEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class FloatingTransparencyRenderer extends EntityRenderer<FloatingTransparencyEntity> {

    private final ItemRenderer itemRenderer;

    public FloatingTransparencyRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.itemRenderer = ctx.m_174025_();
        this.f_114477_ = 0;
    }

    @Override
    public void m_7392_(FloatingTransparencyEntity entity, float entityYaw,
                       float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        ItemStack stack = entity.getRenderStack();
        // An empty stack returns before the stack entry is opened, so nothing needs closing.
        if (stack.m_41619_()) return;

        poseStack.m_85836_();

        // 沿 Y 轴旋转（每 6 秒转一圈）
        float rotY = (float)(System.currentTimeMillis() % 6000) / 6000.0f * 360f;
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotY));

        itemRenderer.m_269128_(stack,
                ItemDisplayContext.GROUND, packedLight,
                OverlayTexture.f_118083_, poseStack, buffer,
                entity.m_9236_(), entity.m_19879_());

        poseStack.m_85849_();
        // Runs after the entry is closed, so the inherited render sees the untouched pose.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public boolean m_6512_(FloatingTransparencyEntity entity) {
        // Returns true for every entity without checking it.
        return true;
    }

    @Override
    public ResourceLocation m_5478_(
            FloatingTransparencyEntity entity) {
        // The item renderer supplies its own textures; the drawing above does not use this one.
        return new ResourceLocation("minecraft",
                "textures/misc/white.png");
    }
}
