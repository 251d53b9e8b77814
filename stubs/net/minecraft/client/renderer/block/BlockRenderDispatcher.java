// Stand-in for the game's BlockRenderDispatcher: records the block model drawn.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockRenderDispatcher {
    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay,
                                  ModelData modelData, RenderType renderType) {
        // Records only the block id; the game renders the block's model with the given light and
        // overlay.
        buffers.draw("block " + ForgeRegistries.BLOCKS.getKey(state.m_60734_()), pose);
    }
}
