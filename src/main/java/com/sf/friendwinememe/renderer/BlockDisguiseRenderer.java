/*
 * Draws a disguise entity as a block: the unit block is centred on the entity's x/z and moved by
 * OrbitHelper. When animation data exists for the entity id, the block is also squashed, widened
 * and optionally spun. A block-entity renderer for the cached shadow is tried first, and if it is
 * missing or throws, the plain block model is drawn instead. One stack entry is opened per frame
 * and closed on each drawing path.
 */
package com.sf.friendwinememe.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.sf.friendwinememe.Config;
import com.sf.friendwinememe.FriendWineMemeMod;
import com.sf.friendwinememe.client.DisguiseShadowCache;
import com.sf.friendwinememe.client.OrbitHelper;
import com.sf.friendwinememe.entity.BlockDisguiseEntity;
import com.sf.friendwinememe.init.FriendWineMemeModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

public class BlockDisguiseRenderer extends EntityRenderer<BlockDisguiseEntity> {

    private final BlockRenderDispatcher blockRenderer;

    public BlockDisguiseRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.blockRenderer = Minecraft.m_91087_().m_91289_();
        this.f_114477_ = 0;
    }

    @Override
    public void m_7392_(BlockDisguiseEntity entity, float entityYaw,
                       float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // A null or air state draws nothing and returns before the stack is touched, so nothing
        // needs undoing.
        BlockState state = entity.getBlockState();
        if (state == null || state.m_60795_()) return;

        poseStack.m_85836_();
        // Shifts the 0..1 block model by half a block on x and z so its centre sits on the entity
        // position.
        poseStack.m_85837_(-0.5, 0, -0.5);

        // ── 轨道公转 ──
        OrbitHelper.applyBlockOrbit(poseStack, entity.m_19879_(), entity.m_20185_(), entity.m_20189_());

        // ── 动画缩放 ──
        float[] anim = FriendWineMemeModNetwork.getAnimProgress(entity.m_19879_());
        if (anim != null) {
            long elapsed = (long) anim[0];
            float maxH = (float) Config.getMaxHeight();
            float minH = (float) Config.getMinHeight();

            long cycleMs = FriendWineMemeModNetwork.cycleMs();
            // p is the fraction of the current cycle; with cycleMs 2000 and elapsed 4500, p =
            // 500/2000 = 0.25.
            float p = (float) (elapsed % cycleMs) / cycleMs;
            float scaleY = FriendWineMemeModNetwork.scaleY(p, maxH, minH);
            // Width grows as height drops below maxH: with maxH 1.5 and scaleY 1.0, scaleXZ = 1.25
            // and yDown = 0.075.
            float scaleXZ = 1.0f + (maxH - scaleY) * 0.5f;
            float yDown = (maxH - scaleY) * 0.15f;

            // Moving to the x/z centre before scaling and back after keeps the squash centred
            // rather than anchored at a corner.
            poseStack.m_85837_(0.5, 0, 0.5);
            poseStack.m_85837_(0, yDown, 0);
            poseStack.m_85841_(scaleXZ, scaleY, scaleXZ);
            poseStack.m_85837_(-0.5, 0, -0.5);

            // ── 自身旋转 ──
            if (Config.isRotate()) {
                // The angle follows total elapsed time rather than p, so the spin does not restart
                // each cycle; 2500 ms at speed 90 gives 225.
                float rotY = (float) ((elapsed / 1000.0) * Config.getRotateSpeed());
                poseStack.m_85837_(0.5, 0.5, 0.5);
                poseStack.m_252781_(Axis.f_252436_.m_252977_(rotY));
                poseStack.m_85837_(-0.5, -0.5, -0.5);
            }
        }

        // ── 优先用真实 BlockEntityRenderer 渲染（附魔台书等）──
        BlockEntity shadow = DisguiseShadowCache.get(entity);
        if (shadow != null) {
            BlockEntityRenderDispatcher berd = Minecraft.m_91087_().m_167982_();
            BlockEntityRenderer<BlockEntity> ber = berd.m_112265_(shadow);
            if (ber != null) {
                try {
                    ber.m_6922_(shadow, partialTick, poseStack,
                            buffer, packedLight, OverlayTexture.f_118083_);
                    // Closes the stack entry and returns so the model fallback does not draw a
                    // second copy.
                    poseStack.m_85849_();
                    return;
                } catch (Exception e) {
                    FriendWineMemeMod.LOGGER.error(
                            "null (entityId={}): {}",
                            entity.m_19879_(), e.toString());
                    e.printStackTrace();
                    // Dropping this id's cache entry lets the same frame fall through to the model
                    // path below.
                    DisguiseShadowCache.clear(entity.m_19879_());
                }
            }
        }

        // ── 降级：普通模型渲染 ──
        if (state.m_60799_() == RenderShape.MODEL) {
            blockRenderer.renderSingleBlock(
                    state, poseStack, buffer, packedLight,
                    OverlayTexture.f_118083_, ModelData.EMPTY, null);
        }

        poseStack.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(BlockDisguiseEntity entity) {
        return new ResourceLocation("minecraft",
                "textures/misc/white.png");
    }
}
